package com.nortalor.alchemy.notification;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortalor.alchemy.MyApp;
import com.nortalor.alchemy.utility.CommonUtils;

/**
 * Analytics of the promo notifications and popups: each shown or clicked one is logged as an
 * event carrying the app and the promoted url or class name.
 */
public class NotificationUtils {

    public static final String NOTIFICATION_SHOWN = "notification_shown";
    public static final String NOTIFICATION_CLICKED = "notification_clicked";
    public static final String POPUP_SHOWN = "popup_shown";
    public static final String POPUP_CLICKED_YES = "popup_clicked_yes";
    public static final String POPUP_CLICKED_NO = "popup_clicked_no";
    /**
     * The same key names the promoted url in Flurry and in Firebase.
     */
    public static final String FLURRY_PROMOTED_URL = "promoted_url";

    /**
     * Always logged to logcat and Flurry. Firebase gets the event only once MyApp has a context.
     */
    public static void sendNotificationEvent(String app, String eventType, String urlOrClassName) {
        Log.i("BsWNotification", app + " " + eventType + " " + urlOrClassName);
        CommonUtils.logFlurryEvent(eventType, FLURRY_PROMOTED_URL, urlOrClassName);
        if (MyApp.getContext() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("app", app);
            bundle.putString(FLURRY_PROMOTED_URL, urlOrClassName);
            // eventType is used as the Firebase event name, such as one of the constants above.
            FirebaseAnalytics.getInstance(MyApp.getContext()).logEvent(eventType, bundle);
        }
    }
}
