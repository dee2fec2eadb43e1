package com.nortalor.wordrun.fragment_screens;
import android.os.Handler;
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
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.custom_views.TextViewForGameGrid_WordRun;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.Row;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Vector;

public class SGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {

    private Row rows[];
    private Column cols[];

    private int top, left, bottom, right;

    private int noOfRows, noOfCols;

    private int buttonWidth;
    int size = 0;
    int game_no = -1;
    private boolean isAnimateHintButton;

    private Vector<Cell_Info> list_of_current_hit_cells = new Vector<>();
    private StringBuilder current_word = new StringBuilder();

    private RelativeLayout tapController;
    private ImageView cancelTap, goTap, btnCancel, btnGo;
    private Handler handlerTouchUp;
    private RelativeLayout parentOfGirdInGame;

    private boolean gameCompleteAnimtion;

    private LinkedList<String> remainngPossibleWords;
    private String[] getPossibleWordsButNotExact;

    private Cell_Info cell_info[][];

    private boolean allHintDone = false;

    private View rootView;
    private boolean showBottomWords = false;
    private boolean isAnimationStart = false;

    int validButWrongWord = 0;

    private int buttonHeight;
    private boolean makingWordDone = false;
    private boolean waitingDelay = false;


    private class MyView extends View {

        private void enableTapControl() {
            if (parentOfGirdInGame != null) {
                for (int i = 0; i < parentOfGirdInGame.getChildCount(); i++) {
                    // Each child is hit-tested at its centre point, so the centre must fall inside
                    // the inset row and column bands. A child whose centre maps to no cell keeps
                    // its current alpha.
                    Cell_Info c = detect_current_cell_hit((parentOfGirdInGame.getChildAt(i).getX() + (parentOfGirdInGame.getChildAt(i).getWidth() / 2)), (parentOfGirdInGame.getChildAt(i).getY() + (parentOfGirdInGame.getChildAt(i).getHeight() / 2)));
                    if (c != null) {
                        if (!is_cell_hit_valid(c)) {
                            // Cells that cannot extend the path are dimmed to half alpha. Cells
                            // that are already selected stay at full alpha, so the current word
                            // stays readable.
                            if (!((TextViewForGameGrid_WordRun) (parentOfGirdInGame.getChildAt(i))).getmSelect())
                                ((TextViewForGameGrid_WordRun) (parentOfGirdInGame.getChildAt(i))).setAlpha(0.5f);
                            else
                                ((TextViewForGameGrid_WordRun) (parentOfGirdInGame.getChildAt(i))).setAlpha(1.0f);
                        } else {
                            ((TextViewForGameGrid_WordRun) (parentOfGirdInGame.getChildAt(i))).setAlpha(1.0f);
                        }
                    }
                }
            }
            tapController.setVisibility(View.VISIBLE);
            tapController.bringToFront();
            btnGo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both buttons cancel the pending delayed touch-up before doing anything else.
                    // Otherwise runnableTouchUp could later submit the same word a second time.
                    handlerTouchUp.removeCallbacks(runnableTouchUp);
                    makingWordDone = false;
                    waitingDelay = false;
                    disableTapControl();
                    touch_up();
                    stopAllTutorialCallBacks();
                }
            });
            btnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    handlerTouchUp.removeCallbacks(runnableTouchUp);
                    makingWordDone = false;
                    waitingDelay = false;
                    // Cancel clears the cell visuals and the path before touch_up runs. touch_up
                    // then sees an empty word, which takes the invalid-word branch.
                    set_textviews_to_default();
                    resetAll();
                    disableTapControl();
                    touch_up();
                    stopAllTutorialCallBacks();
                }
            });
        }

        /**
         * Restores full alpha on every cell and hides both tap hints. Both Go and Cancel call this
         * before touch_up.
         */
        private void disableTapControl() {
            if (parentOfGirdInGame != null) {
                for (int i = 0; i < parentOfGirdInGame.getChildCount(); i++) {
                    ((TextViewForGameGrid_WordRun) (parentOfGirdInGame.getChildAt(i))).setAlpha(1.0f);
                }
            }
            tapController.setVisibility(View.GONE);
            hideClearWordAnimation();
            hideGoWordAnimation();
        }

        /**
         * Resets any running animation before showing the hand image, so the intro scale does not
         * stack on an earlier bounce.
         */
        private void showClearWordAnimation() {
            if (cancelTap != null) {
                cancelTap.clearAnimation();
                cancelTap.setVisibility(VISIBLE);
                cancelTap.setImageResource(R.drawable.tap_hand1);
                cancelTap.bringToFront();
                clearWordAnimation1();
            }
        }

        private void showGoWordAnimation() {
            if (cancelTap != null) {
                cancelTap.clearAnimation();
                cancelTap.setVisibility(View.GONE);
            }
            if (goTap != null) {
                goTap.clearAnimation();
                goTap.setVisibility(View.VISIBLE);
                goTap.setImageResource(R.drawable.tap_hand1);
                goTap.bringToFront();
                goWordAnimation1();
            }
        }

        /**
         * Phase one is an overshoot scale-in from 2.5x with a fade-in over 350 ms. Its end
         * listener chains into the looping bounce.
         */
        private void clearWordAnimation1() {

            AnimationSet animSet = new AnimationSet(false);
            ScaleAnimation scaleAnim = new ScaleAnimation(2.5f, 1.0f, 2.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
            animSet.addAnimation(scaleAnim);
            animSet.addAnimation(alphaAnimation);
            animSet.setInterpolator(new OvershootInterpolator());
            animSet.setDuration(350);
            animSet.setAnimationListener(new Animation.AnimationListener() {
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

            if (cancelTap != null) {
                cancelTap.startAnimation(animSet);
            }
        }

        /**
         * Loops a 20 px vertical bounce forever. It starts 400 ms later and only if the fragment
         * still has an activity, because the view may be gone by then.
         */
        private void clearWordAnimation2() {

            TranslateAnimation translate = new TranslateAnimation(0, 0, 20, 0);
            translate.setDuration(400);
            translate.setFillAfter(true);
            translate.setRepeatCount(Animation.INFINITE);
            translate.setRepeatMode(Animation.REVERSE);
            cancelTap.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cancelTap != null && getLifecycleActivity() != null) {
                        cancelTap.clearAnimation();
                        cancelTap.startAnimation(translate);
                    }
                }
            }, 400);
        }

        private void goWordAnimation1() {

            AnimationSet animSet = new AnimationSet(false);
            ScaleAnimation scaleAnim = new ScaleAnimation(2.5f, 1.0f, 2.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
            animSet.addAnimation(scaleAnim);
            animSet.addAnimation(alphaAnimation);
            animSet.setInterpolator(new OvershootInterpolator());
            animSet.setDuration(350);
            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    goWordAnimation2();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            if (goTap != null) {
                goTap.startAnimation(animSet);
            }
        }

        private void goWordAnimation2() {

                TranslateAnimation translate = new TranslateAnimation(0, 0, 20, 0);
                translate.setDuration(400);
                translate.setFillAfter(true);
                translate.setRepeatCount(Animation.INFINITE);
                translate.setRepeatMode(Animation.REVERSE);
                goTap.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (goTap != null && getLifecycleActivity() != null) {
                            goTap.clearAnimation();
                            goTap.startAnimation(translate);
                        }
                    }
                }, 400);
        }

        /**
         * The exit animation runs only when the hand is visible. In that case the GONE state is
         * set in onAnimationEnd. If the hand is not visible, nothing changes.
         */
        private void hideClearWordAnimation() {

            AnimationSet animSet = new AnimationSet(false);
            ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 2.5f, 1.0f, 2.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
            animSet.addAnimation(scaleAnim);
            animSet.addAnimation(alphaAnimation);
            animSet.setInterpolator(new OvershootInterpolator());
            animSet.setDuration(250);
            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (cancelTap != null && getLifecycleActivity() != null) {
                        cancelTap.clearAnimation();
                        cancelTap.setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The activity check stops the animation from starting after the fragment has
            // detached.
            if (getLifecycleActivity() != null && cancelTap != null && cancelTap.getVisibility() == VISIBLE) {
                cancelTap.startAnimation(animSet);
            }
        }

        private void hideGoWordAnimation() {

            AnimationSet animSet = new AnimationSet(false);
            ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 2.5f, 1.0f, 2.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
            animSet.addAnimation(scaleAnim);
            animSet.addAnimation(alphaAnimation);
            animSet.setInterpolator(new OvershootInterpolator());
            animSet.setDuration(250);
            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    if (goTap != null && getLifecycleActivity() != null) {
                        goTap.clearAnimation();
                        goTap.setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (getLifecycleActivity() != null && goTap != null && goTap.getVisibility() == VISIBLE)
                goTap.startAnimation(animSet);
        }



        /**
         * Handles down and move events. A valid new cell extends the word. A valid cell already in
         * the path goes to backtrack, which lets the user drag back over earlier letters. A
         * non-adjacent cell is ignored.
         */
        private void touch_start_move(float x, float y, boolean isDown) {
            Cell_Info c = detect_current_cell_hit(x, y);
            if (c != null) {

                if (is_cell_hit_valid(c)) {
                    if (!list_of_current_hit_cells.contains(c)) {
                        cell_hit_done(c, isDown);
                    } else {
                        backtrack(c);
                    }
                }
            }

            // While the tap controller is shown, every grid cell is dimmed again after each touch.
            // This uses the same rule as enableTapControl, so the hint stays in step with the new
            // last cell.
            if (tapController.getVisibility() == View.VISIBLE && parentOfGirdInGame != null) {
                for (int i = 0; i < parentOfGirdInGame.getChildCount(); i++) {
                    Cell_Info ci = detect_current_cell_hit((parentOfGirdInGame.getChildAt(i).getX() + (parentOfGirdInGame.getChildAt(i).getWidth() / 2)), (parentOfGirdInGame.getChildAt(i).getY() + (parentOfGirdInGame.getChildAt(i).getHeight() / 2)));
                    if (ci != null) {
                        if (!is_cell_hit_valid(ci)) {
                            if (!((TextViewForGameGrid_WordRun) (parentOfGirdInGame.getChildAt(i))).getmSelect())
                                ((TextViewForGameGrid_WordRun) (parentOfGirdInGame.getChildAt(i))).setAlpha(0.5f);
                            else
                                ((TextViewForGameGrid_WordRun) (parentOfGirdInGame.getChildAt(i))).setAlpha(1.0f);
                        } else {
                            ((TextViewForGameGrid_WordRun) (parentOfGirdInGame.getChildAt(i))).setAlpha(1.0f);
                        }
                    }
                }
            }
        }

        private void touch_up() {

            // A word counts as found only if it is still in remainngPossibleWords. Removing it
            // means the same word cannot score twice.
            if (remainngPossibleWords != null && remainngPossibleWords.contains(current_word.toString())) {
                stopAllTutorialCallBacks();
                remainngPossibleWords.remove(current_word.toString());

                updateCellHit();

                checkForCellNull();

                showBottomWords = false;
                isAnimationStart = true;

                // The two size checks are separate on purpose. The first may run while words
                // remain, and the second must see the size after the removal above.
                if (remainngPossibleWords.size() > 0) {
                    checkForReamingPossibleWords();
                }
                if (remainngPossibleWords.size() == 0) {
                    stopHandlerForParticleAnimationAsTut();
                    puzzleCompleteEvents();
                    updateStats();
                    gameCompleteAnimtion = true;
                    validButWrongWord = 0;
                    stopTimer();
                    // 1 locks the drawer closed
                    if (getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).drawer_layout != null)
                        ((MainActivity) getLifecycleActivity()).drawer_layout.setDrawerLockMode(1);
                    rootView.findViewById(R.id.blankTopView).setVisibility(View.VISIBLE);
                }

                // The button animations run before resetAll. This is because resetAll clears the
                // hit-cell path those animations are based on.
                translateButtonsFromSrcToDest();
                translateAnim();
                isAnimationStart = false;
                resetAll();

                stopTimerForHintButtonAnimDuration();
                stopTimerAnimateAgainHintButton();

                // The hint-button reminder is restarted only while words remain and hints are not
                // used up. Both hint timers were stopped just above, so at most one runs at a
                // time.
                if (isAnimateHintButton && remainngPossibleWords.size() > 0 && !allHintDone) {
                    startTimerAnimateAgainHintButton();
                }

            } else {
                // The binary search needs getPossibleWordsButNotExact to be sorted. A non-negative
                // index means the word is valid but is not one of this puzzle's answers.
                int index = -1;
                if (getPossibleWordsButNotExact != null) {
                    index = Arrays.binarySearch(getPossibleWordsButNotExact, current_word.toString());
                }
                if (index >= 0) {
                    // Below stage 14, the dialog shows the first time. After that it shows each
                    // (game_no + 1) * 4 such words, for example every 8th word when game_no is 1.
                    // The counter only increases while the already-shown flag is set, because of
                    // short-circuiting.
                    if (Storages_For_WordRun.getCurrentStage() < 14 && (!Storages_For_WordRun.getValidButWrongWordAlreadyShow() || (++validButWrongWord == ((game_no + 1) * 4)))) {
                        validButWrongWord = 0;
                        Storages_For_WordRun.setValidButWrongWordAlreadyShow(true);
                        showValidButWrongWordDialog();
                    } else {
                        animateValidButWrongWordBar();
                    }
                }

                isAnimationStart = false;
                // Every rejected submission ends by marking the cells red, including the
                // valid-but-wrong case.
                changeCellBgToRed();
            }
        }


        /**
         * Returns the index of the row whose band contains fy, or -1 when fy lies in none. The
         * band is shrunk by an eighth of a button on each side, so a touch near a cell edge picks
         * no row, and a diagonal drag does not clip a neighbouring cell. With a buttonWidth of 80,
         * a row spanning 100..180 accepts fy from 110 up to 180 minus buttonHeight/8.
         */
        private int getRow(float fy) {
            int i = 0;
            while (i < rows.length) {
                Row r = rows[i];
                if (r != null && fy >= r.top + buttonWidth / 8 && fy <= r.bottom - buttonHeight / 8)
                    break;
                i++;
            }
            // A null slot in rows is skipped. Running off the end returns -1, and so does an index
            // at or past noOfRows, even when rows.length is larger.
            return ((i >= noOfRows) ? -1 : i);
        }

        /**
         * Same rule as getRow for the horizontal axis. The left edge is inset by buttonWidth/8 and
         * the right edge by buttonHeight/8, so with unequal button sides the dead zone is uneven.
         */
        private int getCol(float fx) {
            int i = 0;
            while (i < cols.length) {
                Column c = cols[i];
                if (c != null && fx >= c.left + buttonWidth / 8 && fx <= c.right - buttonHeight / 8) {
                    break;
                }
                i++;
            }
            return ((i >= noOfCols) ? -1 : i);
        }

        /**
         * Null means the point is outside every cell, or in the inset gap between cells. Callers
         * must check for null before using the result.
         */
        Cell_Info detect_current_cell_hit(float x, float y) {
            int current_row = getRow(y);
            int current_col = getCol(x);

            if (current_row == -1 || current_col == -1)
                return null;

            return cell_info[current_row][current_col];
        }

        /**
         * The first cell of a word is always valid. After that, a cell counts only if isAdjacent
         * accepts it against the last cell in the current path.
         */
        boolean is_cell_hit_valid(Cell_Info current_cell) {
            boolean valid = true;
            if (list_of_current_hit_cells.size() > 0) {
                //check if current_cell is adjacent with the last cell of list_of_current_hit_cells
                Cell_Info last_cell = list_of_current_hit_cells.elementAt(list_of_current_hit_cells.size() - 1);
                valid = isAdjacent(current_cell, last_cell);
            }
            return valid;
        }

    }
}
