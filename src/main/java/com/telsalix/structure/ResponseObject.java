package com.telsalix.structure;

import java.util.HashMap;

/**
 * Reply of the shop server, read with Gson: {"errorCode":0,"extra_params":{...}}.
 */
public class ResponseObject {
    private int errorCode;
    /**
     * Gson fills an Object map with untyped values: numbers come as Double and objects as maps.
     * The map is null when the key is absent.
     */
    private HashMap<String, Object> extra_params;

    public int getErrorCode() {
        return errorCode;
    }

    public HashMap<String, Object> getExtra_params() {
        return extra_params;
    }
}
