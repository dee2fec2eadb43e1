package com.nortalor.alchemy.structure;

/**
 * Game-server request envelope. It is the same thing as RequestObject_for_Wordathon (call name,
 * app name, version, serial number and extra_params), which it extends.
 */
public class RequestObject extends RequestObject_for_Wordathon {

    /**
     * Adds nothing: the arguments go to RequestObject_for_Wordathon in the same order.
     */
    public RequestObject(String callName, String appName, String appVersion, String serialNumber) {
        super(callName, appName, appVersion, serialNumber);
    }
}
