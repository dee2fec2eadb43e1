package com.nortalor.alchemy.structure;

/**
 * Result of building a short share link.
 */
public interface CallbackForShoternLink {
    /**
     * Called with the built link on success; failures go to onError instead.
     */
    void onComplete(String shortLink);

    void onError(Exception e);
}
