// Stand-in for Google Play Billing Library 1.x's BillingClientStateListener (not served by Maven
// Central): told when BillingClient.startConnection has finished or the service went away.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
