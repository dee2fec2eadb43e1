/*
 * Runs the touch input for a word-grid puzzle screen, where a word is built by dragging across
 * adjacent letter cells. The inner view turns each down or move event into a grid cell: a new
 * adjacent cell is appended to the shared selection, and an already selected cell triggers a
 * backtrack. On release, the word is either checked at once, or, when the tap-control setting is
 * on and swipeWordCount is below one, kept open behind Go/Cancel buttons with a hint hand shown
 * after five seconds. Checking removes a matched word from the remaining list and finishes the
 * game when none are left; otherwise it counts valid-but-wrong words and marks the cells red.
 */
package com.nortalor.wordrun.fragment_screens;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.Row;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Vector;

/**
 * The fields below are shared state that the inner view reads and changes directly, so the
 * selection, the current word and the animation flags are common to every touch handler.
 */
public class GameScreen_Special_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {

    private View rootView;
    /**
     * Grid size and button dimensions; getRow and getCol use buttonWidth and buttonHeight to
     * shrink each cell's hit area.
     */
    private int noOfRows, noOfCols, top, left, buttonHeight, buttonWidth, right, bottom;
    /**
     * Words still to be found; touch_up removes each match, and an empty list means the game is
     * complete.
     */
    private LinkedList<String> remainngPossibleWords;
    private boolean alreadyPlayedGame;
    private Cell_Info[][] cell_info;
    private Row[] rows;
    private Column[] cols;
    int size;
    int game_no = 0;
    int stage_no = 0;
    /**
     * Cells of the current word in selection order; the last element is the cell a new hit must be
     * adjacent to.
     */
    private Vector<Cell_Info> list_of_current_hit_cells = new Vector<>();
    private StringBuilder current_word = new StringBuilder();
    private RelativeLayout tapController;
    private ImageView btnCancel, btnGo, cancelTap;
    /**
     * While isAnimationStart is true, every touch event returns false and is ignored.
     */
    private boolean allHintDone = false, showBottomWords = false, isAnimationStart = false, gameCompleteAnimtion;
    /**
     * validButWrongWord counts valid-but-wrong words after the first dialog, and another dialog
     * appears when it reaches (game_no + 1) * 4.
     */
    int validButWrongWord = 0, noNeededToFillBar = 0;
    /**
     * Searched with Arrays.binarySearch, so it must be sorted in ascending order or lookups may
     * miss.
     */
    private String[] getPossibleWordsButNotExact;
    /**
     * makingWordDone is true from finger down until release, Go or Cancel, and stops the delayed
     * runnable from showing the hint hand during a new touch.
     */
    private boolean makingWordDone = false,isAnimateHintButton;
    private Handler handlerTouchUp;
    private boolean waitingDelay = false;
    private int swipeWordCount = 0;


