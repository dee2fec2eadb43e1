/*
 * Builds JSON request bodies for the shop service and posts them through Volley. Both public calls
 * wrap a call name and an app name in a RequestObject, serialize it with Gson, and pass the string
 * to makeRequest. makeRequest fills a Bsw_ShopSdk_RequestData with the shared URL and sends a
 * POST. The reply's JSON text, or the Volley error, is then handed back to the Callback.
 */
package com.telsalix.servicehandler;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telsalix.constants.ShopConstants;
import com.telsalix.structure.Callback;
import com.telsalix.structure.RequestObject;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class BswShopServerInteraction {
    /**
     * Static, so it is shared by every instance and read at send time in makeRequest; after
     * changeUrl, every later request from any instance goes to the new address.
     */
    static String serviceUrl = "https://store.example:8443/BswShopSdkService/BswShopServlet";
    Context context = null;

    public BswShopServerInteraction(Context context) {
        this.context = context;
    }
    public static void changeUrl(String newUrl){
        serviceUrl = newUrl;
    }
    public void getShopDataFromServer(final Callback callback, String appName, int configId) {
        ShopConstants.showLogs("appName :" + appName + "configId: " + configId);
        RequestObject requestObject = new RequestObject(ShopConstants.CALLNAME_GET_SHOP_DETAIL, appName);
        HashMap<String, Object> eparmas = new HashMap<>();
        // The int is boxed and serialized inside extra_params, so the body looks like
        // {"callName":"getShopDetail","appName":"x","extra_params":{"configId":3}}.
        eparmas.put("configId", configId);
        requestObject.setExtraParams(eparmas);
        String dataInString = null;
        try {
            Gson gson = new Gson();
            dataInString = gson.toJson(requestObject);
            makeRequest(callback, context, dataInString);
        } catch (Exception e) {
            // Only failures thrown synchronously while building or queuing reach here, and no
            // VolleyError exists, so null is passed; network failures arrive later through the
            // error listener.
            if (callback != null) {
                callback.error(null);
            }
            e.printStackTrace();
        }
    }
    /**
     * Unlike getShopDataFromServer, a serialization failure here propagates to the caller, and
     * extra_params is sent as an empty map.
     */
    public void getShopIds(final Callback callback,String appName){
        RequestObject requestObject = new RequestObject(ShopConstants.CALLNAME_GET_SHOP_IDS, appName);
        Gson gson = new Gson();
        String dataInString = gson.toJson(requestObject);
        makeRequest(callback,context,dataInString);
    }
    private void makeRequest(final Callback callback, Context context, String dataInString) {
        // Without a context the request queue cannot be obtained, so the callback is failed with a
        // null error instead of sending.
        if (context == null) {
            if (callback != null) {
                callback.error(null);
            }
            return;
        }

        Bsw_ShopSdk_RequestData requestData = new Bsw_ShopSdk_RequestData();
        requestData.shouldCache = true;
        requestData.requestUrl = serviceUrl;
        requestData.dataInString = dataInString;
        requestData.requestType = com.android.volley.Request.Method.POST;
        ShopConstants.showLogs("dataInString :" + requestData.dataInString);
        ShopConstants.showLogs("requestData.requestUrl :" + requestData.requestUrl);
        requestData.makeRequestForJsonObjResponse(context, "json_obj_request", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Exceptions thrown by the callback's handler are printed and swallowed so
                    // they do not escape the Volley listener.
                    callback.responseRecieved(response.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", error + "");
                callback.error(error);
            }
        });
    }
}
