/*
 * Wraps one Volley JSON-object request whose body is the gzip-compressed dataInString. Callers set
 * the public fields (URL, method, cache flag, body text) and then call
 * makeRequestForJsonObjResponse. That call builds an anonymous JsonObjectRequest that returns the
 * header map made in the constructor and compresses the body when Volley asks for it. It then
 * queues the request on VolleySingleton under the given tag; the data map is only logged.
 */
package com.telsalix.servicehandler;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telsalix.constants.ShopConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class  Bsw_ShopSdk_RequestData {
    /**
     * Headers for jsonObjectRequest
     */
    private Map<String, String> header;
    /**
     * Params for EntityRequest
     */
    public Map<String, String> data;

    public boolean shouldCache = false;
    /**
     * Volley method code; 0 is Request.Method.GET, so a POST must be set explicitly, as
     * BswShopServerInteraction does.
     */
    public int requestType = 0;
    public String requestUrl;
    public String dataInString = "";
    public String tag = "";


    public Bsw_ShopSdk_RequestData() {
        setContentHeader();
    }

    private void setContentHeader() {
        if (header == null) {
            header = new HashMap<>();
        }
        // By default set Content-Type and Content-Encoding
        header.put("Content-Type", "application/x-www-form-urlencoded");
        // Replaces the form Content-Type put just above, so the header actually sent is
        // application/json.
        header.put("Content-Type", "application/json");
        // Matches getBody, which compresses every non-empty body.
        header.put("Content-Encoding", "gzip");
    }


    /**
     * Request for JSONObject response
     *
     * @param context
     * @param tag      tag for handle the request on the basis of tag
     */
    public void makeRequestForJsonObjResponse(Context context, String tag,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        this.tag = tag;
        System.out.println("logEventToDb makeRequestForJsonObjResponse");

        ShopConstants.showLogs("makeRequestForJsonObjResponse ");
        ShopConstants.showLogs("requestType " + requestType);
        ShopConstants.showLogs("jsonRequestTag " + tag);
        ShopConstants.showLogs("data " + data);
        ShopConstants.showLogs("requestUrl " + requestUrl);
        // Passing null as the JSON argument leaves the overridden getBody to supply what is sent.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(requestType, requestUrl, null,
                listener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request built from this object sends the same map, which is created once
                // in the constructor.
                return header;
            }

            // Pass dataInString on body, gzip-compressed
            @Override
            public byte[] getBody() {
                // For null or empty text nothing is compressed, and the superclass body is used
                // instead.
                if (dataInString != null && dataInString.length() > 0) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    GZIPOutputStream gos = null;
                    try {
                        gos = new GZIPOutputStream(bos);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        gos.write(dataInString.getBytes());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Closing the gzip stream writes the trailer, so reading bos before this
                        // point would yield an incomplete gzip stream.
                        gos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    byte[] compressed = bos.toByteArray();
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return compressed;
                }
                return super.getBody();
            }

        };

        // Set shouldCahce
        jsonObjectRequest.setShouldCache(shouldCache);

        // The timeout time has been more than default
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(6000, 0, 1f));
        // The policy set above allows one attempt of 6000 ms, compared with Volley's 2500 ms
        // default, and no retries, so a timeout goes straight to the error listener.
        VolleySingleton.getInstance(context).addRequest(jsonObjectRequest, tag);
    }
}
