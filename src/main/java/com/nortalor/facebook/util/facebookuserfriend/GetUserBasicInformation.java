/*
 * Fetches the logged-in user's profile from the Graph API with one asynchronous GET and reports
 * the JSON to a listener. getUserBasicInfo stores the listener in a field, builds the request from
 * the current access token and sets the callback; handleResponse then reads that field when the
 * request completes.
 */
package com.nortalor.facebook.util.facebookuserfriend;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.nortalor.facebook.util.listeners.GetUserInfoListener;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONObject;

public class GetUserBasicInformation {
    Context context;
    GetUserInfoListener getBasicInfoListener;

    public GetUserBasicInformation(Context context) {
        this.context = context;
    }

    public void getUserBasicInfo(GetUserInfoListener getBasicInfoListener) {

        // Stored before the request starts because handleResponse reads it from the field; a
        // second call on the same instance before completion points both responses at the newer
        // listener.
        this.getBasicInfoListener = getBasicInfoListener;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            // The path is the token's own user id, so the profile is always the logged-in user's;
            // without a token only a toast is shown and the listener is not called.
            GraphRequest graphRequest = new GraphRequest(accessToken, "/" + accessToken.getUserId());
            graphRequest.setHttpMethod(HttpMethod.GET);
            Bundle parameters = new Bundle();
            parameters.putString("access_token", accessToken.getToken());
            // All these fields come back in one response, and the listener receives that JSON
            // object as is.
            parameters.putString("fields", "id,email,name,picture,gender,friends,first_name,last_name");
            graphRequest.setParameters(parameters);
            graphRequest.setCallback(new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    handleResponse(response);

                }
            });
            graphRequest.executeAsync();
        } else {
            Toast.makeText(context, "You are not login first login.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any non-null JSON body goes to onSucces, while a null response or a null body goes to
     * onFail; with a null listener the result is dropped.
     */
    private void handleResponse(GraphResponse response) {
        if (response != null) {
            JSONObject jsonObject = response.getJSONObject();
            if (jsonObject != null) {
                if (getBasicInfoListener != null) {
                    getBasicInfoListener.onSucces(jsonObject);
                }
            } else {
                if (getBasicInfoListener != null) {
                    getBasicInfoListener.onFail();
                }
            }
        } else {
            if (getBasicInfoListener != null) {
                getBasicInfoListener.onFail();
            }
        }
    }


}
