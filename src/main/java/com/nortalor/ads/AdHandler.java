/*
 * Manages the app's banner, medium-rectangle, interstitial and rewarded ads through one
 * process-wide instance that holds its activity only weakly. getInstance must be called with a
 * live activity first, because the private constructor builds the rewarded and three interstitial
 * wrappers from remote-config ad unit ids only while that activity is reachable. initAllAds then
 * moves to the UI thread and either loads every ad kind or, when Storage reports ads removed,
 * empties and hides the ad_layout container. The show methods display a loaded ad or start a new
 * load, and onClose destroys everything and clears the singleton.
 */
package com.nortalor.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nortalor.alchemy.R;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.rc.RemoteConfigPreference;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.lang.ref.WeakReference;

public class AdHandler {

    /**
     * Sole instance; onClose resets it to null so that a later getInstance call rebuilds it around
     * a new activity.
     */
    private static AdHandler adHandler = null;
    /**
     * bannerAdView lives inside ad_layout and is replaced on every loadBannerAd call; exitRectAd
     * is created by initExitRectAd but never attached to a layout here, and is handed out through
     * getExitRectAd.
     */
    private AdView bannerAdView, exitRectAd;

    /**
     * One wrapper per placement, each loaded and shown independently; all four wrappers stay null
     * when the constructor finds no activity.
     */
    private BswInterstitialAd homeInterstitialAd;
    private BswInterstitialAd exitInterstitialAd;
    private BswInterstitialAd gameInterstitialAd;
    private BswRewardedAd rewardedAd;
    /**
     * Static and weak so the singleton does not keep a destroyed activity alive; every method
     * rereads it and returns early once it is cleared or collected.
     */
    private static WeakReference<Activity> activityWeakReference;

    /**
     * Only the first call, or the first after onClose, stores the activity and constructs the
     * handler; later calls return the same object and ignore their argument, so a recreated
     * activity is not picked up until onClose runs.
     */
    public static synchronized AdHandler getInstance(Activity activity) {
        if (adHandler == null) {
            activityWeakReference=new WeakReference<>(activity);
            adHandler = new AdHandler();
        }
        return adHandler;
    }

    /**
     * Runs after getInstance has stored the weak reference, which is why it can read it here; if
     * the activity is already gone the wrappers stay null, and initRewardedAd and the show methods
     * later throw IllegalStateException while ads are enabled.
     */
    private AdHandler() {
        if (getActivityRef() == null) {
            return;
        }

        rewardedAd = new BswRewardedAd(RemoteConfigPreference.getInstance().getRewardedVideoAdId());
        homeInterstitialAd = new BswInterstitialAd(RemoteConfigPreference.getInstance().getHomeInterstitialAdId());
        exitInterstitialAd= new BswInterstitialAd(RemoteConfigPreference.getInstance().getExitInterstitialAdId());
        gameInterstitialAd= new BswInterstitialAd(RemoteConfigPreference.getInstance().getGameInterstitialAdId());
    }

    /**
     * Null before getInstance, after onClose, or once the activity has been garbage collected.
     */
    private Activity getActivityRef(){
        return activityWeakReference != null ? activityWeakReference.get( ) : null;
    }

    /**
     * Setup is posted to the UI thread because it creates and attaches views; an exception thrown
     * while scheduling is only printed.
     */
    public void initAllAds() {
        try {
            Activity activity=getActivityRef();
            if(activity==null)return;
            activity.runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           setupTestDevices();

                                           initBsWAds();
                                       }
                                   }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The remove-ads flag decides between loading all four ad kinds and clearing the banner
     * container; loadBannerAd requires ad_layout to exist in the current activity's layout.
     */
    private void initBsWAds() {
        final Activity activity=getActivityRef();
        if (activity == null) {
            return;
        }
        printLogs("Init BswAds");

        if (!Storage.isRemoveAds()) {
            loadBannerAd(null);
            initRewardedAd();
            initInterstitialAds();
            initExitRectAd();
        } else {
            // With ads removed nothing is loaded, and the container is emptied and collapsed so it
            // takes no space.
            if (activity.findViewById(R.id.ad_layout) != null) {
                ((LinearLayout) activity.findViewById(R.id.ad_layout)).removeAllViews();
                activity.findViewById(R.id.ad_layout).setVisibility(View.GONE);
            }
        }
    }



