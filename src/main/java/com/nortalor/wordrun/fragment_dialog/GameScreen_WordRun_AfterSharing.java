/*
 * Runs one word-run puzzle as a fragment. It builds a square grid of letter tiles and a bottom
 * panel with one empty slot for each letter of each answer word. A transparent view over the grid
 * turns drags into a path of adjacent cells, and the letters on that path form the current word.
 * When the finger lifts, a word that is still an answer removes its tiles, lets the tiles above
 * drop into the gaps, flies the removed tiles into that word's slots and fills the slots; once no
 * answers remain, it shows the answer popup and pops the back stack. The grid model lives in two
 * places, cell_info and currentPuzzleMatrix, and sizes that depend on layout are measured in
 * post() callbacks.
 */
package com.nortalor.wordrun.fragment_dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.RobotoMediumTextView;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.wordrun.constants.Animation_Duration;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.custom_views.TextViewForGameGrid_WordRun;
import com.nortalor.wordrun.helper.DfsSearchForWordRun;
import com.nortalor.wordrun.helper.GetNoOfRowsAndWordsInaRow;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.BottomViewRow;
import com.nortalor.wordrun.structure.BottomWordsWithTextView;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.Row;
import com.nortalor.wordrun.structure.StageInfo;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

public class GameScreen_WordRun_AfterSharing extends FragamentWithBackPress implements View.OnClickListener {

    // ----------------------VARIABLES---------------------
    private MyView myView;
    /**
     * Horizontal touch bands, one per column, filled by getPositions once the layout is measured.
     */
    private Column[] cols;
    /**
     * Vertical touch bands, one per row, filled by getPositions in the same post() callback.
     */
    private Row[] rows;
    /**
     * Width of one grid cell: the canvas width divided by the column count, measured after layout.
     */
    private int buttonWidth;
    private int buttonHeight;
    /**
     * Cells in the drag in progress, in the order they were touched; it always matches
     * current_word letter for letter.
     */
    private Vector<Cell_Info> list_of_current_hit_cells;
    /**
     * Cells that checkForCellNull moved down after a correct word; translateAnim reads their
     * moveBy and animates them.
     */
    private Vector<Cell_Info> list_of_moved_cells;
    private int noOfCols;
    private int noOfRows;
    /**
     * Grid model as [row][col]; a null entry is a cell whose tile was removed by a found word.
     */
    private Cell_Info[][] cell_info;
    int game_no =0,stage_no=0;
    private String[] grid;
    private LinkedList<Puzzles> allPuzzles;
    /**
     * Every answer of the puzzle; it stays unchanged and is used for reset, the bottom panel and
     * the answer popup.
     */
    private LinkedList<String> possibleWords;
    String[] rowsForWords;
    /**
     * Words that earn the "valid but wrong" feedback; touch_up searches it with
     * Arrays.binarySearch, so it must be sorted in natural String order.
     */
    private String[] getPossibleWordsButNotExact;
    private int left;
    private int right;
    private int top;
    private int bottom;
    private int gridHeight;
    private int gridWidth;
    private StringBuilder current_word;
    private RelativeLayout parentOfGirdInGame;
    private StageInfo stageInfo;
    /**
     * Bottom slots of each answer, keyed by the word itself; it also holds each slot's position on
     * screen.
     */
    private HashMap<String, BottomWordsWithTextView> bottomWordsWithTextView;
    private LinearLayout completeWordsView;
    /**
     * Answers not yet found; touch_up removes each word it accepts, and an empty list means the
     * puzzle is solved.
     */
    private LinkedList<String> remainngPossibleWords;
    private float textSizeInPixel;
    /**
     * Letters of the grid as [row][col], with "*" for removed cells; the depth-first word search
     * runs on it.
     */
    private String[][] currentPuzzleMatrix;
    private int marginBetweenTiles;
    /**
     * Answers in the order the bottom panel shows them, filled by index in createBottomView.
     */
    private String[] wordsForHint;
    private int currentWordForHint = -1;
    private boolean allHintDone =false;
    private View rootView;
    /**
     * Set false when a word is accepted; the first fly-in animation to finish sets it true, so the
     * bottom panel and stars run only once per word.
     */
    private boolean  showBottomWords;
    private boolean gameOverAnimationStart = false;
    /**
     * True from an accepted word until its first tile lands; every touch is refused while it is
     * set.
     */
    private boolean isAnimationStart =false;
    int countForTutorialFinger;
    private ArrayList<String> wordWithIndexFromOnSaveInstance;
    private boolean isSaveInstance;
    /**
     * validButWrongWord counts repeats of the valid-but-wrong feedback; wrongOrderPopup counts how
     * often no answer could still be traced.
     */
    int validButWrongWord =0,wrongOrderPopup=0;
    /**
     * Set when the delayed closing pop throws; onStart then tries the pop again.
     */
    boolean exceptionOccurOnpopupBackStack;


    // ----------------------CONSTRUCTOR---------------------
    public GameScreen_WordRun_AfterSharing() {
        // The collections are made here, not in onCreateView, so they survive when onCreateView
        // returns a cached rootView.
        super();
        current_word = new StringBuilder();
        bottomWordsWithTextView = new HashMap<>();
        list_of_current_hit_cells = new Vector<>();
        list_of_moved_cells = new Vector<>();
    }

    /**
     * Must run before onCreateView, because initGame reads stage_no and game_no to choose the
     * stage and the puzzle.
     */
    public void setStageAndGameNo(int stageNo, int gameNo){
        this.stage_no = stageNo;
        this.game_no = gameNo;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A second call returns the view already built, so the grid and the progress stay as they
        // were.
        if(rootView != null){
            return rootView;
        }

        // Only the two numbers come back from saved state; the tiles and the found words are
        // rebuilt from the puzzle data.
        if(savedInstanceState != null){
            game_no = savedInstanceState.getInt("game_no");
            stage_no = savedInstanceState.getInt("stage_no");
        }

        // initGame sets noOfRows and noOfCols, so it has to run before cell_info is allocated.
        initGame();
        rootView = inflater.inflate(R.layout.game_screen_wordrun_from_deeplinking,container,false);
        myView = new MyView(getLifecycleActivity());
        final LinearLayout my_canvas_layout = rootView.findViewById(R.id.my_canvas_layout);
        parentOfGirdInGame = rootView.findViewById(R.id.parentOfGirdInGame);
        cell_info = new Cell_Info[noOfRows][noOfCols];
        if (my_canvas_layout != null) {
            my_canvas_layout.addView(myView);
        }

        // Runs before the post() below, so currentPuzzleMatrix exists before any touch can be
        // handled.
        initCurrentPuzzleMatrix();

        if (my_canvas_layout != null) {
            // Sizes are zero until layout has happened, so all measurements and tile creation wait
            // for this posted runnable.
            my_canvas_layout.post(new Runnable() {
                @Override
                public void run() {

                    left = my_canvas_layout.getLeft();
                    right = my_canvas_layout.getRight();
                    top = my_canvas_layout.getTop();
                    bottom = my_canvas_layout.getBottom();
                    gridWidth = my_canvas_layout.getWidth();
                   gridHeight = my_canvas_layout.getHeight();
                    buttonWidth = gridWidth / noOfCols;
                    buttonHeight = gridHeight / noOfRows;
                    // Letter size is 60% of the cell width, e.g. a 120 px cell gives 72 px text.
                    textSizeInPixel = (buttonWidth * 60) / 100;
                    // getMarginInGrid reads buttonWidth, so it must come after buttonWidth is set.
                    marginBetweenTiles = getMarginInGrid(noOfRows);
                    createTiles(marginBetweenTiles, textSizeInPixel);
                    // The touch bands need buttonWidth and buttonHeight as well, so they are also
                    // computed here.
                    getPositions();


                }
            });
        }

        // Builds the bottom slots; that view measures itself in its own post(), independent of the
        // grid's.
        createBottomView();
        setListenersOnView();
        return rootView;
    }

