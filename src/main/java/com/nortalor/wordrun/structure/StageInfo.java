package com.nortalor.wordrun.structure;

import com.nortalor.alchemy.MyApp;
import com.nortalor.wordrun.db_helper.WordRunDbHelper;

import java.util.LinkedList;

/**
 * One stage (or special pack) of the puzzle database: a row of its stage table, and its puzzles.
 */
public class StageInfo {
    public int stageNo;
    public String stageName;
    public String component1;
    public String component2;
    public int gridSizeOfStage;
    public int noOfPuzzles;
    public int timeToSolveParticularPuzzle;
    public String displayName;
    public String sku;
    /**
     * An int flag read from the stage table.
     */
    public int isUnlocked;
    /**
     * Shared by both getters: whichever is called first fills it, and the other then returns that
     * same list, so call only the getter that fits the stage's kind.
     */
    public LinkedList<Puzzles> gameInStage;
    public LinkedList<String> gameInStageAsString;

    /**
     * The puzzles of this basic stage, read from the database on first use.
     */
    public LinkedList<Puzzles> getGameInStage() {
        if (gameInStage == null)
            gameInStage = WordRunDbHelper.getInstance(MyApp.getContext()).getPuzzles(stageNo);
        return gameInStage;
    }

    /**
     * The puzzles of this special pack, read from the database on first use.
     */
    public LinkedList<Puzzles> getSpecialGameInStage() {
        if (gameInStage == null)
            gameInStage = WordRunDbHelper.getInstance(MyApp.getContext()).getSpecialPuzzles(stageNo);
        return gameInStage;
    }
}
