/*
 * Posts photos and links to the current user's Facebook Graph edges. Each public method first
 * stores its ShareListener in a field. It then reads the current AccessToken and builds a POST
 * GraphRequest to /{userId}/photos or /{userId}/feed. A Bundle carries the content and the token
 * string, and the request runs asynchronously. When it completes, handleResponse reports to
 * whatever listener the field holds at that moment, so a later call replaces the listener for
 * earlier requests still in flight. Without a token a Toast is shown; a null url or byte array
 * returns before any request. In both cases no listener method is called.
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

public class ShareImageAndLink {


    /**
     * Used only to show the not-logged-in Toast.
     */
    Context context;
    /**
     * Set at the start of every share call and read by handleResponse when the response arrives;
     * it may be null, so each use is guarded.
     */
    ShareListener shareListener;


    public ShareImageAndLink(Context context) {
        this.context = context;
    }


    public void shareImageUrl(String url, String message, ShareListener shareListener) {


        this.shareListener = shareListener;

        // A null token means no user is logged in, and the method falls through to the Toast
        // branch.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            // The path is built from the token's user id, e.g. id "123" gives "/123/photos".
            GraphRequest request = new GraphRequest(token, "/" + token.getUserId() + "/photos");
            request.setHttpMethod(HttpMethod.POST);

            // Returning here skips the request entirely, so the listener stored above never gets a
            // callback.
            if (url == null) {
                return;
            }
            Bundle post_param = new Bundle();

            // Under the "url" key, Graph fetches the image from that address instead of receiving
            // bytes.
            post_param.putString("url", url);

            post_param.putString("access_token", token.getToken());
            request.setParameters(post_param);


            request.setCallback(new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    handleResponse(graphResponse);

                }
            });
            // The callback runs later, after this method has returned.
            request.executeAsync();
        } else {
            // No listener method runs on this branch; the Toast is the only sign of the failure.
            Toast.makeText(context, "You are not login first login.", Toast.LENGTH_SHORT).show();
        }

    }

    public void shareImageBytes(byte[] bytes, String message, ShareListener shareListener) {

        this.shareListener = shareListener;

        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            GraphRequest request = new GraphRequest(token, "/" + token.getUserId() + "/photos");
            request.setHttpMethod(HttpMethod.POST);

            if (bytes == null) {
                return;
            }
            Bundle post_param = new Bundle();

            // Under the "source" key, the raw image bytes are uploaded as the photo.
            post_param.putByteArray("source", bytes);

            post_param.putString("access_token", token.getToken());
            request.setParameters(post_param);


            request.setCallback(new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    handleResponse(graphResponse);
                }
            });
            request.executeAsync();
        } else {

            Toast.makeText(context, "You are not login first login.", Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * Feed post with a link plus image bytes; a null url stops before any request, while pic_url
     * goes in as given.
     */
    public void shareLink(String message, String url, byte[] pic_url, ShareListener shareListener) {

        this.shareListener = shareListener;

        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            GraphRequest request = new GraphRequest(token, "/" + token.getUserId() + "/feed");
            request.setHttpMethod(HttpMethod.POST);

            if (url == null) {
                return;
            }
            Bundle post_param = new Bundle();

            post_param.putString("link", url);
            post_param.putByteArray("image", pic_url);
            post_param.putString("access_token", token.getToken());
            request.setParameters(post_param);

            request.setCallback(new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    handleResponse(graphResponse);
                }
            });

            request.executeAsync();

        } else {

            Toast.makeText(context, "You are not logged in.", Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Feed post with a link plus a picture address, which is sent under the "url" key next to
     * "link".
     */
    public void shareLink(String message, String url, String pic_url, ShareListener shareListener) {


        this.shareListener = shareListener;


        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            GraphRequest request = new GraphRequest(token, "/" + token.getUserId() + "/feed");
            request.setHttpMethod(HttpMethod.POST);

            if (url == null) {
                return;
            }
            Bundle post_param = new Bundle();

            post_param.putString("link", url);
            post_param.putString("url", pic_url);
            post_param.putString("access_token", token.getToken());
            request.setParameters(post_param);

            request.setCallback(new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {

                    handleResponse(graphResponse);


                }
            });

            request.executeAsync();

        } else {

            Toast.makeText(context, "You are not login first login.", Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * Feed post with only the link and the token as parameters.
     */
    public void shareLinkAndMessageOnly(String message, String url, ShareListener shareListener) {

        this.shareListener = shareListener;

        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            GraphRequest request = new GraphRequest(token, "/" + token.getUserId() + "/feed");
            request.setHttpMethod(HttpMethod.POST);

            if (url == null) {
                return;
            }
            Bundle post_param = new Bundle();

            post_param.putString("link", url);

            post_param.putString("access_token", token.getToken());
            request.setParameters(post_param);

            request.setCallback(new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {

                    handleResponse(graphResponse);


                }
            });

            request.executeAsync();

        } else {

            Toast.makeText(context, "You are not logged in.", Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * Any JSON body counts as success; a request error is reported as an exception, and a null
     * response or body otherwise as cancel.
     */
    private void handleResponse(GraphResponse response) {

        if (response != null) {

            // The body is checked first, so a response that has both a body and an error counts as
            // success.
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

            // A missing response object is reported the same way as a response with no body and no
            // error.
            if (shareListener != null)
                shareListener.onShareCancel();

        }
    }

}
