package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.Resources;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.wordrun.constants.Animation_Duration;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.custom_views.TextViewForGameGrid_WordRun;
import com.nortalor.wordrun.structure.BottomWordsWithTextView;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.Row;
import com.nortalor.wordrun.structure.StageInfo;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

// Game screen: builds the letter grid, handles touch input and word formation, and animates tiles.
public class SGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {
    private View rootView;
    private RelativeLayout parentOfGirdInGame;
    private StageInfo stageInfo;
    private String [] getPossibleWordsButNotExact;

    private LinkedList<Puzzles> allPuzzles;
    private int buttonHeight,buttonWidth;
    private int marginBetweenTiles;
    private int noOfCols;
    private int noOfRows;
    private String [] grid;
    private LinkedList<String> possibleWords;
    private Column[] cols;
    private Row[] rows;
    private boolean isSaveInstance;
    String [] rowsForWords;
    private Cell_Info [][] cell_info;
    private Vector<Cell_Info> list_of_current_hit_cells = new Vector<Cell_Info>();
    private Vector<Cell_Info> list_of_moved_cells = new Vector<Cell_Info>();
    int game_no = -1;
    int stage_no = -1;
    private StringBuilder current_word = new StringBuilder();
    private HashMap<String,BottomWordsWithTextView> bottomWordsWithTextView = new HashMap<String, BottomWordsWithTextView>();
    private boolean allHintDone = false;
    private boolean gameOverAnimationStart = false;
    private boolean isAnimationStart = false;
    private LinkedList<String> remainngPossibleWords;
    private String[][] currentPuzzleMatrix;
    private String[] wordsForHint;
    int size;
    int linkedTimeWithPuzzle = 0;
    boolean isThroughNextLevel = false;
    boolean onCreateCalled = true;
    boolean isShowShopScreen = false;
    private int swipeWordCount = 0;


    private void initGame()
    {
        allPuzzles = getPuuzles();
        Puzzles gameData = allPuzzles.get(game_no);

        grid = gameData.grid;

        // The grid is square, so one size sets both the row and column counts.
        noOfCols = noOfRows = gameData.gridSize;;
        cols = new Column[noOfCols];
        rows = new Row[noOfRows];

        possibleWords = gameData.words;
        rowsForWords = gameData.rowsForWords;
        getPossibleWordsButNotExact = gameData.validPossibleWords;

        // Keeps the remaining words from a restored state. A fresh copy is taken only when there
        // is none or it is empty, so playing never changes gameData.words.
        if(remainngPossibleWords==null || remainngPossibleWords.size()<=0)
            remainngPossibleWords = (LinkedList<String>)gameData.words.clone();

        wordsForHint = new String[possibleWords.size()];

        linkedTimeWithPuzzle = stageInfo.timeToSolveParticularPuzzle;

    }

    private void setListenersOnView()
    {
        rootView.findViewById(R.id.resetGame).setOnClickListener(this);
        rootView.findViewById(R.id.hintButtonLayout).setOnClickListener(this);
        rootView.findViewById(R.id.faceBookShrareOnGameScreen).setOnClickListener(this);
        rootView.findViewById(R.id.messageLayout).setOnClickListener(this);

        rootView.findViewById(R.id.facebookSharing_bottomView).setOnClickListener(this);
        rootView.findViewById(R.id.twitterSharing_bottomView).setOnClickListener(this);
        rootView.findViewById(R.id.whathsappSharing_bottomView).setOnClickListener(this);
        rootView.findViewById(R.id.generalSharing_bottomView).setOnClickListener(this);
        rootView.findViewById(R.id.blankTopView).setOnClickListener(this);

    }

