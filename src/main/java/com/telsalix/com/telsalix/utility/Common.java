package com.telsalix.com.telsalix.utility;

import android.content.Context;

import com.nortalor.alchemy.utility.CommonUtils;

public class Common {
    /**
     * The shop asks the same question as the game, so it uses the game's network check.
     */
    public static boolean checkHasIntenetConnection(Context context) {
        // Nothing is cached here, so each call asks CommonUtils again.
        return CommonUtils.isNetworkAvailable(context);
    }
}
