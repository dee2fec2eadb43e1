package com.nortalor.wordrun.structure;

/**
 * Reports a reward amount from an ad, or that it was closed.
 */
public interface RewardAdsListener {
    public void onComplete(int value);

    void onClosed();
}
