/*
 * Keeps the game's persisted settings, counters, flags and saved puzzle state in Android
 * SharedPreferences through static getters and setters, so callers never handle an editor
 * themselves. Almost every method reads or writes the "word.alchemy" store held in one lazily
 * filled static field; only the pending-request methods use a second store, "word.alchemy.pr".
 * Each accessor opens its store on first use, through MyApp.getContext() or, in the methods that
 * take one, a passed Context, so whichever call comes first fixes the cached instance. Getters
 * return a fixed fallback when their key is absent, and setters commit with apply(), which updates
 * memory at once and writes to disk in the background. The one larger routine,
 * clearSpecialGameDataAndState, walks the special stages from AllStageInfo and resets every
 * puzzle's saved state and data keys to the same values their getters already fall back to.
 */
package com.nortalor.wordrun.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.MyApp;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.StageInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * All members are static, so every caller in the process shares the same two cached stores and
 * sees a value as soon as any setter's apply() returns.
 */
public class Storages_For_WordRun {

    /**
     * Cached handle to the "word.alchemy" store; it starts null and is filled by whichever
     * accessor runs first, and from then on every method reuses it, including those that take a
     * Context.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Cached handle to the separate "word.alchemy.pr" store, used only by the pending-request
     * methods at the end; because it is a different file, a key there never clashes with one in
     * the main store.
     */
    private static SharedPreferences sharedPreferencesPendingRequest;

