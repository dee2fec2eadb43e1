/*
 * Wraps Firebase Analytics behind static methods that share one singleton. init creates it with a
 * weak reference to the given Context, and logEvent sends a named event with an optional Bundle of
 * parameters and also writes it to logcat. The purchase, cart, checkout and Facebook helpers build
 * their bundles and send them through logEvent. init must run before anything is logged, and after
 * clear events are dropped until init is called again.
 */
package com.nortalor.alchemy.utility;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;

public class AnalyticsHelper {
  private static final String TAG  ="AnalyticsHelper";
  public static String EVENT_FB_SIGNUP = "fb_signup";
  public static String EVENT_FB_LOGIN = "fb_login";
  public static String EVENT_SHARE = "share";
  public static String EVENT_RATE = "rate";
  public static String EVENT_INVITE = "invite";
  public static String EVENT_ADD_TO_CART = "add_to_cart";
  public static String EVENT_START_CHECKOUT = "start_checkout";
  public static String PARAM_VIA = "via";
  public static String PARAM_SUCCESS = "suc";
  public static String EVENT_LEVEL_START = "level_start";
  public static String EVENT_LEVEL_END = "level_end";
  /**
   * Held weakly, so this class does not keep the Context alive; once it is collected, logEvent
   * drops events without error.
   */
  private static WeakReference<Context> context;
  private  FirebaseAnalytics mFirebaseAnalytics;
  private   static AnalyticsHelper analyticsHelper;

  private AnalyticsHelper(Context context) {
    AnalyticsHelper.context = new WeakReference<>(context);
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
  }

  public static void init(Context context) {
    // Only the first call takes effect, so a later Context is ignored until clear resets the
    // singleton.
    if (analyticsHelper == null)
      analyticsHelper = new AnalyticsHelper(context);
  }

  public static void logEvent(String eventName, Bundle params) {
    // Returns without logging if init was never called, clear has run, or the Context was
    // collected.
    if (context == null || context.get() == null || analyticsHelper == null)return;
    // Gets the instance again from the current Context instead of reading the stored field.
    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context.get());
    mFirebaseAnalytics.logEvent(eventName, params);
    if (params != null)
      Log.e("###-FireBaseLogging", "Event : " + eventName + ",Params : " + params.toString());
    else
      Log.e("###-FireBaseLogging", "Event : " + eventName + ",Params : " + null);
  }

  public static void clear(){
    if(analyticsHelper != null) {
      // Nulling the singleton lets the next init build a fresh helper with a new Context.
      analyticsHelper.mFirebaseAnalytics = null;
      AnalyticsHelper.analyticsHelper = null;
      if(context != null){
        context.clear();
      }
    }

  }

  public static void logPurchaseEvent(String skuId, long price) {
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, skuId);
    bundle.putLong(FirebaseAnalytics.Param.PRICE, price);
    // The currency is always USD, and the price is a whole long, for example 199 for a sku.
    bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
    logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
  }

  public static void logEventAddToCart(String skuId, long price) {
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, skuId);
    bundle.putLong(FirebaseAnalytics.Param.PRICE, price);
    bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
    logEvent(EVENT_ADD_TO_CART, bundle);
  }

  public static void logEventStartCheckOut(String skuId, long price) {
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, skuId);
    bundle.putLong(FirebaseAnalytics.Param.PRICE, price);
    bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
    logEvent(EVENT_START_CHECKOUT, bundle);
  }

  public static void logFacebookLogin() {
    Bundle bundle = new Bundle();
    // Success is always true, so these events are logged only for the successful case.
    bundle.putBoolean(PARAM_SUCCESS, true);
    logEvent(EVENT_FB_LOGIN, bundle);
  }

  public static void logFacebookSignUp() {
    Bundle bundle = new Bundle();
    bundle.putBoolean(PARAM_SUCCESS, true);
    logEvent(EVENT_FB_SIGNUP, bundle);
  }

}
