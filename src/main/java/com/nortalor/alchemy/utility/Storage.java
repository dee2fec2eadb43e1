package com.nortalor.alchemy.utility;

import android.content.SharedPreferences;

import com.nortalor.alchemy.MyApp;

/**
 * Static store for the general settings and account ids, in the shared-preference file
 * "word.alchemy" like Storages_For_WordRun (whose keys these don't touch). The file is opened on
 * first use; setters call apply(), so a get right after a set sees the new value.
 */
public class Storage {

    /**
     * Opened lazily rather than in a static initializer, so the class can load before MyApp has a
     * context. prefs() still needs one.
     */
    private static SharedPreferences sharedPreferences;

    private static SharedPreferences prefs() {
        if (null == sharedPreferences)
            sharedPreferences = MyApp.getContext().getSharedPreferences("word.alchemy", 0);
        return sharedPreferences;
    }

    /**
     * Player (Facebook) account id from the game server; 0 until one is created.
     */
    public static int getPlayerID() {
        return prefs().getInt("player_id", 0);
    }

    /**
     * apply() updates the in-memory copy at once and writes the file in the background.
     */
    public static void setPlayerID(int val) {
        prefs().edit().putInt("player_id", val).apply();
    }

    /**
     * Guest account id from the game server; 0 until one is created.
     */
    public static int getGuestID() {
        return prefs().getInt("guest_id", 0);
    }

    public static void setGuestID(int val) {
        prefs().edit().putInt("guest_id", val).apply();
    }

    public static boolean isRemoveAds() {
        return prefs().getBoolean("remove_ads", false);
    }

    public static void setRemoveAds(boolean val) {
        prefs().edit().putBoolean("remove_ads", val).apply();
    }

    /**
     * Avatar drawable name, or "fb" for the Facebook picture; "" when none was chosen.
     */
    public static String getAvatar() {
        // An empty string, not null, means no avatar was chosen.
        return prefs().getString("avatar", "");
    }

    public static void setAvatar(String val) {
        prefs().edit().putString("avatar", val).apply();
    }

    public static String getName() {
        return prefs().getString("name", "");
    }

    public static void setName(String val) {
        prefs().edit().putString("name", val).apply();
    }

    /**
     * The three mini-game tutorial steps; each is false until that step was shown.
     */
    public static boolean getMiniGameTutorial() {
        // Each tutorial flag reads false on a fresh install, so every step shows until its setter
        // stores true.
        return prefs().getBoolean("mg_tut", false);
    }

    public static void setMiniGameTutorial(boolean val) {
        prefs().edit().putBoolean("mg_tut", val).apply();
    }

    public static boolean getMiniGameTutorialAskLtr() {
        return prefs().getBoolean("mg_tut_ask_ltr", false);
    }

    public static void setMiniGameTutorialAskLtr(boolean val) {
        prefs().edit().putBoolean("mg_tut_ask_ltr", val).apply();
    }

    public static boolean getMiniGameTutorialStartBtn() {
        return prefs().getBoolean("mg_tut_start_btn", false);
    }

    public static void setMiniGameTutorialStartBtn(boolean val) {
        prefs().edit().putBoolean("mg_tut_start_btn", val).apply();
    }

    /**
     * 1 when the daily challenge is offered, 0 when it is off.
     */
    public static int isDailyChallenge() {
        // Defaults to 1, so the daily challenge is offered until 0 is stored under this key.
        return prefs().getInt("daily_challenge", 1);
    }

    public static boolean getDailyQuestIntro() {
        return prefs().getBoolean("dq_intro", false);
    }

    public static void setDailyQuestIntro(boolean val) {
        prefs().edit().putBoolean("dq_intro", val).apply();
    }

    public static boolean getDailyQuestUnlocked() {
        return prefs().getBoolean("dq_unlocked", false);
    }

    public static void setDailyQuestUnlocked(boolean val) {
        prefs().edit().putBoolean("dq_unlocked", val).apply();
    }

    /**
     * Stage from which the daily quest opens.
     */
    public static int getDailyQuestUnlockLevel() {
        // Stage 3 when nothing is stored.
        return prefs().getInt("dq_unlock_level", 3);
    }

    /**
     * Tap control: letters are picked one tap at a time instead of by swiping.
     */
    public static boolean getTapControl() {
        return prefs().getBoolean("tap_control", false);
    }

    /**
     * How many days back past daily puzzles can be played.
     */
    public static int getPastDaysCount() {
        // 30 days unless another count is stored.
        return prefs().getInt("past_days", 30);
    }

    public static void setMovedFromWhichGame(String val) {
        prefs().edit().putString("moved_from_game", val).apply();
    }

    /**
     * Serial number the server knows this install by; null until it is stored.
     */
    public static String getInstanceIdFromPrefrences() {
        // Null, not "", marks a missing id, so callers must check for null.
        return prefs().getString("instance_id", null);
    }

    public static void setInstanceIdToPrefrences(String val) {
        prefs().edit().putString("instance_id", val).apply();
    }