    @Override
    public void dismiss() {
     
    }
    
    
    /**
     * Custom view whose touch events drive cell selection and word submission.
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


        /**
         * Returning false while an animation runs declines the gesture, so Android sends no
         * further events for it until the next down.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // These run before the animation check, so even a rejected touch blocks a
                    // pending hint hand and hides the Go/Cancel bar.
                    makingWordDone = true;
                    disableTapControl();

                    if (isAnimationStart) return false;
                    Log.d("MotionEvent ", "ACTION_DOWN");


                    // In tap-control mode the previous selection is kept, so a new touch continues
                    // the same word; otherwise any old selection is cleared first.
                    if (Storage.getTapControl() && swipeWordCount < 1) {
                        // Do not set a new touch;
                    } else {
                        if (list_of_current_hit_cells != null && list_of_current_hit_cells.size() > 0) {
                            set_textviews_to_default();
                            resetAll();
                        }
                        stopAllTutorialCallBacks();
                        if (getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).drawer_layout != null) {
                            // 1: drawer locked closed
                            ((MainActivity) getLifecycleActivity()).drawer_layout.setDrawerLockMode(1);
                        }
                    }

                    // Each down and move is handled like a drag step; the first hit cell starts
                    // the word.
                    touch_start_move(event.getX(), event.getY(), true);
                    invalidate();
                    swipeWordCount = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isAnimationStart) return false;
                    stopAllTutorialCallBacks();
                    touch_start_move(event.getX(), event.getY(), true);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if (isAnimationStart) return false;
                    Log.d("MotionEvent ", "ACTION_UP");
                    if (getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).drawer_layout != null)
                        // 0: drawer unlocked
                        ((MainActivity) getLifecycleActivity()).drawer_layout.setDrawerLockMode(0);

                    makingWordDone = false;
                    waitingDelay = true;

                    // In tap-control mode the word waits for Go or Cancel; removing the callback
                    // first keeps only one runnable pending, which fires 5000 ms later.
                    if (Storage.getTapControl() && swipeWordCount < 1) {
                        stopAllTutorialCallBacks();
                        enableTapControl();

                        handlerTouchUp.removeCallbacks(runnableTouchUp);
                        handlerTouchUp.postDelayed(runnableTouchUp, 5000);
                    } else {
                        // Without tap control the word is checked as soon as the finger lifts.
                        handlerTouchUp.removeCallbacks(runnableTouchUp);
                        disableTapControl();
                        touch_up();
                    }

                    invalidate();
                    swipeWordCount = 0;
                    break;
            }
            // Returning true keeps the view receiving the rest of the gesture.
            return true;
        }


        /**
         * Shows the Go/Cancel bar above other views and sets both listeners each time; each button
         * cancels the pending hint runnable and clears the waiting flags before acting.
         */
        private void enableTapControl() {

            tapController.setVisibility(View.VISIBLE);
            tapController.bringToFront();
            btnGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handlerTouchUp.removeCallbacks(runnableTouchUp);
                    makingWordDone = false;
                    waitingDelay = false;

                    disableTapControl();
                    touch_up();

                    stopAllTutorialCallBacks();
                }
            });
            // Cancel resets the selection before calling touch_up, so that call checks whatever
            // word resetAll leaves behind.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handlerTouchUp.removeCallbacks(runnableTouchUp);
                    makingWordDone = false;
                    waitingDelay = false;

                    set_textviews_to_default();
                    resetAll();

                    disableTapControl();
                    touch_up();

                    stopAllTutorialCallBacks();
                }
            });
        }

        /**
         * Hides the bar and starts the hint hand's exit animation, which does nothing if the hand
         * is not visible.
         */
        private void disableTapControl() {
            tapController.setVisibility(View.GONE);
            hideClearWordAnimation();
        }

        /**
         * Clears any running animation so the entry sequence starts from a clean state.
         */
        private void showClearWordAnimation() {
            if (cancelTap != null) {
                cancelTap.clearAnimation();

                cancelTap.setVisibility(View.VISIBLE);
                cancelTap.setImageResource(R.drawable.tap_hand1);
                cancelTap.bringToFront();
                clearWordAnimation1();
            }
        }

        /**
         * Entry animation: the hand shrinks from 2.5 times to normal size around its centre while
         * fading from 0.2 to full alpha, with overshoot, over 350 ms, then hands off to the float
         * loop.
         */
        private void clearWordAnimation1() {
            AnimationSet animationSet = new AnimationSet(false);

            ScaleAnimation scale = new ScaleAnimation(2.5f,
                    1.0f,
                    2.5f,
                    1.0f,
                    Animation.RELATIVE_TO_SELF, (float) .5, Animation.RELATIVE_TO_SELF, (float) .5);

            AlphaAnimation alpha = new AlphaAnimation(0.2F, 1.0F);

            animationSet.addAnimation(scale);
            animationSet.addAnimation(alpha);
            animationSet.setInterpolator(new OvershootInterpolator());
            animationSet.setDuration(350);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {


                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    clearWordAnimation2();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (cancelTap != null)
                cancelTap.startAnimation(animationSet);
        }

        /**
         * Float loop: the hand slides from 20 px below to its place over 400 ms and repeats in
         * reverse forever, so it bobs until cleared.
         */
        private void clearWordAnimation2() {

            TranslateAnimation animationFloat = new TranslateAnimation(0, 0, 20, 0);
            animationFloat.setDuration(400);
            animationFloat.setFillAfter(true);
            animationFloat.setRepeatCount(Animation.INFINITE);
            animationFloat.setRepeatMode(Animation.REVERSE);

            // Started 400 ms later; the check skips it if the view or activity is gone by then.
            cancelTap.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (cancelTap != null && getLifecycleActivity() != null) {
                        cancelTap.clearAnimation();

                        cancelTap.startAnimation(animationFloat);
                    }
                }
            }, 400);

        }

        /**
         * Exit animation, the reverse of the entry: the hand grows to 2.5 times while fading to
         * 0.2 alpha over 250 ms, then is set to GONE.
         */
        private void hideClearWordAnimation() {
            AnimationSet animationSet = new AnimationSet(false);
            ScaleAnimation scale = new ScaleAnimation(1.0f,
                    2.5f,
                    1.0f,
                    2.5f,
                    Animation.RELATIVE_TO_SELF, (float) .5, Animation.RELATIVE_TO_SELF, (float) .5);
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.2F);
            animationSet.addAnimation(scale);
            animationSet.addAnimation(alpha);
            animationSet.setInterpolator(new OvershootInterpolator());
            animationSet.setDuration(250);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (cancelTap != null && getLifecycleActivity() != null) {
                        cancelTap.clearAnimation();
                        cancelTap.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            if (getLifecycleActivity() != null && cancelTap != null && cancelTap.getVisibility() == View.VISIBLE) {
                cancelTap.startAnimation(animationSet);
            }
        }


        /**
         * Fires 5 s after a tap-control release and shows the hint hand only if no new touch has
         * begun in the meantime.
         */
        Runnable runnableTouchUp = new Runnable() {
            @Override
            public void run() {

                if (!makingWordDone) {
                    waitingDelay = false;
                    if (getLifecycleActivity() != null)
                        showClearWordAnimation();
                }
            }
        };

        /**
         * A cell is appended only if it is adjacent to the last one; an adjacent cell already in
         * the word backtracks instead. Misses and non-adjacent cells are ignored.
         */
        private void touch_start_move(float x, float y, boolean move) {
            Cell_Info cell_info_hit = detect_current_cell_hit(x, y);

            if (cell_info_hit != null && is_cell_hit_valid(cell_info_hit)) {
                if (!list_of_current_hit_cells.contains(cell_info_hit))
                    cell_hit_done(cell_info_hit, move);
                else {
                    backtrack(cell_info_hit);
                }
            }
        }

        /**
         * Checks the built word against the remaining answers and updates the game state for a
         * right or wrong attempt.
         */
        private void touch_up() {

            if (remainngPossibleWords != null && remainngPossibleWords.contains(current_word.toString())) {


                stopAllTutorialCallBacks();

                puzzleEvents("Stage" + stage_no + ".Game" + game_no, "RIGHT ATTEMPT");

                // LinkedList.remove(Object) drops only the first equal entry, so a word listed
                // twice must be found twice.
                remainngPossibleWords.remove(current_word.toString());

                updateCellHit();
                checkForCellNull();

                showBottomWords = false;

                // isAnimationStart is set here and cleared at the end of this branch, within the
                // same call.
                isAnimationStart = true;

                if (remainngPossibleWords.size() > 0) {
                    checkForReamingPossibleWords();
                }

                if (remainngPossibleWords.size() == 0) {

                    stopHandlerForParticleAnimationAsTut();

                    // A game number that differs from the stage's stored current game marks a
                    // replay.
                    int currentLevel_Id = Storages_For_WordRun.getCurrentSpecialStageGame(stage_no);

                    if (game_no != currentLevel_Id) {
                        alreadyPlayedGame = true;
                    } else {
                        alreadyPlayedGame = false;
                        hideNewToastLayout();
                    }

                    puzzleCompleteEvents();
                    updateStats();
                    gameCompleteAnimtion = true;
                    validButWrongWord = 0;
                    stopTimer();
                    if (getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).drawer_layout != null) {
                        ((MainActivity) getLifecycleActivity()).drawer_layout.setDrawerLockMode(1);
                    }
                    rootView.findViewById(R.id.blankTopView).setVisibility(View.VISIBLE);
                }


                translateButtonsFromSrcToDest();
                translateAnim();
                isAnimationStart = false;
                resetAll();
                stopTimerForHintButtonAnimDuration();
                stopTimerAnimateAgainHintButton();
                // The hint-button timer restarts only while words remain, hints are not used up
                // and hint animation is enabled.
                if (isAnimateHintButton && remainngPossibleWords.size() > 0 && !allHintDone) {
                    startTimerAnimateAgainHintButton();
                }

            } else {

                // Stays -1 when there is no array; any negative search result means the word is
                // not a valid alternative.
                int getPosition = -1;
                if (getPossibleWordsButNotExact != null)
                    getPosition = Arrays.binarySearch(getPossibleWordsButNotExact, current_word.toString());

                if (getPosition >= 0) {
                    int lastValidButWrongCount = noNeededToFillBar;
                    // After the first dialog, each further valid-but-wrong word either fills the
                    // bar or, on the (game_no + 1) * 4th, shows the dialog again, e.g. the 4th for
                    // game 0 and the 12th for game 2. Before it, the first such word shows the
                    // dialog at once.
                    if (Storages_For_WordRun.getValidButWrongWordAlreadyShow()) {
                        validButWrongWord++;
                        if (validButWrongWord == ((game_no + 1) * 4)) {
                            validButWrongWord = 0;
                            Storages_For_WordRun.setValidButWrongWordAlreadyShow(true);
                            showValidButWrongWordDialog();
                        } else {
                            animateValidButWrongWordBar();
                        }
                    } else {
                        validButWrongWord = 0;
                        Storages_For_WordRun.setValidButWrongWordAlreadyShow(true);
                        showValidButWrongWordDialog();
                    }
                }

                // Valid-but-wrong words are still logged as wrong attempts.
                CommonUtils.logFirebaseWrongAttemptEvent(getLifecycleActivity(), "Stage" + stage_no + ".Game" + game_no);

                puzzleEvents("Stage" + stage_no + ".Game" + game_no, "WRONG ATTEMPT");

                isAnimationStart = false;
                changeCellBgToRed();
            }
        }


        /**
         * Returns the first row whose band, trimmed by buttonWidth/8 at the top and buttonHeight/8
         * at the bottom, contains y. For example, with top 100, bottom 180 and both sizes 80, the
         * band is 110..170, so y = 105 matches no row. Null rows are skipped, and -1 means no row
         * matched.
         */
        private int getRow(float y) {

            int i = 0;

            for (i = 0; i < rows.length; i++) {

                Row t = rows[i];

                if (t != null) {
                    if (y >= t.top + buttonWidth / 8 && y <= t.bottom - buttonHeight / 8) {
                        break;
                    }
                }
            }

            if (i >= noOfRows) return -1;
            return i;
        }

        /**
         * Same search across columns, trimmed by buttonWidth/8 on the left and buttonHeight/8 on
         * the right, so touches near cell edges select nothing.
         */
        private int getCol(float x) {

            int i = 0;

            for (i = 0; i < cols.length; i++) {

                Column t = cols[i];

                if (t != null) {
                    if (x >= t.left + buttonWidth / 8 && x <= t.right - buttonHeight / 8) {
                        break;
                    }
                }
            }
            if (i >= noOfCols) return -1;
            return i;
        }

        /**
         * Both the row and the column must match; the array entry may still be null, which
         * touch_start_move checks.
         */
        Cell_Info detect_current_cell_hit(float x, float y) {

            int row = getRow(y);
            int col = getCol(x);
            if (row == -1 || col == -1) return null;
            return cell_info[row][col];
        }

        /**
         * The first cell is always accepted; later cells must be adjacent to the last selected
         * one. This also limits backtracking to selected cells next to the word's end.
         */
        boolean is_cell_hit_valid(Cell_Info cell_info_hit) {

            boolean val = true;

            if (list_of_current_hit_cells.size() > 0) {
                Cell_Info last = list_of_current_hit_cells.elementAt(list_of_current_hit_cells.size() - 1);
                val = GameScreen_Special_WordRun.this.isAdjacent(cell_info_hit, last);
            }

            return val;
        }

    }
}
