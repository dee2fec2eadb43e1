package com.nortalor.wordrun;

/**
 * A listener with no argument, called when something it waits for has happened.
 */
public interface OnFunction1 {
    /**
     * Takes and returns nothing; the call itself is the signal.
     */
    void invoke();
}
