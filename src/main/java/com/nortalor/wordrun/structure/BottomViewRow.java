/*
 * Holds one row's list of words; the list stays null until something assigns it.
 */
package com.nortalor.wordrun.structure;

import java.util.LinkedList;

public class BottomViewRow {

    public LinkedList<String> wordsInOneRow;

    public BottomViewRow() //rows
    {
    }

}
