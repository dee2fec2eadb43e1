package com.telsalix.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * The game's link to Google Play Billing: connects a BillingClient and, once it is ready, tells
 * the listener so and reports the purchases still owned; runs purchase flows, price queries and
 * consumption, reconnecting first when the service went away. Purchases are checked by the game
 * server (c_Purchase) before anything is credited, so the public key is not used here.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * What the activity hears from billing.
     */
    public interface BillingUpdatesListener {
        /**
         * Called only after the first successful connection; if the first setup fails it is never
         * called.
         */
        void onBillingClientSetupFinished();

        /**
         * The result is a BillingResponse code; only OK means the purchase was consumed.
         */
        void onConsumeFinished(Purchase purchase, int result);

        void onPurchasesUpdated(List<Purchase> purchases);

        /**
         * The list may be null when the response code is not OK.
         */
        void onQueryPurchasesFinished(int responseCode, List<Purchase> purchases);

        void onPurchasesFailed(int errorCode);
    }

    private final Activity activity;
    private final BillingUpdatesListener billingUpdatesListener;
    private final BillingClient billingClient;
    /**
     * False until a setup answers OK and again after a disconnect; every request goes through
     * executeServiceRequest, which reconnects first when this is false.
     */
    private boolean isServiceConnected;

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener, String base64PublicKey) {
        this.activity = activity;
        this.billingUpdatesListener = updatesListener;
        // Registering this object routes the result of every purchase flow to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                billingUpdatesListener.onBillingClientSetupFinished();
                // Runs after the setup call, so the listener is ready when owned purchases are
                // reported.
                queryPurchases();
            }
        });
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // A setup that fails leaves the connection flag false and drops the waiting
                // request without calling anyone; the next request tries to connect again.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    isServiceConnected = true;
                    if (executeOnSuccess != null)
                        executeOnSuccess.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect does not reconnect by itself; the next request does.
                isServiceConnected = false;
            }
        });
    }

    private void executeServiceRequest(Runnable runnable) {
        // While disconnected the request waits for a new connection; if that fails, it is never
        // run.
        if (isServiceConnected)
            runnable.run();
        else
            startServiceConnection(runnable);
    }

    /**
     * The end of a purchase flow: bought purchases go to onPurchasesUpdated, anything else
     * (cancelled, unavailable, ...) to onPurchasesFailed with its response code.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // An OK code with a null list is also reported as a failure, with code OK.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null)
            billingUpdatesListener.onPurchasesUpdated(purchases);
        else
            billingUpdatesListener.onPurchasesFailed(responseCode);
    }

    public void initiatePurchaseFlow(final String skuId, final String billingType) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // This only opens the flow; its result arrives later at onPurchasesUpdated. A code
                // other than OK here means the flow never opened.
                int responseCode = billingClient.launchBillingFlow(activity,
                        BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build());
                if (responseCode != BillingClient.BillingResponse.OK)
                    billingUpdatesListener.onPurchasesFailed(responseCode);
            }
        });
    }

    public void querySkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // The caller's listener receives the answer directly; nothing is kept here.
                billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build(), listener);
            }
        });
    }

    public void consumeAsync(final Purchase purchase) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                billingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(int responseCode, String purchaseToken) {
                        // The code is passed on unchanged, so the listener must check for OK
                        // itself.
                        billingUpdatesListener.onConsumeFinished(purchase, responseCode);
                    }
                });
            }
        });
    }

    /**
     * Reports the in-app purchases still owned (bought but not consumed), so that they are checked
     * and credited.
     */
    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Only in-app items are asked for; subscriptions are never reported here.
                Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                billingUpdatesListener.onQueryPurchasesFinished(result.getResponseCode(), result.getPurchasesList());
            }
        });
    }
}