    private void createTiles(int margin,float textSize)
    {

        SoundHandler.playGameStartSound();

        parentOfGirdInGame.setVisibility(View.INVISIBLE);
        FragmentActivity mContext = getLifecycleActivity();
        int i,j;

        for(i = 0; i<noOfRows; i++)
        {
            for (j = 0;j<noOfCols;j++)
            {
                // Stops building if the fragment has no activity, which leaves the grid partly
                // built and hidden.
                if(mContext==null)
                    return;

                TextViewForGameGrid_WordRun textView = new TextViewForGameGrid_WordRun(mContext);

                // Each tile is the button size less four margins, and setMargins adds one margin
                // on every side.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonWidth-(4*margin), buttonHeight-(4*margin));
                layoutParams.setMargins(margin,margin,margin,margin);

                // Tiles are chained by id: each one is placed right of its left neighbour and
                // below the tile above it. The ids must be set before the dependent tiles are laid
                // out.
                if(j>0)
                    layoutParams.addRule(RelativeLayout.RIGHT_OF,MyConstants_WordRun.tile_ids_word_run[i][j-1]);
                if(j==0)
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                if(i>0)
                    layoutParams.addRule(RelativeLayout.BELOW,MyConstants_WordRun.tile_ids_word_run[i-1][j]);

                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);


                textView.setId(MyConstants_WordRun.tile_ids_word_run[i][j]);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                textView.setBackgroundResource(R.drawable.s_textview_game_grid_word_run);

                // On a restored state an emptied cell still gets an invisible view, so the id
                // chain used by the RIGHT_OF and BELOW rules stays complete.
                if(isSaveInstance && cell_info[i][j] == null)
                {
                    textView.setVisibility(View.INVISIBLE);
                    parentOfGirdInGame.addView(textView);
                }
                else
                {
                    if(isSaveInstance)
                    {
                        textView.setText(cell_info[i][j].getAlphabet());
                        cell_info[i][j].setTextViewId(MyConstants_WordRun.tile_ids_word_run[i][j]);
                    }
                    else
                    {
                        // The grid is stored row by row. Example: with 5 columns, cell (2,3) is
                        // grid[13].
                        textView.setText(grid[noOfCols * i + j]);
                        initCellInfo(i, j, grid[noOfCols * i + j], MyConstants_WordRun.tile_ids_word_run[i][j]);
                    }

                    parentOfGirdInGame.addView(textView);
                }
            }
        }

        // The grid stays invisible for 300 ms before it is shown and animated. The shop screen or
        // ads follow 500 ms after that.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                parentOfGirdInGame.setVisibility(View.VISIBLE);

                animationOnTextViews();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if(isShowShopScreen)
                        {
                            isShowShopScreen = false;
                            switchToCoinsPurchaseScreen();
                        }

