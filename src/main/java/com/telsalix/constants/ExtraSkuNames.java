/*
 * Groups four public lowercase, underscore-separated string keys for shared use by other code.
 */
package com.telsalix.constants;

public class ExtraSkuNames {

    public static final String DAILY_COINS = "daily_coins";
    public static final String WATCH_VIDEO = "watch_video";
    public static final String INVITE_FRIENDS = "invite_friends";
    public static final String FB_SHARE = "fb_share";
}
