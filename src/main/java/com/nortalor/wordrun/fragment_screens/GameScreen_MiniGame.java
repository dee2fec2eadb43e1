/*
 * Runs a timed 3x3 letter-grid mini game: a database puzzle record supplies nine letters and the
 * accepted words, and the player drags across adjacent tiles to spell them. Touches land on an
 * overlay view whose row and column bands are computed once the layout is measured; each hit
 * extends or backtracks the current path, and lifting the finger scores the word by summing letter
 * values if it is still in the accepted list. A one-second handler tick drives a progress bar and,
 * past the limit, a time-up banner that submits the game. Submitting advances stored counters,
 * converts the score to gold and replaces this fragment with the game-over screen, deferring that
 * transaction while instance state is saved. Found words, score and elapsed time survive pauses
 * through a Base64 parcel in storage and through the instance-state bundle.
 */
package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.MyApp;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.ResponseObject;
import com.nortalor.alchemy.utility.BundleToJSON;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.DBHelper;
import com.nortalor.alchemy.utility.MyConstants;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.wordrun.constants.Animation_Duration;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.custom_views.TextViewForGameGrid_WordRun;
import com.nortalor.wordrun.fragment_dialog.MiniGameGameStartPopup;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.Row;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Vector;

/**
 * This screen shows the mini game where letters are shown
 * in a 3*3 grid and the player has to make words out of
 * those letters. Only adjacent letters can be used to make words.
 */

public class GameScreen_MiniGame extends FragamentWithBackPress implements View.OnClickListener {


    private int left;
    private int top;
    private int right;
    private int bottom;

    private View rootView;

    private int gridWidth;

    /**
     * Pixel bands of each row and column relative to the touch view, filled by getPositions after
     * layout; until then the entries are null, getRow and getCol skip them and return -1, so early
     * touches find no cell.
     */
    private Row[] rows;
    private Column[] cols;
    private int noOfRows;

    private int noOfCols;
    private int gridHeight;

    /**
     * Size of one grid cell in pixels, the canvas size divided by the column or row count, set in
     * the post callback of onCreateView.
     */
    private int buttonWidth;
    private int buttonHeight;
    private int marginBetweenTiles;
    private float textSizeInPixel;
    /**
     * The nine letters in row-major order, one string each; cell (row, col) is grid[row * 3 +
     * col].
     */
    private String[] grid;
    /**
     * Cells of the word being dragged, in touch order; current_word holds their letters in the
     * same order, one character per cell, and resetAll empties both together.
     */
    private Vector<Cell_Info> list_of_current_hit_cells = new Vector<>();


    private StringBuilder current_word = new StringBuilder();

    /**
     * Saved record of found words as "WORD(score) " entries; this is what gets persisted, and
     * setTextOnBottomViews parses it back.
     */
    StringBuilder bottomWords;

    private MyView myView;

    GameOverScreen_MiniGame_1 gameScreen_wordRun;

    /**
     * Cell data indexed [row][col], filled by initCellInfo as createTiles builds each tile.
     */
    private Cell_Info[][] cell_info;
    /**
     * Display form of the found words, rendered as HTML into the bottom list and rebuilt from
     * bottomWords on restore.
     */
    StringBuilder show_in_a_bottom_words;
    int totalScore = 0;


    RelativeLayout parentOfGirdInGameScore;

    private String[][] currentPuzzleMatrix;
    /**
     * Accepted words not yet found; a word is removed when scored, so each one can score only
     * once.
     */
    private LinkedList<String> remainngPossibleWords;

    private ScrollView completeWordsView;
    /**
     * True from a state save until the next onResume; while set, movetoGO holds back the game-over
     * transaction, since committing a fragment transaction after state is saved throws.
     */
    private boolean onSaveInstanceStateCalled;

    /**
     * Set on submit or time-up; it blocks clicks, touches, the pause-time snapshot and the timer
     * restart in onResume.
     */
    boolean gameSubmitted;
    Handler timerForRemaining;


    ProgressBar time_to_play_minigame;
    /**
     * Elapsed seconds against the limit; the progress bar shows runningTime directly.
     */
    int runningTime = 0;
    int maxTime = 30;

    /**
     * Ticks once a second: with maxTime 30, seconds 26 through 30 each play the warning sound and
     * re-post, and the tick that reaches 31 ends the game instead. Re-posting goes through
     * timerForRemaining, so once stopTimer nulls it a running tick cannot schedule another.
     */
    Runnable timeRunnable = new Runnable() {
        public void run() {
            runningTime++;
            if (runningTime > (maxTime-5) && runningTime <= maxTime) {
                SoundHandler.playLastSecondsSoundMiniGameSound();
            }
            if (runningTime <= maxTime) {
                if(timerForRemaining != null) {
                    timerForRemaining.postDelayed(timeRunnable, 1000);
                }

            } else {
                gameSubmitted = true;
                showTimeUpView();
                SoundHandler.playTimeUpMiniGameSound();
            }
            // Runs on every tick including the final one, so the bar reflects runningTime even at
            // time-up.
            updateProgressbar();
        }
    };

    public GameScreen_MiniGame() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Must run first: it sets the 3x3 size, the letters, the accepted words and bottomWords,
        // which the restore below and the cell array both depend on.
        initGame();
        rootView = inflater.inflate(R.layout.minigame_game_screen, container, false);
        // A stored snapshot is used only on a fresh creation; when the system supplies a bundle,
        // onViewStateRestored restores from that instead. The flag and snapshot are cleared at
        // once so the same snapshot is not applied twice.
        if (Storages_For_WordRun.getIsMiniGameSaved() && savedInstanceState == null) {
            Bundle restoreBundle = restoreFromPreferences();
            Storages_For_WordRun.setIsMiniGameSaved(false);
            Storages_For_WordRun.setCurrentSavedMiniGame(null);
            if (restoreBundle != null) {
                bottomWords = new StringBuilder(restoreBundle.getString("bottomWords", bottomWords.toString()));
                totalScore = restoreBundle.getInt("totalScore", totalScore);
                runningTime = restoreBundle.getInt("runningTime", runningTime);
                // Besides showing the score and words, this removes the restored words from the
                // accepted list so they cannot be scored again.
                setTextOnBottomViews();
            }
        }


        myView = new MyView(getLifecycleActivity()); // creates the canvas to do operation on cell hit

        final LinearLayout my_canvas_layout = (LinearLayout) rootView.findViewById(R.id.my_canvas_layout);
        parentOfGirdInGame = (RelativeLayout) rootView.findViewById(R.id.parentOfGirdInGame);

        time_to_play_minigame = (ProgressBar) rootView.findViewById(R.id.time_to_play_minigame);

        // Sized here but filled only when createTiles runs inside the post callback below.
        cell_info = new Cell_Info[noOfRows][noOfCols];


        if (my_canvas_layout != null) {
            my_canvas_layout.addView(myView);// adds the canvas to hit the right cells in grid
        }

        initCurrentPuzzleMatrix();

