package com.telsalix.servicehandler;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nortalor.wordrun.constants.Storages_For_WordRun;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The shop SDK's one request queue.
 */
public class VolleySingleton {
    private static VolleySingleton instance;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        // The application context is used so the queue never holds an activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new OkHttpStack() {
            // Each request leaves for the server address setting's url of the request's url.
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                // Only the connection is sent to the rewritten address. The request keeps its own
                // url, which Volley also uses as its cache key.
                return super.createConnection(new URL(Storages_For_WordRun.serverUrl(url.toString())));
            }
        });
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null)
            instance = new VolleySingleton(context);
        return instance;
    }

    public void addRequest(Request<?> request, String tag) {
        // The tag lets callers cancel this request by tag.
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * Cancels what is still queued and stops the queue; the next getInstance starts a new one.
     */
    public static synchronized void dispose() {
        if (instance != null) {
            instance.requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    // Every request matches, untagged ones included.
                    return true;
                }
            });
            instance.requestQueue.stop();
            // Cleared after stop, so getInstance never hands out a stopped queue.
            instance = null;
        }
    }
}
