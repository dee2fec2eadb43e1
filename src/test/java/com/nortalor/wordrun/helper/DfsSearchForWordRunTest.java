package com.nortalor.wordrun.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Lower-case words must match the upper-case letters in the cells.
 */
@RunWith(RobolectricTestRunner.class)
public class DfsSearchForWordRunTest {

    private static final String[][] GRID = {
            {"C", "A", "T"},
            {"X", "O", "R"},
            {"D", "G", "E"},
    };

    @Test
    public void wordCountsOnlyThroughAdjacentCells() {
        assertTrue(DfsSearchForWordRun.exist(GRID, "cat"));   // along a row
        assertTrue(DfsSearchForWordRun.exist(GRID, "dog"));   // diagonal, then across
        assertTrue(DfsSearchForWordRun.exist(GRID, "tore"));  // turns corners
        assertFalse(DfsSearchForWordRun.exist(GRID, "cae"));  // A and E are two cells apart
        assertFalse(DfsSearchForWordRun.exist(GRID, "ct"));   // C and T are not neighbours
    }

    @Test
    public void aCellIsUsedOnceInAWord() {
        // The grid has a single T, so "tot" would have to use it twice and fails; a row that holds
        // two T cells passes.
        assertFalse(DfsSearchForWordRun.exist(GRID, "tot"));
        assertTrue(DfsSearchForWordRun.exist(new String[][]{{"T", "O", "T"}}, "tot"));
    }
}