        if (my_canvas_layout != null) {

            // Posted so it runs after the layout pass, when the canvas has a real size; e.g. a 360
            // by 360 canvas gives 120-pixel cells, 72-pixel letters (60% of 120) and a 3-pixel
            // margin (3% of 120, truncated).
            my_canvas_layout.post(new Runnable() {
                @Override
                public void run() {


                    left = my_canvas_layout.getLeft();
                    right = my_canvas_layout.getRight();
                    top = my_canvas_layout.getTop();
                    bottom = my_canvas_layout.getBottom();


                    gridWidth = my_canvas_layout.getWidth(); // width of grid
                    gridHeight = my_canvas_layout.getHeight(); // height of grid
                    buttonWidth = gridWidth / noOfCols;
                    buttonHeight = gridHeight / noOfRows;
                    textSizeInPixel = (buttonWidth * 60) / 100;

                    marginBetweenTiles = getMarginInGrid(noOfRows);

                    // createTiles fills cell_info and getPositions fills the touch bands; until
                    // both have run, touches map to no cell.
                    createTiles(marginBetweenTiles, textSizeInPixel);
                    getPositions();

                }
            });
        }


        setListenersOnView();

        return rootView;
    }


    /**
     * Reads the puzzle for the stored index as a comma-separated record: field 1 holds the nine
     * letters and field 2 the accepted words joined by colons.
     */
    private void initGame() {
        show_in_a_bottom_words = new StringBuilder();
        bottomWords = new StringBuilder();
        int currentGridIndex = Storages_For_WordRun.getCurrentPuzzleIndex();

        CommonUtils.loggingServerEvents(getContext(), getString(R.string.minigame), getString(R.string.prop_1,Storages_For_WordRun.getCurrentStage(),Storages_For_WordRun.getCurrentStageGame()), getString(R.string.game_start), ""+currentGridIndex, getString(R.string.defaultVal));

        String miniGameGrid = DBHelper.getInstance(getContext()).getMiniGamePuzzles(currentGridIndex);
        String[] miniGamePuzzles = miniGameGrid.split(",");
        String miniGameGridStr = miniGamePuzzles[1];
        noOfCols = 3;
        noOfRows = 3;
        cols = new Column[noOfCols];
        rows = new Row[noOfRows];

        // The lookahead split breaks the string between every pair of characters, so a nine-letter
        // string becomes nine one-letter strings.
        grid = miniGameGridStr.split("(?!^)");


        String remainngPossibleWordsStr = miniGamePuzzles[2];

        // Copied into a LinkedList so found words can be removed from it.
        remainngPossibleWords = new LinkedList<String>(Arrays.asList(remainngPossibleWordsStr.split(":")));

    }

    private void setListenersOnView() {
        TextView submitButton= rootView.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        ImageView questionMark= rootView.findViewById(R.id.questionMark);
        questionMark.setOnClickListener(this);
    }


    private RelativeLayout parentOfGirdInGame;

    /**
     * Builds one letter tile per cell and a matching score badge in a separate overlay layout,
     * chaining each to its left and upper neighbour through fixed id tables so RelativeLayout
     * stacks them into a grid. Both layers start hidden; the tiles appear after a short delay with
     * the entry animation, the overlay and word list only when that animation ends.
     */
    private void createTiles(int marginBetweenTiles, float textSizeInPixel) {

        SoundHandler.playGameStartSound();

        parentOfGirdInGameScore = (RelativeLayout) rootView.findViewById(R.id.parentOfGirdInGameScore);
        parentOfGirdInGameScore.setVisibility(View.INVISIBLE);

        completeWordsView = (ScrollView) rootView.findViewById(R.id.completeWordsView);
        completeWordsView.setVisibility(View.INVISIBLE);

        parentOfGirdInGame.setVisibility(View.INVISIBLE);

        TextViewForGameGrid_WordRun textViewTile;
        RelativeLayout.LayoutParams layoutParams;

        TextViewForGameGrid_WordRun scoreTextView;
        RelativeLayout scoreParent;
        RelativeLayout.LayoutParams scoreTextViewLayoutParams;
        RelativeLayout.LayoutParams scoreParentLayoutParams;


        FragmentActivity fragmentActivity = getLifecycleActivity();

        for (int row = 0; row < noOfRows; row++) {

            for (int col = 0; col < noOfCols; col++) {

                // The activity is read once before the loop, so when it is absent this returns
                // before any tile is built.
                if (fragmentActivity == null){
                    return;
                }

                textViewTile = new TextViewForGameGrid_WordRun(fragmentActivity);

                // Each tile is the cell size less four margins, with one margin on every side;
                // e.g. 120-pixel cells with 3-pixel margins give 108-pixel tiles.
                layoutParams = new RelativeLayout.LayoutParams(buttonWidth - (marginBetweenTiles * 4), buttonHeight - (marginBetweenTiles * 4));
                layoutParams.setMargins(marginBetweenTiles, marginBetweenTiles, marginBetweenTiles, marginBetweenTiles);

                if (col > 0) {
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, MyConstants_WordRun.tile_ids_word_run[row][col - 1]);
                }

                if (col == 0) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }

                if (row > 0) {
                    layoutParams.addRule(RelativeLayout.BELOW, MyConstants_WordRun.tile_ids_word_run[row - 1][col]);
                }

                textViewTile.setLayoutParams(layoutParams);
                textViewTile.setGravity(Gravity.CENTER);
                textViewTile.setId(MyConstants_WordRun.tile_ids_word_run[row][col]);
                textViewTile.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPixel);


                textViewTile.setBackgroundResource(R.drawable.textview_game_grid_word_run);
                // Row-major lookup: row 1, column 2 reads grid[5].
                textViewTile.setText(grid[(noOfCols * row) + col]);
                // Registers letter, score and tile id for the cell; the score badge below reads
                // the score back from this entry, so this call must come first.
                initCellInfo(row, col, grid[(noOfCols * row) + col], MyConstants_WordRun.tile_ids_word_run[row][col]);


                // for score
                scoreTextView = new TextViewForGameGrid_WordRun(fragmentActivity);
                scoreParent = new RelativeLayout(getContext());

                scoreParentLayoutParams = new RelativeLayout.LayoutParams(buttonWidth - (marginBetweenTiles * 4), buttonHeight - (marginBetweenTiles * 4));
                scoreParentLayoutParams.setMargins(marginBetweenTiles, marginBetweenTiles, marginBetweenTiles, marginBetweenTiles);

                // The badge text is inset by eight margins and aligned bottom-right, so the number
                // sits in the corner of the tile area.
                scoreTextViewLayoutParams = new RelativeLayout.LayoutParams(buttonWidth - (marginBetweenTiles * 8), buttonHeight - (marginBetweenTiles * 8));
                scoreTextViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                scoreTextView.setLayoutParams(scoreTextViewLayoutParams);


                if (col > 0) {
                    scoreParentLayoutParams.addRule(RelativeLayout.RIGHT_OF, MyConstants_WordRun.tile_ids_word_run_number[row][col - 1]);
                }

                if (col == 0) {
                    scoreParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }

                if (row > 0) {
                    scoreParentLayoutParams.addRule(RelativeLayout.BELOW, MyConstants_WordRun.tile_ids_word_run_number[row - 1][col]);
                }

                scoreParent.setLayoutParams(scoreParentLayoutParams);


                scoreTextView.setLayoutParams(scoreTextViewLayoutParams);
                scoreTextView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                scoreParent.setId(MyConstants_WordRun.tile_ids_word_run_number[row][col]);
                scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPixel / 3f);
                scoreTextView.setTypeface(MyApp.roboto_Medium);
                scoreTextView.setText("" + cell_info[row][col].getAlphabet_score());

                cell_info[row][col].setTextViewId_for_numbers(MyConstants_WordRun.tile_ids_word_run_number[row][col]);

                parentOfGirdInGame.addView(textViewTile);
                scoreParent.addView(scoreTextView);
                parentOfGirdInGameScore.addView(scoreParent);
            }
        }

        // Runs after a 50 ms delay; animationOnTextViews reads each tile's x and y, so the new
        // tiles need to be laid out by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                parentOfGirdInGame.setVisibility(View.VISIBLE);
                animationOnTextViews();

                // The intro popup appears until the stored flag reports it as shown; onResume
                // starts the timer only once that flag is set.
                if (!Storages_For_WordRun.getMiniGameStartPopupVisible()) {
                    showIntroMiniGamepopup();
                }

            }
        }, 50);

    }

    private void initCellInfo(int row, int col, String alphabet, int id) {
        Cell_Info cell_info = new Cell_Info();
        cell_info.setRow(row);
        cell_info.setCol(col);
        cell_info.setAlphabet(alphabet);
        cell_info.setTextViewId(id);
        // e.g. a "K" tile gets 5 from getScore.
        cell_info.setAlphabet_score(getScore(alphabet));
        this.cell_info[row][col] = cell_info;
    }

    @Override
    public void onClick(View view) {

        // After submission or time-up both buttons do nothing.
        if (gameSubmitted) {
            return;
        }
        int i = view.getId();
        if (i == R.id.submit_button) {
            submitGame();
        } else if (i == R.id.questionMark) {
            openWenViewForMinigame();
        }
    }

    /**
     * Adjacent means row and column each differ by at most one, which includes diagonals and
     * excludes the cell itself. E.g. (0,0) to (1,1) gives differences -1 and -1 and passes; (0,0)
     * to (0,2) gives a column difference of -2 and fails.
     */
    private boolean isAdjacent(Cell_Info current_cell_hit, Cell_Info previous_hit_cell) {

        int temp1 = previous_hit_cell.row - current_cell_hit.row;
        int temp2 = previous_hit_cell.col - current_cell_hit.col;
        if (temp1 >= -1 && temp1 <= 1 && temp2 >= -1 && temp2 <= 1 && !(temp2 == 0 && temp1 == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Plays a sound picked by the word length before this letter, modulo 9, then appends the
     * letter and cell and highlights the tile. The first letter swaps the title image for the word
     * text and hides the coins; later letters only update the text.
     */
    private void cell_hit_done(Cell_Info current_cell_hit, boolean isHighLightedTextViews) {

        if (current_word != null) {
            SoundHandler.playMakeAWordSound(current_word.length() % 9);
        }

        current_word.append(current_cell_hit.alphabet);

        if (current_word.length() == 1) {
            showCurrentWord(current_word);
        } else {
            setTextOnCurrentWord(current_word);
        }

        list_of_current_hit_cells.add(current_cell_hit);
        changeCellBgToGreen(current_cell_hit, isHighLightedTextViews);
    }

    /**
     * Marks the tile selected and not wrong; the scale pulse runs only when the caller asks for
     * highlighting.
     */
    private void changeCellBgToGreen(Cell_Info current_cell_hit, boolean isHighLightedTextViews) {
        int textViewId = current_cell_hit.textViewId;
        TextViewForGameGrid_WordRun tv = ((TextViewForGameGrid_WordRun) rootView.findViewById(textViewId));
        if (tv != null) {
            tv.setmSelect(true);
            tv.setmRight_Wrong(false);

            if (isHighLightedTextViews) {
                scaleButtonWhenInProgress(tv);
            }
        }
    }

    /**
     * Shakes every tile of a rejected word in its wrong state. The path is cloned because touch_up
     * calls resetAll right after this, clearing the live list; only the last tile's animator
     * receives the clone, so the tiles are deselected once, after the shake.
     */
    private void changeCellBgToRed() {
        Vector<Cell_Info> list_of_current_hit_cells_clone = (Vector<Cell_Info>) ((Vector<Cell_Info>) list_of_current_hit_cells).clone();
        for (int i = 0; i < list_of_current_hit_cells_clone.size(); i++) {
            int textViewId = list_of_current_hit_cells_clone.elementAt(i).textViewId;
            TextViewForGameGrid_WordRun tv = ((TextViewForGameGrid_WordRun) rootView.findViewById(textViewId));
            if (tv != null) {
                tv.setmSelect(true);
                tv.setmRight_Wrong(true);

                boolean lastIndex = i == list_of_current_hit_cells_clone.size() - 1;
                scaleButtonWhenWrongWord(tv, lastIndex, lastIndex ? list_of_current_hit_cells_clone : null);
            }
        }
    }

    /**
     * Shrinks the tile to 95% and, through a second animator delayed by the same duration, brings
     * it back to full size, so the pulse lasts twice that duration.
     */
    private void scaleButtonWhenInProgress(TextViewForGameGrid_WordRun currentCell) {


        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.95f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.95f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(currentCell, scaleX, scaleY);
        animator.setDuration(Animation_Duration.SCALE_BUTTTON_WHEN_WORD_FORMATION);


        animator.start();

        PropertyValuesHolder scaleXBack = PropertyValuesHolder.ofFloat("scaleX", 1f);
        PropertyValuesHolder scaleYBack = PropertyValuesHolder.ofFloat("scaleY", 1f);
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(currentCell, scaleXBack, scaleYBack);

        animator2.setStartDelay(Animation_Duration.SCALE_BUTTTON_WHEN_WORD_FORMATION);
        animator2.setDuration(Animation_Duration.SCALE_BUTTTON_WHEN_WORD_FORMATION);

        animator2.start();


    }


    /**
     * Rocks the tile between -5 and 5 degrees: one 100 ms run plus three reversed repeats, 400 ms
     * in all. The end listener is attached only for the last tile, so the reset happens once per
     * rejected word.
     */
    private void scaleButtonWhenWrongWord(TextViewForGameGrid_WordRun currentCell, boolean isLastIndex, Vector<Cell_Info> list_of_current_hit_cells_clone) {


        ObjectAnimator rotate = ObjectAnimator.ofFloat(currentCell, "rotation", -5f, 5f);
        rotate.setDuration(100);
        rotate.setRepeatCount(3);
        rotate.setRepeatMode(Animation.REVERSE);
        rotate.start();

        if (isLastIndex) {
            rotate.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    set_textviews_to_default();

                    if (list_of_current_hit_cells_clone != null) {

                        for (int i = 0; i < list_of_current_hit_cells_clone.size(); i++) {

                            Cell_Info cell_info_temp = list_of_current_hit_cells_clone.elementAt(i);

                            int textViewId = cell_info_temp.textViewId;
                            TextViewForGameGrid_WordRun tv = ((TextViewForGameGrid_WordRun) rootView.findViewById(textViewId));
                            if (tv != null) {
                                tv.setmSelect(false);
                                // Rotation is zeroed explicitly because four runs of the rocking
                                // animation leave the tile at -5 degrees.
                                tv.setRotation(0);
                            }
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }


    // removes the cells hit after the given current_cell_hit
    private void backtrack(Cell_Info current_cell_hit) {
        // Walks the path from its end, resetting and removing each cell until it meets the hit
        // cell, which stays. E.g. for path A, B, C, dragging back onto B removes C and its letter,
        // leaving AB. The hit cell has already passed the adjacency check against the last cell,
        // such as the cell just before it.
        int INDEX_OF_LAST_VALID_CELL = 0;
        // 1 -> 2 -> 3 -> 4
        // hit 1,4 the last valid cell is 1
        // and rest cell are not valid cells
        for (int i = list_of_current_hit_cells.size() - 1; i >= INDEX_OF_LAST_VALID_CELL; i--) {
            if (list_of_current_hit_cells.elementAt(i) != current_cell_hit) {
                set_textviews_to_default(list_of_current_hit_cells.elementAt(i));
                list_of_current_hit_cells.remove(i);
            } else {
                return;
            }
        }
    }

    /**
     * Deselects and unrotates every tile in the live path; the path and the word themselves are
     * left for resetAll.
     */
    private void set_textviews_to_default() {

        for (int i = 0; i < list_of_current_hit_cells.size(); i++) {

            Cell_Info cell_info = list_of_current_hit_cells.elementAt(i);

            int textViewId = cell_info.textViewId;
            TextViewForGameGrid_WordRun tv = ((TextViewForGameGrid_WordRun) rootView.findViewById(textViewId));
            if (tv != null) {
                tv.setmSelect(false);
                tv.setRotation(0);
            }
        }
    }

    private void updateCellHit() {
        for (int i = 0; i < list_of_current_hit_cells.size(); i++) {

            Cell_Info cell_info = list_of_current_hit_cells.get(i);
        }
    }

    /**
     * Sums the letter scores along the path; e.g. C, A, T gives 3 + 1 + 1 = 5.
     */
    private int calculateWordScore() {
        int word_score = 0;
        Cell_Info temp_cell_info;
        for (int i = 0; i < list_of_current_hit_cells.size(); i++) {
            temp_cell_info = list_of_current_hit_cells.get(i);
            if (temp_cell_info != null) {
                word_score += temp_cell_info.getAlphabet_score();
            }
        }
        return word_score;
    }


    // resets the view of a backtracked cell to default
    // and drops its letter from the current word
    private void set_textviews_to_default(Cell_Info currentCellInfo) {

        try {
            int textViewId = currentCellInfo.textViewId;
            TextViewForGameGrid_WordRun tv = ((TextViewForGameGrid_WordRun) rootView.findViewById(textViewId));
            if (tv != null) {
                tv.setmSelect(false);
                tv.setmRight_Wrong(false);
            }

            // The removed cell's letter is the last character because backtrack removes cells from
            // the end of the path and each cell adds one letter.
            current_word.deleteCharAt(current_word.length() - 1);
            setTextOnCurrentWord(current_word);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 60 scaled by screen density, doubled first at density 1; e.g. density 1 gives 120
     * and density 3 gives 180.
     */
    public float dpToPx() {
        final float scale = getResources().getDisplayMetrics().density;
        float marginTextView = 60;
        if (scale == 1) {
            marginTextView = marginTextView * 2;
        }

        return marginTextView * (scale);
    }

    private ObjectAnimator sacleGridButtons(final TextViewForGameGrid_WordRun textView, float toPixels) {
        textView.setPivotX(0.5f);
        textView.setPivotY(0.5f);
        PropertyValuesHolder scaleXPV = PropertyValuesHolder.ofFloat("scaleX", toPixels);
        PropertyValuesHolder scaleYPV = PropertyValuesHolder.ofFloat("scaleY", toPixels);
        return ObjectAnimator.ofPropertyValuesHolder(textView, scaleXPV, scaleYPV);
    }

    // make current index puzzle to display
    // set the alphabets as needed in grid (  [[], []])
    private void initCurrentPuzzleMatrix() {
        // Copies grid row by row, so currentPuzzleMatrix[1][0] is grid[3].
        currentPuzzleMatrix = new String[noOfRows][noOfCols];

        int idx = 0;
        for (int i = 0; i < noOfRows; i++) {
            for (int j = 0; j < noOfCols; j++) {
                currentPuzzleMatrix[i][j] = grid[idx++];
            }
        }

    }

    /**
     * Touch layer over the grid: it turns press, drag and release into cell hits and word checks,
     * reading the fragment's touch bands, cell array and shared path state.
     */
    private class MyView extends View {

        public MyView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            // After submission touches are not consumed, so no cells can be added.
            if (gameSubmitted) {
                return false;
            }

            switch (event.getAction()) {

                // on press
                case MotionEvent.ACTION_DOWN:
                    Log.d("MotionEvent ", "ACTION_DOWN");
                    // Press and drag share one handler: the first valid cell starts the path and
                    // each later cell extends or backtracks it.
                    touch_start_move(event.getX(), event.getY(), true);
                    invalidate();
                    break;

                // on drag
                case MotionEvent.ACTION_MOVE:
                    touch_start_move(event.getX(), event.getY(), true);
                    invalidate();
                    break;

                // on up
                case MotionEvent.ACTION_UP:
                    // Release checks the word and then clears it.
                    touch_up();
                    invalidate();
                    break;
            }
            return true;
        }

        /**
         * A hit counts only inside a cell's inset band and next to the last path cell. Staying on
         * the last cell fails the adjacency check, so repeated move events there change nothing; a
         * new cell is appended, and a cell already in the path triggers backtrack.
         */
        private void touch_start_move(float touch_position_X, float touch_position_Y, boolean isHighLightedTextViews) {

            Cell_Info current_cell_hit = detect_current_cell_hit(touch_position_X, touch_position_Y);
            // current_cell_hit == null means you are out of any cells
            if (current_cell_hit != null && is_cell_hit_valid(current_cell_hit)) {
                boolean doesHitMadeInPast = list_of_current_hit_cells.contains(current_cell_hit);
                if (!doesHitMadeInPast) {
                    cell_hit_done(current_cell_hit, isHighLightedTextViews);
                } else {
                    backtrack(current_cell_hit);
                }
            }
        }


        private void touch_up() {
            // Accepts the word only if it is still in the accepted list, compared case-sensitively
            // with the grid letters. E.g. "CAT" scores 5, adds " ⭐Cat(5)  " to the display and
            // "CAT(5) " to the saved record, and leaves the list. A rejected word shakes red
            // instead; both branches then clear the current word.
            if (remainngPossibleWords!= null && remainngPossibleWords.contains(current_word.toString())) {
                int wordScore = calculateWordScore();
                show_in_a_bottom_words.append(" ⭐" + current_word.toString().substring(0, 1) + current_word.toString().substring(1).toLowerCase()).append("(").append("" + wordScore).append(")  ");
                bottomWords.append(current_word).append("(").append("" + wordScore).append(")").append(" ");
                remainngPossibleWords.remove(current_word.toString());
                // Tiles are deselected while the path still exists, since resetAll below clears
                // it.
                set_textviews_to_default();
                updateCellHit();
                totalScore += wordScore;
                setTotalScore();
                setBottomWords();
                // Reads the path too, so it must also run before resetAll.
                scaleIfAnswerIsRight();
                SoundHandler.playRightWordMiniGameSound();
            } else {
                changeCellBgToRed();
            }
            resetAll();
        }

        private void resetAll() {
            hideCurrentWord();
            current_word.setLength(0);
            list_of_current_hit_cells.clear();
        }

        /**
         * Finds the row whose band contains y after trimming an eighth of the cell width from the
         * top and an eighth of the height from the bottom, so touches in the strips between rows
         * match nothing. E.g. with 120-pixel cells row 0 answers for y 15 to 105, and y = 110
         * falls through every row and returns -1.
         */
        private int getRow(float y) {

            int row = 0;
            for (; row < rows.length; row++) {
                Row temp_row = rows[row];
                if (temp_row != null) {
                    int margin = buttonWidth / 8;
                    if (y >= temp_row.top + margin && y <= temp_row.bottom - buttonHeight / 8) {
                        break;
                    }
                }
            }
            if (row >= noOfRows) {
                return -1;
            }
            return row;
        }

        /**
         * Same test on x against the column bands, trimming an eighth of the cell width on the
         * left and an eighth of the height on the right.
         */
        private int getCol(float x) {

            int col = 0;
            for (; col < cols.length; col++) {
                Column temp_column = cols[col];
                if (temp_column != null) {
                    int margin = buttonWidth / 8;
                    if (x >= temp_column.left + margin && x <= temp_column.right - buttonHeight / 8) {
                        break;
                    }
                }
            }


            if (col >= noOfCols) {
                return -1;
            }

            return col;
        }

        // detects the current cell hit on the board
        Cell_Info detect_current_cell_hit(float touch_position_X, float touch_position_Y) {
            // get the row of current hit
            int row = getRow(touch_position_Y);

            // get the col of the current hit
            int col = getCol(touch_position_X);

            // you are out of border
            if (row == -1 || col == -1) {
                return null;
            }

            return cell_info[row][col];
        }

        // checks if the current cell is adjacent to the last hit cell
        boolean is_cell_hit_valid(Cell_Info current_cell) {

            // Any cell is valid as the first of a path.
            boolean isValid = true;

            if (list_of_current_hit_cells.size() > 0) {
                Cell_Info previous_hit_cell = list_of_current_hit_cells.elementAt(list_of_current_hit_cells.size() - 1);
                isValid = isAdjacent(current_cell, previous_hit_cell);
            }

            return isValid;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Clears the stored snapshot because the live fields now hold the state; onPause writes a
        // fresh one.
        Storages_For_WordRun.setCurrentSavedMiniGame(null);
        Storages_For_WordRun.setIsMiniGameSaved(false);

        if (Storage.getPlayerID() > 0) {
            // Passes null as the saved game to the activity's stats update, only for players with
            // a positive id.
            saveGamePlayedToServer(null);
        }

        if (getLifecycleActivity() != null)
            ((MainActivity) getLifecycleActivity()).hideAndLockedAnimationDrawerLayout();

        // Restarts the timer after a pause only once the intro popup has been shown and the game
        // is open; runningTime keeps its value, so the countdown resumes where it stopped.
        if (Storages_For_WordRun.getMiniGameStartPopupVisible() && !gameSubmitted) {
            startTimer();
        }
        // Clearing the flag before movetoGO lets a game-over transaction deferred during a state
        // save be committed now.
        onSaveInstanceStateCalled = false;
        movetoGO();

    }


    @Override
    public void onPause() {
        super.onPause();

        // An open game is snapshotted into storage and flagged as saved; the timer stops in every
        // case and onResume restarts it.
        if (!gameSubmitted) {
            Storages_For_WordRun.setCurrentSavedMiniGame(null);
            onSaveInstanceState();
            Storages_For_WordRun.setIsMiniGameSaved(true);
        }
        stopTimer();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the same three values as the storage snapshot and marks that state has been saved,
        // which makes movetoGO wait.
        super.onSaveInstanceState(outState);
        outState.putString("bottomWords", bottomWords.toString());
        outState.putInt("totalScore", totalScore);
        outState.putInt("runningTime", runningTime);
        onSaveInstanceStateCalled = true;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores from the system bundle when the fragment is recreated; the storage snapshot in
        // onCreateView is used only when no bundle exists.
        if (savedInstanceState != null) {
            bottomWords = new StringBuilder(savedInstanceState.getString("bottomWords", bottomWords.toString()));
            totalScore = savedInstanceState.getInt("totalScore", totalScore);
            runningTime = savedInstanceState.getInt("runningTime", runningTime);
            setTextOnBottomViews();
        }
    }


    /**
     * Builds the storage snapshot with the same keys both restore paths read.
     */
    private void onSaveInstanceState() {
        Bundle outState = new Bundle();
        outState.putString("bottomWords", bottomWords.toString());
        outState.putInt("totalScore", totalScore);
        outState.putInt("runningTime", runningTime);

        saveToPreferences(outState);
    }

    /**
     * Flattens the bundle into a Parcel, takes its raw bytes and stores them as Base64 text;
     * restoreFromPreferences reverses the steps. The Parcel is recycled in every case, and on a
     * failure nothing is stored locally while the JSON copy below is still sent.
     */
    private void saveToPreferences(Bundle outState) {
        String encodedBundle = null;
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            outState.writeToParcel(parcel, 0);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayOutputStream.write(parcel.marshall());
            encodedBundle = Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
        } catch (Exception exception) {
            Log.e(getClass().getSimpleName(), exception.toString(), exception);
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
        if (encodedBundle != null) {
            Storages_For_WordRun.setCurrentSavedMiniGame(encodedBundle);
        }
        if (Storage.getPlayerID() > 0) {
            saveGamePlayedToServer(BundleToJSON.toString(outState));
        }
    }

    private void saveGamePlayedToServer(String sevedGameInJSON) {
        ((MainActivity) getLifecycleActivity()).updateMiniGameStats(sevedGameInJSON, false);
    }

    /**
     * Returns null when nothing is stored. The Parcel is rewound with setDataPosition(0) after
     * unmarshall so readBundle reads from the start.
     */
    private Bundle restoreFromPreferences() {
        String encodedBundle = Storages_For_WordRun.getCurrentSavedMiniGame();
        Bundle outState = null;

        if (encodedBundle != null) {
            Parcel parcel = Parcel.obtain();
            try {
                final byte[] data = Base64.decode(encodedBundle, 0);
                parcel.unmarshall(data, 0, data.length);
                parcel.setDataPosition(0);
                outState = parcel.readBundle();
            } finally {
                parcel.recycle();
            }
        }

        return outState;
    }


    private void updatePlayerStats() {
        if (Storage.getPlayerID() > 0 || Storage.getGuestID() > 0)
            new GameServerInteraction(getLifecycleActivity()).updateWordRunPlayerInfo(new Callback() {
                @Override
                public void responseRecieved(String response) throws Exception {
                    ResponseObject getStatsResponseObject = new Gson().fromJson(response, ResponseObject.class);
                    if (getStatsResponseObject != null) {
                        int errCode = getStatsResponseObject.getErrorCode();
                        if (errCode == 0) {
                            Storages_For_WordRun.set_isWordRunUserIdUpdated(true);
                        }
                    }
                }
            });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shown on the first letter: the typed word replaces the title image and the coins bar is
     * hidden; hideCurrentWord undoes both.
     */
    private void showCurrentWord(StringBuilder str_init) {
        ((ImageView) rootView.findViewById(R.id.word_master_title_img_game_screen)).setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.currentWordInProgress)).setText(str_init);

        if (getLifecycleActivity() != null)
            ((MainActivity) getLifecycleActivity()).hideCoinsLayout();
    }

    private void setTextOnCurrentWord(StringBuilder str_init) {

        ((TextView) rootView.findViewById(R.id.currentWordInProgress)).setText(str_init);
    }

    private void hideCurrentWord() {
        ((ImageView) rootView.findViewById(R.id.word_master_title_img_game_screen)).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.currentWordInProgress)).setText("");

        if (getLifecycleActivity() != null)
            ((MainActivity) getLifecycleActivity()).showCoinsLayout();
    }


    private void setTotalScore() {
        ((TextView) rootView.findViewById(R.id.currentScoreTotalScore)).setText("" + totalScore);
    }

    /**
     * The display list goes through the HTML renderer rather than plain setText.
     */
    private void setBottomWords() {
        setTextInHtmlFonts((TextView) rootView.findViewById(R.id.bottom_words), show_in_a_bottom_words.toString());
    }

    private void setTextInHtmlFonts(TextView textView, String text) {
        if (textView != null) {

            // The mode-flag form of Html.fromHtml exists from API 24; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textView.setText(Html.fromHtml(text));
            }
        }
    }

    /**
     * Letter values, ignoring case: D and G 2; B, C, M, P 3; F, H, W, Y, V 4; K 5; J and X 8; Q
     * and Z 10; any other string 1.
     */
    private int getScore(String letter) {
        int score = 0;
        if (letter.equalsIgnoreCase("D") || letter.equalsIgnoreCase("G")) {
            score = 2;
        } else if (letter.equalsIgnoreCase("B") || letter.equalsIgnoreCase("C") || letter.equalsIgnoreCase("M") || letter.equalsIgnoreCase("P")) {
            score = 3;
        } else if (letter.equalsIgnoreCase("F") || letter.equalsIgnoreCase("H") || letter.equalsIgnoreCase("W") || letter.equalsIgnoreCase("Y") || letter.equalsIgnoreCase("V")) {
            score = 4;
        } else if (letter.equalsIgnoreCase("K")) {
            score = 5;
        } else if (letter.equalsIgnoreCase("J") || letter.equalsIgnoreCase("X")) {
            score = 8;
        } else if (letter.equalsIgnoreCase("Q") || letter.equalsIgnoreCase("Z")) {
            score = 10;
        } else {
            score = 1;
        }
        return score;
    }

    /**
     * Ends the game: stops the timer, advances stored counters, awards gold and, after the tiles
     * collapse for 500 ms, opens the game-over screen. gameSubmitted is set early so touches and
     * buttons stop at once.
     */
    private void submitGame() {

        stopTimer();

        gameSubmitted = true;

        // Cycles the shown-letter count 1, 2, 3, 4 and back to 1; any stored value of 4 or more
        // resets to 1.
        if (Storages_For_WordRun.getNoOfLettersShownOnGrid() >= 4) {
            Storages_For_WordRun.setNoOfLettersShownOnGrid(1);
        } else {
            int noOfLettersShownOnGrid = Storages_For_WordRun.getNoOfLettersShownOnGrid();
            ++noOfLettersShownOnGrid;
            Storages_For_WordRun.setNoOfLettersShownOnGrid(noOfLettersShownOnGrid);
        }

        int currentGridIndex = Storages_For_WordRun.getCurrentPuzzleIndex();
        // The puzzle index wraps to 1 after the stored maximum, so the next game loads the
        // following puzzle.
        if (currentGridIndex >= Storages_For_WordRun.get_maxIndexPuzzle()) {
            Storages_For_WordRun.setCurrentPuzzleIndex(1);
        } else {
            ++currentGridIndex;
            Storages_For_WordRun.setCurrentPuzzleIndex(currentGridIndex);
        }

        Storages_For_WordRun.setCurrentlyDisplyedGrid(null);

        if (getLifecycleActivity() != null)
            ((MainActivity) getLifecycleActivity()).updateMiniGameStats(null,true);



        final int golds = getNoOFGolds();

        final int totlaCoinsEarned = Storages_For_WordRun.getTotalGoldsInWordRun() + golds;
        Storages_For_WordRun.setTotalGoldsInWordRun(totlaCoinsEarned);
        // The stored gold total rises even offline; the activity is told of the award only with a
        // network connection.
        if (getLifecycleActivity() != null && CommonUtils.isNetworkAvailable(getLifecycleActivity())) {
            String amtDetails = "words_" + totalScore;
            ((MainActivity) getLifecycleActivity()).updateGolds(amtDetails, "mini_game", "mg", golds);
        }


        // Index 1 picks the centre tile (1,1) as the collapse target.
        transalteButtonsToCenter(1);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped when the fragment has lost its activity during the delay.
                if (getLifecycleActivity()!= null){
                    moveToGameOverScreen(golds);

                }
            }
        }, 500);

    }

    /**
     * Pulses each tile of an accepted word to 110% and back around its centre, 250 ms each way.
     */
    private void scaleIfAnswerIsRight() {
        Vector<Cell_Info> list_of_current_hit_cells_clone = (Vector<Cell_Info>) ((Vector<Cell_Info>) list_of_current_hit_cells).clone();
        for (int i = 0; i < list_of_current_hit_cells_clone.size(); i++) {
            int textViewId = list_of_current_hit_cells_clone.elementAt(i).textViewId;
            TextViewForGameGrid_WordRun tv = ((TextViewForGameGrid_WordRun) rootView.findViewById(textViewId));
            if (tv != null) {
                Animation scaleAnimation1 = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation1.setDuration(250);
                scaleAnimation1.setRepeatCount(1);
                scaleAnimation1.setRepeatMode(Animation.REVERSE);

                tv.startAnimation(scaleAnimation1);

            }
        }
    }

    /**
     * Parses the saved "WORD(score) " record back into display entries and removes each word from
     * the accepted list. E.g. "CAT(5) DOG(5) " splits into "CAT(5)" and "DOG(5)", whose text
     * before "(" is looked up. A word missing from the accepted list clears the record, the
     * display and the score. Score and list views are refreshed in every case.
     */
    private void setTextOnBottomViews() {
        if (bottomWords != null && bottomWords.length() > 0) {
            String [] bottowWordsArray = bottomWords.toString().split(" ");
            for (int i = 0; i < bottowWordsArray.length; i++) {
                show_in_a_bottom_words.append(" ⭐").append(bottowWordsArray[i]);

                if(bottowWordsArray[i].length() >= 2){
                    String[] splited = bottowWordsArray[i].split("\\(");
                    if (splited.length >= 1) {
                        String bottomWordTemp = splited[0];
                        if (remainngPossibleWords.contains(bottomWordTemp)) {
                            remainngPossibleWords.remove(bottomWordTemp);
                        } else {
                            bottomWords.setLength(0);
                            show_in_a_bottom_words.setLength(0);
                            totalScore = 0;
                        }
                    }
                }
            }
        }
        setTotalScore();
        setBottomWords();
    }

    /**
     * Stored ranges r1 to rN, when present, are checked in order first: "a_b" matches a ≤ score <
     * b, a single "a" matches score ≥ a, and the first match returns its stored gold value. E.g.
     * with r1 "0_70" and a score of 40, r1's value is returned. A non-numeric part makes
     * Integer.parseInt throw.
     */
    private int getNoOFGolds() {
        if (Storages_For_WordRun.getRangeLimit() > 0) {
            for (int i = 1; i <= Storages_For_WordRun.getRangeLimit(); i++) {
                String rangeValues = Storages_For_WordRun.getRangeValues("r"+i);
                if (rangeValues != null) {
                    int mgGoldsValues = Storages_For_WordRun.getMgGoldsValues(rangeValues);
                    String[] splitArray = rangeValues.split("_");
                    if (splitArray != null) {
                        if (splitArray.length == 2) {
                            if (totalScore >= Integer.parseInt(splitArray[0]) && totalScore < Integer.parseInt(splitArray[1])) {
                                return mgGoldsValues;
                            }
                        } else if (splitArray.length == 1) {
                            if (totalScore >= Integer.parseInt(splitArray[0])) {
                                return mgGoldsValues;
                            }
                        }
                    }
                }
            }
        }

        // Fallback table when no stored range matches; e.g. a score of 130 falls in 120 to 149 and
        // gives 100, and a negative score reaches the final return of 0.
        if (totalScore >= 0 && totalScore < 70) {
            return 15;
        } else if (totalScore >= 70 && totalScore < 120) {
            return 40;
        } else if (totalScore >= 120 && totalScore < 150) {
            return 100;
        } else if (totalScore >= 150 && totalScore < 180) {
            return 250;
        } else if (totalScore >= 180 && totalScore < 200) {
            return 600;
        } else if (totalScore >= 200) {
            return 1500;
        }

        return 0;
    }

    private void moveToGameOverScreen(int golds) {
        CommonUtils.loggingServerEvents(getContext(), getString(R.string.minigame), getString(R.string.prop_1,Storages_For_WordRun.getCurrentStage(),Storages_For_WordRun.getCurrentStageGame()), getString(R.string.game_over), ""+totalScore, getString(R.string.defaultVal));

        // Kept in gameScreen_wordRun so that, if state is already saved, movetoGO in onResume can
        // commit it later.
        gameScreen_wordRun = new GameOverScreen_MiniGame_1();
        gameScreen_wordRun.setNoOfGolds(golds);
        gameScreen_wordRun.setTotalScore(totalScore);
        movetoGO();

    }

    /**
     * Commits the pending game-over screen in place of this fragment with a back-stack entry, then
     * drops the reference so it is committed once; does nothing while state is saved or nothing is
     * pending.
     */
    private void movetoGO() {
        if (onSaveInstanceStateCalled) {
            return;
        }

        if (gameScreen_wordRun != null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.addToBackStack(MyConstants_WordRun.WORDRUN_MINI_GAME_GAME_OVER_SCREEN_TAG);
            ft.replace(R.id.total_screen_area_word_run, gameScreen_wordRun, MyConstants_WordRun.WORDRUN_MINI_GAME_GAME_OVER_SCREEN_TAG).commit();
            gameScreen_wordRun = null;
        }
    }


    private void openWenViewForMinigame() {
        ((MainActivity) getLifecycleActivity()).openWenViewForMinigame();
    }


    private void moveToHomeScreen() {
        WordAlchemyHomeScreen homeScreen = new WordAlchemyHomeScreen();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.addToBackStack(null);
        ft.replace(R.id.total_screen_area_word_run, homeScreen, MyConstants.HOMESCREEN_TAG).commit();
    }

    /**
     * Hides the score badges and slides every tile onto the pivot tile while fading it out over
     * 500 ms; the pivot only fades. The pivot index serves as both row and column, and both loops
     * use cell_info.length, which fits the square grid.
     */
    private void transalteButtonsToCenter(int pivotIndexRow) {
        parentOfGirdInGameScore.setVisibility(View.INVISIBLE);

        int xToCenter;
        int yToCenter;

        TextView middleSelectedTextView = ((TextView) rootView.findViewById(cell_info[pivotIndexRow][pivotIndexRow].textViewId));
        xToCenter = (int) middleSelectedTextView.getX();
        yToCenter = (int) middleSelectedTextView.getY();


        TextView textView;
        for (int row = 0; row < cell_info.length; row++) {


            for (int col = 0; col < cell_info.length; col++) {

                textView = ((TextView) rootView.findViewById(cell_info[row][col].textViewId));


                if (row == pivotIndexRow && col == pivotIndexRow) {
                    alphaAnimationOnGrid(textView).start();
                    continue;
                }

                ObjectAnimator translationXAnimation = ObjectAnimator.ofFloat(textView, "x", xToCenter);
                ObjectAnimator translationYAnimation = ObjectAnimator.ofFloat(textView, "y", yToCenter);
                ObjectAnimator fadeOutAnimation = alphaAnimationOnGrid(textView);

                AnimatorSet animatorSet = new AnimatorSet();

                animatorSet.playTogether(translationXAnimation, translationYAnimation, fadeOutAnimation);

                animatorSet.setDuration(500);
                animatorSet.start();

            }
        }
    }


    /**
     * Entry animation: records each tile's laid-out position, jumps every tile but the centre onto
     * the centre at zero alpha, then animates all of them back to their recorded places at full
     * alpha over 500 ms. When the last tile's set ends or is cancelled, the score badges and
     * found-word list become visible.
     */
    private void animationOnTextViews() {

        int pivotIndexRow = 1;
        int pivotIndexCol = 1;

        float[][] oldPositionX = new float[noOfRows][noOfCols];
        float[][] oldPositionY = new float[noOfRows][noOfCols];


        int xToCenter;
        int yToCenter;

        TextView textView = ((TextView) rootView.findViewById(cell_info[pivotIndexRow][pivotIndexCol].textViewId));
        xToCenter = (int) textView.getX();
        yToCenter = (int) textView.getY();


        TextView textViewToAnimate;
        for (int row = 0; row < cell_info.length; row++) {


            for (int col = 0; col < cell_info.length; col++) {

                textViewToAnimate = ((TextView) rootView.findViewById(cell_info[row][col].textViewId));

                oldPositionX[row][col] = textViewToAnimate.getX();
                oldPositionY[row][col] = textViewToAnimate.getY();


                if (row == pivotIndexRow && col == pivotIndexCol) {
                    alphaAnimationOnGrid(textViewToAnimate).start();
                    continue;
                }

                ObjectAnimator translationXAnimation = ObjectAnimator.ofFloat(textViewToAnimate, "x", xToCenter);
                ObjectAnimator translationYAnimation = ObjectAnimator.ofFloat(textViewToAnimate, "y", yToCenter);
                ObjectAnimator fadeOutAnimation = alphaAnimationOnGrid(textViewToAnimate);

                AnimatorSet animatorSet = new AnimatorSet();

                animatorSet.playTogether(translationXAnimation, translationYAnimation, fadeOutAnimation);

                // Zero duration turns this into an instant jump, so the visible animation below
                // starts from the centre.
                animatorSet.setDuration(0);
                animatorSet.start();
            }
        }


        for (int row = 0; row < cell_info.length; row++) {

            for (int col = 0; col < cell_info.length; col++) {

                textViewToAnimate = ((TextView) rootView.findViewById(cell_info[row][col].textViewId));

                ObjectAnimator translationXAnimation = ObjectAnimator.ofFloat(textViewToAnimate, "x", oldPositionX[row][col]);
                ObjectAnimator translationYAnimation = ObjectAnimator.ofFloat(textViewToAnimate, "y", oldPositionY[row][col]);
                ObjectAnimator fadeOutAnimation = ObjectAnimator.ofFloat(textViewToAnimate, "alpha", 1);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(translationXAnimation, translationYAnimation, fadeOutAnimation);
                animatorSet.setDuration(500);
                animatorSet.start();
                if (row == cell_info.length - 1 && col == cell_info.length - 1) {
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            parentOfGirdInGameScore.setVisibility(View.VISIBLE);
                            completeWordsView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                            parentOfGirdInGameScore.setVisibility(View.VISIBLE);
                            completeWordsView.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Grids of 2 to 5 rows use 3% of the cell width, others 2%, truncated; 120-pixel cells give 3.
     */
    private int getMarginInGrid(int noOfRows_1) {
        int margin;
        switch (noOfRows_1) {
            case 2:
            case 3:
            case 4:
            case 5:
                margin = (buttonWidth * 3) / 100;
                break;
            default:
                margin = (buttonWidth * 2) / 100;
                break;
        }

        return margin;
    }

    // rebuilds grid cells from "row,col,alphabet" entries
    private Cell_Info[][] parseCellInfo(ArrayList<String> savedCells) {
        for (String savedCell : savedCells) {
            String[] parts = savedCell.split(",");
            int row = Integer.parseInt(parts[0]);
            int col = Integer.parseInt(parts[1]);
            String alphabet = parts[2];
            Cell_Info cellInfo = new Cell_Info();
            cellInfo.row = row;
            cellInfo.col = col;
            cellInfo.alphabet = alphabet;
            cell_info[row][col] = cellInfo;
        }
        return cell_info;
    }

    private void gridAnimationWithInterpolter(TextViewForGameGrid_WordRun imgView, float pivotX, float pivotY, float fromX, float toX, float fromY, float toY, int delay, int cell_hit_count) {

        ScaleAnimation scaleAnim = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);

        scaleAnim.setDuration((delay * cell_hit_count) + 450);
        scaleAnim.setInterpolator(new OvershootInterpolator(1.3f));

        if (imgView != null) {
            imgView.startAnimation(scaleAnim);
        }

        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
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


    private int getDelay(int pivotIndexRow) {
        int delay;

        switch (pivotIndexRow) {
            case 2:
            case 3:
                delay = 60;
                break;
            case 4:
                delay = 25;
                break;
            case 5:
                delay = 15;
                break;
            case 6:
                delay = 10;
                break;
            default:
                delay = 5;
        }

        return delay;
    }

    /**
     * Lays out contiguous bands from 0 in the touch view's coordinates: row i spans i times
     * buttonHeight to (i + 1) times buttonHeight, and column i likewise with buttonWidth. E.g.
     * 120-pixel cells give rows 0 to 120, 120 to 240 and 240 to 360.
     */
    private void getPositions() {
        int topL;
        int bottomL;


        for (int i = 0; i < rows.length; i++) {

            if (i == 0) {
                topL = 0;
                bottomL = buttonHeight;
            } else {
                topL = rows[i - 1].bottom;
                bottomL = rows[i - 1].bottom + buttonHeight;
            }
            rows[i] = new Row();
            rows[i].bottom = bottomL;
            rows[i].top = topL;
        }

        int leftC;
        int rightC;
        for (int i = 0; i < cols.length; i++) {

            if (i == 0) {
                leftC = 0;
                rightC = buttonWidth;
            } else {
                leftC = cols[i - 1].right;
                rightC = cols[i - 1].right + buttonWidth;
            }
            cols[i] = new Column();
            cols[i].left = leftC;
            cols[i].right = rightC;
        }
    }


    private ObjectAnimator alphaAnimationOnGrid(TextView currentCell) {
        return ObjectAnimator.ofFloat(currentCell, "alpha", 0F);
    }


    private void updateProgressbar() {
        if (time_to_play_minigame != null) {
            // Progress is elapsed seconds, so the bar fills as time runs out.
            int progress = runningTime;
            time_to_play_minigame.setProgress(progress);
        }
    }


    /**
     * Shows the time-up banner with the final score before it slides in.
     */
    private void showTimeUpView() {
        final RelativeLayout relativeLayoutTimeUp = (RelativeLayout) rootView.findViewById(R.id.time_up_view);
        relativeLayoutTimeUp.setVisibility(View.VISIBLE);
        TextView current_score_on_time_up = (TextView) rootView.findViewById(R.id.current_score_on_time_up);
        current_score_on_time_up.setText("" + totalScore);
        moveDownTimeUpView(relativeLayoutTimeUp);
    }


    /**
     * Places the banner one banner height above its target, slides it down to the top-bar height
     * in 400 ms, holds it 1.6 s, then submits the game and slides it back above the top bar. A
     * cancelled slide-in submits at once.
     */
    private void moveDownTimeUpView(final RelativeLayout relativeLayoutTimeUp) {
        final int h = relativeLayoutTimeUp.getHeight();
        ObjectAnimator translationYToMoveUp = ObjectAnimator.ofFloat(relativeLayoutTimeUp, "y", -h);
        translationYToMoveUp.setDuration(0);
        translationYToMoveUp.start();

        ObjectAnimator translationYToMoveDown = ObjectAnimator.ofFloat(relativeLayoutTimeUp, "y", (int) getResources().getDimension(R.dimen.top_bar_size_title_parent_h));
        translationYToMoveDown.setDuration(400);
        translationYToMoveDown.start();

        translationYToMoveDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {


                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {

                        if (getLifecycleActivity() != null) {
                            submitGame();

                            ObjectAnimator translationYToMoveDown = ObjectAnimator.ofFloat(relativeLayoutTimeUp, "y", -(h + (int) getResources().getDimension(R.dimen.top_bar_size_title_parent_h)));
                            translationYToMoveDown.setDuration(400);
                            translationYToMoveDown.start();
                        }
                    }
                };
                handler.postDelayed(r, 1600);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

                submitGame();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Schedules the first tick one second out on a new handler.
     */
    public void startTimer() {
        if (timerForRemaining != null) {
            timerForRemaining = null;
        }
        timerForRemaining = new Handler();
        timerForRemaining.postDelayed(timeRunnable, 1000);
    }


    /**
     * Removes any pending tick and drops the handler, which also stops a tick already running from
     * re-posting.
     */
    private void stopTimer() {
        if (timerForRemaining != null) {
            timerForRemaining.removeCallbacks(timeRunnable);
            timerForRemaining = null;
        }
    }

    public void showIntroMiniGamepopup() {
        MiniGameGameStartPopup miniGameGameStartPopup = new MiniGameGameStartPopup();
        // Shown non-cancelable; an exception while showing it is printed and the game screen
        // carries on.
        miniGameGameStartPopup.setCancelable(false);
        try {
            miniGameGameStartPopup.show(getFragmentManager(), "miniGameGameStartPopup");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressedFromFragment() {

    }
}
