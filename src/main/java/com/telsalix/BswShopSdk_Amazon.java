/*
 * Loads the shop item list for one config key, trying an in-memory list first, then a SQLite
 * table, then a server download. The constructor starts a server request for a map of config ids.
 * If the remote id equals the stored one and the table already has rows, nothing is downloaded;
 * otherwise the id is saved and a worker thread clears the table and requests the shop data. The
 * parsed items are cached in memory, written to the table and passed to the GetShopList listener.
 * The isFetchGoingOn flag is shared by these callbacks and getShopData, which returns null while a
 * fetch is running. Limited-sale timing is kept in shared preferences under keys built from the
 * config name.
 */
package com.telsalix;

import android.content.Context;

import com.android.volley.VolleyError;
import com.telsalix.billing.BillingManager;
import com.telsalix.com.telsalix.utility.Common;
import com.telsalix.com.telsalix.utility.DBHelper;
import com.telsalix.constants.ShopConstants;
import com.telsalix.listener.GetPriceList;
import com.telsalix.listener.GetShopList;
import com.telsalix.servicehandler.BswShopServerInteraction;
import com.telsalix.structure.Callback;
import com.telsalix.structure.GetPrice;
import com.telsalix.structure.ResponseObject;
import com.telsalix.structure.ShopData;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class BswShopSdk_Amazon implements Serializable,GetPriceList {
    /**
     * In-memory cache of the shop items; null or empty both mean nothing is loaded.
     */
    private ArrayList<ShopData> shopDatas;
    /**
     * Starts true so getShopData returns null instead of starting a second fetch before
     * startConfigFetch's callbacks have reported.
     */
    boolean isFetchGoingOn=true;
    Context context;
    DBHelper dbHelper;
    GetShopList getShopList;
    String config;
    String appName="";

    public BswShopSdk_Amazon(Context context, String app_name, String config, GetShopList getShopList) {
        this.context=context;
        this.appName=app_name;
        this.config=config;
        this.getShopList=getShopList;
        // With a null config the constructor returns before dbHelper is set, so no fetch starts
        // and the flag stays true.
        if(config==null) {
            showToast("Need atleast 1 config id");
            return;
        }

        isFetchGoingOn=true;
        dbHelper=DBHelper.getInstance(context);
        startConfigFetch();
    }

    private void startConfigFetch() {
        // Clearing the flag without connectivity lets a later getShopData call retry the fetch.
        if (!Common.checkHasIntenetConnection(context)) {
            isFetchGoingOn=false;

            return;
        }


        new BswShopServerInteraction(context).getShopIds(new Callback() {
            @Override
            public void responseRecieved(String response) throws Exception {
                // An error code of 0 marks a successful response; any other code, or a null parse
                // result, ends the fetch.
                ResponseObject responseObject=new Gson().fromJson(response,ResponseObject.class);
                if(responseObject!=null) {
                    if (responseObject.getErrorCode() == 0) {
                        HashMap<String,Object> extra_params=responseObject.getExtra_params();
                        // Gson reads JSON numbers into an untyped Hashtable as Doubles, hence the
                        // Double map and intValue: {"ids":{"main":7}} gives 7.0 for "main", then
                        // 7.
                        String json =new Gson().toJson(extra_params.get("ids"));
                        Map<String, Double> map = new Gson().fromJson(json, Hashtable.class);

                        int configId = map.get(config).intValue();
                        ShopConstants.showLogs("Config Id" + configId);
                        // getConfigId returns -1 when nothing is stored, so on a first run this
                        // check never matches and a download follows.
                        if (configId == ShopSharedPrefrences.getConfigId(config, context) && hasDataInSqlite(config)) {
                            isFetchGoingOn = false;
                            return;
                        }
                        // Ids of 0 or below mean there is no shop to load. The id is saved before
                        // downloading so getShopData can later retry with it directly.
                        if (configId > 0) {
                            ShopSharedPrefrences.setConfigId(config, configId, context);

                            fetchDataFromServer(configId);
                        } else {
                            isFetchGoingOn = false;

                        }
                    }
                    else isFetchGoingOn=false;

                }
                // Only a missing response clears the flag here, so a running download keeps it set.
                else isFetchGoingOn=false;
            }

            @Override
            public void error(VolleyError error) {
                isFetchGoingOn=false;
            }
        },appName);

    }

    /**
     * Returns null while a fetch runs or when nothing is loaded yet, so the caller must call again
     * or wait for the GetShopList callback.
     */
    public ArrayList<ShopData> getShopData() {
        ArrayList<ShopData> listShops = getShopDataArrayList();
        if (listShops != null && listShops.size()>0) {

            return listShops;
        }

        // Copying table rows into memory makes the next call return from the first branch.
        if(hasDataInSqlite(config)) {
            ArrayList<ShopData> dbShops = dbHelper.getShopDataFromTable(config);
            setShopData(dbShops);
            listShops = getShopDataArrayList();
            if(listShops!=null)
                return listShops;
        }

        // Prevents a second download from starting while one is already in progress.
        if (isFetchGoingOn) return null;

        // With a stored id above 0, the id lookup is skipped; otherwise the whole id request runs
        // again.
        if (ShopSharedPrefrences.getConfigId(config, context) > 0) {
            fetchDataFromServer(ShopSharedPrefrences.getConfigId(config, context));
        } else startConfigFetch();

        return null;
    }

    private boolean hasDataInSqlite(String config) {

        return dbHelper.shoptableHasdata(config);
    }

    /**
     * The int parameter shadows the string field: the number is sent to the server, while the
     * field names the table and the preference keys.
     */
    private void fetchDataFromServer(int config) {

        if (!Common.checkHasIntenetConnection(context)) {
            isFetchGoingOn=false;

            return;
        }


        // Set before the thread starts, so getShopData calls made in the meantime return null.
        isFetchGoingOn=true;
        ShopConstants.showLogs("Config Id" + config);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Rows are deleted before the request is sent, so hasDataInSqlite reports false
                // until new rows are inserted.
                dbHelper.deleteAllDataFromShopTable(BswShopSdk_Amazon.this.config);


                new BswShopServerInteraction(context).getShopDataFromServer(new Callback() {
                    @Override
                    public void responseRecieved(String response) throws Exception {
                        ResponseObject shopListResponse=new Gson().fromJson(response,ResponseObject.class);
                        if(shopListResponse!=null){

                            if(shopListResponse.getErrorCode()==0){
                                HashMap<String,Object> hashMap=shopListResponse.getExtra_params();
                                // Gson delivers numbers as Double, so they are cast through double
                                // to int. For example, isLimited 1.0 with hours 24.0 stores 24
                                // under config + "_hours". Hours and level are saved only when
                                // isLimited is not zero.
                                if(hashMap!=null &&hashMap.containsKey("isLimited")) {
                                    double isLimited=(double)hashMap.get("isLimited");
                                    if ((int) isLimited != 0) {
                                        double hours = (double) hashMap.get("hours");
                                        ShopSharedPrefrences.setHours(BswShopSdk_Amazon.this.config + "_hours", (int) hours, context);
                                        String level = (String) hashMap.get("level");
                                        ShopSharedPrefrences.setLevel(BswShopSdk_Amazon.this.config + "_level", level, context);
                                    }
                                }
                                // Read back by getHeaderLink under the same key.
                                if(hashMap!=null&&hashMap.containsKey("header_link")){
                                    String headerlink=(String)hashMap.get("header_link");
                                    ShopSharedPrefrences.setHeaderLink(BswShopSdk_Amazon.this.config + "_header_link", headerlink, context);
                                }
                                if(hashMap!=null&&hashMap.containsKey("shopDetail")){
                                   // The shopDetail value is serialized back to JSON so Gson can
                                   // bind it to a ShopData array.
                                   String json= new Gson().toJson(hashMap.get("shopDetail"));

                                    if(json!=null){
                                        ShopData[] shopDataArr = new Gson().fromJson(json,ShopData[].class);
                                        getSkuDetails(shopDataArr);
                                    }
                                    else
                                        isFetchGoingOn=false;



                                }
                                else
                                    isFetchGoingOn=false;
                            }
                            else isFetchGoingOn=false;

                        }
                        else isFetchGoingOn=false;
                    }

                    @Override
                    public void error(VolleyError error) {
                        isFetchGoingOn=false;


                    }
                }, appName, config);




            }
        }).start();

    }

    /**
     * Empties the previous list in place, then keeps a reference to listData without copying it.
     */
    void setShopData(ArrayList<ShopData> listData) {
        if (shopDatas != null && shopDatas.size() > 0) shopDatas.clear();
        shopDatas = listData;
    }

    /**
     * Hands out a shallow copy so callers cannot change the cached list. An empty list yields
     * null, so getShopData falls through to the table.
     */
    ArrayList<ShopData> getShopDataArrayList() {
        if (shopDatas != null && shopDatas.size()>0) return (ArrayList<ShopData>) shopDatas.clone();
        return  null;
    }

    /**
     * For a non-empty array, it caches the items, inserts them into the table and then notifies
     * the listener, in that order, so getShopData already has data when onSuccess runs. An empty
     * array only clears the flag and leaves the table empty.
     */
    private void getSkuDetails(final ShopData[] shopDataArr) {
        List<String> productIds = new ArrayList<>();
        for (int i = 0; i < shopDataArr.length; i++) {
            productIds.add(shopDataArr[i].getSkuId());
        }
        if (shopDataArr.length > 0) {
            setShopData(new ArrayList<ShopData>(Arrays.asList(shopDataArr)));
            dbHelper.insertInShopDataTable(shopDataArr, config);
            if (getShopList != null) getShopList.onSuccess(shopDataArr);
            isFetchGoingOn = false;

        }
        else isFetchGoingOn=false;


    }

    /**
     * Present only to satisfy the GetPriceList interface.
     */
    @Override
    public void getPrice(List<String> productIds, BillingManager billingManager, GetPrice getPrice,String mode) {
        //Do Nothing in Amazon. Just Interface Implementaton
    }


    void showToast(String msg) {

    }
