package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.wordrun.constants.Animation_Duration;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.custom_views.TextViewForGameGrid_WordRun;
import com.nortalor.wordrun.helper.DfsSearchForWordRun;
import com.nortalor.wordrun.structure.BottomWordsWithTextView;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Puzzles;
import com.plattysoft.leonids.ParticleSystem;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

public class DCGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {
    private RelativeLayout parentOfGirdInGame;
    private int noOfRows = -1;
    private int noOfCols = -1;
    int size;
    private Vector<Cell_Info> list_of_current_hit_cells = new Vector<>();
    private Vector<Cell_Info> list_of_moved_cells = new Vector<>();
    private StringBuilder current_word = new StringBuilder();
    private HashMap<String , BottomWordsWithTextView> bottomWordsWithTextView=new HashMap<>();
    private int currentWordForHint = -1;
    private boolean allHintDone = false;
    private boolean showBottomWords = false;
    private Cell_Info[][] cell_info;
    private boolean gameOverAnimationStart = false;
    private int buttonHeight;
    private int buttonWidth;
    private int marginBetweenTiles;

    private int gameRound;
    public String currentDate;
    public int round;

    private Puzzles puzzles;

    private View rootView;
    private boolean isGameCompleted;
    private boolean isGameOverShowing;
    private boolean isSaveInstance;

    private String[][] currentPuzzleMatrix;
    private LinkedList<String> remainngPossibleWords;
    private boolean gameCompleteAnimtion;
    private Handler handlerPlayAlreadyPlayed;
    private boolean isAnimationStart = false;

    int wrongOrderPopup = 0;
    boolean isThroughNextLevel = false;

    int noNeededToFillBar = 0;
    private int swipeWordCount = 0;

    @Override
    public void onClick(View v) {
        // Ignores every click once no possible words remain.
        if (remainngPossibleWords != null && remainngPossibleWords.size() <= 0)
            return;
        int id = v.getId();
        if (id == R.id.resetGame) {
            // Reset is blocked while a swipe still has cells selected.
            if (list_of_current_hit_cells != null && list_of_current_hit_cells.size() > 0)
                return;
            resetPuzzle();
        } else if (id == R.id.hintButtonLayout) {
            // Hints are refused while an animation is running.
            if (isAnimationStart)
                return;
            showHint(false, true);
        } else if (id == R.id.faceBookShrareOnGameScreen) {
            showAllSharingsView();
        } else if (id == R.id.messageLayout) {
            // nothing to do
        } else if (id == R.id.facebookSharing_bottomView) {
            logInWithFacebook();
        } else if (id == R.id.twitterSharing_bottomView) {
            shareOnTwitter(getString(R.string.sharingMessageOnGameScreen));
        } else if (id == R.id.whathsappSharing_bottomView) {
            shareOnWhatsApp(getString(R.string.sharingMessageOnGameScreen));
        } else if (id == R.id.generalSharing_bottomView) {
            shareOnAll(getString(R.string.sharingMessageOnGameScreen));
        }
    }

    @Override
    public void onBackPressedFromFragment() {
        // Back does nothing while the game over animation is running.
        if (gameOverAnimationStart) return;
        try {
            // The first back press uses the one free hint and stays on the screen. If showHint
            // reports all hints are done, leaving goes ahead.
            if (!Storages_For_WordRun.getIsGiveFreeHint()) {
                allHintDone = showHint(true, false);
                if (!allHintDone) {
                    Storages_For_WordRun.setIsGiveFreeHint(true);
                    return;
                }
            }
            stopTimerForHintButtonAnimDuration();
            stopTimerAnimateAgainHintButton();
            stopTimer();
            stopAllTutorialCallBacks();
            // Timers and tutorial callbacks stop before coins are deducted and the game is saved,
            // so none of them fire after leaving.
            deductCoinsFromServer();
            saveGamePlayed(Storages_For_WordRun.getDCGameData(currentDate, round));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // popBackStack can throw IllegalStateException after the state is saved; it is logged
            // so back does not crash.
            getFragmentManager().popBackStack();
        } catch (IllegalStateException t) {
            Log.e("Exception", t.toString());
        }
    }

