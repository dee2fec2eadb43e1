/*
 * Loads and shows one Google Mobile Ads interstitial for a single ad unit, and passes each
 * lifecycle step to an optional BswInterstitialAdCallback. loadInterstitialAd sends a request
 * unless an ad is already held or a recent request is still pending, and the SDK's load callback
 * then stores the returned ad. showAd attaches a full-screen callback and shows the stored ad. The
 * show callbacks drop the ad and update a static flag telling whether an interstitial from this
 * class is on screen. Each SDK callback first checks that it is still the one held in its field,
 * so clear() or a newer request silences older ones.
 */
package com.nortalor.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;

public class BswInterstitialAd {
    /**
     * Guards isAdShowing, which every instance of this class shares, so reads and writes from
     * different threads see one value.
     */
    private static final Object lock = new Object();
    /**
     * Milliseconds a pending request is trusted before loadInterstitialAd sends another; being
     * public and static, a change applies to every instance at once.
     */
    public static long requestInterval = 20000;
    private static Boolean isAdShowing = false;

    private InterstitialAd interstitialAd = null;
    private boolean isLoading = false;
    private long lastRequestTime = 0;
    /**
     * Latest load callback; each callback compares itself with this field to learn whether its
     * request is still current.
     */
    private InterstitialAdLoadCallback interstitialAdLoadCallback = null;
    private FullScreenContentCallback fullScreenContentCallback = null;
    private BswInterstitialAdCallback bswInterstitialAdCallback = null;
    private String placementId = null;
    private String simpleAdName = "<NO NAME>";
    private boolean newAdOnClose = false;
    private final String adUnitId;

    public BswInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    private static void printLogs(String s) {
        Log.d("AdHandler", " " + s);
    }

    public static boolean getAdShowing() {
        synchronized (lock) {
            return isAdShowing;
        }
    }

    private static void setAdShowing(boolean adShowing) {
        synchronized (lock) {
            BswInterstitialAd.isAdShowing = adShowing;
        }
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Checks run in this order: a held ad answers onLoaded at once, then a pending request younger
     * than requestInterval answers onAdLoading, and only otherwise is a new request sent. Example:
     * a request at 1000 ms and a call at 15000 ms gives 14000 < 20000, so it waits; at 25000 ms
     * the gap is 24000, so a new request goes out.
     */
    public void loadInterstitialAd(Context context) {
        if (isLoaded()) {
            if (bswInterstitialAdCallback != null) {
                bswInterstitialAdCallback.onLoaded();
            }
            return;
        }

        if (isLoading && canWaitForLoading()) {
            if (bswInterstitialAdCallback != null) {
                bswInterstitialAdCallback.onAdLoading();
            }
            return;
        }
        lastRequestTime = new Date().getTime();
        isLoading = true;
        // createInterstitialAdLoadCallback replaces the stored callback, so any earlier request
        // still in flight has its result ignored.
        InterstitialAd.load(context, adUnitId, getAdRequest(), createInterstitialAdLoadCallback());
        if (bswInterstitialAdCallback != null) {
            bswInterstitialAdCallback.onAdLoading();
        }
    }

    private AdManagerAdRequest getAdRequest() {
        return new AdManagerAdRequest.Builder().build();
    }

    public BswInterstitialAdCallback getInterstitialStateCallback() {
        return bswInterstitialAdCallback;
    }

    public void setBswInterstitialStateCallback(BswInterstitialAdCallback bswInterstitialAdCallback) {
        this.bswInterstitialAdCallback = bswInterstitialAdCallback;
    }

    /**
     * Returns false and reports onFailed when no ad is held; true only means show was called, not
     * that the ad appeared.
     */
    public boolean showAd(Activity activity) {
        if (interstitialAd == null) {
            if (bswInterstitialAdCallback != null) {
                bswInterstitialAdCallback.onFailed();
            }
            return false;
        }
        // The callback is attached before show so the showed, failed and dismissed events reach
        // this instance.
        interstitialAd.setFullScreenContentCallback(createFullScreenContentCallback());
        interstitialAd.show(activity);
        return true;
    }

    private InterstitialAdLoadCallback createInterstitialAdLoadCallback() {
        this.interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // Ignore results of a superseded or cleared request.
                if (this != interstitialAdLoadCallback) return;
                BswInterstitialAd.this.interstitialAd = interstitialAd;
                setOnPaidListener(BswInterstitialAd.this.interstitialAd, adUnitId);
                printLogs(simpleAdName + " | Interstitial Ad Loaded | " + adUnitId);
                // With lastRequestTime at 0, the gap to the current time far exceeds
                // requestInterval, so canWaitForLoading stays false until the next request.
                lastRequestTime = 0;
                if (bswInterstitialAdCallback != null) {
                    bswInterstitialAdCallback.onLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (this != interstitialAdLoadCallback) return;
                BswInterstitialAd.this.interstitialAd = null;
                isLoading = false;
                printLogs(simpleAdName + " | Interstitial Ad Failed To Load: " + loadAdError + "|" + adUnitId);
                if (bswInterstitialAdCallback != null) {
                    bswInterstitialAdCallback.onFailed();
                }
            }
        };
        return interstitialAdLoadCallback;
    }


    private static void setOnPaidListener(InterstitialAd interstitialAd, final String adUnitId) {
    }

    private FullScreenContentCallback createFullScreenContentCallback() {
        this.fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                if (this != fullScreenContentCallback) return;
                // The ad is dropped once it is on screen, so isLoaded turns false and the next
                // loadInterstitialAd fetches a fresh ad.
                interstitialAd = null;
                setAdShowing(true);
                if (bswInterstitialAdCallback != null) {
                    bswInterstitialAdCallback.onAdShowed();
                }
                printLogs(simpleAdName + " | Interstitial Ad Opened | " + adUnitId);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                if (this != fullScreenContentCallback) return;
                setAdShowing(false);
                interstitialAd = null;
                if (bswInterstitialAdCallback != null) {
                    bswInterstitialAdCallback.onFailed();
                }
                printLogs(simpleAdName + " | Interstitial Ad Failed To Show | " + adUnitId);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                if (this != fullScreenContentCallback) return;
                setAdShowing(false);
                interstitialAd = null;
                if (bswInterstitialAdCallback != null) {
                    bswInterstitialAdCallback.onAdDismissed();
                }
                printLogs(simpleAdName + " | Interstitial Ad Closed");
            }
        };
        return this.fullScreenContentCallback;
    }

    /**
     * True while fewer than requestInterval milliseconds of wall-clock time have passed since
     * lastRequestTime.
     */
    private boolean canWaitForLoading() {
        return (new Date().getTime()) - lastRequestTime < requestInterval;
    }

    public boolean isLoaded() {
        return interstitialAd != null;
    }

    public void setSimpleAdName(String simpleAdName) {
        this.simpleAdName = simpleAdName;
    }

    public String getSimpleAdName() {
        return simpleAdName;
    }

    /**
     * Nulling the stored SDK callbacks makes any callback still pending fail its identity check
     * and return early, and nulling the listener stops further events; the held ad and the loading
     * state stay as they are.
     */
    public void clear() {
        bswInterstitialAdCallback = null;
        interstitialAdLoadCallback = null;
        fullScreenContentCallback = null;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