    private void initGame() {
        // Reads the stage by stage_no, then the puzzle by game_no inside it; both must be in
        // range.
        stageInfo = (StageInfo) AllStageInfo.getInstance().getAllStageInfos().get(stage_no);
        noOfCols = noOfRows = stageInfo.gridSizeOfStage;
        cols = new Column[noOfCols];
        rows = new Row[noOfRows];
        allPuzzles = getPuuzles();
        Puzzles puzzle = allPuzzles.get(game_no);
        grid = puzzle.grid;
        possibleWords = puzzle.words;

        rowsForWords = puzzle.rowsForWords;
        getPossibleWordsButNotExact = puzzle.validPossibleWords;

        // The answer list is copied from the puzzle only when it is missing or empty, so finding a
        // word never changes puzzle.words.
        if(remainngPossibleWords == null || remainngPossibleWords.size() <= 0){
            remainngPossibleWords = (LinkedList<String>)puzzle.words.clone();
        }
        // One entry for each answer; createBottomView fills it in the order of the panel.
        wordsForHint = new String[possibleWords.size()];

    }

    private void setListenersOnView() {
        ImageView resetButton = rootView.findViewById(R.id.resetGame);
        resetButton.setOnClickListener(this);
    }

    /**
     * Tiles are placed with RelativeLayout rules that point at the ids of the left and upper
     * neighbours, so every position needs a view with its id, even a hidden one.
     */
    private void createTiles(int marginBetweenTiles, float textSizeInPixel) {
        // The grid stays hidden until the 300 ms delayed runnable below shows it and starts the
        // entrance animation.
        parentOfGirdInGame.setVisibility(View.INVISIBLE);

        for (int i = 0; i < noOfRows; i++) {
            for (int j = 0; j < noOfCols; j++) {
                TextViewForGameGrid_WordRun textView_for_grid = new TextViewForGameGrid_WordRun(getLifecycleActivity());
                // Each tile is 4 margins smaller than a cell and has one margin on each side.
                // Example: a 100 px cell and a margin of 3 give an 88 px tile that takes 94 px of
                // space, i.e. buttonWidth - 2*margin per step.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonWidth - (4 * marginBetweenTiles), buttonHeight - (4 * marginBetweenTiles));
                layoutParams.setMargins(marginBetweenTiles, marginBetweenTiles, marginBetweenTiles, marginBetweenTiles);
                if (j > 0) {
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, MyConstants_WordRun.tile_ids_word_run[i][j - 1]);
                }

                if (j == 0) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                if (i > 0) {
                    layoutParams.addRule(RelativeLayout.BELOW, MyConstants_WordRun.tile_ids_word_run[i - 1][j]);
                }
                textView_for_grid.setLayoutParams(layoutParams);
                textView_for_grid.setGravity(Gravity.CENTER);
                textView_for_grid.setId(MyConstants_WordRun.tile_ids_word_run[i][j]);

                textView_for_grid.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPixel);
                textView_for_grid.setBackgroundResource(R.drawable.textview_game_grid_word_run);

                // A removed cell still gets an invisible tile, so the RIGHT_OF and BELOW rules of
                // its neighbours keep a target.
                if(isSaveInstance && cell_info[i][j] == null){
                    textView_for_grid.setVisibility(View.INVISIBLE);
                    parentOfGirdInGame.addView(textView_for_grid);
                }else{
                    if(isSaveInstance){
                        textView_for_grid.setText(cell_info[i][j].alphabet);
                        cell_info[i][j].textViewId = MyConstants_WordRun.tile_ids_word_run[i][j];
                    }else{
                        // grid is row-major: in a 4-column grid, cell (2,1) reads grid[4*2+1] =
                        // grid[9].
                        textView_for_grid.setText(grid[(noOfCols * i) + j]);
                        initCellInfo(i, j, grid[(noOfCols * i) + j], MyConstants_WordRun.tile_ids_word_run[i][j]);
                    }
                    parentOfGirdInGame.addView(textView_for_grid);
                    final Handler handler = new Handler();
                    // Posted once for each visible tile; each run shows the grid and starts
                    // animationOnTextViews.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            parentOfGirdInGame.setVisibility(View.VISIBLE);
                            animationOnTextViews();
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * Makes the model cell for one position and links it to its tile id, which later lookups use
     * to find the view.
     */
    private void initCellInfo(int i, int j, String text, int textViewId) {
        Cell_Info cell = new Cell_Info();
        cell.setRow(i);
        cell.setCol(j);
        cell.setAlphabet(text);
        cell.setTextViewId(textViewId);
        cell_info[i][j] = cell;
    }

    @Override
    public void onClick(View v) {
        // Does nothing once every answer has been found.
        if(remainngPossibleWords != null && remainngPossibleWords.size() <= 0){
            return;
        }

        if (v.getId() == R.id.resetGame) {
            // Reset is refused while a drag or the wrong-word wobble still holds cells in the
            // path.
            if (list_of_current_hit_cells != null && list_of_current_hit_cells.size() > 0){
                return;
            }
            resetPuzzle();
        }

    }


    @Override
    public void onBackPressedFromFragment() {
        askForCloseSharedPuzzleScreen();
    }

    /**
     * Adjacent means one of the 8 neighbours, diagonals included; the same cell does not count.
     * Example: (2,2) and (1,3) give a=1, b=-1, so true; (2,2) and (0,2) give a=2, so false.
     */
    private boolean isAdjacent(Cell_Info current_hit, Cell_Info last) {
        int a = current_hit.row - last.row;
        int b = current_hit.col - last.col;
        return (a >= -1 && a <= 1) && (b >= -1 && b <= 1) && !(b == 0 && a == 0);
    }

    /**
     * Appends the letter and shows the word bar on the first letter only; later letters just
     * update its text.
     */
    private void cell_hit_done(Cell_Info cell) {
        current_word.append(cell.alphabet);
        if(current_word.length() == 1){
            showCurrentWord(current_word);
        }else{
            setTextOnCurrentWord(current_word);
        }
        list_of_current_hit_cells.add(cell);
        changeCellBgToGreen(cell);
    }

    /**
     * Marks the tile as selected and not wrong, then gives it a short press pulse.
     */
    private void changeCellBgToGreen(Cell_Info cell) {
        int textViewId = cell.textViewId;
        TextViewForGameGrid_WordRun textViewHit = rootView.findViewById(textViewId);
        if (textViewHit != null) {
            textViewHit.setmSelect(true);
            textViewHit.setmRight_Wrong(false);
            scaleButtonWhenInProgress(textViewHit);
        }

    }

    /**
     * Every tile in the path turns wrong and wobbles. Only the last tile's wobble gets the
     * listener, so the path is cleared once, when the wobbles end.
     */
    private void changeCellBgToRed() {
        for (int i = 0; i < list_of_current_hit_cells.size(); i++) {
            int textViewId = list_of_current_hit_cells.elementAt(i).textViewId;
            TextViewForGameGrid_WordRun textViewHit = rootView.findViewById(textViewId);
            if (textViewHit != null) {
                textViewHit.setmSelect(true);
                textViewHit.setmRight_Wrong(true);
                if(i == list_of_current_hit_cells.size()-1){
                    scaleButtonWhenWrongWord(textViewHit,true);
                }else{
                    scaleButtonWhenWrongWord(textViewHit,false);
                }
            }
        }
    }

    /**
     * Shrinks to 95% and, after the same delay, scales back to full size, so the two steps run
     * back to back.
     */
    private void scaleButtonWhenInProgress(TextViewForGameGrid_WordRun button) {
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(button,
                PropertyValuesHolder.ofFloat("scaleX", 0.95f),
                PropertyValuesHolder.ofFloat("scaleY", 0.95f));
        scaleDown.setDuration(Animation_Duration.SCALE_BUTTTON_WHEN_WORD_FORMATION);
        scaleDown.start();

        ObjectAnimator scaleDown1 = ObjectAnimator.ofPropertyValuesHolder(button,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f));
        scaleDown1.setStartDelay(Animation_Duration.SCALE_BUTTTON_WHEN_WORD_FORMATION);
        scaleDown1.setDuration(Animation_Duration.SCALE_BUTTTON_WHEN_WORD_FORMATION);
        scaleDown1.start();
    }

    private void scaleButtonWhenWrongWord(TextViewForGameGrid_WordRun button, boolean lastIndex) {
        // Rocks between -5 and 5 degrees; a repeat count of 3 means 4 runs of 100 ms, about 400 ms
        // in all.
        ObjectAnimator wobble = ObjectAnimator.ofFloat(button, "rotation", -5f, 5f);
        wobble.setDuration(100);
        wobble.setRepeatCount(3);
        wobble.setRepeatMode(ValueAnimator.REVERSE);
        wobble.start();
        if(lastIndex){
            wobble.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clears the selected look and the rotation of every tile before resetAll
                    // empties the path, because the loop needs the path.
                    set_textviews_to_default();
                    resetAll();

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

    @Override
    public void onResume() {
        super.onResume();
        // Shows and unlocks the drawer layout of the hosting MainActivity whenever this screen
        // resumes.
        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).showAndUnLockedAnimationDrawerLayout();
        }
    }

    /**
     * Removes path entries from the end until it reaches the touched cell, so that cell stays as
     * the last one. Example: path A,B,C, then a move onto B removes C. Each removal also drops one
     * letter from current_word.
     */
    private void backtrack(Cell_Info cell) {
        for (int i = list_of_current_hit_cells.size() - 1; i >= 0; i--) {
            if (list_of_current_hit_cells.elementAt(i) == cell) {
                break;
            }
            set_textviews_to_default(list_of_current_hit_cells.elementAt(i));
            list_of_current_hit_cells.remove(i);

        }
    }

    /**
     * Removes selection and rotation only; it does not change the path or current_word.
     */
    private void set_textviews_to_default() {
        for (int i = 0; i < list_of_current_hit_cells.size(); i++) {
            int textViewId = list_of_current_hit_cells.elementAt(i).textViewId;
            TextViewForGameGrid_WordRun textViewHit = rootView.findViewById(textViewId);
            if (textViewHit != null) {
                textViewHit.setmSelect(false);
                textViewHit.setRotation(0);
            }
        }
    }

    /**
     * Marks every cell of the accepted word as empty in both models; checkForCellNull treats these
     * nulls as gaps, so this must run first.
     */
    private void updateCellHit() {
        for (int i = 0; i < list_of_current_hit_cells.size(); i++) {
            Cell_Info cellInfo = list_of_current_hit_cells.get(i);
            if(cellInfo != null){
                cell_info[cellInfo.row][cellInfo.col] = null;
                updateCurrentPuzzleMatrix(cellInfo.row,cellInfo.col,"*");
            }
        }
    }
    /**
     * Drops tiles down into empty cells, one column at a time. i is the column and j the row; rows
     * go from the second last up to the top, so lower tiles have already settled before the ones
     * above are looked at. The loops use noOfRows and noOfCols the other way round, which is sound
     * because the grid is square.
     */
    private void checkForCellNull() {
        int spaceCounter = 0;
        for (int i = 0; i < noOfRows; i++) {
            for (int j = noOfCols - 2; j >= 0; j--) {
                if (cell_info[j][i] != null) {
                    spaceCounter = 0;
                    // Counts empty cells directly below; the first tile found stops the count.
                    for (int k = j + 1; k < noOfCols; k++) {
                        if(cell_info[k][i] == null){
                            spaceCounter++;
                        }else {
                            break;
                        }
                    }
                    // Example column, top to bottom: A, B, -, -. B has 2 gaps below and moves to
                    // row 3. Then A finds rows 1 and 2 empty and moves to row 2. Each moved cell
                    // keeps its move distance for translateAnim.
                    if(spaceCounter > 0){
                        // The cell's row is changed before the reference is copied, so the cell
                        // object in its new slot already knows its new row.
                        cell_info[j][i].row = (j+spaceCounter);
                        cell_info[(j+spaceCounter)][i] = cell_info[j][i];

                        // currentPuzzleMatrix has to mirror the move, or the word search in
                        // checkForReamingPossibleWords would read the grid as it was before the
                        // drop.
                        updateCurrentPuzzleMatrix((j+spaceCounter),i,currentPuzzleMatrix[j][i]);
                        updateCurrentPuzzleMatrix(j,i,"*");

                        cell_info[j][i].setMoveBy(spaceCounter);
                        list_of_moved_cells.add(cell_info[j][i]);
                        cell_info[j][i] = null;
                    }

                }
            }
        }
    }

    /**
     * Clears one tile's selection and deletes the last letter of current_word; it is called only
     * from backtrack, for the cell at the end of the path.
     */
    private void set_textviews_to_default(Cell_Info cell) {

        try {
            int textViewId = cell.textViewId;
            TextViewForGameGrid_WordRun textViewHit = rootView.findViewById(textViewId);
            if (textViewHit != null) {
                textViewHit.setmSelect(false);
                textViewHit.setmRight_Wrong(false);
            }
            // Deleting the last letter assumes this cell's letter is the last one in the word,
            // which is true because backtrack removes cells from the end.
            current_word.deleteCharAt(current_word.length() - 1);
            setTextOnCurrentWord(current_word);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves each tile that dropped in the model down on screen, by the same number of rows.
     */
    private void translateAnim() {
        for (int i = 0; i < list_of_moved_cells.size(); i++) {
            Cell_Info cell_info = list_of_moved_cells.get(i);
            if(cell_info != null){
                int textViewId = cell_info.textViewId;
                TextViewForGameGrid_WordRun textViewMoved = rootView.findViewById(textViewId);
                // One row step on screen is a tile plus its two margins, i.e. buttonHeight -
                // 2*margin. Example: buttonHeight 100, margin 3, moveBy 2 gives 200 - 12 = 188 px.
                int moveSize = (buttonHeight * cell_info.moveBy) - ((marginBetweenTiles*cell_info.moveBy)*2);
                // moveBy goes back to zero so a later collapse starts counting from nothing.
                cell_info.moveBy = 0;
                ObjectAnimator translateDown = ObjectAnimator.ofFloat(textViewMoved, "y", (textViewMoved.getY() + moveSize));
                translateDown.setDuration(Animation_Duration.TRANSLATE_GAME_BUTTTON);
                // The start delay equals the duration of the fly-to-bottom set, so the tiles above
                // drop only after the removed tiles have left.
                translateDown.setStartDelay(Animation_Duration.TRANSLATE_GAME_BUTTON_TO_BOTTOM_VIEW);
                translateDown.start();
            }
        }
    }
    /**
     * Sends each tile of the accepted word to the screen position of the matching bottom slot, in
     * path order. The word is still in current_word at this point.
     */
    private void translateButtonsFromSrcToDest(){
        int[][] finalsPostionOfButtons = bottomWordsWithTextView.get(current_word.toString()).points;
        // Scales a tile to the slot size plus 10%. Example: slot 50 px and cell 100 px give 0.5,
        // then 0.55.
        float scale = (float)size/(float) buttonWidth ;
        scale = scale +(scale*0.1f);
        // The index stops at whichever is shorter, the path or the slot list.
        for (int i = 0; i < list_of_current_hit_cells.size() && i<finalsPostionOfButtons.length; i++) {
            Cell_Info cellInfo = list_of_current_hit_cells.get(i);
            if(cellInfo != null){
                int id = cellInfo.textViewId;
                TextViewForGameGrid_WordRun textViewHit = rootView.findViewById(id);
                int[] points = finalsPostionOfButtons[i];
                translateGridButtons(textViewHit,points[0],points[1],scale);
            }
        }
    }

    /**
     * Moves, scales and fades the tile together, then hides it. The first tile to land fills the
     * bottom slots, starts the stars and ends the animation lock.
     */
    private void translateGridButtons(final TextViewForGameGrid_WordRun gridButton, int x, int y, float scale) {
         // Brought to the front so the tile moving away is drawn above the tiles it passes over.
         parentOfGirdInGame.bringChildToFront(gridButton);
        ObjectAnimator move_to_x_dir = ObjectAnimator.ofFloat(gridButton, "x", x);
        // The target y is the slot's screen y minus dpToPx().
        ObjectAnimator move_to_y_dir = ObjectAnimator.ofFloat(gridButton, "y",  (y-dpToPx()));
        AnimatorSet translateAndScalegridButtons = new AnimatorSet();
        translateAndScalegridButtons.playTogether(move_to_x_dir,move_to_y_dir,sacleGridButtons(gridButton,scale),alphaAnimationOnGrid(gridButton));
        translateAndScalegridButtons.setDuration(Animation_Duration.TRANSLATE_GAME_BUTTON_TO_BOTTOM_VIEW);
        translateAndScalegridButtons.start();
        translateAndScalegridButtons.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    if(gridButton != null){
                        gridButton.setVisibility(View.INVISIBLE);
                    }
                    // Each tile of the word gets this listener, but the flag lets only the first
                    // one to finish do the rest.
                    if(!showBottomWords){
                        showBottomWords = true;
                        // Must run before resetAll below, because both it and the lookup that
                        // follows read current_word.
                        setTextAndChangeBgOfBottomView();
                        BottomWordsWithTextView bottomWordsWithTextView1 = bottomWordsWithTextView.get(current_word.toString());
                        if(bottomWordsWithTextView1 == null){
                            return;
                        }
                        int list_size = bottomWordsWithTextView1.bottomWordText.length;
                        TextView midTV ;
                        // Picks the middle slot as the source of the stars: with 4 letters it is
                        // index 1, with 5 letters index 2.
                        if(list_size%2 == 0){
                            midTV = bottomWordsWithTextView1.bottomWordText[list_size/2 - 1];
                        }else{
                            midTV = bottomWordsWithTextView1.bottomWordText[list_size/2];
                        }

                        ParticleSystem ps = new ParticleSystem(getLifecycleActivity(),20,  R.drawable.wordathon_star, Animation_Duration.STARS_SCALING_GAME_SCREEN );
                        ps.setScaleRange(0.7f, 1.35f);
                        ps.setSpeedRange(0.1f, 0.55f);
                        ps.setRotationSpeedRange(90,180);
                        ps.setFadeOut(300, new AccelerateInterpolator());
                        ps.oneShot(midTV,20);

                        ParticleSystem pss = new ParticleSystem(getLifecycleActivity(), 20, R.drawable.wordathon_star, Animation_Duration.STARS_SCALING_GAME_SCREEN,R.id.stars);
                        pss.setScaleRange(0.2f, 1.0f);
                        pss.setSpeedRange(0.1f, 0.55f);
                        pss.setRotationSpeedRange(90,180);
                        pss.setFadeOut(300, new AccelerateInterpolator());
                        pss.oneShot(midTV,20);
                        SoundHandler.playCorrectAnswerSound();
                        isAnimationStart = false;
                        // Clears the path and the word, and hides the word bar; the tiles were
                        // already hidden and the drop animation was already started.
                        resetAll();

                        final android.os.Handler handler = new android.os.Handler();
                        // Waits until the stars have finished, then, if no answers remain, shows
                        // the answer popup and leaves the screen.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if(remainngPossibleWords.size() == 0 ){
                                        showShareGameAnswerPopup();
                                        getFragmentManager().popBackStack();
                                    }
                                }catch (Exception e){
                                    // If either call throws, the flag makes onStart pop the back
                                    // stack later.
                                    exceptionOccurOnpopupBackStack = true;
                                    e.printStackTrace();
                                }

                            }
                        }, Animation_Duration.STARS_SCALING_GAME_SCREEN + 300);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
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
    /**
     * Clears the word state only; tile looks are reset by the caller.
     */
    private void resetAll(){
        hideCurrentWord();
        current_word.setLength(0);
        list_of_current_hit_cells.clear();
        list_of_moved_cells.clear();
    }

