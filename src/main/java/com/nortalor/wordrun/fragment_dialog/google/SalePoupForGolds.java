/*
 * Shows a blurred sale dialog that lists gold packs, loads their store prices, and runs the in-app
 * purchase for the pack the user picks. onCreateView takes the pack list (set with setShopDatas or
 * read from the activity's sale SDK), binds it to SaleAdapter, and asks the store SDK for the
 * current prices, which it writes back into the same ShopData objects. purchaseCoins registers a
 * result callback on MainActivity and then starts billing. Each purchase result is checked by the
 * game server, which sets the stored gold total before the purchase is consumed. Dismissing the
 * dialog notifies both the plain Callback and the GameScreenPopups listener.
 */
package com.nortalor.wordrun.fragment_dialog.google;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.structure.ResponseObject;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.wordrun.adapter.google.SaleAdapter;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.telsalix.structure.GetPrice;
import com.telsalix.structure.ShopData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The blur, dimming, downscale and radius overrides below are the only settings this subclass
 * gives BlurDialogFragment.
 */
public class SalePoupForGolds extends BlurDialogFragment {
    public View rootView;
    RecyclerView shopList;
    /**
     * Shared with SaleAdapter and with the price callback, which changes the prices of these same
     * objects in place rather than replacing the list.
     */
    ArrayList<ShopData> shopDatas;
    /**
     * Filled in checkskuIdsHasPrice and read by successfulPurchase, so that gold is only granted
     * for SKUs shown here. It stays null when no pack list was available, and a duplicate SKU
     * keeps the later item.
     */
    HashMap<String, ShopData> shopDataWithSkuAskey;
    SaleAdapter shopAdapter;
    Callback callback;
    /**
     * Last SKU passed to purchaseCoins, kept only so the success and fail handlers can tag their
     * analytics events with it.
     */
    String sku;
    /**
     * Gets showing() when the view is built and dismiss() when the dialog closes.
     */
    private GameScreenPopups gameScreenPopups;

