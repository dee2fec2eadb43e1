/*
 * Callback for the three outcomes of a share; the share classes pick one for each Graph response.
 */
package com.nortalor.facebook.util.listeners;

import com.facebook.FacebookException;

public interface ShareListener {

    public void onShareSuccess();

    public void onShareCancel();

    public void onShareException(FacebookException e);

}
