/*
 * Serializable holder for one puzzle's data in public fields, with setters that turn raw input
 * into the stored form: the grid string becomes one string per character, and the word array
 * becomes a linked list that can grow or shrink.
 */
package com.nortalor.wordrun.structure;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;

public class Puzzles  implements Serializable {

    public int noOfWordsInWhichOrderMatters=0;
    public String[] validPossibleWords;
    public String themeName;
    public String[] rowsForWords;
    public String[] grid;
    public LinkedList<String> words;
    public int gridSize;
    public float dependencyScore;
    public float directionScore;
    public int hScore = 0;
    public int vScore = 0;



    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void  setGrid(String grid)
    {
        // A grid of "abcd" becomes {"a","b","c","d"}, one cell per char; a null grid throws.
        char[] gridInCharArray=grid.toCharArray();
        this.grid=new String[gridInCharArray.length];
        int i=0;
        for(;i<this.grid.length;i++)
        {
            this.grid[i]=gridInCharArray[i]+"";
        }
    }

    public void setWords(String[] words) {
        this.words = new LinkedList<String>(Arrays.asList(words));
    }
    public void setValidPossibleWords(String[] words) {
        this.validPossibleWords = words;
    }
}
