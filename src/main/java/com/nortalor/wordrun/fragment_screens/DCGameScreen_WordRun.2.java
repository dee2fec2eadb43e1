package com.nortalor.wordrun.fragment_screens;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.autofittextview.AutoResizeTextView;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.custom_views.TextViewForGameGrid_WordRun;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.Row;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Daily-challenge word grid screen. It restores its state from a bundle or from preferences, then
 * builds a square grid of tile views sized from the canvas layout.
 */
public class DCGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {

    public static final String TAG = CommonUtils.makeLogTag(DCGameScreen_WordRun.class);

    private View rootView;
    LinearLayout my_canvas_layout;
    public boolean[] isCompleted;
    private Animation themeDisappearAnimation, themeApearAnimation;


    private MyView myView;

    private String[] grid, wordsForHint, getPossibleWordsButNotExact;
    private Column[] cols;
    private Row[] rows;
    public int round;// round number determine puzzle height and width
    public ArrayList<Puzzles> puzzlesArrayList;
    private Puzzles puzzles;
    private int right, bottom, left, top, gridWidth, gridHeight, buttonWidth, buttonHeight, marginBetweenTiles;
    private float textSizeInPixel;

    private int noOfRows = -1, noOfCols = -1, currentWordForHint = -1;

    private LinkedList<String> possibleWords, remainngPossibleWords;  // words

    boolean isThroughNextLevel = false, onCreateCalled = true, isShowShopScreen = false;
    private RelativeLayout parentOfGirdInGame;

    private Cell_Info[][] cell_info;
    private boolean isSaveInstance;
    private RelativeLayout tapController;
    private ImageView btnCancel, btnGo, cancelTap, goTap;

    // For tutorial
    private ImageView fingerForTutorial;
    private boolean isGameOverShowing, disapearingStart;


    private RelativeLayout progress_barParent;
    ProgressBar gameScreenValidWordProgress;
    private TextView percentage_of_user_solve_puzzle, freeHintText, hintCoins;
    private ImageView progress_bar_star_clone, iconHeartParent, iconVideo, iconHeart;

    private RelativeLayout videoIconLimitedTime;


    private AutoResizeTextView themeName;

    private RelativeLayout themeNameParent;
    public String currentDate, challengeDate;

    private int totalNoOfWordsInBottom = 0;
    private ArrayList<String> wordWithIndexFromOnSaveInstance;
    String[] rowsForWords;

    private MainActivity activity = null;