                        if(isThroughNextLevel  || onCreateCalled)
                        {
                            showGameScreenInterstitialAds();
                            isThroughNextLevel = false;
                            onCreateCalled = false;
                        }

                    }
                },500);


            }
        },300);

    }

    private void initCellInfo(int i,int j,String alphabet,int textViewId)
    {
        Cell_Info cell_info1 = new Cell_Info();
        cell_info1.setRow(i);
        cell_info1.setCol(j);
        cell_info1.setAlphabet(alphabet);
        cell_info1.setTextViewId(textViewId);

        cell_info[i][j] = cell_info1;
    }

    @Override
    public void onClick(View v) {

        // Once every word has been found, all clicks are ignored.
        if(remainngPossibleWords !=null && remainngPossibleWords.size()<=0)
            return;

        int id = v.getId();
        if (id == R.id.resetGame)
        {
            if(list_of_current_hit_cells != null && list_of_current_hit_cells.size()>0)
            {
                // a word is being formed, ignore the reset
                return;
            }
            resetPuzzle();
        }
        else if (id == R.id.hintButtonLayout)
        {
            // Hints are blocked while a tile animation is running.
            if(isAnimationStart)
                return;

            showHint(false,true);
        }
        else if (id == R.id.faceBookShrareOnGameScreen)
        {
            showAllSharingsView();
        }
        else if (id == R.id.messageLayout)
        {
            showMessageDialog();
        }
        else if (id == R.id.facebookSharing_bottomView)
        {
            logInWithFacebook();
        }
        else if (id == R.id.twitterSharing_bottomView)
        {
            shareOnTwitter(getString(R.string.sharingMessageOnGameScreen));
        }
        else if (id == R.id.whathsappSharing_bottomView)
        {
            shareOnWhatsApp(getString(R.string.sharingMessageOnGameScreen));
        }
        else if (id == R.id.generalSharing_bottomView)
        {
            shareOnAll(getString(R.string.sharingMessageOnGameScreen));
        }


    }

    @Override
    public void onBackPressedFromFragment() {

        // Back press does nothing during the game-over animation or when game_no is past the last
        // puzzle.
        if(gameOverAnimationStart || allPuzzles.size()-1<game_no)
            return;


        // The first back press with no free hint given yet tries a free hint. If showHint returns
        // false, the flag is set, a toast is shown and the screen stays. The result is also stored
        // in allHintDone.
        if(!Storages_For_WordRun.getIsGiveFreeHint() && !(allHintDone = showHint(true, false)))
        {

            Storages_For_WordRun.setIsGiveFreeHint(true);
            animateToastAndSetMsg(getString(R.string.free_hint_toast_msg),null);

            return;
        }

        stopTimerForHintButtonAnimDuration();
        stopTimerAnimateAgainHintButton();
        stopTimer();
        stopAllTutorialCallBacks();

        deductCoinsFromServer();
        try{
            saveGamePlayed(Integer.parseInt(Storages_For_WordRun.getSpecialGameState(stageInfo.stageName, game_no)), Storages_For_WordRun.getSpecialGameData(stageInfo.stageName, game_no));
        }catch (Exception e){

        }

        try {
            getFragmentManager().popBackStack();
        }catch (IllegalStateException e){}

        Fragment gameInAStageFragment = getFragmentManager().findFragmentByTag(MyConstants_WordRun.SPECIAL_WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG);
        // When the stage screen is already on the back stack, it only gets the stage number and
        // grid size; otherwise it is opened fresh.
        if(gameInAStageFragment!=null && gameInAStageFragment instanceof SpecialGameInaStage)
        {

            ((SpecialGameInaStage)gameInAStageFragment).stageNo = stage_no;
            ((SpecialGameInaStage)gameInAStageFragment).gridSize = stageInfo.gridSizeOfStage;
        }
        else
            moveToGameInaSatgeScreen();

    }


    @Override
    public void showing() {
        stopHandler(true);
    }



    private boolean isAdjacent(Cell_Info cell_1,Cell_Info cell_2) {
        int row_diff = cell_1.getRow() - cell_2.getRow();
        int col_diff = cell_1.getCol() - cell_2.getCol();

        // True for the eight neighbours, diagonals included. A cell is never adjacent to itself,
        // because a zero offset in both directions is excluded.
        return (row_diff >= -1 && row_diff <= 1 && col_diff >= -1 && col_diff <= 1 && ! (row_diff == 0 && col_diff == 0));

    }

    private void cell_hit_done(Cell_Info cell, boolean shouldTranslate)
    {
        if(current_word!=null)
            SoundHandler.playMakeAWordSound(current_word.length()%9);
        this.current_word.append(cell.getAlphabet());
        // The first letter opens the current-word display; each later letter only updates its
        // text.
        if(current_word.length() == 1)
            showCurrentWord(current_word);
        else
            setTextOnCurrentWord(current_word);

        swipeWordCount++;

        this.list_of_current_hit_cells.add(cell);

        changeCellBgToGreen(cell, shouldTranslate);

    }

    /**
     * Marks the textview of the selected cell as selected while the word is being formed
     */
    private void changeCellBgToGreen(Cell_Info cell, boolean shouldTranslate)
    {
        int cellId = cell.getTextViewId();
        TextView textView = (TextView)rootView.findViewById(cellId);
        if(textView!=null)
        {
            ((TextViewForGameGrid_WordRun)textView).setmSelect(true);
            ((TextViewForGameGrid_WordRun)textView).setmRight_Wrong(false);

            if(shouldTranslate)
            {
                scaleButtonWhenInProgress((TextViewForGameGrid_WordRun)textView);
            }
        }

    }

    /**
     * Marks the textviews of the selected cells as wrong when the formed word is not accepted
     */
    private void changeCellBgToRed()
    {
        // Copied before resetAll so the cells can still be marked wrong and shaken once the
        // selection has been cleared.
        Vector<Cell_Info> cells = (Vector<Cell_Info>)list_of_current_hit_cells.clone();
        resetAll();
        for (int i = 0; i < cells.size(); i++)
        {
            int textId = cells.elementAt(i).getTextViewId();
            TextView textView = (TextView)rootView.findViewById(textId);

            if(textView!=null)
            {
                ((TextViewForGameGrid_WordRun)textView).setmSelect(true);
                ((TextViewForGameGrid_WordRun)textView).setmRight_Wrong(true);
                // Only the last cell gets the end listener, which deselects all the cells once its
                // shake has finished.
                if(i == cells.size()-1)
                    scaleButtonWhenWrongWord((TextViewForGameGrid_WordRun)textView,true,cells);
                else
                    scaleButtonWhenWrongWord((TextViewForGameGrid_WordRun)textView,false,null);
            }
        }

    }

    /**
     * Scaling the textview of the selected cell while the word is being formed
     */
    private void scaleButtonWhenInProgress(TextViewForGameGrid_WordRun textView)
    {
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(
                textView,
                PropertyValuesHolder.ofFloat("scaleX", 0.95f),
                PropertyValuesHolder.ofFloat("scaleY", 0.95f));
        scaleDown.setDuration(Animation_Duration.SCALE_BUTTTON_WHEN_WORD_FORMATION);

        scaleDown.start();

        ObjectAnimator scaleDown1 = ObjectAnimator.ofPropertyValuesHolder(
                textView,
                PropertyValuesHolder.ofFloat("scaleX", 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f));
        // The scale back to full size starts when the 0.95 scale-down finishes, giving a quick
        // press-and-release pulse.
        scaleDown1.setStartDelay(Animation_Duration.SCALE_BUTTTON_WHEN_WORD_FORMATION);
        scaleDown1.setDuration(Animation_Duration.SCALE_BUTTTON_WHEN_WORD_FORMATION);

        scaleDown1.start();

    }

    /**
     * Shaking the textview of a selected cell when the formed word is not accepted;
     * the last one also deselects all given cells when its animation ends
     */
    private void scaleButtonWhenWrongWord(TextViewForGameGrid_WordRun textView, boolean isEnd, final Vector<Cell_Info> cells)
    {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(textView, "rotation",  -5f, 5f);
        fadeOut.setDuration(100);
        // Three repeats in reverse mode make four 100 ms swings between -5 and 5 degrees, about
        // 400 ms in total.
        fadeOut.setRepeatCount(3);
        fadeOut.setRepeatMode(ObjectAnimator.REVERSE);

        fadeOut.start();
        if(isEnd)
        {
            fadeOut.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(cells!=null)
                    {
                        for (int i = 0; i < cells.size(); i++)
                        {
                            int textId = cells.elementAt(i).getTextViewId();
                            TextView textView = (TextView)rootView.findViewById(textId);
                            if(textView!=null) {
                                ((TextViewForGameGrid_WordRun)textView).setmSelect(false);
                                textView.setRotation(0f);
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

    private void backtrack(Cell_Info cell)
    {
        // Walks back from the newest hit cell and removes every cell added after the given one, so
        // a swipe that returns to an earlier cell undoes the letters past it. If the cell is not
        // in the list, the whole selection is cleared.
        int i = list_of_current_hit_cells.size() - 1;
        while(i >= 0 && list_of_current_hit_cells.elementAt(i) != cell)
        {
            set_textviews_to_default(list_of_current_hit_cells.elementAt(i));

            list_of_current_hit_cells.remove(i);

            i--;
        }
    }

    private void set_textviews_to_default()
    {
        for (int i = 0; i < list_of_current_hit_cells.size(); i++)
        {
            int textId = list_of_current_hit_cells.elementAt(i).getTextViewId();
            TextView textView = (TextView)rootView.findViewById(textId);

            if(textView!=null) {
                ((TextViewForGameGrid_WordRun)textView).setmSelect(false);
                textView.setRotation(0f);
            }
        }
    }

    private void set_textviews_to_default(Cell_Info cell)
    {
        try
        {
            int textId = cell.getTextViewId();
            TextView textView = (TextView)rootView.findViewById(textId);
            if(textView!=null) {
                ((TextViewForGameGrid_WordRun)textView).setmSelect(false);
                ((TextViewForGameGrid_WordRun)textView).setmRight_Wrong(false);
            }

            // Each removed cell drops the last letter of current_word, so the word and the hit
            // list stay the same length.
            current_word.deleteCharAt(current_word.length()-1);
            setTextOnCurrentWord(current_word);

        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }

    private void updateCellHit()
    {
        for (int i = 0; i < list_of_current_hit_cells.size(); i++) {

            Cell_Info cell = list_of_current_hit_cells.get(i);

            if(cell!=null)
            {
                // Used cells are emptied both in cell_info and in the letter matrix before
                // checkForCellNull lets the cells above fall.
                cell_info[cell.getRow()][cell.getCol()] = null;

                updateCurrentPuzzleMatrix(cell.getRow(), cell.getCol(), "*");

            }
        }
    }

    /**
     * Lets the remaining cells fall down into the empty cells below them
     */
    private void checkForCellNull()
    {
        // The outer index walks columns and the inner index walks rows from the second-to-last row
        // upward; both bounds come from the square grid, where noOfRows equals noOfCols.
        for (int j = 0; j < noOfRows; j++)
        {
            // Working from the bottom up means every cell below has already settled, so p counts
            // exactly the empty slots that this cell can drop into.
            for (int i = noOfCols - 2; i >= 0; i--)
            {
                if (this.cell_info[i][j] != null)
                {
                    int p = 0;
                    // Counts the contiguous nulls directly beneath the cell and stops at the first
                    // filled slot. Example: rows 3 and 4 empty below row 2 gives p = 2, so the
                    // cell moves to row 4.
                    for (int k = i + 1; k < noOfCols; k++)
                    {
                        if (this.cell_info[k][j] == null)
                            p++;
                        else
                            break;
                    }
                    if (p > 0)
                    {
                        // The row is updated before the move so later lookups by getRow() match
                        // the cell's new slot in cell_info.
                        this.cell_info[i][j].setRow(i + p);
                        this.cell_info[i + p][j] = this.cell_info[i][j];

                        // The letter matrix is shifted in step with cell_info, and the old slot is
                        // marked "*", the same marker used for removed cells.
                        updateCurrentPuzzleMatrix(i + p, j,currentPuzzleMatrix[i][j]);
                        updateCurrentPuzzleMatrix(i, j, "*");

                        this.cell_info[i][j].setMoveBy(p);
                        list_of_moved_cells.add(this.cell_info[i][j]);
                        // The old slot must become null after the move; otherwise the same
                        // Cell_Info would sit in two slots and cells above would not fall past it.
                        this.cell_info[i][j] = null;

                    }
                }
            }
        }

    }

    /**
     * Move down the grid buttons
     */
    private void translateAnim()
    {

        Vector<Cell_Info> cellInfo = (Vector<Cell_Info>)list_of_moved_cells.clone();
        int translateY;
        Cell_Info cell;
        ObjectAnimator translateYAnim;
        for (int i = 0; i < cellInfo.size(); i++)
        {
            cell = cellInfo.get(i);
            if(cell!=null)
            {
                TextViewForGameGrid_WordRun tv = (TextViewForGameGrid_WordRun) rootView.findViewById(cell.getTextViewId());

                // Vertical distance for a tile that falls getMoveBy() rows: one button height per
                // row, less twice the tile margin per row. Example: buttonHeight 100,
                // marginBetweenTiles 5, moveBy 2 gives 200 - 20 = 180 pixels.
                translateY = (buttonHeight *cell.getMoveBy()) - (marginBetweenTiles *cell.getMoveBy())*2;
                // Cleared so the same cell is not shifted again by a later pass over
                // list_of_moved_cells.
                cell.setMoveBy(0);

                // Animates to an absolute y taken from the current position, so it must run after
                // the cell has been recorded as moved and before anything else repositions the
                // view.
                translateYAnim = ObjectAnimator.ofFloat(tv, "y",tv.getY() + translateY);
                translateYAnim.setDuration(Animation_Duration.TRANSLATE_GAME_BUTTTON);
                // The fall waits for the translate-to-bottom-view delay, so the used tiles leave
                // before the ones above drop into their places.
                translateYAnim.setStartDelay(Animation_Duration.TRANSLATE_GAME_BUTTON_TO_BOTTOM_VIEW);
                translateYAnim.start();
            }
        }
    }

    /**
     * Translate the grid buttons of the current word to the points of that word in the bottom view
     */
    private void translateButtonsFromSrcToDest() {

        String c_word = current_word.toString();
        // Throws if current_word has no entry in bottomWordsWithTextView, so this must only be
        // called for a word accepted into that map.
        int [][] points = bottomWordsWithTextView.get(c_word).points;

        // Scale that maps a grid button onto a slot of the bottom view, boosted by ten percent.
        // Example: size 50 and buttonWidth 100 give 0.5, then 0.55.
        float fractionBy_Points = (float)size / (float)buttonWidth;
        float augFactorToBoost = fractionBy_Points + (0.1f * fractionBy_Points);

        // Works on a copy, so later changes to the hit list do not affect this loop.
        Vector<Cell_Info> c = (Vector<Cell_Info>) list_of_current_hit_cells.clone();
        // Stops at the shorter of the hit cells and the target points, so a length mismatch leaves
        // the extra tiles untranslated instead of indexing past points.
        for (int i = 0; i < c.size() && i<points.length; i++) {
            Cell_Info cell = c.get(i);

            if(cell!=null)
            {
                int textId = cell.getTextViewId();

                TextViewForGameGrid_WordRun srcTextview = (TextViewForGameGrid_WordRun) rootView.findViewById(textId);

                translateGridButtons(srcTextview,points[i][0],points[i][1],augFactorToBoost,c_word);

            }

        }

    }

}
