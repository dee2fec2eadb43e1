// Stand-in for Google Play Billing Library 1.x's SkuDetailsResponseListener (not served by Maven
// Central): receives the result of BillingClient.querySkuDetailsAsync.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