    private  ObjectAnimator alphaAnimationOnGrid(TextViewForGameGrid_WordRun gameButton){
        ObjectAnimator alpha_animation=ObjectAnimator.ofFloat(gameButton,"alpha",0.5f);
        return alpha_animation;
    }

    /**
     * Returns 60 times the display density, with a density of exactly 1.0 treated as 2. Example:
     * density 1.0 and density 2.0 both give 120; density 3.0 gives 180.
     */
    public float dpToPx() {
        float scale = getLifecycleActivity().getResources().getDisplayMetrics().density;
        if (scale == 1.0f) {
            scale*=2;
        }
        return 60*scale ;
    }


    /**
     * Sets a pivot of 0.5 px, not a fraction, so scaling happens near the tile's top-left corner.
     */
    private  ObjectAnimator sacleGridButtons(TextViewForGameGrid_WordRun gameButton,float scale) {
        gameButton.setPivotX(0.5f);
        gameButton.setPivotY(0.5f);
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(gameButton,
                PropertyValuesHolder.ofFloat("scaleX",scale),
                PropertyValuesHolder.ofFloat("scaleY",scale));
        return scaleDown;
    }


    /**
     * Looks for any remaining answer that can still be traced in the grid after the collapse. If
     * none can, the reset button pulses and the wrong-order dialog appears.
     */
    private void checkForReamingPossibleWords(){
        //CHECK FOR ALL POSSIBLE WORDS
        for (int i = 0; i < remainngPossibleWords.size(); i++) {
            // The search runs on currentPuzzleMatrix, which updateCellHit and checkForCellNull
            // have already updated for the accepted word.
            boolean isExist = DfsSearchForWordRun.exist(currentPuzzleMatrix,remainngPossibleWords.get(i));
            if(isExist){
                return;
            }
        }
        animateResetPuzzleButton();
        // The dialog shows on the 1st, 5th, 9th... time: counter values 0, 4, 8 pass the check,
        // and 1 to 3 do not.
        if(wrongOrderPopup == 0 ||((wrongOrderPopup % 4) == 0)){
            showDialogWrongOrder();
        }
        wrongOrderPopup++;
    }

