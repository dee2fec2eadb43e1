/*
 * Two-outcome callback, onSucces or onFail, that ChangeNamePopUp hands on to the avatar picker.
 */
package com.nortalor.facebook.util.listeners;

public interface ChangeInUI {

    public void onSucces();

    public void onFail();

}
