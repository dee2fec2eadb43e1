/*
 * Static helpers that save and read per-key values in one private SharedPreferences store. Each
 * setter writes through apply, and each getter returns a default when the context is null or the
 * key is missing. Callers build keys from the config name plus a suffix such as "_hours", so
 * values for different configs do not collide. The config id itself is stored under the bare
 * config name.
 */
package com.telsalix;

import android.content.Context;
import android.content.SharedPreferences;

public class ShopSharedPrefrences {

    /**
     * Every value lives in this one store; keys stay apart only through the caller's naming.
     */
    private static final String  SHARED_PREFS_STORE = "com.telsalix.shop_store" ;

    /**
     * A null context skips the write without any error.
     */
    static void setConfigId(String config_no, int config_id,Context context) {
        if(context!=null) {
            SharedPreferences pref =  context.getSharedPreferences(SHARED_PREFS_STORE,
                    Context.MODE_PRIVATE); // 0 - for private mode
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(config_no, config_id); // Storing integer
            // apply updates the in-memory store at once and writes to disk in the background, so a
            // getter called right afterwards already sees the new value.
            editor.apply(); // commit changes
        }
    }
    static int getConfigId(String config_name,Context context){
        if(context!=null) {
            SharedPreferences prefs =  context.getSharedPreferences(SHARED_PREFS_STORE,
                    Context.MODE_PRIVATE);
            // A default of -1 marks an id that was never stored; BswShopSdk_Amazon's comparison
            // and its check for ids above 0 depend on this.
            return prefs.getInt(config_name, -1);
        }
        return -1;

    }
    static void setHours(String config_name, int hours,Context context) {
        if(context!=null) {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREFS_STORE,
                    Context.MODE_PRIVATE); // 0 - for private mode
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(config_name, hours); // Storing integer
            editor.apply(); // commit changes
        }
    }
    static int getHours(String config_name,Context context){
        if(context!=null) {
            SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_STORE,
                    Context.MODE_PRIVATE);
            // A missing hours value returns -1, which makes a running sale expire at its first
            // check.
            return prefs.getInt(config_name, -1);
        }
        return -1;

    }
    static void setLevel(String config_name, String level,Context context) {
        if(context!=null) {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREFS_STORE,
                    Context.MODE_PRIVATE); // 0 - for private mode
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(config_name, level); // Storing string
            editor.apply(); // commit changes
        }
    }
    static String getHeaderLink(String config_name,Context context){
        if(context!=null) {
            SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_STORE,
                    Context.MODE_PRIVATE);
            // Returns null until a header link has arrived in a shop response.
            return prefs.getString(config_name, null);
        }
        return  null;

    }
    /**
     * Despite its name, the level parameter carries the header link string here.
     */
    static void setHeaderLink(String config_name, String level,Context context) {
        if(context!=null) {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREFS_STORE,
                    Context.MODE_PRIVATE); // 0 - for private mode
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(config_name, level); // Storing string
            editor.apply(); // commit changes
        }
    }
    static String getLevel(String config_name,Context context){
        if(context!=null) {
            SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_STORE,
                    Context.MODE_PRIVATE);
            return prefs.getString(config_name, null);
        }
        return  null;

    }
    public static void setStartTimeofSale(String config_name, long start_time,Context context) {
        if(context!=null) {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREFS_STORE,
                    Context.MODE_PRIVATE); // 0 - for private mode
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(config_name, start_time); // Storing long
            editor.apply(); // commit changes
        }
    }
    /**
     * Returns 0 both when nothing is stored and after stopSale, and callers treat either as no
     * sale running.
     */
    public static long getStartTimeofSale(String config_name,Context context){

        if(context!=null) {
            SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_STORE,
                    Context.MODE_PRIVATE);
            return prefs.getLong(config_name, 0);
        }
        return 0;
    }

}