    /**
     * Looks up the views and hides the elements that are shown later. The theme-name animations
     * are also wired here, so they exist before setUpData starts them.
     */
    private void initUI(View view) {


        tapController = (RelativeLayout) view.findViewById(R.id.tapController);
        tapController.setVisibility(View.GONE);
        btnCancel = (ImageView) view.findViewById(R.id.btnCancel);
        btnGo = (ImageView) view.findViewById(R.id.btnGo);
        cancelTap = (ImageView) view.findViewById(R.id.cancelTap);
        cancelTap.setVisibility(View.GONE);
        goTap = (ImageView) view.findViewById(R.id.goTap);
        goTap.setVisibility(View.GONE);
        fingerForTutorial = (ImageView) view.findViewById(R.id.fingerForTutorial);
        fingerForTutorial.setVisibility(View.GONE);

        percentage_of_user_solve_puzzle = (TextView) view.findViewById(R.id.percentage_of_user_solve_puzzle);
        percentage_of_user_solve_puzzle.setVisibility(View.GONE);

        my_canvas_layout = (LinearLayout) view.findViewById(R.id.my_canvas_layout);
        // 1 create MyVIew and initialize it with data
        // 2  Add it to layout
        myView = new MyView(getLifecycleActivity());
        if (my_canvas_layout != null) {
            my_canvas_layout.addView(myView);

        }

        parentOfGirdInGame = (RelativeLayout) view.findViewById(R.id.parentOfGirdInGame);

        progress_barParent = (RelativeLayout) view.findViewById(R.id.progress_barParent);
        progress_barParent.setVisibility(View.GONE);
        progress_bar_star_clone = (ImageView) view.findViewById(R.id.progress_bar_star_clone);
        progress_bar_star_clone.setVisibility(View.GONE);
        gameScreenValidWordProgress = (ProgressBar) view.findViewById(R.id.gameScreenValidWordProgress);
        gameScreenValidWordProgress.setVisibility(View.GONE);
        freeHintText = (TextView) view.findViewById(R.id.freeHintText);


        iconHeartParent = (ImageView) view.findViewById(R.id.iconHeartParent);
        iconHeart = (ImageView) view.findViewById(R.id.iconHeart);
        iconVideo = (ImageView) view.findViewById(R.id.iconVideo);
        videoIconLimitedTime = (RelativeLayout) view.findViewById(R.id.videoIconLimitedTime);
        hintCoins = (TextView) view.findViewById(R.id.hintCoins);

        themeName = (AutoResizeTextView) view.findViewById(R.id.themeName);
        themeNameParent = (RelativeLayout) view.findViewById(R.id.theme_name_parent);
        themeNameParent.setVisibility(View.INVISIBLE);
        // animation for theme name

        themeApearAnimation = AnimationUtils.loadAnimation(getLifecycleActivity(), R.anim.theme_apear);
        // The parent starts INVISIBLE, so it is made visible when the appear animation begins.
        // Without this, the animation would play on a hidden view.
        themeApearAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (themeNameParent != null)
                    themeNameParent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });


        themeDisappearAnimation = AnimationUtils.loadAnimation(getLifecycleActivity(),
                R.anim.theme_disappear);

        themeDisappearAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // After the theme name hides, control passes to the activity's round-name animation.
            // disapearingStart is reset so a later save does not reschedule the hiding.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (themeNameParent != null)
                    themeNameParent.setVisibility(View.GONE);
                if (activity != null)
                    activity.animateDCRoundName();
                disapearingStart = false;
            }
        });

    }

    private void setUpData(Bundle bundle) {
        // Handles the bundle saved while the game-over popup was showing. The flag is cleared in
        // the bundle itself, so a second pass with the same bundle takes the normal restore path.
        if (bundle != null && bundle.getBoolean("isGameOverShowing")) {
            bundle.putBoolean("isGameOverShowing", false);
            disapearingStart = bundle.getBoolean("disapearingStart");
            isGameOverShowing = false;

            // retrieve all the data from bundle here
            this.puzzlesArrayList = (ArrayList<Puzzles>) bundle.getSerializable("puzzlesArrayList");
            round = bundle.getInt("round");
            // round is 1-based: round 1 reads index 0 of puzzlesArrayList.
            puzzles = puzzlesArrayList.get(round - 1);
            noOfCols = noOfRows = puzzles.gridSize;
            // The grid is square. gridSize sets both dimensions, so a gridSize of 5 gives a 5 x 5
            // cell_info.
            cell_info = (Cell_Info[][]) Array.newInstance(Cell_Info.class, noOfRows, noOfCols);
            grid = puzzles.grid;
            cols = new Column[noOfCols];
            rows = new Row[noOfRows];
            possibleWords = puzzles.words;
            rowsForWords = puzzles.rowsForWords;
            getPossibleWordsButNotExact = puzzles.validPossibleWords;
            // Remaining words that are already held are kept, so progress survives a rebuild. Only
            // a null or empty list is refilled, and it is refilled with a clone so that removing
            // found words never alters puzzles.words.
            if (remainngPossibleWords == null || remainngPossibleWords.size() <= 0) {
                remainngPossibleWords = (LinkedList<String>) puzzles.words.clone();
            }
            wordsForHint = new String[possibleWords.size()];
            initCurrentPuzzleMatrix();
            if (activity != null && activity != null && puzzles != null && puzzles.themeName != null) {
                activity.setDCRoundName(puzzles.themeName);
                themeName.setText(puzzles.themeName);
                themeNameParent.startAnimation(themeApearAnimation);
                // The theme name fades in, and after 2000 ms the disappear runnable hides it.
                themeNameParent.postDelayed(runnableDisappear, 2000);
            }
            // If hiding had already started before the state was saved, it is rescheduled sooner
            // (1000 ms) instead of running the full show again.
            if (disapearingStart && themeNameParent != null)
                themeNameParent.postDelayed(runnableDisappear, 1000);

        } else {

            // check if data got lost from bundle then retrive it from sharedpreferences
            if (!Storages_For_WordRun.getDCGameData(currentDate, round).equals("")
                    && bundle == null)
                bundle = restoreFromPreferences();

            if (puzzlesArrayList != null && puzzlesArrayList.size() > 0
                    && bundle == null) {
                // A round past the end of the list leaves the screen without puzzle data instead
                // of throwing.
                if (((round - 1) >= puzzlesArrayList.size()))
                    return;
                puzzles = puzzlesArrayList.get(round - 1);
                noOfCols = noOfRows = puzzles.gridSize;
                cell_info = (Cell_Info[][]) Array.newInstance(Cell_Info.class, noOfRows, noOfCols);
                grid = puzzles.grid;
                cols = new Column[noOfCols];
                rows = new Row[noOfRows];
                possibleWords = puzzles.words;
                rowsForWords = puzzles.rowsForWords;
                getPossibleWordsButNotExact = puzzles.validPossibleWords;
                if (remainngPossibleWords == null || remainngPossibleWords.size() <= 0) {
                    remainngPossibleWords = (LinkedList<String>) puzzles.words.clone();
                }
                wordsForHint = new String[possibleWords.size()];
            } else if (bundle != null) {

                // fill up the data to necessary members
                this.puzzlesArrayList = (ArrayList<Puzzles>) bundle.getSerializable("puzzlesArrayList");
                if (bundle.containsKey("round"))
                    round = bundle.getInt("round");
                // Without a restored puzzle list, or with an out-of-range round, setup stops here.
                if (puzzlesArrayList == null || ((round - 1) >= puzzlesArrayList.size()))
                    return;
                puzzles = puzzlesArrayList.get(round - 1);
                noOfRows = bundle.getInt("noOfRows");
                noOfCols = bundle.getInt("noOfCols");
                challengeDate = bundle.getString("challengeDate");
                currentDate = bundle.getString("currentDate");
                isCompleted = bundle.getBooleanArray("isCompleted");
                totalNoOfWordsInBottom = bundle.getInt("totalNoOfWordsInBottom");
                // Restored cells replace the fresh grid. isSaveInstance makes createTiles take
                // letters from cell_info rather than from grid.
                if (bundle != null && bundle.getStringArrayList("cell_info") != null) {
                    cell_info = (Cell_Info[][]) Array.newInstance(Cell_Info.class,
                            bundle.getInt("noOfRows"), bundle.getInt("noOfCols"));
                    cell_info = parseCellInfo(bundle.getStringArrayList("cell_info"));
                    isSaveInstance = true;
                }

                // The saved hint index is applied only when it is positive. Otherwise the current
                // value (initially -1) stays.
                if (bundle != null
                        && bundle.getInt("currentWordForHint", currentWordForHint) > 0)
                    currentWordForHint = bundle.getInt("currentWordForHint",
                            currentWordForHint);

                if (bundle != null && bundle.getStringArrayList("saveHintIndex") != null)
                    wordWithIndexFromOnSaveInstance = bundle.getStringArrayList("saveHintIndex");

                grid = bundle.getStringArray("puzzleGrid");
                cols = new Column[noOfCols];
                rows = new Row[noOfRows];
                if (bundle.getStringArrayList("words") != null) {
                    possibleWords = new LinkedList<String>(
                            bundle.getStringArrayList("words"));
                    wordsForHint = new String[possibleWords.size()];
                }
                rowsForWords = bundle.getStringArray("saveRowsForWords");
                getPossibleWordsButNotExact = bundle.getStringArray("saveValidPossibleWords");
                // Restored remaining words are used only if the list is non-empty, so an empty
                // saved list never replaces progress that is already held.
                if (bundle != null && bundle.getStringArrayList("remainngPossibleWords") != null &&
                        bundle.getStringArrayList("remainngPossibleWords").size() > 0) {
                    ArrayList<String> remainngpossibleWordsSaved = bundle.getStringArrayList("remainngPossibleWords");
                    if (remainngpossibleWordsSaved != null && remainngpossibleWordsSaved.size() > 0)
                        remainngPossibleWords = new LinkedList<String>(remainngpossibleWordsSaved);
                }
            } else {
                // No puzzle list and no bundle: there is nothing to show, so the matrix and theme
                // setup are skipped.
                return;
            }

            initCurrentPuzzleMatrix();
            if (activity != null && puzzles != null && puzzles.themeName != null) {
                activity.setDCRoundName(puzzles.themeName);
                themeName.setText(puzzles.themeName);
                themeNameParent.startAnimation(themeApearAnimation);
                themeNameParent.postDelayed(runnableDisappear, 2000);
            }
        }
    }


    private void updateUIWithData() {


        hintCoins.setText("" + Storages_For_WordRun.getTakeHintsGoldValue());


        if (my_canvas_layout != null)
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
                    textSizeInPixel = buttonWidth * 60 / 100;
                    marginBetweenTiles = getMarginInGrid(noOfRows);
                    createTiles(marginBetweenTiles, textSizeInPixel);
                    getPositions();
                }
            });
        // The bottom view is built right away, without waiting for the posted grid layout.
        createBottomView();

        ((MainActivity) getLifecycleActivity()).checkForBonusCoinsWordRun();
    }


    private void setListenersOnView() {
        ImageView ivResetGame = (ImageView) rootView.findViewById(R.id.resetGame);
        ivResetGame.setOnClickListener(this);
        RelativeLayout htll = (RelativeLayout) rootView.findViewById(R.id.hintButtonLayout);
        htll.setOnClickListener(this);
        ImageView iv_faceBookShrare = (ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen);
        iv_faceBookShrare.setOnClickListener(this);
        RelativeLayout rl_messageLayout = (RelativeLayout) rootView.findViewById(R.id.messageLayout);
        rl_messageLayout.setVisibility(View.GONE);
        rl_messageLayout.setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.facebookSharing_bottomView)).setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.twitterSharing_bottomView)).setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.whathsappSharing_bottomView)).setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.generalSharing_bottomView)).setOnClickListener(this);
        rootView.findViewById(R.id.blankTopView).setOnClickListener(this);
    }

    private void setLogging() {

        CommonUtils.logFirebaseScreenNameEvents(getLifecycleActivity(), TAG);
    }


    /**
     * Rebuilds every tile from scratch. Each tile is positioned relative to its left and upper
     * neighbours by view id.
     */
    private void createTiles(int margin, float textSize) {
        SoundHandler.playGameStartSound();

        // The grid stays hidden while its tiles are replaced, so partial layouts are not seen.
        parentOfGirdInGame.setVisibility(View.INVISIBLE);
        parentOfGirdInGame.removeAllViews();
        FragmentActivity activity = getLifecycleActivity();
        for (int i = 0; i < noOfRows; i++) {
            for (int j = 0; j < noOfCols; j++) {
                // If the fragment is detached mid-build, tile creation stops at that point.
                if (activity == null)
                    return;
                TextViewForGameGrid_WordRun textView = new TextViewForGameGrid_WordRun(activity);

                RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                        buttonWidth - (margin * 4), buttonHeight - (margin * 4));
                textViewParams.setMargins(margin, margin, margin, margin);

                // RIGHT_OF and BELOW refer to ids from tile_ids_word_run. They resolve only
                // because every tile gets its id below, including the invisible ones.
                if (j > 0)  // if its not first box then make its position with respect to its left box
                    textViewParams.addRule(RelativeLayout.RIGHT_OF, MyConstants_WordRun.tile_ids_word_run[i][j - 1]);
                if (j == 0) {
                    // align it to LEFT WALL OF RELATIVE LAYOUT
                    textViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                if (i > 0) {
                    // if its not first box then make its position with respect to its upper box
                    textViewParams.addRule(RelativeLayout.BELOW, MyConstants_WordRun.tile_ids_word_run[i - 1][j]);
                }


                textView.setLayoutParams(textViewParams);
                textView.setGravity(Gravity.CENTER);
                textView.setId(MyConstants_WordRun.tile_ids_word_run[i][j]);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setBackgroundResource(R.drawable.textview_game_grid_word_run);
                // A cell removed in the restored state still gets an invisible view. This keeps
                // its id in place as an anchor for the tiles to its right and below.
                if (isSaveInstance && cell_info[i][j] == null) {
                    textView.setVisibility(View.INVISIBLE);
                    parentOfGirdInGame.addView(textView);

                } else {
                    if (isSaveInstance) {
                        textView.setText(cell_info[i][j].alphabet);
                        cell_info[i][j].textViewId = MyConstants_WordRun.tile_ids_word_run[i][j];
                    } else {
                        // grid is row-major. With 5 columns, cell i=2, j=3 reads grid[3 + 5 * 2] =
                        // grid[13].
                        textView.setText(grid[j + noOfCols * i]);
                        initCellInfo(i, j, grid[j + noOfCols * i], MyConstants_WordRun.tile_ids_word_run[i][j]);
                    }

                    parentOfGirdInGame.addView(textView);
                }
            }
        }
        // The grid is shown 300 ms after the build, and the shop and ad checks run 500 ms after
        // that.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                parentOfGirdInGame.setVisibility(View.VISIBLE);
                animationOnTextViews();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isShowShopScreen) {
                            isShowShopScreen = false;

                            switchToCoinsPurchaseScreen();
                        }
                        // The interstitial is shown only after the first creation or after moving
                        // to the next level. Both flags are then cleared, so rebuilding the same
                        // level does not show it again.
                        if (isThroughNextLevel || onCreateCalled) {
                            showGameScreenInterstitialAds();
                            isThroughNextLevel = false;
                            onCreateCalled = false;
                        }

                    }
                }, 500);


            }
        }, 300);
    }

    /**
     * Records the letter, position and view id of one cell in cell_info[i][j], replacing any
     * earlier entry.
     */
    private void initCellInfo(int i, int j, String alphabet, int id) {
        Cell_Info cellInfo = new Cell_Info();
        cellInfo.setRow(i);
        cellInfo.setCol(j);
        cellInfo.setAlphabet(alphabet);
        cellInfo.setTextViewId(id);
        cell_info[i][j] = cellInfo;
    }

}
