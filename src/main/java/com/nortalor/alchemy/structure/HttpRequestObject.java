package com.nortalor.alchemy.structure;

/**
 * One POST for SendHttpRequestTask: the url, the JSON body and where the reply goes.
 */
public class HttpRequestObject {
    public String url;
    public String jsonParams;
    /**
     * Gets the reply body, or null on failure, as Callback describes.
     */
    public Callback callback;
}