    public static boolean getIsFirstTimeInstall() {
        // True until it is set to false, so a fresh install reads true.
        return prefs().getBoolean("first_time_install", true);
    }

    public static void setIsFirstTimeInstall(boolean val) {
        prefs().edit().putBoolean("first_time_install", val).apply();
    }

    /**
     * True once the install is registered with the game server.
     */
    public static boolean getIsInstalledRegister() {
        return prefs().getBoolean("installed_register", false);
    }

    public static void setIsInstalledRegister(boolean val) {
        prefs().edit().putBoolean("installed_register", val).apply();
    }

    /**
     * Push token; null until one is received.
     */
    public static String getGcmId() {
        return prefs().getString("gcm_id", null);
    }

    public static void setGcmId(String val) {
        prefs().edit().putString("gcm_id", val).apply();
    }

    public static boolean getGcmIdRegistered() {
        return prefs().getBoolean("gcm_id_registered", false);
    }

    public static void setGcmIdRegistered(boolean val) {
        prefs().edit().putBoolean("gcm_id_registered", val).apply();
    }

    /**
     * Time (ms) the daily play counter was last reset; 0 before the first launch.
     */
    public static long getLastLoggingDay() {
        // Epoch milliseconds in a long. 0 doubles as the not-yet-set mark.
        return prefs().getLong("last_logging_day", 0L);
    }

    public static void setLastLoggingDay(long val) {
        prefs().edit().putLong("last_logging_day", val).apply();
    }

    /**
     * Whether 30 minutes of play were logged today, and the play time (ms) counted towards it.
     */
    public static boolean getDayPlay30() {
        return prefs().getBoolean("day_play_30", false);
    }

    public static void setDayPlay30(boolean val) {
        prefs().edit().putBoolean("day_play_30", val).apply();
    }

    public static long getTimeDayPlay30() {
        return prefs().getLong("time_day_play_30", 0L);
    }

    public static void setTimeDayPlay30(long val) {
        prefs().edit().putLong("time_day_play_30", val).apply();
    }

    /**
     * Whether the first 30 minutes of play in all were logged, and the play time (ms) counted towards it.
     */
    public static boolean getLifeTimePlay30() {
        return prefs().getBoolean("lifetime_play_30", false);
    }

    public static void setLifeTimePlay30(boolean val) {
        prefs().edit().putBoolean("lifetime_play_30", val).apply();
    }

    public static long getTimeLifeTimePlay30() {
        return prefs().getLong("time_lifetime_play_30", 0L);
    }

    public static void setTimeLifeTimePlay30(long val) {
        prefs().edit().putLong("time_lifetime_play_30", val).apply();
    }

    /**
     * Time (ms) of the first launch; 0 before it.
     */
    public static long getUserDay1Log() {
        return prefs().getLong("user_day1", 0L);
    }

    public static void setUserDay1Log(long val) {
        prefs().edit().putLong("user_day1", val).apply();
    }

    /**
     * Whether the user came back on day 7, 14 and 30 after the first launch.
     */
    public static boolean getReturnedD7() {
        return prefs().getBoolean("returned_d7", false);
    }

    public static void setReturnedD7(boolean val) {
        prefs().edit().putBoolean("returned_d7", val).apply();
    }

    public static boolean getReturnedD14() {
        return prefs().getBoolean("returned_d14", false);
    }

    public static void setReturnedD14(boolean val) {
        prefs().edit().putBoolean("returned_d14", val).apply();
    }

    public static boolean getReturnedD30() {
        return prefs().getBoolean("returned_d30", false);
    }

    public static void setReturnedD30(boolean val) {
        prefs().edit().putBoolean("returned_d30", val).apply();
    }

    /**
     * App version last reported to the server; "" before the first report.
     */
    public static String getCurrentAppVersion() {
        return prefs().getString("app_version", "");
    }

    public static void setCurrentAppVersion(String val) {
        prefs().edit().putString("app_version", val).apply();
    }

    public static boolean isDCInfoDialogTuteShown() {
        return prefs().getBoolean("dc_info_tute", false);
    }

    public static void setDCInfoDialogTuteShown(boolean val) {
        prefs().edit().putBoolean("dc_info_tute", val).apply();
    }

    public static boolean getMusic() {
        // On by default. SoundHandler reads this before every effect, so turning it off silences
        // the sound effects too, not only music.
        return prefs().getBoolean("music", true);
    }

    /**
     * The country code stored for this install; when none is stored yet, the one the phone
     * reports (SIM or network), which is then kept. Null when neither is known.
     */
    public static String getCurrentCountry() {
        String country = prefs().getString("current_country", null);
        if (country == null) {
            // The phone is asked only while nothing is stored. Once a value is kept, it stays even
            // if the SIM or network changes later.
            country = CommonUtils.getUserCountry(MyApp.getContext());
            // A null answer is not stored, so the phone is asked again on the next call.
            if (country != null)
                prefs().edit().putString("current_country", country).apply();
        }
        return country;
    }
}
