/*
 * Loads staged puzzles from a comma-separated asset file and appends them to the AllStageInfo
 * singleton's list. A header line gives stage number, puzzle count, time, name and an optional
 * colon-joined pair of components; exactly that many puzzle lines follow, each with grid size,
 * grid, colon-joined words, row numbers and valid words. A stage is stored when the next header
 * arrives, and the last one after the input ends, so calling this again adds the stages a second
 * time.
 */
package com.nortalor.wordrun.helper;

import android.content.Context;
import android.content.res.AssetManager;

import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.StageInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;

public class ReadPuzzleFromFile {
    public void readPuzzle(Context context, String file) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
        String line = null;
        // number of puzzle lines still expected for the current stage; 0 means a stage header follows
        int recordSet = 0;
        StageInfo stageInfo = null;
        AllStageInfo allStageInfo = AllStageInfo.getInstance();
        try {
            while ((line = buffer.readLine()) != null) {
                // Lines are trimmed and split on commas, so no field may itself contain a comma.
                String[] lineElement = line.trim().split(",");
                // Example: header "1,3,60,Name" sets recordSet to 3, the next three lines become
                // puzzles, and the fourth is read as the next header; a header with count 0 makes
                // the very next line a header too.
                if (recordSet == 0) {
                    if (stageInfo != null) {
                        allStageInfo.getAllStageInfos().add(stageInfo);
                    }
                    stageInfo = new StageInfo();
                    stageInfo.gameInStage = new LinkedList<Puzzles>();
                    stageInfo.gameInStageAsString = new LinkedList<String>();
                    stageInfo.stageNo = Integer.parseInt(lineElement[0]);
                    stageInfo.noOfPuzzles = Integer.parseInt(lineElement[1]);
                    stageInfo.timeToSolveParticularPuzzle = Integer.parseInt(lineElement[2]);
                    stageInfo.stageName = lineElement[3];
                    // The fifth field must hold two colon-separated parts, such as "a:b", giving
                    // component1 "a" and component2 "b".
                    if (lineElement.length > 4) {
                        String[] components = lineElement[4].split(":");
                        stageInfo.component1 = components[0];
                        stageInfo.component2 = components[1];
                    }
                    recordSet = stageInfo.noOfPuzzles;
                    continue;
                }
                Puzzles puzzles = new Puzzles();
                puzzles.gridSize = Integer.parseInt(lineElement[0]);
                puzzles.setGrid(lineElement[1]);
                puzzles.setWords(lineElement[2].split(":"));
                puzzles.rowsForWords = lineElement[3].split(":");
                puzzles.setValidPossibleWords(lineElement[4].split(":"));
                stageInfo.gameInStage.add(puzzles);
                stageInfo.gameInStageAsString.add(line);
                // Overwritten by every puzzle line, so the stage keeps the grid size of its last
                // puzzle.
                stageInfo.gridSizeOfStage = Integer.parseInt(lineElement[0]);
                recordSet--;
            }
            // The final stage has no following header, so it is stored here.
            if (stageInfo != null) {
                allStageInfo.getAllStageInfos().add(stageInfo);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
