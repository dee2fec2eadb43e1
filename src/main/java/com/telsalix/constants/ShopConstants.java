/*
 * Gathers user-facing message strings, the two call names sent in request bodies, and a debug
 * switch. showLogs writes at error level under DEBUG_TAG only while SHOW_DEBUG is true, and the
 * request classes use it for tracing.
 */
package com.telsalix.constants;

import android.util.Log;

public class ShopConstants {
    public static final String errorOnFireBase = "Something went wrong on server please try later.";
    public static final String whileFetchingContentInProgress = "Please wait.";
    public static final String whenNoInternetConnection = "Please check your internet connetion.";
    public static final String somethingWentWrong= "Something went wrong please try later.";
    public static final String CALLNAME_GET_SHOP_IDS = "g_shop_ids";
    public static final String CALLNAME_GET_SHOP_DETAIL = "getShopDetail";
    /**
     * Public and not final, so any code can turn off showLogs output at runtime.
     */
    public static boolean SHOW_DEBUG = true;
    public static final String DEBUG_TAG = "shop_detail";
    static public void showLogs(String message) {
        if (SHOW_DEBUG)
            Log.e(DEBUG_TAG, message);
    }
}
