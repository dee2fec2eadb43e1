package com.nortalor.alchemy.utility;

import com.nortalor.wordrun.fragment_screens.DCGameScreen_WordRun;
import com.nortalor.wordrun.fragment_screens.SGameScreen_WordRun;
import com.nortalor.wordrun.helper.DfsSearchForWordRun;

import java.util.ArrayList;

/**
 * The word search of DfsSearchForWordRun for the tutorial finger: when the word is on the board,
 * each cell of its path, last letter first, goes to the screen's setSolutionPath_Tutorial.
 */
public class DfsSearchForWordRunTutorial {

    /** Cells of the last search's path; kept until clear(). */
    private static final ArrayList<int[]> path = new ArrayList<int[]>();

    /**
     * When the word is not found, returns false and leaves the screen untouched.
     */
    public static boolean exist(SGameScreen_WordRun screen, String[][] board, String word, boolean usingPopUpLetter) {
        if (!search(board, word))
            return false;
        for (int[] cell : path)
            screen.setSolutionPath_Tutorial(cell[0], cell[1], usingPopUpLetter);
        return true;
    }

    /**
     * Same as above for DCGameScreen_WordRun; the flag is passed through unchanged.
     */
    public static boolean exist(DCGameScreen_WordRun screen, String[][] board, String word, boolean isTextView) {
        if (!search(board, word))
            return false;
        for (int[] cell : path)
            screen.setSolutionPath_Tutorial(cell[0], cell[1], isTextView);
        return true;
    }

    private static synchronized boolean search(String[][] board, String word) {
        // The shared path is cleared so cells from an earlier search don't mix in.
        path.clear();
        return DfsSearchForWordRun.exist(board, word, path);
    }

    /** Drops the data of the last search. */
    public static synchronized void clear() {
        path.clear();
    }
}
