/*
 * Robolectric tests that start the program to its home screen against a StandInServer and then
 * drive it with clicks and back presses. Settings are changed through Storages_For_WordRun setters
 * before each action. Time passes only through idle and waitFor, which advance the main looper in
 * 100 ms steps and sleep 20 ms of real time per step so network threads can answer. Ad results are
 * counted from AdHandler's log lines with adLogs, and @Before clears the log so each count covers
 * only one test.
 */
package com.nortalor.alchemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nortalor.ads.AdHandler;
import com.nortalor.rc.RemoteConfigPreference;
import com.nortalor.standin.StandInServer;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_screens.GameScreen_WordRun;
import com.nortalor.wordrun.fragment_screens.GamesInaStage;
import com.nortalor.wordrun.fragment_screens.StageScreen;
import com.nortalor.wordrun.fragment_screens.WordAlchemyHomeScreen;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Ads and Remote Config from the start: the banner, a stage's rewarded video, the home and game
 * interstitials with their frequency and time gates, remove-ads, and the ids Remote Config gives.
 * The stand-in ads show nothing, so a shown ad is seen in AdHandler's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        server.start();
        // AdHandler keeps the first activity until that activity ends; the last test's has not.
        AdHandler.getInstance(null).onClose();
        // Without this, log lines from earlier tests would be added into adLogs' counts.
        ShadowLog.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void bannerSitsInAdLayoutFromTheStart() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        LinearLayout adLayout = game.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        // A single child, the banner view, which the next line casts to AdView.
        assertEquals(1, adLayout.getChildCount());
        AdView banner = (AdView) adLayout.getChildAt(0);
        // The banner's unit id must match the id RemoteConfigPreference holds once the program has
        // started.
        assertEquals(RemoteConfigPreference.getInstance().getBannerAdId(), banner.getAdUnitId());
    }

    @Test
    public void stageVideoButtonPlaysRewardedAdAndAddsItsGoldsOnce() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        // Sets the "login_ss" popup probability to 0 before the stage screen opens.
        Storages_For_WordRun.setAllPopupsProbability("login_ss", 0);
        openStageScreen(game);
        // Both values are read before the click, so the expected total is before + video. For
        // example, 100 gold with a 25-gold video gives 125.
        int before = Storages_For_WordRun.getTotalGoldsInWordRun();
        int video = Storages_For_WordRun.getRewardedVideoGoldValue();

        // The stage's video button opens the "watchVideoPopup" fragment, and that popup's button
        // plays the rewarded ad.
        StartProgram.shownScreen(game).getView().findViewById(R.id.showVideoAdsOnstageScreen).performClick();
        idle(300);
        Fragment popup = game.getSupportFragmentManager().findFragmentByTag("watchVideoPopup");
        popup.getView().findViewById(R.id.stagePopupButton).performClick();
        idle(1000);

        // The reward is checked twice: in storage and in the gold total shown on the main
        // activity.
        assertEquals(before + video, Storages_For_WordRun.getTotalGoldsInWordRun());
        assertEquals(String.valueOf(before + video),
                ((TextView) game.findViewById(R.id.total_golds_main_activity)).getText().toString());
        // Exactly one earned-reward log line.
        assertEquals(1, adLogs("Rewarded Ad | Reward Ad On User Earned"));
        // One more second of looper time, after which the total must be unchanged, so the reward
        // was not added a second time.
        idle(1000);
        assertEquals(before + video, Storages_For_WordRun.getTotalGoldsInWordRun());
    }

    @Test
    public void homeInterstitialShowsAtTheFrequencyTheSettingsGive() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server); // the first home visit
        Storages_For_WordRun.setAllLimits("h_ad_freq", 3);
        // Each slot holds the running count of home interstitials after that loop, not the count
        // for that visit alone.
        int[] shownAfterVisit = new int[5];
        for (int visit = 0; visit < shownAfterVisit.length; visit++) {
            openStageScreen(game);
            game.onBackPressed();
            waitFor(() -> StartProgram.shownScreen(game) instanceof WordAlchemyHomeScreen);
            idle(300);
            // The count is cumulative, so [0, 1, 1, 1, 2] means one ad opened during loop index 1
            // and one more during loop index 4.
            shownAfterVisit[visit] = adLogs("Home Interstitial Ad | Interstitial Ad Opened");
        }
        // Visits 2 to 6: the 3rd and the 6th show one.
        assertEquals("[0, 1, 1, 1, 2]", java.util.Arrays.toString(shownAfterVisit));
    }

    @Test
    public void gameInterstitialWaitsTheSettingsMinutesBetweenAds() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        openStageScreen(game);
        ((StageScreen) StartProgram.shownScreen(game)).gridView.getChildAt(0).findViewById(R.id.stageInfoCard).performClick();
        // Clicking the first stage card leads to that stage's game list.
        waitFor(() -> StartProgram.shownScreen(game) instanceof GamesInaStage);
        idle(500);

        openFirstGame(game); // the first game only starts the clock
        assertEquals(0, adLogs("Game Interstitial Ad | Interstitial Ad Opened"));
        openFirstGame(game); // within the minutes
        assertEquals(0, adLogs("Game Interstitial Ad | Interstitial Ad Opened"));

        long minutes = Storages_For_WordRun.getTimeToShowIntAds();
        // Moves the last-ad time back by the settings' minutes plus 5 seconds. With a 3-minute
        // setting that is 185000 ms earlier, 5 seconds past the gate.
        Storages_For_WordRun.setReaminingTimeForGameIntAds(System.currentTimeMillis() - (minutes * 60 + 5) * 1000);
        openFirstGame(game);
        assertEquals(1, adLogs("Game Interstitial Ad | Interstitial Ad Opened"));
        // Showing the ad reset the stored time to the present, here checked as less than a minute
        // ago.
        assertTrue(System.currentTimeMillis() - Storages_For_WordRun.getReaminingTimeForGameIntAds() < 60 * 1000);
        openFirstGame(game); // the clock started again with that ad
        assertEquals(1, adLogs("Game Interstitial Ad | Interstitial Ad Opened"));
    }

    @Test
    public void outOfGoldHintOffersAskingFriendsWhichAsksForFacebookLogin() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        // The settings give the whole share to asking friends; the shop has no items yet.
        Storages_For_WordRun.setAllPopupsProbability("open_shop", 0);
        Storages_For_WordRun.setAllPopupsProbability("ask_frns_buyer", 100);
        Storages_For_WordRun.setAllPopupsProbability("video_buyer", 0);
        ((MainActivity) game).google_bswShopSdkShopScreen = null;
        openStageScreen(game);
        ((StageScreen) StartProgram.shownScreen(game)).gridView.getChildAt(0).findViewById(R.id.stageInfoCard).performClick();
        waitFor(() -> StartProgram.shownScreen(game) instanceof GamesInaStage);
        idle(500);
        ((GamesInaStage) StartProgram.shownScreen(game)).gridView.getChildAt(0)
                .findViewById(R.id.comleteViewOfStageScreen).performClick();
        waitFor(() -> StartProgram.shownScreen(game) instanceof GameScreen_WordRun);
        idle(2000);
        // Gold is set to 0 only after the game screen has run its start, so the hint click finds
        // no gold to spend.
        Storages_For_WordRun.setTotalGoldsInWordRun(0);

        StartProgram.shownScreen(game).getView().findViewById(R.id.hintButtonLayout).performClick();
        idle(500);
        // The popup is found by its fragment tag.
        Fragment ask = game.getSupportFragmentManager().findFragmentByTag("askFriendsForGoldpopup");
        assertEquals(game.getString(R.string.ask_friends_popup_title),
                ((TextView) ask.getView().findViewById(R.id.stagePopupTitle)).getText().toString());
        ask.getView().findViewById(R.id.stagePopupButton).performClick();
        idle(300);
        // After its button is pressed, the popup is either being removed or already detached.
        assertTrue(ask.isRemoving() || !ask.isAdded());
        // The newest AlertDialog is the login dialog, and its title must be the facebook string.
        android.app.AlertDialog login = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(login.isShowing());
        assertEquals(game.getString(R.string.facebook),
                shadowOf(login).getTitle().toString());
    }

    @Test
    public void afterRemoveAdsNoBannerNorInterstitialShows() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        ((MainActivity) game).removeAllAds(); // as the shops do after a purchase
        idle(100);
        LinearLayout adLayout = game.findViewById(R.id.ad_layout);
        // Removing ads hides the layout and takes the banner out of it.
        assertEquals(View.GONE, adLayout.getVisibility());
        assertEquals(0, adLayout.getChildCount());

        // A frequency of 1 means this home visit would show an interstitial if ads were still on.
        Storages_For_WordRun.setAllLimits("h_ad_freq", 1);
        openStageScreen(game);
        game.onBackPressed();
        idle(500);
        ((MainActivity) game).showWordRunInterstitialAd();
        ((MainActivity) game).showBannerAd();
        idle(500);
        // This substring matches both the home and the game interstitial log lines, so neither
        // kind may have opened.
        assertEquals(0, adLogs("Interstitial Ad Opened"));
        assertEquals(View.GONE, adLayout.getVisibility());

        AdHandler.getInstance(null).onClose(); // the first activity ends
        // A second launch after the first activity ended must still have no banner.
        FragmentActivity nextLaunch = StartProgram.startToHome(server);
        LinearLayout nextAdLayout = nextLaunch.findViewById(R.id.ad_layout);
        assertEquals(View.GONE, nextAdLayout.getVisibility());
        assertEquals(0, nextAdLayout.getChildCount());
    }

    @Test
    public void remoteConfigGivesTheAdIdsAndTheShopConfigIds() throws Exception {
        // Every id is set to "old" first, so waitFor below can tell when Remote Config's values
        // have been written.
        final RemoteConfigPreference ids = RemoteConfigPreference.getInstance();
        ids.setBannerAdId("old");
        ids.setRectBannerAdId("old");
        ids.setGameInterstitialAdId("old");
        ids.setExitInterstitialAdId("old");
        ids.setHomeInterstitialAdId("old");
        ids.setRewardedVideoAdId("old");
        final FragmentActivity game = StartProgram.startToHome(server);
        // Only the rewarded id is waited on, and the other ids are then expected to have been set
        // by the same time.
        waitFor(() -> !"old".equals(ids.getRewardedVideoAdId()));

        // The expected ids are read from the "google_ads" JSON string in Remote Config, under one
        // key per ad kind.
        JSONObject googleAds = new JSONObject(FirebaseRemoteConfig.getInstance().getString("google_ads"));
        assertEquals(googleAds.getString("banner"), ids.getBannerAdId());
        assertEquals(googleAds.getString("rectBanner"), ids.getRectBannerAdId());
        assertEquals(googleAds.getString("gameInterstitial"), ids.getGameInterstitialAdId());
        assertEquals(googleAds.getString("exitInterstitial"), ids.getExitInterstitialAdId());
        assertEquals(googleAds.getString("homeInterstitial"), ids.getHomeInterstitialAdId());
        assertEquals(googleAds.getString("rewarded"), ids.getRewardedVideoAdId());
        // The shop's items come from the stand-in shop server for the config id Remote Config gave.
        waitFor(() -> ((MainActivity) game).google_bswShopSdkShopScreen.getShopData() != null);
    }

    private static void openStageScreen(FragmentActivity game) throws InterruptedException {
        // The home screen's play-as-guest button leads to the stage screen.
        StartProgram.shownScreen(game).getView().findViewById(R.id.play_as_guestButton).performClick();
        waitFor(() -> StartProgram.shownScreen(game) instanceof StageScreen);
        idle(500);
    }

    /** From the stage's game list: opens its first game, lets its start run, and comes back. */
    private static void openFirstGame(FragmentActivity game) throws InterruptedException {
        ((GamesInaStage) StartProgram.shownScreen(game)).gridView.getChildAt(0)
                .findViewById(R.id.comleteViewOfStageScreen).performClick();
        waitFor(() -> StartProgram.shownScreen(game) instanceof GameScreen_WordRun);
        idle(2000);
        Storages_For_WordRun.setIsGiveFreeHint(true);
        game.onBackPressed();
        waitFor(() -> StartProgram.shownScreen(game) instanceof GamesInaStage);
        idle(500);
    }

    /**
     * Counts AdHandler log messages containing the text since ShadowLog was last cleared. Matching
     * is by substring.
     */
    private static int adLogs(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdHandler")) {
            if (item.msg.contains(text))
                count++;
        }
        return count;
    }

    /**
     * At most 200 steps: 20 seconds of looper time and about 4 seconds of real time. The final
     * assertion turns a timeout into a test failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int step = 0; step < 200 && !done.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle(long millis) throws InterruptedException {
        // The time is rounded up to whole 100 ms steps. idle(250) runs 3 steps: 300 ms of looper
        // time and 60 ms of real sleep.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
