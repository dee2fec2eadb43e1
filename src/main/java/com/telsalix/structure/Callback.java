/*
 * Receives the response text, whose handler may throw, or a possibly null Volley error.
 */
package com.telsalix.structure;

import com.android.volley.VolleyError;

public interface Callback {
    public void responseRecieved(String response) throws Exception;
    public void error(VolleyError error);
}
