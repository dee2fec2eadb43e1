/*
 * Robolectric tests that play regular stages through the real screens against a local
 * StandInServer on a fixed 360x640 dp screen. Before each test both preference stores are reset,
 * the launcher activity is started, and the activity it starts is built and idled until the home
 * screen is resumed. Helpers then open a stage from the stage list, open one of its games, and
 * drive the game screen with touch events at the centres of grid cells, given as row and column
 * pairs. Results are read back from the grid's visible tiles, the answer slots, open dialogs and
 * the WordRun store's saved progress and golds. All waiting is done by advancing the main looper's
 * simulated clock.
 */
package com.nortalor.wordrun.fragment_screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.StartUpActivity;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.standin.StandInServer;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.structure.AllStageInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * A regular stage played from the program's start: home, stage list (or scrapbook), the stage's
 * games, then the game screen driven by touches on its grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameScreen_WordRunTest {
    private StandInServer server;
    private FragmentActivity game;
    /**
     * The main looper's shadow, advanced by idle to run posted and delayed work on simulated time.
     */
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        server.start();
        startToHome();
    }

    /** The program's start, from the launcher to the home screen. */
    private void startToHome() throws Exception {
        // Nulling each store's cached sharedPreferences makes it open its file again in the
        // current application; the sync test calls this method a second time.
        for (Class<?> store : new Class<?>[]{Storage.class, Storages_For_WordRun.class}) {
            Field field = store.getDeclaredField("sharedPreferences");
            field.setAccessible(true);
            field.set(null, null);
        }
        Storages_For_WordRun.setIp("127.0.0.1:" + server.port());
        Storages_For_WordRun.setIpChanged(true);
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // 1.5 s of simulated time lets the launcher start its next activity, which is then read
        // from the shadow.
        idle(1500);
        Intent next = shadowOf(startUp).getNextStartedActivity();
        // The next activity is built from the class named in the started intent, and with that
        // intent, so it gets the launcher's extras.
        game = (FragmentActivity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Waits at most 600 steps of 100 ms of simulated time, 60 s in all, until the home screen
        // is both shown and resumed; the short real sleep gives background threads time to answer.
        for (int step = 0; step < 600 && !(shown() instanceof WordAlchemyHomeScreen && shown().isResumed()); step++) {
            idle(100);
            Thread.sleep(5);
        }
    }

    @After
    public void stopServer() {
        // A token set by the sync test is cleared only when the Facebook SDK was initialized.
        if (FacebookSdk.isInitialized())
            AccessToken.setCurrentAccessToken(null);
        server.stop();
    }

    @Test
    public void firstGameIsPlayedByTouchesThenTheNextGameOpensWithProgressAndGoldsStored() {
        // Golds are read before the game, because the hint taken below costs
        // getTakeHintsGoldValue.
        int golds = Storages_For_WordRun.getTotalGoldsInWordRun();
        openFromStageList(0, 0);
        assertEquals("EMSG", tiles());

        // Worked grid: "EMSG" is the 2x2 grid E M over S G, so cells (1,0) then (0,0) spell SE.
        drag(1, 0, 0, 0);                               // SE: no word
        assertEquals("", answerSlots());
        assertNull(dialog("validnbutwrongword"));
        // Cells (1,1), (0,0), (0,1) spell GEM, which opens the dialog tagged validnbutwrongword
        // and fills no slot.
        drag(1, 1, 0, 0, 0, 1);                         // GEM: a word, not the answer
        assertNotNull(dialog("validnbutwrongword"));
        dialog("validnbutwrongword").dismiss();
        idle(500);

        click(R.id.hintButtonLayout);
        assertEquals("G", answerSlots());
        drag(1, 1, 0, 0, 0, 1, 1, 0);                   // GEMS
        assertEquals("GEMS", answerSlots());
        // 4 s lets the solved game's ending run and the next game of the stage open; progress
        // moves to stage 0, game 1.
        idle(4000);
        assertEquals("ETRI", tiles());
        assertEquals(0, Storages_For_WordRun.getCurrentStage());
        assertEquals(1, Storages_For_WordRun.getCurrentStageGame());
        assertEquals(1, Storages_For_WordRun.getPuzzleSovedWordRun());
        assertEquals(1, Storages_For_WordRun.getWordsFoundWordRun());
        assertEquals(golds - Storages_For_WordRun.getTakeHintsGoldValue(), Storages_For_WordRun.getTotalGoldsInWordRun());
    }

    @Test
    public void lastGameOfAStageOpensStageCompletionWithItsRewardThenTheNextStage() {
        // Game 9 is the stage's last here, so solving it completes stage 0 and moves progress to
        // stage 1, game 0.
        Storages_For_WordRun.setCurrentStageGame(9);
        int golds = Storages_For_WordRun.getTotalGoldsInWordRun();
        openFromStageList(0, 9);

        drag(1, 1, 1, 0, 0, 1, 0, 0);                   // BIDS
        idle(4000);
        assertTrue(shown() instanceof StageCompletionScreen);
        assertEquals(golds + Storages_For_WordRun.getStageCompletionGoldValue(0), Storages_For_WordRun.getTotalGoldsInWordRun());
        assertEquals(1, Storages_For_WordRun.getCurrentStage());
        assertEquals(0, Storages_For_WordRun.getCurrentStageGame());

        click(R.id.nextStageButton_onStageCompletionScreen);
        idle(1500);
        assertTrue(shown() instanceof GameScreen_WordRun);
        assertEquals("DNEB", tiles());
    }

    @Test
    public void onlyAdjacentTilesMakeAWordAndTilesFallIntoTheEmptiedCells() {
        Storages_For_WordRun.setCurrentStage(2);
        openFromStageList(2, 0);
        assertEquals("FUERELGIR", tiles());

        // F, then I, R and E, none next to the F: only the F is taken.
        down(0, 0);
        move(2, 1);
        move(2, 2);
        move(1, 2);
        // The word in progress shows only "F", because the moves went to cells not next to the
        // last one taken.
        assertEquals("F", ((TextView) shown().getView().findViewById(R.id.currentWordInProgress)).getText().toString());
        up(1, 2);
        idle(1000);
        assertEquals("", answerSlots());

        drag(2, 0, 1, 0, 0, 1, 1, 1, 1, 2);             // GRUEL
        idle(2000);
        // F fell from the top row to the bottom one, E into the emptied middle cell.
        drag(2, 0, 2, 1, 2, 2, 1, 2);                   // FIRE
        idle(4000);
        // Solving both words ends the game, and the next game of stage 2 opens with new tiles.
        assertEquals(1, Storages_For_WordRun.getCurrentStageGame());
        assertEquals("AKMSPLPAO", tiles());
    }

    @Test
    public void aGameLeftMidPuzzleComesBackWithItsWordsFoundAndTheSolvedOneComesBackNew() {
        Storages_For_WordRun.setCurrentStage(2);
        // The free hint that the first back press offers was had before.
        Storages_For_WordRun.setIsGiveFreeHint(true);
        openFromStageList(2, 0);
        drag(2, 0, 1, 0, 0, 1, 1, 1, 1, 2);             // GRUEL
        idle(2000);
        // The unsolved game is left with GRUEL found, and reopening game 0 must show GRUEL and the
        // tiles where they fell.
        game.onBackPressed();
        idle(1000);
        openGame(0);
        assertEquals("GRUEL", answerSlots());
        // The tiles stand where they fell: FIRE is spelt through the same cells as before.
        drag(2, 0, 2, 1, 2, 2, 1, 2);                   // FIRE
        idle(4000);
        assertEquals("AKMSPLPAO", tiles());
        // After the game is solved and left, reopening game 0 must give the original grid again.
        game.onBackPressed();
        idle(1000);
        openGame(0);
        assertEquals("FUERELGIR", tiles());
    }

    @Test
    public void aGameLeftWithItsLastWordOnTheBottomRowComesBackWithIt() {
        Storages_For_WordRun.setCurrentStage(8);
        Storages_For_WordRun.setCurrentStageGame(1);
        Storages_For_WordRun.setIsGiveFreeHint(true);
        // The 4x4 grid is SOLF, SDYE, PIPT, RALL, read row by row.
        openFromStageList(8, 1);                        // SOLF SDYE PIPT RALL
        drag(0, 3, 0, 2, 0, 1, 0, 0, 1, 0);             // FLOSS
        idle(2000);
        drag(2, 2, 1, 3, 2, 3);                         // PET
        idle(2000);
        drag(3, 0, 3, 1, 3, 2, 3, 3, 2, 2);             // RALLY
        idle(2000);
        String found = answerSlots();
        // Worked number: FLOSS, PET and RALLY give 5 + 3 + 5 = 13 letters in the answer slots.
        assertEquals(13, found.length());
        // DIP is left, on the bottom two rows.
        game.onBackPressed();
        idle(1000);
        openGame(1);
        assertEquals(found, answerSlots());
        // The three tiles left are sorted before comparing, so only their letters matter, not
        // where they stand.
        char[] left = tiles().toCharArray();
        Arrays.sort(left);
        assertEquals("DIP", new String(left));
    }

    @Test
    public void aPlayersGameLeftMidPuzzleComesBackOnAnotherDeviceThroughTheSync() throws Exception {
        // A Facebook player whose progress the server has.
        Storage.setPlayerID(500);
        Storages_For_WordRun.set_isWordRunUserIdUpdated(true);
        AccessToken.setCurrentAccessToken(new AccessToken("token", game.getString(R.string.facebook_app_id), "1000001",
                Arrays.asList("public_profile"), null, null, null, null, null, null));
        Storages_For_WordRun.setCurrentStage(2);
        Storages_For_WordRun.setIsGiveFreeHint(true);
        new GameServerInteraction(game).updateWordRunPlayerInfo(response -> { });
        openFromStageList(2, 0);
        drag(2, 0, 1, 0, 0, 1, 1, 1, 1, 2);             // GRUEL
        idle(2000);
        game.onBackPressed();
        idle(1000);

        // The game starts on another device, which has no saved game of its own.
        Storages_For_WordRun.setSpecialGameData(AllStageInfo.getInstance().getAllStageInfos().get(2).stageName, 0, "");
        startToHome();
        openFromStageList(2, 0);
        assertEquals("GRUEL", answerSlots());
    }

    @Test
    public void aFinishedStageReplayedFromTheScrapbookKeepsProgressAndGivesNoSecondReward() {
        Storages_For_WordRun.setCurrentStage(2);
        Storages_For_WordRun.setCurrentStageGame(3);
        int golds = Storages_For_WordRun.getTotalGoldsInWordRun();
        // Progress is at stage 2, game 3, so stage 0 is finished and can be replayed from the
        // scrapbook's element grid.
        click(R.id.scrapBookLayout);
        idle(500);
        RecyclerView elements = dialog("gameElements").getDialog().findViewById(R.id.elementsGridView);
        elements.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.stageImage).performClick();
        idle(1000);
        openGame(9);

        drag(1, 1, 1, 0, 0, 1, 0, 0);                   // BIDS
        idle(4000);
        // Replaying a finished game returns to stage 0's game list and leaves saved progress,
        // puzzles solved and golds as they were.
        assertTrue(shown() instanceof GamesInaStage);
        assertEquals(0, ((GamesInaStage) shown()).stageNo);
        assertEquals(2, Storages_For_WordRun.getCurrentStage());
        assertEquals(3, Storages_For_WordRun.getCurrentStageGame());
        assertEquals(0, Storages_For_WordRun.getPuzzleSovedWordRun());
        assertEquals(golds, Storages_For_WordRun.getTotalGoldsInWordRun());
    }

    @Test
    public void aStageCompletionSharedOnFacebookGivesItsRewardAgain() {
        Storages_For_WordRun.setCurrentStageGame(9);
        openFromStageList(0, 9);
        drag(1, 1, 1, 0, 0, 1, 0, 0);                   // BIDS
        idle(4000);
        // Golds are read after the stage's first reward, so the assert measures only the share's
        // reward.
        int golds = Storages_For_WordRun.getTotalGoldsInWordRun();
        // The phone grants the manifest's internet permission, which Facebook's dialog checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        click(R.id.facebookShareOnStageCompletionScreen);
        idle(1000);

        // Facebook's share dialog answers that the link was posted.
        ShadowActivity.IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
        // Started activities are skipped until the one for FacebookActivity, since other
        // activities may be started first.
        while (!share.intent.getComponent().getClassName().equals(FacebookActivity.class.getName()))
            share = shadowOf(game).getNextStartedActivityForResult();
        Bundle posted = new Bundle();
        posted.putString("post_id", "1");
        // A result with post_id "1" is returned to the share request as Facebook's answer that the
        // link was posted.
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(share.intent, posted, null));
        idle(500);
        assertEquals(golds + Storages_For_WordRun.getStageCompletionGoldValue(0), Storages_For_WordRun.getTotalGoldsInWordRun());
    }

    @Test
    public void onStage64TheBonusCardOpensTheBonusWorldsStages() {
        // At stage 64 the card at position 64 of the stage list is the bonus card, with the stage
        // info card gone.
        Storages_For_WordRun.setCurrentStage(64);
        Storages_For_WordRun.setCurrentStageGame(0);
        click(R.id.play_as_guestButton);
        idle(500);
        RecyclerView stages = shown().getView().findViewById(R.id.stage_list);
        stages.scrollToPosition(64);
        idle(300);
        View card = stages.findViewHolderForAdapterPosition(64).itemView;
        assertTrue(card.findViewById(R.id.bonusCard).isShown());
        assertEquals(View.GONE, card.findViewById(R.id.stageInfoCard).getVisibility());
        card.findViewById(R.id.bonusCard).performClick();
        idle(1500);
        // After the bonus card is clicked, the bonus world card is saved as 2, and position 64
        // then shows a stage card that opens stage 64's games.
        assertEquals(2, Storages_For_WordRun.getBonusWorldCard());
        // The bonus world's first stage now stands in the card's place and opens its games.
        stages.scrollToPosition(64);
        idle(300);
        stages.findViewHolderForAdapterPosition(64).itemView.findViewById(R.id.stageInfoCard).performClick();
        idle(1000);
        assertTrue(shown() instanceof GamesInaStage);
        assertEquals(64, ((GamesInaStage) shown()).stageNo);
    }

    /**
     * Goes home, presses play, scrolls the stage list so the card's view holder exists, clicks the
     * card, then opens the game.
     */
    private void openFromStageList(int stage, int gameNo) {
        click(R.id.play_as_guestButton);
        idle(500);
        RecyclerView stages = shown().getView().findViewById(R.id.stage_list);
        stages.scrollToPosition(stage);
        idle(300);
        stages.findViewHolderForAdapterPosition(stage).itemView.findViewById(R.id.stageInfoCard).performClick();
        idle(1000);
        openGame(gameNo);
    }

    /**
     * Scrolling first makes sure the view holder at gameNo is bound before it is looked up and
     * clicked.
     */
    private void openGame(int gameNo) {
        RecyclerView games = shown().getView().findViewById(R.id.games_grid_view);
        games.scrollToPosition(gameNo);
        idle(300);
        games.findViewHolderForAdapterPosition(gameNo).itemView.findViewById(R.id.comleteViewOfStageScreen).performClick();
        idle(2000);
        assertTrue(shown() instanceof GameScreen_WordRun);
    }

    /**
     * The fragment in the game's screen area, read fresh on each call because screens replace one
     * another.
     */
    private Fragment shown() {
        return game.getSupportFragmentManager().findFragmentById(R.id.total_screen_area_word_run);
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) game.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void click(int id) {
        shown().getView().findViewById(id).performClick();
    }

    private void idle(long millis) {
        main.idleFor(Duration.ofMillis(millis));
    }

    /** The letters of the grid's shown tiles, row by row. */
    private String tiles() {
        ViewGroup grid = shown().getView().findViewById(R.id.parentOfGirdInGame);
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++)
            if (grid.getChildAt(i).getVisibility() == View.VISIBLE)
                letters.append(((TextView) grid.getChildAt(i)).getText());
        return letters.toString();
    }

    /** The letters shown in the answer slots. */
    private String answerSlots() {
        return letters(shown().getView().findViewById(R.id.completeWordsView));
    }

    /**
     * Joins the text of every TextView under the view, depth first in child order.
     */
    private static String letters(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        StringBuilder letters = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                letters.append(letters(((ViewGroup) view).getChildAt(i)));
        return letters.toString();
    }

    /** A drag over the grid through the cells given as row, column pairs. */
    private void drag(int... cells) {
        down(cells[0], cells[1]);
        for (int i = 2; i < cells.length; i += 2)
            move(cells[i], cells[i + 1]);
        up(cells[cells.length - 2], cells[cells.length - 1]);
        idle(300);
    }

    private void down(int row, int col) {
        touch(MotionEvent.ACTION_DOWN, row, col);
    }

    private void move(int row, int col) {
        touch(MotionEvent.ACTION_MOVE, row, col);
    }

    private void up(int row, int col) {
        touch(MotionEvent.ACTION_UP, row, col);
    }

    /** The grid's touch view is the one child of my_canvas_layout; cells are squares of its width. */
    private void touch(int action, int row, int col) {
        View grid = ((ViewGroup) shown().getView().findViewById(R.id.my_canvas_layout)).getChildAt(0);
        int size = ((GameScreen_WordRun) shown()).stageInfo.gridSizeOfStage;
        float cellWidth = grid.getWidth() / (float) size, cellHeight = grid.getHeight() / (float) size;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, (col + 0.5f) * cellWidth, (row + 0.5f) * cellHeight, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }
}