//Limited Sale Code
    public boolean checkIsSaleStarted() {
        // A start time of 0, which is both the default and the value stopSale writes, means no
        // sale is running.
        if (ShopSharedPrefrences.getStartTimeofSale(config + "_limited_sales", context) > 0) {
            long startTime = ShopSharedPrefrences.getStartTimeofSale(config + "_limited_sales",context);
            // The elapsed time is in whole seconds. Because of abs, a start time in the future
            // also counts as elapsed time.
            long elapse_time = Math.abs(System.currentTimeMillis() - startTime) / 1000;
            // Hours are counted in full, so for 25 hours elapsed hoursPassed is 25.
            int minutesPassed = (int) (elapse_time / 60 % 60);
            int hoursPassed = (int) (elapse_time / 3600);

            // getHours returns -1 when no hours were stored, so any running sale is stopped at its
            // first check.
            if (hoursPassed >= getHours()) {
                stopSale();
                return false;
            }

            return true;
        } else return false;
    }

    //Total Number of hours for which sale is Allowed

    public int getHours() {
        return ShopSharedPrefrences.getHours(config + "_hours",context);
    }

    public String getLevel() {
        return ShopSharedPrefrences.getLevel(config + "_level",context);
    }

    /**
     * Stores the current time in milliseconds; calling it again restarts the clock.
     */
    public void startSale() {
        ShopSharedPrefrences.setStartTimeofSale(config + "_limited_sales", System.currentTimeMillis(),context);


    }

    public void stopSale() {
        ShopSharedPrefrences.setStartTimeofSale(config + "_limited_sales", 0,context);
    }


    /**
     * The current partial hour is left out. With 24 hours and 3h10m elapsed, hoursPassed is 3 and
     * the result is 24 - (3 + 1) = 20. getRemainingMins supplies the minutes left in that hour.
     */
    public long getRemainingHours() {
        if (ShopSharedPrefrences.getStartTimeofSale(config + "_limited_sales",context) > 0) {
            long startTime = ShopSharedPrefrences.getStartTimeofSale(config + "_limited_sales",context);

            long elapse_time = Math.abs(System.currentTimeMillis() - startTime) / 1000;
            int minutesPassed = (int) (elapse_time / 60 % 60);
            int hoursPassed = (int) (elapse_time / 3600);

            if (hoursPassed >= getHours()) {
                stopSale();
                return 0;
            }

            return getHours() - (hoursPassed + 1);
        } else return 0;
    }

    public long getRemainingMins() {
        if (ShopSharedPrefrences.getStartTimeofSale(config + "_limited_sales",context) > 0) {
            long startTime = ShopSharedPrefrences.getStartTimeofSale(config + "_limited_sales",context);
            long elapse_time = Math.abs(System.currentTimeMillis() - startTime) / 1000;
            int minutesPassed = (int) (elapse_time / 60 % 60);
            int hoursPassed = (int) (elapse_time / 3600);


            if (hoursPassed >= getHours()) {
                stopSale();
                return 0;
            }
            // With 3h10m elapsed, minutesPassed is 10, so 50 is returned; exactly on an hour
            // boundary it gives 60.
            return 60 - (minutesPassed );
        } else return 0;
    }

    @Override
    public String getHeaderLink() {
        return ShopSharedPrefrences.getHeaderLink(config + "_header_link",context);
    }

    /**
     * Once context is null, the preference getters return their defaults, so the sale methods
     * report no sale.
     */
    public void clearData(){
        isFetchGoingOn=false;
        shopDatas=null;
        dbHelper=null;
        context=null;
        config=null;
    }
}
