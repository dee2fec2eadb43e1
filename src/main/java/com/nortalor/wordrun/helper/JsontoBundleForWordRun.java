/*
 * Walks a JSONObject key by key and puts each value into a Bundle under the same key, picking the
 * Bundle type from the value's JSON type. Nested objects recurse into child Bundles.
 * onSaveInstanceState only parses the text and starts the walk, so malformed JSON reaches the
 * caller as a JSONException.
 */
package com.nortalor.wordrun.helper;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Turns a saved word-run game, as BundleToJSON wrote it, back into the Bundle the game screen
 * restores: lists become string lists, whole numbers ints, objects nested Bundles.
 */
public class JsontoBundleForWordRun {

    public static Bundle onSaveInstanceState(String json) throws JSONException {
        return toBundle(new JSONObject(json));
    }

    private static Bundle toBundle(JSONObject object) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.get(key);
            // Every array element becomes a string, whatever its JSON type: [1, true] is stored as
            // the list "1", "true", and JSON null elements stay null.
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.isNull(i) ? null : array.getString(i));
                }
                bundle.putStringArrayList(key, list);
            } else if (value instanceof JSONObject) {
                bundle.putBundle(key, toBundle((JSONObject) value));
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value == JSONObject.NULL) {
                bundle.putString(key, null);
            } else {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }
}
