/*
 * Keeps the ad-unit ids in the private "remote_config" preference file, reached through one lazily
 * created instance, with a getter and a setter for each of six keys. Each getter reads the file
 * again, so a value stored through the matching setter is seen at once.
 */
package com.nortalor.rc;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortalor.alchemy.MyApp;

/**
 * The ad-unit ids Remote Config delivered, kept in the app's preferences. Before the first fetch
 * (or when a fetch gives none) the getters return Google's published test ad units.
 */
public class RemoteConfigPreference {
    private static final String PREFS = "remote_config";
    private static final String TEST_BANNER = "ca-app-pub-3940256099942544/6300978111";
    private static final String TEST_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
    private static final String TEST_REWARDED = "ca-app-pub-3940256099942544/5224354917";

    private static RemoteConfigPreference instance;

    /**
     * Synchronized, so two threads asking for the first instance at the same time still end up
     * with one.
     */
    public static synchronized RemoteConfigPreference getInstance() {
        if (instance == null) {
            instance = new RemoteConfigPreference();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // The preferences are looked up on each call rather than held, so MyApp.getContext() must
        // be non-null whenever a getter or setter runs.
        return MyApp.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String get(String key, String defaultId) {
        String id = prefs().getString(key, null);
        // An empty string counts as missing, so storing "" brings back the test id.
        return id == null || id.length() == 0 ? defaultId : id;
    }

    private void set(String key, String id) {
        // apply writes to disk in the background, while the in-memory value changes at once.
        prefs().edit().putString(key, id).apply();
    }

    public String getBannerAdId() {
        return get("banner_ad_id", TEST_BANNER);
    }

    public void setBannerAdId(String id) {
        set("banner_ad_id", id);
    }

    public String getRectBannerAdId() {
        // The rectangle banner falls back to the same test banner id as the regular banner.
        return get("rect_banner_ad_id", TEST_BANNER);
    }

    public void setRectBannerAdId(String id) {
        set("rect_banner_ad_id", id);
    }

    public String getGameInterstitialAdId() {
        return get("game_interstitial_ad_id", TEST_INTERSTITIAL);
    }

    public void setGameInterstitialAdId(String id) {
        set("game_interstitial_ad_id", id);
    }

    public String getExitInterstitialAdId() {
        return get("exit_interstitial_ad_id", TEST_INTERSTITIAL);
    }

    public void setExitInterstitialAdId(String id) {
        set("exit_interstitial_ad_id", id);
    }

    public String getHomeInterstitialAdId() {
        return get("home_interstitial_ad_id", TEST_INTERSTITIAL);
    }

    public void setHomeInterstitialAdId(String id) {
        set("home_interstitial_ad_id", id);
    }

    public String getRewardedVideoAdId() {
        return get("rewarded_video_ad_id", TEST_REWARDED);
    }

    public void setRewardedVideoAdId(String id) {
        set("rewarded_video_ad_id", id);
    }
}
