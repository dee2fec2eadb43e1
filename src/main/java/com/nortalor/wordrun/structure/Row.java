package com.nortalor.wordrun.structure;

/**
 * Top and bottom edges of the row; both default to 0 until set.
 */
public class Row {

    //value of start and end of toop and bottom edge of a perticular row.
    public int top;
    public int bottom;
}
