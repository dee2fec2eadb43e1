/*
 * Receives broadcasts and hands each intent, with its context, to a newly made
 * FacebookBroadcastReceiver, which does all the handling.
 */
package com.nortalor.facebook.util.facebook.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.FacebookBroadcastReceiver;

public class WordathonFacebookBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new FacebookBroadcastReceiver().onReceive(context, intent);
    }
}
