/*
 * Callback that gets a response string on success or a bare failure signal.
 */
package com.nortalor.facebook.util.listeners;

public interface FbFriends {

    public void onSucces(String response);

    public void onFail();

}
