/*
 * Loads a list of shop items for one Remote Config key and keeps it in three layers: an in-memory
 * list, a SQLite table through DBHelper, and shared preferences for the config id and sale
 * settings. The constructor configures Firebase Remote Config and starts a fetch. When the id read
 * under the key is new, the item list is requested from the server, parsed, cached and handed to
 * the GetShopList listener. getShopData serves callers from memory or SQLite; if neither has data
 * and no fetch is running, it starts another fetch and returns null. getPrice fills store prices
 * into the cached items through the billing library, and a separate group of methods times a
 * limited sale from a start timestamp in preferences and a length in hours sent by the server.
 */
package com.telsalix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.VolleyError;
import com.telsalix.billing.BillingManager;
import com.telsalix.com.telsalix.utility.Common;
import com.telsalix.com.telsalix.utility.DBHelper;
import com.telsalix.constants.ShopConstants;
import com.telsalix.listener.GetPriceList;
import com.telsalix.listener.GetShopList;
import com.telsalix.servicehandler.BswShopServerInteraction;
import com.telsalix.servicehandler.VolleySingleton;
import com.telsalix.structure.Callback;
import com.telsalix.structure.GetPrice;
import com.telsalix.structure.ResponseObject;
import com.telsalix.structure.ShopData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BswShopSdkFetchRemoteConfig implements Serializable, GetPriceList {

    private Context context;
    private GetShopList getShopList;
    private String config, appName = "";

    /**
     * In-memory cache of the last loaded items; getPrice writes prices into these same objects.
     */
    private ArrayList<ShopData> shopDatas;
    private DBHelper dbHelper;
    /**
     * True while a Remote Config or server fetch is in flight, and getShopData will not start
     * another while it is set. It starts true, so a getShopData call made before the first fetch
     * settles returns null instead of starting a second fetch.
     */
    private boolean isFetchGoingOn = true;
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Returns early when config is null, which leaves the database helper and Remote Config unset.
     * Any exception during Remote Config setup clears the fetch flag and reports the event name
     * FirebaseRemoteConfig to the optional analytics callback.
     */
    public BswShopSdkFetchRemoteConfig(Context context, String appName, String config, GetShopList getShopList, AnalyticsCallback analyticsCallback) {
        this.context = context;
        this.appName = appName;
        this.config = config;
        this.getShopList = getShopList;
        if (config == null) {
            showToast("Need atleast 1 config id");
            return;
        }
        isFetchGoingOn = true;
        dbHelper = DBHelper.getInstance(context);
        try {
            if (FirebaseRemoteConfig.getInstance() != null) {
                // Fetched values are cached for an hour in release builds; debug builds allow a
                // new fetch after one second.
                long cacheExpiration = 3600;
                if (BuildConfig.DEBUG) {
                    cacheExpiration = 1;
                }
                remoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(cacheExpiration)
                        .build();
                remoteConfig.setConfigSettingsAsync(configSettings);
                remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
                startConfigFetch();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isFetchGoingOn = false;
            if (analyticsCallback != null) {
                analyticsCallback.logEvent("FirebaseRemoteConfig");
            }
        }
    }

    private void startConfigFetch() {
        // Without a connection or a usable Remote Config the fetch is skipped and the in-progress
        // flag cleared, so a later getShopData call can try again.
        if (remoteConfig == null || !(context instanceof Activity) || !Common.checkHasIntenetConnection(context)) {
            isFetchGoingOn = false;
            return;
        }
        // The completion listener is scoped to the Activity, which is why the context must be an
        // Activity before this call; the result arrives asynchronously once fetch and activate
        // complete.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener((Activity) context, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful() && context != null) {
                            // The value under the config key is read as a decimal integer; an
                            // empty or unparsable string leaves the id at 0, which is treated as
                            // no config.
                            String rawConfigId = remoteConfig.getString(config);
                            int configId = 0;
                            if (rawConfigId.length() > 0) {
                                try {
                                    configId = Integer.parseInt(rawConfigId);
                                } catch (NumberFormatException ne) {
                                    ne.printStackTrace();
                                }
                            }
                            ShopConstants.showLogs("Config Id" + configId);
                            // A remote id equal to the saved one skips the server only when SQLite
                            // already holds rows for this config. For example, with a saved id of
                            // 3 and a remote value of 4, the code saves 4 and fetches from the
                            // server, while a remote value of 3 with rows present does nothing
                            // more.
                            if (configId == ShopSharedPrefrences.getConfigId(config, context) && hasDataInSqlite(config)) {
                                isFetchGoingOn = false;
                            } else if (configId > 0) {
                                ShopSharedPrefrences.setConfigId(config, configId, context);
                                fetchDataFromServer(configId);
                            } else {
                                isFetchGoingOn = false;
                            }
                        } else {
                            isFetchGoingOn = false;
                        }
                    }
                });
    }

    /**
     * Looks in order at the in-memory list, then the SQLite rows for this config, loading them
     * into memory on a hit. With neither, it returns null and, unless a fetch is already running,
     * starts one: a saved config id goes straight to the server, otherwise Remote Config is asked
     * for an id first. Data from that fetch reaches the caller through GetShopList.onSuccess, not
     * through this return value.
     */
    public ArrayList<ShopData> getShopData() {
        ArrayList<ShopData> shopDataArrayList = getShopDataArrayList();
        if (shopDataArrayList != null && shopDataArrayList.size() > 0) {
            return shopDataArrayList;
        } else {
            if (hasDataInSqlite(config)) {
                setShopData(dbHelper.getShopDataFromTable(config));
                shopDataArrayList = getShopDataArrayList();
                if (shopDataArrayList != null) {
                    return shopDataArrayList;
                }
            }
            if (isFetchGoingOn) {
                return null;
            }
            if (ShopSharedPrefrences.getConfigId(config, context) > 0) {
                fetchDataFromServer(ShopSharedPrefrences.getConfigId(config, context));
            } else {
                startConfigFetch();
            }
        }
        return null;
    }

    private boolean hasDataInSqlite(String _config) {
        return dbHelper != null && dbHelper.shoptableHasdata(_config);
    }

    /**
     * Sets the fetch flag before the asynchronous request so overlapping getShopData calls wait;
     * each branch of the response that does not reach getSkuDetails clears it again, as does a
     * network error.
     */
    private void fetchDataFromServer(int configID) {
        if (!Common.checkHasIntenetConnection(context)) {
            isFetchGoingOn = false;
            return;
        }
        isFetchGoingOn = true;
        ShopConstants.showLogs("Config Id" + configID);
        BswShopServerInteraction serverInteraction = new BswShopServerInteraction(context);
        serverInteraction.getShopDataFromServer(new Callback() {
            @Override
            public void responseRecieved(String response) throws Exception {
                // An error code of 0 marks success. Gson turns the untyped extra_params values
                // into Double for numbers and into nested maps or lists for objects, hence the
                // Double casts and the round trip below.
                ResponseObject responseObject = new Gson().fromJson(response, ResponseObject.class);
                if (responseObject != null) {
                    if (responseObject.getErrorCode() == 0) {
                        HashMap<String, Object> extra_params = responseObject.getExtra_params();
                        // Sale length and level are stored only when isLimited is present and
                        // nonzero, so a response without it keeps the previous values in
                        // preferences.
                        if (extra_params != null && extra_params.containsKey("isLimited")) {
                            if (((Double) extra_params.get("isLimited")).intValue() != 0) {
                                int hours = ((Double) extra_params.get("hours")).intValue();
                                ShopSharedPrefrences.setHours(config + "_hours", hours, context);
                                String level = (String) extra_params.get("level");
                                ShopSharedPrefrences.setLevel(config + "_level", level, context);
                            }
                        }
                        // Stored under the same key that getHeaderLink reads.
                        if (extra_params != null && extra_params.containsKey("header_link")) {
                            String headerLink = (String) extra_params.get("header_link");
                            ShopSharedPrefrences.setLevel(config + "_header_link", headerLink, context);
                        }
                        if (extra_params != null && extra_params.containsKey("shopDetail")) {
                            // The shop detail arrives as generic maps, so it is written back to
                            // JSON and parsed again as a ShopData array.
                            String shopDetailsRes = new Gson().toJson(extra_params.get("shopDetail"));
                            if (shopDetailsRes != null) {
                                ShopData[] shopDatas = new Gson().fromJson(shopDetailsRes, ShopData[].class);
                                getSkuDetails(shopDatas);
                            } else {
                                isFetchGoingOn = false;
                            }
                        } else {
                            isFetchGoingOn = false;
                        }
                    } else {
                        isFetchGoingOn = false;
                    }
                } else {
                    isFetchGoingOn = false;
                }
            }

            @Override
            public void error(VolleyError error) {
                isFetchGoingOn = false;
            }
        }, appName, configID);

    }

    public int getHours() {
        return ShopSharedPrefrences.getHours(config + "_hours", context);
    }

    public String getLevel() {
        return ShopSharedPrefrences.getLevel(config + "_level", context);
    }

    /**
     * Clears the old list in place before swapping in the new one. A null argument therefore
     * leaves an empty list, and getShopDataArrayList then reports null.
     */
    void setShopData(ArrayList<ShopData> shopDatas) {
        if (this.shopDatas != null && this.shopDatas.size() > 0) {
            this.shopDatas.clear();
        }
        if (shopDatas != null) {
            this.shopDatas = shopDatas;
        }
    }

    /**
     * Returns a shallow copy, so callers cannot change the cached list but do share the ShopData
     * objects that getPrice later updates. An empty list and a missing list both give null.
     */
    ArrayList<ShopData> getShopDataArrayList() {
        if (shopDatas != null && shopDatas.size() > 0) {
            return (ArrayList<ShopData>) shopDatas.clone();
        }
        return null;
    }

    /**
     * An empty array stores nothing and leaves the listener uncalled. Otherwise the items replace
     * the in-memory list, are written to SQLite under the config key and are passed to the
     * listener before the fetch flag is cleared.
     */
    private void getSkuDetails(ShopData[] shopDatas) {
        List<String> skuList = new ArrayList<>();
        for (int i = 0; i < shopDatas.length; i++) {
            skuList.add(shopDatas[i].getSkuId());
        }
        if (shopDatas.length > 0) {
            setShopData(new ArrayList<>(Arrays.asList(shopDatas)));
            if (dbHelper != null) {
                dbHelper.insertInShopDataTable(shopDatas, config);
            }
            if (getShopList != null) {
                getShopList.onSuccess(shopDatas);
            }
            isFetchGoingOn = false;
        } else {
            isFetchGoingOn = false;
        }
    }

    /**
     * Does nothing when no billing manager is given or the list is empty. On an OK response it
     * maps each SKU to its formatted price, writes matching prices into the cached ShopData items
     * and passes the map to the callback; other responses reach no callback.
     */
    @Override
    public void getPrice(List<String> skuList, BillingManager clientCreated, final GetPrice getPrice, String _sku_type) {
        if (null != clientCreated && skuList.size() > 0) {
            clientCreated.querySkuDetailsAsync(_sku_type, skuList, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(int resposeCode, List<SkuDetails> skuDetailsList) {
                    if (resposeCode == BillingClient.BillingResponse.OK && context != null && skuDetailsList != null) {
                        HashMap<String, String> prices = new HashMap<>();
                        for (int i = 0; i < skuDetailsList.size(); i++) {
                            SkuDetails details = skuDetailsList.get(i);
                            if (details != null) {
                                String price = details.getPrice();
                                prices.put(details.getSku(), price);
                            }
                        }
                        if (shopDatas != null && shopDatas.size() > 0) {
                            for (ShopData shopData : shopDatas) {
                                if (prices.containsKey(shopData.getSkuId())) {
                                    shopData.setItemPrice(prices.get(shopData.getSkuId()));
                                }
                            }
                        }
                        if (getPrice != null) {
                            getPrice.responseRecieved(prices);
                        }
                    }
                }
            });
        }
    }

    void showToast(String msgText) {
    }


    /**
     * Elapsed hours are counted in full; for example 25 hours elapsed counts as hour 25. Reaching
     * the configured hours ends the sale.
     */
    public boolean checkIsSaleStarted() {
        boolean isStarted = false;
        // A stored start time of 0 means no sale is running. Besides answering, this call ends an
        // expired sale: with 5 hours configured and 5h3m elapsed, hr is 5, so the start time is
        // reset and false returned.
        if (ShopSharedPrefrences.getStartTimeofSale(config + "_limited_sales", context) > 0) {
            long startTime = ShopSharedPrefrences.getStartTimeofSale(config + "_limited_sales", context);
            long difference = Math.abs(System.currentTimeMillis() - startTime) / 1000;

            long seconds = difference;
            long minute = (seconds / 60) % 60;
            long hr = seconds / 3600;
            if (hr >= getHours()) {
                stopSale();
            } else {
                isStarted = true;
            }
        }
        return isStarted;
    }

    /**
     * Records now as the sale start. Given an alarm target and action, it schedules a broadcast
     * for hours minus one plus 45 minutes from now, 15 minutes before the sale ends; 5 hours gives
     * an alarm 4h45m ahead, and a length of 0 still schedules one 45 minutes ahead.
     */
    public void startSale(Class<?> cls, String alarmActionName) {
        ShopSharedPrefrences.setStartTimeofSale(config + "_limited_sales", System.currentTimeMillis(), context);
        if (null != cls && null != alarmActionName) {
            int alarmHour = getHours() - 1;
            if (alarmHour < 0) {
                alarmHour = 0;
            }
            setAlarm(alarmHour, 45, cls, alarmActionName);
        }
    }

    /**
     * Writing 0 is what the other sale methods read as no sale running.
     */
    public void stopSale() {
        ShopSharedPrefrences.setStartTimeofSale(config + "_limited_sales", 0, context);
    }

    /**
     * Counts the hour now in progress as used. With 5 hours and 2h10m elapsed, hr is 2 and the
     * result is 5 - 3 = 2; getRemainingMins adds 60 - 10 = 50, giving 2h50m left. An expired sale
     * is stopped and 0 returned.
     */
    public long getRemainingHours() {
        long remainingHrs = 0;
        if (ShopSharedPrefrences.getStartTimeofSale(config + "_limited_sales", context) > 0) {
            long startTime = ShopSharedPrefrences.getStartTimeofSale(config + "_limited_sales", context);
            long difference = Math.abs(System.currentTimeMillis() - startTime) / 1000;

            long seconds = difference;
            long minute = (seconds / 60) % 60;
            long hr = seconds / 3600;
            if (hr >= getHours()) {
                stopSale();
            } else {
                remainingHrs = getHours() - (hr + 1);
            }
        }
        return remainingHrs;
    }

    /**
     * Gives the minutes left in the current hour, from 60 down to 1, to pair with
     * getRemainingHours; like the other sale methods, it stops an expired sale and returns 0.
     */
    public long getRemainingMins() {
        long remainingMin = 0;
        if (ShopSharedPrefrences.getStartTimeofSale(config + "_limited_sales", context) > 0) {
            long startTime = ShopSharedPrefrences.getStartTimeofSale(config + "_limited_sales", context);
            long difference = Math.abs(System.currentTimeMillis() - startTime) / 1000;

            long seconds = difference;
            long minute = (seconds / 60) % 60;
            long hr = seconds / 3600;
            if (hr >= getHours()) {
                stopSale();
            } else {
                remainingMin = 60 - minute;
            }
        }
        return remainingMin;
    }

    @Override
    public String getHeaderLink() {
        return ShopSharedPrefrences.getHeaderLink(config + "_header_link", context);
    }

    /**
     * Releases the database helper and the shared Volley singleton and drops the cached list,
     * context and config.
     */
    public void clearData() {
        isFetchGoingOn = false;
        shopDatas = null;
        context = null;
        config = null;
        if (dbHelper != null) {
            dbHelper.dispose();
        }
        dbHelper = null;
        VolleySingleton.dispose();
    }

    /**
     * Adds the offsets to the current hour and minute; Calendar is lenient by default, so overflow
     * carries into the next hour or day, for example 14:30 plus 4h45m gives 19:15. Request code 0
     * with the same action and target yields an equal PendingIntent, so a new alarm replaces the
     * previous one; RTC does not wake the device, so delivery waits until it is awake.
     */
    private void setAlarm(int hours, int minute, Class<?> nextAlarmActivityClass, String alarmActionName) {
        Intent alarmIntent = new Intent(context, nextAlarmActivityClass);
        alarmIntent.setAction(alarmActionName);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + hours);
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + minute);
        calendar.set(Calendar.SECOND, 0);  // Seconds to 0
        calendar.set(Calendar.MILLISECOND, 0);  // MilliSeconds to 0
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pIntent);
    }


    /**
     * Receives an event name when Remote Config setup throws in the constructor.
     */
    public interface AnalyticsCallback {
        void logEvent(String value);
    }
}
