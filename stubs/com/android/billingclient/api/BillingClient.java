// Stand-in for Google Play Billing Library 1.x's BillingClient (not served by Maven Central).
// It answers unpaid: no purchase is owned, and a purchase flow ends as USER_CANCELED. Only a test's
// own call (adding to testPurchases) makes it answer paid. Results come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /** The price that every sku is offered at. */
    private static final String PRICE = "$0.99";

    /** Purchases a test grants: they are owned, and a purchase flow for their sku ends bought. */
    public static final List<Purchase> testPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the library's builder keeps it to bind the Play Store billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        // Setup always reports OK, unlike the library, which can report codes such as
        // BILLING_UNAVAILABLE.
        handler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The feature name is ignored: once connected, every feature is reported as supported, while
     * the library answers per feature.
     */
    public int isFeatureSupported(String feature) {
        return ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        List<Purchase> owned = SkuType.INAPP.equals(skuType) ? new ArrayList<>(testPurchases) : new ArrayList<>();
        return new Purchase.PurchasesResult(BillingResponse.OK, owned);
    }

    /**
     * This works even when not connected and offers every sku at the fixed PRICE; the library
     * reports SERVICE_DISCONNECTED when it is not ready.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku)
                        .put("type", params.getSkuType()).put("price", PRICE).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        handler.post(() -> detailsListener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return BillingResponse.SERVICE_DISCONNECTED;
        final List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : queryPurchases(params.getSkuType()).getPurchasesList()) {
            if (purchase.getSku().equals(params.getSku())) bought.add(purchase);
        }
        handler.post(() -> listener.onPurchasesUpdated(bought.isEmpty() ? BillingResponse.USER_CANCELED : BillingResponse.OK,
                bought.isEmpty() ? null : bought));
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        Purchase owned = null;
        for (Purchase purchase : testPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) owned = purchase;
        }
        final int response = owned != null && testPurchases.remove(owned) ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        handler.post(() -> consumeListener.onConsumeResponse(response, purchaseToken));
    }
}
