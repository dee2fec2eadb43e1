/*
 * Downloads a puzzle CSV on a background thread, groups its lines into StageInfo stages, replaces
 * the matching stored stages in the database and then records the file's version. Each stage is a
 * header line followed by as many puzzle lines as the header's count, so a counter decides which
 * kind each line is. A file named "special" (any case) goes to the special tables and versions;
 * all other files go to the normal ones. The method copies its arguments into fields that the
 * thread reads later, so the instance's state is shared with the running thread.
 */
package com.nortalor.wordrun.structure;

import android.content.Context;

import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.db_helper.WordRunDbHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

public class ReadPuzzleFileFromServer {

    Context ctx;
    String fileName;
    /**
     * Replaced by each request, and saved as the file's version only after the insert call
     * returns.
     */
    int currentFileVersion = 1;

    public void sendRequestForReadingPuzzle(String fileName, int currentFileVersion, Context ctx) {
        this.fileName = fileName;
        this.ctx = ctx;
        this.currentFileVersion = currentFileVersion;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // For fileName "stage1" the path ends "/generated_file/stage1.csv"; it is
                    // appended to the HTTPS base URL and passed through serverUrl before use.
                    URL url = new URL(Storages_For_WordRun.serverUrl(GameServerInteraction.BASE_URL_HTTPS + "/generated_file/" + ReadPuzzleFileFromServer.this.fileName + ".csv"));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // A connect or read stall longer than 7 seconds raises an IOException, which
                    // is caught below, so the database is left unchanged.
                    conn.setConnectTimeout(7000);
                    conn.setReadTimeout(7000);
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    StageInfo stageInfo = null;

                    // Puzzle lines still expected for the current stage; zero means the next line
                    // is a stage header.
                    int noOfPuzzles = 0;
                    LinkedList<StageInfo> stages = new LinkedList<>();
                    String line = null;

                    while ((line = br.readLine()) != null) {
                        if (line != null) {
                            String[] arr = line.split(",");
                            // Header example "3,2,60,Forest": stage 3 with 2 puzzle lines to
                            // follow, 60 in the time field, name Forest; the previous stage is
                            // saved to the list before this one starts.
                            if (noOfPuzzles == 0) {
                                // header line of a stage
                                if (stageInfo != null)
                                    stages.add(stageInfo);

                                stageInfo = new StageInfo();
                                stageInfo.gameInStageAsString = new LinkedList<>();
                                stageInfo.stageNo = Integer.parseInt(arr[0]);
                                stageInfo.noOfPuzzles = Integer.parseInt(arr[1]);
                                stageInfo.timeToSolveParticularPuzzle = Integer.parseInt(arr[2]);
                                stageInfo.stageName = arr[3];
                                if (ReadPuzzleFileFromServer.this.fileName.equalsIgnoreCase("special")) {
                                    stageInfo.displayName = arr[4];
                                    stageInfo.sku = arr[5];
                                }else if (arr.length >4){
                                    // A fifth field such as "a:b" becomes component1 "a" and
                                    // component2 "b".
                                    String s[] = arr[4].split(":");
                                    stageInfo.component1 = s[0];
                                    stageInfo.component2 = s[1];
                                }
                                noOfPuzzles = stageInfo.noOfPuzzles;

                            } else {
                                // The raw line is kept whole and only its first field is parsed,
                                // as the grid size, so the stage ends up with the grid size of its
                                // last puzzle line.
                                String arrOfGameInfo[] = line.trim().split(",");
                                stageInfo.gameInStageAsString.add(line);
                                stageInfo.gridSizeOfStage = Integer.parseInt(arrOfGameInfo[0]);
                                noOfPuzzles--;
                            }

                        }
                    }
                    // The last stage has no following header to add it, so it is added here.
                    if (stageInfo != null)
                        stages.add(stageInfo);
                    // An empty file leaves the tables and the stored version unchanged.
                    if (stages.isEmpty())
                        return;

                    Context ctx = ReadPuzzleFileFromServer.this.ctx;
                    if (!ReadPuzzleFileFromServer.this.fileName.equalsIgnoreCase("special")){
                        // Old rows are deleted by the first stage's number and grid size, which
                        // takes every stage on that side of 63 with that grid size, before all
                        // stages are inserted.
                        WordRunDbHelper.getInstance(ctx).deletedDataFromStageInfotable(stages.get(0).stageNo, stages.get(0).gridSizeOfStage);
                        WordRunDbHelper.getInstance(ctx).deltedDatafromPuzzleInfotable(stages.get(0).stageNo, stages.get(0).gridSizeOfStage);
                        WordRunDbHelper.getInstance(ctx).insertDataIntoStageInfoTable(stages);
                        // The version is recorded after the insert, so an IOException while
                        // reading leaves the old version in place and the file can be fetched
                        // again.
                        Storages_For_WordRun.setFilesCurrentVersions(ReadPuzzleFileFromServer.this.fileName, ReadPuzzleFileFromServer.this.currentFileVersion);
                    }else {
                        // Same replace-then-record steps as above, against the special tables and
                        // the special version store.
                        WordRunDbHelper.getInstance(ctx).deletedDataFromSpecialStageInfotable(stages.get(0).stageNo, stages.get(0).gridSizeOfStage);
                        WordRunDbHelper.getInstance(ctx).deltedDatafromSpecialPuzzleInfotable(stages.get(0).stageNo, stages.get(0).gridSizeOfStage);
                        WordRunDbHelper.getInstance(ctx).insertDataIntoSpecialStageInfoTable(stages);
                        Storages_For_WordRun.setSpecialFilesCurrentVersions(ReadPuzzleFileFromServer.this.fileName, ReadPuzzleFileFromServer.this.currentFileVersion);
                    }

                } catch (IOException e) {
                    // Only IOException is handled here; parse exceptions such as
                    // NumberFormatException propagate out of run and end the thread.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
