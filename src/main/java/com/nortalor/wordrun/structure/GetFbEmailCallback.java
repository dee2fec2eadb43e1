/*
 * Callback with two no-argument outcomes, allowed and notAllowed.
 */
package com.nortalor.wordrun.structure;

public interface GetFbEmailCallback {

    void allowed();
    void notAllowed();
}