    @Override
    public void showing() {
        stopHandler(true);
    }

    /**
     * True for any of the eight cells around old_cell, diagonals included, and false for the cell
     * itself.
     */
    private boolean isAdjacent(Cell_Info current_cell, Cell_Info old_cell) {
        int row_diff = current_cell.row - old_cell.row;
        int col_diff = current_cell.col - old_cell.col;
        if (row_diff >= -1 && row_diff <= 1 &&
                col_diff >= -1 && col_diff <= 1 &&
                !(col_diff == 0 && row_diff == 0))
            return true;
        return false;
    }

    private void cell_hit_done(Cell_Info current_cell, boolean isAnmimate) {

        // The length modulo 9 picks the sound, so the pitch steps rise with the word and wrap
        // after nine letters.
        if (current_word != null)
            SoundHandler.playMakeAWordSound(current_word.length() % 9);
        String u = current_cell.alphabet;
        current_word.append(u);

        // The first letter opens the current-word view; later letters only update its text.
        if (current_word.length() == 1)
            showCurrentWord(current_word);
        else
            setTextOnCurrentWord(current_word);
        swipeWordCount++;
        list_of_current_hit_cells.add(current_cell);
        changeCellBgToGreen(current_cell, isAnmimate);
    }

    private void changeCellBgToGreen(Cell_Info current_cell, boolean isAnmimate) {
        int id = current_cell.textViewId;
        TextViewForGameGrid_WordRun obj = (TextViewForGameGrid_WordRun) rootView.findViewById(id);
        if (obj != null)
        {
            obj.setmSelect(true);
            obj.setmRight_Wrong(false);
            if (isAnmimate)//when swiping over
                scaleButtonWhenInProgress(obj);
        }

    }

    private void changeCellBgToRed() {
        // Copies the selection first because resetAll empties list_of_current_hit_cells while the
        // shake still needs the cells.
        Vector<Cell_Info> c_info = (Vector<Cell_Info>) list_of_current_hit_cells.clone();
        resetAll();
        for (int i = 0; i < c_info.size(); i++) {
            int id = c_info.elementAt(i).textViewId;
            TextViewForGameGrid_WordRun obj = (TextViewForGameGrid_WordRun) rootView.findViewById(id);
            if (obj != null) {
                obj.setmSelect(true);
                obj.setmRight_Wrong(true);
                // Only the last tile's shake carries the cell list, so every tile is deselected
                // once, when the final shake ends.
                if (i == c_info.size() - 1)
                    scaleButtonWhenWrongWord(obj, true, c_info);
                else
                    scaleButtonWhenWrongWord(obj, false, null);
            }
        }

    }

