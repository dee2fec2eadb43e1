package com.nortalor.wordrun.helper;

import android.app.Activity;

import com.nortalor.wordrun.constants.Storages_For_WordRun;

/**
 * Rations the rewarded-video offers: at most getLimitOfVideoAdsInWordRun() in each window of
 * getHoursForVideoAds() hours, the window starting with the first offer after the last one ended.
 */
public class CheckForVideoads {

    /**
     * Whether a video may be offered now; a yes counts as one offer of the window. The stage and
     * game lists ask on a tap of their video button (fromLevelScreen), the game screens when they
     * pick a way to get gold; both draw on the same ration.
     */
    public static boolean checkForGetBonusCoins_VideoAds(Activity activity, boolean fromLevelScreen) {
        if (activity == null)
            return false;
        long now = System.currentTimeMillis();
        long start = Storages_For_WordRun.getStartTimeForVideoAds();
        // The 60L keeps the product in long; 24 hours gives 86,400,000 ms.
        long window = Storages_For_WordRun.getHoursForVideoAds() * 60L * 60L * 1000L;
        // A clock set back before the start also ends the window.
        if (start <= 0 || now < start || now - start >= window) {
            Storages_For_WordRun.setStartTimeForVideoAds(now);
            Storages_For_WordRun.setTodayCoins_VideoAds(0);
        }
        int shown = Storages_For_WordRun.getVideoAdsShownToday();
        // Once the limit is reached, every call answers no until the window ends; a limit of 0
        // never offers a video.
        if (shown >= Storages_For_WordRun.getLimitOfVideoAdsInWordRun())
            return false;
        Storages_For_WordRun.setTodayCoins_VideoAds(shown + 1);
        return true;
    }
}