    public void setGameScreenCallBack(GameScreenPopups gameScreenPopups) {
        this.gameScreenPopups = gameScreenPopups;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature has to be requested before any content is attached, which is why this
        // is the first step of view creation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.salepopup_for_golds, container, false);
        if (gameScreenPopups != null) {
            gameScreenPopups.showing();
        }
        shopList = (RecyclerView) rootView.findViewById(R.id.saleList);
        // The activity's list is used only if no list was set beforehand. An empty list from it is
        // ignored, which leaves shopDatas null: then no adapter is bound, no prices are requested
        // and the SKU map stays null.
        if (shopDatas == null && getLifecycleActivity() != null &&
                ((MainActivity) getLifecycleActivity()).google_bswShopSdkSalePopup != null) {
            ArrayList<ShopData> shopdatas = ((MainActivity) getLifecycleActivity()).google_bswShopSdkSalePopup.getShopData();
            if (shopdatas != null && shopdatas.size() > 0) {
                shopDatas = shopdatas;
            }
        }
        if (shopDatas != null) {
            shopAdapter = new SaleAdapter(this, shopDatas);
            shopList.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
            shopList.setAdapter(shopAdapter);
            // The map must exist before checkskuIdsHasPrice runs, because that method fills it.
            shopDataWithSkuAskey = new HashMap<>();
            checkskuIdsHasPrice();
        }


        ImageView close_btn = (ImageView) rootView.findViewById(R.id.popup_close_icon_sales_popup);

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // safety check
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        if (params == null) {
            return;
        }

        // Make the width and height change-able

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The window fills the screen width and is only as tall as its content. This is set in
        // onStart because the dialog window's attributes are in place by then.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The cast holds because a dialog window's attributes are WindowManager.LayoutParams.
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback gets an empty string. Its exception is caught so that
        // gameScreenPopups.dismiss() still runs afterwards.
        if (callback != null) {
            try {
                callback.responseRecieved("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (gameScreenPopups != null) {
            gameScreenPopups.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clears the dialog's dismiss message so that none is kept once the fragment's view is
        // gone.
        if (getDialog() != null)
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }


    /**
     * Enable or disable RenderScript
     *
     * @return Enable status
     */
    @Override
    protected boolean isRenderScriptEnable() {
        return true;
    }

    /**
     * Debug mode for RenderScript
     *
     * @return Debug status
     */
    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    /**
     * Whether to do blur on Action bar/ Tool bar
     *
     * @return Whether to do blur on action bar
     */
    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }

    /**
     * Enabling dimming effect
     *
     * @return Enable status
     */
    @Override
    protected boolean isDimmingEnable() {
        return true;
    }

    /**
     * The factor and the radius are only returned here; BlurDialogFragment decides how they are
     * applied.
     */
    @Override
    protected float getDownScaleFactor() {
        return 5;
    }

    @Override
    protected int getBlurRadius() {
        return 7;
    }

    /**
     * Builds the SKU list and the SKU-to-item map from shopDatas, then asks one store SDK on the
     * activity for prices as INAPP items. The reply arrives later through GetPrice. Nothing is
     * requested when the chosen SDK object is null or the list is empty.
     */
    private void checkskuIdsHasPrice() {
        ArrayList<String> skuIds = new ArrayList<>();
        for (ShopData shopData : shopDatas) {
            skuIds.add(shopData.getSkuId());
            shopDataWithSkuAskey.put(shopData.getSkuId(), shopData);
        }
        // Both branches do the same work and differ only in which activity SDK object (the amazon
        // or the google one) performs the lookup.
        if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
            if (((MainActivity) getLifecycleActivity()).amazon_bswShopSdkSalePopup != null && skuIds.size() > 0) {
                ((MainActivity) getLifecycleActivity()).amazon_bswShopSdkSalePopup.getPrice(skuIds, ((MainActivity) getLifecycleActivity()).mBillingManager, new GetPrice() {
                    @Override
                    public void responseRecieved(HashMap<String, String> response) {
                        // A null or empty reply changes nothing. For example, with items a and b
                        // and a reply holding only a, just a's price is replaced, b keeps its old
                        // price, and the adapter redraws once.
                        if (response != null && response.size() > 0) {
                            for (ShopData shopData : shopDatas) {
                                if (response.containsKey(shopData.getSkuId())) {
                                    shopData.setItemPrice(response.get(shopData.getSkuId()));
                                }
                            }
                            shopAdapter.notifyDataSetChanged();
                        }
                    }
                }, BillingClient.SkuType.INAPP);
            }
        } else {
            if (((MainActivity) getLifecycleActivity()).google_bswShopSdkSalePopup != null && skuIds.size() > 0) {
                ((MainActivity) getLifecycleActivity()).google_bswShopSdkSalePopup.getPrice(skuIds, ((MainActivity) getLifecycleActivity()).mBillingManager, new GetPrice() {
                    @Override
                    public void responseRecieved(HashMap<String, String> response) {
                        if (response != null && response.size() > 0) {
                            for (ShopData shopData : shopDatas) {
                                if (response.containsKey(shopData.getSkuId())) {
                                    shopData.setItemPrice(response.get(shopData.getSkuId()));
                                }
                            }
                            shopAdapter.notifyDataSetChanged();
                        }
                    }
                }, BillingClient.SkuType.INAPP);
            }
        }


    }

    /**
     * Starts the purchase flow for one SKU. It logs the cart and checkout events, puts this
     * fragment's result handler on MainActivity, and only then calls the activity's purchaseCoins,
     * so the result reaches the handler registered here.
     */
    public void purchaseCoins(String sku) {
        this.sku = sku;
        if (((MainActivity) getLifecycleActivity()).mBillingManager != null && ((MainActivity) getLifecycleActivity()).isBillingSupported && sku != null) {
            CommonUtils.logFabricEventsAddToCart(sku);
            CommonUtils.logFabricEventsStartCheckout(sku);
            if (getLifecycleActivity() != null) {
                ((MainActivity) getLifecycleActivity()).setInAppCallback(new MainActivity.InAppPurchaseResponse() {
                    @Override
                    public void successFull(List<Purchase> purchases) {
                        // Each returned purchase is checked with the server on its own. The loader
                        // is started for every purchase and stopped in each server reply.
                        for (final Purchase purchase : purchases) {
                            ((MainActivity) getLifecycleActivity()).startLoader(getString(R.string.please_wait), false);
                            new GameServerInteraction(getLifecycleActivity()).checkForValidPurchase(new Callback() {
                                @Override
                                public void responseRecieved(String response) throws Exception {
                                    ((MainActivity) getLifecycleActivity()).stopLoader();
                                    // A reply that Gson turns into null, such as an empty body,
                                    // goes to the timeout branch further down.
                                    ResponseObject responseObject = new Gson().fromJson(response, ResponseObject.class);
                                    if (responseObject != null) {
                                        // On code 200 the reply must carry totalGolds. Gson reads
                                        // untyped JSON numbers as Double, hence the cast, so 150.0
                                        // becomes 150. Without that key the pack is neither
                                        // consumed nor announced.
                                        if (responseObject.getErrorCode() == 200) {
                                            HashMap<String, Object> extraValue = responseObject.getExtra_params();
                                            if (extraValue.containsKey("totalGolds")) {
                                                Storages_For_WordRun.setTotalGoldsInWordRun(((Double) extraValue.get("totalGolds")).intValue());
                                                String json = new Gson().toJson(extraValue.get("purchase"));
                                                Purchase purchaseServer = new Gson().fromJson(json, Purchase.class);
                                                successfulPurchase(purchase);
                                            }
                                        } else if (responseObject.getErrorCode() == 10001) {
                                            String content = "";
                                            HashMap<String, Object> extraValue = responseObject.getExtra_params();
                                            if (extraValue.containsKey("totalGolds")) {
                                                Storages_For_WordRun.setTotalGoldsInWordRun(((Double) extraValue.get("totalGolds")).intValue());
                                            }
                                            if (extraValue != null && extraValue.containsKey("content")) {
                                                content = (String) extraValue.get("content");
                                            }
                                            String json = new Gson().toJson(extraValue.get("purchase"));
                                            Purchase purchaseServer = new Gson().fromJson(json, Purchase.class);
                                            callConsumeAsync(purchaseServer);
                                            CommonUtils.loggingServerEvents(getLifecycleActivity(), "Purchased Exception", "errorCode: " + responseObject.getErrorCode(), "error message: " + responseObject.getErrorMessage(), content, "");
                                        } else {
                                            Activity context = getLifecycleActivity();
                                            if (context != null) {
                                                String content = "";
                                                HashMap<String, Object> extraValue = responseObject.getExtra_params();
                                                if (extraValue != null && extraValue.containsKey("content")) {
                                                    content = (String) extraValue.get("content");
                                                }
                                                CommonUtils.loggingServerEvents(getLifecycleActivity(), "Purchased Exception", "errorCode " + responseObject.getErrorCode(), "error message " + responseObject.getErrorMessage(), content, "");
                                                if (responseObject.getErrorCode() == 400 || responseObject.getErrorCode() == 404) {
                                                    ((MainActivity) context).purchaseFailPopup(context.getResources().getString(R.string.google_not_verified_invalid_purchase));

                                                } else {
                                                    ((MainActivity) context).purchaseFailPopup(context.getResources().getString(R.string.purchase_fail_server_error));
                                                }

                                            }
                                        }

                                    } else {
                                        Activity context = getLifecycleActivity();
                                        if (context != null) {
                                            CommonUtils.loggingServerEvents(getLifecycleActivity(), "Purchased Exception", "errorCode 0", "error message Timeout", "", "");
                                            ((MainActivity) context).purchaseFailPopup(context.getResources().getString(R.string.purchase_fail_timeout));

                                        }
                                    }
                                }
                            }, purchase);
                        }
                        // The activity handler is cleared as soon as all verification requests
                        // have been sent, not when their replies arrive, so later billing results
                        // no longer reach this popup.
                        if (getLifecycleActivity() != null) {
                            ((MainActivity) getLifecycleActivity()).setInAppCallback(null);
                        }
                    }

                    @Override
                    public void fail(int status) {
                        // Codes 3 to 7 get their own messages, and code 6 shares the generic
                        // "Purchase Failed!" text with any unlisted code. The handler is cleared
                        // afterwards, just as on success.
                        if (sku != null) {
                            CommonUtils.logAppsFlyerEvent(sku, "Purchase Failed");
                        }
                        // Billing response codes
                        if (status == 3) {
                            showToast("Billing Unavailable");
                        } else if (status == 4) {
                            showToast("Item Unavailable");
                        } else if (status == 5) {
                            showToast("Developer Error");
                        } else if (status == 6) {
                            showToast("Purchase Failed!");
                        } else if (status == 7) {
                            showToast("Item already owned");
                        } else {
                            showToast("Purchase Failed!");
                        }
                        if (getLifecycleActivity() != null) {
                            ((MainActivity) getLifecycleActivity()).setInAppCallback(null);
                        }
                    }
                });
                ((MainActivity) getLifecycleActivity()).purchaseCoins(sku);
            }
        } else {
            // Reached when the billing manager is null, billing is not supported, or the sku is
            // null.
            showToast("In-App not Supported! Make sure you have updated version of Google Play");
        }

    }

    /**
     * Acts only when the purchased SKU is one of this popup's packs. It consumes the purchase and
     * marks the user as a buyer, logs the events and shows a toast with the pack quantity (a
     * quantity of 500 gives purchase_success formatted with 500). It then removes ads and plays
     * the coin sound. An exception is logged and skips the remaining steps.
     */
    private void successfulPurchase(Purchase purchase) {
        if (shopDataWithSkuAskey != null && shopDataWithSkuAskey.containsKey(purchase.getSku())) {
            try {
                callConsumeAsync(purchase);
                Storages_For_WordRun.setAlreadyABuyer(true);
                if (purchase != null) {
                    if (sku != null) {
                        CommonUtils.logAppsFlyerEvent(sku, "Purchase Success");
                    }
                    CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.g_purchased), getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame()), getString(R.string.sale_popup), purchase.getSku(), getString(R.string.defaultVal));
                    CustomToast.coustomToast(getLifecycleActivity());
                    CustomToast.setMessages(getString(R.string.purchase_success, shopDataWithSkuAskey.get(purchase.getSku()).getQuantity()));
                    CustomToast.changeToastNotifyIcon(R.drawable.alchemy_toast_coin);
                    CommonUtils.logFlurryEvent("purchase", "skuId", purchase.getSku(), "value", "" + shopDataWithSkuAskey.get(purchase.getSku()).getQuantity());
                }
                if (getLifecycleActivity() != null) {
                    ((MainActivity) getLifecycleActivity()).removeAllAds();
                }
                SoundHandler.playCoinsCollectSound();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("InApp", e.toString());
            }
        }
    }


    /**
     * Consumption is skipped without any message when the activity has no billing manager.
     */
    public void callConsumeAsync(Purchase purchase) {
        if (((MainActivity) getLifecycleActivity()).mBillingManager != null) {
            ((MainActivity) getLifecycleActivity()).mBillingManager.consumeAsync(purchase);
        }
    }

    /**
     * No toast is shown once the fragment is detached from its activity.
     */
    public void showToast(String msg) {
        if (getLifecycleActivity() != null)
            Toast.makeText(getLifecycleActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * This only takes effect if it is called before onCreateView. Prices fetched later are written
     * into this same list.
     */
    public void setShopDatas(ArrayList<ShopData> shopDatas) {
        this.shopDatas = shopDatas;
    }
}
