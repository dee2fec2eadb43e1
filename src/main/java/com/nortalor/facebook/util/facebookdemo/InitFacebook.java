/*
 * Wraps the Facebook SDK's login, sharing and Graph calls behind one object built around an
 * activity and a CallbackManager. The constructor registers the login callback with the shared
 * LoginManager, so login results reach whichever LoginListener the latest login call stored. A
 * link share likewise stores its ShareListener and registers the share callback on each new
 * ShareDialog. Both callbacks fire only once the caller forwards activity results into the same
 * CallbackManager. Sharing, friend and profile calls hand off to a new helper object per call, and
 * login state is read each time from the SDK's current access token.
 */
package com.nortalor.facebook.util.facebookdemo;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.nortalor.facebook.util.facebookuserfriend.GetUserBasicInformation;
import com.nortalor.facebook.util.facebookuserfriend.GetUserFriends;
import com.nortalor.facebook.util.listeners.GetUserInfoListener;
import com.nortalor.facebook.util.listeners.LoginListener;
import com.nortalor.facebook.util.listeners.ShareListener;
import com.nortalor.facebook.util.share.ShareImageAndLink;
import com.nortalor.facebook.util.share.ShareVideo;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class InitFacebook {
    Context context;
    Activity activity;
    /**
     * Must be the same manager the activity forwards its results to, or neither callback below is
     * ever reached.
     */
    CallbackManager callbackManager;
    /**
     * Set by each login call and read by loginCallback, so a later login call replaces the earlier
     * listener.
     */
    LoginListener loginListener;
    /**
     * Set only by sharelinkByDialog, and read by shareCallback and shareImageUrl.
     */
    ShareListener shareListener;

    public InitFacebook(Context context, Activity activity, CallbackManager callbackManager) {
        this.context = context;
        this.activity = activity;
        this.callbackManager = callbackManager;
        initializeLoginManager();
    }


    /**
     * Called from the constructor so the callback is registered before any login call can start.
     */
    private void initializeLoginManager() {
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);

    }

    /**
     * Stores the listener, then builds a dialog tied to the activity and registers the share
     * callback on it; when the dialog cannot show link content, nothing is shown and the listener
     * is never called.
     */
    public void sharelinkByDialog(ShareListener shareListener, String name, String link) {
        System.out.println("SHARE BY LINK=====>");
        this.shareListener = shareListener;
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, shareCallback);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link))
                    .build();
            shareDialog.show(linkContent);
        }
    }


    /**
     * Relays each login outcome to the stored listener, skipping the call when none has been set;
     * successes and errors are also logged.
     */
    FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.e("Result", loginResult.toString());
            if (loginListener != null) {
                loginListener.onLoginSuccess();
            }
        }

        @Override
        public void onError(FacebookException exception) {
            Log.e("Result", exception.toString());
            if (loginListener != null) {
                loginListener.onLoginException(exception);
            }
        }

        @Override
        public void onCancel() {
            if (loginListener != null) {
                loginListener.onLoginCancel();
            }
        }
    };

    /**
     * Starts a login for public_profile, email and user_friends only when there is no current
     * token; with any token, even one missing these permissions, it shows a toast and the listener
     * is not called.
     */
    public void loginWithReadPermission(LoginListener loginListener) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        this.loginListener = loginListener;
        if (accessToken == null) {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email", "user_friends"));
        } else {
            Toast.makeText(activity, "You are already login", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Login is skipped only when every requested permission is granted and not declined; otherwise
     * the login requests them.
     */
    public void loginWithReadPermission(LoginListener loginListener, List<String> permissions) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        this.loginListener = loginListener;
        // A null token goes to the login branch, and so does a null or empty list, because
        // hasPermission returns false for those.
        if (accessToken != null && hasPermission(accessToken, permissions)) {
            Toast.makeText(activity, "You are already login", Toast.LENGTH_SHORT).show();
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
        }
    }

    /**
     * Hands a wrapper listener to the three-permission read login; the wrapper forwards each
     * outcome only when the given listener is not null, so passing null is allowed.
     */
    public void loginWithReadAndPublishPermission(final LoginListener loginListener) {
        loginWithReadPermission(new LoginListener() {
            @Override
            public void onLoginSuccess() {
                if (loginListener != null) {
                    loginListener.onLoginSuccess();
                }
            }

            @Override
            public void onLoginCancel() {
                if (loginListener != null) {
                    loginListener.onLoginCancel();
                }
            }

            @Override
            public void onLoginException(FacebookException exception) {
                if (loginListener != null) {
                    loginListener.onLoginException(exception);
                }
            }
        });

    }


    /**
     * Returns true only when every entry is granted and not declined. A null token,
     * a null list or an empty list gives false.
     */
    public boolean hasPermission(AccessToken accessToken, List<String> permissionToCheck) {
        if (accessToken == null || permissionToCheck == null || permissionToCheck.size() <= 0) {
            return false;
        }
        Set<String> permissionList = accessToken.getPermissions();
        Set<String> declined = accessToken.getDeclinedPermissions();
        // Example: granted {email, public_profile} and declined {user_friends}; checking [email,
        // user_friends] returns false on user_friends, while checking [email] returns true.
        for (String string : permissionToCheck) {
            if (!permissionList.contains(string) || declined.contains(string)) {
                return false;
            }

        }
        return true;
    }

    /**
     * Forwards each share outcome to the listener stored by the latest sharelinkByDialog call; a
     * cancel also shows a toast using the stored context.
     */
    FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            shareListener.onShareSuccess();
        }

        @Override
        public void onCancel() {
            shareListener.onShareCancel();
            Toast.makeText(context, "Post not posted successfully", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(FacebookException error) {
            shareListener.onShareException(error);
        }
    };


    /**
     * True for any current token, whatever its permissions or expiry.
     */
    public boolean isFacebookLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    public void facebookLogout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Uses the listener stored by the last sharelinkByDialog call instead of taking one as an
     * argument.
     */
    public void shareImageUrl(String url, String message) {
        new ShareImageAndLink(context).shareImageUrl(url, message, shareListener);
    }

    /**
     * Each share and Graph call from here on builds a fresh helper with the stored context, so no
     * helper state carries over between calls.
     */
    public void shareImageBytes(byte[] imageBytes, String message, ShareListener listener) {
        new ShareImageAndLink(context).shareImageBytes(imageBytes, message, listener);
    }

    public void shareLink(String url, String message, String description, ShareListener listener) {
        new ShareImageAndLink(context);
    }

    public void shareLink(String link, String message, byte[] imageBytes, ShareListener listener) {
        new ShareImageAndLink(context).shareLink(link, message, imageBytes, listener);
    }


    /**
     * The friend list arrives asynchronously through the listener, or not at all when there is no
     * token.
     */
    public void getUserFriend(GetUserInfoListener listener) {
        new GetUserFriends(context).getUserFriendList(listener);
    }

    public void getUserBasicInfo(GetUserInfoListener listener) {
        new GetUserBasicInformation(context).getUserBasicInfo(listener);
    }

    public void shareVideoThroughUrl(String title, String descriptiong, String
            videoUrl, ShareListener shareListener) {
        new ShareVideo(context).shareVideoUrl(title, descriptiong, videoUrl, shareListener);
    }

    /**
     * Reads the SDK's current token on every call instead of caching it, so it reflects logins and
     * logouts made elsewhere.
     */
    public AccessToken getAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

}
