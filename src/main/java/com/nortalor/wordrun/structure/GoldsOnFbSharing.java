/*
 * Callback with a single completion method taking a value of any type.
 */
package com.nortalor.wordrun.structure;

public interface GoldsOnFbSharing {
    public void onComplete(Object value);
}
