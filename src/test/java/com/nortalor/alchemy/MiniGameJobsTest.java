package com.nortalor.alchemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nortalor.ads.AdHandler;
import com.nortalor.alchemy.utility.DBHelper;
import com.nortalor.standin.StandInServer;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.FacebookLoginPopupForExchangeLetters;
import com.nortalor.wordrun.fragment_dialog.MiniGameGameStartPopup;
import com.nortalor.wordrun.fragment_screens.GameOverScreen_MiniGame_1;
import com.nortalor.wordrun.fragment_screens.GameScreen_MiniGame;
import com.nortalor.wordrun.fragment_screens.MiniGameHomeScreen;
import com.nortalor.wordrun.fragment_screens.WordAlchemyHomeScreen;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.Row;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The mini game from the program's start: home's mini-game icon opens the letter grid, whose
 * hidden letters are revealed one a day; a full grid starts a game (its start popup first), which
 * scores the grid's words and refuses others; submitting shows the golds won on the game over
 * screen, then home with its countdown. Exchanging letters asks for a Facebook login first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MiniGameJobsTest {
    private StandInServer server;
    private FragmentActivity game;

    @Before
    public void startServer() throws Exception {
        AdHandler.getInstance(null).onClose();
        server = new StandInServer();
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aFullGridStartsAGameThatScoresOnlyTheGridsWords() throws Exception {
        final GameScreen_MiniGame screen = startGame();

        swipe(screen, "SET");
        assertEquals(3, (int) (Integer) field(screen, "totalScore"));
        // Letters score by their value: H 4, E 1, M 3.
        swipe(screen, "HEM");
        assertEquals(11, (int) (Integer) field(screen, "totalScore"));
        swipe(screen, "LEM");
        // LEM is not one of the grid's words, so the score stays 11.
        assertEquals(11, (int) (Integer) field(screen, "totalScore"));

        // Submitting ends the game: the game over screen shows the golds, which are added, then home.
        int golds = Storages_For_WordRun.getTotalGoldsInWordRun();
        // The game over screen's animations repeat forever: vsyncs wait for the looper's clock
        // instead of advancing it, or idling would never end.
        ShadowChoreographer.setPaused(true);
        screen.getView().findViewById(R.id.submit_button).performClick();
        GameOverScreen_MiniGame_1 over = await(GameOverScreen_MiniGame_1.class);
        // A score of 11 falls in the table's lowest band, 0 to 69, which gives 15 golds.
        assertEquals(15, over.getNoOfGolds());
        assertEquals(String.valueOf(over.getNoOfGolds()), ((TextView) over.getView().findViewById(R.id.no_of_golds)).getText().toString());
        assertEquals(golds + over.getNoOfGolds(), Storages_For_WordRun.getTotalGoldsInWordRun());
        // The intro goes on after the wizard's hands have bobbed three times, but Robolectric ends an
        // endless animation after its first cycle: the test gives the hand its repeats.
        final View hand = over.getView().findViewById(R.id.left_hand);
        waitFor("the hands' bobbing", new Callable<Boolean>() {
            public Boolean call() {
                return hand.getAnimation() instanceof android.view.animation.TranslateAnimation;
            }
        });
        // mListener is declared on Animation, not on TranslateAnimation, so the field is looked up
        // there.
        android.view.animation.Animation.AnimationListener bobbing = field(hand.getAnimation(), android.view.animation.Animation.class, "mListener");
        // Three repeats let the intro go on to home.
        for (int repeat = 0; repeat < 3; repeat++)
            bobbing.onAnimationRepeat(hand.getAnimation());
        // Home shows the countdown to the next free letter.
        TextView countdown = await(WordAlchemyHomeScreen.class).getView().findViewById(R.id.mini_game_time);
        // Lets the countdown tick at least once so it shows hh:mm:ss.
        idle(1100);
        assertTrue(countdown.getText().toString(), countdown.isShown() && countdown.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void aGameWhoseTimeRunsOutIsCreditedOnceThoughTheAppIsLeftAndResumedMeanwhile() throws Exception {
        GameScreen_MiniGame screen = startGame();
        swipe(screen, "SET");
        int golds = Storages_For_WordRun.getTotalGoldsInWordRun();
        ShadowChoreographer.setPaused(true);
        // The time runs out: the time-up banner slides in, and the game is submitted after it.
        idle(29000);
        final View timeUp = screen.getView().findViewById(R.id.time_up_view);
        waitFor("the time-up banner", new Callable<Boolean>() {
            public Boolean call() {
                return timeUp.getVisibility() == View.VISIBLE;
            }
        });
        // Meanwhile the player leaves the app and comes back.
        ReflectionHelpers.callInstanceMethod(Activity.class, game, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, game, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        GameOverScreen_MiniGame_1 over = await(GameOverScreen_MiniGame_1.class);
        idle(4000);
        // Golds grow by one award only, though the resume came between time-up and submit.
        assertEquals(golds + over.getNoOfGolds(), Storages_For_WordRun.getTotalGoldsInWordRun());
    }

    @Test
    public void exchangingLettersWithoutFacebookAsksForALogin() throws Exception {
        MiniGameHomeScreen miniHome = openMiniGame();
        String grid = Storages_For_WordRun.getCurrentlyDisplyedGridOnHomeScreen();
        // The first hidden letter. Tiles are indexed by grid position, so tiles[hidden] is its
        // tile.
        int hidden = grid.indexOf('?');
        int[] tiles = field(miniHome, "textViewIds");
        miniHome.getView().findViewById(tiles[hidden]).performClick();
        idle(500);
        assertTrue(game.getSupportFragmentManager().findFragmentByTag("facebookLoginPopupForExchangeLetters")
                instanceof FacebookLoginPopupForExchangeLetters);
    }

    @Test
    public void goldsFollowTheServersScoreRangesElseTheFixedTable() throws Exception {
        GameScreen_MiniGame screen = new GameScreen_MiniGame();
        // Score and golds at each band's edges: 0–69 give 15, 70–119 give 40, 120–149 give 100,
        // 150–179 give 250, 180–199 give 600, 200 and more give 1500.
        int[][] table = {{0, 15}, {69, 15}, {70, 40}, {119, 40}, {120, 100}, {149, 100}, {150, 250},
                {179, 250}, {180, 600}, {199, 600}, {200, 1500}, {5000, 1500}};
        for (int[] scoreAndGolds : table)
            assertEquals("score " + scoreAndGolds[0], scoreAndGolds[1], golds(screen, scoreAndGolds[0]));
        // The server's ranges come first: "low_high" holds low up to high, "low" all from low on;
        // a range it left out is passed, and a score in none of them falls back to the table.
        Storages_For_WordRun.setRangeLimit(3);
        Storages_For_WordRun.setRangeValues("r1", "0_50");
        Storages_For_WordRun.setValuesForGolds("0_50", 7);
        Storages_For_WordRun.setRangeValues("r3", "100");
        Storages_For_WordRun.setValuesForGolds("100", 900);
        assertEquals(7, golds(screen, 49));
        // 50 lies outside "0_50" and below "100", so the table gives 15.
        assertEquals(15, golds(screen, 50));
        assertEquals(900, golds(screen, 100));
        // "100" has no upper end, so 300 still gives 900.
        assertEquals(900, golds(screen, 300));
    }

    @Test
    public void theGameOverScreenFetchesPuzzlesOnlyWhenTheNextIsMissing() throws Exception {
        openMiniGame();
        final DBHelper db = DBHelper.getInstance(game);
        // The server sent two puzzles from the current one on.
        final int first = Storages_For_WordRun.getCurrentPuzzleIndex();
        // The stock holds the current puzzle and the next, not the one after.
        assertNotNull(db.getMiniGamePuzzles(first + 1));
        assertNull(db.getMiniGamePuzzles(first + 2));
        ShadowChoreographer.setPaused(true);
        // A game submitted with the next puzzle in stock: the stock stays.
        Storages_For_WordRun.setCurrentPuzzleIndex(first + 1);
        showGameOver();
        idle(1000);
        // Puzzle first is still stored, so nothing replaced the stock.
        assertNotNull(db.getMiniGamePuzzles(first));
        // The last puzzle in stock submitted: the puzzles from the next one on replace the stock.
        Storages_For_WordRun.setCurrentPuzzleIndex(first + 2);
        showGameOver();
        waitFor("the puzzles after the stock", new Callable<Boolean>() {
            public Boolean call() {
                return db.getMiniGamePuzzles(first + 2) != null;
            }
        });
        // The fetched puzzles replaced the stock, so first is gone.
        assertNull(db.getMiniGamePuzzles(first));
    }

    /** The game over screen as a submitted game shows it, in the screen area. */
    private void showGameOver() {
        GameOverScreen_MiniGame_1 over = new GameOverScreen_MiniGame_1();
        // Golds are set before the screen shows, as a submitted game sets them.
        over.setNoOfGolds(15);
        // commitNow shows the screen at once, under the tag the program gives it.
        game.getSupportFragmentManager().beginTransaction().replace(R.id.total_screen_area_word_run, over,
                MyConstants_WordRun.WORDRUN_MINI_GAME_GAME_OVER_SCREEN_TAG).commitNow();
    }

    private static int golds(GameScreen_MiniGame screen, int totalScore) throws Exception {
        // Runs only the golds calculation: totalScore is set directly and the private getNoOFGolds
        // called, on a screen never shown.
        Field score = GameScreen_MiniGame.class.getDeclaredField("totalScore");
        score.setAccessible(true);
        score.setInt(screen, totalScore);
        Method golds = GameScreen_MiniGame.class.getDeclaredMethod("getNoOFGolds");
        golds.setAccessible(true);
        return (Integer) golds.invoke(screen);
    }

    /** Reveals the grid's hidden letters a day at a time, then starts a game through its start popup. */
    private GameScreen_MiniGame startGame() throws Exception {
        MiniGameHomeScreen miniHome = openMiniGame();
        assertTrue(Storages_For_WordRun.getCurrentlyDisplyedGrid().contains("?"));
        // Half transparent while the grid has hidden letters.
        assertEquals(0.5f, miniHome.getView().findViewById(R.id.start_game_button).getAlpha(), 0.01f);
        // A hidden letter is revealed every day.
        game.onBackPressed();
        await(WordAlchemyHomeScreen.class);
        // Each pass backdates the countdown's start by a day and lets home see it. Eight passes
        // reveal up to eight hidden letters, and the check below fails if any remain.
        for (int day = 0; day < 8; day++) {
            // A day passes: the countdown to the next letter started a day ago.
            game.getSharedPreferences("word.alchemy", 0).edit()
                    .putLong("mg_letter_time", System.currentTimeMillis() - Duration.ofDays(1).toMillis()).apply();
            idle(1100);
        }
        assertFalse(Storages_For_WordRun.getCurrentlyDisplyedGrid(), Storages_For_WordRun.getCurrentlyDisplyedGrid().contains("?"));
        miniHome = openMiniGame();
        miniHome.getView().findViewById(R.id.start_game_button).performClick();

        final GameScreen_MiniGame screen = await(GameScreen_MiniGame.class);
        idle(500);
        Fragment intro = game.getSupportFragmentManager().findFragmentByTag("miniGameGameStartPopup");
        assertTrue(String.valueOf(intro), intro instanceof MiniGameGameStartPopup);
        intro.getView().findViewById(R.id.stagePopupButton).performClick();
        idle(500);
        assertTrue(Storages_For_WordRun.getMiniGameStartPopupVisible());
        return screen;
    }

    private MiniGameHomeScreen openMiniGame() throws Exception {
        // The program starts once per test; later calls reopen the mini game from the home shown.
        if (game == null) {
            // The server's settings show the mini game from the second start on.
            StartProgram.startToHome(server).finish();
            idle(500);
            game = StartProgram.startToHome(server);
        }
        waitFor("the mini game's puzzles", new Callable<Boolean>() {
            public Boolean call() {
                return DBHelper.getInstance(game).getMiniGamePuzzles(Storages_For_WordRun.getCurrentPuzzleIndex()) != null;
            }
        });
        View home = StartProgram.shownScreen(game).getView();
        View icon = home.findViewById(R.id.minigame_icon_home_screen1);
        // Home shows one of its two mini-game icons, depending on its layout.
        if (icon.getVisibility() != View.VISIBLE)
            icon = home.findViewById(R.id.minigame_icon_home_screen2);
        icon.performClick();
        return await(MiniGameHomeScreen.class);
    }

    /** Drags across the grid's cells that spell the word, as the player's finger would. */
    private void swipe(GameScreen_MiniGame screen, String word) throws Exception {
        Cell_Info[][] cells = field(screen, "cell_info");
        Row[] rows = field(screen, "rows");
        Column[] cols = field(screen, "cols");
        View grid = field(screen, "myView");
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < word.length(); i++) {
            // Each letter is sought next to the first cell holding the previous letter.
            int[] cell = find(cells, word.charAt(i), i > 0 ? find(cells, word.charAt(i - 1), null) : null);
            assertNotNull(word, cell);
            float x = (cols[cell[1]].left + cols[cell[1]].right) / 2f;
            float y = (rows[cell[0]].top + rows[cell[0]].bottom) / 2f;
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == word.length() - 1)
                grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        }
        // Lets the screen score the word before the caller reads totalScore.
        idle(700);
    }

    private static int[] find(Cell_Info[][] cells, char letter, int[] near) {
        // Row by row, the first matching cell wins, and null comes back when none fits. Every cell
        // must hold a letter here.
        for (int r = 0; r < cells.length; r++)
            for (int c = 0; c < cells[r].length; c++)
                if (cells[r][c].alphabet.equals(String.valueOf(letter))
                        && (near == null || Math.abs(near[0] - r) <= 1 && Math.abs(near[1] - c) <= 1))
                    return new int[]{r, c};
        return null;
    }

    private <T extends Fragment> T await(final Class<T> type) throws Exception {
        waitFor(type.getSimpleName() + " (on show: " + StartProgram.shownScreen(game) + ")", new Callable<Boolean>() {
            public Boolean call() {
                Fragment shown = StartProgram.shownScreen(game);
                // The exact class, not a subclass, and resumed, so a screen still being added
                // doesn't count.
                return shown != null && shown.getClass() == type && shown.isResumed();
            }
        });
        return type.cast(StartProgram.shownScreen(game));
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // 300 steps of 100 ms give up to 30 s of looper time.
        for (int step = 0; step < 300; step++) {
            if (condition.call())
                return;
            idle(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static void idle(long millis) throws InterruptedException {
        // In 100 ms steps, rounded up; the 20 ms real sleep lets network threads answer.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static <T> T field(Object owner, String name) throws Exception {
        return field(owner, owner.getClass(), name);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> type, String name) throws Exception {
        // The declaring class is passed in, so fields declared on a superclass can be read too.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
