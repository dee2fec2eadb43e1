package com.nortalor.alchemy.servicehandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.ResponseObject;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.standin.StandInServer;
import com.nortalor.wordrun.constants.Storages_For_WordRun;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game server's calls, through GameServerInteraction and RequestData, to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameServerInteractionTest {

    private StandInServer server;
    private GameServerInteraction interaction;
    /**
     * The callbacks below write the last answer here and raise replied; await reads both on the
     * test thread and lowers the flag again.
     */
    private String reply;
    private boolean replied;

    private final Callback callback = new Callback() {
        @Override
        public void responseRecieved(String response) {
            reply = response;
            replied = true;
        }
    };

    private final GameServerInteraction.ResponseCallBack responseCallBack = new GameServerInteraction.ResponseCallBack() {
        @Override
        public void onResponse(String json) {
            reply = json;
            replied = true;
        }

        // An error only raises the flag and leaves reply as it was, so await then hands back the
        // previous answer.
        @Override
        public void onError(String errorString) {
            replied = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        // The stores keep the preference file they opened first; open them again in this test's app.
        for (Class<?> store : new Class<?>[]{Storage.class, Storages_For_WordRun.class}) {
            Field field = store.getDeclaredField("sharedPreferences");
            field.setAccessible(true);
            field.set(null, null);
        }
        // As MainActivity does at its start: the stats calls ask Facebook for the signed-in user.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        server = new StandInServer();
        server.start();
        Storages_For_WordRun.setIp("127.0.0.1:" + server.port());
        Storages_For_WordRun.setIpChanged(true);
        interaction = new GameServerInteraction(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The shared Volley manager is closed before the server stops.
        VolleyManager.getSharedInstance(null).close();
        server.stop();
    }

    /**
     * Polls for up to 10 seconds of wall time. Each pass idles the main looper, where the answer
     * is delivered, then sleeps 10 ms so the network thread can work. Resetting replied before
     * returning makes the next await wait for a new answer rather than return at once.
     */
    private String await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!replied && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no reply from the stand-in", replied);
        replied = false;
        return reply;
    }

    private ResponseObject awaitResponse() throws InterruptedException {
        // Gson reads extra_params as an untyped map, so every number in it comes back as a Double,
        // which is why the asserts below compare with values such as 5.0.
        return new Gson().fromJson(await(), ResponseObject.class);
    }

    /**
     * Writes the guest id into the "word.alchemy" preferences with commit, which writes at once,
     * so the id is there when the next request is built.
     */
    private void signInAsGuest(int id) {
        RuntimeEnvironment.getApplication().getSharedPreferences("word.alchemy", Context.MODE_PRIVATE)
                .edit().putInt("guest_id", id).commit();
    }

    @Test
    public void createGuestGetsANewIdEachTime() throws Exception {
        interaction.createGuest(callback);
        ResponseObject first = awaitResponse();
        interaction.createGuest(callback);
        ResponseObject second = awaitResponse();

        assertEquals(0, first.getErrorCode());
        assertTrue((Double) first.getExtra_params().get("g_id") > 0);
        // Two createGuest calls must give two different positive ids.
        assertNotEquals(first.getExtra_params().get("g_id"), second.getExtra_params().get("g_id"));
    }

    @Test
    public void statsSentAreWhatSyncReturns() throws Exception {
        signInAsGuest(7);
        Storages_For_WordRun.setCurrentStage(5);
        Storages_For_WordRun.setCurrentStageGame(3);
        Storages_For_WordRun.setWordsFoundWordRun(40);
        Storages_For_WordRun.setPuzzleSovedWordRun(53);
        // Worked case: stage 5, game 3, 40 words found and 53 puzzles solved are sent, and the
        // sync for the same player must return the same four values under s, g, w_found and
        // p_solved.
        interaction.updateWordRunPlayerInfo(callback);
        assertEquals(0, awaitResponse().getErrorCode());

        interaction.syncWordRunGame(callback, "fb-7");
        ResponseObject sync = awaitResponse();

        assertEquals(0, sync.getErrorCode());
        assertEquals(5.0, sync.getExtra_params().get("s"));
        assertEquals(3.0, sync.getExtra_params().get("g"));
        assertEquals(40.0, sync.getExtra_params().get("w_found"));
        assertEquals(53.0, sync.getExtra_params().get("p_solved"));
    }

    @Test
    public void aPurchaseIsCreditedOnlyWhenPaidAndOnlyOnce() throws Exception {
        signInAsGuest(8);
        HashMap<String, Object> stats = new HashMap<>();
        stats.put("t_golds", 50.0);
        // The player starts with 50 golds, the base from which the credit below is measured.
        interaction.updateWordRunPlayerInfo(callback, stats);
        awaitResponse();

        // Purchase state 4 is answered with error code 400 and no credit.
        interaction.checkForValidPurchase(callback, purchase("tok-1", 4));
        assertEquals(400, awaitResponse().getErrorCode());

        interaction.checkForValidPurchase(callback, purchase("tok-2", 0));
        ResponseObject paid = awaitResponse();
        assertEquals(200, paid.getErrorCode());
        // Worked number: 50 starting golds plus the paid purchase leave 350, a rise of 300.
        assertEquals(350.0, paid.getExtra_params().get("totalGolds"));

        // Sending the same token again gives error code 10001 and leaves the total at 350, so a
        // token is credited at most once.
        interaction.checkForValidPurchase(callback, purchase("tok-2", 0));
        ResponseObject again = awaitResponse();
        assertEquals(10001, again.getErrorCode());
        assertEquals(350.0, again.getExtra_params().get("totalGolds"));
    }

    /**
     * Builds a Purchase from its JSON form with order id "o-" plus the token, product golds_300,
     * the token and the given purchase state; the signature is a fixed string.
     */
    private static Purchase purchase(String token, int state) throws Exception {
        return new Purchase("{\"orderId\":\"o-" + token + "\",\"productId\":\"golds_300\",\"purchaseToken\":\""
                + token + "\",\"purchaseState\":" + state + "}", "signature");
    }

    @Test
    public void aDailyScoreSubmittedShowsInTheStatsAndAwards() throws Exception {
        signInAsGuest(9);
        // Today's date is formatted as yyyy-MM-dd, the same form the award list reports back in
        // forDate.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        interaction.fetchGamesForDate(responseCallBack, today, false);
        JSONObject games = new JSONObject(await()).getJSONObject("response");
        // Each of game1, game2 and game3 must be a comma-separated list of exactly six entries.
        for (int i = 1; i <= 3; i++) assertEquals(6, games.getString("game" + i).split(",").length);

        // Submitting a completed round for today must earn award 1, and the stats fetched next
        // must show round3 as 1.
        interaction.submitRoundCompleted(responseCallBack, today, false, 1, 1, 1);
        assertEquals(1, new JSONObject(await()).getJSONObject("response").getInt("award"));

        interaction.fetchUserStats(responseCallBack, today, false);
        assertEquals(1, new JSONObject(await()).getJSONObject("response").getInt("round3"));

        interaction.fetchAwards(responseCallBack, today);
        JSONArray awards = new JSONObject(await()).getJSONArray("response");
        assertEquals(today, awards.getJSONObject(0).getString("forDate"));
    }

    @Test
    public void anUnlockedDayIsKeptInTheMonthCalendar() throws Exception {
        signInAsGuest(10);
        // Unlocking 2024-03-04 and then fetching the month from 2024-03-01 must list that day
        // first, with isUnlocked 1.
        interaction.unlockDailyQuest(responseCallBack, "2024-03-04", true, 0, 0, 0, 1);
        assertEquals(1, new JSONObject(await()).getJSONObject("response").getInt("isUnlocked"));

        interaction.fetchCalenderData(responseCallBack, "2024-03-01");
        JSONObject day = new JSONObject(await()).getJSONObject("response").getJSONArray("awards").getJSONObject(0);

        assertEquals("2024-03-04", day.getString("date"));
        assertEquals(1, day.getInt("isUnlocked"));
    }

    @Test
    public void aSpecialPackLevelSentIsInThePackStates() throws Exception {
        signInAsGuest(11);
        // Level 2 with status 1 is sent for "Animal Pack", and the pack states must return that
        // same pair as their first entry.
        interaction.updatePackStats(callback, "", "Animal Pack", 2, 1);
        assertEquals(0, awaitResponse().getErrorCode());

        interaction.getPackStates(responseCallBack, "Animal Pack");
        JSONArray data = new JSONObject(await()).getJSONObject("extra_params").getJSONArray("data");

        assertEquals(2, data.getJSONObject(0).getInt("levelChild"));
        assertEquals(1, data.getJSONObject(0).getInt("status"));
    }

    @Test
    public void anEventReachesTheEventLog() throws Exception {
        interaction.eventsOnLoggingServer("{\"data\":{\"eId\":\"stage_complete\"}}", callback);
        assertEquals(0, awaitResponse().getErrorCode());

        assertEquals("stage_complete", server.events().get(0).getAsJsonObject("data").get("eId").getAsString());
    }
}