    private void scaleButtonWhenInProgress(TextViewForGameGrid_WordRun obj) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0.95f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0.95f);
        ObjectAnimator animationbtn = ObjectAnimator.ofPropertyValuesHolder(obj, pvhX, pvhY);
        animationbtn.setDuration(Animation_Duration.SCALE_BUTTTON_WHEN_WORD_FORMATION);
        animationbtn.start();
        animationbtn = ObjectAnimator.ofPropertyValuesHolder(obj, PropertyValuesHolder.ofFloat("scaleX", 1f), PropertyValuesHolder.ofFloat("scaleY", 1f));
        animationbtn.setStartDelay(Animation_Duration.SCALE_BUTTTON_WHEN_WORD_FORMATION);
        animationbtn.setDuration(Animation_Duration.SCALE_BUTTTON_WHEN_WORD_FORMATION);
        animationbtn.start();
    }

    private void scaleButtonWhenWrongWord(final TextViewForGameGrid_WordRun obj, final boolean isStop, final Vector<Cell_Info> c_info) {
        // Rocks between -5 and 5 degrees. At 100 ms with 3 reverse repeats it runs four legs,
        // about 400 ms.
        ObjectAnimator motionAnimation = ObjectAnimator.ofFloat(obj, "rotation", -5f, 5f);
        motionAnimation.setDuration(100L);
        motionAnimation.setRepeatCount(3);
        motionAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        motionAnimation.start();
        if (isStop) {
            // The listener is added right after start(); its onAnimationEnd still runs when the
            // animation ends.
            motionAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    if (c_info != null) {
                        for (int i = 0; i < c_info.size(); i++) {
                            int id = c_info.elementAt(i).textViewId;
                            TextViewForGameGrid_WordRun obj = (TextViewForGameGrid_WordRun) rootView.findViewById(id);
                            if (obj != null) {
                                obj.setmSelect(false);
                                obj.setRotation(0f);
                            }
                        }
                    }

                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
        }
    }

    private void backtrack(Cell_Info unhit) {
        // Pops selected cells from the newest end until the revisited cell is reached; that cell
        // stays selected and each popped cell also drops its letter from current_word.
        for (int i = list_of_current_hit_cells.size() - 1; i >= 0; i--) {
            if (list_of_current_hit_cells.elementAt(i) == unhit)
                break;
            // Must run before remove(i), since it reads the cell that is about to be removed.
            set_textviews_to_default(list_of_current_hit_cells.elementAt(i));
            list_of_current_hit_cells.remove(i);
        }
    }

    private void set_textviews_to_default() {
        for (int i = 0; i < list_of_current_hit_cells.size(); i++) {
            int id = list_of_current_hit_cells.elementAt(i).textViewId;
            TextViewForGameGrid_WordRun btn = (TextViewForGameGrid_WordRun) rootView.findViewById(id);
            if (btn != null) {
                btn.setmSelect(false);
                btn.setRotation(0);
            }
        }
    }

    /*Update cell info with the matrix after swiping*/

    private void updateCellHit() {
        Cell_Info ci = null;

        for (int i = 0; i < list_of_current_hit_cells.size(); i++) {
            ci = list_of_current_hit_cells.get(i);
            if (ci != null) {
                // Found cells become null in cell_info and "*" in the puzzle matrix;
                // checkForCellNull fills those gaps.
                cell_info[ci.row][ci.col] = null;
                updateCurrentPuzzleMatrix(ci.row, ci.col, "*");
            }
        }

    }

    /*After swiping cells are changed like some cells are removed,then we analyze the column
     by checking down to top ,if there is no entry in that cell ,at that we record the number of
     free cell available and move them to bottom using swap which is conceptually complicated ion matrix*/
    private void checkForCellNull() {

        // Compacts each column so tiles drop into the empty slots below them; the first index is
        // the vertical one and runs up to noOfCols, the second runs up to noOfRows.
        for (int j = 0; j < noOfRows; j++) {
            // Walks from the second-lowest slot upward, so a tile's landing place is settled
            // before any tile above it is moved.
            for (int i = noOfCols - 2; i >= 0; i--) {
                if (cell_info[i][j] != null) {
                    int moveBy = 0;
                    // moveBy counts only the unbroken run of empty slots directly below, stopping
                    // at the first tile. Example: slots 3 and 4 empty below slot 2 gives moveBy 2.
                    for (int k = i + 1; k < noOfCols; k++) {
                        if (cell_info[k][j] == null) {
                            moveBy++;
                        } else {
                            break;
                        }
                    }
                    if (moveBy > 0) {
                        // The row must change before the tile is copied down, because both array
                        // slots hold the same Cell_Info object.
                        cell_info[i][j].row = i + moveBy;
                        cell_info[i + moveBy][j] = cell_info[i][j];
                        // Copies the letter to its new slot before "*" overwrites the old one; the
                        // other order would copy "*".
                        updateCurrentPuzzleMatrix(i + moveBy, j, currentPuzzleMatrix[i][j]);
                        updateCurrentPuzzleMatrix(i, j, "*");
                        cell_info[i][j].setMoveBy(moveBy);
                        // Records the tile so translateAnim can slide its view down by moveBy
                        // tiles later.
                        list_of_moved_cells.add(cell_info[i][j]);
                        cell_info[i][j] = null;

                    }


                }
            }
        }
    }

    private void set_textviews_to_default(Cell_Info unhit) {
        try {
            int id = unhit.textViewId;
            TextViewForGameGrid_WordRun btn = (TextViewForGameGrid_WordRun) rootView.findViewById(id);
            if (btn != null) {
                btn.setmSelect(false);
                btn.setmRight_Wrong(false);
            }
            // Each cell dropped from the selection removes one letter from the end of
            // current_word, keeping the two the same length.
            current_word.deleteCharAt(current_word.length() - 1);
            setTextOnCurrentWord(current_word);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void translateAnim() {

        // Works on a copy so clearing list_of_moved_cells while the loop runs cannot change it.
        Vector<Cell_Info> list_of_moved_cells1 = (Vector<Cell_Info>) list_of_moved_cells.clone();
        for (int i = 0; i < list_of_moved_cells1.size(); i++) {

            Cell_Info item = list_of_moved_cells1.get(i);
            if (item != null) {
                int id = item.textViewId;
                TextViewForGameGrid_WordRun btn = (TextViewForGameGrid_WordRun) rootView.findViewById(id);
                // Slide distance is moveBy tile heights less twice the margin for each step.
                // Example: height 100, margin 5, moveBy 2 gives 200 - 20 = 180 px.
                int tranaslate = (buttonHeight * item.moveBy - (marginBetweenTiles * item.moveBy * 2));
                // moveBy is cleared as soon as it is read, so a later compaction that finds no gap
                // cannot move this tile again.
                item.moveBy = 0;
                ObjectAnimator translateY = ObjectAnimator.ofFloat(btn, "y", btn.getY() + tranaslate);
                translateY.setDuration(Animation_Duration.TRANSLATE_GAME_BUTTTON);
                // The start delay makes tiles fall only after the found word's letters have flown
                // to the bottom view.
                translateY.setStartDelay(Animation_Duration.TRANSLATE_GAME_BUTTON_TO_BOTTOM_VIEW);
                translateY.start();
            }
        }
    }

    private void translateButtonsFromSrcToDest() {
        int[][] points;
        final String c_word = (current_word.toString());
        // Throws if c_word has no entry in the map, because points is read without a null check.
        BottomWordsWithTextView bottomWordsWithTextView= this.bottomWordsWithTextView.get(c_word);
        points = bottomWordsWithTextView.points;
        // The scale makes a grid tile the width of a bottom-row box; sy is that ratio plus 10%.
        // Example: size 60, buttonWidth 100 gives 0.6 then 0.66.
        float sx = (float) size / buttonWidth;
        float sy = sx + 0.1f * sx;
        Vector<Cell_Info> tests = (Vector<Cell_Info>) list_of_current_hit_cells.clone();
        for (int k = 0; k < tests.size(); k++) {
            // Stops when the word has more letters than the bottom view has slots, which would
            // otherwise index past points.
            if (k >= points.length)
                break;
            Cell_Info item = tests.get(k);
            if (item != null) {
                int id = item.textViewId;
                TextViewForGameGrid_WordRun btn = (TextViewForGameGrid_WordRun) rootView.findViewById(id);
                translateGridButtons(btn, points[k][0], points[k][1], sy, c_word);
            }
        }

    }

    private void translateGridButtons(final TextViewForGameGrid_WordRun tv, int x, int y, float z, final String c_word) {
        ObjectAnimator translateX, translateY;
        // Brings the tile to the front so it passes over the other tiles as it flies.
        parentOfGirdInGame.bringChildToFront(tv);
        translateX = ObjectAnimator.ofFloat(tv, "x", x);
        // The bottom-view y is lifted by the top bar height from dpToPx to match this layout's
        // coordinates.
        translateY = ObjectAnimator.ofFloat(tv, "y", y - dpToPx());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateX, translateY, sacleGridButtons(tv, z), alphaAnimationOnGrid(tv));
        animatorSet.setDuration(Animation_Duration.TRANSLATE_GAME_BUTTON_TO_BOTTOM_VIEW);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    if (tv != null) {
                        tv.setVisibility(View.INVISIBLE);
                    }

                    // Each tile's animation calls this listener, but showBottomWords lets only the
                    // first one fill the bottom word and fire the effects.
                    if (!showBottomWords) {
                        showBottomWords = true;
                        setTextAndChangeBgOfBottomView(c_word);
                        BottomWordsWithTextView bottomWordsWithTextView1 = bottomWordsWithTextView.get(c_word);
                        if (bottomWordsWithTextView1 == null)
                            return;
                        TextView[] xyz = bottomWordsWithTextView1.bottomWordText;
                        TextView bottomViewXy = null;
                        // Takes the middle letter; for an even length it takes the left one of the
                        // two middle letters. Example: length 4 gives index 1, length 5 gives
                        // index 2.
                        if (xyz.length % 2 == 0) {
                            bottomViewXy = xyz[(xyz.length / 2) - 1];
                        } else {
                            bottomViewXy = xyz[xyz.length / 2];
                        }
                        // star bursts over the middle letter of the bottom word
                        ParticleSystem ps = new ParticleSystem(getLifecycleActivity(), 20, R.drawable.wordathon_star, Animation_Duration.STARS_SCALING_GAME_SCREEN);
                        ps.setScaleRange(0.7f, 1.35f);
                        ps.setSpeedRange(0.1f, 0.55f);
                        ps.setRotationSpeedRange(90, 180);
                        ps.setFadeOut(300, new AccelerateInterpolator());
                        ps.oneShot(bottomViewXy, 20);

                        ParticleSystem ps1 = new ParticleSystem(getLifecycleActivity(), 20, R.drawable.wordathon_star, Animation_Duration.STARS_SCALING_GAME_SCREEN, R.id.stars);
                        ps1.setScaleRange(0.2f, 1.0f);
                        ps1.setSpeedRange(0.1f, 0.55f);
                        ps1.setRotationSpeedRange(90, 180);
                        ps1.setFadeOut(300, new AccelerateInterpolator());
                        ps1.oneShot(bottomViewXy, 20);
                        SoundHandler.playCorrectAnswerSound();

                        // On the final word, waits until the stars finish plus 300 ms before
                        // runnablePlayAlreadyPlayed runs; the callback is removed first so only
                        // one is ever queued.
                        if (gameCompleteAnimtion) {
                            saveNextPuzzleDateInSaveInatanceState();
                            handlerPlayAlreadyPlayed.removeCallbacks(runnablePlayAlreadyPlayed);
                            handlerPlayAlreadyPlayed.postDelayed(runnablePlayAlreadyPlayed, Animation_Duration.STARS_SCALING_GAME_SCREEN + 300);
                            gameCompleteAnimtion = false;
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
    }

    /**
     * Called when a puzzle is completed: moves on to the next round and marks
     * the game over screen as showing; the fourth round completes the game.
     */
    private void saveNextPuzzleDateInSaveInatanceState() {
        // Saves the finished round and advances round; reaching 4 marks the whole game completed.
        gameRound = round;
        round = gameRound + 1;
        isGameOverShowing = true;
        if (round == 4) {
            isGameCompleted = true;
        }
    }

    private void updateNewData() {
        // Clears the selection and rebuilds the grid, matrix and word map from scratch for the
        // next puzzle.
        resetAll();
        stopAllTutorialCallBacks();
        isThroughNextLevel = true;
        gameOverAnimationStart = false;
        isSaveInstance = false;
        allHintDone = false;
        currentWordForHint = -1;
        parentOfGirdInGame.removeAllViews();
        if (currentPuzzleMatrix != null)
            currentPuzzleMatrix = null;
        initCurrentPuzzleMatrix();
        if (bottomWordsWithTextView != null)
            bottomWordsWithTextView.clear();
        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).showAndUnLockedAnimationDrawerLayout();
        }
        rootView.findViewById(R.id.blankTopView).setVisibility(View.GONE);
        setUpData(null);
        updateUIWithData();
        setListenersOnView();
        setLogging();
    }


    private void moveToTrophyRoom(long currentDateTime) {
        FragmentTrophyRoom fragment1 = new FragmentTrophyRoom();
        fragment1.currentDateTime = currentDateTime;
        fragment1.fromGameScreen = true;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(FragmentTrophyRoom.TAG);
        try {
            fragmentTransaction.replace(R.id.total_screen_area_word_run, fragment1, FragmentTrophyRoom.TAG).commit();
        } catch (Exception x) {

        }
    }

    private void moveToPastPuzzles(long date, String str) {
        try {
            // Only the fragment already on the back stack is updated; a missing one throws, and
            // the catch swallows that.
            new FragmentPastPuzzles();
            FragmentPastPuzzles pastPuzzle = (FragmentPastPuzzles) getFragmentManager().findFragmentByTag(FragmentPastPuzzles.TAG);
            pastPuzzle.setFromGameScreen(true);
            pastPuzzle.setCurrentDateTime(date);
            pastPuzzle.lastCompletedChellangeDate = str;
            getFragmentManager().popBackStack(FragmentDailyQuest.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {

        }
    }

    private void resetAll() {
        hideCurrentWord();
        // Clears the word text together with the selected and moved cell lists so the next swipe
        // starts empty.
        current_word.setLength(0);
        list_of_current_hit_cells.clear();
        list_of_moved_cells.clear();
    }

    private ObjectAnimator alphaAnimationOnGrid(TextViewForGameGrid_WordRun obj) {
        return ObjectAnimator.ofFloat(obj, "alpha", 0.5f);
    }

    public float dpToPx() {
        final float scale = getResources().getDisplayMetrics().density;
        float top_buttons_height;
        // A density of 1.0 is treated as 2.0. The bar is 80 when noNeededToFillBar is positive and
        // 60 otherwise. Example: density 3 gives 240 or 180 px.
        top_buttons_height = (noNeededToFillBar > 0) ? (80f * ((scale == 1.0f) ? 2.0f : scale)) : (60f * ((scale == 1.0f) ? 2.0f : scale));
        return top_buttons_height;
    }

    private ObjectAnimator sacleGridButtons(TextViewForGameGrid_WordRun obj, float cx) {
        PropertyValuesHolder pvhX, pvhY;

        pvhX = PropertyValuesHolder.ofFloat("scaleX", cx);
        pvhY = PropertyValuesHolder.ofFloat("scaleY", cx);
        // Pivot values are in pixels, so 0.5 puts the pivot about at the top-left corner, not the
        // centre.
        obj.setPivotX(0.5f);
        obj.setPivotY(0.5f);
        ObjectAnimator animationbtn = ObjectAnimator.ofPropertyValuesHolder(obj, pvhX, pvhY);

        return animationbtn;
    }

    private void checkForReamingPossibleWords() {
        // Returns as soon as any remaining word can still be traced in the grid; only a dead grid
        // goes on to prompt a reset.
        for (int i = 0; i < remainngPossibleWords.size(); i++) {
            if (DfsSearchForWordRun.exist(currentPuzzleMatrix, remainngPossibleWords.get(i)))
                return;
        }
        animateResetPuzzleButton();
        // The wrong-order dialog shows on the first dead grid and on every fourth one after it;
        // the other times show the reset hint animation.
        if (wrongOrderPopup != 0 && wrongOrderPopup % 4 != 0) {
            if (Storages_For_WordRun.getIsWizAnimationOnOff())
                frameAnimationForResetFing();
            else if (!Storages_For_WordRun.getIsWizAnimationOnOff())
                positionToResetButtonClone();
        } else {
            showDialogWrongOrder();
        }
        wrongOrderPopup++;
    }
}
