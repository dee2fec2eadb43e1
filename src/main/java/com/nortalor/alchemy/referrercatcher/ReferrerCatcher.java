/*
 * Receives a broadcast that carries a "referrer" extra and forwards that value to the game server
 * through GameServerInteraction.updateReferrer. The callback ignores the response, and any
 * exception is swallowed, so the receiver never fails visibly.
 */
package com.nortalor.alchemy.referrercatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;

import java.util.HashMap;
import java.util.Map;

public class ReferrerCatcher extends BroadcastReceiver {
    /**
     * Static, so the last value lives on across receiver instances within the process.
     */
    private static String referrer = "";

    @Override
    public void onReceive(final Context context, Intent intent)

    {
        try {
            // Cleared first so a value from an earlier broadcast is never sent again.
            referrer = "";
            Bundle extras = intent.getExtras();
            if (null != extras) {
                // Bundle.getString returns null when the key is absent, and that null is what gets
                // sent.
                referrer = extras.getString("referrer");
                Map<String, String> eventValue = new HashMap<>();
                eventValue.put("Referrer", referrer);
            } else {
                // This placeholder text is sent to the server as the referrer value.
                referrer = "Broadcast recived but no extras";
            }
            Log.e("Test", "BsW Campaign Tracking. Referrrer is: " + referrer);
            //Call api to send the referrer to game server.
            GameServerInteraction gs = new GameServerInteraction(context);
            gs.updateReferrer(new Callback() {
                @Override
                public void responseRecieved(String response) throws Exception {

                }
            }, referrer);
        }catch (Exception e){

        }
    }

}
