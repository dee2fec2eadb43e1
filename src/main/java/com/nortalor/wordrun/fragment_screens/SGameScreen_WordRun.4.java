package com.nortalor.wordrun.fragment_screens;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.structure.GetMessagesFromFacebookFriends;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.custom_views.TextViewForGameGrid_WordRun;
import com.nortalor.wordrun.structure.BottomWordsWithTextView;
import com.nortalor.wordrun.structure.CacheServiceData;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.GameNoWithFbID;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.Row;
import com.nortalor.wordrun.structure.StageInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class SGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups

{

    HashMap<Integer, GetMessagesFromFacebookFriends> getMessagesFromFacebookFriends;

    public static boolean isPaused = false;
    int game_no = -1;
    int stage_no = -1;
    private RelativeLayout parentOfGirdInGame;
    private RelativeLayout tapController;
    private ImageView cancelTap;
    private int noOfRows;
    private int noOfCols;
    private String[] grid;
    private Cell_Info[][] cell_info;
    private Column[] cols;
    private Row[] rows;
    private Vector<Cell_Info> list_of_current_hit_cells = new Vector<Cell_Info>();
    private LinkedList<String> possibleWords;
    private LinkedList<String> remainngPossibleWords;
    private String getPossibleWordsButNotExact[];
    private HashMap<String, BottomWordsWithTextView> bottomWordsWithTextView = new HashMap<String, BottomWordsWithTextView>();
    private MainActivity activity;
    private String wordsForHint[];
    private int currentWordForHint = -1;
    private boolean allHintDone = false;
    private int left, right, top, bottom;
    private int gridWidth, gridHeight;
    private int buttonWidth, buttonHeight;
    private boolean gameOverAnimationStart = false;
    private boolean isAnimationStart = false;
    private int coins_need_to_bededucted = 0;
    boolean showGameSolvedPopUP = false;
    boolean isThroughNextLevel = false;
    int noOfValidWords = 0;
    int size;
    String rowsForWords[];
    private StageInfo stageInfo;
    private int marginBetweenTiles;
    private float textSizeInPixel;
    LinearLayout my_canvas_layout;
    private boolean isSaveInstance;
    private int totalNoOfWordsInBottom = 0;
    private ArrayList<String> wordWithIndexFromOnSaveInstance;

    private String[][] currentPuzzleMatrix;
    private LinkedList<StageInfo> specialStageInfoLinkedList;
    ArrayList<String> validWordsFound = new ArrayList<String>();
    private View rootView;
    private boolean onSaveInstanceCalled;
    private boolean isPopAlreadyShowed;
    String puzzleGrid1;
    private LinkedList<Puzzles> allPuzzles;
    private boolean moveToStageCompletion;

    public boolean showHint(boolean free, boolean showToast) {
        if ((!free)) {
            // Only paid hints stop early here; a free hint still walks the words and can set
            // allHintDone itself.
            if (allHintDone) {
                if (showToast) {
                    Toast.makeText(getLifecycleActivity(), "All Hints Showed", Toast.LENGTH_LONG).show();
                }
                return true;
            }
            if (!checkForAvilableGold(Storages_For_WordRun.getTakeHintsGoldValue())) {
                if(getLifecycleActivity()!=null) {
                    ((MainActivity) getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun() - coins_need_to_bededucted);
                }
                return true;
            }
        }
        currentWordForHint++;

        // Wraps against possibleWords.size() while indexing wordsForHint; nextLevel sizes
        // wordsForHint from possibleWords, so the two lengths match.
        if (currentWordForHint == possibleWords.size()) {
            currentWordForHint = 0;
        }

        int i = 0;

        // Visits each hint word at most once, starting at currentWordForHint and wrapping to 0, so
        // a run with nothing left to reveal stops after wordsForHint.length steps instead of
        // looping.
        do {
            String wordFromRemainingPuzzles = wordsForHint[currentWordForHint];

            // Only words not yet found get letters revealed; a found word is skipped even if some
            // of its slots were never hinted.
            if (remainngPossibleWords.contains(wordFromRemainingPuzzles)) {
                BottomWordsWithTextView bottomWordsWithTextView1 = bottomWordsWithTextView.get(wordFromRemainingPuzzles);
                boolean[] isTextViewByHint = bottomWordsWithTextView1.isTextViewByHint;
                // Reveals the first letter slot not yet shown by a hint, one letter per call.
                // Example: for a four-letter word with slots 0 and 1 hinted, this call fills slot
                // 2.
                for (int index = 0; index < isTextViewByHint.length; index++) {
                    if (!isTextViewByHint[index]) {

                        // A free hint skips the gold check above and also skips this charge.
                        if (!free) {
                            addCoins(Storages_For_WordRun.getTakeHintsGoldValue());
                        }

                        TextView currentTextView = bottomWordsWithTextView1.bottomWordText[index];
                        bottomWordsWithTextView1.isTextViewByHint[index] = true;
                        char charAt = wordFromRemainingPuzzles.charAt(index);
                        currentTextView.setText(charAt + "");

                        CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.sp_hint_used), getString(R.string.prop_1, stage_no, game_no), getString(R.string.defaultVal), getString(R.string.defaultVal), getString(R.string.defaultVal));

                        CommonUtils.fabricLogCustomEvent("sp_hint_used", "level", String.valueOf(Storages_For_WordRun.getCurrentStage()), "game", String.valueOf(Storages_For_WordRun.getCurrentStageGame()));

                        CommonUtils.logFirebaseSpendVirtualCurrencyEvent(getLifecycleActivity(), "Sp_Hint", "Golds", Storages_For_WordRun.getTakeHintsGoldValue());

                        Bundle firebaseBundle = new Bundle();
                        firebaseBundle.putInt(getString(R.string.level_params), stage_no);
                        firebaseBundle.putInt(getString(R.string.puzzle_params), game_no);
                        CommonUtils.logFirebaseCoustomEvents(getLifecycleActivity(), firebaseBundle, getString(R.string.sp_hint_use_event));

                        Bundle value = new Bundle();
                        value.putString(getString(R.string.virtual_currency_name_param), "Gold");
                        value.putInt(getString(R.string.value_param), Storages_For_WordRun.getTakeHintsGoldValue());
                        value.putString(getString(R.string.method_param), "h");
                        CommonUtils.logFirebaseCoustomEvents(getLifecycleActivity(), value, getString(R.string.sp_spend_virtual_currency_event));

                        // false means a letter was revealed; true means nothing changed, either
                        // because every hint is used or because there was not enough gold.
                        return false;
                    }

                }
            }
            currentWordForHint++;

            if (currentWordForHint == possibleWords.size()) {
                currentWordForHint = 0;
            }
            i++;

        } while (i != wordsForHint.length);

        //If comes here it means all words are showed by hint
        allHintDone = true;
        if (showToast) {
            Toast.makeText(getLifecycleActivity(), "All Hints Showed", Toast.LENGTH_LONG).show();
        }
        return true;

    }

    private void updateStats() {
        Storages_For_WordRun.setSpecialGameState(stageInfo.stageName, game_no, "1");
        deductCoinsFromServer();
    }

    public void nextLevel() {
        isAnimationStart = false;
        resetAll();
        stopAllTutorialCallBacks();
        startTimer();

        isThroughNextLevel = true;
        gameOverAnimationStart = false;
        // game_no is used as a zero-based index into allPuzzles, so any value past the last index
        // means there is no puzzle left. Example: with 5 puzzles, game_no 5 stops here.
        if (allPuzzles.size() - 1 < game_no) {
            Toast.makeText(getLifecycleActivity(), "No more Puzzles", Toast.LENGTH_LONG).show();
            return;
        }
        // Hint and restore state is reset before the puzzle loads; the saved-game block below may
        // set some of it again.
        isSaveInstance = false;

        allHintDone = false;
        currentWordForHint = -1;
        puzzleBeginEventsNextPuzzle();
        Puzzles puzzles = allPuzzles.get(game_no);

        grid = puzzles.grid;
        possibleWords = puzzles.words;
        rowsForWords = puzzles.rowsForWords;
        noOfRows = noOfCols = puzzles.gridSize;
        cell_info = new Cell_Info[noOfRows][noOfCols];
        cols = new Column[noOfCols];
        rows = new Row[noOfRows];
        // Cloned so that removing found words does not change the puzzle's own word list, which
        // possibleWords still refers to.
        remainngPossibleWords = (LinkedList<String>) puzzles.words.clone();
        getPossibleWordsButNotExact = puzzles.validPossibleWords;
        if (wordsForHint != null)
            wordsForHint = null;
        wordsForHint = new String[possibleWords.size()];
        parentOfGirdInGame.removeAllViews();

        {
            // A non-empty stored game for this stage and puzzle means progress can be restored
            // from the saved preferences.
            if (!Storages_For_WordRun.getSpecialGameData(stageInfo.stageName, game_no).equals("")) {
                Bundle bundle = restoreFromPreferences();
                // Clears the saved blob after reading it so the same progress is not restored a
                // second time.
                getLifecycleActivity().getSharedPreferences("com.wordathon", Context.MODE_PRIVATE).edit().putString("saveSGameOfWordRun", "").apply();

                try {
                    // A state that does not parse as a number is ignored along with any other
                    // failure, and loading carries on.
                    saveGamePlayed(Integer.parseInt(Storages_For_WordRun.getSpecialGameState(stageInfo.stageName, game_no)), Storages_For_WordRun.getSpecialGameData(stageInfo.stageName, game_no));
                } catch (Exception e) {

                }

                if (bundle != null) {
                    puzzleGrid1 = bundle.getString("puzzleGrid");
                    if (puzzleGrid1 != null) {

                        // The saved grid is compared by its Arrays.toString form; if it belongs to
                        // a different puzzle the bundle is dropped and only the bottom word count
                        // is kept.
                        if (!puzzleGrid1.equalsIgnoreCase(Arrays.toString(specialStageInfoLinkedList.get(stage_no).getSpecialGameInStage().get(game_no).grid))) {
                            if (bundle.getInt("totalNoOfWordsInBottom", -1) > 0) {
                                totalNoOfWordsInBottom = bundle.getInt("totalNoOfWordsInBottom", totalNoOfWordsInBottom);
                            }
                            bundle = null;
                        }
                    }
                }

                if (bundle != null && bundle.getStringArrayList("cell_info") != null) {

                    cell_info = parseCellInfo(bundle.getStringArrayList("cell_info"));
                    isSaveInstance = true;

                }

                // Only values above 0 are restored, so a saved hint position of 0 is treated the
                // same as -1.
                if (bundle != null && bundle.getInt("currentWordForHint", -1) > 0) {
                    currentWordForHint = bundle.getInt("currentWordForHint", currentWordForHint);

                }

                if (bundle != null && bundle.getStringArrayList("saveHintIndex") != null && bundle.getStringArrayList("saveHintIndex").size() > 0) {
                    wordWithIndexFromOnSaveInstance = bundle.getStringArrayList("saveHintIndex");
                }

                if (bundle != null && bundle.getStringArrayList("remainngPossibleWords") != null && (bundle.getStringArrayList("remainngPossibleWords").size() > 0)) {
                    ArrayList<String> tempArray = (ArrayList<String>) bundle.getStringArrayList("remainngPossibleWords");
                    remainngPossibleWords = new LinkedList<String>(tempArray);
                }
            }
        }
        if (currentPuzzleMatrix != null) {
            currentPuzzleMatrix = null;
        }

        initCurrentPuzzleMatrix();

        if (my_canvas_layout != null) {
            // Posted so that it runs after layout, when the canvas has real size; sizes read
            // earlier could be 0.
            my_canvas_layout.post(new Runnable() {
                @Override
                public void run() {

                    left = my_canvas_layout.getLeft();
                    right = my_canvas_layout.getRight();
                    top = my_canvas_layout.getTop();
                    bottom = my_canvas_layout.getBottom();

                    gridWidth = my_canvas_layout.getWidth();
                    gridHeight = my_canvas_layout.getHeight();

                    // Integer division. Example: a 600 px wide grid with 5 columns gives 120 px
                    // tiles, 72 px text (60%) and a 3 px margin (3% for grids of 5 rows or fewer).
                    buttonWidth = (gridWidth / noOfCols);
                    buttonHeight = (gridHeight / noOfRows);
                    textSizeInPixel = (buttonWidth * 60) / 100;
                    marginBetweenTiles = getMarginInGrid(noOfRows);

                    createTiles(marginBetweenTiles, textSizeInPixel);
                    getPositions();

                }
            });

        }

        // Cleared before createBottomView so that bottom words from the previous puzzle do not
        // stay mapped.
        if (bottomWordsWithTextView != null) {
            bottomWordsWithTextView.clear();
        }
        createBottomView();
        if(getLifecycleActivity()!=null) {
            ((MainActivity) getLifecycleActivity()).showAndUnLockedAnimationDrawerLayout();
        }
        rootView.findViewById(R.id.blankTopView).setVisibility(View.GONE);
    }

    private LinkedList<Puzzles> getPuuzles() {


        return stageInfo.getSpecialGameInStage();

    }


    /**
     * Animates tiles one anti-diagonal at a time; every tile on the same diagonal shares a delay
     * step, so the grid grows from the top-left corner toward the bottom-right.
     */
    private void animationOnTextViews() {
        int speedMargin = getDelay(noOfRows);
        int top = 0;

        for(int i = 0; i < noOfRows; i++){
            int left = 0;
            // Walks the diagonal from row i up to row 0. The column index goes up only when a cell
            // exists, so empty cells do not use up a column.
            for(int j = i; j >= 0; j--){
                if(cell_info[j][left] != null){
                    gridAnimationWithInterpolter((TextViewForGameGrid_WordRun) rootView.findViewById(cell_info[j][left].textViewId), 0,0, 0f, 1f, 0f, 1f, top, speedMargin);
                    left++;
                }

            }
            top++;
        }
        // Second half covers the diagonals that begin on the last row. It assumes a square grid,
        // which nextLevel sets with noOfRows equal to noOfCols.
        for(int i = 1; i < noOfCols; i++){
            int left = noOfRows - 1;
            for(int j = i; j < noOfCols; j++){
                if(cell_info[left][j] != null) {
                    gridAnimationWithInterpolter((TextViewForGameGrid_WordRun) rootView.findViewById(cell_info[left][j].textViewId), 0, 0, 0f, 1f, 0f, 1f, top, speedMargin);
                    left--;
                }
            }
            top++;
        }
    }
    private void gridAnimationWithInterpolter(TextViewForGameGrid_WordRun textViewForGameGrid, float fromDegree, float toDegree, float from, float to, float from2, float to2, int animationStart, int margin) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(from, to, from2, to2, Animation.RELATIVE_TO_SELF, fromDegree, Animation.RELATIVE_TO_SELF, toDegree);
        // Later diagonals are made to last longer instead of starting later. Example: step 3 with
        // a margin of 40 gives 450 + 120 = 570 ms.
        scaleAnimation.setDuration(450 + animationStart * margin);
        OvershootInterpolator interpolator = new OvershootInterpolator(1.3f);
        scaleAnimation.setInterpolator(interpolator);
        if (textViewForGameGrid != null)
            textViewForGameGrid.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }



    private int getMarginInGrid(int noOfRows) {
        switch (noOfRows) {
            case 2:
            case 3:
            case 4:
            case 5:
                return (buttonWidth * 3) / 100;

            default:
                return (buttonWidth * 2) / 100;

        }
    }
    /**
     * Each entry is "row,col,letter". It writes into the current cell_info array, so that array
     * must already have the puzzle's size, which nextLevel sets before calling this.
     */
    private Cell_Info[][] parseCellInfo(ArrayList<String> stringArrayList) {
        Cell_Info cellInfo = null;
        for (String str : stringArrayList) {
            String[] temp = str.split(",");
            int row = Integer.parseInt(temp[0]);
            int column = Integer.parseInt(temp[1]);
            String alphabet = temp[2];

            cellInfo = new Cell_Info();
            cellInfo.row = row;
            cellInfo.col = column;
            cellInfo.alphabet = alphabet;

            cell_info[row][column] = cellInfo;
        }
        return cell_info;
    }



    /**
     * Each entry is a word followed by the hinted letter indexes, for example "CAT,0,2". Hinted
     * letters are shown again, and a word already found gets all of its letters on a green
     * background.
     */
    private void parseHintsWhenBgKill(ArrayList<String> wordWithIndexFromOnSaveInstance) {
        try {
            for (int i = 0; i < wordWithIndexFromOnSaveInstance.size(); i++) {
                String wordWithItsIndex = wordWithIndexFromOnSaveInstance.get(i);
                String[] split = wordWithItsIndex.split(",");
                String word = split[0];
                BottomWordsWithTextView hintTextViews = bottomWordsWithTextView.get(word);
                if (hintTextViews != null) {
                    for (int j = 1; j < split.length; j++) {
                        int index = Integer.parseInt(split[j]);
                        hintTextViews.bottomWordText[index].setText(word.charAt(index) + "");
                        hintTextViews.isTextViewByHint[index] = true;
                    }
                    if (!remainngPossibleWords.contains(word)) {
                        for (int j = 0; j < word.length(); j++) {
                            if (hintTextViews.bottomWordText[j] != null) {
                                hintTextViews.bottomWordText[j].setText(word.charAt(j) + "");
                                // Grids with more than 5 rows use a different green background.
                                if (noOfRows <= 5) {
                                    hintTextViews.bottomWordText[j].setBackgroundResource(R.drawable.bottom_complete_words_bg_greeen_color);
                                } else {
                                    hintTextViews.bottomWordText[j].setBackgroundResource(R.drawable.bottom_complete_words_bg_greeen_color_above_five);
                                }
                            }
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    private void createProfilePic(int stageNo, final int gameNo) {

        TreeMap<Integer, LinkedList<GameNoWithFbID>> whoHasCompleteWhichStageLinkList = CacheServiceData.getInstance().getWhichFriendOnWhichStage();
        // Shows friends who are further on: those on a later stage, or on this stage with a higher
        // game number.
        if(whoHasCompleteWhichStageLinkList!=null && whoHasCompleteWhichStageLinkList.size()>0) {
            LinearLayout friends_who_solve_this = (LinearLayout) rootView.findViewById(R.id.friends_who_solve_this);
            friends_who_solve_this.removeAllViews();
            Set set = whoHasCompleteWhichStageLinkList.keySet();
            ArrayList<String> fbIdOfFriends = new ArrayList<String>();
            for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
                Integer i = (Integer) iterator.next();
                if (i.intValue() == stageNo) {
                    LinkedList<GameNoWithFbID> fbIdsForStage = whoHasCompleteWhichStageLinkList.get(i);
                    for (int j = 0; j < fbIdsForStage.size(); j++) {
                        if (fbIdsForStage.get(j).getGameNo() > gameNo)
                            fbIdOfFriends.add(fbIdsForStage.get(j).getFbId());
                    }
                } else if (i.intValue() > stageNo) {
                    LinkedList<GameNoWithFbID> fbIdsForStage = whoHasCompleteWhichStageLinkList.get(i);
                    for (int j = 0; j < fbIdsForStage.size(); j++) {
                        fbIdOfFriends.add(fbIdsForStage.get(j).getFbId());
                    }

                } else
                    continue;
            }


            int dimen = (int) getLifecycleActivity().getResources().getDimension(R.dimen.profile_pic_dimen_gamescreen_word_run);
            // Shows at most 8 pictures, for indexes 0 to 7.
            for (int i = 0; i < fbIdOfFriends.size() && i <= 7; i++) {
                ImageView imageView = new ImageView(getLifecycleActivity());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(dimen, dimen));
                CommonUtils.loadImageWithUrl(getLifecycleActivity(), CommonUtils.getUrl(fbIdOfFriends.get(i)), imageView, null);
                friends_who_solve_this.addView(imageView);

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        onSaveInstanceCalled = false;
        // The move to the completion screen is done here on start, when the flag was set earlier.
        if(moveToStageCompletion){
            moveToStageCompltionScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onSaveInstanceCalled = false;
        ((MainActivity)getLifecycleActivity()).showAndUnLockedAnimationDrawerLayout();
        if(getLifecycleActivity()!=null) {
            ((MainActivity) getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun() - coins_need_to_bededucted);
        }
        insertBotMsg();
        if (getMessagesFromFacebookFriends != null)
            ((TextView) rootView.findViewById(R.id.messageCount)).setText("" + getMessagesFromFacebookFriends.size());
        isPaused = false;
        isPopAlreadyShowed = false;



        // Clears the saved blob again and saves the stored state through saveGamePlayed; a parse
        // failure is ignored.
        if (!Storages_For_WordRun.getSpecialGameData(stageInfo.stageName, game_no).equals("")) {
            totalNoOfWordsInBottom = 0;

            getLifecycleActivity().getSharedPreferences("com.wordathon", Context.MODE_PRIVATE).edit().putString("saveSGameOfWordRun", "").apply();

            try {
                saveGamePlayed(Integer.parseInt(Storages_For_WordRun.getSpecialGameState(stageInfo.stageName, game_no)), Storages_For_WordRun.getSpecialGameData(stageInfo.stageName, game_no));
            } catch (Exception e) {

            }
        }

        // With tap control off, any half-made selection is cleared and the tap overlay is hidden,
        // so no selection from the tap mode is left behind.
        if (!Storage.getTapControl()) {
            if (list_of_current_hit_cells != null && list_of_current_hit_cells.size() > 0) {
                set_textviews_to_default();
                resetAll();
            }
            if(tapController!=null) {
                tapController.setVisibility(View.GONE);
            }

            if(cancelTap!=null) {
                cancelTap.clearAnimation();
                cancelTap.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // Pending coin deductions are sent on every pause, whether or not the game state is saved.
        deductCoinsFromServer();
        // Saves only a puzzle that is unfinished and already has progress: words found, a hint
        // used, or fewer words remaining than at the start.
        if ((remainngPossibleWords.size() != 0) && ((noOfValidWords > 0) || (validWordsFound.size() > 0) || (currentWordForHint >= 0) || (remainngPossibleWords.size() != possibleWords.size()))) {
            getLifecycleActivity().getSharedPreferences("com.wordathon", Context.MODE_PRIVATE).edit().putString("saveSGameOfWordRun", "").apply();
            onSaveInstanceState();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        showGameSolvedPopUP = false;
        isThroughNextLevel = false;
        // Stops the handler when the fragment stops, so its callbacks do not keep running while
        // the screen is hidden.
        stopHandler(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (activity != null) {
            activity.setSpecialScreen(false);
            if(activity!=null) {
                activity.setSpecialStageName("");
            }
        }
    }


}
