package com.nortalor.ads;

/**
 * Rewarded-video state events, passed from BswRewardedAd to the app.
 */
public interface BswRewardedAdCallback {
    void onLoaded();

    void onAdLoading();

    void onAdNotLoaded();

    void onAdShowed();

    void onAdFailToShow();

    /**
     * MainActivity passes only the item's amount on to its listener.
     */
    void onRewarded(BswRewardedItem item);

    void onAdDismissed();
}