    /**
     * Builds a fresh adaptive banner on each call, sized by CommonUtils.getAdSize, and relays the
     * closed, failed, opened and loaded events to the optional adListener before logging them.
     */
    public void loadBannerAd(final AdListener adListener) {
        final Activity activity=getActivityRef();

        // The previous banner is detached first so repeated calls never stack two AdViews inside
        // ad_layout.
        if (bannerAdView!=null && activity!=null){
            LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.ad_layout);
            adLayout.removeView(bannerAdView);
            bannerAdView=null;
        }
        if (activity != null) {
            LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.VISIBLE);

            bannerAdView = new AdView(activity);
            AdSize adSize = CommonUtils.getAdSize(getActivityRef());

            bannerAdView.setAdSize(adSize);
            bannerAdView.setAdUnitId(RemoteConfigPreference.getInstance().getBannerAdId());
            setPaidEventListener(bannerAdView);
            bannerAdView.loadAd(getAdRequest());

            adLayout.addView(bannerAdView);
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if(adListener!=null){
                        adListener.onAdClosed();
                    }
                    printLogs( "Adaptive Banner onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    if(adListener!=null){
                        adListener.onAdFailedToLoad(adError);
                    }
                    printLogs( "Adaptive Banner onAdFailedToLoad: " + adError);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if(adListener!=null){
                        adListener.onAdOpened();
                    }

