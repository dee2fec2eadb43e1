/*
 * Shows a blurred, title-less dialog that lists gold-coin packs from a list handed in before
 * display, and credits gold when one of them is bought. On view creation, the list feeds a
 * RecyclerView adapter, and a SKU-to-item map is built. Prices are requested for any SKUs the
 * shared price cache lacks. The adapter calls purchaseCoins, and the purchase result returns
 * through successfulPurchase, which looks the SKU up in that map. Header and top-bar heights are
 * set after layout from measured widths, and display and close are logged as server events.
 */
package com.nortalor.wordrun.fragment_dialog.amazon;

import android.content.DialogInterface;
import android.os.Bundle;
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

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.SuccessfulPurchase;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.wordrun.adapter.amazon.LimitedSaleAdapter;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.helper.InAppPurchase;
import com.telsalix.structure.ShopData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class LimitedSalePoupForGolds extends BlurDialogFragment {
    public View      rootView;
    Callback         callback;
    ImageView headerImage;
    LimitedSaleAdapter limitedSaleAdapter;
    String headerUrl;
    RecyclerView shopList;
    RelativeLayout topbarShopScreen;
    /**
     * Filled only in checkskuIdsHasPrice. It stays null when no shop list was set, and then every
     * purchase result is ignored.
     */
    HashMap<String,ShopData> shopDataWithSkuAskey;
    /**
     * Must be set through setShopDatas before onCreateView. Otherwise no adapter, map or price
     * request is created.
     */
    ArrayList<ShopData> shopDatas;
    TextView remaining_time_txt;

    public LimitedSalePoupForGolds() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before any content is added to the dialog window,
        // so this stays first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.limited_sale_for_golds_popup, container, false);
        shopList = rootView.findViewById(R.id.saleList);
        remaining_time_txt = rootView.findViewById(R.id.remaining_time_txt);
        topbarShopScreen = rootView.findViewById(R.id.topbarShopScreen);

        // With a null list the popup still opens, showing only its header, timer and loader.
        if (shopDatas != null) {
            limitedSaleAdapter = new LimitedSaleAdapter(this, shopDatas);
            shopList.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
            shopList.setAdapter(limitedSaleAdapter);
            shopDataWithSkuAskey = new HashMap<>();
            checkskuIdsHasPrice();
        }

        // Posted so getWidth reads the measured width; before layout it would be 0 and the header
        // would collapse.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                int rootViewWidth = rootView.getWidth();
                ImageView shopHeader = rootView.findViewById(R.id.shopHeader);
                RelativeLayout.LayoutParams topBarParams = (RelativeLayout.LayoutParams) shopHeader.getLayoutParams();
                // Fixed aspect ratio for the header strip. For example, a root width of 1170 px
                // gives a height of 1170 / 11.7 = 100 px.
                topBarParams.height = (int) ((rootViewWidth / 11.7f));
                shopHeader.setLayoutParams(topBarParams);
            }
        });
        headerImage = rootView.findViewById(R.id.headerImage);

        // The header image loads only when the adapter exists and the host activity has a price
        // list. The headerUrl field is not read here.
        if (limitedSaleAdapter != null && getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).priceList != null) {
            limitedSaleAdapter.loadImageWithUrl(getLifecycleActivity(), ((MainActivity) getLifecycleActivity()).priceList.getHeaderLink(), headerImage);
        }
        // The overlay is shown on every open and stays until hideLoader is called or the user taps
        // it.
        showLoader();
        CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.limited_sale_popup_event), getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame()), "Displayed", getString(R.string.defaultVal), getString(R.string.defaultVal));
        return rootView;
    }

    /**
     * A click listener on the overlay lets a tap dismiss it, so a stuck loader can be cleared by
     * hand.
     */
    public void showLoader() {
        RelativeLayout progressLayout = rootView.findViewById(R.id.progressLayout);
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideLoader();
            }
        });
    }
    public void hideLoader() {
        RelativeLayout progressLayout = rootView.findViewById(R.id.progressLayout);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Returns false when the view has not been created yet, so callers can tell the text was not
     * applied. For example, "12" is shown as "12 hrs".
     */
    public boolean setTime(String time_remaining_for_offer) {
        if (remaining_time_txt != null) {
            remaining_time_txt.setText(time_remaining_for_offer + " hrs");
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
        // Without a dialog there is no window to measure, so the top-bar sizing is skipped.
        if (getDialog() == null) {
            return;
        }
        // Runs after the decor view is laid out, so its width is real rather than 0.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (topbarShopScreen != null) {
                    int frameW = getDialog().getWindow().getDecorView().getWidth();
                    RelativeLayout.LayoutParams topBarParams = (RelativeLayout.LayoutParams) topbarShopScreen.getLayoutParams();
                    // For example, a dialog width of 1150 px gives a top bar 500 px tall.
                    topBarParams.height = (int) ((frameW / 2.3f));
                    topbarShopScreen.setLayoutParams(topBarParams);
                    if (remaining_time_txt != null) {
                        RelativeLayout.LayoutParams remaining_time_txtParams = (RelativeLayout.LayoutParams) remaining_time_txt.getLayoutParams();
                        // Integer division: 500 / 12 gives a 41 px bottom margin under the
                        // countdown text.
                        remaining_time_txtParams.bottomMargin = topBarParams.height / 12;
                        remaining_time_txt.setLayoutParams(remaining_time_txtParams);
                    }
                }
            }
        };
        getDialog().getWindow().getDecorView().post(runnable);
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    /**
     * The callback is told about every dismissal with an empty string, and any exception it throws
     * is only printed, so dismissal always completes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            try {
                callback.responseRecieved("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These overrides configure the blurred, dimmed backdrop drawn by the BlurDialogFragment base.
     */
    @Override
    protected boolean isRenderScriptEnable() {
        return true;
    }

    @Override
    protected int getBlurRadius() {
        return 7;
    }

    @Override
    protected float getDownScaleFactor() {
        return 5;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }

    @Override
    protected boolean isDimmingEnable() {
        return true;
    }

    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the "Displayed" event logged in onCreateView and uses the same stage
        // properties.
        CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.limited_sale_popup_event), getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame()), "Closed", getString(R.string.defaultVal), getString(R.string.defaultVal));
    }

    @Override
    public void onDestroyView() {
        // The dismiss message is cleared before the base teardown, so the dialog keeps no pending
        // message that points back at this fragment.
        if (getDialog() != null)
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * The map gets every item, but only SKUs missing from a non-null price cache are requested. If
     * the cache is null, nothing is requested. For example, with three items and one uncached SKU,
     * the request holds that one SKU. Duplicate SKUs collapse in the set, and the map keeps the
     * last item.
     */
    private void checkskuIdsHasPrice() {
        Set<String> skuSet = new HashSet<String>();
        for (ShopData shopData : shopDatas) {
            if (InAppPurchase.skuPrice != null && !InAppPurchase.skuPrice.containsKey(shopData.getSkuId())) {
                skuSet.add(shopData.getSkuId());
            }
            shopDataWithSkuAskey.put(shopData.getSkuId(), shopData);
        }
        // An empty set means every price is already cached, so the request is skipped.
        if (skuSet.size() > 0) {
            PurchasingService.getProductData(skuSet);
        }
    }

    /**
     * Starts a purchase through the shared helper. Only a successful result reaches
     * successfulPurchase.
     */
    public void purchaseCoins(String skuId) {
        InAppPurchase.purchaseCoins(new SuccessfulPurchase() {
            @Override
            public void success(PurchaseResponse purchaseResponse) {
                successfulPurchase(purchaseResponse);
            }
        }, skuId);
    }

    private void successfulPurchase(PurchaseResponse purchaseResponse) {
        String skuId = purchaseResponse.getReceipt().getSku();
        // Receipts for SKUs not listed in this popup are ignored.
        if (shopDataWithSkuAskey != null && shopDataWithSkuAskey.containsKey(skuId)) {
            ((MainActivity) getLifecycleActivity()).startLoader(getString(R.string.please_wait), false);
            // Adds the pack size to the stored total. For example, 500 held plus a 1000 pack gives
            // 1500.
            Storages_For_WordRun.setTotalGoldsInWordRun(Storages_For_WordRun.getTotalGoldsInWordRun() + shopDataWithSkuAskey.get(skuId).getQuantity());
            ((MainActivity) getLifecycleActivity()).updateGolds(skuId,getString(R.string.shop_screen),"ls",shopDataWithSkuAskey.get(skuId).getQuantity());
            Storages_For_WordRun.setAlreadyABuyer(true);
            CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.g_purchased), getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame()), getString(R.string.limited_sale_popup),skuId,getString(R.string.defaultVal));
            CustomToast.coustomToast(getLifecycleActivity());
            CustomToast.setMessages(getString(R.string.purchase_success, shopDataWithSkuAskey.get(skuId).getQuantity()));
            CustomToast.changeToastNotifyIcon(R.drawable.alchemy_toast_coin);
            CommonUtils.logFlurryEvent("purchase", "skuId", skuId, "value", shopDataWithSkuAskey.get(skuId).getQuantity() + "");
            SoundHandler.playCoinsCollectSound();
            ((MainActivity) getLifecycleActivity()).stopLoader();
            // The limited sale closes after one successful purchase, which also triggers the
            // dismissal callback.
            dismiss();
        }
    }

    public void showToast(String message) {
        if (getLifecycleActivity() != null) {
            Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Call before the dialog is shown; the list is read only in onCreateView.
     */
    public void setShopDatas(ArrayList<ShopData> shopDatas) {
        this.shopDatas = shopDatas;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }
}
