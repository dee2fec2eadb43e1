package com.nortalor.wordrun.fragment_screens;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.structure.GetMessagesFromFacebookFriends;
import com.nortalor.alchemy.utility.BundleToJSON;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.DfsSearchForWordRunTutorial;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.structure.BottomWordsWithTextView;
import com.nortalor.wordrun.structure.CacheServiceData;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.GameNoWithFbID;
import com.nortalor.wordrun.structure.Puzzles;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DCGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {

    private View rootView;
    private MainActivity activity;

    // grid for puzzle
    private Puzzles puzzles;

    // Data members to create, update and save grid
    private Cell_Info[][] cell_info;
    private int noOfRows = -1;
    private int noOfCols = -1;

    // stores those cell_info_objects which currently hits by finger
    private Vector<Cell_Info> list_of_current_hit_cells = new Vector<Cell_Info>();

    /**
     * Possible words of the current puzzle and those not found yet
     */
    private LinkedList<String> remainngPossibleWords, possibleWords;
    private HashMap<String, BottomWordsWithTextView> bottomWordsWithTextView = new HashMap<String, BottomWordsWithTextView>();
    private int currentWordForHint = -1;
    private LinearLayout completeWordsView;
    private RelativeLayout tapController;
    private ImageView cancelTap;

    private int coins_need_to_bededucted = 0;

    HashMap<Integer, GetMessagesFromFacebookFriends> getMessagesFromFacebookFriends;
    private Handler handlerPlayAlreadyPlayed;

    // Instance save data
    public String challengeDate;
    public String currentDate;
    public int round;
    public ArrayList<Puzzles> puzzlesArrayList;
    private boolean isGameOverShowing, isGameCompleted;
    public boolean[] isCompleted;
    private Bundle globalSavedInstanceState;

    public static boolean isPaused;
    private String[] grid;
    String[] rowsForWords;
    private String[] getPossibleWordsButNotExact;

    boolean showGameSolvedPopUP = false;
    boolean isThroughNextLevel = false;
    private boolean isPopAlreadyShowed;

    int noOfValidWords = 0;

    private int totalNoOfWordsInBottom = 0;
    ArrayList<String> validWordsFound = new ArrayList<String>();

    private boolean moveToStageCompletion;
    private boolean disapearingStart;
    private boolean onSaveInstanceCalled;

    /**
     * Creates the profile pics of friends who are past the given game of the given stage
     *
     * @param mStageName : current stage
     * @param gameNo : Got current game No to calculate the next pic to be drawn
     */
    private void createProfilePic(int mStageName ,int gameNo) {
        TreeMap<Integer, LinkedList<GameNoWithFbID>> whichFriendOnWhichStage = CacheServiceData.getInstance().getWhichFriendOnWhichStage();
        if (whichFriendOnWhichStage != null && whichFriendOnWhichStage.size() > 0) {
            LinearLayout friends_who_solve_this = (LinearLayout) rootView.findViewById(R.id.friends_who_solve_this);
            friends_who_solve_this.removeAllViews();
            Set<Integer> set = whichFriendOnWhichStage.keySet();
            ArrayList<String> mFacebookIdArrayList = new ArrayList<>();
            // The map is ordered by stage, so friends are collected from the current stage first
            // and then from later stages.
            for (Integer integer : set) {
                if (integer == mStageName) {
                    LinkedList<GameNoWithFbID> mProfileInfoList1 = whichFriendOnWhichStage.get(integer);
                    for (int i = 0; i < mProfileInfoList1.size(); i++) {
                        GameNoWithFbID gameNoWithFbID = mProfileInfoList1.get(i);
                        // On the current stage only friends past this game count; on later stages
                        // every friend counts.
                        if (gameNoWithFbID.getGameNo() > gameNo) {
                            mFacebookIdArrayList.add(gameNoWithFbID.getFbId());
                        }
                    }
                } else if (integer > mStageName) {
                    LinkedList<GameNoWithFbID> mFacebookIds = whichFriendOnWhichStage.get(integer);
                    for (int i = 0; i < mFacebookIds.size(); i++) {
                        mFacebookIdArrayList.add(mFacebookIds.get(i).getFbId());
                    }
                }
            }

            int counter = 0;
            int sizeOfProfilePics = (int) getLifecycleActivity().getResources().getDimension(R.dimen.profile_pic_dimen_gamescreen_word_run);
            for (int i = 0; i < mFacebookIdArrayList.size(); ) {

                // This will set the limit of profile pic to be shown to 8
                if (counter > 7) {
                    return;
                }

                ImageView iv = new ImageView(getLifecycleActivity());
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(sizeOfProfilePics, sizeOfProfilePics);
                iv.setLayoutParams(l);
                // Applying profilepic on ImageView
                CommonUtils.loadImageWithUrl(getLifecycleActivity(), CommonUtils.getUrl(mFacebookIdArrayList.get(i)), iv, null);
                friends_who_solve_this.addView(iv);
                i++;
                counter++;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        onSaveInstanceCalled = false;

        // A stage-completion move that was deferred while the screen was stopped is carried out
        // once it is visible again.
        if (moveToStageCompletion) {
            moveToStageCompltionScreen();
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // When the game-over popup was showing, all grid and word state is cleared and rebuilt
        // from the last saved bundle; onSaveInstanceCalled is set true during the rebuild and
        // reset right after.
        if (globalSavedInstanceState != null && globalSavedInstanceState.getBoolean("isGameOverShowing")) {
            isGameOverShowing = false;
            onSaveInstanceCalled = true;
            // Rows and columns are zeroed so the save loops run no iterations until the restore
            // sets them again.
            noOfRows = noOfCols = 0;
            cell_info = null;
            remainngPossibleWords = null;
            currentWordForHint = -1;
            puzzles = null;
            grid = null;
            rowsForWords = getPossibleWordsButNotExact = null;
            possibleWords = null;
            totalNoOfWordsInBottom = 0;
            bottomWordsWithTextView = new HashMap<String, BottomWordsWithTextView>();
            onViewStateRestored(globalSavedInstanceState);
        }

        onSaveInstanceCalled = false;

        ((MainActivity) getLifecycleActivity()).showAndUnLockedAnimationDrawerLayout();

        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun()
                    - coins_need_to_bededucted);
        }

        // insert new bot msg
        insertBotMsg();

        // show the number of messages
        if (getMessagesFromFacebookFriends != null) {
            TextView messageCount = (TextView) rootView.findViewById(R.id.messageCount);
            messageCount.setText("" + getMessagesFromFacebookFriends.size());
        }

        isPaused = false;
        isPopAlreadyShowed = false;

        // Without tap control, clear the current selection and hide the tap controller
        if (!Storage.getTapControl()) {
            if (null != list_of_current_hit_cells && list_of_current_hit_cells.size() > 0) {
                set_textviews_to_default();
                resetAll();
            }

            if (null != tapController) {
                tapController.setVisibility(View.GONE);
            }

            if (null != cancelTap) {
                cancelTap.clearAnimation();
                cancelTap.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;

        // Decucting coins from user
        deductCoinsFromServer();

        // Checking if user has done anything in current level
        if (null != remainngPossibleWords && remainngPossibleWords.size() != 0
                && (noOfValidWords > 0 || validWordsFound.size() > 0 || currentWordForHint >= 0
                || remainngPossibleWords.size() != possibleWords.size())) {
            onSaveInstanceState();
        }

        if (null != handlerPlayAlreadyPlayed) {
            if (null != runnablePlayAlreadyPlayed) {
                // The specific runnable is removed first, then every pending callback and message,
                // so nothing from this screen runs while it is paused.
                handlerPlayAlreadyPlayed.removeCallbacks(runnablePlayAlreadyPlayed);
            }

            handlerPlayAlreadyPlayed.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        showGameSolvedPopUP = false;
        isThroughNextLevel = false;
        // Called with true, as in onDestroy, to remove the screen's pending callbacks.
        stopHandler(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first so the activity no longer treats this screen as active even if the cleanup
        // below throws.
        MainActivity.sGameScreen = false;

        if (null != activity) {
            // reseting round name in main activity
            activity.setDCRoundName("");
        }

        try {
            // Timers and posted callbacks are stopped only while still attached to an activity;
            // the tutorial search and handler are cleared either way.
            if (null != getLifecycleActivity()) {
                // Stoping the timer
                stopTimer();
                // Stopping timers for animating hint button
                stopTimerForHintButtonAnimDuration();
                stopTimerAnimateAgainHintButton();

                stopHandlerForParticleAnimationAsTut();

                // Removing all runnables those are posted to call solve puzzle
                removeCallbackToSolvePuzzle();
            }

            completeWordsView = null;

            // The tutorial search data is cleared here so a later game screen starts fresh.
            DfsSearchForWordRunTutorial.clear();

            // Removing all call backs
            stopHandler(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveInstanceCalled = true;
        ArrayList<String> arryalist1 = new ArrayList<String>();
        // Walks only the first noOfRows by noOfCols cells and skips nulls; with the initial -1
        // sizes nothing is written.
        for (int i = 0; i < noOfRows; i++) {
            for (int j = 0; j < noOfCols; j++) {
                if (cell_info[i][j] != null) {
                    // Each cell is stored as "row,col,alphabet", the format split apart in
                    // restoreFromPreferences.
                    arryalist1.add(cell_info[i][j].row + "," + cell_info[i][j].col + "," + cell_info[i][j].alphabet);
                }
            }
        }
        outState.putStringArrayList("cell_info", arryalist1);

        ArrayList<String> remaining = new ArrayList<String>();
        // Throws if remainngPossibleWords is still null, so this must not run before a puzzle has
        // been loaded.
        remaining.addAll(remainngPossibleWords);

        outState.putStringArrayList("remainngPossibleWords", remaining);
        outState.putInt("currentWordForHint", currentWordForHint);

        outState.putStringArray("puzzleGrid", savePuzzleGrid());


        outState.putStringArray("saveRowsForWords", saveRowsForWords());
        outState.putStringArray("saveValidPossibleWords", saveValidPossibleWords());
        outState.putStringArrayList("words", saveWords());
        outState.putStringArrayList("saveHintIndex", saveHintIndex());
        outState.putInt("totalNoOfWordsInBottom", this.totalNoOfWordsInBottom);
        outState.putInt("noOfRows", noOfRows);
        outState.putInt("noOfCols", noOfCols);


        outState.putInt("round", round);
        outState.putString("challengeDate", challengeDate);
        outState.putString("currentDate", currentDate);

        outState.putBooleanArray("isCompleted", isCompleted);
        outState.putSerializable("puzzlesArrayList", puzzlesArrayList);
        outState.putBoolean("isGameOverShowing", isGameOverShowing);
        outState.putBoolean("isGameCompleted", isGameCompleted);
        outState.putBoolean("disapearingStart", disapearingStart);

        // Kept so onResume can rebuild the screen from this bundle when the game-over popup was
        // showing at save time.
        globalSavedInstanceState = outState;

    }

    /**
     * This method will save all the data of current game screen
     */
    private void onSaveInstanceState() {
        Bundle outState = new Bundle();
        ArrayList<String> arryalist1 = new ArrayList<String>();
        for (int i = 0; i < noOfRows; i++) {
            for (int j = 0; j < noOfCols; j++) {
                if (cell_info[i][j] != null) {
                    arryalist1.add(cell_info[i][j].row + "," + cell_info[i][j].col + "," + cell_info[i][j].alphabet);
                }
            }
        }
        outState.putStringArrayList("cell_info", arryalist1);
        outState.putStringArray("puzzleGrid", savePuzzleGrid());

        outState.putStringArray("saveRowsForWords", saveRowsForWords());
        outState.putStringArray("saveValidPossibleWords", saveValidPossibleWords());
        outState.putStringArrayList("saveHintIndex", saveHintIndex());
        outState.putStringArrayList("words", saveWords());

        ArrayList<String> remaining = new ArrayList<String>();
        remaining.addAll(remainngPossibleWords);
        outState.putStringArrayList("remainngPossibleWords", remaining);
        outState.putInt("currentWordForHint", currentWordForHint);

        outState.putInt("totalNoOfWordsInBottom", this.totalNoOfWordsInBottom);
        outState.putInt("noOfRows", noOfRows);
        outState.putInt("noOfCols", noOfCols);

        outState.putString("challengeDate", challengeDate);
        outState.putString("currentDate", currentDate);

        outState.putBooleanArray("isCompleted", isCompleted);

        outState.putString("puzzlesArrayList", new Gson().toJson(puzzlesArrayList));
        saveToPreferences(outState);
    }

    /**
     * Method to save data in preferences
     *
     * @param outState bundle containing the data to be saved
     */
    private void saveToPreferences(Bundle outState) {
        Parcel parcel = Parcel.obtain();

        try {
            outState.writeToParcel(parcel, 0);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayOutputStream.write(parcel.marshall());

            // The encoded result is discarded; the state that is actually persisted is the JSON
            // string built from the bundle below.
            Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.toString(), e);
        } finally {
            // The parcel is recycled on every path, including after a failed write, so it is never
            // reused by the pool while still holding this data.
            parcel.recycle();
        }

        // Persisted per date and round, so restoreFromPreferences must be called with the same
        // currentDate and round to find this game.
        String s = BundleToJSON.toString(outState);
        Storages_For_WordRun.setDCGameData(currentDate, round, s);
    }

    /**
     * Restore the persisted game state
     *
     * @return the restored bundle form the preferences
     */
    private Bundle restoreFromPreferences() {
        Bundle bundle = new Bundle();

        String s = Storages_For_WordRun.getDCGameData(currentDate, round);
        JSONObject json;
        try {
            json = new JSONObject(s);
            // noOfRows
            if (json.has("noOfRows"))
                bundle.putInt("noOfRows", noOfRows = json.getInt("noOfRows"));
            // noOfCols
            if (json.has("noOfCols"))
                bundle.putInt("noOfCols", noOfCols = json.getInt("noOfCols"));
            // cell_info
            if (json.has("cell_info") && null != json.get("cell_info")) {
                JSONArray cellInfos = (JSONArray) json.get("cell_info");
                // The array is square and sized by the number of saved cells, not by
                // noOfRows/noOfCols, so each saved row and column index must be below that count
                // or the store throws and is swallowed by the catch below.
                cell_info = new Cell_Info[cellInfos.length()][cellInfos.length()];
                String[] s1 = null;
                int rrr = 0, ccc = 0;
                String aaa = "";
                Cell_Info cellObj = null;
                for (int i = 0; i < cellInfos.length(); i++) {
                    // Each entry is "row,col,alphabet" as written by onSaveInstanceState; a letter
                    // containing a comma would be cut at the first comma, and a malformed entry
                    // aborts the rest of the restore.
                    s1 = cellInfos.get(i).toString().split(",");
                    rrr = Integer.parseInt(s1[0]);
                    ccc = Integer.parseInt(s1[1]);
                    aaa = s1[2];
                    cellObj = new Cell_Info();
                    cellObj.row = rrr;
                    cellObj.col = ccc;
                    cellObj.alphabet = aaa;
                    cell_info[rrr][ccc] = cellObj;
                }

                // The cells are re-serialised from the rebuilt grid using noOfRows and noOfCols,
                // which must already have been read from the JSON above; if they are still -1 or 0
                // the loop adds nothing and "cell_info" is left out of the bundle.
                ArrayList<String> arryalist1 = new ArrayList<String>();
                if (null != cell_info && cell_info.length > 0) {
                    for (int i = 0; i < noOfRows; i++) {
                        for (int j = 0; j < noOfCols; j++) {
                            if (cell_info[i][j] != null) {
                                arryalist1.add(
                                        cell_info[i][j].row + "," + cell_info[i][j].col + "," + cell_info[i][j].alphabet);
                            }
                        }
                    }
                }

                if (arryalist1.size() > 0)
                    bundle.putStringArrayList("cell_info", arryalist1);

            }
            // currentWordForHint
            int currentWordForHint = -1;
            if (json.has("currentWordForHint") && null != json.get("currentWordForHint")) {
                currentWordForHint = json.getInt("currentWordForHint");
            }
            // Only values above zero are kept, so a saved hint index of 0 is dropped and the
            // bundle reader sees no key for it.
            if (currentWordForHint > 0) {
                bundle.putInt("currentWordForHint", currentWordForHint);
            }
            // puzzleGrid
            String grid[] = null;
            if (json.has("puzzleGrid") && null != json.get("puzzleGrid")) {
                JSONArray jsonObjArr = json.getJSONArray("puzzleGrid");
                grid = new String[jsonObjArr.length()];
                int length = jsonObjArr.length();
                for (int i = 0; i < length; i++) {
                    try {
                        grid[i] = jsonObjArr.getString(i);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }


            if (null != grid && grid.length > 0) {
                bundle.putStringArray("puzzleGrid", grid);
            }
            // remainngPossibleWords
            ArrayList<String> remainngPossibleWords = null;
            if (json.has("remainngPossibleWords") && null != json.get("remainngPossibleWords")) {
                remainngPossibleWords = new ArrayList<String>();
                JSONArray jArr = (JSONArray) json.get("remainngPossibleWords");
                for (int i = 0; i < jArr.length(); i++) {
                    remainngPossibleWords.add(jArr.get(i).toString());
                }
            }

            if (null != remainngPossibleWords && remainngPossibleWords.size() > 0)
                bundle.putStringArrayList("remainngPossibleWords", remainngPossibleWords);
            // saveHintIndex
            ArrayList<String> saveHintIndex = null;
            if (json.has("saveHintIndex") && null != json.get("saveHintIndex")) {
                saveHintIndex = new ArrayList<String>();
                JSONArray jArr = (JSONArray) json.get("saveHintIndex");
                for (int i = 0; i < jArr.length(); i++) {
                    saveHintIndex.add(jArr.get(i).toString());
                }
            }
            if (null != saveHintIndex && saveHintIndex.size() > 0)
                bundle.putStringArrayList("saveHintIndex", saveHintIndex);
            // totalNoOfWordsInBottom
            int totalNoOfWordsInBottom = -1;
            if (json.has("totalNoOfWordsInBottom") && null != json.get("totalNoOfWordsInBottom")) {
                totalNoOfWordsInBottom = json.getInt("totalNoOfWordsInBottom");
            }

            // words
            if (json.has("words") && null != json.get("words")) {
                ArrayList<String> words = new ArrayList<String>();
                JSONArray jsonObjArr = (JSONArray) json.get("words");
                for (int i = 0; i < jsonObjArr.length(); i++) {
                    words.add(jsonObjArr.get(i).toString());
                }
                bundle.putStringArrayList("words", words);
            }
            // saveValidPossibleWords
            if (json.has("saveValidPossibleWords") && null != json.get("saveValidPossibleWords")) {
                ArrayList<String> words = new ArrayList<String>();
                JSONArray jsonObjArr = (JSONArray) json.get("saveValidPossibleWords");
                for (int i = 0; i < jsonObjArr.length(); i++) {
                    words.add(jsonObjArr.get(i).toString());
                }
                bundle.putStringArrayList("saveValidPossibleWords", words);
            }
            // saveRowsForWords
            if (json.has("saveRowsForWords") && null != json.get("saveRowsForWords")) {
                JSONArray jsonObjArr = (JSONArray) json.get("saveRowsForWords");
                String[] rowsForWords = new String[jsonObjArr.length()];
                for (int i = 0; i < jsonObjArr.length(); i++) {
                    rowsForWords[i] = jsonObjArr.get(i).toString();
                }
                bundle.putStringArray("saveRowsForWords", rowsForWords);
            }
            // totalNoOfWordsInBottom
            if (totalNoOfWordsInBottom > 0) {
                bundle.putInt("totalNoOfWordsInBottom", totalNoOfWordsInBottom);
            }
            // challengeDate
            if (json.has("challengeDate") && null != json.get("challengeDate")) {
                bundle.putString("challengeDate", json.getString("challengeDate"));
            }
            // currentDate
            if (json.has("currentDate") && null != json.get("currentDate")) {
                bundle.putString("currentDate", json.getString("currentDate"));
            }
            // isCompleted
            if (json.has("isCompleted") && null != json.get("isCompleted")) {
                JSONArray jsonObjArr = (JSONArray) json.get("isCompleted");
                boolean[] isCompleted = new boolean[jsonObjArr.length()];
                for (int i = 0; i < jsonObjArr.length(); i++) {
                    isCompleted[i] = Boolean.parseBoolean(jsonObjArr.get(i).toString());
                }
                bundle.putBooleanArray("isCompleted", isCompleted);
            }
            // puzzlesArrayList
            if (json.has("puzzlesArrayList") && null != json.get("puzzlesArrayList")) {
                // Puzzles were stored as a Gson JSON string by the private save method, not as a
                // Serializable, so they are parsed back here with the same element type before
                // being put into the bundle.
                bundle.putSerializable("puzzlesArrayList", (ArrayList) new Gson().fromJson(json.getString("puzzlesArrayList"),
                        new TypeToken<ArrayList<Puzzles>>() {
                        }.getType()));
            }
            // themeName
            if (json.has("themeName") && null != json.get("themeName")) {
                bundle.putString("themeName", json.getString("themeName"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bundle;
    }

    /**
     * @return string array containing puzzle grid
     */
    private String[] savePuzzleGrid() {

        if (puzzles != null && puzzles.grid != null) {
            String ar[] = new String[puzzles.grid.length];
            for (int i = 0; i < puzzles.grid.length; i++) {
                ar[i] = puzzles.grid[i];
            }
            return ar;
        }

        // Returning local copy if puzzle grid is null
        return this.grid;
    }
}
