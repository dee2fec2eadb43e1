/*
 * Robolectric tests with native graphics and a fixed 360x640 dp xhdpi screen, each starting at
 * home against a StandInServer with a guest or player id. Rounds are solved by solveRound. It
 * reads the game screen's private fields through field, gets a swipe path from StartProgram.plan,
 * and sends touch events to the grid view. Server state is checked with fetch, which sends a
 * GameServerInteraction call and polls for its answer. The looper is driven by idle and await,
 * like the program's own waiting.
 */
package com.nortalor.alchemy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.utility.DC_LocalDB;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.custom_view.ModelDayData;
import com.nortalor.standin.StandInServer;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_screens.DCGameScreen_WordRun;
import com.nortalor.wordrun.fragment_screens.FragmentDailyQuest;
import com.nortalor.wordrun.fragment_screens.FragmentPastPuzzles;
import com.nortalor.wordrun.fragment_screens.FragmentTrophyRoom;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.Row;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The daily challenge from the program's start: today's rounds played on the game screen and
 * submitted, a past day unlocked with gold on the calendar, and the trophy room shared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DailyChallengeTest {
    /**
     * JUnit builds a new test object for each test, so each test gets its own server.
     */
    private final StandInServer server = new StandInServer();
    private FragmentActivity game;
    /**
     * Formatted in the default time zone. This yyyy-MM-dd string is the key for today's local
     * stats, server stats and calendar cell tag.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() throws Exception {
        // Clears DC_LocalDB's static instance through reflection, so this test's first getInstance
        // opens a new one.
        Field db = DC_LocalDB.class.getDeclaredField("dc_localDB");
        db.setAccessible(true);
        db.set(null, null);
        server.start();
        game = StartProgram.startToHome(server);
        Storages_For_WordRun.setCurrentStage(5);
        // The stand-in keeps daily-challenge results per player: play as a guest, as the shop makes one.
        if (Storage.getGuestID() <= 0 && Storage.getPlayerID() <= 0)
            ((MainActivity) game).createGuest(null);
        // Waits at most 50 steps of 100 ms for createGuest to store an id.
        for (int i = 0; i < 50 && Storage.getGuestID() <= 0 && Storage.getPlayerID() <= 0; i++)
            idle(100);
        assertTrue(Storage.getGuestID() > 0 || Storage.getPlayerID() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
        // The database keeps its one instance: let the next test open its own.
        DC_LocalDB.getInstance(game).closeAllInstance();
    }

    @Test
    public void todaysRoundsArePlayedInOrderSubmittedAndShownOnTheCalendar() throws Exception {
        FragmentDailyQuest quest = openDailyQuest();
        // Round 2 before round 1 only shows the "unlock_first" toast with 1 and leaves the quest
        // screen on show.
        click(quest, R.id.Lay_round2);
        assertEquals(game.getString(R.string.unlock_first, 1), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof FragmentDailyQuest);

        click(quest, R.id.Lay_round1);
        DCGameScreen_WordRun round = await(DCGameScreen_WordRun.class);
        // Gold is read before the first round, so the final total can be compared with it plus the
        // "dc_gold" reward.
        int golds = Storages_For_WordRun.getTotalGoldsInWordRun();
        solveRound(round);
        // After the first round, today's local stats have stat1 at 1.
        assertEquals(1, DC_LocalDB.getInstance(game).getDCStats(today).getStat1());
        // Four seconds of looper time before solveRound reads the same screen's words again.
        idle(4000);
        solveRound(round);
        idle(4000);
        // The third round's call returns the completed dialog, which is closed further on to reach
        // the calendar.
        Fragment allDone = solveRound(round);
        assertEquals(golds + Storages_For_WordRun.getPastPuzzleGolds("dc_gold"), Storages_For_WordRun.getTotalGoldsInWordRun());
        // Checks that the reward is positive, so the equality above does show gold was added.
        assertTrue(Storages_For_WordRun.getPastPuzzleGolds("dc_gold") > 0);
        // The server's stats for today must have each of the three rounds at 1.
        JSONObject stats = new JSONObject(fetch(new Request() {
            public void send(GameServerInteraction server, GameServerInteraction.ResponseCallBack callBack) {
                server.fetchUserStats(callBack, today, false);
            }
        })).getJSONObject("response");
        assertArrayEquals(new int[]{1, 1, 1}, new int[]{stats.getInt("round1"), stats.getInt("round2"), stats.getInt("round3")});

        allDone.getView().findViewById(R.id.dcDialogClose).performClick();
        FragmentPastPuzzles calendar = await(FragmentPastPuzzles.class);
        idle(2000);
        // The calendar's private map of days, keyed by date string.
        Map<String, ModelDayData> days = field(calendar, "listOfDays");
        assertTrue(days.get(today).isPlayed());
        // Day cells carry their date as their view tag, and today's cell must have a background.
        assertNotNull(calendar.getView().findViewWithTag(today).getBackground());
    }

    @Test
    public void aRoundSubmitThatFailsIsQueuedAndSentAgain() throws Exception {
        click(openDailyQuest(), R.id.Lay_round1);
        DCGameScreen_WordRun round = await(DCGameScreen_WordRun.class);
        // The port is kept so the server can come back on the address the program already uses.
        int port = server.port();
        // With the server stopped, the round's submit fails and should go into the pending-request
        // queue.
        server.stop();
        solveRound(round);
        for (int i = 0; i < 50 && Storages_For_WordRun.getPendingRequest().isEmpty(); i++)
            idle(100);
        assertEquals(1, Storages_For_WordRun.getPendingRequest().size());

        server.start(port);
        // Advances the main looper 61 seconds at once, so anything the program posted to run
        // within a minute runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        for (int i = 0; i < 50 && !Storages_For_WordRun.getPendingRequest().isEmpty(); i++)
            idle(100);
        assertTrue(Storages_For_WordRun.getPendingRequest().isEmpty());
        JSONObject stats = new JSONObject(fetch(new Request() {
            public void send(GameServerInteraction server, GameServerInteraction.ResponseCallBack callBack) {
                server.fetchUserStats(callBack, today, false);
            }
        })).getJSONObject("response");
        assertEquals(1, stats.getInt("round1"));
    }

    @Test
    public void anOlderDayIsUnlockedWithGoldOnlyWhenThereIsEnough() throws Exception {
        // Round 4's view opens the past-puzzles calendar.
        click(openDailyQuest(), R.id.Lay_round4);
        FragmentPastPuzzles calendar = await(FragmentPastPuzzles.class);
        idle(2000);
        Calendar day = Calendar.getInstance();
        // Three days back. If that falls in the previous month, as it does from the 1st to the
        // 3rd, the previous-month button is pressed so its cell is on show.
        day.add(Calendar.DAY_OF_MONTH, -3);
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            ((View) field(field(calendar, "calendarView"), "previousMonthButton")).performClick();
            idle(2000);
        }
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());

        // With 1 gold the unlock is refused: an insufficient-coins toast appears, gold stays at 1
        // and the calendar stays on show.
        Storages_For_WordRun.setTotalGoldsInWordRun(1);
        calendar.getView().findViewWithTag(date).performClick();
        idle(500);
        unlockDialogButton().performClick();
        idle(1000);
        // The toast uses a custom view, and its second child holds the message text.
        assertEquals(game.getString(R.string.insufficient_coins), ((TextView) ((android.view.ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString());
        assertEquals(1, Storages_For_WordRun.getTotalGoldsInWordRun());
        assertTrue(shown() instanceof FragmentPastPuzzles);

        Storages_For_WordRun.setTotalGoldsInWordRun(10);
        calendar.getView().findViewWithTag(date).performClick();
        idle(500);
        unlockDialogButton().performClick();
        FragmentDailyQuest quest = await(FragmentDailyQuest.class);
        // Unlocking with 10 gold leaves 8, so this unlock cost 2 gold.
        assertEquals(8, Storages_For_WordRun.getTotalGoldsInWordRun());
        assertTrue(quest.isPastDate);
        // The local database records the date as unlocked with the value 1.
        assertEquals(Integer.valueOf(1), DC_LocalDB.getInstance(game).getDCUnlockedDate().get(date));
        idle(500);
        click(quest, R.id.Lay_round1);
        DCGameScreen_WordRun round = await(DCGameScreen_WordRun.class);
        // The round opened from an unlocked day carries that date and is marked as a past date.
        assertEquals(date, round.currentDate);
        assertTrue(round.isPastDate);
    }

    @Test
    public void theTrophyRoomListsTheAwardsAndSharesItsPicture() throws Exception {
        final Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Submits a completed day for yesterday through the same server call the game uses, before
        // the trophy room is opened.
        fetch(new Request() {
            public void send(GameServerInteraction server, GameServerInteraction.ResponseCallBack callBack) {
                server.submitRoundCompleted(callBack, new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), true, 1, 1, 1);
            }
        });
        click(openDailyQuest(), R.id.titleTrophy);
        FragmentTrophyRoom room = await(FragmentTrophyRoom.class);
        idle(2000);
        RecyclerView list = room.getView().findViewById(R.id.trophiesList);
        assertEquals(1 + 2, list.getAdapter().getItemCount());
        TextView month = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.trophyBase1);
        // The first row shows yesterday's month as "MMM, yyyy" in the US locale.
        assertEquals(new SimpleDateFormat("MMM, yyyy", java.util.Locale.US).format(yesterday.getTime()), month.getText().toString());

        File png = new File(game.getExternalCacheDir(), "MyTrophyRoom.png");
        // The old file is deleted so the header check reads the picture written by this share.
        png.delete();
        room.getView().findViewById(R.id.btnShare).performClick();
        Intent share = null;
        // Polls at most 100 steps of 100 ms for the share intent to be started.
        for (int i = 0; i < 100 && share == null; i++) {
            idle(100);
            share = shadowOf(game).getNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI's authority is the package name plus ".provider".
        assertEquals(game.getPackageName() + ".provider", uri.getAuthority());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(png)) {
            assertEquals(4, in.read(head));
        }
        // The file starts with the PNG signature bytes 0x89 'P' 'N' 'G'.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    private FragmentDailyQuest openDailyQuest() throws Exception {
        Fragment home = shown();
        // The home screen's daily-quest view opens the quest screen.
        home.getView().findViewById(R.id.dailyQuestParent1).performClick();
        FragmentDailyQuest quest = await(FragmentDailyQuest.class);
        idle(500);
        return quest;
    }

    private View unlockDialogButton() {
        // The past-puzzle dialog is found by its tag. Its first button unlocks the day.
        Fragment dialog = game.getSupportFragmentManager().findFragmentByTag("dialogPlayPastPuzzle");
        assertNotNull(dialog);
        return dialog.getView().findViewById(R.id.dcDialogButton1);
    }

    /**
     * Swipes the round's words on its grid, one after another, and runs the looper until the
     * round's dialog is on show.
     */
    private Fragment solveRound(DCGameScreen_WordRun screen) throws Exception {
        // Waits at most 5 seconds for the screen to fill its list of words still to find.
        for (int i = 0; i < 50 && ((List<?>) field(screen, "remainngPossibleWords")).isEmpty(); i++)
            idle(100);
        // At most 10 passes. Each pass plans a path for the words still left, swipes it, and gives
        // the screen 1.5 seconds to react.
        for (int guard = 0; guard < 10; guard++) {
            List<String> remaining = field(screen, "remainngPossibleWords");
            if (remaining.isEmpty())
                break;
            Cell_Info[][] cells = field(screen, "cell_info");
            String[][] letters = new String[cells.length][];
            // Copies the grid's letters into an array, leaving null where a cell is null.
            for (int r = 0; r < cells.length; r++) {
                letters[r] = new String[cells[r].length];
                for (int c = 0; c < cells[r].length; c++)
                    letters[r][c] = cells[r][c] == null ? null : cells[r][c].alphabet;
            }
            // The path is a list of [row, column] cells. A null result fails with the words that
            // could not be placed.
            List<int[]> path = StartProgram.plan(letters, new ArrayList<>(remaining));
            assertNotNull("no way to find " + remaining + " on the grid", path);
            Row[] rows = field(screen, "rows");
            Column[] cols = field(screen, "cols");
            View grid = field(screen, "myView");
            // A single down time is shared by every event, so the events form one gesture.
            long down = SystemClock.uptimeMillis();
            for (int i = 0; i < path.size(); i++) {
                int[] cell = path.get(i);
                // The touch point is the centre of the cell, taken from the column's left and
                // right and the row's top and bottom.
                float x = (cols[cell[1]].left + cols[cell[1]].right) / 2f;
                float y = (rows[cell[0]].top + rows[cell[0]].bottom) / 2f;
                // The first cell presses down, later cells move, and an up event follows the last
                // cell.
                int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
                grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
                if (i == path.size() - 1)
                    grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            }
            idle(1500);
        }
        Fragment dialog = null;
        // Polls at most 5 seconds for the round-completed dialog.
        for (int i = 0; i < 50 && dialog == null; i++) {
            idle(100);
            dialog = game.getSupportFragmentManager().findFragmentByTag("dialogRoundPuzzleCompleted");
        }
        assertNotNull(dialog);
        return dialog;
    }

    /**
     * Lets each test pick which GameServerInteraction call fetch sends.
     */
    private interface Request {
        void send(GameServerInteraction server, GameServerInteraction.ResponseCallBack callBack);
    }

    /** Sends a request as the program does and waits for the stand-in's answer. */
    private String fetch(Request request) throws Exception {
        // A one-element array, so the anonymous callback can store the answer.
        final String[] answer = new String[1];
        request.send(new GameServerInteraction(game), new GameServerInteraction.ResponseCallBack() {
            public void onResponse(String json) {
                answer[0] = json;
            }

            public void onError(String errorString) {
                // Errors are prefixed with "error " so the later assertFalse fails with the
                // server's message.
                answer[0] = "error " + errorString;
            }
        });
        // Waits at most 100 steps of 100 ms for either callback.
        for (int i = 0; i < 100 && answer[0] == null; i++)
            idle(100);
        assertNotNull(answer[0]);
        assertFalse(answer[0], answer[0].startsWith("error"));
        return answer[0];
    }

    private void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
    }

    private Fragment shown() {
        return StartProgram.shownScreen(game);
    }

    /** Runs the looper, with real time for the network threads, until a screen of that type is on show. */
    private <T extends Fragment> T await(Class<T> type) throws Exception {
        // At most 100 steps. The loop stops early only when the screen on show is of the type and
        // also resumed.
        for (int i = 0; i < 100 && !(type.isInstance(shown()) && shown().isResumed()); i++)
            idle(100);
        // The failure message names the screen that was on show instead.
        assertTrue("on show: " + shown(), type.isInstance(shown()));
        return type.cast(shown());
    }

    private static void idle(long millis) throws InterruptedException {
        // Rounded up to whole 100 ms steps, each with 20 ms of real sleep so network threads can
        // run.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Walks from the object's class up through its superclasses, so private fields declared in a
     * parent are found too. It throws NoSuchFieldException when no class declares the name, and a
     * wrong T only fails at the caller's cast.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
