/*
 * Each call to makeRequestForJsonObjResponse builds a fresh Volley request from the public fields
 * as they stand at that moment, so set requestUrl, requestType, dataInString and the callbacks
 * first. The body is compressed only when Volley asks for it. The success and error listeners both
 * lead into deliver, which feeds both callback styles.
 */
package com.nortalor.alchemy.servicehandler;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.wordrun.constants.Storages_For_WordRun;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * One game-server request, in the manner of the shop's Bsw_ShopSdk_RequestData: dataInString goes
 * gzip-compressed as a JSON body to requestUrl (or to the developer address, see
 * Storages_For_WordRun.serverUrl) through VolleyManager's queue. The reply, which must be a JSON
 * object, goes as a string to callback.responseRecieved or responseCallBack.onResponse; a failure
 * gives callback.responseRecieved(null) or responseCallBack.onError.
 */
public class RequestData {

    public boolean shouldCache = false;
    /**
     * 0 is Volley's GET method.
     */
    public int requestType = 0;
    public String requestUrl;
    public String dataInString = "";
    public Callback callback;
    public GameServerInteraction.ResponseCallBack responseCallBack;
    /** The object that made the request. */
    public Object targetObject;

    private final Context context;
    private final Map<String, String> header = new HashMap<String, String>();

    public RequestData(Context context) {
        this.context = context;
        // getHeaders returns this same map for every request made from this object.
        header.put("Content-Type", "application/json");
        header.put("Content-Encoding", "gzip");
    }

    public void makeRequestForJsonObjResponse(String tag) {
        JsonObjectRequest request = new JsonObjectRequest(requestType, Storages_For_WordRun.serverUrl(requestUrl), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only JSON objects reach here; a reply that does not parse as one comes
                        // back through the error listener.
                        deliver(response.toString(), null);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        deliver(null, String.valueOf(error));
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                // An empty or null payload falls back to Volley's default body rather than
                // gzipping nothing.
                if (dataInString == null || dataInString.length() == 0)
                    return super.getBody();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    GZIPOutputStream gos = new GZIPOutputStream(bos);
                    // The text is encoded as UTF-8 and compressed. Closing the stream writes the
                    // gzip trailer, so the bytes are read only after close.
                    gos.write(dataInString.getBytes("UTF-8"));
                    gos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return bos.toByteArray();
            }
        };
        request.setShouldCache(shouldCache);
        // 6000 ms timeout, no retries and backoff 1: a slow reply fails once and goes to the error
        // path.
        request.setRetryPolicy(new DefaultRetryPolicy(6000, 0, 1f));
        VolleyManager.getSharedInstance(context).addRequest(request, tag);
    }

    private void deliver(String response, String error) {
        try {
            // The plain callback gets the body, or null on failure; if it throws, the catch below
            // skips responseCallBack.
            if (callback != null)
                callback.responseRecieved(response);
            if (responseCallBack != null) {
                // Exactly one of onResponse or onError runs, chosen by whether a body arrived.
                if (response != null)
                    responseCallBack.onResponse(response);
                else
                    responseCallBack.onError(error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
