/*
 * Runs the game's main activity: onCreate picks the store flavour, hides the system bars, sets up
 * or removes ads, builds the billing manager and one shop SDK per shop, sale or limited-sale
 * config, schedules the first daily notification on a fresh install and loads remote config on a
 * worker thread. Google purchases reported by the billing listener are checked with the game
 * server before coins are granted and the purchase consumed, or before a special stage pack is
 * unlocked. Remote config later pushes ad unit ids and shop config ids into those SDKs, while
 * onStart and onStop time play sessions for analytics.
 */
package com.nortalor.alchemy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.transition.Fade;
import android.util.Log;
import android.view.View;

import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.Purchase;
import com.nortalor.ads.AdsConfig;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.notification.SetAlarmTask;
import com.nortalor.alchemy.notification.SetPopUp;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.ResponseObject;
import com.nortalor.alchemy.utility.AnalyticsHandler;
import com.nortalor.alchemy.utility.AnalyticsHelper;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.MyConstants;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.rc.RemoteConfigPreference;
import com.nortalor.service.NotificationAlarmReceiver;
import com.nortalor.wordrun.BonusPackShopSDK;
import com.nortalor.wordrun.BonusPackShopSDKAmazon;
import com.nortalor.wordrun.OnFunction1;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.db_helper.WordRunDbHelper;
import com.nortalor.wordrun.fragment_screens.GameScreen_WordRun;
import com.nortalor.wordrun.helper.InAppPurchase;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.StageInfo;
import com.telsalix.BswShopSdk;
import com.telsalix.BswShopSdk_Amazon;
import com.telsalix.billing.BillingManager;
import com.telsalix.servicehandler.BswShopServerInteraction;
import com.telsalix.structure.GetPrice;
import com.telsalix.structure.ShopData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * The billing manager, the shop SDK instances, the price maps, isBillingSupported and
 * inAppPurchaseResponse are used here without being declared, so they are fields inherited from
 * MainActivity and shared with it.
 */
public class FullGameActivity extends MainActivity {

        /**
         * Wall-clock time of the latest onStart; onStop subtracts it from the current time to get
         * the session length that feeds both 30-minute play counters.
         */
        private long startTime = 0L;
        private long endTime = 0L;

        @Override
        public void onCreate(Bundle savedInstanceState) {

                super.onCreate(savedInstanceState);
                // Paired with AnalyticsHelper.clear() in onDestroy, so the helper lives exactly as
                // long as this activity.
                AnalyticsHelper.init(this);

                Log.e("ColdStart", "FullGameActivity->onCreate()");

                // Amazon builds compare the instance id saved in preferences with this device's
                // serial number, ignoring case. When a saved id exists and differs, it is reported
                // through updateS_No, and the serial is stored only when the server answers with
                // errorCode 0, so a failed or rejected call is repeated on the next launch. With
                // no saved id the check is skipped.
                if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
                        MyConstants.whichLink("Amazon");
                        if (Storage.getInstanceIdFromPrefrences() != null && !Storage.getInstanceIdFromPrefrences().equalsIgnoreCase(CommonUtils.getSerialNumber(FullGameActivity.this))) {
                                new GameServerInteraction(FullGameActivity.this).updateS_No(new Callback() {
                                        @Override
                                        public void responseRecieved(String response) throws Exception {
                                                // Gson returns null for an empty response, and any
                                                // non-zero errorCode also leaves the stored instance
                                                // id unchanged.
                                                ResponseObject object = new Gson().fromJson(response, ResponseObject.class);
                                                if (object != null && object.getErrorCode() == 0) {
                                                        Storage.setInstanceIdToPrefrences(CommonUtils.getSerialNumber(FullGameActivity.this));
                                                }
                                        }
                                }, Storage.getInstanceIdFromPrefrences());
                        }
                } else {
                        MyConstants.whichLink("Google");
                }
                // Immersive mode is applied before ads and billing are set up;
                // onWindowFocusChanged applies the same flags again whenever the window regains
                // focus.
                hideSystemUI();

