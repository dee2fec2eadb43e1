/*
 * Uploads a video to the current user's Facebook /videos edge by giving Graph its address.
 * shareVideoUrl stores the listener, builds a POST GraphRequest with the file URL, title,
 * description and token, and runs it asynchronously. handleResponse then reports success,
 * exception or cancel to the stored listener. Without a token only a Toast is shown. A null url
 * returns before any request, so the listener is never called.
 */
package com.nortalor.facebook.util.share;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.nortalor.facebook.util.listeners.ShareListener;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

public class ShareVideo {


    Context context;
    /**
     * Replaced by each shareVideoUrl call and read when the response arrives; it may be null.
     */
    ShareListener shareListener;

    public ShareVideo(Context context) {
        this.context = context;
    }


    /**
     * Sends title, file_url and description. The response is passed to handleResponse, which
     * tells the listener the outcome.
     */
    public void shareVideoUrl(String message, String url, String title, ShareListener shareListener) {

        this.shareListener = shareListener;

        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            // Path built from the token's user id, e.g. id "42" gives "/42/videos".
            GraphRequest request = new GraphRequest(token, "/" + token.getUserId() + "/videos");
            request.setHttpMethod(HttpMethod.POST);

            if (url == null) {
                return;
            }
            Bundle post_param = new Bundle();
            post_param.putString("title", title);
            // "file_url" makes Graph fetch the video from that address rather than receiving
            // bytes.
            post_param.putString("file_url", url);
            // The message argument becomes the video's description.
            post_param.putString("description", message);
            post_param.putString("access_token", token.getToken());
            request.setParameters(post_param);
            request.setCallback(new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    handleResponse(response);
                }
            });

            request.executeAsync();

        } else {
            Toast.makeText(context, "You are not login first login.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same mapping as the image sharer: a JSON body means success, a request error an exception,
     * anything else cancel.
     */
    private void handleResponse(GraphResponse response) {
        if (response != null) {
            // Body checked before error, so a response carrying both is reported as success.
            if (response.getJSONObject() != null) {
                if (shareListener != null)
                    shareListener.onShareSuccess();
            } else if (response.getError() != null) {
                if (shareListener != null)
                    shareListener.onShareException(response.getError().getException());
            } else {
                if (shareListener != null)
                    shareListener.onShareCancel();
            }
        } else {
            if (shareListener != null)
                shareListener.onShareCancel();
        }
    }


}
