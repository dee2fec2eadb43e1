/*
 * Runs an in-app gold shop as a fragment. It builds a list from shop items passed in, or read from
 * MainActivity's store-specific shop helper, fetches store prices, and shows an optional sale card
 * for the first limited item. Tapping an item calls purchaseCoins, which registers
 * inAppPurchaseResponse on MainActivity and starts the store purchase. Each returned purchase is
 * then checked with the game server, and the reply decides whether gold is updated, the purchase
 * consumed, analytics logged and a success toast shown, or a failure popup displayed. The setters
 * must run before the view is first created, because onCreateView reads the lists only on its
 * first inflate.
 */
package com.nortalor.wordrun.fragment_screens.google;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.ResponseObject;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.facebook.util.listeners.ChangeInUI;
import com.nortalor.wordrun.adapter.google.ShopAdapter;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.telsalix.structure.GetPrice;
import com.telsalix.structure.ShopData;
import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ShopScreen extends Fragment{
    /**
     * Returns null while the fragment is detached, which is why the UI and logging paths below
     * check it before casting to MainActivity.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

    /**
     * Kept across onCreateView calls, so a recreated view hierarchy reuses this layout and skips
     * all setup.
     */
    private View rootView;
    RecyclerView shopList;

    TextView remaining_time_txt;

    /**
     * Main list shown in the RecyclerView; prices are written into these objects in place when the
     * store replies.
     */
    ArrayList<ShopData> shopDatas;
    /**
     * Only the first element is ever shown or bought through the sale card.
     */
    ArrayList<ShopData> limitedShopDatas;
    ShopAdapter shopAdapter;

    //sale item
    ImageView saleImage;
    ConstraintLayout saleItemParent;
    TextView price;

    /**
     * Built in checkskuIdsHasPrice from both lists; successfulPurchase only handles purchases
     * whose sku is a key here, and it stays null if no main list was available.
     */
    HashMap<String, ShopData> shopDataWithSkuAskey;

    public ShopScreen() {
    }

    /**
     * MainActivity forwards billing results to whichever callback was last registered; both
     * outcomes clear it so later purchases elsewhere do not reach this fragment.
     */
    MainActivity.InAppPurchaseResponse inAppPurchaseResponse = new MainActivity.InAppPurchaseResponse() {
        @Override
        public void successFull(List<Purchase> purchases) {

            ((MainActivity)getLifecycleActivity()).setInAppCallback(null);

            // Each purchase is validated separately, with a loader started per purchase and
            // stopped when that purchase's server reply arrives.
            for (com.android.billingclient.api.Purchase purchase: purchases)
            {
                ((MainActivity)getLifecycleActivity()).startLoader(getString(R.string.please_wait), false);

                new GameServerInteraction(getLifecycleActivity()).checkForValidPurchase(new Callback() {

                    @Override
                    public void responseRecieved(String response) throws Exception {

                        ((MainActivity)getLifecycleActivity()).stopLoader();
                        // Gson returns null for an empty body, and that null case is handled below
                        // as a timeout.
                        ResponseObject responseObject = new Gson().fromJson(response, ResponseObject.class);

                        if (responseObject != null) {

                            // On 200 the server's totalGolds replaces the stored total; numbers in
                            // a Gson-parsed map arrive as Double, hence the cast. Only when
                            // totalGolds is present does the original purchase go on to
                            // successfulPurchase.
                            if (responseObject.getErrorCode() == 200) {

                                HashMap<String, Object> extra_params = responseObject.getExtra_params();

                                if (extra_params.containsKey("totalGolds")) {

                                    Storages_For_WordRun.setTotalGoldsInWordRun(((Double)extra_params.get("totalGolds")).intValue());
                                    if(getLifecycleActivity() != null) {
                                        ((MainActivity) getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun());
                                    }
                                    String verifyDataJson = new Gson().toJson(extra_params.get("purchase"));
                                    com.android.billingclient.api.Purchase verifyPurchase = new Gson().fromJson(verifyDataJson, com.android.billingclient.api.Purchase.class);
                                    successfulPurchase(purchase);
                                }
                            } else if (responseObject.getErrorCode() == 10001) {

                                // On 10001 the stored total is updated if given and the purchase
                                // is consumed so the item can be bought again, but no success
                                // toast or popup is shown; only a server event with the content
                                // text is logged.
                                HashMap<String, Object> extra_params = responseObject.getExtra_params();
                                if (extra_params.containsKey("totalGolds")) {
                                    Storages_For_WordRun.setTotalGoldsInWordRun(((Double) extra_params.get("totalGolds")).intValue());
                                }

                                String content = "";
                                if (extra_params != null && extra_params.containsKey("content")) {
                                    content = (String) extra_params.get("content");
                                }

                                String verifyDataJson = new Gson().toJson(extra_params.get("purchase"));
                                com.android.billingclient.api.Purchase verifyPurchase = new Gson().fromJson(verifyDataJson, com.android.billingclient.api.Purchase.class);

                                callConsumeAsync(purchase);
                                CommonUtils.loggingServerEvents(getLifecycleActivity(),"Purchased Exception","errorCode: "+responseObject.getErrorCode(),"error message: "+responseObject.getErrorMessage(), content, "");

                            } else {

                                // Any other code is logged with its message and content; 400 and
                                // 404 show the invalid-purchase popup, and every other code shows
                                // the server-error popup.
                                Activity activity = getLifecycleActivity();
                                if(activity != null){

                                    String content = "";
                                    HashMap<String, Object> rExtra_params = responseObject.getExtra_params();
                                    if (rExtra_params != null && rExtra_params.containsKey("content")) {
                                        content = (String) rExtra_params.get("content");
                                    }
                                    CommonUtils.loggingServerEvents(getLifecycleActivity(),"Purchased Exception","errorCode: "+responseObject.getErrorCode(),"error message: "+responseObject.getErrorMessage(), content, "");

                                    if(responseObject.getErrorCode() == 400 || responseObject.getErrorCode() == 404){

                                        ((MainActivity) activity).purchaseFailPopup(activity.getResources().getString(R.string.google_not_verified_invalid_purchase));
                                    }
                                    else {
                                        ((MainActivity) activity).purchaseFailPopup(activity.getResources().getString(R.string.purchase_fail_server_error));
                                    }
                                }
                            }
                        } else {
                            // A null reply is logged with error code 0 and shown as a timeout
                            // popup.
                            Activity activity = getLifecycleActivity();
                            if(activity != null) {

                                CommonUtils.loggingServerEvents(getLifecycleActivity(),"Purchased Exception","errorCode: "+0,"error message Timeout", "", "");
                                ((MainActivity) activity).purchaseFailPopup(activity.getResources().getString(R.string.purchase_fail_timeout));
                            }
                        }
                    }
                }, purchase);
            }
        }

        @Override
        public void fail(int code) {

            // sku is null if no purchase was started from this fragment yet, so the AppsFlyer
            // event is skipped then.
            if(sku != null)
                CommonUtils.logAppsFlyerEvent(sku, "Purchase Failed");

            // Maps the store's failure code to a toast text; any code other than 3 to 7 falls
            // through to the generic "Purchase Failed!" message.
            if(code == 3)
                showToast("Billing Unavailable");
            else if(code == 4)
                showToast("Item Unavailable");
            else if(code == 5)
                showToast("Developer Error");
            else if(code == 6)
                showToast("Purchase Failed!");
            else if(code == 7)
                showToast("Item already owned");
            else
                showToast("Purchase Failed!");


            // The callback is cleared after the toast so a later result is not routed here again.
            if(getLifecycleActivity()!= null)
                ((MainActivity)getLifecycleActivity()).setInAppCallback(null);
        }
    };

    /**
     * Last item passed to purchaseCoins, read by fail and successfulPurchase for AppsFlyer events;
     * it is not checked against the sku of the purchase being processed.
     */
    String sku;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Logged on every call, including the early return of the cached view.
        CommonUtils.logFirebaseScreenNameEvents(getLifecycleActivity(), "Shop Screen");

        // A second call returns the same view, so none of the setup below runs again.
        if(rootView != null)
            return  rootView;

        rootView = inflater.inflate(R.layout.shop_screeen, container, false);

        shopList = rootView.findViewById(R.id.shopList);
        remaining_time_txt = rootView.findViewById(R.id.remaining_time_txt);

        saleImage = rootView.findViewById(R.id.saleImage);
        price = rootView.findViewById(R.id.price);
        saleItemParent = rootView.findViewById(R.id.saleItemParent);

        // The sale card starts hidden and becomes visible only here or in the later price
        // callback, both times only when limited items exist.
        saleItemParent.setVisibility(View.GONE);

        if(limitedShopDatas != null && limitedShopDatas.size() > 0) {

            Glide.with(getLifecycleActivity()).load(limitedShopDatas.get(0).getLimitedShopImgUrl()).into(saleImage);
            price.setText(limitedShopDatas.get(0).getItemPrice());
            saleItemParent.setVisibility(View.VISIBLE);

            saleItemParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    purchaseCoins(limitedShopDatas.get(0).getSkuId());
                }
            });
        }

        if(getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).hideBannerAd();
        }

        // The list is read from the store helper only when setShopDatas supplied nothing and the
        // helper returns a non-empty list; which helper is used depends on the build type.
        if(CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {

            if(shopDatas == null && getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).amazon_bswShopSdkShopScreen != null) {

                ArrayList<ShopData> shopData = ((MainActivity) getLifecycleActivity()).amazon_bswShopSdkShopScreen.getShopData();
                if(shopData != null && shopData.size() > 0){
                    this.shopDatas = shopData;
                }
            }
        }else{

            if(shopDatas == null && getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).google_bswShopSdkShopScreen != null) {

                ArrayList<ShopData> shopData = ((MainActivity) getLifecycleActivity()).google_bswShopSdkShopScreen.getShopData();
                if(shopData != null && shopData.size() > 0){
                    this.shopDatas = shopData;
                }
            }
        }

        // Without a list there is no adapter, no price lookup and no sku map, so
        // successfulPurchase ignores every purchase.
        if(shopDatas != null) {

            shopAdapter = new ShopAdapter(this, shopDatas);
            shopList.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
            shopList.setAdapter(shopAdapter);

            shopDataWithSkuAskey = new HashMap<>();

            checkskuIdsHasPrice();
        }


        // Makes sure the server holds this player's word-run info before any purchase is verified.
        checkForStatsUpdatedForWordAlchemy();

        // The local back button clicks the activity's own back button, so the activity's
        // navigation handler does the work.
        RelativeLayout backButton = (RelativeLayout) rootView.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(getLifecycleActivity() != null){

                    RelativeLayout backButton = (RelativeLayout) getLifecycleActivity().findViewById(R.id.backButtonMainActivityParent);
                    if(backButton != null){

                        backButton.performClick();
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Covers three cases: a known player or guest already updated does nothing, a known but not
     * yet updated one is sent now, and with no id a guest is created first. After a successful
     * creation the condition is checked again before updating; a failed creation is ignored.
     */
    private void checkForStatsUpdatedForWordAlchemy() {

        if((Storage.getPlayerID() > 0 || Storage.getGuestID() > 0) && Storages_For_WordRun.isWordRunUserIdUpdated()){
            return;
        }
        else if((Storage.getPlayerID() > 0 || Storage.getGuestID() > 0) && !Storages_For_WordRun.isWordRunUserIdUpdated()){

            updatePlayerStats();
        }
        else{

            if(getLifecycleActivity() != null) {
                ((MainActivity)getLifecycleActivity()).createGuest(new ChangeInUI() {
                    @Override
                    public void onSucces() {

                        if((Storage.getPlayerID() > 0 || Storage.getGuestID() > 0) && !Storages_For_WordRun.isWordRunUserIdUpdated()){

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

    /**
     * The flag is set only when the reply's error code is 0, so a failed update is tried again the
     * next time the shop opens.
     */
    private void updatePlayerStats() {

        if(Storage.getPlayerID() > 0 || Storage.getGuestID() > 0){

            new GameServerInteraction(getLifecycleActivity()).updateWordRunPlayerInfo(new Callback() {
                @Override
                public void responseRecieved(String response) throws Exception {

                    ResponseObject responseObject = new Gson().fromJson(response, ResponseObject.class);
                    if(responseObject != null) {

                        if (responseObject.getErrorCode() == 0) {
                            Storages_For_WordRun.set_isWordRunUserIdUpdated(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Read only on the first onCreateView; calling it afterwards does not refresh the list.
     */
    public void setShopDatas(ArrayList<ShopData> shopDatas) {

        this.shopDatas = shopDatas;
    }

    /**
     * Same timing rule as setShopDatas; only the first element is displayed.
     */
    public void setLimitedShopDatas(ArrayList<ShopData> limitedShopDatas) {
        this.limitedShopDatas = limitedShopDatas;
    }

    /**
     * Fills skuIdList and the sku map from the main list, then asks the build's store helper for
     * prices, whose callback writes them into the main items. Limited items are then added to
     * both, and priceList is asked for every sku, but its callback updates only the limited items
     * and the sale card.
     */
    private void checkskuIdsHasPrice() {

        List<String> skuIdList = new ArrayList<String>();
        for (ShopData shopData: shopDatas) {
            skuIdList.add(shopData.getSkuId());
            shopDataWithSkuAskey.put(shopData.getSkuId(), shopData);
        }

        if(CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {

            if (((MainActivity) getLifecycleActivity()).amazon_bswShopSdkShopScreen != null && skuIdList.size() > 0) {

                ((MainActivity) getLifecycleActivity()).amazon_bswShopSdkShopScreen.getPrice(skuIdList, ((MainActivity) getLifecycleActivity()).mBillingManager, new GetPrice() {
                    @Override
                    public void responseRecieved(HashMap<String, String> resultObj) {

                        // A null or empty price map leaves the current prices and the list
                        // untouched.
                        if (resultObj != null && resultObj.size() > 0) {

                            /**
                             * set sku item price
                             */
                            for (ShopData shopData : shopDatas) {

                                if (resultObj.containsKey(shopData.getSkuId())) {

                                    shopData.setItemPrice(resultObj.get(shopData.getSkuId()));
                                }
                            }

                            // Prices were changed inside the existing objects, so the adapter must
                            // be told to rebind its rows.
                            shopAdapter.notifyDataSetChanged();
                        }
                    }
                }, "inapp");
            }
        }
        else{

            if (((MainActivity) getLifecycleActivity()).google_bswShopSdkShopScreen != null && skuIdList.size() > 0) {

                ((MainActivity) getLifecycleActivity()).google_bswShopSdkShopScreen.getPrice(skuIdList, ((MainActivity) getLifecycleActivity()).mBillingManager, new GetPrice() {
                    @Override
                    public void responseRecieved(HashMap<String, String> resultObj) {

                        // Same update as the other store branch: only items whose sku is a key in
                        // the result get a new price.
                        if (resultObj != null && resultObj.size() > 0) {

                            /**
                             * set sku item price
                             */
                            for (ShopData shopData : shopDatas) {

                                if (resultObj.containsKey(shopData.getSkuId())) {

                                    shopData.setItemPrice(resultObj.get(shopData.getSkuId()));
                                }
                            }

                            shopAdapter.notifyDataSetChanged();
                        }
                    }
                }, "inapp");
            }
        }

        // Adding limited skus to the map lets a sale-card purchase pass the check in
        // successfulPurchase.
        if(limitedShopDatas != null){
            for (ShopData shopData: limitedShopDatas) {
                skuIdList.add(shopData.getSkuId());
                shopDataWithSkuAskey.put(shopData.getSkuId(), shopData);
            }
        }

        if(getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).priceList != null) {
            if (skuIdList.size() > 0) {

                ((MainActivity) getLifecycleActivity()).priceList.getPrice(skuIdList, ((MainActivity) getLifecycleActivity()).mBillingManager, new GetPrice() {
                    @Override
                    public void responseRecieved(HashMap<String, String> resultObj) {
                        if (resultObj != null && resultObj.size() > 0) {

                            // The result may also hold main-list prices, but only limited items
                            // are updated from this response.
                            if (limitedShopDatas != null && limitedShopDatas.size() > 0) {
                                /**
                                 * set sku item price
                                 */
                                for (ShopData shopData : limitedShopDatas) {

                                    if (resultObj.containsKey(shopData.getSkuId())) {

                                        shopData.setItemPrice(resultObj.get(shopData.getSkuId()));
                                    }
                                }

                                // Redraws the sale card with the fetched price and binds its click
                                // again, so a card hidden until now appears once prices arrive.
                                if (limitedShopDatas != null && limitedShopDatas.size() > 0) {

                                    Glide.with(getLifecycleActivity()).load(limitedShopDatas.get(0).getLimitedShopImgUrl()).into(saleImage);
                                    price.setText(limitedShopDatas.get(0).getItemPrice());
                                    saleItemParent.setVisibility(View.VISIBLE);

                                    saleItemParent.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            purchaseCoins(limitedShopDatas.get(0).getSkuId());
                                        }
                                    });
                                }
                            }
                        }
                    }
                }, "inapp");
            }
        }
    }

    /**
     * Stores sku first so fail and successfulPurchase can log it. Billing must exist and be
     * supported; the ads-free sku goes to onClickRemoveAds without registering the callback. For
     * any other sku the callback is set before the purchase starts so the result reaches this
     * fragment.
     */
    public void purchaseCoins(String sku){
        this.sku = sku;
        if(((MainActivity)getLifecycleActivity()).mBillingManager != null && ((MainActivity)getLifecycleActivity()).isBillingSupported && sku != null)
        {
            CommonUtils.logFabricEventsAddToCart(sku);
            CommonUtils.logFabricEventsStartCheckout(sku);

            if(sku.equalsIgnoreCase("wordalchemy_ads_free")){

                ((MainActivity)getLifecycleActivity()).onClickRemoveAds();
            }
            else {
                if (getLifecycleActivity() != null) {
                    ((MainActivity) getLifecycleActivity()).setInAppCallback(inAppPurchaseResponse);
                    ((MainActivity) getLifecycleActivity()).purchaseCoins(sku);
                }
            }
        }
        else {
            // Shown whenever the billing manager is missing, billing is unsupported or sku is
            // null.
            showToast("In-App not Supported! Make sure you have updated version of Google Play");
        }
    }

    /**
     * Wraps the store purchase by its original JSON and signature; if that JSON cannot be parsed,
     * purchase stays null and nothing happens. For example, if the bought sku maps to an item of
     * quantity 500, the Facebook event reports 500 items and the success toast is formatted with
     * 500.
     */
    private void successfulPurchase(com.android.billingclient.api.Purchase billingPurchase)
    {
        com.telsalix.billing.Purchase purchase = null;
        try {
            purchase = new com.telsalix.billing.Purchase("inapp", billingPurchase.getOriginalJson(), billingPurchase.getSignature());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(shopDataWithSkuAskey != null && purchase != null && shopDataWithSkuAskey.containsKey(purchase.getSku())) {
            try
            {
                // Consumption is requested before any logging, so an exception later in this block
                // does not stop the consume call.
                callConsumeAsync(billingPurchase);

                if (purchase != null)
                {
                    if(sku != null)
                        CommonUtils.logAppsFlyerEvent(sku, "Purchase Success");

                    CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.g_purchased),
                            getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame()), getString(R.string.shop_screen), purchase.getSku(),getString(R.string.defaultVal));
                    CommonUtils.logFlurryEvent("purchase","skuId", purchase.getSku(), "value", ""+shopDataWithSkuAskey.get(purchase.getSku()).getQuantity());

                    FragmentActivity fragmentActivity = getLifecycleActivity();
                    if(fragmentActivity != null) {
                        Bundle params = new Bundle();
                        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, shopDataWithSkuAskey.get(purchase.getSku()).getQuantity());
                        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Gold");
                        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, purchase.getSku());

                        CommonUtils.facebookLogEvents(getContext(),((MainActivity)fragmentActivity).getAppEventsLogger(), AppEventsConstants.EVENT_NAME_PURCHASED, params);

                        CustomToast.coustomToast(fragmentActivity);
                        CustomToast.setMessages(getString(R.string.purchase_success, shopDataWithSkuAskey.get(purchase.getSku()).getQuantity()));
                        CustomToast.changeToastNotifyIcon(R.drawable.alchemy_toast_coin);
                    }
                }

                // Any successful gold purchase also removes ads and marks the player as a buyer.
                if(getLifecycleActivity() != null)
                    ((MainActivity)getLifecycleActivity()).removeAllAds();

                Storages_For_WordRun.setAlreadyABuyer(true);
                SoundHandler.playCoinsCollectSound();

                askForFacebookLogin();
            }
            catch (Exception e)
            {
                // An exception skips every remaining step of this block, such as the toast, sound
                // and login prompt, but the purchase was already sent for consumption.
                e.printStackTrace();
                Log.e("InApp", e.toString());
            }
        }
    }

    /**
     * With no Facebook token a login popup opens, with empty callbacks; with a token lacking the
     * email permission the email popup opens; otherwise nothing happens.
     */
    private void askForFacebookLogin() {

        ArrayList<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add("email");
        if(AccessToken.getCurrentAccessToken() == null) {

            ((MainActivity)getLifecycleActivity()).logInWithFaceBookWordRunPopup(new ChangeInUI() {
                @Override
                public void onSucces() {

                }

                @Override
                public void onFail() {

                }
            },"ss");
        }
        else if(!((MainActivity)getLifecycleActivity()).initFaceBook.hasPermission(AccessToken.getCurrentAccessToken(),permissionNeeds)){

            ((MainActivity)getLifecycleActivity()).askForEmailPopup(null);
        }
    }

    /**
     * Consuming lets the same item be bought again; when the billing manager is null the call is
     * silently skipped.
     */
    public void callConsumeAsync(com.android.billingclient.api.Purchase verifyPurchase)
    {
        if(((MainActivity)getLifecycleActivity()).mBillingManager != null)
            ((MainActivity)getLifecycleActivity()).mBillingManager.consumeAsync(verifyPurchase);
    }

    /**
     * Shows a long toast and does nothing while the fragment is detached.
     */
    public void showToast(String m)
    {
        if(getLifecycleActivity() != null)
            Toast.makeText(getLifecycleActivity(), m,Toast.LENGTH_LONG).show();
    }

    /**
     * Restores the banner hidden in onCreateView; this runs when the fragment is destroyed, not
     * when only its view is.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(getLifecycleActivity() != null) {
            ((MainActivity)getLifecycleActivity()).showBannerAd();
        }
    }

    /**
     * Appends " hrs" to the given text, so "12:30" shows as "12:30 hrs". Returns false while the
     * view has not been created, so the caller can tell nothing was shown.
     */
    public boolean setTime(String time) {
        if(remaining_time_txt !=null){
            remaining_time_txt.setText(time+" hrs");
            return true;
        }else
            return false;
    }
}
