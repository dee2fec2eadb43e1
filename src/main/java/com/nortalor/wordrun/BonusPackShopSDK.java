package com.nortalor.wordrun;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.telsalix.billing.BillingManager;
import com.telsalix.structure.GetPrice;

import java.util.HashMap;
import java.util.List;

/**
 * Google prices of the special (bonus) packs: the packs' SKUs are one-time in-app products, whose
 * store prices are asked through the game's BillingManager.
 */
public class BonusPackShopSDK {
    private final Activity activity;
    private final BillingManager billingManager;

    public BonusPackShopSDK(Activity activity, BillingManager billingManager) {
        this.activity = activity;
        this.billingManager = billingManager;
    }

    /** Asks the store for the SKUs' prices; getPrice hears them, by SKU, once they arrive. */
    public void getPrice(List<String> skus, final GetPrice getPrice) {
        // Nothing is queried for a missing manager or an empty list, and getPrice is then never
        // called.
        if (billingManager == null || skus == null || skus.isEmpty())
            return;
        billingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skus, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                // On an error, a null list or no activity, getPrice is never called. A caller
                // cannot tell a failure from a reply still on its way.
                if (responseCode != BillingClient.BillingResponse.OK || skuDetailsList == null || activity == null)
                    return;
                HashMap<String, String> priceList = new HashMap<>();
                for (SkuDetails skuDetails : skuDetailsList) {
                    // Null entries are skipped. A SKU the store leaves out is absent from the map,
                    // and a repeated SKU keeps its last price.
                    if (skuDetails != null)
                        priceList.put(skuDetails.getSku(), skuDetails.getPrice());
                }
                if (getPrice != null)
                    getPrice.responseRecieved(priceList);
            }
        });
    }
}
