/*
 * Shows a blurred, title-less sale dialog listing gold packs and relays purchases made from it.
 * The list comes from setShopDatas, or falls back to the host activity's sale shop data when none
 * was set. An optional GameScreenPopups listener is told when the popup is shown and when it is
 * dismissed. The adapter calls purchaseCoins, and successfulPurchase matches the receipt SKU
 * against a map built at view creation. The dialog stays open after a purchase.
 */
package com.nortalor.wordrun.fragment_dialog.amazon;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.structure.SuccessfulPurchase;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.wordrun.adapter.amazon.SaleAdapter;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.helper.InAppPurchase;
import com.telsalix.structure.ShopData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SalePoupForGolds extends BlurDialogFragment {
    public View      rootView;
    Callback callback;
    /**
     * Optional. When set, showing() is called on view creation and dismiss() after every
     * dismissal.
     */
    private GameScreenPopups gameScreenPopups;
    SaleAdapter shopAdapter;
    RecyclerView shopList;
    /**
     * Stays null when no shop list is available, and then every purchase result is ignored.
     */
    HashMap<String, ShopData> shopDataWithSkuAskey;
    ArrayList<ShopData> shopDatas;


    public SalePoupForGolds() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
    }

    public void setGameScreenCallBack(GameScreenPopups gameScreenPopup) {
        this.gameScreenPopups = gameScreenPopup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.salepopup_for_golds, container, false);
        if (gameScreenPopups != null) {
            gameScreenPopups.showing();
        }
        shopList = rootView.findViewById(R.id.saleList);

        // The fallback is used only when nothing was set and the activity's data is non-empty. An
        // empty list leaves shopDatas null.
        if (shopDatas == null && getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).amazon_bswShopSdkSalePopup != null) {
            ArrayList<ShopData> shopDo = ((MainActivity) getLifecycleActivity()).amazon_bswShopSdkSalePopup.getShopData();
            if (shopDo != null && shopDo.size() > 0) {
                shopDatas = shopDo;
            }
        }

        // With no list, the popup opens with only the close icon working.
        if (shopDatas != null) {
            shopAdapter = new SaleAdapter(this, shopDatas);
            shopList.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
            shopList.setAdapter(shopAdapter);
            shopDataWithSkuAskey = new HashMap<>();
            checkskuIdsHasPrice();
        }
        ImageView popup_close_icon_sales_popup = rootView.findViewById(R.id.popup_close_icon_sales_popup);
        popup_close_icon_sales_popup.setOnClickListener(new View.OnClickListener() {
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
        if (params != null) {
            // Full width, with height following the content, so the list decides how tall the
            // popup is.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);

        }
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback's exceptions are only printed, so the game-screen listener below is still
        // notified.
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
     * the cache is null, nothing is requested. Duplicate SKUs collapse in the set, and the map
     * keeps the last item.
     */
    private void checkskuIdsHasPrice() {
        Set<String> skuSet = new HashSet<String>();
        for (ShopData shopData : shopDatas) {
            if (InAppPurchase.skuPrice != null && !InAppPurchase.skuPrice.containsKey(shopData.getSkuId())) {
                skuSet.add(shopData.getSkuId());
            }
            shopDataWithSkuAskey.put(shopData.getSkuId(), shopData);
        }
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
        // Only receipts for SKUs shown in this popup are handled. The activity's updateGolds
        // receives the pack quantity, and no local gold total is changed here.
        if (shopDataWithSkuAskey != null && shopDataWithSkuAskey.containsKey(skuId)) {
            ((MainActivity) getLifecycleActivity()).startLoader(getString(R.string.please_wait), false);
            ((MainActivity) getLifecycleActivity()).updateGolds(skuId,getString(R.string.sale_popup),"sp",shopDataWithSkuAskey.get(skuId).getQuantity());
            Storages_For_WordRun.setAlreadyABuyer(true);
            CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.g_purchased), getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame()), getString(R.string.sale_popup),skuId,getString(R.string.defaultVal));
            CustomToast.coustomToast(getLifecycleActivity());
            CustomToast.setMessages(getString(R.string.purchase_success, shopDataWithSkuAskey.get(skuId).getQuantity()));
            CustomToast.changeToastNotifyIcon(R.drawable.alchemy_toast_coin);
            CommonUtils.logFlurryEvent("purchase", "skuId", skuId, "value", shopDataWithSkuAskey.get(skuId).getQuantity() + "");
            // The loader started above is stopped at the end, and the dialog stays open for
            // further purchases.
            SoundHandler.playCoinsCollectSound();
            ((MainActivity) getLifecycleActivity()).stopLoader();
        }
    }

    public void showToast(String message) {
        if (getLifecycleActivity() != null) {
            Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Overrides the activity fallback when called before the dialog is shown.
     */
    public void setShopDatas(ArrayList<ShopData> shopDatas) {
        this.shopDatas = shopDatas;
    }
}