    /**
     * Stores any int under a caller-chosen key; the probability getters below read fixed keys, so
     * a value only reaches one of them when the key matches exactly, e.g.
     * setAllPopupsProbability("anim_hint", 40) makes getProbabilityForPushToTakeHintOnGameScreen
     * return 40 instead of 30.
     */
    public static void setAllPopupsProbability(String key, int val) {
        // Mode 0 is Context.MODE_PRIVATE. The null check is not synchronized, so two threads
        // calling first at the same time may both assign the field, but getSharedPreferences gives
        // back the one instance the process keeps for this name, so both assignments hold the same
        // object.
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, val);
        // apply() updates the in-memory map right away and writes to disk asynchronously, so a
        // read straight after this call already sees the new value even before it reaches disk.
        editor.apply();
    }

    /**
     * Returns 30 until a setter stores "anim_hint"; the probability getters that follow all work
     * the same way, each with its own key and fallback.
     */
    public static int getProbabilityForPushToTakeHintOnGameScreen() {
        if (null == sharedPreferences)   sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("anim_hint", 30);
    }
    public static int getProbabilityForAskFriendsPopUpsOnGameScreen() {
        if (null == sharedPreferences)   sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        // Fallback 10 is used only while "g_sharing" has never been written; a stored 0 is
        // returned as 0, not replaced by 10.
        return sharedPreferences.getInt("g_sharing", 10);
    }
    public static int getProbabilityToShowStageCompletionPopup() {
        if (null == sharedPreferences)   sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("ss_popup", 60);
    }
    public static int getProbabilityForPublishPermissionPopupOnStageCompletionScreen() {
        if (null == sharedPreferences)   sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("fb_pub_perm", 60);
    }
    /**
     * Reads "g_solved", falling back to 50 when the key is absent.
     */
    public static int getProbabilityForShareGameSolvedOnGamecreen() {
        if (null == sharedPreferences)   sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("g_solved", 50);
    }
    public static int getProbabilityToShowFbLoginOnStageScreen() {
        if (null == sharedPreferences)   sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("login_ss", 70);
    }
    public static int getProbabilityToShowMessagesOnGameScreen() {
        if (null == sharedPreferences)   sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("msg_anim_gs", 60);
    }
    public static int getProbabilityForOpenShopScreen() {
        if (null == sharedPreferences)   sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("open_shop", 60);
    }
    /**
     * The "buyer" and "nbuyer" getters are separate keys, so setting one never changes the other;
     * both fall back to 15 here, while the friends-popup pair below falls back to 15 and 20.
     */
    public static int getProbabilityForWatchVideoPopupIfBuyer() {
        if (null == sharedPreferences)   sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("video_buyer", 15);
    }

    public static int getProbabilityForAskForFriendsPopupIfBuyer() {
        if (null == sharedPreferences)   sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("ask_frns_buyer", 15);
    }

    public static int getProbabilityForOpenSaleShopPopup() {
        if (null == sharedPreferences)   sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("sale_popup", 50);
    }

    public static int getProbabilityForWatchVideoPopupIfNotABuyer() {
        if (null == sharedPreferences)   sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("video_nbuyer", 15);
    }

    public static int getProbabilityForAskForFriendsPopupIfNotABuyer() {
        if (null == sharedPreferences)   sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("ask_frns_nbuyer", 20);
    }

    /**
     * Stores the absolute value of val under a caller-chosen key, so -25 is saved as 25.
     */
    public static void setValuesForGolds(String key, int val) {
        // Integer.MIN_VALUE is the one input that stays negative, since multiplying it by -1
        // overflows back to itself.
        if (val < 0) val = val * (-1);
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    /**
     * Same sign handling as setValuesForGolds; its values are read back through getPastPuzzleGolds
     * with the same key, which falls back to 0.
     */
    public static void setPastPuzzleGolds(String key, int val) {
        if (val < 0) val = val * (-1);
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    /**
     * Returns 0 for a key never written; because the setter stores absolute values, any other
     * stored result is non-negative apart from Integer.MIN_VALUE.
     */
    public static int getPastPuzzleGolds(String key) {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * Stores a String under the given key; reading that same key later with an int getter such as
     * getMgGoldsValues throws ClassCastException, because SharedPreferences checks the stored
     * type.
     */
    public static void setRangeValues(String key, String val) {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, val);
        editor.apply();
    }

    /**
     * Returns null rather than an empty string when the key was never written, so callers must
     * check for null before parsing.
     */
    public static String getRangeValues(String key) {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getString(key, null);
    }

    /**
     * Writes the fixed key "mg_range", which getRangeLimit reads back, falling back to 0.
     */
    public static void setRangeLimit(int range) {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("mg_range", range);
        editor.apply();
    }

    public static int getRangeLimit() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("mg_range", 0);
    }


    /**
     * Generic int read with fallback 0; the key must have been written as an int, for example
     * through setValuesForGolds, or the read throws ClassCastException.
     */
    public static int getMgGoldsValues(String key) {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt(key, 0);
    }


    /**
     * Reads "j_bonus", 100 when unset; this and the other gold getters below have no dedicated
     * setter, so their keys are filled through the generic key setters above.
     */
    public static int getDefaultJoiningBonus() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("j_bonus", 100);
    }

    /**
     * The fallback of 20 also feeds getTotalGoldsInWordRun when "totalGold" is absent.
     */
    public static int getDefaultGoldValue() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("d_golds", 20);
    }

    public static int getReferralBonusGoldValue() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("ref", 50);
    }

    public static int getAskAFriendsGoldValue() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("ask", 5);
    }

    public static int getRewardedVideoGoldValue() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("video", 5);
    }

    /**
     * The caller supplies the whole key, so to be seen by getStageCompletionGoldValue(3) the value
     * must be stored under "S_3".
     */
    public static void setStageCompletionGoldValue(String key, int val) {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    /**
     * Builds the key as "S_" + stageIndex, so stage 3 reads "S_3"; any stage without a stored
     * value yields 10.
     */
    public static int getStageCompletionGoldValue(int stageIndex) {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("S_" + stageIndex, 10);
    }

    public static int getTakeHintsGoldValue() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("hints", 15);
    }

    /**
     * Another generic int setter; it fills keys such as "up_to_g", "ad_hrs" or "r_ad_freq" that
     * the limit getters below read.
     */
    public static void setAllLimits(String key, int val) {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    public static int getWinGoldsUpto() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        // Reads "up_to_g", falling back to 100 when absent.
        return sharedPreferences.getInt("up_to_g", 100);
    }

    public static int getHoursForVideoAds() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("ad_hrs", 8);
    }

    public static int getLimitOfVideoAdsInWordRun() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        // Reads "r_ad_freq", 2 when absent; the two request-count getters that follow fall back to
        // 2 as well.
        return sharedPreferences.getInt("r_ad_freq", 2);
    }
    public static int getMaxReqSendToFacebookFriends() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("g_rqst", 2);
    }
    public static int getMaxReqSendToFacebookFriendsForLetters() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("l_rqst", 2);
    }
    /**
     * The three interstitial frequency getters read separate keys with fallbacks 15, 10 and 3.
     */
    public static int getGameScreenInterstitialAdsFreq() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("go_ad_freq", 15);
    }
    public static int getHomeScreenInterstitialAdsFreq() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("h_ad_freq", 10);
    }
    public static int getExitScreenInterstitialAdsFreq() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("e_ad_freq", 3);
    }

    /**
     * Reads an int, not a boolean, from "hof_vis"; 0 is returned until a stored value exists.
     */
    public static int get_is_hof_vis() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("hof_vis", 0);
    }

    /**
     * Like get_is_hof_vis, an int flag read from "mg_vis" with fallback 0.
     */
    public static int getShowMiniGame() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("mg_vis", 0);
    }

    public static int get_maxIndexPuzzle() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        // Falls back to 200 when "m_p_index" is absent.
        return sharedPreferences.getInt("m_p_index", 200);
    }

    /**
     * Takes a Context so it works where MyApp.getContext() is not relied on; a null context yields
     * 16, the same as the fallback for an absent key, so the two cases look alike to the caller.
     */
    public static int getTimeForDailyNotification(Context context) {
        if (null != context) {
            // The passed context is used only if the field is still null; once any other accessor
            // has filled it, the context argument only acts as the null guard.
            if (null == sharedPreferences) sharedPreferences = context.getSharedPreferences("word.alchemy" , 0);
            return sharedPreferences.getInt("noti", 16);
        } else  return 16;
    }

    public static int getTimeTillToShOwRewadedAdsForHint() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        // Reads "v_secs", 60 when absent.
        return sharedPreferences.getInt("v_secs", 60);
    }

    public static int getTimeToShowIntAds() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        // Reads "ad_mins", 2 when absent.
        return sharedPreferences.getInt("ad_mins", 2);
    }

    /**
     * Stores a String under a caller-chosen key; getMeterValue with the same key returns it, or
     * null if never written.
     */
    public static void setMeterValue(String key, String val) {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, val);
        editor.apply();
    }

    public static String getMeterValue(String key) {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getString(key, null);
    }
    /**
     * Reads the boolean "m_valueSet" with fallback false; it shares the main store with the string
     * keys that setMeterValue writes.
     */
    public static boolean getMeteredVal() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("m_valueSet", false);
    }
    /**
     * Reads the counter "puzzleSolvedWordRun", 0 when absent; the setter below overwrites it with
     * whatever value it is given and does no adding.
     */
    public static int getPuzzleSovedWordRun() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("puzzleSolvedWordRun", 0);
    }
    public static void setPuzzleSovedWordRun(int val) {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("puzzleSolvedWordRun", val);
        editor.apply();
    }

    /**
     * Like the solved-puzzle counter, "wordsFoundWordRun" starts at 0 and is replaced, not
     * incremented, by its setter.
     */
    public static int getWordsFoundWordRun() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("wordsFoundWordRun", 0);
    }
    public static void setWordsFoundWordRun(int val) {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("wordsFoundWordRun", val);
        editor.apply();
    }

    /**
     * The fallback is computed on each call: with nothing in "totalGold", the result is
     * getDefaultGoldValue(), 20 unless "d_golds" was stored, e.g. 30 if a key setter wrote
     * "d_golds" = 30.
     */
    public static int getTotalGoldsInWordRun() {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        // getDefaultGoldValue runs before getInt, even when "totalGold" exists, because Java
        // evaluates arguments first; it only costs a second map lookup.
        return sharedPreferences.getInt("totalGold", getDefaultGoldValue());
    }
    /**
     * Once any value is stored here, later changes to "d_golds" no longer affect the total, since
     * the fallback is used only while the key is absent.
     */
    public static void setTotalGoldsInWordRun(int val) {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("totalGold", val);
        editor.apply();
    }

    /**
     * Generic int setter for file version numbers, read back by getFilesCurrentVersions with the
     * same key.
     */
    public static void setFilesCurrentVersions(String key, int val) {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    public static int getFilesCurrentVersions(String key) {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        // Unwritten keys read as version 1, not 0.
        return sharedPreferences.getInt(key, 1);
    }

    /**
     * Same store and key space as setFilesCurrentVersions, so the same key passed to both pairs
     * reads and writes one value.
     */
    public static void setSpecialFilesCurrentVersions(String key, int val) {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    /**
     * Falls back to 1 for a key never written, like getFilesCurrentVersions.
     */
    public static int getSpecialFilesCurrentVersions(String key) {
        if (null == sharedPreferences)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt(key, 1);
    }

    /**
     * Boolean flag "validButWrongPopup"; false until setValidButWrongWordAlreadyShow(true) is
     * called.
     */
    public static boolean getValidButWrongWordAlreadyShow() {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        return sharedPreferences.getBoolean("validButWrongPopup" , false);
    }
    public static void setValidButWrongWordAlreadyShow(boolean isVal) {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("validButWrongPopup" , isVal);
        editor.apply();
    }

    /**
     * Reads the key "isStatsCreated", which is the same key set_isWordRunUserIdUpdated writes, so
     * the two stay paired despite the different names.
     */
    public static boolean isWordRunUserIdUpdated() {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        return sharedPreferences.getBoolean("isStatsCreated" , false);
    }
    public static void set_isWordRunUserIdUpdated(boolean isVal) {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isStatsCreated" , isVal);
        editor.apply();
    }

    /**
     * Reads "isWordRunGameSaved", false when the key was never written.
     */
    public static boolean getIsWordRunGameSaved() {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        return sharedPreferences.getBoolean("isWordRunGameSaved" , false);
    }
    public static void setIsWordRunGameSaved(boolean isSaved) {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isWordRunGameSaved" , isSaved);
        editor.apply();
    }

    /**
     * Reads "currentStage", 0 when absent.
     */
    public static int getCurrentStage() {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        return sharedPreferences.getInt("currentStage" , 0);
    }
    public static void setCurrentStage(int stage) {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("currentStage" , stage);
        editor.apply();
    }

    /**
     * Reads "currentGame"; its value is kept separately from currentStage and from the per-stage
     * special keys below.
     */
    public static int getCurrentStageGame() {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        return sharedPreferences.getInt("currentGame" , 0);
    }
    public static void setCurrentStageGame(int game) {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("currentGame" , game);
        editor.apply();
    }
    /**
     * Key is "sp_" plus the decimal stage number, e.g. stage 4 reads "sp_4", falling back to 0.
     */
    public static int getCurrentSpecialStageGame(int stage) {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        return sharedPreferences.getInt("sp_"+String.valueOf(stage) , 0);
    }
    /**
     * Writes an int under "sp_" + stage; the special puzzle state methods also use the "sp_"
     * prefix but append "_" and a puzzle number and store Strings.
     */
    public static void setCurrentSpecialStageGame(int stage, int game) {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("sp_"+String.valueOf(stage) , game);
        editor.apply();
    }

    /**
     * Reads "bonusCard", 0 when absent.
     */
    public static int getBonusWorldCard() {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        return sharedPreferences.getInt("bonusCard" , 0);
    }
    public static void setBonusWorldCard(int card) {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("bonusCard" , card);
        editor.apply();
    }

    /**
     * Reads "progressSwipable", 0 when absent.
     */
    public static int getProgressSwipable() {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        return sharedPreferences.getInt("progressSwipable" , 0);
    }
    public static void setProgressSwipable(int val) {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("progressSwipable" , val);
        editor.apply();
    }

    /**
     * Returns null when "updateGolds" was never written, so null tells the caller nothing has been
     * recorded for it.
     */
    public static String getRamainingGoldsOnServer() {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        return sharedPreferences.getString("updateGolds", null);
    }
    public static void setRamainingGoldsOnServer(String val) {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("updateGolds" , val);
        editor.apply();
    }

    /**
     * Writes the String "daily_bonus_date" as given; getTodayDate returns it unchanged, or null
     * before the first write.
     */
    public static void setTodayDate(String val) {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("daily_bonus_date", val);
        editor.apply();
    }

    public static String getTodayDate() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getString("daily_bonus_date", null);
    }

    /**
     * Reads the key "todays_golds", which setGettingCoinsSuccessfully writes, so the two are one
     * flag under different names.
     */
    public static boolean getIsTodaysCoinsUpdated() {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("todays_golds", false);
    }

    public static void setGettingCoinsSuccessfully(boolean val) {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("todays_golds", val);
        editor.apply();
    }

    /**
     * Reads "moveToToughPopup_visible", false when absent; the popup and intro flags that follow
     * work the same way, each with its own key.
     */
    public static boolean getMoveToToughPopUpVisible() {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("moveToToughPopup_visible", false);
    }
    public static void setMoveToToughPopUpVisible(boolean val) {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("moveToToughPopup_visible", val);
        editor.apply();
    }

    public static boolean getWaysToEarnMoreGoldsPopUpVisible() {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("more_golds_popup", false);
    }
    public static void setWaysToEarnMoreGoldsPopUpVisible(boolean val) {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("more_golds_popup", val);
        editor.apply();
    }

    public static boolean getMiniGameIntroPopUpVisible() {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("minigame_intro_popup_visible", false);
    }

    public static void setMiniGameIntroPopUpVisible(boolean val) {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("minigame_intro_popup_visible", val);
        editor.apply();
    }

    /**
     * Reads "threeFbFriends", false when absent.
     */
    public static boolean getWeHaveThreeFbFriends() {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("threeFbFriends", false);
    }

    public static void setWeHaveThreeFbFriends(boolean val) {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("threeFbFriends", val);
        editor.apply();
    }
    /**
     * Reads "alreadyABuyer", false when absent.
     */
    public static boolean getAlreadyABuyer() {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("alreadyABuyer", false);
    }

    public static void setAlreadyABuyer(boolean val) {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("alreadyABuyer", val);
        editor.apply();
    }
    /**
     * Reads the key "sucessfullyWriteDataInDBNew1"; clearSpecialGameDataAndState checks this flag
     * before it resets any special-stage keys.
     */
    public static boolean getSucessfullyWriteDataInDB() {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("sucessfullyWriteDataInDBNew1", false);
    }

    public static void setSucessfullyWriteDataInDB(boolean val) {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("sucessfullyWriteDataInDBNew1", val);
        editor.apply();
    }
    /**
     * Reads "reward_ads_no", which setTodayCoins_VideoAds writes; the counter stays 0 until that
     * setter runs.
     */
    public static int getVideoAdsShownToday() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        return sharedPreferences.getInt("reward_ads_no" , 0);
    }

    /**
     * Overwrites the count under "reward_ads_no" with val; it does not add to the stored count.
     */
    public static void setTodayCoins_VideoAds(int val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("reward_ads_no", val);
        editor.apply();
    }

    /**
     * Reads "htp_first_time", false when absent.
     */
    public static boolean getHtpFirstTime() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        return sharedPreferences.getBoolean("htp_first_time", false);
    }

    /**
     * Reads "bonus_pack_intro", false when absent.
     */
    public static boolean getBonusPackIntro() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        return sharedPreferences.getBoolean("bonus_pack_intro", false);
    }

    public static void setHtpFirstTime(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("htp_first_time", val);
        editor.apply();
    }

    public static void setBonusPackIntro(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("bonus_pack_intro", val);
        editor.apply();
    }


    /**
     * Reads "tap_to_play_intro", false when absent.
     */
    public static boolean getTapToPlayIntro() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        return sharedPreferences.getBoolean("tap_to_play_intro", false);
    }

    public static void setTapToPlayIntro(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("tap_to_play_intro", val);
        editor.apply();
    }

    /**
     * Reads "showBotMessage", false when absent.
     */
    public static boolean getAlreadyShowMessage() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        return sharedPreferences.getBoolean("showBotMessage", false);
    }

    public static void setAlreadyShowMessage(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("showBotMessage", val);
        editor.apply();
    }

    /**
     * Reads "f_t_u_msg_p", false when absent.
     */
    public static boolean getFirstTimeMgsPopupShowed() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        return sharedPreferences.getBoolean("f_t_u_msg_p", false);
    }

    public static void setFirstTimeMgsPopupShowed(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("f_t_u_msg_p", val);
        editor.apply();
    }

    /**
     * Writes the String "getTodayDateWordRunForInvitepopup" as given.
     */
    public static void setTodayDateForInvitepopup(String date) {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("getTodayDateWordRunForInvitepopup", date);
        editor.apply();
    }

    /**
     * Unlike getTodayDate, this falls back to an empty string, so callers need no null check but
     * must treat "" as "never set".
     */
    public static String getTodayDateForInvitepopup() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getString("getTodayDateWordRunForInvitepopup", "");
    }

    /**
     * Stores the stage name as a String under "currentStageName".
     */
    public static void setCurrentStageName(String stageName) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("currentStageName", stageName);
        editor.apply();
    }

    /**
     * The with-country and without-country subscription flags are two independent booleans;
     * setting one does not clear the other.
     */
    public static void setIsTopicSubscribeWithCountry(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("topicSubscribedWithCountry", val);
        editor.apply();
    }

    /**
     * Reads "topicSubscribedWithCountry", false when absent.
     */
    public static boolean getIsTopicSubscribeWithCountry() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("topicSubscribedWithCountry", false);
    }

    public static void setIsTopicSubscribeWithOutCountry(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("topicSubscribedWithOutCountry", val);
        editor.apply();
    }

    /**
     * Reads "topicSubscribedWithOutCountry", false when absent.
     */
    public static boolean getIsTopicSubscribeWithOutCountry() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("topicSubscribedWithOutCountry", false);
    }

    /**
     * Overwrites "contDays" with the given count; no adding or capping happens here.
     */
    public static void setContinounsDayToGame(int day) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("contDays", day);
        editor.apply();
    }

    /**
     * A null context gives 0, the same as an absent key; a non-null context is used for the first
     * store lookup only if the field is still empty.
     */
    public static int getContinounsDayToGame(Context context) {
        if (null != context) {
            if (null == sharedPreferences) sharedPreferences = context.getSharedPreferences("word.alchemy", 0);
            return sharedPreferences.getInt("contDays", 0);
        } else  return 0;
    }

    /**
     * Writes the String "todayDateForDailyNotifications" as given.
     */
    public static void setTodayForDailyNotifications(String date) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("todayDateForDailyNotifications", date);
        editor.apply();
    }

    /**
     * Returns null both for a null context and for a key never written.
     */
    public static String getTodayForDailyNotifications(Context context) {
        if (null != context) {
            if (null == sharedPreferences)
                sharedPreferences = context.getSharedPreferences("word.alchemy", 0);
            return sharedPreferences.getString("todayDateForDailyNotifications", null);
        } else return null;
    }

    /**
     * Writes the boolean "updatedNameAndAvtaar".
     */
    public static void setAvtaarAndUpdated(boolean val) {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("updatedNameAndAvtaar", val);
        editor.apply();
    }

    /**
     * An absent key reads as true, but a null context returns false, so the two fallbacks give
     * opposite answers.
     */
    public static boolean getAvtaarAndUpdated(Context context) {
        if (null != context) {
            if (null == sharedPreferences)
                sharedPreferences = context.getSharedPreferences("word.alchemy", 0);
            return sharedPreferences.getBoolean("updatedNameAndAvtaar", true);
        } else  return false;
    }

    /**
     * Writes the boolean "isValUpdateInHOF".
     */
    public static void setIsValUpdateInHOF(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isValUpdateInHOF", val);
        editor.apply();
    }

    /**
     * Reads "isValUpdateInHOF", false when absent.
     */
    public static boolean isValUpdateInHOF() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("isValUpdateInHOF", false);
    }

    /**
     * Stores a long under "ad_time"; reading it with an int getter would throw ClassCastException,
     * so only getStartTimeForVideoAds should read it.
     */
    public static void setStartTimeForVideoAds(long val) {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("ad_time", val);
        editor.apply();
    }

    /**
     * Returns 0 when no start time has been stored.
     */
    public static long getStartTimeForVideoAds() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getLong("ad_time", 0);
    }

    public static void setShowReviewPopup(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("r_popup", val);
        editor.apply();
    }

    /**
     * Defaults to true, so a user who never had the flag written counts as eligible until
     * setShowReviewPopup(false) is called.
     */
    public static boolean isShowReviewPopup() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("r_popup", true);
    }

    /**
     * Returns "_" when "e_date" is absent, a non-null marker rather than an empty string.
     */
    public static String getEndDateForSycing() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getString("e_date", "_");
    }

    /**
     * Writes the boolean "lang_sup_popup".
     */
    public static void setIsLangSupPopupShowed(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("lang_sup_popup", val);
        editor.apply();
    }

    /**
     * Reads "lang_sup_popup", false when absent.
     */
    public static boolean isLangSupPopupShowed() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("lang_sup_popup", false);
    }

    /**
     * Writes the boolean "wiz_anim".
     */
    public static void setIsWizAnimationOnOff(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("wiz_anim", val);
        editor.apply();
    }

    /**
     * Defaults to true, so the wiz animation counts as on until it is explicitly stored as false.
     */
    public static boolean getIsWizAnimationOnOff() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("wiz_anim", true);
    }

    /**
     * Writes the boolean "tut_hand_showed".
     */
    public static void setTutorialHandOnHTPShowed(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("tut_hand_showed", val);
        editor.apply();
    }

    /**
     * Reads "tut_hand_showed", false when absent.
     */
    public static boolean getTutorialHandOnHTPShowed() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("tut_hand_showed", false);
    }

    /**
     * Writes the int "p_index".
     */
    public static void setCurrentPuzzleIndex(int val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("p_index", val);
        editor.apply();
    }

    /**
     * Puzzle index starts at 1 when nothing is stored, not 0.
     */
    public static int getCurrentPuzzleIndex() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("p_index", 1);
    }

    /**
     * Writes the int "no_letters".
     */
    public static void setNoOfLettersShownOnGrid(int val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("no_letters", val);
        editor.apply();
    }

    /**
     * Falls back to 1 letter when "no_letters" is absent.
     */
    public static int getNoOfLettersShownOnGrid() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("no_letters", 1);
    }

    /**
     * Stores the grid as one String under "c_grid"; its format is up to the caller.
     */
    public static void setCurrentlyDisplyedGrid(String grid) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("c_grid", grid);
        editor.apply();
    }

    /**
     * Null means no grid has been saved yet.
     */
    public static String getCurrentlyDisplyedGrid() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getString("c_grid", null);
    }

    /**
     * Uses "c_grid_on_hs", a separate key from c_grid, so the home-screen grid and the game grid
     * are saved independently.
     */
    public static void setCurrentlyDisplyedGridOnHomeScreen(String grid) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("c_grid_on_hs", grid);
        editor.apply();
    }

    /**
     * Reads "c_grid_on_hs", null when never written.
     */
    public static String getCurrentlyDisplyedGridOnHomeScreen() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getString("c_grid_on_hs", null);
    }


    /**
     * The saved mini game String and the "s_minigame" flag below are separate keys; writing one
     * does not update the other.
     */
    public static void setCurrentSavedMiniGame(String val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("saved_mini_game", val);
        editor.apply();
    }

    /**
     * Reads "saved_mini_game", null when never written.
     */
    public static String getCurrentSavedMiniGame() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getString("saved_mini_game", null);
    }
    /**
     * Reads "s_minigame", false when absent.
     */
    public static boolean getIsMiniGameSaved() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("s_minigame", false);
    }
    public static void setIsMiniGameSaved(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("s_minigame", val);
        editor.apply();
    }
    /**
     * Stores the inviter id as an int under "d_link_uid".
     */
    public static void setDeeplinkInviteduser_userId(int inviterId) {
        if(sharedPreferences==null) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("d_link_uid" , inviterId);
        editor.apply();
    }
    /**
     * Returns 0 when no inviter id has been stored, so 0 stands for "none recorded".
     */
    public static int getDeeplinkInviteduser_userId() {
        if(sharedPreferences==null) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        return sharedPreferences.getInt("d_link_uid" , 0);
    }

    public static void setMiniGameStartPopupVisible(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("mg_start_popup_v", val);
        editor.apply();
    }

    /**
     * The boxed Boolean is always non-null here, because getBoolean returns a primitive with
     * fallback false.
     */
    public static Boolean getMiniGameStartPopupVisible() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("mg_start_popup_v", false);
    }

    /**
     * Writes the boolean "msg_accepted".
     */
    public static void setMsgAccepted(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("msg_accepted", val);
        editor.apply();
    }

    /**
     * Reads "msg_accepted", false when absent; like getMiniGameStartPopupVisible it returns a
     * boxed Boolean that is never null.
     */
    public static Boolean getIsMsgAccepted() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("msg_accepted", false);
    }

    /**
     * Writes the boolean "show_toast_for_order_matter".
     */
    public static void setOrderMatterToastShow(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("show_toast_for_order_matter", val);
        editor.apply();
    }

    /**
     * Reads "show_toast_for_order_matter", false when absent.
     */
    public static Boolean getOrderMatterToastShow() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("show_toast_for_order_matter", false);
    }

    /**
     * The key is spelled "show_toast_for_wrong_leyyer" here and in the getter; both must keep the
     * same spelling or the stored flag will not be found.
     */
    public static void setWrongLetterToastShow(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("show_toast_for_wrong_leyyer", val);
        editor.apply();
    }

    /**
     * Reads that same key, false when absent.
     */
    public static Boolean getWrongLetterToastShow() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("show_toast_for_wrong_leyyer", false);
    }

    /**
     * With a null context nothing is written and no error is raised, so the save is silently
     * skipped.
     */
    public static void setSavedNoti(Context context, String misc) {
        if (null != context) {
            if (null == sharedPreferences) sharedPreferences = context.getSharedPreferences("word.alchemy", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("savedNoti", misc);
            editor.apply();
        }
    }

    /**
     * Returns null both for a null context and when "savedNoti" was never written.
     */
    public static String getSavedNoti(Context context) {
        if (null != context) {
            if (null == sharedPreferences) sharedPreferences = context.getSharedPreferences("word.alchemy", 0);
            return sharedPreferences.getString("savedNoti", null);
        } else  return null;
    }

    /**
     * Reads "m_button_show", false when absent.
     */
    public static Boolean getMsgLayoutShow() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("m_button_show", false);
    }

    /**
     * Writes the boolean "m_button_show".
     */
    public static void setMsgLayoutShow(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("m_button_show", val);
        editor.apply();
    }

    /**
     * Reads "s_button_show", false when absent.
     */
    public static Boolean getShareLayoutShow() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("s_button_show", false);
    }

    /**
     * Writes the boolean "s_button_show".
     */
    public static void setShareLayoutShow(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("s_button_show", val);
        editor.apply();
    }

    /**
     * Reads "user_one_hint", false when absent.
     */
    public static Boolean getIsGiveFreeHint() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("user_one_hint", false);
    }

    /**
     * Writes the boolean "user_one_hint".
     */
    public static void setIsGiveFreeHint(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("user_one_hint", val);
        editor.apply();
    }

    public static void setIp(String val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ip", val);
        editor.apply();
    }

    public static String getIp() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        // The fallback is a fixed host:port used only while "ip" is unset.
        return sharedPreferences.getString("ip", "192.168.1.21:8080");
    }

    /**
     * Where a request to url goes: with the developer address on (getIpChanged), to
     * "http://" + getIp() with the url's path and query; otherwise to url itself.
     */
    public static String serverUrl(String url) {
        // A null url is returned as null, and with the "ip_changed" flag false every url passes
        // through unchanged, so nothing is rewritten until setIpChanged(true) is called.
        if (url == null || !getIpChanged())
            return url;
        // Uri.parse does not validate; a string it cannot split into parts simply gives null path
        // and query, handled below.
        Uri uri = Uri.parse(url);
        // The encoded path is kept as is, so percent-escapes are not decoded and then re-encoded;
        // an opaque or path-less URI gives an empty path.
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        return "http://" + getIp() + path + query;
    }

    /**
     * Reads "ip_changed", false when absent.
     */
    public static boolean getIpChanged() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("ip_changed", false);
    }

    /**
     * Writes the boolean "ip_changed" that serverUrl checks on every call.
     */
    public static void setIpChanged(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ip_changed", val);
        editor.apply();
    }

    /**
     * Despite the "is" prefix this returns a String, and "" when "l_rew_level" was never written.
     */
    public static String isLimiteTimeRewardOfferShowed() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getString("l_rew_level", "");
    }

    /**
     * Writes the String "l_rew_level".
     */
    public static void setLimiteTimeRewardOfferShowed(String val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("l_rew_level", val);
        editor.apply();
    }

    /**
     * Seconds are kept as an int under "remaining_secs_rew", 0 when absent.
     */
    public static int getReaminingSecsForRewardAd() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("remaining_secs_rew", 0);
    }

    /**
     * Writes the int "remaining_secs_rew".
     */
    public static void setReaminingSecsForRewardAd(int val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("remaining_secs_rew", val);
        editor.apply();
    }

    /**
     * Stored as a long under "remaining_time_int_game", 0 when absent; the type differs from the
     * int used for the reward-ad seconds.
     */
    public static long getReaminingTimeForGameIntAds() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getLong("remaining_time_int_game", 0);
    }

    /**
     * Writes the long "remaining_time_int_game".
     */
    public static void setReaminingTimeForGameIntAds(long val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("remaining_time_int_game", val);
        editor.apply();
    }

    /**
     * Reads "word_meter_intro", false when absent.
     */
    public static boolean getWordMeterIntroPopup() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("word_meter_intro", false);
    }

    /**
     * Writes the boolean "word_meter_intro".
     */
    public static void setWordMeterIntroPopup(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("word_meter_intro", val);
        editor.apply();
    }

    /**
     * Writes the boolean "banner_ads_initialized".
     */
    public static void setBannerAdsInitialized(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("banner_ads_initialized", val);
        editor.apply();
    }

    /**
     * Reads "banner_ads_initialized", false when absent.
     */
    public static boolean getBannerAdsInitialized() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("banner_ads_initialized", false);
    }

    /**
     * Generic int setter paired with getProb under the same caller-chosen key.
     */
    public static void setProb(String key, int val) {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    /**
     * The -1 fallback lets a caller tell "never stored" apart from a stored 0.
     */
    public static int getProb(String key) {
        if(sharedPreferences==null)  sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy",0);
        return sharedPreferences.getInt(key, -1);
    }

    /**
     * Writes the int "words_found_logger"; this is a different key from wordsFoundWordRun, so the
     * two counts are separate.
     */
    public static void setWordsFound(int val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("words_found_logger", val);
        editor.apply();
    }

    /**
     * Reads "words_found_logger", 0 when absent.
     */
    public static int getWordsFound() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getInt("words_found_logger", 0);
    }

    /**
     * The 50, 100, 200 and 500 flags are four separate booleans; setting one does not mark the
     * smaller ones.
     */
    public static void setWordsFound50Logged(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("words_found_50", val);
        editor.apply();
    }

    /**
     * Reads "words_found_50", false when absent.
     */
    public static boolean isWordsFound50Logged() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("words_found_50", false);
    }

    public static void setWordsFound100Logged(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("words_found_100", val);
        editor.apply();
    }

    /**
     * Reads "words_found_100", false when absent.
     */
    public static boolean isWordsFound100Logged() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("words_found_100", false);
    }

    public static void setWordsFound200Logged(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("words_found_200", val);
        editor.apply();
    }

    /**
     * Reads "words_found_200", false when absent.
     */
    public static boolean isWordsFound200Logged() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("words_found_200", false);
    }

    public static void setWordsFound500Logged(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("words_found_500", val);
        editor.apply();
    }

    /**
     * Reads "words_found_500", false when absent.
     */
    public static boolean isWordsFound500Logged() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("words_found_500", false);
    }

    /**
     * Writes the boolean "key_first_ad".
     */
    public static void setFirstIntAd(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_first_ad", val);
        editor.apply();
    }

    /**
     * Reads "key_first_ad", false when absent.
     */
    public static boolean isFirstIntAd() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("key_first_ad", false);
    }

    /**
     * Writes the boolean "bannerAdLoaded", which isBannerAdLoaded reads.
     */
    public static void bannerAdLoaded(boolean val) {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("bannerAdLoaded", val);
        editor.apply();
    }

    /**
     * Reads "bannerAdLoaded", false when absent.
     */
    public static boolean isBannerAdLoaded() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("bannerAdLoaded", false);
    }

    /**
     * Key is "sp_" + stageName + "_" + puzzle, e.g. stage "Sea", puzzle 2 gives "sp_Sea_2"; the
     * value is an opaque String.
     */
    public static void setSpecialGameState(String stageName, int puzzle, String state) {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sp_"+stageName +"_"+puzzle, state);
        editor.apply();
    }

    /**
     * Falls back to the String "0", which is also what clearSpecialGameDataAndState writes, so a
     * reset puzzle reads the same as one never played.
     */
    public static String getSpecialGameState(String stageName, int puzzle) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getString("sp_"+stageName +"_"+puzzle, "0");
    }

    /**
     * Data uses the "sp_d_" prefix, e.g. "sp_d_Sea_2", kept apart from the state key for the same
     * puzzle.
     */
    public static void setSpecialGameData(String stageName, int puzzle, String state) {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sp_d_"+stageName +"_"+puzzle, state);
        editor.apply();
    }

    /**
     * Falls back to "", the same value the reset writes.
     */
    public static String getSpecialGameData(String stageName, int puzzle) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getString("sp_d_"+stageName +"_"+puzzle, "");
    }

    /**
     * Writes under "dc_data_" + stageName + "_" + puzzle; clearSpecialGameDataAndState does not
     * touch these keys.
     */
    public static void setDCGameData(String stageName, int puzzle, String state) {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("dc_data_"+stageName +"_"+puzzle, state);
        editor.apply();
    }

    /**
     * Falls back to "" when the key was never written.
     */
    public static String getDCGameData(String stageName, int puzzle) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getString("dc_data_" +stageName +"_"+puzzle, "");
    }

    /**
     * Resets the saved state and data of every special-stage puzzle, then drops MainActivity's
     * pack cache.
     */
    public static void clearSpecialGameDataAndState() {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        // The reset runs only when the write flag from getSucessfullyWriteDataInDB is true;
        // otherwise no key is touched, but the cache below is still replaced.
        if (Storages_For_WordRun.getSucessfullyWriteDataInDB()) {
            for(StageInfo stageInfo : AllStageInfo.getInstance().getAllSpecialStageInfos()) {
                // Puzzles are indexed from 0 to noOfPuzzles - 1, so a stage with noOfPuzzles 3
                // resets indexes 0, 1 and 2; a stage with 0 puzzles is skipped.
                for (int i = 0; i < stageInfo.noOfPuzzles; i++) {
                    // One editor per puzzle, each committed with its own apply(); both keys of a
                    // puzzle change together, and puzzles are reset one after another.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // "" and "0" match the fallbacks of getSpecialGameData and
                    // getSpecialGameState, so after the reset both getters behave as if the keys
                    // had never been written.
                    editor.putString("sp_d_"+stageInfo.stageName +"_"+i, "");
                    editor.putString("sp_"+stageInfo.stageName +"_"+i, "0");
                    editor.apply();
                }
            }
        }
        // A fresh empty map replaces the cache on every call, whether or not any keys were reset,
        // so entries built from the old saved state are not kept.
        MainActivity.packCache = new HashMap<>();
    }

    /**
     * Writes the boolean "theme_pack_soon".
     */
    public static void setThemePackSoonPopupShown(boolean val) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("theme_pack_soon", val);
        editor.apply();
    }

    /**
     * Reads "theme_pack_soon", false when absent.
     */
    public static boolean isThemePackSoonPopupShown() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("theme_pack_soon", false);
    }

    /**
     * Key is "toast_shown" + id + name with no separator, e.g. id 12 and name "ab" give
     * "toast_shown12ab"; id 1 with name "2ab" builds that same key.
     */
    public static void setToastShown(String name, int id, boolean val) {
        if (null == sharedPreferences) sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("toast_shown" + id + name, val);
        editor.apply();
    }

    /**
     * Must be called with the same id and name as setToastShown to read its flag; false when
     * absent.
     */
    public static boolean isToastShown(String name, int id) {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences.getBoolean("toast_shown" + id + name, false);
    }

    /**
     * Returns a new empty HashSet when nothing is stored. A set returned from storage must not be
     * changed in place; copy it, change the copy and pass that to setPendingRequest.
     */
    public static Set<String> getPendingRequest() {
        if (null == sharedPreferencesPendingRequest) sharedPreferencesPendingRequest = MyApp.getContext().getSharedPreferences("word.alchemy.pr", 0);
        return sharedPreferencesPendingRequest.getStringSet("pending_request", new HashSet<>());
    }

    /**
     * Stores the whole set, replacing any earlier one; SharedPreferences keeps its own copy, so
     * later changes to val are not saved.
     */
    public static void setPendingRequest(Set<String> val) {
        if (null == sharedPreferencesPendingRequest) sharedPreferencesPendingRequest = MyApp.getContext().getSharedPreferences("word.alchemy.pr", 0);
        SharedPreferences.Editor editor = sharedPreferencesPendingRequest.edit();
        editor.putStringSet("pending_request", val);
        editor.apply();
    }

    /**
     * Removes the key rather than storing an empty set; afterwards getPendingRequest again returns
     * a fresh empty set.
     */
    public static void removePendingRequest() {
        if (null == sharedPreferencesPendingRequest) sharedPreferencesPendingRequest = MyApp.getContext().getSharedPreferences("word.alchemy.pr", 0);
        sharedPreferencesPendingRequest.edit().remove("pending_request").apply();
    }
}
