/*
 * Callback for the three outcomes of a login attempt: success, cancel, or a FacebookException.
 */
package com.nortalor.facebook.util.listeners;

import com.facebook.FacebookException;

public interface LoginListener {

    public void onLoginSuccess();

    public void onLoginCancel();

    public void onLoginException(FacebookException e);

}
