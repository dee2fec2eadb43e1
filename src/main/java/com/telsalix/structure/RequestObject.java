/*
 * Holds the call name, app name and extra parameter map, which Gson serializes by field name into
 * request bodies. extra_params starts empty, and setExtraParams replaces the whole map rather than
 * merging into it.
 */
package com.telsalix.structure;

import java.util.HashMap;

public class RequestObject {
    private String callName;
    private String appName;
    private HashMap<String,Object> extra_params = new HashMap<>();

    public RequestObject(String callName, String appName) {
        this.callName = callName;
        this.appName = appName;
    }

    public String getCallName() {
        return callName;
    }

    public String getAppName() {
        return appName;
    }


    public void setExtraParams(HashMap<String, Object> extra_params) {
        this.extra_params = extra_params;
    }

    public HashMap<String, Object> getExtraParams() {
        return extra_params;
    }
}