                    printLogs( "Adaptive Banner onAdOpened");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if(adListener!=null){
                        adListener.onAdLoaded();
                    }
                    printLogs( "Adaptive Banner onAdLoaded");
                }
            });
            printLogs( "Adaptive Banner Ad Req");
            // Makes the container visible and resumes the new view, unless ads are removed.
            showBannerAd();
        }
    }

    /**
     * Does nothing when ads are removed or no banner exists; otherwise shows ad_layout again and
     * resumes the banner, undoing hideBannerAd.
     */
    public void showBannerAd() {
        if(Storage.isRemoveAds())return;
            printLogs("Show Adaptive Banner Ad");
            final Activity activity=getActivityRef();
            if (bannerAdView != null && activity != null) {
                activity.findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
                if(bannerAdView!=null){
                    bannerAdView.resume();
                }
            }

    }

    /**
     * Collapses ad_layout and pauses the banner; unlike showBannerAd it runs regardless of the
     * remove-ads flag.
     */
    public void hideBannerAd() {
        Log.d(" Call ","Hide");
        final Activity activity=getActivityRef();
            if (activity != null) {
                View adLayoutView=activity.findViewById(R.id.ad_layout);
                if(adLayoutView!=null)adLayoutView.setVisibility(View.GONE);
                if(bannerAdView!=null){
                    bannerAdView.pause();
                }
            }

    }


    /**
     * Forwards the host's resume to both AdViews; failures go to CommonUtils.recordException
     * instead of propagating.
     */
    public void onResume() {
        printLogs( "OnResumeCalled");
        try {
            if (bannerAdView != null) bannerAdView.resume();
            if (exitRectAd != null) exitRectAd.resume();
        } catch (Exception e) {
            CommonUtils.recordException(e);
        }
    }


    /**
     * Pauses both AdViews on the host's pause, reporting failures the same way as onResume.
     */
    public void onPause() {
        printLogs( "OnPauseCalled");
        try {
            if (bannerAdView != null) bannerAdView.pause();
            if (exitRectAd != null) exitRectAd.pause();
        } catch (Exception e) {
            CommonUtils.recordException(e);
        }
    }

    /**
     * Releases all ads, then drops the activity reference and the singleton; afterwards
     * getInstance must be called again with an activity before any other use.
     */
    public void onClose() {
        printLogs( "OnCloseCalled");
        onDestroy();
        activityWeakReference=null;
        adHandler = null;
    }

    /**
     * Destroys and nulls both AdViews and clears the rewarded and interstitial wrappers; the
     * wrapper fields themselves stay set.
     */
    private void onDestroy() {
        printLogs( "OnDestroyCalled");

        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }

        if (rewardedAd != null) {
            rewardedAd.clear();
        }

        if (homeInterstitialAd != null) {
            homeInterstitialAd.clear();
        }
        if (exitInterstitialAd != null) {
            exitInterstitialAd.clear();
        }
        if (gameInterstitialAd != null) {
            gameInterstitialAd.clear();
        }



        if (exitRectAd != null) {
            exitRectAd.destroy();
            exitRectAd = null;
        }


    }

    /**
     * A plain request with no extra targeting, used by loadBannerAd.
     */
    public AdRequest getAdRequest() {
        return new AdRequest.Builder( ).build();
    }

    private static void printLogs(String msg) {
        Log.d("AdHandler"," "+msg);
    }

    /**
     * Empties and hides the container and releases the banner, rectangle and interstitials;
     * rewardedAd is not cleared here, unlike in onDestroy.
     */
    public void removeAllAds() {
        try {
            Activity activity=getActivityRef();
            if (activity == null) return;
            if (activity.findViewById(R.id.ad_layout) != null) {
                ((LinearLayout) activity.findViewById(R.id.ad_layout)).removeAllViews();
                activity.findViewById(R.id.ad_layout).setVisibility(View.GONE);
            }
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }

            if (homeInterstitialAd != null) {
                homeInterstitialAd.clear();
            }
            if (exitInterstitialAd != null) {
                exitInterstitialAd.clear();
            }
            if (gameInterstitialAd != null) {
                gameInterstitialAd.clear();
            }


            if (exitRectAd != null) {
                exitRectAd.destroy();
                exitRectAd = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns quietly when the activity is gone, but throws when the constructor left rewardedAd
     * null; otherwise starts a load and sets the wrapper's name.
     */
    public void initRewardedAd() {
        Activity activity=getActivityRef();
        if (activity==null) return;
        if (rewardedAd == null) {
            throw new IllegalStateException("BswRewardedAd must be initialized before calling " + "load()");
        }
        rewardedAd.loadRewardAd(activity);
        rewardedAd.setSimpleAdName("Rewarded Ad");
    }

    public void setRewardedAdCallback(BswRewardedAdCallback bswRewardedAdCallback){
        rewardedAd.setBswRewardedAdCallback(bswRewardedAdCallback);
    }

    /**
     * Gives false rather than an exception when the wrapper was never created.
     */
    public boolean isRewardedAdLoaded() {
         return rewardedAd != null && rewardedAd.isLoaded();
    }

    /**
     * Returns true only when a loaded ad was passed to showAd; otherwise it starts a load so a
     * later call can succeed, and returns false.
     */
    public boolean showRewardedVideo() {
        if (rewardedAd == null) return false;
        if (getActivityRef()==null) return false;
        if (rewardedAd.isLoaded()) {
            rewardedAd.showAd(getActivityRef());
            return true;
        }
        else {
            rewardedAd.loadRewardAd(getActivityRef());
            return false;
        }
    }

    public void loadRewardedVideo(){
        rewardedAd.loadRewardAd(getActivityRef());
    }

    /**
     * Each wrapper is loaded only if the constructor created it, so a null wrapper is skipped here
     * instead of reported.
     */
    public void initInterstitialAds() {
        final Activity activity=getActivityRef();
        if (activity == null) return;

        if (homeInterstitialAd!= null) {
            homeInterstitialAd.loadInterstitialAd(activity);
            homeInterstitialAd.setSimpleAdName("Home Interstitial Ad");
        }
        if (exitInterstitialAd!= null) {
            exitInterstitialAd.loadInterstitialAd(activity);
            exitInterstitialAd.setSimpleAdName("Exit Interstitial Ad");
        }
        if (gameInterstitialAd!= null) {
            gameInterstitialAd.loadInterstitialAd(activity);
            gameInterstitialAd.setSimpleAdName("Game Interstitial Ad");
        }
    }



    /**
     * Returns what showAd reported. With ads removed it returns false without touching the ad;
     * otherwise a missing wrapper throws, a loaded ad is shown with the caller's callback wrapped
     * so the ad reloads on dismissal, and an unloaded one starts loading while false is returned.
     */
    public boolean showHomeInterstitialAd(BswInterstitialAdCallback bswInterstitialAdCallback) {

        if (getActivityRef()== null) return false;

        boolean adShown = false;
        if (!Storage.isRemoveAds()) {
            // Show interstitial Ad
            if (homeInterstitialAd == null) {
                throw new IllegalStateException("BswInterstitial ad must be initialized before showing");
            }


            if (homeInterstitialAd.isLoaded()) {
                setInterstitialAdCallback(homeInterstitialAd, bswInterstitialAdCallback, true);
                adShown = homeInterstitialAd.showAd(getActivityRef());
            }
            else homeInterstitialAd.loadInterstitialAd(getActivityRef());
        }
        return adShown;
    }

    /**
     * Same flow as showHomeInterstitialAd, applied to the exit placement.
     */
    public boolean showExitInterstitialAd(BswInterstitialAdCallback bswInterstitialAdCallback) {

        if (getActivityRef()== null) return false;

        boolean adShown = false;
        if (!Storage.isRemoveAds()) {

            if (exitInterstitialAd == null) {
                throw new IllegalStateException("BswInterstitial ad must be initialized before showing");
            }


            if (exitInterstitialAd.isLoaded()) {
                setInterstitialAdCallback(exitInterstitialAd, bswInterstitialAdCallback, true);
                adShown = exitInterstitialAd.showAd(getActivityRef());
            }
            else exitInterstitialAd.loadInterstitialAd(getActivityRef());
        }
        return adShown;
    }

    /**
     * Same flow as showHomeInterstitialAd, applied to the game placement.
     */
    public boolean showGameInterstitialAd(BswInterstitialAdCallback bswInterstitialAdCallback) {

        if (getActivityRef()== null) return false;

        boolean adShown = false;
        if (!Storage.isRemoveAds()) {

            if (gameInterstitialAd == null) {
                throw new IllegalStateException("BswInterstitial ad must be initialized before showing");
            }


            if (gameInterstitialAd.isLoaded()) {
                setInterstitialAdCallback(gameInterstitialAd, bswInterstitialAdCallback, true);
                adShown = gameInterstitialAd.showAd(getActivityRef());
            }
            else gameInterstitialAd.loadInterstitialAd(getActivityRef());
        }
        return adShown;
    }

    /**
     * Wraps the caller's callback, which may be null, so each event is forwarded only when one was
     * given; loadAdOnExit decides whether dismissal triggers a reload, and all three show methods
     * pass true.
     */
    private void setInterstitialAdCallback(BswInterstitialAd bswInterstitialAd,final BswInterstitialAdCallback bswInterstitialAdCallback, final boolean loadAdOnExit) {
        if (bswInterstitialAd == null) return;
        bswInterstitialAd.setBswInterstitialStateCallback(new BswInterstitialAdCallback( ) {
            @Override
            public void onFailed() {
                if (bswInterstitialAdCallback != null) {
                    bswInterstitialAdCallback.onFailed();
                }
            }

            @Override
            public void onAdShowed() {
                if (bswInterstitialAdCallback != null)
                    bswInterstitialAdCallback.onAdShowed();
            }

            @Override
            public void onAdDismissed() {
                // Unregistering first means this one-shot callback receives no further events from
                // this wrapper before the next ad is requested.
                bswInterstitialAd.setBswInterstitialStateCallback(null);
                if (getActivityRef() != null && loadAdOnExit) {
                    bswInterstitialAd.loadInterstitialAd(getActivityRef());
                }
                if (bswInterstitialAdCallback != null) bswInterstitialAdCallback.onAdDismissed();
            }

            @Override
            public void onLoaded() {
                if (bswInterstitialAdCallback != null) bswInterstitialAdCallback.onLoaded();
            }

            @Override
            public void onAdLoading() {
                if (bswInterstitialAdCallback != null) bswInterstitialAdCallback.onAdLoading();
            }
        });
    }

    /**
     * Builds the medium rectangle AdView without loading or attaching it; any previous one is
     * destroyed first so at most one exists, and its listener only logs.
     */
    private void initExitRectAd(){
        if (exitRectAd != null) {
            exitRectAd.destroy();
            exitRectAd = null;
        }

        Activity curAct = getActivityRef();
        if (curAct == null) return;

        exitRectAd = new AdView(curAct);
        exitRectAd.setAdSize(AdSize.MEDIUM_RECTANGLE);
        exitRectAd.setAdUnitId(RemoteConfigPreference.getInstance().getRectBannerAdId());
        exitRectAd.setAdListener(new AdListener( ) {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                printLogs("Exit rectangular ad Closed");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                printLogs("Exit rectangular ad Failed" + adError);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                printLogs("Exit rectangular ad Opened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                printLogs("Exit rectangular ad Loaded");
                // The field is checked because onDestroy and removeAllAds can set it to null while
                // this listener is still registered.
                if (exitRectAd != null) {
                    AdHandler.printLogs("Exit rectangular ad id: " +exitRectAd.getAdUnitId()+"");
                }
            }
        });
    }

    /**
     * Null before initAllAds has run, or after onClose or removeAllAds.
     */
    public AdView getExitRectAd(){
        return this.exitRectAd;
    }

    public static void logEventAdsImpression(AdValue adValue, String adUnit, String adFormat){

    }

    private static void setPaidEventListener(AdView adView){

    }

    public void setupTestDevices() {

    }


}
