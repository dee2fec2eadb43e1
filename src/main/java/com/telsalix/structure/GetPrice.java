/*
 * Receives price results as a string-to-string map in one callback.
 */
package com.telsalix.structure;

import java.util.HashMap;

public interface GetPrice {
    void responseRecieved(HashMap<String, String> responseReceived);
}
