/*
 * Runs Graph API calls for the logged-in user's friends and messages, each as one asynchronous
 * request built from the current access token. Both request methods store the given listener in a
 * shared field before executing, and the common handleResponse reads that field when a response
 * arrives, so the last call made decides which listener hears each result. Without a token, a
 * toast is shown when a context is present and the listener hears nothing.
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

public class GetUserFriends {
    Context context;
    /**
     * Shared by both request methods and read only in handleResponse.
     */
    GetUserInfoListener getBasicInfoListener;

    public GetUserFriends(Context context) {
        this.context = context;
    }

    public void getUserFriendList(GetUserInfoListener getBasicInfoListener) {

        this.getBasicInfoListener = getBasicInfoListener;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            // Lists friends of the token's user, asking only for id and first_name for each entry.
            GraphRequest graphRequest = new GraphRequest(accessToken, "/" + accessToken.getUserId() + "/friends");
            graphRequest.setHttpMethod(HttpMethod.GET);
            Bundle parameters = new Bundle();
            parameters.putString("access_token", accessToken.getToken());
            parameters.putString("fields", "id,first_name");
            graphRequest.setParameters(parameters);
            graphRequest.setCallback(new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    handleResponse(response);

                }
            });
            graphRequest.executeAsync();
        } else {
            // The null check lets this class be built without a context, in which case a missing
            // token is ignored without any message.
            if (context != null) {
                Toast.makeText(context, "You are not login first login.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The userId argument is the recipient, passed as the "to" value below, and the request
     * is sent as POST.
     */
    public void sendMessages(GetUserInfoListener getBasicInfoListener, String message, String userId) {

        this.getBasicInfoListener = getBasicInfoListener;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken != null) {

            // The path is built from the sender's id taken from the token, and the message goes in
            // the text parameter; any JSON body in the reply counts as success.
            GraphRequest graphRequest = new GraphRequest(accessToken, "/" + accessToken.getUserId() + "/messages");
            graphRequest.setHttpMethod(HttpMethod.POST);
            Bundle parameters = new Bundle();
            parameters.putString("access_token", accessToken.getToken());
            parameters.putString("to", userId);
            parameters.putString("text", message);
            graphRequest.setParameters(parameters);
            graphRequest.setCallback(new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    handleResponse(response);

                }
            });
            graphRequest.executeAsync();
        } else {
            if (context != null) {
                Toast.makeText(context, "You are not login first login.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Gives onSucces the parsed JSON body whenever one exists, else onFail; the same routing
     * serves both the friend list and the message send.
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

    public void getAllInvitableFriends(GetUserInfoListener listener) {
    }

}
