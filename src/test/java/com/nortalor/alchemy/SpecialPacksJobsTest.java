/*
 * Robolectric tests that drive the game's special packs from the home screen. Each test starts a
 * StandInServer and resets static state, then works only through the UI and the shared helpers.
 * openPacks sets the game field that every later helper reads, so it must run first, directly or
 * through openUnlockPopup. waitFor, await and idle step the main looper in 100 ms slices and sleep
 * real time between slices, so server replies from background threads can arrive. solve and the
 * puzzle checks read the screen's private fields through field(), then turn planned cell paths
 * into touch events on the grid.
 */
package com.nortalor.alchemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.nortalor.ads.AdHandler;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.standin.StandInServer;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.db_helper.WordRunDbHelper;
import com.nortalor.wordrun.fragment_dialog.UnlockSpecialPackPopup;
import com.nortalor.wordrun.fragment_dialog.UnlockSpecialPackPopupAmazon;
import com.nortalor.wordrun.fragment_screens.SGameScreen_WordRun;
import com.nortalor.wordrun.fragment_screens.SpecialGameInaStage;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.Row;
import com.nortalor.wordrun.structure.StageInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Special packs from the program's start: home's pack button lists the shipped packs; the unlocked
 * one opens its puzzle list and a puzzle is played to its end; the locked one offers the unlock
 * popup, whose purchase the store refuses unpaid (Google and Amazon) and which opens the pack once
 * the test pays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpecialPacksJobsTest {
    /**
     * Started fresh in startServer and stopped in stop, so no test sees another test's server
     * state.
     */
    private StandInServer server;
    /**
     * Set by openPacks to the running activity. await, beGuest, assertRefused and the server calls
     * all use it, so they only work after openPacks.
     */
    private FragmentActivity game;

    @Before
    public void startServer() throws Exception {
        AdHandler.getInstance(null).onClose();
        // The screens' flags and the puzzle database outlive a test: start afresh.
        MainActivity.isUnlockPopupShowing = MainActivity.sGameScreen = MainActivity.sGameInAStage = false;
        MainActivity.packCache.clear();
        WordRunDbHelper.getInstance(RuntimeEnvironment.getApplication()).closeInstance();
        server = new StandInServer();
        server.start();
    }

    @After
    public void stop() {
        // Static list that the Google test fills with a paid purchase. Clearing it means any later
        // test's purchase is refused again.
        BillingClient.testPurchases.clear();
        // Restores the build type that the Amazon test switches, so later tests get the Google
        // popup again.
        CommonUtils.BUILD_TYPE = CommonUtils.GOOGLE;
        server.stop();
    }

    @Test
    public void unlockedPackPlaysAPuzzleToItsEnd() throws Exception {
        RecyclerView packs = openPacks();
        // The packs are listed in shipped order, so child 0 is the unlocked Animal Kingdom pack,
        // with its lock hidden.
        View animals = packs.getChildAt(0);
        assertEquals("Animal Kingdom", ((TextView) animals.findViewById(R.id.stageNameOnElementpopup)).getText().toString());
        assertEquals(View.GONE, animals.findViewById(R.id.sp_lock).getVisibility());
        animals.performClick();
        beGuest();
        final SpecialGameInaStage puzzles = await(SpecialGameInaStage.class);
        // The pack's three puzzles show as three grid children once its screen has loaded them.
        waitFor("the pack's puzzles", new Callable<Boolean>() {
            public Boolean call() {
                return puzzles.gridView.getChildCount() == 3;
            }
        });
        puzzles.gridView.getChildAt(0).findViewById(R.id.comleteViewOfStageScreen).performClick();
        final SGameScreen_WordRun screen = await(SGameScreen_WordRun.class);
        // A pack puzzle's share makes the special pack's link.
        screen.getView().findViewById(R.id.generalSharing_bottomView).performClick();
        // Clicking share can start other activities first, so intents are skipped until the
        // ACTION_SEND one.
        Intent shared = shadowOf(game).getNextStartedActivity();
        while (!Intent.ACTION_SEND.equals(shared.getAction()))
            shared = shadowOf(game).getNextStartedActivity();
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("special=1"));
        solve(screen);

        // Both checks are needed because the puzzle number moves to 1 before the next puzzle's
        // words are filled in.
        waitFor("the next puzzle", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return (Integer) field(screen, "game_no") == 1 && !((List<?>) field(screen, "remainngPossibleWords")).isEmpty();
            }
        });
        // The next puzzle is played on the same screen instance, not on a new fragment.
        assertTrue(StartProgram.shownScreen(game) == screen);
        // Puzzle 0 of the Animals pack is saved as state "1", and the pack's current puzzle
        // becomes 1.
        assertEquals("1", Storages_For_WordRun.getSpecialGameState("Animals", 0));
        assertEquals(1, Storages_For_WordRun.getCurrentSpecialStageGame(0));
        // One-element array so the anonymous callback can hand back either the JSON or the error
        // text.
        final String[] states = new String[1];
        new GameServerInteraction(game).getPackStates(new GameServerInteraction.ResponseCallBack() {
            public void onResponse(String json) {
                states[0] = json;
            }

            public void onError(String error) {
                states[0] = error;
            }
        }, "Animals");
        waitFor("the server's pack states", new Callable<Boolean>() {
            public Boolean call() {
                return states[0] != null;
            }
        });
        // Spaces are removed, so the server's JSON layout doesn't affect the match. The full reply
        // is the failure message.
        assertTrue(states[0], states[0].replace(" ", "").contains("\"levelChild\":0,\"status\":1"));
    }

    @Test
    public void lockedPackStaysLockedWhenGooglePlayRefuses() throws Exception {
        // The store's prices of the packs are asked for at a start that finds the puzzle database written.
        StartProgram.startToHome(server).finish();
        // Lets the finished start wind down and the price query settle before the second start in
        // openUnlockPopup.
        idle(500);
        View popup = openUnlockPopup(UnlockSpecialPackPopup.class);
        assertEquals("$0.99", ((TextView) popup.findViewById(R.id.price)).getText().toString());
        // Resets toasts, so assertRefused only sees a toast raised by this click.
        ShadowToast.reset();
        popup.findViewById(R.id.btnAction).performClick();
        assertRefused();
    }

    @Test
    public void lockedPackStaysLockedWhenAmazonRefuses() throws Exception {
        CommonUtils.BUILD_TYPE = CommonUtils.AMAZON;
        // With the Amazon build type set, the locked pack opens the Amazon popup class.
        View popup = openUnlockPopup(UnlockSpecialPackPopupAmazon.class);
        ShadowToast.reset();
        popup.findViewById(R.id.btnAction).performClick();
        assertRefused();
    }

    @Test
    public void aPurchaseTheTestPaysForOpensThePack() throws Exception {
        View popup = openUnlockPopup(UnlockSpecialPackPopup.class);
        // Purchase state 0 and a product id equal to the sku that space() looks for, so the
        // purchase matches the Outer Space pack.
        BillingClient.testPurchases.add(new Purchase("{\"orderId\":\"GPA.space\",\"productId\":\"wordrun_pack_space\","
                + "\"purchaseToken\":\"space\",\"purchaseState\":0}", "signature"));
        beGuest();
        popup.findViewById(R.id.btnAction).performClick();
        SpecialGameInaStage puzzles = await(SpecialGameInaStage.class);
        assertEquals(1, space().isUnlocked);
        // Outer Space is pack index 1, the second entry in the list, and its puzzle screen opens
        // with that stage number.
        assertEquals(1, puzzles.stageNo);
        final String[] skus = new String[1];
        // Asks the server's pack list, which must now include the bought pack's sku.
        new GameServerInteraction(game).getSpecialPackIAP(new Callback() {
            public void responseRecieved(String json) {
                skus[0] = json;
            }
        });
        waitFor("the server's packs", new Callable<Boolean>() {
            public Boolean call() {
                return skus[0] != null;
            }
        });
        assertTrue(skus[0], skus[0].contains("wordrun_pack_space"));
    }

    @Test
    public void aPackMissingFromTheStageIndexOffersItsOwnUnlock() throws Exception {
        RecyclerView packs = openPacks();
        // A start that finds the puzzle database unwritten leaves the index empty.
        MainActivity.specialStagesIndexMap.clear();
        // With the index emptied, the tap on the second pack must still raise the popup for Outer
        // Space.
        packs.getChildAt(1).performClick();
        idle(500);
        Fragment popup = game.getSupportFragmentManager().findFragmentByTag("unlockSpecialPackPopup");
        assertEquals("Outer Space", ((TextView) popup.getView().findViewById(R.id.stageName)).getText().toString());
    }

    /** Starts the program and opens home's special packs, waiting until both shipped packs show. */
    private RecyclerView openPacks() throws Exception {
        game = StartProgram.startToHome(server);
        StartProgram.shownScreen(game).getView().findViewById(R.id.specialPack1).performClick();
        final RecyclerView[] list = new RecyclerView[1];
        waitFor("the special packs", new Callable<Boolean>() {
            public Boolean call() {
                // The packs fragment or its view may not exist yet, so both are checked before the
                // list is read.
                Fragment packs = game.getSupportFragmentManager().findFragmentByTag("bonusPack");
                list[0] = packs == null || packs.getView() == null ? null : (RecyclerView) packs.getView().findViewById(R.id.elementsGridView);
                // Counts two children, one for each shipped pack, so the list is fully bound
                // before tests tap into it.
                return list[0] != null && list[0].getChildCount() == 2;
            }
        });
        return list[0];
    }

    /** The player gets a guest account on the game server, as the shop makes one. */
    private void beGuest() throws Exception {
        ((MainActivity) game).createGuest(null);
        // A guest id above zero means the server's reply to createGuest has been stored.
        waitFor("a guest id", new Callable<Boolean>() {
            public Boolean call() {
                return Storage.getGuestID() > 0;
            }
        });
    }

    /** Taps the locked pack (listed after the unlocked one) and returns its unlock popup's view. */
    private View openUnlockPopup(Class<? extends Fragment> type) throws Exception {
        View space = openPacks().getChildAt(1);
        // The second pack must show its lock before it is tapped, or the popup would not be the
        // unlock one.
        assertEquals(View.VISIBLE, space.findViewById(R.id.sp_lock).getVisibility());
        space.performClick();
        idle(500);
        Fragment popup = game.getSupportFragmentManager().findFragmentByTag("unlockSpecialPackPopup");
        // The failure message shows the fragment found, or "null" when no popup was added.
        assertTrue(String.valueOf(popup), type.isInstance(popup));
        assertEquals("Outer Space", ((TextView) popup.getView().findViewById(R.id.stageName)).getText().toString());
        return popup.getView();
    }

    private void assertRefused() throws Exception {
        waitFor("the store's refusal", new Callable<Boolean>() {
            public Boolean call() {
                // Waits on the last toast's text, so a refusal is only seen once the store
                // callback has run.
                return "Purchase Failed!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Extra looper time, so a late unlock would have shown before the checks below.
        idle(500);
        assertEquals(0, space().isUnlocked);
        assertTrue(game.getSupportFragmentManager().findFragmentByTag("unlockSpecialPackPopup").isAdded());
        // The popup stays added and the pack's puzzle screen never shows.
        assertTrue(!(StartProgram.shownScreen(game) instanceof SpecialGameInaStage));
    }

    /**
     * Finds the Outer Space pack by sku in the game's pack list. It fails the test if the pack is
     * absent.
     */
    private static StageInfo space() {
        for (StageInfo pack : AllStageInfo.getInstance().getAllSpecialStageInfosNew())
            if ("wordrun_pack_space".equals(pack.sku))
                return pack;
        throw new AssertionError("no space pack");
    }

    /** Swipes the puzzle's words on its grid, one after another, until none is left. */
    private void solve(final SGameScreen_WordRun screen) throws Exception {
        // Cell centres come from row and column bounds, so this waits until the last row has been
        // laid out with a positive bottom.
        waitFor("the grid", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Row[] rows = field(screen, "rows");
                return rows != null && rows.length > 0 && rows[rows.length - 1] != null && rows[rows.length - 1].bottom > 0;
            }
        });
        // The local variable shadows the game field and holds the puzzle number at the start. A
        // change means the puzzle ended and the next one loaded.
        int game = field(screen, "game_no");
        // At most ten swipes, one word each. After that the puzzle counts as unsolved.
        for (int guard = 0; guard < 10; guard++) {
            List<String> remaining = field(screen, "remainngPossibleWords");
            if (remaining.isEmpty() || (Integer) field(screen, "game_no") != game)
                return;
            Cell_Info[][] cells = field(screen, "cell_info");
            // Copies the grid letters row by row. Empty cells stay null for the planner.
            String[][] letters = new String[cells.length][];
            for (int r = 0; r < cells.length; r++) {
                letters[r] = new String[cells[r].length];
                for (int c = 0; c < cells[r].length; c++)
                    letters[r][c] = cells[r][c] == null ? null : cells[r][c].alphabet;
            }
            // Gets a list of {row, column} cells covering the remaining words. Null means no way
            // was found.
            List<int[]> path = StartProgram.plan(letters, new ArrayList<>(remaining));
            assertNotNull("no way to find " + remaining + " on the grid", path);
            Row[] rows = field(screen, "rows");
            Column[] cols = field(screen, "cols");
            View grid = field(screen, "myView");
            long down = SystemClock.uptimeMillis();
            for (int i = 0; i < path.size(); i++) {
                // Swipe points are cell centres. For example, a column from 40 to 80 gives x 60.
                float x = (cols[path.get(i)[1]].left + cols[path.get(i)[1]].right) / 2f;
                float y = (rows[path.get(i)[0]].top + rows[path.get(i)[0]].bottom) / 2f;
                // All events share one down time. The first point is a press and the rest are
                // moves, so the swipe reads as one gesture.
                grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
                // The release goes at the last point. A one-cell path sends a press and then a
                // release.
                if (i == path.size() - 1)
                    grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            }
            // Gives the screen time to accept the word and update its remaining words before the
            // next round.
            idle(1500);
        }
        throw new AssertionError("puzzle not solved");
    }
    /** Runs the looper, with real time for the network threads, until that screen is on show. */
    private <T extends Fragment> T await(final Class<T> type) throws Exception {
        waitFor(type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                Fragment shown = StartProgram.shownScreen(game);
                // The class must match exactly, not a subclass, and the screen must be resumed
                // before it is returned.
                return shown != null && shown.getClass() == type && shown.isResumed();
            }
        });
        return type.cast(StartProgram.shownScreen(game));
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Up to 2000 rounds of idle(100). That is 200 s of looper time and about 40 s of sleep
        // before the time-out.
        for (int step = 0; step < 2000; step++) {
            if (condition.call())
                return;
            idle(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static void idle(long millis) throws InterruptedException {
        // Works in 100 ms slices, so a request is rounded up. For example, idle(150) runs two
        // slices, 200 ms of looper time and 40 ms of sleep.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real sleep lets background network threads post their results to the looper between
            // slices.
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // Walks from the runtime class up through its superclasses, so fields declared in a parent
        // class are found too. The first match wins.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                // The cast is unchecked, so a wrong type only fails as a ClassCastException where
                // the caller uses the value.
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }
}
