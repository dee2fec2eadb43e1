package com.nortalor.alchemy.utility;

/**
 * Sends one event, with at most one parameter, to every analytics back-end the app logs to.
 * An empty key and value send the event without parameters.
 */
public class AnalyticsHandler {

    public static void logAllEvents(String eventName, String key, String value) {
        // Sent in order to Firebase, AppsFlyer, then Flurry; an exception from one stops the ones
        // after it.
        CommonUtils.firebaseLogCustomEvent(eventName, key, value);
        CommonUtils.appsflyerLogCustomEvent(eventName, key, value);
        CommonUtils.logFlurryEvent(eventName, key, value);
    }
}
