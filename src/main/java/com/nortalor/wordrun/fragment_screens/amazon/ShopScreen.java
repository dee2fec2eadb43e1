/*
 * Shows a list of buyable gold packs, filled from the shop SDK object that the hosting
 * MainActivity exposes for the current build type (Amazon or Google). On the first view creation
 * it attaches the list adapter, indexes the items by SKU and asks the Amazon PurchasingService for
 * product data on SKUs that have no cached price. A purchase goes through InAppPurchase, and on
 * success the SKU is looked up in that index to credit gold, log analytics events and prompt for
 * Facebook login. The screen also syncs the player or guest record with the server, creating a
 * guest first when neither id exists. The banner ad is hidden while the view is built and shown
 * again in onDestroy.
 */
package com.nortalor.wordrun.fragment_screens.amazon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.ResponseObject;
import com.nortalor.alchemy.structure.SuccessfulPurchase;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.facebook.util.listeners.ChangeInUI;
import com.nortalor.wordrun.adapter.amazon.ShopAdapter;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.helper.InAppPurchase;
import com.telsalix.structure.ShopData;
import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ShopScreen extends Fragment {
    /**
     * Returns the host activity, which is null while the fragment is detached; many calls below
     * cast it to MainActivity, so the fragment must be hosted by that activity.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }
    ShopAdapter shopAdapter;
    RecyclerView shopList;
    /**
     * When setShopDatas fills this before the view is created, the SDK lookup in onCreateView is
     * skipped.
     */
    ArrayList<ShopData> shopDatas;
    /**
     * Built only when shopDatas is non-null; while it stays null, successfulPurchase credits
     * nothing.
     */
    HashMap<String, ShopData> shopDataWithSkuAskey;
    /**
     * Cached so that a later onCreateView returns the same view, keeping its adapter and list
     * state.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before the cache check, so each return to this screen logs another screen event.
        CommonUtils.logFirebaseScreenNameEvents(getLifecycleActivity(),"Shop Screen");
        // The cached path skips everything below, including hiding the banner ad and the stats
        // sync.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.shop_screeen,container,false);
        shopList = (RecyclerView) rootView.findViewById(R.id.shopList);

        if (getLifecycleActivity() !=null) {
            ((MainActivity)getLifecycleActivity()).hideBannerAd();
        }
        // Only a non-empty SDK list replaces shopDatas, so an empty or null result leaves it null
        // and the list gets no adapter.
        if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
            if (shopDatas == null && getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).amazon_bswShopSdkShopScreen != null) {
                ArrayList<ShopData> shopData = ((MainActivity) getLifecycleActivity()).amazon_bswShopSdkShopScreen.getShopData();
                if (shopData!=null && shopData.size()>0) {
                    shopDatas = shopData;
                }
            }
        } else {
            if (shopDatas == null && getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).google_bswShopSdkShopScreen != null) {
                ArrayList<ShopData> shopData = ((MainActivity) getLifecycleActivity()).google_bswShopSdkShopScreen.getShopData();
                if (shopData!=null && shopData.size()>0) {
                    shopDatas = shopData;
                }
            }
        }

        // The SKU index must exist before checkskuIdsHasPrice, which fills it in the same pass.
        if (shopDatas !=null) {
            shopAdapter = new ShopAdapter(this, shopDatas);
            shopList.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
            shopList.setAdapter(shopAdapter);
            shopDataWithSkuAskey = new HashMap<>();
            checkskuIdsHasPrice();
        }

        checkForStatsUpdatedForWordAlchemy();

        RelativeLayout backButton = (RelativeLayout) rootView.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getLifecycleActivity() != null) {
                    // Clicking the activity's own back control makes the activity's back handling
                    // run for this screen as well.
                    RelativeLayout mainParent = getLifecycleActivity().findViewById(R.id.backButtonMainActivityParent);
                    if (mainParent != null) {
                        mainParent.performClick();
                    }
                }
            }
        });

        // The sale section of the layout is hidden whenever it is present.
        View saleParent = rootView.findViewById(R.id.saleItemParent);
        if (saleParent != null) {
            saleParent.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Three cases: an id exists but is not yet synced, so sync now; an id exists and is synced, so
     * do nothing; no id exists, so create a guest and sync in its success callback.
     */
    private void checkForStatsUpdatedForWordAlchemy() {
        if ((Storage.getPlayerID()>0 || Storage.getGuestID()>0) && !Storages_For_WordRun.isWordRunUserIdUpdated()) {
           updatePlayerStats();
        } else if ((Storage.getPlayerID()>0 || Storage.getGuestID()>0) && Storages_For_WordRun.isWordRunUserIdUpdated()){
        } else {
            if (getLifecycleActivity() != null) {
                ((MainActivity)getLifecycleActivity()).createGuest(new ChangeInUI() {
                    @Override
                    public void onSucces() {
                        // Checked again because the guest creation may end without storing an id.
                        if ((Storage.getPlayerID()>0 || Storage.getGuestID()>0) && !Storages_For_WordRun.isWordRunUserIdUpdated()) {
                            updatePlayerStats();
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        }
    }

    private void updatePlayerStats() {
        if ((Storage.getPlayerID()>0 || Storage.getGuestID()>0)) {
            GameServerInteraction interection = new GameServerInteraction(getLifecycleActivity());
            interection.updateWordRunPlayerInfo(new Callback() {
                @Override
                public void responseRecieved(String responstString) throws Exception {
                    ResponseObject responseObject = new Gson().fromJson(responstString,ResponseObject.class);
                    // The flag is set only on error code 0, so after a failed or unparsable reply
                    // the sync is retried on the next first-time view creation.
                    if (responseObject !=null && responseObject.getErrorCode() == 0) {
                        Storages_For_WordRun.set_isWordRunUserIdUpdated(true);
                    }
                }
            });
        }
    }

    /**
     * Takes effect only before the first onCreateView, because afterwards the adapter and the SKU
     * index keep the earlier list.
     */
    public void setShopDatas(ArrayList<ShopData> shopDatas) {
        this.shopDatas = shopDatas;
    }

    /**
     * Example: items with SKUs A, B and C, where skuPrice has only A, lead to one request for {B,
     * C}. If skuPrice is null, nothing is requested, though all items are still indexed.
     */
    private void checkskuIdsHasPrice() {
        Set<String> skuIds = new HashSet<>();
        for (ShopData shopData: shopDatas) {
            if (InAppPurchase.skuPrice != null && !InAppPurchase.skuPrice.containsKey(shopData.getSkuId())) {
                skuIds.add(shopData.getSkuId());
            }
            // If two items share a SKU, the later one replaces the earlier one in the index.
            shopDataWithSkuAskey.put(shopData.getSkuId(),shopData);
        }

        if (skuIds.size()>0) {
            PurchasingService.getProductData(skuIds);
        }
    }
    /**
     * successfulPurchase runs only when InAppPurchase calls the success callback; this class adds
     * no handling for failure.
     */
    public void purchaseCoins(String sku) {
        InAppPurchase.purchaseCoins(new SuccessfulPurchase() {
            @Override
            public void success(PurchaseResponse purchaseResponse) {
                successfulPurchase(purchaseResponse);
            }
        },sku);
    }

    private void successfulPurchase(PurchaseResponse purchaseResponse) {
        // Assumes the response carries a receipt; the SKU from it is the key used for every lookup
        // below.
        String skuId = purchaseResponse.getReceipt().getSku();
        if (skuId!=null) {
            CommonUtils.logAppsFlyerEvent(skuId, "Purchase Success");
        }
        if (getLifecycleActivity() !=null) {
            ((MainActivity)getLifecycleActivity()).removeAllAds();
        }
        // SKUs missing from this screen's index still log the AppsFlyer event and remove ads, but
        // credit no gold and show no toast.
        if (shopDataWithSkuAskey != null && shopDataWithSkuAskey.containsKey(skuId)) {

            FragmentActivity activity = getLifecycleActivity();
            ((MainActivity)getLifecycleActivity()).startLoader(getString(R.string.please_wait),false);
            // Example: a stored balance of 100 and a pack quantity of 500 store 600 locally, and
            // updateGolds then reports the same 500 to the activity.
            Storages_For_WordRun.setTotalGoldsInWordRun(Storages_For_WordRun.getTotalGoldsInWordRun()+shopDataWithSkuAskey.get(skuId).getQuantity());
            ((MainActivity)getLifecycleActivity()).updateGolds(skuId,getString(R.string.shop_screen),"ss",shopDataWithSkuAskey.get(skuId).getQuantity());

            CommonUtils.loggingServerEvents(getLifecycleActivity(),getString(R.string.g_purchased),getString(R.string.prop_1,Storages_For_WordRun.getCurrentStage(),Storages_For_WordRun.getCurrentStageGame()),getString(R.string.shop_screen),skuId,getString(R.string.defaultVal));
            CommonUtils.logFlurryEvent("purchase","skuId",skuId,"value",""+shopDataWithSkuAskey.get(skuId).getQuantity());

            Bundle params = new Bundle();
            params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, shopDataWithSkuAskey.get(skuId).getQuantity());
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Gold");
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,skuId);
            // Uses the activity captured above for the event logger.
            CommonUtils.facebookLogEvents(getContext(),((MainActivity)activity).getAppEventsLogger(),AppEventsConstants.EVENT_NAME_PURCHASED, params);


            CustomToast.coustomToast(activity);
            CustomToast.setMessages(getString(R.string.purchase_success,shopDataWithSkuAskey.get(skuId).getQuantity()));
            CustomToast.changeToastNotifyIcon(R.drawable.alchemy_toast_coin);

            // Marks the player as a buyer after the gold is credited and the events are logged.
            Storages_For_WordRun.setAlreadyABuyer(true);
            SoundHandler.playCoinsCollectSound();
            // The login prompt is started before stopLoader, so the loader closes right after the
            // popup is requested, not after it is answered.
            askForFacebookLogin();
            ((MainActivity)getLifecycleActivity()).stopLoader();
        }
    }

    /**
     * With no Facebook token, the login popup is shown and both of its callbacks are empty; with a
     * token that lacks the email permission, the email popup is shown instead.
     */
    private void askForFacebookLogin() {
        ArrayList<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add("email");
        if (AccessToken.getCurrentAccessToken() == null) {
            ((MainActivity)getLifecycleActivity()).logInWithFaceBookWordRunPopup(new ChangeInUI() {
                @Override
                public void onSucces() {
                }

                @Override
                public void onFail() {

                }
            },"ss");
        } else {
            if (!((MainActivity)getLifecycleActivity()).initFaceBook.hasPermission(AccessToken.getCurrentAccessToken(),permissionNeeds)) {
                ((MainActivity)getLifecycleActivity()).askForEmailPopup(null);
            }
        }
    }

    public void showToast(String message) {
        if (getLifecycleActivity() !=null) {
            Toast.makeText(getLifecycleActivity(),message,Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the hideBannerAd done during view creation, provided the activity is still
        // attached.
        if (getLifecycleActivity() !=null) {
            ((MainActivity)getLifecycleActivity()).showBannerAd();
        }
    }

}
