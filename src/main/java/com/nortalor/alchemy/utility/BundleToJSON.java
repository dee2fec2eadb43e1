/*
 * Turns a Bundle into a JSON string by walking its values recursively with one JSONStringer.
 * Nested Bundles become objects, arrays and ArrayLists become JSON arrays, Throwables become their
 * stack trace text, and null becomes JSON null. A null bundle is rejected with
 * IllegalArgumentException.
 */
package com.nortalor.alchemy.utility;

import android.os.Bundle;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class BundleToJSON {
  public static String toString(Bundle bundle) throws IllegalArgumentException {
    if (bundle == null) {
      throw new IllegalArgumentException("bundle can not be null");
    }
    JSONStringer json = new JSONStringer();
    try {
      // A JSONException from convert is caught and ignored, and json.toString() is still returned.
      convert(json, bundle);
    } catch (JSONException e) {
    }
    return json.toString();
  }

  @SuppressWarnings("unchecked")
  private static void convert(JSONStringer json, Object value) throws JSONException {
    if (value == null) {
      json.value(null);
    } else if (value instanceof Bundle) {
      Bundle map = (Bundle) value;
      json.object();
      for (String key : map.keySet()) {
        json.key(key);
        // Recurses on each value. For example, a Bundle with a=1 and b=int[]{2,3} gives
        // {"a":1,"b":[2,3]}, with keys in keySet order.
        convert(json, map.get(key));
      }
      json.endObject();
    } else if (value.getClass().isArray()) {
      json.array();
      int length = Array.getLength(value);
      for (int i = 0; i < length; ++i) {
        convert(json, Array.get(value, i));
      }
      json.endArray();
    } else if (value instanceof ArrayList) {
      json.array();
      for (Object obj : (ArrayList<?>) value) {
        convert(json, obj);
      }
      json.endArray();
    } else if (value instanceof Throwable) {
      // Throwables are written as their full stack trace text
      Throwable t = (Throwable) value;
      StringWriter sw = new StringWriter();
      t.printStackTrace(new PrintWriter(sw));
      json.value(sw.toString());
    } else {
      // Anything else, such as strings, numbers and booleans, goes straight to JSONStringer.value.
      json.value(value);
    }
  }
}
