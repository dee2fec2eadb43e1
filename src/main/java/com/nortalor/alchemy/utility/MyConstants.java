package com.nortalor.alchemy.utility;

/**
 * Screen tags and app-wide constants.
 */
public class MyConstants {

    public static final String HOMESCREEN_TAG = "home_screen";
    public static final String EXIT_SCREEN_TAG = "exit_screen";
    public static final String MORE_CHIPS_SCREEN_TAG = "more_chips_screen";

    /** Game a screen was left from, as kept by Storage.setMovedFromWhichGame. */
    public static final String WORDRUNGAME = "word_run";

    /** Longest player name ChangeNamePopUp accepts. */
    public static final int MAX_NAME_LIMIT = 25;

    /**
     * Store this build is for, "Amazon" or "Google", as sent to the server ("apkName"). It follows
     * the build type until whichLink sets it.
     */
    public static String APK_NAME = CommonUtils.BUILD_TYPE == CommonUtils.AMAZON ? "Amazon" : "Google";

    /**
     * Replaces APK_NAME for the rest of the process; pass "Amazon" or "Google".
     */
    public static void whichLink(String store) {
        APK_NAME = store;
    }
}
