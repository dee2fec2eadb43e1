package com.nortalor.wordrun.structure;

public class Column {

    //value of start and end of left and right edge of a perticular column.
    public int left;
    /**
     * Left and right edges of the column; both default to 0 until set.
     */
    public int right;
}
