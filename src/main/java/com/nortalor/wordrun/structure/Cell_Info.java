package com.nortalor.wordrun.structure;

/**
 * One cell of the letter grid: its place, its letter, the id of the tile that shows it and how
 * many rows it falls when the cells below it are taken.
 */
public class Cell_Info {
    /**
     * The public fields and their getters and setters hold the same values, so code may use
     * either.
     */
    public int row;
    public int col;
    public String alphabet;
    public int textViewId;
    /**
     * The number of rows the cell falls.
     */
    public int moveBy;
    private int alphabet_score;
    private int textViewId_for_numbers;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public String getAlphabet() {
        return alphabet;
    }

    public void setAlphabet(String alphabet) {
        this.alphabet = alphabet;
    }

    public int getTextViewId() {
        return textViewId;
    }

    public void setTextViewId(int textViewId) {
        this.textViewId = textViewId;
    }

    public int getMoveBy() {
        return moveBy;
    }

    public void setMoveBy(int moveBy) {
        this.moveBy = moveBy;
    }

    public int getAlphabet_score() {
        return alphabet_score;
    }

    public void setAlphabet_score(int alphabet_score) {
        this.alphabet_score = alphabet_score;
    }

    public void setTextViewId_for_numbers(int textViewId_for_numbers) {
        this.textViewId_for_numbers = textViewId_for_numbers;
    }
}
