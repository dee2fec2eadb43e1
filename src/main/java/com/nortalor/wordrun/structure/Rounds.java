/*
 * Plain holder of three parallel slots, rounds 1 to 3, each a state number paired with its puzzle
 * string. Nothing links a state to its puzzle except the shared number at the end of the name.
 */
package com.nortalor.wordrun.structure;

/**
 * The three rounds of one daily challenge: the state of each (-1, 0 or 1 when done) and its
 * puzzle.
 */
public class Rounds {
    /**
     * States start at 0 until set, which is also one of the three values listed for a round.
     */
    private int stat1;
    private int stat2;
    private int stat3;
    /**
     * Puzzles stay null until set.
     */
    private String puzzle1;
    private String puzzle2;
    private String puzzle3;

    public int getStat1() {
        return stat1;
    }

    public void setStat1(int stat1) {
        this.stat1 = stat1;
    }

    public int getStat2() {
        return stat2;
    }

    public void setStat2(int stat2) {
        this.stat2 = stat2;
    }

    public int getStat3() {
        return stat3;
    }

    public void setStat3(int stat3) {
        this.stat3 = stat3;
    }

    public String getPuzzle1() {
        return puzzle1;
    }

    public void setPuzzle1(String puzzle1) {
        this.puzzle1 = puzzle1;
    }

    public String getPuzzle2() {
        return puzzle2;
    }

    public void setPuzzle2(String puzzle2) {
        this.puzzle2 = puzzle2;
    }

    public String getPuzzle3() {
        return puzzle3;
    }

    public void setPuzzle3(String puzzle3) {
        this.puzzle3 = puzzle3;
    }
}