    /**
     * Builds the letter matrix from the grid string in row-major order, or from cell_info with "*"
     * for empty cells when isSaveInstance is set.
     */
    private void initCurrentPuzzleMatrix(){
        String[][] puzzleDummy = new String[noOfRows][noOfCols];
        int counter = 0;
        for (int i = 0; i < noOfRows; i++) {
            for (int j = 0; j < noOfCols; j++) {
                String alphabet;
                if(isSaveInstance){
                    alphabet =  cell_info[i][j] == null ? "*" : cell_info[i][j].alphabet;
                }else{
                    alphabet =  grid[counter];
                    counter++;
                }
                puzzleDummy[i][j] = alphabet;
            }
        }

        currentPuzzleMatrix = puzzleDummy;
    }

    private void updateCurrentPuzzleMatrix(int row,int column, String alphabet){
        currentPuzzleMatrix[row][column] = alphabet;
    }
    /**
     * Works only after at least one word has been found. It rebuilds the tiles from the puzzle
     * grid, restores the answer list and the letter matrix, clears the bottom slots and stops the
     * reset pulse.
     */
    private void resetPuzzle(){
        if(remainngPossibleWords.size() != possibleWords.size()){

            resetAll();
            // Cleared first so createTiles and initCurrentPuzzleMatrix read the original grid and
            // not cell_info.
            isSaveInstance = false;
            parentOfGirdInGame.removeAllViews();
            // Uses the margin and text size measured in onCreateView's post(), so that callback
            // must have run already.
            createTiles(marginBetweenTiles,textSizeInPixel);
            remainngPossibleWords.clear();
            // The clone makes sure later removals never change possibleWords.
            remainngPossibleWords  = (LinkedList<String>)possibleWords.clone();
            initCurrentPuzzleMatrix();

            for (String strKey:bottomWordsWithTextView.keySet()) {
                BottomWordsWithTextView bottomWords = bottomWordsWithTextView.get(strKey);
                TextView[] bottomWordText = bottomWords.bottomWordText;
                for(int i =0;i < bottomWordText.length; i++) {
                    TextView bottomText = bottomWordText[i];
                    // Letters put in by a hint stay visible; every other letter is cleared.
                    if(!bottomWords.isTextViewByHint[i]){
                        bottomText.setText("");
                    }
                    bottomText.setBackgroundResource(0);
                    if (noOfRows <= 5) {
                        bottomText.setBackgroundResource(R.drawable.bottom_complete_words);
                    } else {
                        bottomText.setBackgroundResource(R.drawable.bottom_complete_words_above_five);
                    }
                }

            }

            removeAnimationFromResetPuzzle();
        }else{
            Toast.makeText(getLifecycleActivity(),"Nothing for Reset",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes current_word letter by letter into the matched slots, turns them green and scales
     * them in. If the word has no slots it does nothing.
     */
    private void setTextAndChangeBgOfBottomView() {

        // DropIn for Texts
        ScaleAnimation scale = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(Animation_Duration.SCALE_FOREGORUND_BOTTOM_TEXTVIEWS);

        BottomWordsWithTextView bottomWords = bottomWordsWithTextView.get(current_word.toString());
        if(bottomWords == null){
            return;
        }
        TextView[] bottomWordText = bottomWords.bottomWordText;

        for(int i =0;i < bottomWordText.length; i++) {
            TextView bottomText = bottomWordText[i];
            // Reads index i of current_word for slot i, so the word must still be in current_word
            // and at least as long as the slot count.
            bottomText.setText(String.valueOf(current_word.charAt(i)));
            if(noOfRows <= 5){
                bottomText.setBackgroundResource(R.drawable.bottom_complete_words_bg_greeen_color);
            }else{
                bottomText.setBackgroundResource(R.drawable.bottom_complete_words_bg_greeen_color_above_five);
            }
            bottomText.startAnimation(scale);
        }

    }

    /**
     * Side of one bottom slot in px; createBottomView sets it after layout, and
     * translateButtonsFromSrcToDest reads it for the fly-in scale.
     */
    int size;
    /**
     * Splits the answers into rows, then, once the panel is measured, adds one slot pair per
     * letter and a spacer between the words of a row. The screen position of each slot is recorded
     * after layout.
     */
    private void createBottomView() {
        final GetNoOfRowsAndWordsInaRow rowsAndWordsInaRow = new GetNoOfRowsAndWordsInaRow();
        final LinkedList<BottomViewRow> bottomViewRows = rowsAndWordsInaRow.getBottomViewRowWithWords(rowsForWords,(LinkedList<String>)possibleWords.clone());
        final int charsInaRow = rowsAndWordsInaRow.getFinalMaxCharInaRow();
        completeWordsView = rootView.findViewById(R.id.completeWordsView);
        completeWordsView.removeAllViews();

        completeWordsView.post(new Runnable() {
            @Override
            public void run() {
                int viewWidth = completeWordsView.getWidth();
                int viewHeight = completeWordsView.getHeight();
                // A slot gets the smaller of the two fits. Example: width 700 with 10 letters per
                // row gives 70; height 300 with 3 rows gives 100; so size is 70.
                int widthOfBottomTextView = viewWidth / charsInaRow;
                int heightOfBottomTextView = viewHeight / bottomViewRows.size();

                if(widthOfBottomTextView < heightOfBottomTextView){
                    size = widthOfBottomTextView;
                }else{
                    size = heightOfBottomTextView;
                }

                int noOfMarignBetweenTextView;
                noOfMarignBetweenTextView = (size*10)/100;

                int noOfMarignBetweenTilesInOneWord = (size*5)/100;

                if(heightOfBottomTextView < widthOfBottomTextView && bottomViewRows.size() <= 3){
                    noOfMarignBetweenTextView = (size*10)/100;
                }

                // Continuing the example: a 10% gap of 7 makes the slot 63 px, with text at 31.5
                // px and 3 px margins inside a word.
                size = size - noOfMarignBetweenTextView;
                float textSize = size*0.5f;
                int indexCount = -1;

                for (int i = 0; i < bottomViewRows.size(); i++) {
                    LinearLayout parentLinearLayout = new LinearLayout(getLifecycleActivity());
                    LinearLayout.LayoutParams linearlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    parentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    parentLinearLayout.setGravity(Gravity.CENTER);
                    linearlayoutParams.gravity = Gravity.CENTER;
                    linearlayoutParams.setMargins(0,noOfMarignBetweenTextView,0,0);


                    LinkedList<String> wordsInOneRow = bottomViewRows.get(i).wordsInOneRow;
                    parentLinearLayout.setLayoutParams(linearlayoutParams);
                    completeWordsView.addView(parentLinearLayout);
                    for (int j = 0; j < wordsInOneRow.size(); j++) {
                        String wordTest = wordsInOneRow.get(j);
                        // indexCount runs across all rows, so wordsForHint lists the answers in
                        // the order they are shown.
                        indexCount = indexCount +1;
                        wordsForHint[indexCount] = wordTest;
                        final BottomWordsWithTextView bottomWords = new BottomWordsWithTextView(wordTest);
                        for (int k = 0; k < wordTest.length(); k++) {

                            RelativeLayout container = new RelativeLayout(getLifecycleActivity());
                            RelativeLayout.LayoutParams containerparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            container.setLayoutParams(containerparams);
                            final RobotoMediumTextView textView = new RobotoMediumTextView(getLifecycleActivity());
                            textView.setWidth(size);
                            textView.setGravity(Gravity.CENTER);
                            textView.setHeight(size);
                            if (noOfRows <= 5) {
                                textView.setBackgroundResource(R.drawable.bottom_complete_words);
                            } else {
                                textView.setBackgroundResource(R.drawable.bottom_complete_words_above_five);
                            }
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                            textView.setTextColor(Color.WHITE);


                            // A background view and the letter view are stacked in one
                            // RelativeLayout, so the letter view's background can change without
                            // losing the slot beneath it.
                            RobotoMediumTextView textViewBg = new RobotoMediumTextView(getLifecycleActivity());
                            textViewBg.setWidth(size);
                            textViewBg.setGravity(Gravity.CENTER);
                            textViewBg.setHeight(size);
                            if (noOfRows <= 5) {
                                textViewBg.setBackgroundResource(R.drawable.bottom_complete_words);
                            } else {
                                textViewBg.setBackgroundResource(R.drawable.bottom_complete_words_above_five);
                            }
                            container.addView(textViewBg);
                            container.addView(textView);
                            parentLinearLayout.addView(container);


                            RelativeLayout.LayoutParams layout_params_of_tv = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                            layout_params_of_tv.setMargins(noOfMarignBetweenTilesInOneWord, 0, noOfMarignBetweenTilesInOneWord, 0);
                            textView.setLayoutParams(layout_params_of_tv);
                            // Both views share one LayoutParams object, so they keep the same
                            // margins.
                            textViewBg.setLayoutParams(layout_params_of_tv);
                            bottomWords.bottomWordText[k] = textView;
                            final int finalK = k;
                            // Screen positions exist only after layout, so each slot records its
                            // own position in a posted runnable; the fly-in reads them later.
                            textView.post(new Runnable() {
                                @Override
                                public void run() {
                                    int[] outputLoc = new int[2];
                                    textView.getLocationOnScreen(outputLoc);
                                    bottomWords.points[finalK] = outputLoc;
                                }
                            });
                        }
                        bottomWordsWithTextView.put(wordTest, bottomWords);


                        // A spacer one slot wide separates the words of a row; none follows the
                        // last word.
                        if(j < wordsInOneRow.size() -1){
                            TextView adder = new TextView(getLifecycleActivity());
                            adder.setWidth(size);
                            adder.setHeight(size);
                            adder.setBackgroundResource(R.color.bg_on_purple_bg);
                            parentLinearLayout.addView(adder);

                        }

                    }
                }

                // Restoring hints needs the slot views, so it can only happen here, after they
                // have been built.
                if(GameScreen_WordRun_AfterSharing.this.isSaveInstance){
                    parseHintsWhenBgKill(wordWithIndexFromOnSaveInstance);
                }
            }
        });


    }


    /**
     * Builds back-to-back bands starting at 0 in the touch view's own coordinates. Example:
     * buttonHeight 100 gives rows 0-100, 100-200 and so on.
     */
    private void getPositions() {
        // Get the position of rows...
        for (int i = 0; i < rows.length; i++) {
            int bottom;
            int top;
            if (i == 0) {
                top = 0;
                bottom = buttonHeight;
            } else {
                top = rows[i - 1].bottom;
                bottom = rows[i - 1].bottom + buttonHeight;
            }

            rows[i] = new Row();
            rows[i].bottom = bottom;
            rows[i].top = top;
        }
        //
        // Get the position of cols...
        for (int i = 0; i < cols.length; i++) {
            int left;
            int right;
            if (i == 0) {
                left = 0;
                right = buttonWidth;
            } else {
                left = cols[i - 1].right;
                right = cols[i - 1].right + buttonWidth;
            }

            cols[i] = new Column();
            cols[i].left = left;
            cols[i].right = right;
        }
    }

    // get the puzzles
    private LinkedList<Puzzles> getPuuzles() {
        return stageInfo.getGameInStage();
    }

    /**
     * Scales tiles in along anti-diagonals, one wave index per diagonal. The first loop starts
     * each diagonal at (i,0) and goes up and to the right; the second starts on the bottom row at
     * columns 1 and up. The wave index lengthens the duration, it does not delay the start.
     */
    private void animationOnTextViews() {
        int delayInMill = getDelay(noOfRows);
        int delay = 0;
        for (int i = 0; i < noOfRows; i++) {
            int col = 0;
            for (int j = i; j >= 0; j--) {
                // The column moves on only when a cell is present, so empty cells shift which
                // tiles share a wave.
                if (cell_info[j][col] != null) {
                    TextViewForGameGrid_WordRun textView = rootView.findViewById(cell_info[j][col].textViewId);
                    gridAnimationWithInterpolter(textView, 0, 0, 0, 1, 0, 1, delay, delayInMill);
                    col = col + 1;
                }
            }
            delay = delay + 1;
        }
        for (int i = 1; i < noOfCols; i++) {
            int r = noOfRows - 1;
            for (int j = i; j < noOfCols; j++) {
                if (cell_info[r][j] != null) {
                    TextViewForGameGrid_WordRun textView = rootView.findViewById(cell_info[r][j].textViewId);
                    gridAnimationWithInterpolter(textView, 0, 0, 0, 1, 0, 1, delay, delayInMill);
                    r = r - 1;
                }

            }
            delay = delay + 1;
        }
    }

    /**
     * Scales from 0 to full size around the given relative pivot. Duration = wave index * step +
     * 450 ms; in a 4x4 grid the step is 25 ms, so the 7 waves run from 450 to 600 ms.
     */
    private void gridAnimationWithInterpolter(TextViewForGameGrid_WordRun textView, float pivotXValue, float pivotYValue, float fromXPercent, float toXPercent, float fromYPercent, float toYPercent, int delay, int delayInMill) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromXPercent, toXPercent, fromYPercent, toYPercent, Animation.RELATIVE_TO_SELF, pivotXValue, Animation.RELATIVE_TO_SELF, pivotYValue);
        scaleAnimation.setDuration((delay * delayInMill)+450);
        OvershootInterpolator easeOutBack = new OvershootInterpolator(1.3f);
        scaleAnimation.setInterpolator(easeOutBack);
        if (textView != null) {
            textView.startAnimation(scaleAnimation);
        }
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


    /**
     * A tile margin is 3% of the cell width for grids up to 5, otherwise 2%. Example: a 100 px
     * cell in a 5x5 grid gives 3 px.
     */
    private int getMarginInGrid(int gridSize) {
        int marginOnTextView;
        switch (gridSize) {
            case 2:
            case 3:
            case 4:
            case 5:
                marginOnTextView = (buttonWidth * 3) / 100;
                break;
            default:
                marginOnTextView = (buttonWidth * 2) / 100;

        }
        return marginOnTextView;
    }

    /**
     * Returns three values for a stage index. The first two grow by 5 and 4 per stage from {15,4},
     * and the third steps up by 200 every two stages from 800. Index 9 and above reuse the values
     * of index 8, and a negative index gives all zeros.
     */
    private int[] noOfStarsAccordingToLevel(int stageIndex) {
        int[] starsInforAccToLevel = new int[3];
        if (stageIndex == 0) {
            starsInforAccToLevel[0] = 15;
            starsInforAccToLevel[1] = 4;
            starsInforAccToLevel[2] = 800;
        } else if (stageIndex == 1) {
            starsInforAccToLevel[0] = 20;
            starsInforAccToLevel[1] = 8;
            starsInforAccToLevel[2] = 800;
        } else if (stageIndex == 2) {
            starsInforAccToLevel[0] = 25;
            starsInforAccToLevel[1] = 12;
            starsInforAccToLevel[2] = 1000;
        } else if (stageIndex == 3) {
            starsInforAccToLevel[0] = 30;
            starsInforAccToLevel[1] = 16;
            starsInforAccToLevel[2] = 1000;
        } else if (stageIndex == 4) {
            starsInforAccToLevel[0] = 35;
            starsInforAccToLevel[1] = 20;
            starsInforAccToLevel[2] = 1200;
        } else if (stageIndex == 5) {
            starsInforAccToLevel[0] = 40;
            starsInforAccToLevel[1] = 24;
            starsInforAccToLevel[2] = 1200;
        } else if (stageIndex == 6) {
            starsInforAccToLevel[0] = 45;
            starsInforAccToLevel[1] = 28;
            starsInforAccToLevel[2] = 1400;
        } else if (stageIndex == 7) {
            starsInforAccToLevel[0] = 50;
            starsInforAccToLevel[1] = 32;
            starsInforAccToLevel[2] = 1400;
        } else if (stageIndex == 8) {
            starsInforAccToLevel[0] = 55;
            starsInforAccToLevel[1] = 36;
            starsInforAccToLevel[2] = 1600;
        } else if (stageIndex >= 9) {
            starsInforAccToLevel[0] = 55;
            starsInforAccToLevel[1] = 36;
            starsInforAccToLevel[2] = 1600;
        }
        return starsInforAccToLevel;
    }

    /**
     * Each entry has the form "WORD,i,j...": the listed slots get that letter and are flagged as
     * hint letters. Example: "CAT,0,2" shows C in slot 0 and T in slot 2. A word already found is
     * written out in full in green.
     */
    private void parseHintsWhenBgKill(ArrayList<String> wordWithIndexFromOnSaveInstance) {
        for (int i =0 ;i< wordWithIndexFromOnSaveInstance.size();i++){
            String info = wordWithIndexFromOnSaveInstance.get(i);
            String[] split = info.split(",");
            String wordInfo = split[0];
            BottomWordsWithTextView bottomWordsWithTextView1 = bottomWordsWithTextView.get(wordInfo);
            for (int j = 1; j < split.length; j++) {
                // Each index must be a valid slot index of the word, and the word must be a key in
                // bottomWordsWithTextView.
                int tvIndex = Integer.parseInt(split[j]);
                TextView tvForIndex = bottomWordsWithTextView1.bottomWordText[tvIndex];
                tvForIndex.setText(String.valueOf(wordInfo.charAt(tvIndex)));
                bottomWordsWithTextView1.isTextViewByHint[tvIndex] = true;
            }

            if(!remainngPossibleWords.contains(wordInfo)){
                for (int k = 0; k < wordInfo.length(); k++) {
                    bottomWordsWithTextView1.bottomWordText[k].setText(String.valueOf(wordInfo.charAt(k)));
                    if (noOfRows <= 5) {
                        bottomWordsWithTextView1.bottomWordText[k].setBackgroundResource(R.drawable.bottom_complete_words_bg_greeen_color);
                    } else {
                        bottomWordsWithTextView1.bottomWordText[k].setBackgroundResource(R.drawable.bottom_complete_words_bg_greeen_color_above_five);
                    }
                }
            }
        }

    }

    /**
     * Step per wave in ms for the entrance animation; bigger grids use a smaller step, so the
     * total stays short.
     */
    private int getDelay(int gridSize) {
        int delayInMill;
        switch (gridSize) {
            case 2:
            case 3:
                delayInMill = 60;
                break;
            case 4:
                delayInMill = 25;
                break;
            case 5:
                delayInMill = 15;
                break;
            case 6:
                delayInMill = 10;
                break;
            default:
                delayInMill = 5;
        }
        return delayInMill;
    }

    /**
     * Slides the message bar down from one top bar height above over 800 ms. After a 600 ms pause
     * it slides back up and is hidden.
     */
    private void animateValidButWrongWordBar() {

        int move = (int)getLifecycleActivity().getResources().getDimension(R.dimen.top_bar_size);
        final RelativeLayout validButNotRightWord = rootView.findViewById(R.id.validButNotRightWord);

        TranslateAnimation anim = new TranslateAnimation(0, 0, -(move), 0);
        anim.setDuration(800);
        // Fill-after keeps the bar in place between the two animations.
        anim.setFillAfter(true);
        final TranslateAnimation anim_reverse = new TranslateAnimation(0, 0, 0, -(move));
        anim_reverse.setStartOffset(600);
        anim_reverse.setDuration(800);
        validButNotRightWord.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                validButNotRightWord.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                validButNotRightWord.startAnimation(anim_reverse);

            }
        });

