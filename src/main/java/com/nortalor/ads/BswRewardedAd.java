/*
 * Loads and shows one Google Mobile Ads rewarded ad for a single ad unit, passing each lifecycle
 * step and any earned reward to an optional BswRewardedAdCallback. loadRewardAd sends a request
 * unless an ad is held or a request younger than requestInterval is pending, and the SDK's load
 * callback stores the result. showAd attaches a full-screen callback, shows the ad and forwards
 * the reward wrapped as a BswRewardedItem. The load and full-screen callbacks return early once a
 * newer callback or clear() has replaced their field. A static, lock-guarded flag records whether
 * a rewarded ad from this class is on screen.
 */
package com.nortalor.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Date;

public class BswRewardedAd {

    /**
     * Milliseconds a pending request blocks a new one; static, so every instance uses the same
     * value.
     */
    public static long requestInterval = 20000;
    /**
     * Values for adType; the one-argument constructor uses AD_TYPE_REWARDED_VIDEO.
     */
    public static final int AD_TYPE_REWARDED_VIDEO = 0;
    public static final int AD_TYPE_REWARDED_INTERSTITIAL = -1;
    /**
     * Shared across all instances and read or written only while holding lock.
     */
    private static Boolean isAdShowing = false;
    private static final Object lock = new Object();
    @NonNull
    private final String adUnitId;
    private final int adType;
    private com.google.android.gms.ads.rewarded.RewardedAd rewardedAd = null;
    private boolean isLoading = false;
    private long lastRequestTime = 0;
    /**
     * Latest load callback; callbacks that no longer match it ignore their results.
     */
    private com.google.android.gms.ads.rewarded.RewardedAdLoadCallback rewardAdLoadCallback = null;
    private FullScreenContentCallback fullScreenContentCallback = null;
    private BswRewardedAdCallback bswRewardedAdCallback = null;
    private String placementId = null;
    private String simpleAdName = "<NO NAME>";

    public BswRewardedAd(@NonNull String adUnitId) {
        this(adUnitId, AD_TYPE_REWARDED_VIDEO);
    }

    public BswRewardedAd(@NonNull String adUnitId, int adType) {
        this.adUnitId = adUnitId;
        this.adType = adType;
    }

