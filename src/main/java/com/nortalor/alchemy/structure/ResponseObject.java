package com.nortalor.alchemy.structure;

import java.util.HashMap;

/**
 * Game-server reply: {"errorCode": n, "errorMessage": "...", "extra_params": {...}}. Gson reads
 * the numbers inside extra_params as Double.
 */
public class ResponseObject {
    private int errorCode;
    private String errorMessage;
    /**
     * Null when the reply has no extra_params. For example, a count of 5 reads back as 5.0, so
     * take intValue().
     */
    private HashMap<String, Object> extra_params;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public HashMap<String, Object> getExtra_params() {
        return extra_params;
    }
}