        anim_reverse.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                validButNotRightWord.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }



    /**
     * Full-size transparent view that only handles touch; the grid drawing is done by the tile
     * views.
     */
    private class MyView extends View {


        public MyView(Context c) {
            super(c);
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
            float x = event.getX();
            float y = event.getY();

            // DOWN, MOVE and UP are refused while tiles are flying. DOWN is also refused while an
            // old path still exists, e.g. during the wrong-word wobble.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if(isAnimationStart || (list_of_current_hit_cells != null && list_of_current_hit_cells.size() > 0)){
                        // Returning false on DOWN means the view receives no further events of
                        // this gesture.
                        return false;
                    }
                    touch_start_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(isAnimationStart){
                        return false;
                    }
                    touch_start_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if(isAnimationStart){
                        return false;
                    }
                    touch_up();
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if(isAnimationStart){
                        return false;
                    }
                    // A cancelled gesture drops the path without checking the word.
                    set_textviews_to_default();
                    resetAll();
                    invalidate();
                    break;
            }

            return true;
        }

        /**
         * An empty or gap touch is ignored. A new neighbour of the last cell extends the path; a
         * cell already in the path, if adjacent to the last one, shortens the path back to it.
         */
        private void touch_start_move(float x, float y) {
            Cell_Info cell = detect_current_cell_hit(x, y);
            if (cell != null && is_cell_hit_valid(cell)) {
                if (!list_of_current_hit_cells.contains(cell)) {
                    cell_hit_done(cell);
                } else {
                    backtrack(cell);
                }
            }

        }

        /**
         * A word still in the answer list is accepted and starts the removal, drop and fly-in
         * steps. Any other word turns the path red and wobbling, and a word from the valid list
         * also gets feedback.
         */
        private void touch_up() {
            if (remainngPossibleWords != null && remainngPossibleWords.contains(current_word.toString())) {
                remainngPossibleWords.remove(current_word.toString());
                // Model updates come first: empty the cells, collapse the columns, then search for
                // a traceable answer. The animations read the state these steps leave.
                updateCellHit();
                checkForCellNull();
                showBottomWords = false;
                isAnimationStart = true;
                if(remainngPossibleWords.size() > 0 ) {
                  checkForReamingPossibleWords();
                }
                // validButWrongWord is reset when the puzzle is completed.
                if(remainngPossibleWords.size()==0){
                    validButWrongWord = 0;
                }

                translateButtonsFromSrcToDest();
                translateAnim();

            } else { // Word is not one of the remaining answers
                // A negative result from binarySearch means not found, the same as having no list.
                int searchResult = getPossibleWordsButNotExact != null ? Arrays.binarySearch(getPossibleWordsButNotExact, current_word.toString()) : -1;
                if (searchResult >= 0) {
                    // The dialog shows the first time ever; after that the counter is raised only
                    // on this branch, and the dialog returns every 4th time. Example: attempts 1
                    // to 3 slide the bar in, attempt 4 shows the dialog and resets the counter.
                    if(!Storages_For_WordRun.getValidButWrongWordAlreadyShow() || ++validButWrongWord == 4){
                        validButWrongWord = 0;
                        Storages_For_WordRun.setValidButWrongWordAlreadyShow(true);
                        showValidButWrongWordDialog();
                    }else{
                        animateValidButWrongWordBar();
                    }
                }
                // Wrong words never lock the touch, but the path stays filled until the wobble
                // ends, and that already blocks a new DOWN.
                isAnimationStart = false;
                changeCellBgToRed();

            }
        }

        /**
         * Finds the row whose band contains y, leaving out its top eighth (based on buttonWidth)
         * and its bottom eighth (based on buttonHeight). Example: band 0-100 with 100 px cells
         * accepts y from 12 to 88. It returns -1 for the edges and for y outside every band.
         */
        int getRow(float y) {
            int i = 0;
            while (i < rows.length) {
                Row row = rows[i];
                if (row == null) {
                    i++;
                } else if (y >= row.top + buttonWidth / 8 && y <= row.bottom - buttonHeight / 8) {
                    break;
                } else {
                    i++;
                }
            }
            if (i >= noOfRows) {
                return -1;
            }
            return i;
        }

        // Returns index of column touched.
        int getCol(float x) {
            int i = 0;
            while (i < cols.length) {
                Column col = cols[i];
                if (col == null) {
                    i++;
                } else if (x >= col.left + buttonWidth / 8 && x <= col.right - buttonHeight / 8) {
                    break;
                } else {
                    i++;
                }
            }
            if (i >= noOfCols) {
                return -1;
            }
            return i;
        }

        // Returns cell hit
        Cell_Info detect_current_cell_hit(float x, float y) {
            int row = getRow(y);
            int col = getCol(x);

            if (row == -1 || col == -1) {
                return null;
            }

            return cell_info[row][col];
        }

        /**
         * The first cell is always valid; every later one must be adjacent to the current last
         * cell.
         */
        boolean is_cell_hit_valid(Cell_Info current_hit) {

            int size_of_current_hit = list_of_current_hit_cells.size();
            if (size_of_current_hit > 0) {
                Cell_Info last = list_of_current_hit_cells.elementAt(list_of_current_hit_cells.size() - 1);
                return isAdjacent(current_hit, last);
            }
            return true;

        }

    }


    /**
     * Swaps the top bar for the current-word bar and hides the activity's coin display.
     */
    private void showCurrentWord(StringBuilder currentWord) {
        ((RelativeLayout) rootView.findViewById(R.id.currentWordInProgressParentLayout)).setVisibility(View.VISIBLE);
        ((RelativeLayout) rootView.findViewById(R.id.top_bar_view_word_run)).setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.currentWordInProgress)).setText(currentWord);
        if(getLifecycleActivity() != null){
            ((MainActivity)getLifecycleActivity()).hideCoinsLayout();
        }
    }

    private void setTextOnCurrentWord(StringBuilder currentWord) {
        ((TextView) rootView.findViewById(R.id.currentWordInProgress)).setText(currentWord);

    }

    /**
     * Reverses showCurrentWord: the top bar and coins come back, and the word text is cleared.
     */
    private void hideCurrentWord() {
        ((RelativeLayout) rootView.findViewById(R.id.currentWordInProgressParentLayout)).setVisibility(View.INVISIBLE);
        ((RelativeLayout) rootView.findViewById(R.id.top_bar_view_word_run)).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.currentWordInProgress)).setText("");
        if(getLifecycleActivity() != null){
            ((MainActivity)getLifecycleActivity()).showCoinsLayout();
        }
    }


    /**
     * Pulses the reset button between 80% and 100% without end; removeAnimationFromResetPuzzle
     * stops it.
     */
    private void animateResetPuzzleButton(){
        final ImageView imageView = rootView.findViewById(R.id.resetGame);
        Animation anim = new ScaleAnimation(
                0.8f, 1f, // Start and end values for the X axis scaling
                0.8f, 1f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setDuration(800);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setFillAfter(false);
        imageView.startAnimation(anim);
    }

    private void removeAnimationFromResetPuzzle(){
        final ImageView imageView = rootView.findViewById(R.id.resetGame);
        Animation animation = imageView.getAnimation();
        if (animation!= null){
            imageView.clearAnimation();
            animation.cancel();
        }

    }





    private void showDialogWrongOrder(){
        WrongOrderDialogWithViewPager wrongOrderDialog = new WrongOrderDialogWithViewPager();
        wrongOrderDialog.show(getFragmentManager(),"wrong_order");
    }

    /**
     * Any exception from showing the dialog is swallowed, so the game goes on without it.
     */
    private void showValidButWrongWordDialog() {
        ValidNButWrongWordDialog validNButWrongWordDialog = new ValidNButWrongWordDialog();
        try {
            validNButWrongWordDialog.show(getFragmentManager(), "validnbutwrongword");
        } catch (Exception e) {
        }
    }


    /**
     * Asks for confirmation before leaving. Yes pops the back stack and, if the how-to-play flag
     * is false, asks MainActivity to show how to play first; No only closes the dialog.
     */
    public void askForCloseSharedPuzzleScreen(){
        if(getLifecycleActivity() != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
            builder.setTitle(R.string.puzzleClosePopupTitle)
                    .setMessage(R.string.puzzleClosePopupMsg)
                    .setNegativeButton(R.string.neg_button_txt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(R.string.pos_button_txt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(getLifecycleActivity() != null){
                                if(!Storages_For_WordRun.getHtpFirstTime()){
                                    ((MainActivity)getLifecycleActivity()).showHowToPlayDialogWordRun();
                                }
                            }
                            getFragmentManager().popBackStack();

                        }
                    });
            AlertDialog dialog = builder.create();
            ((MainActivity)getLifecycleActivity()).colorAlertDialogTitle(dialog);
            dialog.show();
        }
    }

    /**
     * Joins every answer with ", " after each one, e.g. ["CAT","DOG"] gives "CAT, DOG, ", and
     * passes it with the stage and game numbers to the popup.
     */
    private void showShareGameAnswerPopup() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <possibleWords.size() ; i++) {
            sb.append(possibleWords.get(i)).append(", ");
        }
        ShareGameAnswerPopup shareGameAnswerPopup = new ShareGameAnswerPopup();
        shareGameAnswerPopup.answer = sb.toString();
        shareGameAnswerPopup.stageNo = stage_no;
        shareGameAnswerPopup.gameNo = game_no;
        shareGameAnswerPopup.show(getFragmentManager(),"shareGameAnswerPopup");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the stage and game numbers are saved; onCreateView reads them back.
        super.onSaveInstanceState(outState);
        outState.putInt("game_no", game_no);
        outState.putInt("stage_no", stage_no);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Finishes a close that failed in the delayed completion runnable.
        if (exceptionOccurOnpopupBackStack){
            getFragmentManager().popBackStack();
        }
    }
}
