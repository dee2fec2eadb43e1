package com.nortalor.wordrun.fragment_screens;

import android.content.Context;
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

public class DCGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {
    int size;
    private RelativeLayout tapController , parentOfGirdInGame;
    private ImageView cancelTap, goTap ;
    private boolean  gameCompleteAnimtion;
    int validButWrongWord = 0;
    private LinkedList<String> remainngPossibleWords  ;
    private String[] getPossibleWordsButNotExact;
    private boolean isAnimateHintButton;
    private Cell_Info[][] cell_info;
    private View rootView;
    private Column[] cols;
    private Row[] rows;
    private int noOfRows = -1 , noOfCols = -1;
    private int top, bottom, left, right;
    private int buttonWidth, buttonHeight;
    // Cells selected so far to form a word from "remainngPossibleWords"
    private Vector<Cell_Info> list_of_current_hit_cells = new Vector<Cell_Info>();
    private boolean allHintDone = false;
    private boolean showBottomWords=false;
    private boolean isAnimationStart=false;

    // Characters selected so far to form a word from "remainngPossibleWords"
    private StringBuilder current_word = new StringBuilder();

    private class MyView extends View {

        public MyView(Context context) {
            super(context);
        }

        /**
         * cancelTap is hidden first so only one hand hint is visible at a time.
         */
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


        private void clearWordAnimation1() {
            // Scales from 2.5x down to 1x around the centre while fading in, then hands off to the
            // bounce loop when it ends.
            AnimationSet animationSet = new AnimationSet(false);
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    2.5f, 1f, 2.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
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

            if (cancelTap != null) {
                cancelTap.startAnimation(animationSet);
            }
        }

