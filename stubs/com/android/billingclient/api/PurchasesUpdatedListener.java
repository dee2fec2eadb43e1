// Stand-in for Google Play Billing Library 1.x's PurchasesUpdatedListener (not served by Maven
// Central): receives the end of a purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
