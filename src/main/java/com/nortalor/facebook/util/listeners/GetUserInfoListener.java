/*
 * Callback that gets a JSONObject on success, or a failure signal with no details.
 */
package com.nortalor.facebook.util.listeners;

import org.json.JSONObject;

public interface GetUserInfoListener {

    public void onSucces(JSONObject object);

    public void onFail();
}
