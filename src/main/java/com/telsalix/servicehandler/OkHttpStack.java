/*
 * Subclasses Volley's HurlStack without overriding anything, so it behaves exactly like HurlStack.
 */
package com.telsalix.servicehandler;

import com.android.volley.toolbox.HurlStack;

public class OkHttpStack extends HurlStack {
}
