/*
 * Takes the Amazon IAP library's callbacks and turns them into game state. Product data fills the
 * shared static skuPrice table and then wakes a standing listener and a one-shot listener.
 * Purchase updates mark each returned receipt fulfilled, credit it through MainActivity and turn
 * ads off for the ad-free SKU, asking for the next page while more remain. A purchase starts
 * through purchaseCoins or purchaseBonusForAmazon, which park a callback in one of two static
 * fields before calling PurchasingService.purchase. onPurchaseResponse then reads those fields, so
 * only the most recently parked callback of each kind is ever used.
 */
package com.nortalor.wordrun.helper;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.structure.SuccessfulPurchase;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.wordrun.OnFunction1;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class InAppPurchase implements PurchasingListener {
    private static final String TAG = "INAPP";

    /**
     * Maps each SKU to the price string the library reported; static, so every instance and caller
     * shares it, a later response overwrites a SKU's entry and nothing here removes entries.
     */
    public static Hashtable<String,String> skuPrice=new Hashtable<String, String>();
    /**
     * Callbacks for the pending purchase, set only by the two static starters below; the Amazon
     * one is cleared after its first use, the other stays set until replaced.
     */
    static SuccessfulPurchase inAppSuccessfulPurchase,inAppSuccessfulPurchaseAmazon;
    /**
     * Cast to MainActivity when receipts are granted, so the purchase-update path needs the
     * activity itself as context.
     */
    Context ctx;

    /**
     * Runs after every successful product data response, once skuPrice already holds the new
     * prices.
     */
    private OnFunction1 onPriceListUpdatedListener;
    public void setOnPriceListUpdatedListener(OnFunction1 onPriceListUpdatedListener) {
        this.onPriceListUpdatedListener = onPriceListUpdatedListener;
    }

    /**
     * Runs after the next successful product data response only, then is cleared; a failed
     * response leaves it set for a later success.
     */
    private OnFunction1 oneTimeListener;
    public void setOneTimeListener(OnFunction1 oneTimeListener) {
        this.oneTimeListener = oneTimeListener;
    }

    public InAppPurchase(Context ctx) {
        this.ctx=ctx;
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        Log.d(TAG, "onGetUserDataResponse: requestId (" + response.getRequestId()
                + ") userIdRequestStatus: "
                + response.getRequestStatus()
                + ")");

        // User data is only logged; no field or shared table changes here.
        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                Log.d(TAG, "onUserDataResponse: get user id (" + response.getUserData().getUserId()
                        + ", marketplace (" + response.getUserData().getMarketplace()
                        + ") ");
                try {
                    Log.d(TAG, "onUserDataResponse: response.toJSON().toString() "+response.toJSON().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onUserDataResponse failed, status code is " + status);
                break;
        }
    }


    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                Log.d(TAG, "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");

                final Set<String> unavailableSkus = response.getUnavailableSkus();
                Map<String, Product> p=response.getProductData();
                Set<String> key=p.keySet();

                Log.d(TAG, "product: "+p);
                Log.d(TAG, "key "+key);


                try {
                    Log.d(TAG, "onProductDataResponse: response.toJSON().toString() "+response.toJSON().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Stores each returned product's price under its SKU, so a later lookup of an SKU
                // missing from this response still finds any earlier price.
                for(String p1 :key){
                    Log.d(TAG, "p.get(p1).getSku() "+p.get(p1).getSku());
                    Log.d(TAG, "p.get(p1).getProductType() "+p.get(p1).getProductType());
                    Log.d(TAG, "p.get(p1).getPrice() "+p.get(p1).getPrice());
                    skuPrice.put(p.get(p1).getSku(),p.get(p1).getPrice());

                }

                // Both listeners run after the loop so they read the updated table; the standing
                // one runs before the one-shot one.
                if(onPriceListUpdatedListener !=null){
                    onPriceListUpdatedListener.invoke();
                }

                if(oneTimeListener !=null){
                    oneTimeListener.invoke();
                    // We will only trigger this one-time, if needed then it will be set again.
                    oneTimeListener =null;
                }

                Log.d(TAG, "onProductDataResponse: " + unavailableSkus.size() + " unavailable skus");
                break;


            // On failure no price is stored and neither listener runs.
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: failed, should retry request");
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        try {
            Log.d(TAG, "onPurchaseUpdatesResponse: JSON response "+response.toJSON().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onPurchaseUpdatesResponse: requestId (" + response.getRequestId()
                + ") purchaseUpdatesResponseStatus ("
                + response.getRequestStatus()
                + ") userId (" + response.getUserData().getUserId() + ")");

        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                // Each receipt is reported fulfilled first, then its SKU is credited through
                // updateGolds.
                for (final Receipt receipt : response.getReceipts()) {
                    Log.d(TAG, "onPurchaseUpdatesResponse: getReceiptId "+receipt.getReceiptId().toString());
                    PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                    // grant the customer the item defined in receipt.getSku()
                    ((MainActivity)ctx).updateGolds(receipt.getSku(),"","ss",0);
                    // The ad-free SKU is matched ignoring case; it sets the stored flag and
                    // removes ads on screen as well as being credited above.
                    if(receipt.getSku().equalsIgnoreCase("wordalchemy_ads_free")){
                        Storage.setRemoveAds(true);
                        if (ctx!=null){
                            ((MainActivity)ctx).removeAllAds();
                        }
                    }
                }
                // Receipts come in pages; passing false continues from where the last page ended
                // instead of starting over, and this callback runs again for the next page.
                if (response.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                }
                break;

            // Failure is only logged; receipts are neither fulfilled nor credited.
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: failed, should retry request");
                break;
        }
    }


    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        final String requestId = response.getRequestId().toString();
        // A failed request comes without user data.
        final String userId = response.getUserData() == null ? null : response.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();

        // When a bonus callback is pending, it receives the response whatever its status and the
        // method stops here, so no logging, fulfillment notice or failure toast happens on that
        // path; clearing it sends the next response down the normal path.
        if(inAppSuccessfulPurchaseAmazon!=null){
            inAppSuccessfulPurchaseAmazon.success(response);
            inAppSuccessfulPurchaseAmazon=null;
            return;
        }

        Log.d(TAG, "onPurchaseResponse: requestId (" + requestId
                + ") userId (" + userId
                + ") purchaseRequestStatus ("
                + status
                + ")");
        try {
            Log.d(TAG, "onPurchaseResponse: response.toJSON().toString() "+response.toJSON().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the coins path reaches this switch.
        switch (status) {
            case SUCCESSFUL:
                final Receipt receipt = response.getReceipt();
                // The coins callback sees the response before the store is told the purchase was
                // fulfilled.
                inAppSuccessfulPurchase.success(response);
                Log.d(TAG, "onPurchaseResponse: receipt json:" + receipt.toJSON());

                // tell the Amazon Appstore that the purchase has been fulfilled
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);

                final String sku = receipt.getSku();
                break;
            // Already-purchased and invalid-SKU outcomes are only logged; no callback or
            // fulfillment runs.
            case ALREADY_PURCHASED:
                Log.d(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable."
                        );
                break;
            case INVALID_SKU:
                Log.d(TAG, "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
                final Set<String> unavailableSkus = new HashSet<String>();
                unavailableSkus.add(response.getReceipt().getSku());
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onPurchaseResponse: failed so remove purchase request from local storage");
                // Nothing was bought: the player is told so, as the Google shop does.
                Toast.makeText(ctx, "Purchase Failed!", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Clears the bonus callback so the coming response reaches the coins callback even if an
     * earlier bonus purchase left one parked.
     */
    public static void purchaseCoins(SuccessfulPurchase inAppSuccessfulPurchase, String sku) {
        InAppPurchase.inAppSuccessfulPurchase =inAppSuccessfulPurchase;
        InAppPurchase.inAppSuccessfulPurchaseAmazon=null;
        PurchasingService.purchase(sku);
    }

    /**
     * Leaves the coins callback untouched; the bonus callback takes priority in onPurchaseResponse
     * regardless.
     */
    public static void purchaseBonusForAmazon(SuccessfulPurchase inAppSuccessfulPurchase, String sku) {
        InAppPurchase.inAppSuccessfulPurchaseAmazon=inAppSuccessfulPurchase;
        PurchasingService.purchase(sku);
    }
}