        private void clearWordAnimation2() {
            final TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 20, 0);
            translateAnimation2.setDuration(400);
            translateAnimation2.setFillAfter(true);
            // Repeats forever in REVERSE mode, bobbing 20 px down and back, until clearAnimation
            // is called in a hide or show path.
            translateAnimation2.setRepeatCount(Animation.INFINITE);
            translateAnimation2.setRepeatMode(Animation.REVERSE);
            // The bounce loop starts 400 ms after the pop-in ends and only if the fragment is
            // still attached; otherwise a late callback could animate a detached view.
            cancelTap.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cancelTap != null && getLifecycleActivity() != null) {
                        cancelTap.clearAnimation();
                        cancelTap.startAnimation(translateAnimation2);
                    }
                }
            }, 400);
        }


        private void goWordAnimation1() {
            AnimationSet animationSet = new AnimationSet(false);
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    2.5f, 1f, 2.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setInterpolator(new OvershootInterpolator());
            animationSet.setDuration(350);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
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
                goTap.startAnimation(animationSet);
            }

        }

        private void goWordAnimation2() {
            final TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 20, 0);
            translateAnimation2.setDuration(400);
            translateAnimation2.setFillAfter(true);
            translateAnimation2.setRepeatCount(Animation.INFINITE);
            translateAnimation2.setRepeatMode(Animation.REVERSE);
            goTap.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (goTap != null && getLifecycleActivity() != null) {
                        goTap.clearAnimation();
                        goTap.startAnimation(translateAnimation2);
                    }
                }
            }, 400);
        }

        /**
         * Runs only if the hand is currently visible, so repeated hide calls do not replay the
         * shrink-fade.
         */
        private void hideClearWordAnimation() {
            AnimationSet animationSet = new AnimationSet(false);
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    1f, 2.5f, 1f, 2.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.2f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setInterpolator(new OvershootInterpolator());
            animationSet.setDuration(250);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is set only once the fade ends, and only if the fragment is still
                    // attached.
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

        private void hideGoWordAnimation() {
            AnimationSet animationSet = new AnimationSet(false);
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    1f, 2.5f, 1f, 2.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.2f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setInterpolator(new OvershootInterpolator());
            animationSet.setDuration(250);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (goTap != null && getLifecycleActivity() != null) {
                        goTap.clearAnimation();
                        goTap.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (getLifecycleActivity() != null && goTap != null && goTap.getVisibility() == View.VISIBLE) {
                goTap.startAnimation(animationSet);
            }
        }




        /**
         * isDown is passed through, so both the first touch and later moves go through the same
         * hit and backtrack logic.
         */
        private void touch_start_move(float x, float y, boolean isDown) {
            Cell_Info cell_info = detect_current_cell_hit(x, y);
            if (cell_info != null && is_cell_hit_valid(cell_info)) {
                if (!list_of_current_hit_cells.contains(cell_info)) {
                    cell_hit_done(cell_info, isDown);
                } else {
                    // Touching a cell that is already selected backtracks the path to it instead
                    // of adding it twice.
                    backtrack(cell_info);
                }
            }

            // While the tutorial overlay is shown, cells that cannot extend the current path are
            // dimmed to half alpha; cells that are already selected stay fully opaque.
            if (tapController.getVisibility() == View.VISIBLE && parentOfGirdInGame != null) {
                for (int i = 0; i < parentOfGirdInGame.getChildCount(); i++) {
                    // Each child is tested at its centre point, so the row and column edge insets
                    // never reject it.
                    Cell_Info cellInfo = detect_current_cell_hit(parentOfGirdInGame.getChildAt(i).getX() + parentOfGirdInGame.getChildAt(i).getWidth() / 2,
                            parentOfGirdInGame.getChildAt(i).getY() + parentOfGirdInGame.getChildAt(i).getHeight() / 2);
                    if (cellInfo != null) {
                        if (!is_cell_hit_valid(cellInfo) && !((TextViewForGameGrid_WordRun)parentOfGirdInGame.getChildAt(i)).getmSelect()) {
                            ((TextViewForGameGrid_WordRun)parentOfGirdInGame.getChildAt(i)).setAlpha(0.5f);
                        } else {
                            ((TextViewForGameGrid_WordRun)parentOfGirdInGame.getChildAt(i)).setAlpha(1f);
                        }
                    }
                }
            }
        }



        private void touch_up() {
            // A match is exact and case-sensitive against the remaining words; each found word is
            // removed, so the same word cannot score twice.
            if (remainngPossibleWords != null && remainngPossibleWords.contains(current_word.toString())) {
                stopAllTutorialCallBacks();
                remainngPossibleWords.remove(current_word.toString());
                updateCellHit();
                checkForCellNull();
                showBottomWords=false;
                isAnimationStart=true;

                // Both size checks run after the removal, so exactly one branch fires: more words
                // left, or the puzzle is complete.
                if (remainngPossibleWords.size() > 0) {
                    checkForReamingPossibleWords();
                }

                if (remainngPossibleWords.size() == 0) {
                    stopHandlerForParticleAnimationAsTut();

                    // Set before the translate animations below so they can tell that this was the
                    // final word.
                    gameCompleteAnimtion = true;
                    validButWrongWord = 0;
                    stopTimer();

                    // Keeps the navigation drawer from being opened during the completion
                    // sequence.
                    if (getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).drawer_layout != null) {
                        // 1 = drawer locked closed
                        ((MainActivity) getLifecycleActivity()).drawer_layout.setDrawerLockMode(1);
                    }
                    rootView.findViewById(R.id.blankTopView).setVisibility(View.VISIBLE);
                }

                translateButtonsFromSrcToDest();
                translateAnim();
                isAnimationStart=false;

                // Clears the current selection only after the animations have been started from
                // it; resetting earlier would leave them nothing to move.
                resetAll();
                stopTimerForHintButtonAnimDuration();
                stopTimerAnimateAgainHintButton();
                if (isAnimateHintButton) {
                    if (remainngPossibleWords.size() > 0 && !allHintDone) {

                    }
                }

            } else {
                // binarySearch needs getPossibleWordsButNotExact sorted in natural String order;
                // an unsorted array gives wrong misses. A null array is treated as "not found".
                if (((getPossibleWordsButNotExact != null ? Arrays.binarySearch(getPossibleWordsButNotExact, current_word.toString()) : -1) >= 0)) {
                    // Early stages only: the dialog shows the first time ever, then again on every
                    // fourth valid-but-wrong word; the pre-increment runs only once the flag is
                    // already set, so the first showing does not count toward the four.
                    if (Storages_For_WordRun.getCurrentStage() < 14 && (!Storages_For_WordRun.getValidButWrongWordAlreadyShow() || ++validButWrongWord == 4)) {
                        validButWrongWord = 0;
                        Storages_For_WordRun.setValidButWrongWordAlreadyShow(true);
                        showValidButWrongWordDialog();
                    } else {
                        animateValidButWrongWordBar();
                    }
                }

                isAnimationStart=false;
                changeCellBgToRed();
            }
        }

        // Row number for y co-ordinate
        private int getRow(float y) {
            int i;

            for (i = 0; i < rows.length; i++) {
                Row row = rows[i];

                // The hit band is shrunk by an eighth of a button at top and bottom, so a touch
                // near a row edge hits nothing; a diagonal drag then does not catch a neighbouring
                // cell. Note it uses buttonWidth for the top inset and buttonHeight for the
                // bottom.
                if (row != null && y >= row.top + buttonWidth / 8 && y <= row.bottom - buttonHeight / 8)
                    break;
            }

            // A loop that finds no match leaves i at rows.length, so this maps both "no row hit"
            // and rows beyond noOfRows to -1; noOfRows left at -1 makes every lookup miss.
            if (i >= noOfRows)
                return -1;
            else
                return i;
        }

        // Column number for x co-ordinate
        private int getCol(float x) {
            int i;
            for (i = 0; i < cols.length; i++) {
                Column column = cols[i];
                // Same inset as rows: an eighth of a button trimmed from each side, so with
                // buttonWidth 80 a column spanning 0..80 only accepts x from 10 to 70.
                if (column != null && x >= column.left + buttonWidth / 8 && x <= column.right - buttonHeight / 8)
                    break;
            }
            // An x between columns or past the last one falls through to -1, just like getRow.
            if (i >= noOfCols)
                return -1;
            else
                return i;
        }

        // Check for x,y -> which block it is currently hitting
        Cell_Info detect_current_cell_hit(float x, float y) {
            int row = getRow(y), col = getCol(x);
            if (row == -1 || col == -1) {
                return null;
            } else {
                return cell_info[row][col];

            }
        }

        // Check if the current hit location is adjacent to last block in list
        boolean is_cell_hit_valid(Cell_Info cell_info) {
            boolean result = true;
            int size = list_of_current_hit_cells.size();

            if (size > 0) {
                Cell_Info last_hit = list_of_current_hit_cells.elementAt(list_of_current_hit_cells.size() - 1);
                result = isAdjacent(cell_info, last_hit);
            }
            return result;
        }
    }
}
