// Stand-in for Google Play Billing Library 1.x's ConsumeResponseListener (not served by Maven
// Central): receives the result of BillingClient.consumeAsync.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
