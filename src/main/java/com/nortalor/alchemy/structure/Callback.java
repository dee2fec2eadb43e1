package com.nortalor.alchemy.structure;

/**
 * Answer of a game-server request: the reply body, or null when the request failed.
 */
public interface Callback {
    /**
     * May throw; RequestData catches and prints what it throws. Check for null before parsing.
     */
    void responseRecieved(String response) throws Exception;
}
