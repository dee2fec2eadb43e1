package com.nortalor.alchemy.servicehandler;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nortalor.alchemy.MyApp;

/**
 * The app's one Volley queue for game-server requests, made on the first request. close() stops
 * it and cancels what is still pending; the next request makes a new one.
 */
public class VolleyManager {

    private static VolleyManager sharedInstance;

    private final Context context;
    private RequestQueue requestQueue;

    private VolleyManager(Context context) {
        this.context = context;
    }

    /** The shared manager; context may be null, and then the application context is used. */
    public static synchronized VolleyManager getSharedInstance(Context context) {
        // Only the first caller's context counts; later arguments are ignored.
        if (sharedInstance == null) {
            // The application context is kept, so this static instance holds no activity.
            Context appContext = context != null ? context.getApplicationContext() : MyApp.getContext();
            sharedInstance = new VolleyManager(appContext);
        }
        return sharedInstance;
    }

    public synchronized void addRequest(Request<?> request, String tag) {
        // Made lazily, and made again after close(). Volley.newRequestQueue also starts the queue.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        request.setTag(tag);
        requestQueue.add(request);
    }

    public void close() {
        // Unset first, so later getSharedInstance calls build a new manager. The two locks are
        // never held together.
        synchronized (VolleyManager.class) {
            if (sharedInstance == this)
                sharedInstance = null;
        }
        synchronized (this) {
            if (requestQueue != null) {
                // A filter accepting everything cancels every pending request, whatever its tag.
                requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return true;
                    }
                });
                requestQueue.stop();
                // Nulled so a later addRequest on this instance builds a fresh queue.
                requestQueue = null;
            }
        }
    }
}
