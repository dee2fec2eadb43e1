package com.nortalor.wordrun.fragment_screens;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nortalor.alchemy.R;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.CallbackForShoternLink;
import com.nortalor.alchemy.utility.BundleToJSON;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.Puzzles;

import java.util.LinkedList;

/**
 * Game screen of the regular stages (AllStageInfo.getAllStageInfos()), opened with the arguments
 * "stageNo" and "gameNo". The grid, the touches, the answer slots and the falling tiles are those
 * of SGameScreen_WordRun; this class adds what a regular stage does differently: where its
 * puzzles come from, the player's progress (current stage and game, puzzles solved, words found,
 * sent to the server), a game left mid-puzzle (kept, sent to the server and restored), and the way
 * out of a stage: the stage completion screen after the last game of a stage finished for the
 * first time, the stage's games after a replayed one.
 */
public class GameScreen_WordRun extends SGameScreen_WordRun {

    /** Set when the puzzle just solved finished its stage for the first time. */
    private boolean stageFinishedNow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before restoreSyncedGame, which indexes into it.
        specialStageInfoLinkedList = AllStageInfo.getInstance().getAllStageInfos();
        restoreSyncedGame();
    }

    /**
     * The player's current game as the server kept it (stored by the splash screen's sync under
     * "saveGameOfWordRun") becomes that game's saved state, which the screen then restores, when
     * the game opened is the player's current one.
     */
    private void restoreSyncedGame() {
        Bundle arguments = getArguments();
        // This applies only to a flagged sync save and only when the game opened is the player's
        // current one. The size check keeps the get() below within the list.
        if (!Storages_For_WordRun.getIsWordRunGameSaved() || arguments == null
                || arguments.getInt("stageNo") != Storages_For_WordRun.getCurrentStage()
                || arguments.getInt("gameNo") != Storages_For_WordRun.getCurrentStageGame()
                || Storages_For_WordRun.getCurrentStage() >= specialStageInfoLinkedList.size())
            return;
        // The flag is cleared before reading, so the sync save is applied at most once, even if it
        // is missing or fails to decode.
        Storages_For_WordRun.setIsWordRunGameSaved(false);
        String saved = requireContext().getSharedPreferences("com.wordathon", Context.MODE_PRIVATE).getString("saveGameOfWordRun", null);
        if (saved == null)
            return;
        Parcel parcel = Parcel.obtain();
        try {
            byte[] data = Base64.decode(saved, Base64.DEFAULT);
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end, so it has to be reset before readBundle.
            parcel.setDataPosition(0);
            Storages_For_WordRun.setSpecialGameData(specialStageInfoLinkedList.get(Storages_For_WordRun.getCurrentStage()).stageName,
                    Storages_For_WordRun.getCurrentStageGame(), BundleToJSON.toString(parcel.readBundle(getClass().getClassLoader())));
        } finally {
            // The parcel is recycled even when decoding throws.
            parcel.recycle();
        }
    }

    @Override
    protected LinkedList<Puzzles> getPuuzles() {
        return stageInfo.getGameInStage();
    }

    /**
     * A solved puzzle moves the player's progress to the game after it (game 0 of the next stage
     * after a stage's last game), only when that lies beyond the progress stored: replaying an
     * earlier game never moves it back, nor counts its puzzle and words again.
     */
    @Override
    protected void updateStats() {
        // For example, in a stage of 5 games, game 2 leads to game 3 of the same stage, and game 4
        // leads to game 0 of the next stage.
        int nextStage = stage_no;
        int nextGame = game_no + 1;
        if (nextGame >= allPuzzles.size()) {
            nextStage++;
            nextGame = 0;
        }
        int currentStage = Storages_For_WordRun.getCurrentStage();
        stageFinishedNow = false;
        // A solved game keeps no saved state.
        Storages_For_WordRun.setSpecialGameData(stageInfo.stageName, game_no, "");
        // Progress compares the stage first, then the game. With stored progress at stage 3 game
        // 2, solving game 1 gives (3,2), which leaves everything unchanged; solving game 2 gives
        // (3,3), which moves it.
        if (nextStage > currentStage || (nextStage == currentStage && nextGame > Storages_For_WordRun.getCurrentStageGame())) {
            Storages_For_WordRun.setCurrentStage(nextStage);
            Storages_For_WordRun.setCurrentStageGame(nextGame);
            Storages_For_WordRun.setPuzzleSovedWordRun(Storages_For_WordRun.getPuzzleSovedWordRun() + 1);
            Storages_For_WordRun.setWordsFoundWordRun(Storages_For_WordRun.getWordsFoundWordRun() + possibleWords.size());
            // This is true only when progress moved past this stage, that is, when its last game
            // was solved for the first time.
            stageFinishedNow = nextStage > stage_no;
            updatePlayerStats();
        }
        // This runs whether or not progress moved.
        deductCoinsFromServer();
    }

    /**
     * A regular game's saved state (the JSON the screen makes when it pauses mid-puzzle) is kept
     * under its stage and game, where the screen restores it from, and goes to the server as the
     * player's current game. Regular stages keep no pack stats.
     */
    @Override
    protected void saveGamePlayed(int gameState, String gameData) {
        Storages_For_WordRun.setSpecialGameData(stageInfo.stageName, game_no, gameData);
        // Only a player with an id above 0 is sent to the server, and only while attached. The
        // response is ignored.
        if (Storage.getPlayerID() > 0 && getLifecycleActivity() != null)
            new GameServerInteraction(getLifecycleActivity()).updatePlayer_CurrentGamePlay_WordRun(new Callback() {
                @Override
                public void responseRecieved(String response) {
                }
            }, gameData);
    }

    @Override
    protected void playAlreadyPlayedGames() {
        // Any game before the stage's last goes to the base behaviour. After the last game, the
        // next step is the completion screen on a first finish, or the stage's games on a replay.
        if (game_no < allPuzzles.size() - 1) {
            super.playAlreadyPlayedGames();
        } else if (stageFinishedNow) {
            moveToStageCompltionScreen();
        } else if (!onSaveInstanceCalled && getFragmentManager() != null) {
            getFragmentManager().popBackStack();
            moveToGameInaSatgeScreen();
        }
    }

    @Override
    protected void moveToStageCompltionScreen() {
        // The flag stays true when the move is put off because state is saved or the fragment is
        // detached. It is cleared only once the transaction is made.
        moveToStageCompletion = true;
        if (onSaveInstanceCalled || getFragmentManager() == null)
            return;
        moveToStageCompletion = false;
        FragmentManager fragmentManager = getFragmentManager();
        // The game screen is popped before the completion screen replaces it.
        fragmentManager.popBackStack();
        StageCompletionScreen stageCompletionScreen = new StageCompletionScreen();
        stageCompletionScreen.stage_no = stage_no;
        fragmentManager.beginTransaction()
                .addToBackStack("StageCompletionScreen")
                .replace(R.id.total_screen_area_word_run, stageCompletionScreen, "StageCompletionScreen")
                .commit();
    }

    /** Back on the stage's games: the one on the back stack is shown this stage, else a new one opens. */
    @Override
    protected void moveToGameInaSatgeScreen() {
        // An existing screen is updated in place with no new transaction. Callers check that the
        // fragment manager is not null before calling this.
        Fragment gamesInaStage = getFragmentManager().findFragmentByTag(MyConstants_WordRun.WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG);
        if (gamesInaStage instanceof GamesInaStage) {
            ((GamesInaStage) gamesInaStage).stageNo = stage_no;
            ((GamesInaStage) gamesInaStage).gridSize = stageInfo.gridSizeOfStage;
            return;
        }
        GamesInaStage fragment = new GamesInaStage();
        Bundle bundle = new Bundle();
        bundle.putInt("gridSize", stageInfo.gridSizeOfStage);
        bundle.putInt("stage_no", stage_no);
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction()
                .addToBackStack(MyConstants_WordRun.WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG)
                .replace(R.id.total_screen_area_word_run, fragment, MyConstants_WordRun.WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG)
                .commit();
    }

    /** A regular stage's shares make the regular puzzle link, which opens the puzzle for a friend. */
    @Override
    protected void getLinkForShares(CallbackForShoternLink callbackForShoternLink) {
        getLinkForSharing(callbackForShoternLink);
    }
}
