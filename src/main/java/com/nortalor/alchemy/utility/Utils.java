package com.nortalor.alchemy.utility;

import android.util.Log;

/**
 * Developer diagnostics.
 */
public class Utils {

    /** Logs an error that was handled, so it shows in the log without stopping the app. */
    public static void devError(String message) {
        // Concatenation turns a null message into the text "null", so Log.e always gets a string.
        Log.e("DevError", "" + message);
    }
}
