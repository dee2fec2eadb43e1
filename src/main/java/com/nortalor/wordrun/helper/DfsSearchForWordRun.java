package com.nortalor.wordrun.helper;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Searches a grid of single-letter strings for a word along a path of adjacent cells, including
 * diagonals, using each cell at most once per path.
 */
public class DfsSearchForWordRun {

    public static boolean exist(String[][] board, String word) {
        return exist(board, word, null);
    }

    /**
     * As exist(board, word); when the word is found and path is not null, the {row, col} cells
     * of the found path are added to it, last letter first.
     */
    public static boolean exist(String[][] board, String word, List<int[]> path) {
        // The board must be non-empty and rectangular, since the width is taken from the first
        // row; an empty word throws in charAt.
        boolean[][] visited = new boolean[board.length][board[0].length];
        // loop all cells as the starting point
        for (int i = 0; i < board.length; i++) {
            for (int j = 0; j < board[0].length; j++) {
                // use dfs to check if there is a path from (i, j)
                if (DFS(board, i, j, word, 0, visited, path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matching is case-insensitive, so "A" on the board matches 'a' in the word; each board cell
     * is compared as a whole string against one character.
     */
    private static boolean DFS(String[][] board, int i, int j, String word, int pos, boolean[][] visited, List<int[]> path) {
        // check the current character being pointed to in word is there in the board or not
        if (visited[i][j] == true) {
            return false;
        }
        if (!board[i][j].equalsIgnoreCase(Character.toString(word.charAt(pos)))) {
            return false;
        }

        // the word exists once the last character of the string has been matched
        if (pos == word.length() - 1) {
            System.out.println(i + " " + j);
            return onPath(path, i, j);
        }

        // the current alphabet is there so expand the (i,j) in all direction by changing the i,j values and
        //setting these new i and j in the dfs call
        visited[i][j] = true;
        if (i > 0) {
            if (DFS(board, i - 1, j, word, pos + 1, visited, path)) {
                return onPath(path, i, j);
            } //up
            ;
        }

        if (i + 1 < board.length) {
            if (DFS(board, i + 1, j, word, pos + 1, visited, path)) {
                return onPath(path, i, j);
            }//down
            ;
        }

        if (j > 0) {
            if (DFS(board, i, j - 1, word, pos + 1, visited, path)) {
                return onPath(path, i, j);
            }     //left
            ;
        }
        if (j + 1 < board[0].length) {
            if (DFS(board, i, j + 1, word, pos + 1, visited, path)) {
                return onPath(path, i, j);
            } //right
            ;
        }
        if ((i + 1 < board.length) && (j > 0)) {
            if (DFS(board, i + 1, j - 1, word, pos + 1, visited, path)) {
                return onPath(path, i, j);
            }//bottom left
            ;
        }
        if ((i + 1 < board.length) && (j + 1 < board[0].length)) {
            if (DFS(board, i + 1, j + 1, word, pos + 1, visited, path)) {
                return onPath(path, i, j);
            }//bottom right
            ;
        }
        if ((i > 0) && (j > 0)) {
            if (DFS(board, i - 1, j - 1, word, pos + 1, visited, path)) {
                return onPath(path, i, j);
            }//top left
            ;
        }
        if (i > 0 && (j + 1 < board[0].length)) {
            if (DFS(board, i - 1, j + 1, word, pos + 1, visited, path)) {
                return onPath(path, i, j);
            }//top right
            ;
        }
        // Unmarking on the way back lets this cell be reused by a path that starts elsewhere or
        // reaches it from a different neighbour.
        visited[i][j] = false;
        return false;
    }

    private static boolean onPath(List<int[]> path, int i, int j) {
        if (path != null)
            path.add(new int[]{i, j});
        return true;
    }
}
