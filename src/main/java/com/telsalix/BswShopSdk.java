/*
 * Loads a shop item list for a config id from a server, keeps it in memory and in SQLite, adds
 * store prices through the billing client, and tracks a time-limited sale in shared preferences.
 * setConfigId starts the chain of startConfigFetch, fetchDataFromServer, the response callback and
 * getSkuDetails; the last step caches the items, writes them to SQLite and notifies the
 * GetShopList listener. These steps share the flag isFetchGoingOn: every ending path clears it,
 * and getShopData returns null while it is set. The sale methods compare the hours elapsed since
 * the stored start time with the hours value the server sent.
 */
package com.telsalix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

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
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BswShopSdk implements Serializable, GetPriceList {
    /**
     * Starts true, so getShopData returns null without starting a fetch before setConfigId has
     * run.
     */
    private boolean isFetchGoingOn = true;
    private String appName = "";
    /**
     * Null when the constructor got a null config; every use checks for null first or runs only
     * after hasDataInSqlite returned true.
     */
    private DBHelper dbHelper;
    private int configId;
    private GetShopList getShopList;
    private ArrayList<ShopData> shopDatas;
    /**
     * Key prefix for preferences and SQLite rows; config "main" gives keys such as "main_hours"
     * and "main_limited_sales".
     */
    private String config;
    private Context context;

    public BswShopSdk(Context context, String appName, String config, GetShopList getShopList) {
        this.context = context;
        this.appName = appName;
        this.config = config;
        this.getShopList = getShopList;
        // showToast has an empty body, so a null config only skips creating the database helper.
        if (config == null) {
            showToast("Need atleast 1 config id");
        } else {
            dbHelper = DBHelper.getInstance(context);
        }
    }

    /**
     * Stores the id and at once runs the fetch decision.
     */
    public void setConfigId(int configId) {
        this.configId = configId;
        startConfigFetch();
    }

    /**
     * Fetch decision: with stored id 5, a new id of 5 and rows in SQLite, nothing is fetched; id 5
     * with no rows, or a new id of 7, is stored and fetched; an id of 0 or less never fetches.
     */
    private void startConfigFetch() {
        boolean hasInternet = Common.checkHasIntenetConnection(context);
        // Going offline clears the flag, so a later getShopData call can retry.
        if (!hasInternet) {
            isFetchGoingOn = false;
            return;
        }
        ShopConstants.showLogs("Config Id" + configId);
        if (configId == ShopSharedPrefrences.getConfigId(config, context)) {
            if (hasDataInSqlite(config)) {
                isFetchGoingOn = false;

            } else {
                if (configId > 0) {
                    ShopSharedPrefrences.setConfigId(config, configId, context);
                    fetchDataFromServer(configId);
                } else {
                    isFetchGoingOn = false;

                }
            }
        } else {
            if (configId > 0) {
                ShopSharedPrefrences.setConfigId(config, configId, context);
                fetchDataFromServer(configId);
            } else {
                isFetchGoingOn = false;
            }
        }
    }

    /**
     * Looks in memory first, then in SQLite, and otherwise starts a fetch unless one is already
     * running; a null result means no data is available yet.
     */
    public ArrayList<ShopData> getShopData() {
        ArrayList<ShopData> data = getShopDataArrayList();
        if (data != null && data.size() > 0) {
            return data;
        } else if (hasDataInSqlite(config)) {
            setShopData(dbHelper.getShopDataFromTable(config));
            data = getShopDataArrayList();
            if (data != null)
                return data;
        }

        if (isFetchGoingOn) {
            return null;
        } else {
            // A stored id above 0 is retried directly; otherwise startConfigFetch uses the id last
            // passed to setConfigId.
            if (ShopSharedPrefrences.getConfigId(config, context) > 0) {
                fetchDataFromServer(ShopSharedPrefrences.getConfigId(config, context));
            } else {
                startConfigFetch();
            }
            return null;
        }
    }

    private boolean hasDataInSqlite(String config) {
        return null != dbHelper && dbHelper.shoptableHasdata(config);
    }

    private void fetchDataFromServer(int configId) {
        boolean hasInternet = Common.checkHasIntenetConnection(context);
        if (!hasInternet) {
            isFetchGoingOn = false;
            return;
        }
        // Set before the request so that concurrent getShopData calls return null instead of
        // starting another fetch.
        isFetchGoingOn = true;
        ShopConstants.showLogs("Config Id" + configId);
        BswShopServerInteraction bswShopServerInteraction = new BswShopServerInteraction(context);
        Callback callback = new Callback() {
            // Gson reads untyped JSON numbers as Double, hence the Double casts before intValue.
            // Every path that does not reach getSkuDetails clears the flag itself.
            @Override
            public void responseRecieved(String response) throws Exception {
                Gson gson = new Gson();
                ResponseObject response_obj = gson.fromJson(response, ResponseObject.class);
                if (response_obj != null) {

                    if (response_obj.getErrorCode() == 0) {
                        HashMap<String, Object> extra_params = response_obj.getExtra_params();
                        if (extra_params != null) {
                            if (extra_params.containsKey("isLimited")) {
                                // A nonzero isLimited stores the sale length in hours, for example
                                // 24, and a level under the config's keys.
                                if (((Double) extra_params.get("isLimited")).intValue() != 0) {
                                    int hours = ((Double) extra_params.get("hours")).intValue();

                                    ShopSharedPrefrences.setHours(config + "_hours", hours, context);
                                    String level = (String) extra_params.get("level");

                                    ShopSharedPrefrences.setLevel(config + "_level", level, context);
                                }
                            }
                            if (extra_params.containsKey("header_link")) {
                                String headerLink = (String) extra_params.get("header_link");
                                // Stored under config + "_header_link", the key that getHeaderLink
                                // reads.
                                ShopSharedPrefrences.setLevel(config + "_header_link", headerLink, context);
                            }
                            if (extra_params.containsKey("shopDetail")) {
                                // Re-serialising shopDetail and parsing it as ShopData[] turns
                                // Gson's generic maps into typed items.
                                String shopdata_str = new Gson().toJson(extra_params.get("shopDetail"));
                                if (shopdata_str != null) {
                                    ShopData[] shopdata = new Gson().fromJson(shopdata_str, ShopData[].class);
                                    getSkuDetails(shopdata);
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
                } else {
                    isFetchGoingOn = false;
                }
            }

            @Override
            public void error(VolleyError error) {
                isFetchGoingOn = false;
            }
        };
        bswShopServerInteraction.getShopDataFromServer(callback, appName, configId);
    }

    public int getHours() {
        return ShopSharedPrefrences.getHours(config + "_hours", context);
    }

    public String getLevel() {
        return ShopSharedPrefrences.getLevel(config + "_level", context);
    }

    /**
     * Clears the old list in place, then swaps in the new one; a null argument leaves the cleared,
     * empty list, which getShopDataArrayList reports as null.
     */
    void setShopData(ArrayList<ShopData> shopdata) {
        if (null != shopDatas && shopDatas.size() > 0) {
            shopDatas.clear();
        }
        if (shopdata != null)
            this.shopDatas = shopdata;
    }

    void showToast(String data) {
    }

    /**
     * Returns a shallow copy: callers can change the list freely, but the ShopData items are
     * shared, so prices set later by getPrice also appear in copies already handed out.
     */
    ArrayList<ShopData> getShopDataArrayList() {
        if (null != shopDatas && shopDatas.size() > 0) {
            return (ArrayList<ShopData>) shopDatas.clone();
        }
        return null;
    }

    /**
     * A non-empty array is cached, written to SQLite and passed to the listener before the flag is
     * cleared; an empty array only clears the flag.
     */
    private void getSkuDetails(ShopData[] shopdata) {
        List<String> skuList = new ArrayList<>();
        for (int i = 0; i < shopdata.length; i++) {
            skuList.add(shopdata[i].getSkuId());
        }
        if (shopdata.length > 0) {
            setShopData(new ArrayList<ShopData>(Arrays.asList(shopdata)));
            if (null != dbHelper)
                dbHelper.insertInShopDataTable(shopdata, config);
            if (null != getShopList) {
                getShopList.onSuccess(shopdata);
            }
            isFetchGoingOn = false;
        } else {
            isFetchGoingOn = false;
        }
    }

    /**
     * When the billing manager is null or the sku list is empty, nothing is queried and getPrice
     * is never called. Response code 0 is the billing client's OK code, and a null context, as
     * after clearData, drops the response.
     */
    @Override
    public void getPrice(List<String> skuList, BillingManager mBillingManager, final GetPrice getPrice, String skuType) {
        if (null != mBillingManager && skuList.size() > 0)
            mBillingManager.querySkuDetailsAsync(skuType, skuList, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                    // On success, store the prices on the shop items and pass them on.
                    if (responseCode == 0 && null != context) {
                        if (null != skuDetailsList) {
                            // Maps each sku to its formatted price string; matching prices are
                            // then copied onto the cached items by sku id.
                            HashMap<String, String> priceList = new HashMap<>();
                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                SkuDetails skuDetails = skuDetailsList.get(i);

                                if (null != skuDetails) {

                                    String sku = skuDetails.getSku();
                                    String priceAmount = skuDetails.getPrice();
                                    priceList.put(sku, priceAmount);
                                }
                            }
                            if (null != shopDatas && shopDatas.size() > 0) {
                                for (ShopData shopData : shopDatas) {
                                    if (priceList.containsKey(shopData.getSkuId())) {
                                        shopData.setItemPrice(priceList.get(shopData.getSkuId()));
                                    }
                                }
                            }
                            if (null != getPrice) {
                                getPrice.responseRecieved(priceList);
                            }
                        }
                    }
                }
            });
    }

    /**
     * checking the sale
     */

    public boolean checkIsSaleStarted() {
        // A start time above 0 means a sale is running. Elapsed hours are floored, so for a
        // 24-hour sale, 23h59m gives true while 24h00m stops the sale and gives false. Math.abs
        // also counts a clock set back as elapsed time.
        boolean isStarted = false;
        long timeStamp = ShopSharedPrefrences.getStartTimeofSale(config + "_limited_sales", context);
        if (timeStamp > 0) {
            isStarted = true;
            long timeForSales = ShopSharedPrefrences.getStartTimeofSale(config + "_limited_sales", context);
            long diff = Math.abs(System.currentTimeMillis() - timeForSales);
            long seconds = diff / 1000;
            long minutes = seconds / 60 % 60;
            long hours = seconds / 3600;
            if (hours >= getHours()) {
                stopSale();
                return false;
            }
        }
        return isStarted;
    }

    /* starts the sale, reminds at 45 mins */
    public void startSale(Class<?> activity, String action) {
        // The reminder time is getHours() - 1 hours plus 45 minutes from now, with the hours
        // clamped at 0, so a 24-hour sale reminds 23h45m later, 15 minutes before it ends. No
        // alarm is set unless both arguments are non-null.
        ShopSharedPrefrences.setStartTimeofSale(config + "_limited_sales", System.currentTimeMillis(), context);
        if (activity != null && action != null) {
            int hour = getHours() - 1 < 0 ? 0 : getHours() - 1;
            setAlarm(hour, 45, activity, action);
        }
    }

    /* stops the sale */
    public void stopSale() {
        // 0 is the "no sale" value that the sale checks test for.
        ShopSharedPrefrences.setStartTimeofSale(config + "_limited_sales", 0L, context);
    }

    /**
     * Subtracts one extra hour because getRemainingMins reports the partly used current hour: a
     * 24-hour sale 5h20m in gives 24 - 6 = 18 hours here and 40 minutes there, 18h40m in total.
     */
    public long getRemainingHours() {
        long timeStamp = ShopSharedPrefrences.getStartTimeofSale(config + "_limited_sales", context);
        if (timeStamp > 0) {
            long timeForSales = ShopSharedPrefrences.getStartTimeofSale(config + "_limited_sales", context);
            long diff = Math.abs(System.currentTimeMillis() - timeForSales);
            long seconds = diff / 1000;
            long minutes = seconds / 60 % 60;
            long hours = seconds / 3600;
            if (hours >= getHours()) {
                stopSale();
                return 0;
            } else {
                return getHours() - (hours + 1);
            }
        }
        return 0;
    }

    public long getRemainingMins() {
        long timeStamp = ShopSharedPrefrences.getStartTimeofSale(config + "_limited_sales", context);
        if (timeStamp > 0) {
            long timeForSales = ShopSharedPrefrences.getStartTimeofSale(config + "_limited_sales", context);
            long diff = Math.abs(System.currentTimeMillis() - timeForSales);
            long seconds = diff / 1000;
            long minutes = seconds / 60 % 60;
            long hours = seconds / 3600;
            if (hours >= getHours()) {
                stopSale();
                return 0;
            } else {
                // minutes ranges from 0 to 59, so this returns 1 to 60; exactly on an hour
                // boundary it reports 60.
                return 60 - minutes;
            }
        }
        return 0;
    }

    @Override
    public String getHeaderLink() {
        return ShopSharedPrefrences.getHeaderLink(config + "_header_link", context);
    }

    /**
     * Drops the cached data, context, config and database helper, and disposes the Volley
     * singleton; a billing response that arrives later is ignored because context is null.
     */
    public void clearData() {
        isFetchGoingOn = false;
        shopDatas = null;
        context = null;
        config = null;
        if (dbHelper != null)
            dbHelper.dispose();
        dbHelper = null;
        // dispose volley
        VolleySingleton.dispose();
    }


    /**
     * Adds the hours and minutes to the current calendar fields; Calendar's default lenient mode
     * rolls overflow forward, so 14:30 plus 0h45m sets minute 75 and becomes 15:15.
     */
    private void setAlarm(int totalHour, final int min, Class<?> activity, String action) {
        Intent intent = new Intent(context, activity);
        intent.setAction(action);
        // A later call with the same class and action matches this PendingIntent through request
        // code 0, so AlarmManager.set replaces the pending reminder instead of adding a second
        // one.
        final PendingIntent pIntent = PendingIntent.getBroadcast(context, 0,
                intent, 0);
// set your desired time
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + totalHour);
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + min);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

// schedule the alarm
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC fires at wall-clock time without waking a sleeping device.
        alarm.set(AlarmManager.RTC, calendar.getTimeInMillis(), pIntent);
    }
}
