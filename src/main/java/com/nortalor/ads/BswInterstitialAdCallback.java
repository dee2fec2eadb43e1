package com.nortalor.ads;

/**
 * Interstitial-ad state events, passed from BswInterstitialAd to the app.
 */
public interface BswInterstitialAdCallback {
    void onFailed();

    /**
     * MainActivity restarts the game-interstitial clock (setReaminingTimeForGameIntAds) here.
     */
    void onAdShowed();

    void onAdDismissed();

    void onLoaded();

    void onAdLoading();
}