                // Both store flavours make the same ad decision: a stored remove-ads flag skips ad
                // setup entirely. Only the billing setup differs, setupIAPOnCreate on Amazon and
                // initInApp otherwise, and either one runs before initOnCreate.
                if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
                        if (Storage.isRemoveAds())
                                removeAllAds();
                        else
                                initBsWAds();
                        setupIAPOnCreate();

                } else {
                        if (Storage.isRemoveAds())
                                removeAllAds();
                        else
                                initBsWAds();
                        initInApp();
                }
                overridePendingTransition(R.anim.slide_in_to_up, R.anim.slide_out_to_up);

                initOnCreate(savedInstanceState);
                // Only a first install marks the session as the first fresh one for the game
                // screen and schedules the one-shot daily notification alarm; every later launch
                // just clears the static flag.
                if (Storage.getIsFirstTimeInstall()) {
                        GameScreen_WordRun.isThisFirstFreshSession = true;
                        setAlarm(this);
                } else {
                        GameScreen_WordRun.isThisFirstFreshSession = false;
                }
                // The notification server's promo notification alarm and the day's promo popup.
                new SetAlarmTask().execute();
                new SetPopUp(this).execute();

                // The GCM id is sent again only when the install itself is registered, the id is
                // known and the registered flag is still false, so a launch where the flag is
                // already true sends nothing.
                if (Storage.getIsInstalledRegister()) {
                        if (Storage.getGcmIdRegistered() == false && Storage.getGcmId() != null)
                                callGcmService(Storage.getGcmId());
                }

                // Remote config setup runs on a separate thread so onCreate does not wait for it;
                // setDefaultConfig itself chains the fetch after the defaults have been applied.
                Runnable firebaseRunnable = new Runnable() {
                        public void run() {
                                FullGameActivity.this.setDefaultConfig();
                        }
                };
                Thread mythread3 = new Thread(firebaseRunnable);
                mythread3.start();
        }

        /**
         * Opens the system settings screen for drawing over other apps on API 23 and later, and
         * only when the permission is not yet granted; request code 20002 identifies the result.
         * On older versions nothing is requested.
         */
        public void checkDrawOverlayPermission() {
        /* check if we already  have permission to draw over other apps */
                if (Build.VERSION.SDK_INT >= 23) {
					if (!Settings.canDrawOverlays(this)) {
						/* if not construct intent to request permission */
						Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
								Uri.parse("package:" + getPackageName()));
						/* request permission via start activity for result */
						startActivityForResult(intent, 20002);
					}
				}
        }

        /**
         * Sets a 5000 ms fade as the window enter transition on Lollipop and later; earlier
         * versions keep the default transition.
         */
        private void setupWindowAnimations() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Fade fade = new Fade();
                        fade.setDuration(5000);
                        getWindow().setEnterTransition(fade);
                }
        }

        /**
         * Schedules one broadcast to NotificationAlarmReceiver with action send_daily_notification
         * at the configured hour, minute zero. If that hour is already reached today the alarm
         * moves to tomorrow: with hour 20, at 21:15 or 20:05 it fires tomorrow at 20:00, while at
         * 19:59 it fires today at 20:00. AlarmManager.set is one-shot and RTC does not wake a
         * sleeping device, so delivery can wait until the device is awake.
         */
        private void setAlarm(Context context) {
                AlarmManager alarmMgr;
                PendingIntent alarmIntent;

                alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(context, NotificationAlarmReceiver.class);
                intent.setAction("send_daily_notification");
                // With request code 0 and a fixed action, a later call with the same intent
                // matches this PendingIntent, and setting an alarm for a matching PendingIntent
                // replaces the earlier alarm instead of adding a second one.
                alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        /* Set the alarm to start at the configured daily notification hour */
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, Storages_For_WordRun.getTimeForDailyNotification(this));
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                // Only hours are compared, so the current minutes don't matter: when the current
                // hour equals the configured hour the alarm is pushed to the next day.
                if (Storages_For_WordRun.getTimeForDailyNotification(context) <= Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
                        cal.add(Calendar.DAY_OF_YEAR, 1);
                }
                alarmMgr.set(AlarmManager.RTC, cal.getTimeInMillis(), alarmIntent);

                Log.d("NOTIFICATION", "Calendar.getInstance().get(Calendar.HOUR_OF_DAY) " + Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                Log.d("NOTIFICATION", "cal.get(cal.HOUR_OF_DAY) " + cal.get(cal.HOUR_OF_DAY));
                Log.d("NOTIFICATION", "Set Alarm Fist Time" + Storages_For_WordRun.getTimeForDailyNotification(this));
        }

        /**
         * Builds the Google billing manager and one shop SDK per shop config name, then asks for
         * bonus pack prices. onCreate calls this only on non-Amazon builds; Amazon builds go
         * through setupIAPOnCreate, whose config names carry a wordalchemy_ prefix. The SDK fields
         * set here are read later by successfulPurchase, onStart, setShopConfigId and the billing
         * listener.
         */
        public void initInApp() {
                mBillingManager = new BillingManager(this, new UpdateListener(), getString(R.string.inapp_key_base64_encoded_public_key));


                // Every SDK instance gets the same app name plus its own config key; the keys
                // shop_config, sale_config and l_sale_1 to l_sale_15 are the same names
                // setShopConfigId uses to route remote config ids back to these instances.
                if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
                        amazon_bswShopSdkShopScreen = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "shop_config", null);

                        amazon_bswShopSdkSalePopup = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "sale_config", null);

                        amazon_limitedSalesPopup_1 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_1", null);

                        amazon_limitedSalesPopup_2 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_2", null);

                        amazon_limitedSalesPopup_3 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_3", null);

                        amazon_limitedSalesPopup_4 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_4", null);

                        amazon_limitedSalesPopup_5 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_5", null);

                        amazon_limitedSalesPopup_6 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_6", null);

                        amazon_limitedSalesPopup_7 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_7", null);

                        amazon_limitedSalesPopup_8 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_8", null);

                        amazon_limitedSalesPopup_9 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_9", null);

                        amazon_limitedSalesPopup_10 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_10", null);

                        amazon_limitedSalesPopup_11 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_11", null);

                        amazon_limitedSalesPopup_12 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_12", null);

                        amazon_limitedSalesPopup_13 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_13", null);

                        amazon_limitedSalesPopup_14 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_14", null);

                        amazon_limitedSalesPopup_15 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_15", null);

                } else {
                        // The shop server URL is changed before any BswShopSdk instance is
                        // constructed in this branch.
                        BswShopServerInteraction.changeUrl("https://shop-service.example:8443/BswShopSdkService/BswShopServlet");
                        google_bswShopSdkShopScreen = new BswShopSdk(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "shop_config", null);
                        google_bswShopSdkSalePopup = new BswShopSdk(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "sale_config", null);

                        google_limitedSalesPopup_1 = new BswShopSdk(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_1", null);

                        google_limitedSalesPopup_2 = new BswShopSdk(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_2", null);

                        google_limitedSalesPopup_3 = new BswShopSdk(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_3", null);
                        google_limitedSalesPopup_4 = new BswShopSdk(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_4", null);

                        google_limitedSalesPopup_5 = new BswShopSdk(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_5", null);

                        google_limitedSalesPopup_6 = new BswShopSdk(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_6", null);

                        google_limitedSalesPopup_7 = new BswShopSdk(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_7", null);

                        google_limitedSalesPopup_8 = new BswShopSdk(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_8", null);

                        google_limitedSalesPopup_9 = new BswShopSdk(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_9", null);

                        google_limitedSalesPopup_10 = new BswShopSdk(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_10", null);

                        google_limitedSalesPopup_11 = new BswShopSdk(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_11", null);

                        google_limitedSalesPopup_12 = new BswShopSdk(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_12", null);

                        google_limitedSalesPopup_13 = new BswShopSdk(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_13", null);

                        google_limitedSalesPopup_14 = new BswShopSdk(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_14", null);

                        google_limitedSalesPopup_15 = new BswShopSdk(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "l_sale_15", null);

                }

                // The bonus pack SDK is handed the billing manager created at the top of this
                // method, so it must be built after that manager.
                bonusPackShopSDK = new BonusPackShopSDK(FullGameActivity.this, mBillingManager);

                // Special stage SKUs are read only once the stage data has been written to the
                // database; before that no price request is made and bonusPackPriceList keeps
                // whatever it already held. When prices arrive, the callback replaces the whole
                // map with the returned one rather than merging.
                if (Storages_For_WordRun.getSucessfullyWriteDataInDB()) {

                        ArrayList<String> productIdsList = new ArrayList<>();
                        for (StageInfo allSpecialStageInfo : AllStageInfo.getInstance().getAllSpecialStageInfos()) {
                                productIdsList.add(allSpecialStageInfo.sku);

                        }
                        if (bonusPackShopSDK != null) {
                                bonusPackShopSDK.getPrice(productIdsList, new GetPrice() {
                                        @Override
                                        public void responseRecieved(HashMap<String, String> priceList) {

                                                bonusPackPriceList = priceList;
                                        }
                                });
                        }
                }
                checkDateTime();
        }


        /**
         * Amazon setup: a BillingManager is still created, then the shop SDKs with
         * wordalchemy_-prefixed config names, the bonus pack SKU holder and the Appstore
         * purchasing listener. Product data for these SKUs is requested later in onStart, and
         * onInAppPriceUpdated is handed to InAppPurchase as its price-list listener so bonus pack
         * prices can be copied over.
         */
        private void setupIAPOnCreate() {
                mBillingManager = new BillingManager(this, new UpdateListener(), getString(R.string.inapp_key_base64_encoded_public_key));

                amazon_bswShopSdkShopScreen = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "wordalchemy_shop_config", null);

                amazon_bswShopSdkSalePopup = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "wordalchemy_sale_config", null);

                amazon_limitedSalesPopup_1 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "wordalchemy_l_sale_1", null);

                amazon_limitedSalesPopup_2 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "wordalchemy_l_sale_2", null);

                amazon_limitedSalesPopup_3 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "wordalchemy_l_sale_3", null);

                amazon_limitedSalesPopup_4 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "wordalchemy_l_sale_4", null);

                amazon_limitedSalesPopup_5 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "wordalchemy_l_sale_5", null);

                amazon_limitedSalesPopup_6 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "wordalchemy_l_sale_6", null);

                amazon_limitedSalesPopup_7 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "wordalchemy_l_sale_7", null);

                amazon_limitedSalesPopup_8 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "wordalchemy_l_sale_8", null);

                amazon_limitedSalesPopup_9 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "wordalchemy_l_sale_9", null);

                amazon_limitedSalesPopup_10 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "wordalchemy_l_sale_10", null);

                amazon_limitedSalesPopup_11 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "wordalchemy_l_sale_11", null);

                amazon_limitedSalesPopup_12 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "wordalchemy_l_sale_12", null);

                amazon_limitedSalesPopup_13 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "wordalchemy_l_sale_13", null);

                amazon_limitedSalesPopup_14 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "wordalchemy_l_sale_14", null);

                amazon_limitedSalesPopup_15 = new BswShopSdk_Amazon(FullGameActivity.this, getString(R.string.shop_sdk_app_name), "wordalchemy_l_sale_15", null);


                // Without written stage data bonusPackShopSDKAmazon stays unset, and both onStart
                // and onInAppPriceUpdated skip bonus packs while it is null.
                if (Storages_For_WordRun.getSucessfullyWriteDataInDB()) {

                        ArrayList<String> productIdsList = new ArrayList<>();
                        for (StageInfo allSpecialStageInfo : AllStageInfo.getInstance().getAllSpecialStageInfos()) {
                                productIdsList.add(allSpecialStageInfo.sku);
                        }
                        bonusPackShopSDKAmazon = new BonusPackShopSDKAmazon(productIdsList);
                }
                InAppPurchase inAppPurchaseInstance = new InAppPurchase(FullGameActivity.this);
                // The purchasing listener is registered with the application context rather than
                // the activity.
                PurchasingService.registerListener(this.getApplicationContext(), inAppPurchaseInstance);
                inAppPurchaseInstance.setOnPriceListUpdatedListener(onInAppPriceUpdated);
                Log.d("IAP", "SDK_VERSION:" + PurchasingService.SDK_VERSION);
                // With reset false the Appstore returns only purchase updates since the previous
                // request, not the full purchase history.
                PurchasingService.getPurchaseUpdates(false);
                checkDateTime();
        }

        /**
         * Verifies a Google purchase with the game server while a blocking loader is shown; the
         * loader is stopped first in the callback, whatever the outcome. By errorCode: 200 with
         * totalGolds stores the server's gold total and runs successfulPurchase, which consumes
         * and shows the success toast; 10001 stores gold if given, consumes without a toast and
         * logs a purchase exception; 400 or 404 shows the invalid-purchase popup; any other code
         * the server-error popup; an unparseable response the timeout popup.
         */
        private void checkInAppStatus(final Purchase purchase) {
                startLoader(getString(com.nortalor.word.alchemy.R.string.please_wait), false);
                new GameServerInteraction(FullGameActivity.this).checkForValidPurchase(new Callback() {
                        @Override
                        public void responseRecieved(String response) throws Exception {
                                stopLoader();
                                ResponseObject object = new Gson().fromJson(response, ResponseObject.class);
                                if (object != null) {
                                        // A 200 answer without totalGolds ends here: the purchase
                                        // is neither consumed nor reported to the player.
                                        if (object.getErrorCode() == 200) {
                                                HashMap<String, Object> extra_params = object.getExtra_params();
                                                if (extra_params.containsKey("totalGolds")) {


                                                        // Gson maps JSON numbers inside a HashMap of Object
                                                        // values to Double, hence the unboxing to double
                                                        // before narrowing to int: 1250.0 becomes 1250. The
                                                        // server's total replaces the local gold count
                                                        // instead of being added to it.
                                                        Storages_For_WordRun.setTotalGoldsInWordRun((int) (double) extra_params.get("totalGolds"));
                                                        String json = new Gson().toJson(extra_params.get("purchase"));
                                                        Purchase serverPurchase = new Gson().fromJson(json, Purchase.class);

                                                        successfulPurchase(purchase);

                                                }
                                        } else if (object.getErrorCode() == 10001) {
                                                HashMap<String, Object> extra_params = object.getExtra_params();
                                                if (extra_params.containsKey("totalGolds")) {

                                                        Storages_For_WordRun.setTotalGoldsInWordRun((int) (double) extra_params.get("totalGolds"));
                                                }

                                                String purchaseContent = "";
                                                if (extra_params != null && extra_params.containsKey("content"))
                                                        purchaseContent = (String) extra_params.get("content");


                                                String json = new Gson().toJson(extra_params.get("purchase"));
                                                Purchase serverPurchase = new Gson().fromJson(json, Purchase.class);
                                                // For 10001 the purchase is still consumed, so the
                                                // store no longer lists it as owned, but the player
                                                // only gets whatever gold total the server sent.
                                                callConsumeAsync(purchase);

                                                CommonUtils.loggingServerEvents(FullGameActivity.this, "Purchased Exception", "errorCode: " + object.getErrorCode(), "error message: " + object.getErrorMessage(), purchaseContent, "");


                                        } else {


                                                HashMap<String, Object> extra_params = object.getExtra_params();
                                                String purchaseInfo = "";
                                                if (extra_params != null && extra_params.containsKey("content"))
                                                        purchaseInfo = (String) extra_params.get("content");

                                                CommonUtils.loggingServerEvents(FullGameActivity.this, "Purchased Exception", "errorCode " + object.getErrorCode(), "error message " + object.getErrorMessage(), purchaseInfo, "");

                                                // 400 and 404 get the message for a purchase the
                                                // store could not verify; every other code that is
                                                // neither 200 nor 10001 gets the generic server
                                                // error text.
                                                if (object.getErrorCode() == 400 || object.getErrorCode() == 404)
                                                        FullGameActivity.this.purchaseFailPopup(FullGameActivity.this.getResources().getString(com.nortalor.word.alchemy.R.string.google_not_verified_invalid_purchase));
                                                else
                                                        FullGameActivity.this.purchaseFailPopup(FullGameActivity.this.getResources().getString(com.nortalor.word.alchemy.R.string.purchase_fail_server_error));


                                        }

                                } else {

                                        // A null ResponseObject is treated as a timeout and logged
                                        // with errorCode 0 and no purchase content.
                                        CommonUtils.loggingServerEvents(FullGameActivity.this, "Purchased Exception", "errorCode 0", "error message Timeout", "", "");

                                        FullGameActivity.this.purchaseFailPopup(FullGameActivity.this.getResources().getString(com.nortalor.word.alchemy.R.string.purchase_fail_timeout));

                                }

                        }
                }, purchase);
        }

        /**
         * Grants a Google purchase locally after server verification. The shop SDK's own Purchase
         * is rebuilt from the original JSON and signature to read the SKU; a non-null SKU removes
         * ads. Then it looks up how many coins the SKU gives, consumes the purchase, marks the
         * player as a buyer, logs the event and shows a toast with that count. The gold itself was
         * already set from the server total in checkInAppStatus.
         */
        private void successfulPurchase(com.android.billingclient.api.Purchase purchase) {

                com.telsalix.billing.Purchase purchaseObject = null;
                try {
                        purchaseObject = new com.telsalix.billing.Purchase("inapp", purchase.getOriginalJson(), purchase.getSignature());
                } catch (JSONException e) {
                        e.printStackTrace();
                }
                String sku = purchaseObject.getSku();
                if (sku != null) {
                        CommonUtils.logAppsFlyerEvent(sku, "Purchase Success");

                        if (getApplicationContext() != null)
                                removeAllAds();
                }

                // -1 means not found yet; the lookup tries the shop screen, then the sale popup,
                // then the running limited sale, and each later source is searched only while the
                // count is still negative. Within one list there is no break, so the last matching
                // entry wins. Example: a SKU missing from the shop screen but listed in the sale
                // popup with quantity 500 yields 500, and the limited sale is not searched. Only
                // the google_ SDKs are consulted; a SKU found nowhere keeps -1.
                int totalCoins = -1;

                if (google_bswShopSdkShopScreen != null && google_bswShopSdkShopScreen.getShopData() != null) {
                        for (int i = 0; i < google_bswShopSdkShopScreen.getShopData().size(); i++) {
                                if (google_bswShopSdkShopScreen.getShopData().get(i).getSkuId().equalsIgnoreCase(purchaseObject.getSku()))
                                        totalCoins = google_bswShopSdkShopScreen.getShopData().get(i).getQuantity();
                        }
                }

                if (google_bswShopSdkSalePopup != null && google_bswShopSdkSalePopup.getShopData() != null) {
                        if (totalCoins < 0) {
                                for (int i = 0; i < google_bswShopSdkSalePopup.getShopData().size(); i++) {
                                        if (google_bswShopSdkSalePopup.getShopData().get(i).getSkuId().equalsIgnoreCase(purchaseObject.getSku()))
                                                totalCoins = google_bswShopSdkSalePopup.getShopData().get(i).getQuantity();
                                }
                        }
                }
                // A purchase from the current limited sale also hides its countdown and stops the
                // running sale, once for each matching entry.
                ArrayList<ShopData> currentLimitedDataList = getShopDataForCurrentLimitedSale();

                if (currentLimitedDataList != null) {
                        if (totalCoins < 0) {
                                for (int i = 0; i < currentLimitedDataList.size(); i++) {
                                        if (currentLimitedDataList.get(i).getSkuId().equalsIgnoreCase(purchaseObject.getSku())) {
                                                totalCoins = currentLimitedDataList.get(i).getQuantity();
                                                hideLimitedSaleTime();
                                                stopCurrentRunningSale();
                                        }
                                }
                        }
                }

                if (purchase != null) {

                        // Consumption starts only after the coin lookup; its outcome arrives in
                        // UpdateListener.onConsumeFinished.
                        callConsumeAsync(purchase);
                     Storages_For_WordRun.setAlreadyABuyer(true);
                        CommonUtils.loggingServerEvents(this, getString(com.nortalor.word.alchemy.R.string.g_purchased), getString(com.nortalor.word.alchemy.R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame()), getString(com.nortalor.word.alchemy.R.string.defaultVal), purchaseObject.getSku(), getString(com.nortalor.word.alchemy.R.string.defaultVal));



                        CustomToast.coustomToast(this);
                        // The purchase_success format string is filled with totalCoins, so a SKU
                        // found in no shop list shows -1.
                        CustomToast.setMessages(getString(com.nortalor.word.alchemy.R.string.purchase_success, totalCoins));

                }
        }

        /**
         * Does the Amazon user-data refresh and the daily reset of the dayplay30 tracking that
         * onStop fills in.
         */
        @Override
        protected void onResume() {
                super.onResume();

                Log.e("ColdStart", "FullGameActivity->onResume()");


                if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
                        PurchasingService.getUserData();
                }

                long timeMillis = System.currentTimeMillis();
                // A stored 0 means no logging day has been saved yet; setting it to now makes the
                // first difference 0, so no reset happens on that first resume.
                if (Storage.getLastLoggingDay() == 0)
                        Storage.setLastLoggingDay(timeMillis);

                long timeDifference = timeMillis - Storage.getLastLoggingDay();

                // The reset counts elapsed 24-hour periods, not calendar days. Example: a logging
                // time 30 hours ago gives toDays 1, so the daily play time and the dayplay30 flag
                // are cleared and the clock restarts now; 23 hours ago gives 0 and nothing
                // changes.
                long daysFromTimeDiff = TimeUnit.MILLISECONDS.toDays(timeDifference);

                if (daysFromTimeDiff >= 1) {

                        Storage.setLastLoggingDay(timeMillis);
                        Storage.setTimeDayPlay30(0L);
                        Storage.setDayPlay30(false);
                }

        }

        /**
         * On Amazon, product data is requested only while InAppPurchase.skuPrice is still empty.
         * SKUs from the shop screen, the sale popup, all fifteen limited-sale SDKs and the bonus
         * packs are collected into a HashSet, so a SKU shared by several configs is requested
         * once. SDKs whose shop data is still null add nothing, and an empty set sends no request.
         * startTime is recorded on every build for onStop.
         */
        @Override
        public void onStart() {
                super.onStart();


                if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {

                        Set<String> productSkus = new HashSet<String>();
                        if (InAppPurchase.skuPrice.size() <= 0) {

                                if (amazon_bswShopSdkShopScreen != null && amazon_bswShopSdkShopScreen.getShopData() != null) {
                                        for (int i = 0; i < amazon_bswShopSdkShopScreen.getShopData().size(); i++) {
                                                productSkus.add(amazon_bswShopSdkShopScreen.getShopData().get(i).getSkuId());
                                        }
                                }

                                if (amazon_bswShopSdkSalePopup != null && amazon_bswShopSdkSalePopup.getShopData() != null) {
                                        for (int i = 0; i < amazon_bswShopSdkSalePopup.getShopData().size(); i++) {
                                                productSkus.add(amazon_bswShopSdkSalePopup.getShopData().get(i).getSkuId());
                                        }
                                }

                                if (amazon_limitedSalesPopup_1 != null && amazon_limitedSalesPopup_1.getShopData() != null) {
                                        for (int i = 0; i < amazon_limitedSalesPopup_1.getShopData().size(); i++) {
                                                productSkus.add(amazon_limitedSalesPopup_1.getShopData().get(i).getSkuId());
                                        }
                                }
                                if (amazon_limitedSalesPopup_2 != null && amazon_limitedSalesPopup_2.getShopData() != null) {
                                        for (int i = 0; i < amazon_limitedSalesPopup_2.getShopData().size(); i++) {
                                                productSkus.add(amazon_limitedSalesPopup_2.getShopData().get(i).getSkuId());
                                        }
                                }
                                if (amazon_limitedSalesPopup_3 != null && amazon_limitedSalesPopup_3.getShopData() != null) {
                                        for (int i = 0; i < amazon_limitedSalesPopup_3.getShopData().size(); i++) {
                                                productSkus.add(amazon_limitedSalesPopup_3.getShopData().get(i).getSkuId());
                                        }
                                }
                                if (amazon_limitedSalesPopup_4 != null && amazon_limitedSalesPopup_4.getShopData() != null) {
                                        for (int i = 0; i < amazon_limitedSalesPopup_4.getShopData().size(); i++) {
                                                productSkus.add(amazon_limitedSalesPopup_4.getShopData().get(i).getSkuId());
                                        }
                                }
                                if (amazon_limitedSalesPopup_5 != null && amazon_limitedSalesPopup_5.getShopData() != null) {
                                        for (int i = 0; i < amazon_limitedSalesPopup_5.getShopData().size(); i++) {
                                                productSkus.add(amazon_limitedSalesPopup_5.getShopData().get(i).getSkuId());
                                        }
                                }
                                if (amazon_limitedSalesPopup_6 != null && amazon_limitedSalesPopup_6.getShopData() != null) {
                                        for (int i = 0; i < amazon_limitedSalesPopup_6.getShopData().size(); i++) {
                                                productSkus.add(amazon_limitedSalesPopup_6.getShopData().get(i).getSkuId());
                                        }
                                }
                                if (amazon_limitedSalesPopup_7 != null && amazon_limitedSalesPopup_7.getShopData() != null) {
                                        for (int i = 0; i < amazon_limitedSalesPopup_7.getShopData().size(); i++) {
                                                productSkus.add(amazon_limitedSalesPopup_7.getShopData().get(i).getSkuId());
                                        }
                                }
                                if (amazon_limitedSalesPopup_8 != null && amazon_limitedSalesPopup_8.getShopData() != null) {
                                        for (int i = 0; i < amazon_limitedSalesPopup_8.getShopData().size(); i++) {
                                                productSkus.add(amazon_limitedSalesPopup_8.getShopData().get(i).getSkuId());
                                        }
                                }
                                if (amazon_limitedSalesPopup_9 != null && amazon_limitedSalesPopup_9.getShopData() != null) {
                                        for (int i = 0; i < amazon_limitedSalesPopup_9.getShopData().size(); i++) {
                                                productSkus.add(amazon_limitedSalesPopup_9.getShopData().get(i).getSkuId());
                                        }
                                }
                                if (amazon_limitedSalesPopup_10 != null && amazon_limitedSalesPopup_10.getShopData() != null) {
                                        for (int i = 0; i < amazon_limitedSalesPopup_10.getShopData().size(); i++) {
                                                productSkus.add(amazon_limitedSalesPopup_10.getShopData().get(i).getSkuId());
                                        }
                                }
                                if (amazon_limitedSalesPopup_11 != null && amazon_limitedSalesPopup_11.getShopData() != null) {
                                        for (int i = 0; i < amazon_limitedSalesPopup_11.getShopData().size(); i++) {
                                                productSkus.add(amazon_limitedSalesPopup_11.getShopData().get(i).getSkuId());
                                        }
                                }
                                if (amazon_limitedSalesPopup_12 != null && amazon_limitedSalesPopup_12.getShopData() != null) {
                                        for (int i = 0; i < amazon_limitedSalesPopup_12.getShopData().size(); i++) {
                                                productSkus.add(amazon_limitedSalesPopup_12.getShopData().get(i).getSkuId());
                                        }
                                }
                                if (amazon_limitedSalesPopup_13 != null && amazon_limitedSalesPopup_13.getShopData() != null) {
                                        for (int i = 0; i < amazon_limitedSalesPopup_13.getShopData().size(); i++) {
                                                productSkus.add(amazon_limitedSalesPopup_13.getShopData().get(i).getSkuId());
                                        }
                                }
                                if (amazon_limitedSalesPopup_14 != null && amazon_limitedSalesPopup_14.getShopData() != null) {
                                        for (int i = 0; i < amazon_limitedSalesPopup_14.getShopData().size(); i++) {
                                                productSkus.add(amazon_limitedSalesPopup_14.getShopData().get(i).getSkuId());
                                        }
                                }
                                if (amazon_limitedSalesPopup_15 != null && amazon_limitedSalesPopup_15.getShopData() != null) {
                                        for (int i = 0; i < amazon_limitedSalesPopup_15.getShopData().size(); i++) {
                                                productSkus.add(amazon_limitedSalesPopup_15.getShopData().get(i).getSkuId());
                                        }
                                }
                                if (bonusPackShopSDKAmazon != null) {
                                        Set<String> bonusPack = bonusPackShopSDKAmazon.getSkuIds();
                                        if (bonusPack != null && !bonusPack.isEmpty())
                                                productSkus.addAll(bonusPack);

                                }

                        }
                        if (productSkus.size() > 0)
                                PurchasingService.getProductData(productSkus);


                }
                startTime = System.currentTimeMillis();

        }

        /**
         * Consumes a Google purchase through the billing manager so the item can be bought again.
         * The purchase is logged before the billing manager is checked, so it must not be null;
         * with no billing manager the call only logs.
         */
        public void callConsumeAsync(com.android.billingclient.api.Purchase purchase) {
                Log.e("ConsumeItem", purchase.toString());
                if (mBillingManager != null)
                        mBillingManager.consumeAsync(purchase);
        }

        /**
         * Adds this session's length, now minus the startTime set in onStart, to two counters. The
         * daily counter runs only while the dayplay30 flag is false; at 30 whole minutes it logs
         * dayplay30, resets to 0 and sets the flag, which onResume clears after a day. Example: 22
         * stored minutes plus a 9-minute session gives 31, so the event fires. The lifetime
         * counter works the same way, but this class only ever sets its flag to true.
         */
        @Override
        public void onStop() {
                super.onStop();


                long currentTime = System.currentTimeMillis();
                long diffTime = currentTime - startTime;
                if (!Storage.getDayPlay30()) {
                        long timeDifference = Storage.getTimeDayPlay30() + diffTime;
                        Storage.setTimeDayPlay30(timeDifference);
                        // toMinutes truncates, so 29 minutes 59 seconds counts as 29 and the event
                        // waits for a later stop.
                        long minuteFromTimeDiff = TimeUnit.MILLISECONDS.toMinutes(timeDifference);
                        if (minuteFromTimeDiff >= 30) {
                                AnalyticsHandler.logAllEvents("dayplay30", "", "");
                                Storage.setTimeDayPlay30(0L);
                                Storage.setDayPlay30(true);
                        }
                }

                if (!Storage.getLifeTimePlay30()) {
                        // diffTime is reused: from here on it holds the lifetime total, not the
                        // session length.
                        diffTime = Storage.getTimeLifeTimePlay30() + diffTime;
                        Storage.setTimeLifeTimePlay30(diffTime);
                        long timeDifference = diffTime;
                        long minuteFromTimeDiff = TimeUnit.MILLISECONDS.toMinutes(timeDifference);
                        if (minuteFromTimeDiff >= 30) {
                                AnalyticsHandler.logAllEvents("lifetimeplay30", "", "");
                                Storage.setTimeLifeTimePlay30(0L);
                                Storage.setLifeTimePlay30(true);
                        }
                }

        }

        /**
         * Hides the status and navigation bars with sticky immersive flags on API 19 and later,
         * and uses the plain value 8 on older versions. The listener puts the same flags back
         * whenever a visibility change reports the fullscreen bit cleared; the value is copied to
         * a final local so the anonymous listener can capture it.
         */
        private void hideSystemUI() {
                int uiOptions;

                if (Build.VERSION.SDK_INT >= 19) {

                        uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

			} else
				uiOptions = 8;

                getWindow().getDecorView().setSystemUiVisibility(uiOptions);

                final int finalOptions = uiOptions;

                final View decorView = getWindow().getDecorView();
                decorView.setOnSystemUiVisibilityChangeListener
                        (new View.OnSystemUiVisibilityChangeListener() {
                                @Override
                                public void onSystemUiVisibilityChange(int visibility) {
                                        // Re-apply the flags once the system bars are shown again.
                                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                                decorView.setSystemUiVisibility(finalOptions);

                                        }
                                }
                        });
        }

        /**
         * Recomputes the same flags as hideSystemUI and applies them only when the window gains
         * focus; losing focus leaves the bars as they are, so returning to the window restores
         * immersive mode.
         */
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);

                int uiOptions;

                if (Build.VERSION.SDK_INT >= 19) {

                        uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

			} else
				uiOptions = 8;

                if (hasFocus)
                        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                AnalyticsHelper.clear();
        }


     /* =============================== WordRun Game Logic ================================== */

        private void afterPurchaseSuccessNew(final Purchase purchaseObject, final int stageNo) {
                // Server check for a special stage pack purchase, with no loader shown. Only a 200
                // answer that carries totalGolds unlocks the stage through successfulPurchaseNew;
                // unlike checkInAppStatus, the gold total is not stored and the purchase is not
                // consumed here. 10001 ends without a popup or log, other codes log and show the
                // invalid or server-error popup, and an unparseable response shows the timeout
                // popup.
                new GameServerInteraction(FullGameActivity.this).checkForValidPurchase(new Callback() {
                        @Override
                        public void responseRecieved(String response) throws Exception {
                                ResponseObject object = new Gson().fromJson(response, ResponseObject.class);
                                if (object != null) {
                                        if (object.getErrorCode() == 200) {
                                                HashMap<String, Object> extra_params = object.getExtra_params();
                                                if (extra_params.containsKey("totalGolds")) {

                                                        String json = new Gson().toJson(extra_params.get("purchase"));
                                                        Purchase serverPurchase = new Gson().fromJson(json, Purchase.class);

                                                        successfulPurchaseNew(purchaseObject, stageNo);

                                                }
                                        } else if (object.getErrorCode() == 10001) {
                                                HashMap<String, Object> extra_params = object.getExtra_params();
                                                String purchaseContent = "";
                                                if (extra_params != null && extra_params.containsKey("content"))
                                                        purchaseContent = (String) extra_params.get("content");

                                        } else {
                                                Activity curActivity = FullGameActivity.this;

                                                if (curActivity != null) {
                                                        HashMap<String, Object> extra_params = object.getExtra_params();
                                                        String purchaseInfo = "";
                                                        if (extra_params != null && extra_params.containsKey("content"))
                                                                purchaseInfo = (String) extra_params.get("content");

                                                        CommonUtils.loggingServerEvents(curActivity, "Purchased Exception", "errorCode: " + object.getErrorCode(), "error message: " + object.getErrorMessage(), purchaseInfo, "");

                                                        // Same split as checkInAppStatus: 400 or 404 mean
                                                        // the store could not verify the purchase, any other
                                                        // code is shown as a server error.
                                                        if (object.getErrorCode() == 400 || object.getErrorCode() == 404)
                                                                ((MainActivity) curActivity).purchaseFailPopup(FullGameActivity.this.getResources().getString(com.nortalor.word.alchemy.R.string.google_not_verified_invalid_purchase));
                                                        else
                                                                ((MainActivity) curActivity).purchaseFailPopup(FullGameActivity.this.getResources().getString(com.nortalor.word.alchemy.R.string.purchase_fail_server_error));

                                                }
                                        }
                                } else {
                                        Activity curActivity = FullGameActivity.this;

                                        if (curActivity != null) {
                                                CommonUtils.loggingServerEvents(curActivity, "Purchased Exception", "errorCode: 0", "error message Timeout", "", "");

                                                ((MainActivity) curActivity).purchaseFailPopup(FullGameActivity.this.getResources().getString(com.nortalor.word.alchemy.R.string.purchase_fail_timeout));

                                        }
                                }


                        }
                }, purchaseObject);
        }

        /**
         * Unlocks a special stage pack after verification: logs the purchase with the shop_screen
         * source, writes unlocked value 1 for stageNo into the special stage table, then tells the
         * server which SKU was bought and ignores its reply. All steps share one try block, so a
         * failing log, database write or request is printed and logged instead of crashing, and
         * the steps after it are skipped. A null purchase does nothing.
         */
        private void successfulPurchaseNew(Purchase hashMapPurchase, int stageNo) {

                if (hashMapPurchase != null) {
                        try {


                                String sku = hashMapPurchase.getSku();
                                if (sku != null) {
                                        CommonUtils.logAppsFlyerEvent(sku, "Purchase Success");
                                }


                                CommonUtils.loggingServerEvents(this, getString(com.nortalor.word.alchemy.R.string.g_purchased), getString(com.nortalor.word.alchemy.R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame()), this.getString(com.nortalor.word.alchemy.R.string.shop_screen), hashMapPurchase.getSku(), getString(com.nortalor.word.alchemy.R.string.defaultVal));
                                WordRunDbHelper.getInstance(this).insertPackUnlockedDataIntoSpecialStageInfoTable(stageNo, 1);
                                new GameServerInteraction(FullGameActivity.this).updateSpecialPackIAP(new Callback() {
                                        @Override
                                        public void responseRecieved(String s) throws Exception {
                                        }
                                }, sku);
                        } catch (Exception e) {

                                e.printStackTrace();
                                Log.e("InApp", e.toString());

                        }
                }
        }


        // ============= Firebase Remote Config ================================

        private FirebaseRemoteConfig mFirebaseRemoteConfig;

        /**
         * Returns the shared Remote Config instance, creating it and applying its settings on
         * first use. The minimum fetch interval of 3600 seconds means a fetch within an hour of
         * the last successful one is served from the cache. If getApplicationContext() is null or
         * getInstance throws, the field keeps its previous value, possibly null, and both callers
         * check for null.
         */
        private FirebaseRemoteConfig getRemoteCof() {

                if (getApplicationContext() != null) {
                        try {
                                if (this.mFirebaseRemoteConfig == null) {
                                        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                                        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                                                .setMinimumFetchIntervalInSeconds(3600)
                                                .build();
                                        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtils.recordException(e);

                        }
                }
                return mFirebaseRemoteConfig;
        }

        /**
         * The defaults are the app's R.xml.remote_config_defaults (ad unit ids and shop config ids,
         * as the shop SDK's own remote config also sets them). The fetch starts only after the
         * defaults have been applied.
         */
        private void setDefaultConfig() {

                // The completion listener is registered with the activity, so the Task API removes
                // it when the activity stops; if the activity stops before the defaults are
                // applied, no fetch starts for this run. When the listener does run, the fetch
                // starts whether or not applying the defaults succeeded.
                if (getApplicationContext() != null) {
                        FirebaseRemoteConfig mRemoteConfig = getRemoteCof();
                        if (mRemoteConfig != null) {
                                mRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
                                        .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(Task<Void> task) {
                                                        fetchRemoteConfig();
                                                }
                                        });

                        }
                }
        }

        /**
         * Fetches and activates remote values, and applies them only when the task succeeded.
         * Exceptions thrown while starting the fetch are printed and recorded instead of reaching
         * the caller.
         */
        private void fetchRemoteConfig() {

                try {
                        final FirebaseRemoteConfig mRemoteConfig = getRemoteCof();
                        if (mRemoteConfig != null) {
                                mRemoteConfig.fetchAndActivate()
                                        .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                                                @Override
                                                public void onComplete(Task<Boolean> task) {
                                                        if (task != null && task.isSuccessful()) {
                                                                // A non-empty google_ads value is parsed as JSON
                                                                // into AdsConfig, and its six ad unit ids are saved
                                                                // to RemoteConfigPreference. Shop config ids are
                                                                // applied afterwards whether or not google_ads was
                                                                // present.
                                                                String google_ads = mRemoteConfig.getString("google_ads");
                                                                if (google_ads != null && google_ads.length() > 0) {
                                                                        AdsConfig adsConfig = new Gson().fromJson(google_ads, AdsConfig.class);
                                                                        RemoteConfigPreference.getInstance().setBannerAdId(adsConfig.getBanner());
                                                                        RemoteConfigPreference.getInstance().setRectBannerAdId(adsConfig.getRectBanner());
                                                                        RemoteConfigPreference.getInstance().setGameInterstitialAdId(adsConfig.getGameInterstitial());
                                                                        RemoteConfigPreference.getInstance().setExitInterstitialAdId(adsConfig.getExitInterstitial());
                                                                        RemoteConfigPreference.getInstance().setHomeInterstitialAdId(adsConfig.getHomeInterstitial());
                                                                        RemoteConfigPreference.getInstance().setRewardedVideoAdId(adsConfig.getRewarded());
                                                                }

                                                                setShopConfigId(getShopConfigMap(mRemoteConfig));
                                                        }
                                                }
                                        });
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.recordException(e);

                }
        }


        /**
         * Applies remote shop config ids to the Google shop SDKs on a new thread. Each non-empty
         * key whose value parses as an int updates only the SDK named by that key: shop_config
         * goes to the shop screen, sale_config to the sale popup, l_sale_N to limited sale N.
         * Example: l_sale_3 = 42 calls google_limitedSalesPopup_3.setConfigId(42); a value like 4x
         * throws NumberFormatException, which is printed, and the loop moves on to the next key.
         * Empty values and null SDKs are skipped, and Amazon SDKs are never touched.
         */
        private void setShopConfigId(final Map<String, String> configId) {

                Runnable firebaseRunnable = new Runnable() {
                        public void run() {
                                if (configId != null && !configId.isEmpty()) {
                                        for (String key :
                                                configId.keySet()) {

                                                if (key != null && !key.isEmpty()) {

                                                        String value = configId.get(key);
                                                        if (value != null) {
                                                                try {
                                                                        if (!value.isEmpty()) {

                                                                                // The id is parsed once per key before the switches,
                                                                                // so a value that doesn't parse skips every SDK
                                                                                // update for that key.
                                                                                int id = Integer.parseInt(value);

                                                                                if (google_bswShopSdkShopScreen != null)
                                                                                        switch (key) {
                                                                                                case "shop_config":
                                                                                                        google_bswShopSdkShopScreen.setConfigId(id);
                                                                                                        break;
                                                                                        }

                                                                                if (google_bswShopSdkSalePopup != null)
                                                                                        switch (key) {
                                                                                                case "sale_config":
                                                                                                        google_bswShopSdkSalePopup.setConfigId(id);
                                                                                                        break;
                                                                                        }

                                                                                if (google_limitedSalesPopup_1 != null)
                                                                                        switch (key) {
                                                                                                case "l_sale_1":
                                                                                                        google_limitedSalesPopup_1.setConfigId(id);
                                                                                                        break;
                                                                                        }
                                                                                if (google_limitedSalesPopup_2 != null)
                                                                                        switch (key) {
                                                                                                case "l_sale_2":
                                                                                                        google_limitedSalesPopup_2.setConfigId(id);
                                                                                                        break;
                                                                                        }
                                                                                if (google_limitedSalesPopup_3 != null)
                                                                                        switch (key) {
                                                                                                case "l_sale_3":
                                                                                                        google_limitedSalesPopup_3.setConfigId(id);
                                                                                                        break;
                                                                                        }
                                                                                if (google_limitedSalesPopup_4 != null)
                                                                                        switch (key) {
                                                                                                case "l_sale_4":
                                                                                                        google_limitedSalesPopup_4.setConfigId(id);
                                                                                                        break;
                                                                                        }
                                                                                if (google_limitedSalesPopup_5 != null)
                                                                                        switch (key) {
                                                                                                case "l_sale_5":
                                                                                                        google_limitedSalesPopup_5.setConfigId(id);
                                                                                                        break;
                                                                                        }
                                                                                if (google_limitedSalesPopup_6 != null)
                                                                                        switch (key) {
                                                                                                case "l_sale_6":
                                                                                                        google_limitedSalesPopup_6.setConfigId(id);
                                                                                                        break;
                                                                                        }
                                                                                if (google_limitedSalesPopup_7 != null)
                                                                                        switch (key) {
                                                                                                case "l_sale_7":
                                                                                                        google_limitedSalesPopup_7.setConfigId(id);
                                                                                                        break;
                                                                                        }
                                                                                if (google_limitedSalesPopup_8 != null)
                                                                                        switch (key) {
                                                                                                case "l_sale_8":
                                                                                                        google_limitedSalesPopup_8.setConfigId(id);
                                                                                                        break;
                                                                                        }
                                                                                if (google_limitedSalesPopup_9 != null)
                                                                                        switch (key) {
                                                                                                case "l_sale_9":
                                                                                                        google_limitedSalesPopup_9.setConfigId(id);
                                                                                                        break;
                                                                                        }
                                                                                if (google_limitedSalesPopup_10 != null)
                                                                                        switch (key) {
                                                                                                case "l_sale_10":
                                                                                                        google_limitedSalesPopup_10.setConfigId(id);
                                                                                                        break;
                                                                                        }
                                                                                if (google_limitedSalesPopup_11 != null)
                                                                                        switch (key) {
                                                                                                case "l_sale_11":
                                                                                                        google_limitedSalesPopup_11.setConfigId(id);
                                                                                                        break;
                                                                                        }
                                                                                if (google_limitedSalesPopup_12 != null)
                                                                                        switch (key) {
                                                                                                case "l_sale_12":
                                                                                                        google_limitedSalesPopup_12.setConfigId(id);
                                                                                                        break;
                                                                                        }
                                                                                if (google_limitedSalesPopup_13 != null)
                                                                                        switch (key) {
                                                                                                case "l_sale_13":
                                                                                                        google_limitedSalesPopup_13.setConfigId(id);
                                                                                                        break;
                                                                                        }
                                                                                if (google_limitedSalesPopup_14 != null)
                                                                                        switch (key) {
                                                                                                case "l_sale_14":
                                                                                                        google_limitedSalesPopup_14.setConfigId(id);
                                                                                                        break;
                                                                                        }
                                                                                if (google_limitedSalesPopup_15 != null)
                                                                                        switch (key) {
                                                                                                case "l_sale_15":
                                                                                                        google_limitedSalesPopup_15.setConfigId(id);
                                                                                                        break;
                                                                                        }

                                                                        }

                                                                } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                }
                                                        }
                                                }

                                        }
                                }

                        }
                };
                Thread mythread = new Thread(firebaseRunnable);
                mythread.start();


        }


        /**
         * Builds the 17 entries setShopConfigId reads, one per config key (shop_config,
         * sale_config and l_sale_1 to l_sale_15), each holding the remote string value; the key
         * names match the config names given to the Google SDKs in initInApp.
         */
        private Map<String, String> getShopConfigMap(FirebaseRemoteConfig firebaseRemoteConfig) {
                Map<String, String> shopConfigIds = new HashMap<>();
                shopConfigIds.put("shop_config", firebaseRemoteConfig.getString("shop_config"));
                shopConfigIds.put("sale_config", firebaseRemoteConfig.getString("sale_config"));
                shopConfigIds.put("l_sale_1", firebaseRemoteConfig.getString("l_sale_1"));
                shopConfigIds.put("l_sale_2", firebaseRemoteConfig.getString("l_sale_2"));
                shopConfigIds.put("l_sale_3", firebaseRemoteConfig.getString("l_sale_3"));
                shopConfigIds.put("l_sale_4", firebaseRemoteConfig.getString("l_sale_4"));
                shopConfigIds.put("l_sale_5", firebaseRemoteConfig.getString("l_sale_5"));
                shopConfigIds.put("l_sale_6", firebaseRemoteConfig.getString("l_sale_6"));
                shopConfigIds.put("l_sale_7", firebaseRemoteConfig.getString("l_sale_7"));
                shopConfigIds.put("l_sale_8", firebaseRemoteConfig.getString("l_sale_8"));
                shopConfigIds.put("l_sale_9", firebaseRemoteConfig.getString("l_sale_9"));
                shopConfigIds.put("l_sale_10", firebaseRemoteConfig.getString("l_sale_10"));
                shopConfigIds.put("l_sale_11", firebaseRemoteConfig.getString("l_sale_11"));
                shopConfigIds.put("l_sale_12", firebaseRemoteConfig.getString("l_sale_12"));
                shopConfigIds.put("l_sale_13", firebaseRemoteConfig.getString("l_sale_13"));
                shopConfigIds.put("l_sale_14", firebaseRemoteConfig.getString("l_sale_14"));
                shopConfigIds.put("l_sale_15", firebaseRemoteConfig.getString("l_sale_15"));

                return shopConfigIds;
        }

        // ============================================ Bonus Stage ============================================

        private OnFunction1 onInAppPriceUpdated = new OnFunction1() {
                @Override
                public void invoke() {

                        // Runs as InAppPurchase's price-list listener on Amazon builds: for each
                        // bonus pack SKU found in the Appstore price map, its price is copied into
                        // bonusPackPriceList, overwriting any older value; SKUs without a price
                        // keep their old entry. With no bonus pack holder, because stage data
                        // wasn't written yet, nothing is copied.
                        if (InAppPurchase.skuPrice != null && bonusPackShopSDKAmazon != null) {
                                for (String id : bonusPackShopSDKAmazon.getSkuIds()) {
                                        if (InAppPurchase.skuPrice.containsKey(id))
                                                bonusPackPriceList.put(id, InAppPurchase.skuPrice.get(id));
                                }

                        }
                }
        };


        /**
         * Receives Google billing events from the BillingManager built in initInApp or
         * setupIAPOnCreate. New purchases and failures are passed on to inAppPurchaseResponse when
         * one is set, and dropped otherwise; purchases returned by a query are verified and
         * granted here.
         */
        private class UpdateListener implements BillingManager.BillingUpdatesListener {
                @Override
                public void onBillingClientSetupFinished() {
                        // Records that the billing client finished setting up.
                        isBillingSupported = true;

                }

                @Override
                public void onConsumeFinished(com.android.billingclient.api.Purchase purchase, int result) {
                        // Consumption only logs the token, order id and result; coins and gold
                        // were already granted before consumption started.
                        Log.d("BillingManager", "Consumption finished. Purchase token: " + purchase.getPurchaseToken() + " orderid" + purchase.getOrderId() + ", result: " + result);

                        String orderId;
                        // 0 is the billing OK response code
                        if (result == 0) {
                                orderId = purchase.getOrderId();
                                if (orderId.contains(".")) {
                                        orderId = orderId.replace(".", "*");
                                }
                        }
                        Log.d("BillingManager", "End consumption flow.");
                }

                @Override
                public void onPurchasesUpdated(List<com.android.billingclient.api.Purchase> purchases) {
                        if (inAppPurchaseResponse != null) {
                                inAppPurchaseResponse.successFull(purchases);
                        }
                }


                /**
                 * For each owned purchase, the SKU is matched against the shop screen, the sale
                 * popup and the current limited sale; each matching entry starts its own
                 * checkInAppStatus call, which verifies with the server and then grants and
                 * consumes. A null list does nothing.
                 */
                @Override
                public void onQueryPurchasesFinished(int paramInt, List<com.android.billingclient.api.Purchase> purchases) {

                        if (purchases != null) {
                                for (com.android.billingclient.api.Purchase purchased : purchases) {
                                        if (google_bswShopSdkShopScreen != null && google_bswShopSdkShopScreen.getShopData() != null) {
                                                for (int i = 0; i < google_bswShopSdkShopScreen.getShopData().size(); i++) {
                                                        if (purchased.getSku().equals(google_bswShopSdkShopScreen.getShopData().get(i).getSkuId()))
                                                                checkInAppStatus(purchased);
                                                }
                                        }
                                        if (google_bswShopSdkSalePopup != null && google_bswShopSdkSalePopup.getShopData() != null) {
                                                for (int i = 0; i < google_bswShopSdkSalePopup.getShopData().size(); i++) {
                                                        if (purchased.getSku().equals(google_bswShopSdkSalePopup.getShopData().get(i).getSkuId()))
                                                                checkInAppStatus(purchased);
                                                }
                                        }
                                        ArrayList<ShopData> currentShopData = getShopDataForCurrentLimitedSale();
                                        if (currentShopData != null) {
                                                for (int i = 0; i < currentShopData.size(); i++) {
                                                        if (purchased.getSku().equals(currentShopData.get(i).getSkuId()))
                                                                checkInAppStatus(purchased);
                                                }
                                        }

                                        // Special stage SKUs are matched only once stage data is
                                        // in the database, the same condition used when their
                                        // prices were requested. Stages already marked unlocked
                                        // (isUnlocked 1) are skipped, so a pack unlocked earlier
                                        // is not verified or unlocked again.
                                        if (Storages_For_WordRun.getSucessfullyWriteDataInDB()) {
                                                List<StageInfo> stageInfos = AllStageInfo.getInstance().getAllSpecialStageInfos();
                                                for (StageInfo stageInfo : stageInfos) {
                                                        if (purchased.getSku().equals(stageInfo.sku)) {

                                                                if (stageInfo.isUnlocked != 1)
                                                                        afterPurchaseSuccessNew(purchased, stageInfo.stageNo);
                                                        }
                                                }
                                        }
                                }
                        }
                }

                /**
                 * Failures are forwarded with the store's error code; with no response handler set
                 * they are dropped.
                 */
                @Override
                public void onPurchasesFailed(int errorCode) {
                        if (inAppPurchaseResponse != null) {
                                inAppPurchaseResponse.fail(errorCode);
                        }
                }
        }

}
