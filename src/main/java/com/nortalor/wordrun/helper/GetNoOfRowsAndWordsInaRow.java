package com.nortalor.wordrun.helper;

import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.wordrun.structure.BottomViewRow;

import java.util.LinkedList;

public class GetNoOfRowsAndWordsInaRow {
    // the words of the bottom view grouped by row
    LinkedList<BottomViewRow> bottomViewRows=new LinkedList<BottomViewRow>();
    private LinkedList<String> wordsShowinBottomView;
    //max number of character that rows can hold
    int finalMaxCharInaRow;

    //groups the words for the bottom view into rows according to their row numbers
    public LinkedList<BottomViewRow> getBottomViewRowWithWords(String[] numberOfRows, LinkedList<String> words) {
        // Expects numberOfRows and words to be the same length and aligned by index; a word
        // missing for some index throws.
        CommonUtils.printLogs(CommonUtils.TAG,"words "+words);
        wordsShowinBottomView=words;
        // -1 starts below any parsed row number, so the first entry always opens a new row.
        int tempRows=-1;
        BottomViewRow b=null;
        // assumption : row numbers are sorted, so words of the same row are adjacent

        int charInaRow=0;
        for(int i=0;i<numberOfRows.length;i++) {

            // this if condition check if jump to next row occurs, if occurs then we have to store all data into linked list
            // for the previous rows
            if(tempRows!=Integer.parseInt(numberOfRows[i])){
                tempRows=Integer.parseInt(numberOfRows[i]);

                // if first row then create bottom view row object so that word can be added
                if(b==null){
                    b=new BottomViewRow();
                    b.wordsInOneRow=new LinkedList<String>();
                }
                else{
                    // store everything about previous row and prepare object for add data for the new row
                    bottomViewRows.add(b);
                    b=new BottomViewRow();
                    b.wordsInOneRow=new LinkedList<String>();
                    // calculate max character in the row and return it
                    if(finalMaxCharInaRow<charInaRow){
                        finalMaxCharInaRow=charInaRow;
                    }
                    charInaRow=0;
                }
            }
            // Each word counts its length plus one separator, so "CAT" and "DOG" in one row give 4
            // + 4 = 8.
            charInaRow=charInaRow+words.get(i).length()+1;

            // add words that has to be shown in bottom view to the particular row
            b.wordsInOneRow.add(words.get(i));
        }
        // The last row is never closed inside the loop, so its width and the row itself are
        // handled here.
        if(finalMaxCharInaRow<charInaRow){
            finalMaxCharInaRow=charInaRow;
        }
        // With empty input b is still null, and a null row is added to the list.
        bottomViewRows.add(b);
        return  bottomViewRows;
    }
    public int getFinalMaxCharInaRow() {
        return finalMaxCharInaRow;
    }
}
