/*
 * Holds six ad-unit ids as plain strings, which Gson fills by field name. There are no setters.
 * Any id missing from the JSON stays null, so callers of each getter must handle null.
 */
package com.nortalor.ads;

/**
 * The AdMob ad-unit ids of Remote Config's "google_ads" JSON (read with Gson).
 */
public class AdsConfig {
    private String banner;
    private String rectBanner;
    private String gameInterstitial;
    private String exitInterstitial;
    private String homeInterstitial;
    private String rewarded;

    public String getBanner() {
        return banner;
    }

    public String getRectBanner() {
        return rectBanner;
    }

    public String getGameInterstitial() {
        return gameInterstitial;
    }

    public String getExitInterstitial() {
        return exitInterstitial;
    }

    public String getHomeInterstitial() {
        return homeInterstitial;
    }

    public String getRewarded() {
        return rewarded;
    }
}
