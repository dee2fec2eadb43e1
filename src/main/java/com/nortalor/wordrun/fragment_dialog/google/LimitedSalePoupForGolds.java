/*
 * Shows a blurred limited-time sale dialog that lists gold packs, fills in their store prices and
 * runs in-app purchases through the host MainActivity. The pack list is handed in with
 * setShopDatas before the view is built. onCreateView then attaches the adapter and calls
 * checkskuIdsHasPrice, which indexes the packs by SKU and asks the host's price list for prices.
 * purchaseCoins registers a one-shot purchase handler on the host, starts the purchase, has each
 * returned purchase verified by the game server, and then stores the new gold balance and consumes
 * the purchase. Closing the dialog notifies the callback, and display, click and close are logged
 * as server events.
 */
package com.nortalor.wordrun.fragment_dialog.google;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.ResponseObject;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.wordrun.adapter.google.LimitedSaleAdapter;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.telsalix.structure.GetPrice;
import com.telsalix.structure.ShopData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LimitedSalePoupForGolds extends BlurDialogFragment {
    public View rootView;
    RecyclerView shopList;
    LimitedSaleAdapter limitedSaleAdapter;
    /**
     * Packs to show. If this is still null when the view is created, no adapter is attached and no
     * prices are requested.
     */
    ArrayList<ShopData> shopDatas;
    /**
     * Index from SKU id to its pack, filled by checkskuIdsHasPrice. successfulPurchase uses it to
     * accept only SKUs listed here and to read the pack quantity for the toast. With duplicate
     * SKUs the later pack wins.
     */
    HashMap<String, ShopData> shopDataWithSkuAskey;
    /**
     * Notified with an empty string every time the dialog is dismissed, whatever the outcome of
     * any purchase.
     */
    Callback callback;
    /**
     * Last SKU passed to purchaseCoins, used to tag the success and failure analytics events.
     */
    String sku;
    RelativeLayout topbarShopScreen;
    TextView remaining_time_txt;
    ImageView headerImage;
    String headerUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, so this runs before the
        // layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        rootView = inflater.inflate(R.layout.limited_sale_for_golds_popup, container, false);

        shopList = (RecyclerView) rootView.findViewById(R.id.saleList);
        remaining_time_txt = (TextView) rootView.findViewById(R.id.remaining_time_txt);
        topbarShopScreen = (RelativeLayout) rootView.findViewById(R.id.topbarShopScreen);

        // Without a pack list the RecyclerView stays empty. The SKU map is created just before
        // checkskuIdsHasPrice fills it, so it stays null in that case.
        if (shopDatas != null) {
            limitedSaleAdapter = new LimitedSaleAdapter(this, shopDatas);

            shopList.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
            shopList.setAdapter(limitedSaleAdapter);

            shopDataWithSkuAskey = new HashMap<String, ShopData>();

            checkskuIdsHasPrice();
        }

        // Posted so it runs after layout, when the root view has a real width. The header height
        // is width / 11.7, so a root 1170 px wide gives a 100 px header.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                int width = rootView.getWidth();

                ImageView shopHeader = (ImageView) rootView.findViewById(R.id.shopHeader);
                RelativeLayout.LayoutParams shopHeaderParam = (RelativeLayout.LayoutParams) shopHeader
                        .getLayoutParams();
                shopHeaderParam.height = (int) (width / 11.7f);
                shopHeader.setLayoutParams(shopHeaderParam);
            }
        });

        headerImage = (ImageView) rootView.findViewById(R.id.headerImage);
        // The header image is loaded through the adapter, so this needs the adapter and the host's
        // price list, which supplies the header link.
        if (limitedSaleAdapter != null && getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).priceList != null) {
            limitedSaleAdapter.loadImageWithUrl(getLifecycleActivity(), ((MainActivity) getLifecycleActivity()).priceList.getHeaderLink(), headerImage);
        }


        // The overlay is shown on every open. Here it is hidden again only by a tap on the overlay
        // itself or by a call to hideLoader.
        showLoader();

        // Logs the display event, with the current stage and stage game as its property. It pairs
        // with the Closed event logged in onDestroy.
        CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.limited_sale_popup_event), getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame()), "Displayed", getString(R.string.defaultVal), getString(R.string.defaultVal));

        ImageView popup_close_icon_sales_popup = (ImageView) rootView.findViewById(R.id.popup_close_icon_sales_popup);
        popup_close_icon_sales_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }

    /**
     * Looks the overlay up from rootView, so it must only run after onCreateView has set rootView.
     * A tap on the overlay hides it, so the user is never stuck behind it.
     */
    public void showLoader() {
        RelativeLayout progressLayout = (RelativeLayout) rootView
                .findViewById(R.id.progressLayout);
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoader();
            }
        });
    }

    /**
     * Like showLoader, this needs rootView to be set already.
     */
    public void hideLoader() {
        RelativeLayout progressLayout = (RelativeLayout) rootView
                .findViewById(R.id.progressLayout);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Returns false while the view does not exist yet, so the caller can tell the label was not
     * applied. Otherwise it appends the hrs suffix, so 05:12 shows as 05:12 hrs.
     */
    public boolean setTime(String timeLbl) {
        if (remaining_time_txt != null) {
            remaining_time_txt.setText(timeLbl + " hrs");
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onStart() {
        super.onStart();

        // Sizing is posted to the decor view so that it runs after the window has its width. The
        // top bar gets width / 2.3 in height, and the timer sits height / 12 above the bar's
        // bottom. For a width of 1150 that gives a 500 px bar and a 41 px margin, since the
        // integer division drops the .67.
        if (getDialog() != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (topbarShopScreen != null) {
                        int width = getDialog().getWindow().getDecorView().getWidth();
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) topbarShopScreen.getLayoutParams();
                        rlp.height = (int) (width / 2.3f);
                        topbarShopScreen.setLayoutParams(rlp);

                        if (remaining_time_txt != null) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) remaining_time_txt.getLayoutParams();
                            lp.bottomMargin = rlp.height / 12;
                            remaining_time_txt.setLayoutParams(lp);
                        }
                    }
                }
            };
            getDialog().getWindow().getDecorView().post(runnable);
        }
    }

    /**
     * Set before showing the dialog to be told when it closes.
     */
    public void setCallBack(Callback callBack) {
        this.callback = callBack;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // An exception from the callback is only printed, so the dismissal itself still completes.
        if (callback != null) {
            try {
                callback.responseRecieved("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.limited_sale_popup_event), getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame()), "Closed", getString(R.string.defaultVal), getString(R.string.defaultVal));
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }


    @Override
    protected float getDownScaleFactor() {
        // Allow to customize the down scale factor.
        return 5.0f;
    }

    @Override
    protected int getBlurRadius() {
        // Allow to customize the blur radius factor.
        return 7;
    }

    @Override
    protected boolean isDimmingEnable() {
        // Enable dimming.
        return true;
    }

    @Override
    protected boolean isRenderScriptEnable() {
        // Enable the use of RenderScript.
        return true;
    }

    @Override
    protected boolean isDebugEnable() {
        // Disable the debug mode.
        return false;
    }

    @Override
    protected boolean isActionBarBlurred() {
        // Disable blurring of action bar.
        return false;
    }

    /**
     * Collects each pack's SKU and indexes the packs, then asks the host's price list for in-app
     * prices through the billing manager. An empty pack list, a detached fragment or a missing
     * price list skips the request entirely.
     */
    private void checkskuIdsHasPrice() {


        final ArrayList<String> skuIds = new ArrayList<>();

        for (ShopData shopData : shopDatas) {
            skuIds.add(shopData.getSkuId());
            shopDataWithSkuAskey.put(shopData.getSkuId(), shopData);
        }

        if (getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).priceList != null && skuIds.size() > 0) {
            ((MainActivity) getLifecycleActivity()).priceList.getPrice(skuIds, ((MainActivity) getLifecycleActivity()).mBillingManager, new GetPrice() {
                @Override
                public void responseRecieved(HashMap<String, String> pricesKeyValue) {

                    // The reply may cover only some SKUs. Packs missing from it keep their current
                    // price, and a null or empty reply changes nothing and does not refresh the
                    // list.
                    if (pricesKeyValue != null && pricesKeyValue.size() > 0) {
                        for (ShopData shopData : shopDatas) {
                            if (pricesKeyValue.containsKey(shopData.getSkuId())) {
                                shopData.setItemPrice(pricesKeyValue.get(shopData.getSkuId()));
                            }
                        }

                        limitedSaleAdapter.notifyDataSetChanged();
                    }
                }
            }, "inapp");
        }
    }

    /**
     * Starts a purchase of one SKU through the host activity. It needs a billing manager, billing
     * support and a non-null SKU; otherwise only a toast is shown. Before buying, it registers a
     * purchase handler on the host, and both the success and failure paths clear that handler
     * again, so each purchase gets its own.
     */
    public void purchaseCoins(final String sku) {
        this.sku = sku;

        if (((MainActivity) getLifecycleActivity()).mBillingManager != null && ((MainActivity) getLifecycleActivity()).isBillingSupported && sku != null) {
            CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.limited_sale_popup_event), getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame()), "Clicked", getString(R.string.defaultVal), getString(R.string.defaultVal));
            CommonUtils.logFabricEventsAddToCart(sku);
            CommonUtils.logFabricEventsStartCheckout(sku);
            if (getLifecycleActivity() != null) {
                ((MainActivity) getLifecycleActivity()).setInAppCallback(new MainActivity.InAppPurchaseResponse() {
                    @Override
                    public void successFull(List<Purchase> purchases) {
                        // Each returned purchase is checked with the game server on its own. A
                        // blocking loader is shown until that purchase's reply arrives.
                        for (final Purchase purchase : purchases) {
                            ((MainActivity) getLifecycleActivity()).startLoader(getString(R.string.please_wait), false);
                            GameServerInteraction gameServerInteraction = new GameServerInteraction(getLifecycleActivity());
                            gameServerInteraction.checkForValidPurchase(new Callback() {
                                @Override
                                public void responseRecieved(String response) throws Exception {
                                    ((MainActivity) getLifecycleActivity()).stopLoader();
                                    Gson gson = new Gson();
                                    ResponseObject responseObject = gson.fromJson(response, ResponseObject.class);
                                    if (responseObject != null) {
                                        // Code 200 is the verified case. The server's totalGolds
                                        // becomes the stored balance, and successfulPurchase
                                        // consumes and celebrates the purchase, but only when
                                        // totalGolds is present in the reply.
                                        if (responseObject.getErrorCode() == 200) {
                                            HashMap<String, Object> extra_params = responseObject.getExtra_params();
                                            if (extra_params.containsKey("totalGolds")) {
                                                // Gson reads JSON numbers inside an Object-typed map
                                                // as Double, hence the cast before intValue; 2500.0
                                                // becomes 2500.
                                                Storages_For_WordRun.setTotalGoldsInWordRun(((Double) extra_params.get("totalGolds")).intValue());
                                                String json = new Gson().toJson(extra_params.get("purchase"));
                                                Purchase serverPurchase = new Gson().fromJson(json, Purchase.class);
                                                successfulPurchase(purchase);
                                            }
                                        } else if (responseObject.getErrorCode() == 10001) {
                                            HashMap<String, Object> extra_params = responseObject.getExtra_params();
                                            if (extra_params.containsKey("totalGolds")) {
                                                Storages_For_WordRun.setTotalGoldsInWordRun(((Double) extra_params.get("totalGolds")).intValue());
                                            }
                                            String error = "";
                                            if (extra_params != null && extra_params.containsKey("content")) {
                                                error = (String) extra_params.get("content");
                                            }
                                            // The server's purchase entry is serialised again and
                                            // parsed back into a Purchase so that it can be handed
                                            // to consumeAsync.
                                            String json = new Gson().toJson(extra_params.get("purchase"));
                                            Purchase purchase = new Gson().fromJson(json, Purchase.class);
                                            callConsumeAsync(purchase);

                                            CommonUtils.loggingServerEvents(getLifecycleActivity(), "Purchased Exception", "errorCode: " + responseObject.getErrorCode(), "error message: " + responseObject.getErrorMessage(), error, "");

                                        } else {
                                            Activity activity = getLifecycleActivity();
                                            if (activity != null) {
                                                String error = "";
                                                HashMap<String, Object> extra_params = responseObject.getExtra_params();
                                                if (extra_params != null && extra_params.containsKey("content")) {
                                                    error = (String) extra_params.get("content");
                                                }
                                                CommonUtils.loggingServerEvents(getLifecycleActivity(), "Purchased Exception", "errorCode " + responseObject.getErrorCode(), "error message " + responseObject.getErrorMessage(), error, "");
                                                // Codes 400 and 404 are reported as a purchase that
                                                // could not be verified; any other code is reported
                                                // as a server error.
                                                if (responseObject.getErrorCode() == 400 || responseObject.getErrorCode() == 404) {
                                                    ((MainActivity) activity).purchaseFailPopup(activity.getResources().getString(R.string.google_not_verified_invalid_purchase));
                                                } else {
                                                    ((MainActivity) activity).purchaseFailPopup(activity.getResources().getString(R.string.purchase_fail_server_error));
                                                }
                                            }
                                        }
                                    } else {
                                        // A null response makes Gson return null, which lands here
                                        // and is reported and logged as a timeout.
                                        Activity activity = getLifecycleActivity();
                                        if (activity != null) {
                                            CommonUtils.loggingServerEvents(getLifecycleActivity(), "Purchased Exception", "errorCode 0", "error message Timeout", "", "");
                                            ((MainActivity) activity).purchaseFailPopup(activity.getResources().getString(R.string.purchase_fail_timeout));
                                        }
                                    }
                                }
                            }, purchase);
                        }

                        // The one-shot handler is cleared once all purchases have been handed to
                        // the server. The verification replies may still arrive after this.
                        if (getLifecycleActivity() != null) {
                            ((MainActivity) getLifecycleActivity()).setInAppCallback(null);
                        }

                    }

                    @Override
                    public void fail(int code) {
                        // The failure is tagged with the last SKU. Codes 3, 4, 5 and 7 each get
                        // their own toast; 6 and every other code show the generic failure text.
                        if (sku != null) {
                            CommonUtils.logAppsFlyerEvent(sku, "Purchase Failed");
                        }
                        // Billing response codes
                        if (code == 3) {
                            showToast("Billing Unavailable");
                        } else if (code == 4) {
                            showToast("Item Unavailable");
                        } else if (code == 6) {
                            showToast("Purchase Failed!");
                        } else if (code == 5) {
                            showToast("Developer Error");
                        } else if (code == 7) {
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
            // Reached when the billing manager is missing, billing is unsupported or the SKU is
            // null.
            showToast("In-App not Supported! Make sure you have updated version of Google Play");
        }
    }


    /**
     * Acts only for SKUs this dialog listed, so a purchase of any other pack is ignored here. The
     * stored gold balance was already updated by the caller. It consumes the purchase, marks the
     * player as a buyer, logs the sale, shows a toast with the pack quantity, removes ads, plays a
     * sound, ends the running sale on the host and closes the dialog.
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
                    CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.g_purchased), getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame()), getString(R.string.limited_sale_popup), purchase.getSku(), getString(R.string.defaultVal));
                    CustomToast.coustomToast(getLifecycleActivity());
                    CustomToast.setMessages(getString(R.string.purchase_success, shopDataWithSkuAskey.get(purchase.getSku()).getQuantity()));
                    CustomToast.changeToastNotifyIcon(R.drawable.alchemy_toast_coin);
                    CommonUtils.logFlurryEvent("purchase", "skuId", purchase.getSku(), "value", shopDataWithSkuAskey.get(purchase.getSku()).getQuantity() + "");
                }

                if (getLifecycleActivity() != null) {
                    ((MainActivity) getLifecycleActivity()).removeAllAds();
                }

                SoundHandler.playCoinsCollectSound();

                if (getLifecycleActivity() != null) {
                    ((MainActivity) getLifecycleActivity()).hideLimitedSaleTime();
                    ((MainActivity) getLifecycleActivity()).stopCurrentRunningSale();
                }
                dismiss();

            } catch (Exception e) {
                // Any exception stops the remaining steps, including the dismissal, and is only
                // logged.
                e.printStackTrace();
                Log.e("InApp", e.toString());
                return;
            }

        }
    }

    /**
     * Consuming the purchase lets the same pack be bought again; without a billing manager nothing
     * happens.
     */
    public void callConsumeAsync(Purchase purchase) {
        if (((MainActivity) getLifecycleActivity()).mBillingManager != null) {
            ((MainActivity) getLifecycleActivity()).mBillingManager.consumeAsync(purchase);
        }
    }

    /**
     * Skipped while the fragment has no activity, since there is then no context to build the
     * toast from.
     */
    public void showToast(String message) {
        if (getLifecycleActivity() != null) {
            Context context = getLifecycleActivity();
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Must be called before the dialog's view is created for the list and the price lookup to
     * happen.
     */
    public void setShopDatas(ArrayList<ShopData> shopDatas) {
        this.shopDatas = shopDatas;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }
}
