/*
 * Gathers static helpers used across the app: app and device lookups, analytics event forwarding,
 * event logging to the game server, connectivity checks, image loading with Glide, and a few
 * game-state and ad-size helpers. The Firebase methods share the app-wide MyApp.mFirebaseAnalytics
 * instance and skip the analytics call while it is null. Several of them also raise a debug toast
 * through showToast, which appears only when Storages_For_WordRun.getIpChanged() is true. Purchase
 * logging maps a SKU to an amount, through the switch in logAppsFlyerEvent or through
 * getPriceFromSku, and hands it to AnalyticsHelper. The class keeps no state beyond its public
 * static fields, so its methods need no call order.
 */
package com.nortalor.alchemy.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.MyApp;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.iid.InstanceID;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CommonUtils {
    /**
     * Default log tag; it is a mutable static, so any caller can reassign it for the whole
     * process.
     */
    public static String TAG = "Powerup";

    public static boolean PRINT_LOGS = false; /// this flag is used for printing of the logs.
    /**
     * Key names below are the JSON property names that loggingServerEvents writes into the header,
     * user and data objects of its request.
     */
    public static final String EVENTID = "eId";

    public static final String APP_NAME = "appNm";
    public static final String PROPERTY1 = "property1";
    public static final String PROPERTY2 = "property2";
    public static final String PROPERTY3 = "property3";
    public static final String PROPERTY4 = "property4";

    public static final String VERSION_NAME = "versionName";

    public static final String UNIQUE_ID = "uniqueId";
    public static final String TYPE = "type";

    public static final String CALLTYPE = "callType";
    public static final String CALLNAME = "callName";

    public static final String COUNTRY = "country";
    /**
     * BUILD_TYPE starts at 0, the same value as GOOGLE; AMAZON is 1.
     */
    public static int BUILD_TYPE = 0;

    public static int AMAZON = 1;
    public static int GOOGLE = 0;

    public static final String CALLNAME_EVENT_LOG = "event";

    /**
     * Any failure, not just a missing package, yields an empty string, which callers such as
     * getWhatsNewUrl then embed as-is.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Falls back to a fixed package name only on NameNotFoundException; other exceptions
     * propagate.
     */
    public static String getPackageName(Context context){
        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
           return pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return "com.nortalor.word.alchemy";
        }
    }
    /**
     * The GET_ACTIVITIES flag only affects what the returned info contains; the result depends
     * solely on whether the lookup throws NameNotFoundException.
     */
    public static boolean isPackageInstalled(String packagename, Context context){

        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns a one-element array holding a fixed device identifier.
     */
    public static String[] getTestDevices() {
        String fourktest = "CF57F03DCB49D28D80C8C3177E788A30";

        return new String[] {fourktest};
    }

    /**
     * USED FOR GETTING THE DISPLAY LANGUAGE OF THE DEFAULT LOCALE
     *
     * @return Returns Language
     */
    public static String getLang() {

        // Stays null if reading the default locale throws, so callers must handle a null language;
        // otherwise it is the language name shown in the default locale, for example "English".
        String lang = null;
        try {
            lang = Locale.getDefault().getDisplayLanguage();
        } catch (Exception e) {
        }
        return lang;
    }

    /**
     * USED FOR GETTING THE FB IMAGE URL
     *
     * @return Returns FB IMAGE URL
     */

    public static String getUrl(final String userid) {
        // Builds a 150 by 150 profile picture address on the public Graph API from the given user
        // id; the id is concatenated without encoding.
        return "https://graph.facebook.com/" + userid + "/picture?width=150&height=150";
    }

    /**
     * USED FOR WHATS NEW TAG ON HOMEVIEW
     */
    public static String getWhatsNewUrl(Context context){
        // The page name depends on the installed version, so version "2.1" gives BASE_URL +
        // "whatsNew_2.1.html", and a failed version lookup gives "whatsNew_.html".
        return GameServerInteraction.BASE_URL + "whatsNew_" + getAppVersion(context) + ".html";
    }

    //*****************************GOOGLE FIREBASE IMPLEMENTATION**************************************

    public static void logFirebaseLevelUpEvent(Activity activity, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.LEVEL, value);

        // Only the analytics call is guarded; the toast and debug log below run whether or not
        // analytics exists.
        if (MyApp.mFirebaseAnalytics != null)
            MyApp.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);

            showToast(activity, " " + FirebaseAnalytics.Event.LEVEL_UP + "bundle " + bundle);

        Log.d("firebase logging", " " + FirebaseAnalytics.Event.LEVEL_UP + "bundle " + bundle);
    }

    public static void logFirebaseShareEvent(Activity activity, String sourceName, String tagType) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, sourceName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, tagType);
        // The event reaches analytics only from a MainActivity, while the toast and debug log run
        // for any activity, including null, which showToast ignores.
        if (activity != null && MyApp.mFirebaseAnalytics != null && activity instanceof MainActivity)
            MyApp.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

            showToast(activity, " " + FirebaseAnalytics.Event.SHARE + "bundle " + bundle);

        Log.d("firebase logging", " " + FirebaseAnalytics.Event.SHARE + "bundle " + bundle);

    }

    public static void logFirebaseRightAttemptEvent(Activity activity, String attempts, String noToggle) {
    }

    public static void logFirebaseWrongAttemptEvent(Activity activity, String attempts) {
    }

    public static void logFirebaseSelectContentEvent(Activity activity, String contentType, String itemId) {
    }

    public static void logFirebaseCoustomEventsForSharing(Activity activity, String value) {
        // Both the parameter name and the event name come from string resources, so this needs a
        // live activity to resolve them.
        if (activity != null && MyApp.mFirebaseAnalytics != null && activity instanceof MainActivity) {
            Bundle bundle = new Bundle();
            bundle.putString(activity.getString(R.string.content_type_params), value);
            MyApp.mFirebaseAnalytics.logEvent(activity.getString(R.string.share_event), bundle);
            showToast(activity, " " + activity.getString(R.string.share_event) + "bundle " + bundle);
        }
    }

    /**
     * Unlike its siblings this method does not check the activity type; a null activity only
     * suppresses the toast.
     */
    public static void logFirebaseCoustomEvents(Activity activity, Bundle bundle, String eventName) {
        if (MyApp.mFirebaseAnalytics != null)
            MyApp.mFirebaseAnalytics.logEvent(eventName, bundle);
        showToast(activity, " " + eventName + "bundle " + bundle);
    }

    public static void logFirebaseScreenNameEvents(Activity activity, String screenName) {
        // Skipped entirely unless called from a MainActivity with analytics initialised.
        if (activity != null && MyApp.mFirebaseAnalytics != null && activity instanceof MainActivity){
            // The screen name is logged as a screen view, with no screen class override.
            Bundle screenView = new Bundle();
            screenView.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            MyApp.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, screenView);
            showToast(activity, "screenName " + screenName );
        }
    }

    public static void logFirebaseSpendVirtualCurrencyEvent(Activity activity, String item,
                                                            String currency, int value) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item);
        bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, currency);
        bundle.putInt(FirebaseAnalytics.Param.VALUE, value);

        // The item, currency name and amount go into one bundle; only the analytics call is gated
        // on MainActivity.
        if (activity != null && MyApp.mFirebaseAnalytics != null && activity instanceof MainActivity)
            MyApp.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);

            showToast(activity, " " + FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY + "bundle " + bundle);
        Log.d("firebase logging", " " + FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY + "bundle " + bundle);
    }

    public static void logFirebaseLoginEvent(Activity activity, String accountType) {
        // The login event is sent with a null bundle, so no account type reaches analytics.
        Bundle bundle = null;
        if (activity != null && MyApp.mFirebaseAnalytics != null && activity instanceof MainActivity)
            MyApp.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
            showToast(activity, " " + FirebaseAnalytics.Event.LOGIN + "bundle " + bundle);
        Log.d("firebase logging", " " + FirebaseAnalytics.Event.LOGIN + "bundle " + bundle);
    }

    public static void logFirebaseEarnVirtualCurrencyEvent(Activity activity, String currency,
                                                           int value, String boost) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        bundle.putInt(FirebaseAnalytics.Param.VALUE, value);
        // The boost argument is not put in the bundle; only currency and value are sent.
        if (activity != null && MyApp.mFirebaseAnalytics != null && activity instanceof MainActivity)
            MyApp.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, bundle);
        Log.d("firebase logging", " " + FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY + "bundle " + bundle);
            showToast(activity, " " + FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY + "bundle " + bundle);

    }

    public static void firebaseLogCustomEvent(String eventName, String paramName, String paramValue) {
        Bundle bundle = new Bundle();
        bundle.putString(paramName, paramValue);
        // Both arguments must be non-null because equals is called on them; when both are empty
        // the event is sent with no parameters at all instead of one empty pair.
        if (paramName.equals("") && paramValue.equals("")) {
            if (MyApp.mFirebaseAnalytics != null) {
                MyApp.mFirebaseAnalytics.logEvent(eventName, null);
            }
        } else {
            if (MyApp.mFirebaseAnalytics != null) {
                MyApp.mFirebaseAnalytics.logEvent(eventName, bundle);

            }

        }
    }

    /**
     * Sends both key/value pairs in one bundle; if the two keys are equal the second value
     * replaces the first.
     */
    public static void firebaseLogCustomEvent(String name, String firstParamKey, String firstParamValue, String secondParamKey, String secondParamValue) {
        Bundle bundle = new Bundle();

        bundle.putString(firstParamKey, firstParamValue);
        bundle.putString(secondParamKey, secondParamValue);

            if (MyApp.mFirebaseAnalytics != null) {
                MyApp.mFirebaseAnalytics.logEvent(name, bundle);
            }

    }

    //*****************************APPSFLYER EVENTS IMPLEMENTATION**************************************


    public static void logAppsFlyerEvent(String itemSku, String eventName) {
        // Any other event name is ignored, so only purchase successes produce a revenue figure.
        if (eventName.equals("Purchase Success")) {
            float purchaseAmount = 0;
            // An SKU missing from this switch leaves the amount at 0; this table also covers the
            // v1 and limited-sale SKUs that getPriceFromSku does not list.
            switch (itemSku) {
                case "getgold1":
                    purchaseAmount = 0.99f;
                    break;
                case "getgold1v1":
                    purchaseAmount = 0.99f;
                    break;
                case "getgold2v1":
                    purchaseAmount = 3.99f;
                    break;
                case "getgold3v1":
                    purchaseAmount = 9.99f;
                    break;
                case "getgold4v1":
                    purchaseAmount = 14.99f;
                    break;
                case "getgold2":
                    purchaseAmount = 1.99f;
                    break;
                case "getgold3":
                    purchaseAmount = 3.99f;
                    break;
                case "getgold4":
                    purchaseAmount = 5.99f;
                    break;
                case "getgold5":
                    purchaseAmount = 10.99f;
                    break;
                case "getgold6":
                    purchaseAmount = 21.99f;
                    break;
                case "getgold7":
                    purchaseAmount = 49.99f;
                    break;
                case "getgold8":
                    purchaseAmount = 99.99f;
                    break;
                case "salegold1":
                    purchaseAmount = 3.49f;
                    break;
                case "salegold2":
                    purchaseAmount = 4.49f;
                    break;
                case "salegold1v1":
                    purchaseAmount = 1.99f;
                    break;
                case "salegold2v1":
                    purchaseAmount = 0.99f;
                    break;
                case "limitedsale2":
                    purchaseAmount = 0.99f;
                    break;
                case "limitedsale2v1":
                    purchaseAmount = 3.49f;
                    break;
                case "limitedsale4v1":
                    purchaseAmount = 4.49f;
                    break;
                case "wordalchemy_ads_free":
                    purchaseAmount = 2.49f;
                    break;
            }
            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put("af_revenue", purchaseAmount);
            eventValues.put("af_currency", "USD");
            eventValues.put("af_content_id", itemSku);

            // The amount then goes through logFabricEventsPurchase, where the cast to long drops
            // the fraction, so 9.99 arrives as 9 and 0.99 as 0.
            logFabricEventsPurchase(itemSku, purchaseAmount);
        }
    }
    public static void appsflyerLogCustomEvent(final String eventName, final String KEY, final String VALUE) {
    }

    public static void appsflyerLogCustomEvent(final String eventName, final String KEY_1, final String VALUE_1,  final String KEY_2,final String VALUE_2) {
    }

    //*****************************FACEBOOK EVENTS IMPLEMENTATION**************************************

    public static void facebookLogEvents(Context c, AppEventsLogger logger, final String EVENT, final Bundle VALUES) {

        // Nothing is sent when either the logger or the bundle is null, yet the toast and debug
        // log below still run.
        if(logger != null && VALUES != null)
        logger.logEvent(EVENT, VALUES);

        showToast(c, "facebook_logging event " + EVENT + " bundle " + VALUES);
        Log.d("facebook_logging", "event " + EVENT + " bundle " + VALUES);

    }

    //*****************************FABRIC KITS EVENTS IMPLEMENTATION**************************************
    public static void logFabricEventsPurchase(String item, float amount) {
        // Casting the float to long truncates toward zero, so a 14.99 purchase is recorded as 14.
        AnalyticsHelper.logPurchaseEvent(item,(long)amount);
    }

    public static void logFabricEventsAddToCart(String item) {
        // The price comes from getPriceFromSku, so an SKU it does not list, such as "getgold2v1",
        // is recorded with 0.
        AnalyticsHelper.logEventAddToCart(item,(long)getPriceFromSku(item));
    }

    public static void logFabricEventsStartCheckout(String valueToSum) {
        // The single argument serves as both the logged item and the SKU for the price lookup.
        AnalyticsHelper.logEventStartCheckOut(valueToSum,(long)getPriceFromSku(valueToSum));
    }

    public static void logFabricEventsSocialSignUp() {
        AnalyticsHelper.logFacebookSignUp();
    }

    public static void logFabricEventsSocialLogin() {
        AnalyticsHelper.logFacebookLogin();
    }

    public static void logFabricEventsInvite() {
        Bundle bundle = new Bundle();
        AnalyticsHelper.logEvent(AnalyticsHelper.EVENT_INVITE, bundle);
    }

    public static void logFabricEventsShare() {
        Bundle VALUES = new Bundle();
        AnalyticsHelper.logEvent(AnalyticsHelper.EVENT_SHARE, VALUES);
    }

    /**
     * Overload that records which channel the share went through under AnalyticsHelper.PARAM_VIA;
     * the no-argument version sends an empty bundle.
     */
    public static void logFabricEventsShare(String VALUES) {
        Bundle value = new Bundle();
        value.putString(AnalyticsHelper.PARAM_VIA, VALUES);
        AnalyticsHelper.logEvent(AnalyticsHelper.EVENT_SHARE, value);
    }

    public static void logFabricEventsRateUs() {
        Bundle VALUES = new Bundle();
        AnalyticsHelper.logEvent(AnalyticsHelper.EVENT_RATE, VALUES);
    }

    /**
     * The caller's string goes under the generic "value" key, as in logFabricEventsLevelEnd.
     */
    public static void logFabricEventsLevelStart(String event) {
        Bundle bundle = new Bundle();
        bundle.putString("value", event);
            AnalyticsHelper.logEvent(AnalyticsHelper.EVENT_LEVEL_START, bundle);
    }

    public static void logFabricEventsLevelEnd(String event) {
        Bundle bundle = new Bundle();
        bundle.putString("value", event);
            AnalyticsHelper.logEvent(AnalyticsHelper.EVENT_LEVEL_END, bundle);
    }

    public static void fabricLogCustomEvent(String name, String key, String Value){
        Bundle bundle = new Bundle();
        bundle.putString(key,Value);
            AnalyticsHelper.logEvent(name, bundle);
    }
    /**
     * Both pairs share one bundle, so a repeated key keeps only the second value.
     */
    public static void fabricLogCustomEvent(String name, String firstParamKey, String firstParamValue, String secondParamKey, String secondParamValue){
        Bundle bundle = new Bundle();
        bundle.putString(firstParamKey,firstParamValue);
        bundle.putString(secondParamKey,secondParamValue);

            AnalyticsHelper.logEvent(name, bundle);
    }

    //*****************************FABRIC KITS EVENTS IMPLEMENTATION ENDS**************************************

    //*****************************FLURRY EVENTS IMPLEMENTATION**************************************

    // Flurry is removed, so these only build the event values and send nothing.
    public static void logFlurryEvent(String eventName) {
    }

    public static void logFlurryEvent(String eventName, final String KEY, final String VALUE){
        Map<String, String> eventValue = new HashMap<String, String>();
        eventValue.put(KEY, VALUE);
    }

    public static void logFlurryEvent(String eventName, final String KEY_1, final String VALUE_1,  final String KEY_2,final String VALUE_2){
        Map<String, String> eventValue = new HashMap<String, String>();
        eventValue.put(KEY_1, VALUE_1);
        eventValue.put(KEY_2, VALUE_2);
    }

    public static void logFlurryEvent(String eventName, final String KEY_1, final String VALUE_1,  final String KEY_2,final String VALUE_2,  final String KEY_3,final String VALUE_3){
        Map<String, String> eventValue = new HashMap<String, String>();
        eventValue.put(KEY_1, VALUE_1);
        eventValue.put(KEY_2, VALUE_2);
        eventValue.put(KEY_3, VALUE_3);
    }
    public static void logFlurryEvent(String eventName, final String KEY_1, final String VALUE_1,  final String KEY_2,final String VALUE_2,  final String KEY_3,final String VALUE_3,  final String KEY_4,final String VALUE_4){
        Map<String, String> eventValue = new HashMap<String, String>();
        eventValue.put(KEY_1, VALUE_1);
        eventValue.put(KEY_2, VALUE_2);
        eventValue.put(KEY_3, VALUE_3);
        eventValue.put(KEY_4, VALUE_4);
    }




    //*****************************OWN SEVERS EVENTS IMPLEMENTATION**************************************

    //Method for Logging on Server.
    public static void loggingServerEvents(final Context mContext, String result, String code, String word, String origin,
                                           String noToggle) {

        // Without a context there is nothing to read resources or identity from, so the event is
        // dropped.
        if (mContext == null) return;

        String type = "";
        int unique_id = 0;
        // A guest id takes precedence: if both a guest and a player id are stored, the event is
        // attributed to the guest.
        if (Storage.getGuestID() > 0) {
            unique_id = Storage.getGuestID();
            type = "guest";
        } else if (Storage.getPlayerID() > 0) {
            unique_id = Storage.getPlayerID();
            type = "player";
        }

        // Events are never sent anonymously; with neither id above zero the method returns before
        // building any request.
        if (unique_id <= 0) {
            return;
        }

        String country = CommonUtils.getUserCountry(mContext);

        //The header holds the request metadata.
        final JsonObject header = new JsonObject();
        header.addProperty(CommonUtils.VERSION_NAME, CommonUtils.getAppVersion(mContext));
        JsonObject user = new JsonObject();
        user.addProperty(CommonUtils.UNIQUE_ID, unique_id);
        user.addProperty(CommonUtils.TYPE, type);
        // Call type 0 is fixed for every event sent from here.
        header.addProperty(CommonUtils.CALLTYPE, 0);
        //Name of the api.
        header.addProperty(CommonUtils.CALLNAME, CALLNAME_EVENT_LOG);

        JsonObject data = new JsonObject();
        data.addProperty(EVENTID, result);
        data.addProperty(APP_NAME, mContext.getString(R.string.logging_server_app_name));
        data.addProperty(PROPERTY1, code);
        data.addProperty(PROPERTY2, word);
        data.addProperty(PROPERTY3, origin);
        // The fourth property always carries the Word Run gold total as text, regardless of the
        // event.
        data.addProperty(PROPERTY4, ""+Storages_For_WordRun.getTotalGoldsInWordRun()); //Total gold in Word Run
        // A missing country is sent as an empty string so the key is always present.
        if(country == null) {
            data.addProperty(COUNTRY, "");
        }else {
            data.addProperty(COUNTRY, country);
        }
        //Add all parts to the final request
        JsonObject logRequest = new JsonObject();
        // The request body has three objects, header, user and data, serialised to one JSON string
        // before sending.
        logRequest.add("header", header);
        logRequest.add("user", user);
        logRequest.add("data", data);

        Log.d("Request_logging:", logRequest.toString() + "");
        GameServerInteraction gameServerInteraction = new GameServerInteraction(mContext);
        // The callback only logs the raw response; failures are not retried or reported to the
        // caller.
        gameServerInteraction.eventsOnLoggingServer(logRequest.toString(), new Callback() {
            @Override
            public void responseRecieved(String jsonString) throws Exception {

                Log.d("jsonString_logging:", jsonString + "");
            }
        });
    }
    //********************************************END************************************************

    public static String getSerialNumber(Context context) {
        String serialNumber = "";

        try {
            // Any failure getting the instance id, including a missing service, leaves the result
            // as an empty string.
            serialNumber = InstanceID.getInstance(context).getId();
        }catch (Exception e) {
        }

        return serialNumber;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already begins with it: maker "abc" with model
        // "abc Z9" gives "Abc Z9", while model "Z9" gives "Abc Z9" by joining the two.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Only the first character is upper-cased and the rest is left unchanged; null or empty input
     * returns an empty string.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getTimeZone() {
        String timeZone_str = "";
        try {
            // The formatter keeps its own default time zone, so the "Z" pattern prints the
            // device's local offset, not GMT.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
            String pattern = "Z";
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat(pattern, Locale.getDefault());
            String str = simpleDateFormat.format(calendar.getTime());
            // Turns an offset such as "+0530" into "GMT+05:30" by splitting the sign and hours
            // from the minutes.
            timeZone_str = "GMT" + str.substring(0, 3) + ":" + str.substring(3, 5);
        } catch (Exception e) {
            // If formatting or slicing fails, the short name of the default zone is used instead.
            timeZone_str = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        }

        return timeZone_str;
    }

    public static String getUserCountry(Context context) {
        String country = null;
        try {
            final TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            // The SIM country is preferred; a two-letter code such as "us" becomes "US".
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                country = simCountry.toUpperCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    country = networkCountry.toUpperCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }

        // Null when no two-letter code was found or any lookup threw; loggingServerEvents turns
        // null into an empty string.
        return country;
    }


    public static boolean isNetworkAvailable(Context clientContext) {

        // Without an application context the network is assumed to be available.
        Context context = MyApp.getContext();
        // The check uses the application context from MyApp, and reports available when that
        // context is null.
        boolean isAvailable = true;
        if (context != null) {
            ConnectivityManager connMgr = (ConnectivityManager)
                    MyApp.getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // Connecting counts as available here, while isConnectingToInternet accepts only the
            // CONNECTED state.
            if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                isAvailable = false;
            }
        }
        return isAvailable;
    }


    public static boolean isConnectingToInternet(Context con) {
        // Unlike isNetworkAvailable, this returns false when the application context is missing.
        if (MyApp.getContext() != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) MyApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // From Lollipop on, each network is inspected individually; older releases use the
            // array of network infos.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                Network[] networks = cm.getAllNetworks();

                for (Network mNetwork : networks) {
                    NetworkInfo info = cm.getNetworkInfo(mNetwork);
                    if (info != null) {
                        // The first network in the CONNECTED state ends the search with true.
                        if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                            return true;
                        }
                    }
                }
            } else {
                if (cm != null) {
                    NetworkInfo[] info = cm.getAllNetworkInfo();
                    if (info != null)
                        for (int i = 0; i < info.length; i++)
                            if (info[i] != null && info[i].getState() == NetworkInfo.State.CONNECTED) {
                                return true;
                            }
                }
            }
        }
            return false;

    }


    public static void loadImage(final Activity activity, int source, final ImageView imageView){
        // A null activity or view skips loading rather than failing inside Glide.
        if(activity != null && imageView != null) {
            Glide.with(activity)
                    .load(source)
                    .into(imageView);
        }
    }
    public static void loadImage(final Activity activity, int source, final ImageView imageView, final Drawable ring_circle, int padding){
        if(activity != null && imageView != null) {
            Glide.with(activity)
                    .asBitmap()
                    .load(source)
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            if (ring_circle != null && activity != null) {
                                // The padding is passed in raw, so callers supply pixels for the
                                // inset between ring and image.
                                Drawable layers = getLayeredDrawable(new BitmapDrawable(activity.getResources(), resource), ring_circle, padding);
                                imageView.setImageDrawable(layers);
                            }else {
                                imageView.setImageDrawable(new BitmapDrawable(activity.getResources(), resource));
                            }
                        }
                    });
        }
    }

    public static void loadImageWithUrl(final Activity activity, String source, final ImageView imageView, final Drawable ring_circle){
        // Only the activity is checked; the view is handed to Glide as given.
        if(activity == null) return;

        Glide.with(activity)
                .asBitmap()
                .load(source)
                .placeholder(R.drawable.fb_default)
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);

                        if (ring_circle != null){
                            // Here the inset comes from a dimension resource, converted to pixels
                            // by getDimension and truncated to int.
                            int paddingInPx = (int) activity.getResources().getDimension(com.nortalor.alchemy.R.dimen.paddingInImages_andRingCircle);
                            Drawable layers = getLayeredDrawable(circularBitmapDrawable, ring_circle, paddingInPx);
                            imageView.setImageDrawable(layers);
                        } else {
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    }
                });
    }

    /**
     * The ring is layer 0, drawn first and underneath; the image is layer 1, inset on every side.
     */
    public static Drawable getLayeredDrawable(Drawable image, Drawable ring_circle, int padding) {
        Drawable[] layers = new Drawable[2];
        layers[0] = ring_circle;
        layers[1] = image;

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // With a padding of 8 on a 100-pixel ring, the image occupies the central 84 by 84 pixels.
        layerDrawable.setLayerInset(1, padding, padding, padding, padding);

        return layerDrawable;
    }


    /**
     * No null checks here, so the activity and view must be valid before calling.
     */
    public static void loadGIF(final Activity activity, int gif, final ImageView imageView){
        Glide.with(activity)
                .asGif()
                .load(gif)
                .into(imageView);
    }

    public static void printLogs(String TAG, String st){

        // Messages are dropped unless PRINT_LOGS is set, and then written at error level so they
        // stand out.
        if(PRINT_LOGS) {
            Log.e(TAG, st);
        }
    }

    private static void showToast (Context mContext, String str){
        // Debug toasts only show when a context is present and the stored flag from
        // Storages_For_WordRun is true.
        if(mContext != null && Storages_For_WordRun.getIpChanged()) {
            Toast.makeText(mContext, ""+str, Toast.LENGTH_LONG).show();
        }
    }

    public static String getTodayDateFormat() {

        Date todayDate = new Date();
        // Eight digits, year then month then day, in the device's default zone, which makes the
        // strings sort in date order.
        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyyMMdd");

        return currentDateFormat.format(todayDate);
    }

    public static void updateGameStats(int level, int levelAtEarning) {
        // Below 64, both the bonus card and swipe state are reset to 0.
        if(level < 64) {
            Storages_For_WordRun.setBonusWorldCard(0);
            Storages_For_WordRun.setProgressSwipable(0);         //Disable swipe.
        }else if (level == 64 && levelAtEarning == 0) {
            if (Storages_For_WordRun.getBonusWorldCard() == 0) {
                Storages_For_WordRun.setBonusWorldCard(1);
                Storages_For_WordRun.setProgressSwipable(1);     //Disable but show other user progress
            }
        }else if (level == 64 && levelAtEarning > 0) {
            Storages_For_WordRun.setBonusWorldCard(2);
            Storages_For_WordRun.setProgressSwipable(2);         //Enable swipe.
        }else if (level > 64) {
            Storages_For_WordRun.setBonusWorldCard(2);
            Storages_For_WordRun.setProgressSwipable(2);         //Enable swipe.
        }
    }
    /**
     * Maps only the listed base SKUs to a price; any other SKU, including the v1 variants, returns
     * 0.0.
     */
    private static float getPriceFromSku(String sku) {
        final String PROMULGATE_1 = "getgold1";
        final String PROMULGATE_2 = "getgold2";
        final String PROMULGATE_3 = "getgold3";
        final String PROMULGATE_4 = "getgold4";
        final String PROMULGATE_5 = "getgold5";
        final String PROMULGATE_6 = "getgold6";
        final String PROMULGATE_7 = "getgold7";
        final String PROMULGATE_8 = "getgold8";
        final String PROMULGATE_SALE_1 = "salegold1";
        final String PROMULGATE_SALE_2 = "salegold2";
        final String PROMULGATE_LIMITED_SALE = "limitedsale2";
        final String PROMULGATE_ADS_FREE = "wordalchemy_ads_free";

        float price = 0.0F;

        switch (sku) {
            case PROMULGATE_1: {
               price = 0.99f;
                break;
            }

            case PROMULGATE_2: {
                price = 1.99f;
                break;
            }

            case PROMULGATE_3: {
                price = 3.99f;
                break;
            }

            case PROMULGATE_4: {
                price = 5.99f;
                break;
            }

            case PROMULGATE_5: {
                price = 10.99f;
                break;
            }

            case PROMULGATE_6: {
                price = 21.99f;
                break;
            }

            case PROMULGATE_7: {
                price = 49.99f;
                break;
            }

            case PROMULGATE_8: {
                price = 99.99f;
                break;
            }

            case PROMULGATE_SALE_1: {
                price = 3.49f;
                break;
            }

            case PROMULGATE_SALE_2: {
                price = 4.49f;
                break;
            }

            case PROMULGATE_ADS_FREE: {
                price = 2.49f;
                break;
            }

            case PROMULGATE_LIMITED_SALE: {
                price = 0.99f;
                break;
            }

        }

        return price;
    }

    public static void recordException(Throwable exception) {
        // A null throwable is ignored; the breadcrumb is logged before the exception so it appears
        // alongside it.
        if (exception != null) {
            try {
                FirebaseCrashlytics.getInstance().log("Handled Exception");
                FirebaseCrashlytics.getInstance().recordException(exception);
            } catch (Exception e) {
            }
        }
    }

    public static AdSize getAdSize(Activity mActivity) {
        // With no activity the fixed standard banner size is returned instead of an adaptive one.
        if (mActivity == null) return AdSize.BANNER;

        // The ad width is the screen width in dp; it stays 0 if the display metrics can't be read.
        float density = 0.0f;
        float widthDp = 0;
        try {
            Resources resources = mActivity.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            density = displayMetrics.density;
            // The pixel width is divided by density to get dp, so 1080 pixels at density 2.75
            // gives about 392.7.
            widthDp = displayMetrics.widthPixels / density;
        }catch (Throwable th) {
        }
        // Casting truncates the dp width, so 392.7 becomes 392 before being used to size the
        // anchored adaptive banner.
        int adWidth = (int)widthDp;

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, adWidth);
    }

}
