/*
 * Pairs one word with three per-character arrays sized to its length: a TextView slot, a hint flag
 * and a two-int point, starting as null, false and zeros.
 */
package com.nortalor.wordrun.structure;

import android.widget.TextView;

public class BottomWordsWithTextView {

    public TextView[] bottomWordText;                //Array of text view for one bottom view word
    public boolean[] isTextViewByHint;
    private String bottomWord;
    public int[][] points;

    public BottomWordsWithTextView(String bottomWord) {
        this.bottomWord = bottomWord;
        bottomWordText = new TextView[this.bottomWord.length()];
        isTextViewByHint = new boolean[this.bottomWord.length()];
        points = new int[this.bottomWord.length()][2];
    }
}
