/*
 * Carries the identifying fields of a server call (call name, app name, app version and serial
 * number) plus a map of extra parameters.
 */
package com.nortalor.alchemy.structure;

import java.util.HashMap;

public class RequestObject_for_Wordathon {
    private String callName;
    private String appName;
    private String appVersion;
    private String serialNumber;
    /**
     * Starts as an empty map, so getExtraParams returns a usable map before any setter is called;
     * setExtraParams can replace it, even with null.
     */
    private HashMap<String, Object> extra_params = new HashMap<String, Object>();

    public RequestObject_for_Wordathon(String callName, String appName, String appVersion, String serialNumber) {
        this.callName = callName;
        this.appName = appName;
        this.appVersion = appVersion;
        this.serialNumber = serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getCallName() {
        return callName;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Stores the caller's map reference, not a copy, so later changes to that map show through
     * getExtraParams.
     */
    public void setExtraParams(HashMap<String, Object> extra_params) {
        this.extra_params = extra_params;
    }

    public HashMap<String, Object> getExtraParams() {
        return extra_params;
    }

    /**
     * Joins the four fixed fields with " : " and leaves out the extra parameters.
     */
    public String toString() {
        return callName+" : "+appName+" : "+appVersion+" : "+serialNumber;
    }
}