    private static void printLogs(String s) {
        Log.d("AdHandler", " " + s);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * A held ad answers onLoaded, a pending request still within requestInterval answers
     * onAdLoading, and only otherwise is a request sent. Example: a request at 5000 ms and a call
     * at 30000 ms gives 25000, not below 20000, so a new request is sent and the older callback is
     * superseded.
     */
    public void loadRewardAd(Context context) {
        if (isLoaded()) {
            if (bswRewardedAdCallback != null) {
                bswRewardedAdCallback.onLoaded();
            }
            return;
        }
        if (isLoading && canWaitForLoading()) {
            if (bswRewardedAdCallback != null) {
                bswRewardedAdCallback.onAdLoading();
            }
            return;
        }
        lastRequestTime = new Date().getTime();
        isLoading = true;

        // Creating the callback here stores it in rewardAdLoadCallback, which makes results from
        // any earlier request be ignored.
        RewardedAd.load(context, adUnitId, getAdRequest(), createRewardedAdLoadCallback());
        if (bswRewardedAdCallback != null) {
            bswRewardedAdCallback.onAdLoading();
        }
    }

    private AdManagerAdRequest getAdRequest() {
        return new AdManagerAdRequest.Builder().build();
    }

    public BswRewardedAdCallback getBswRewardedAdCallback() {
        return bswRewardedAdCallback;
    }

    public void setBswRewardedAdCallback(BswRewardedAdCallback bswRewardedAdCallback) {
        this.bswRewardedAdCallback = bswRewardedAdCallback;
    }

    /**
     * With no ad held, nothing is shown and callers receive onAdDismissed rather than a failure
     * event.
     */
    public void showAd(Activity activity) {
        if (rewardedAd == null) {
            if (bswRewardedAdCallback != null) {
                bswRewardedAdCallback.onAdDismissed();
            }
            return;
        }
        // Attached before show so the show and dismiss events reach this instance's callback.
        rewardedAd.setFullScreenContentCallback(createFullScreenContentCallback());
        // The reward listener has no identity check; it forwards to whatever callback is set at
        // the moment the reward is earned.
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                if (bswRewardedAdCallback != null) {
                    bswRewardedAdCallback.onRewarded(new BswRewardedItem(rewardItem));
                }
                printLogs(simpleAdName + " | Reward Ad On User Earned | Amount: " + rewardItem.getAmount());
            }
        });
    }

    private RewardedAdLoadCallback createRewardedAdLoadCallback() {
        this.rewardAdLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                // Ignore results of a superseded or cleared request.
                if (this != rewardAdLoadCallback) return;
                BswRewardedAd.this.rewardedAd = rewardedAd;
                setOnPaidListener(BswRewardedAd.this.rewardedAd, adUnitId);
                printLogs(simpleAdName + " | Reward Ad Loaded | " + adUnitId);
                // Zeroing lastRequestTime makes canWaitForLoading false, since the gap from 0 is
                // far larger than requestInterval.
                lastRequestTime = 0;

                if (bswRewardedAdCallback != null) {
                    bswRewardedAdCallback.onLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (this != rewardAdLoadCallback) return;
                rewardedAd = null;
                // Clearing isLoading lets the next loadRewardAd send a request at once instead of
                // waiting out requestInterval.
                isLoading = false;
                printLogs(simpleAdName + " | Reward Ad Failed To Load | " + adUnitId);
                if (bswRewardedAdCallback != null) {
                    bswRewardedAdCallback.onAdNotLoaded();
                }

            }
        };
        return rewardAdLoadCallback;
    }

    private static void setOnPaidListener(RewardedAd rewardedAd, final String adUnitId) {
    }

    private FullScreenContentCallback createFullScreenContentCallback() {
        this.fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                if (this != fullScreenContentCallback) return;
                setAdShowing(true);
                // The ad is dropped as soon as it shows, so isLoaded is false while it is on
                // screen and the next load fetches a new one.
                rewardedAd = null;
                if (bswRewardedAdCallback != null) {
                    bswRewardedAdCallback.onAdShowed();
                }

                printLogs(simpleAdName + " | Reward Ad Opened | " + adUnitId);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                if (this != fullScreenContentCallback) return;
                rewardedAd = null;
                setAdShowing(false);
                if (bswRewardedAdCallback != null) {
                    // A show failure is reported through onAdFailToShow, separate from
                    // onAdNotLoaded, which covers load failures.
                    bswRewardedAdCallback.onAdFailToShow();
                }

                printLogs(simpleAdName + " | Reward Ad Failed To Show | " + adUnitId);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                if (this != fullScreenContentCallback) return;
                setAdShowing(false);
                if (bswRewardedAdCallback != null) {
                    bswRewardedAdCallback.onAdDismissed();
                }

                printLogs(simpleAdName + " | Reward Ad Closed");
            }
        };
        return fullScreenContentCallback;
    }

    /**
     * True while fewer than requestInterval milliseconds of wall-clock time have passed since
     * lastRequestTime.
     */
    private boolean canWaitForLoading() {
        return (new Date().getTime()) - lastRequestTime < requestInterval;
    }

    public boolean isLoaded() {
        return rewardedAd != null;
    }

    public void setSimpleAdName(String simpleAdName) {
        this.simpleAdName = simpleAdName;
    }


    /**
     * Pending SDK callbacks then fail their identity check and return early, and with the listener
     * null no further events go out; any held ad is kept.
     */
    public void clear() {
        bswRewardedAdCallback = null;
        rewardAdLoadCallback = null;
        fullScreenContentCallback = null;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Static, so the flag reflects the latest show event from any instance of this class.
     */
    private static void setAdShowing(boolean adShowing) {
        synchronized (lock) {
            BswRewardedAd.isAdShowing = adShowing;
        }
    }

    public static boolean getAdShowing() {
        synchronized (lock) {
            return isAdShowing;
        }
    }
}
