package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.RobotoMediumTextView;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.wordrun.constants.Animation_Duration;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.custom_views.TextViewForGameGrid_WordRun;
import com.nortalor.wordrun.helper.DfsSearchForWordRun;
import com.nortalor.wordrun.helper.GetNoOfRowsAndWordsInaRow;
import com.nortalor.wordrun.structure.BottomViewRow;
import com.nortalor.wordrun.structure.BottomWordsWithTextView;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.Row;
import com.plattysoft.leonids.ParticleSystem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

public class SGameScreen_WordRun extends FragamentWithBackPress implements
        View.OnClickListener, GameScreenPopups {

    private View rootView;
    private Row[] rows;
    private Column[] cols;
    private int noOfRows, noOfCols;
    private int buttonHeight, buttonWidth;
    private String[] grid;
    private Cell_Info[][] cell_info;
    private ArrayList<String> wordWithIndexFromOnSaveInstance;
    private Vector<Cell_Info> list_of_current_hit_cells = new Vector<Cell_Info>();
    private Vector<Cell_Info> list_of_moved_cells = new Vector<Cell_Info>();
    private StringBuilder current_word = new StringBuilder();
    private HashMap<String, BottomWordsWithTextView> bottomWordsWithTextView = new HashMap<String, BottomWordsWithTextView>();
    private String currentPuzzleMatrix[][];
    private LinkedList<String> remainngPossibleWords, possibleWords;
    private float textSizeInPixel;
    private int marginBetweenTiles;
    private RelativeLayout parentOfGirdInGame;
    private LinearLayout completeWordsView;
    private boolean isSaveInstance;
    private boolean showBottomWords = false;
    int size;
    int wrongOrderPopup = 0;
    boolean isThroughNextLevel = false;
    boolean revedledLetter = false;
    private int totalNoOfWordsInBottom = 0;
    int noNeededToFillBar = 0;
    private Handler handlerPlayAlreadyPlayed;
    String[] rowsForWords;
    private String[] wordsForHint;


    private void translateGridButtons(final TextViewForGameGrid_WordRun tv, final int locationP_X,
                                      final int locationPY, final float scaleFactor, final String c_word) {


        parentOfGirdInGame.bringChildToFront(tv);
        ObjectAnimator anim_x = ObjectAnimator.ofFloat(tv, View.X, locationP_X);
        // The tile is lifted by dpToPx() so it lands above the bottom slot rather than on it.
        ObjectAnimator anim_y = ObjectAnimator.ofFloat(tv, View.Y, locationPY - dpToPx());
        AnimatorSet as = new AnimatorSet();
        as.playTogether(anim_x, anim_y,
                sacleGridButtons(tv, scaleFactor),
                alphaAnimationOnGrid(tv));

        as.setDuration(Animation_Duration.TRANSLATE_GAME_BUTTON_TO_BOTTOM_VIEW);
        // The listener is added after start(); this still works because the end callback fires
        // only once the animation finishes.
        as.start();
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    if (tv != null)
                        tv.setVisibility(View.INVISIBLE);
                    // Only the first tile whose animation ends for a word fills the bottom row and
                    // plays the stars; later tiles of the same word are only hidden.
                    // showBottomWords must be cleared elsewhere before the next word.
                    if (!showBottomWords) {
                        showBottomWords = true;
                        setTextAndChangeBgOfBottomView(c_word);
                        BottomWordsWithTextView bottomWords = bottomWordsWithTextView.get(c_word);
                        // A word with no bottom slots stops here, after the tiles are already
                        // hidden and no sound or stars are shown.
                        if (bottomWords == null) {
                            return;
                        }
                        TextView[] textviews = bottomWords.bottomWordText;
                        TextView midTextView;
                        // view point of middle textview
                        if (textviews.length % 2 == 0) {
                            // For an even-length word, e.g. 6 letters, this picks index 2, the
                            // left of the two middle slots; a 5-letter word gives index 2, the
                            // exact middle.
                            midTextView = textviews[textviews.length / 2 - 1];
                        } else {
                            midTextView = textviews[textviews.length / 2];
                        }
                        ParticleSystem fewStar = new ParticleSystem(getLifecycleActivity(), 20,
                                R.drawable.wordathon_star, Animation_Duration.STARS_SCALING_GAME_SCREEN);
                        // lifecycle Activity, no of particles, star resource, total time
                        fewStar.setScaleRange(0.7f, 1.35f);
                        fewStar.setSpeedRange(0.1f, 0.55f);
                        fewStar.setRotationSpeedRange(90, 180);
                        fewStar.setFadeOut(300, new AccelerateInterpolator());
                        fewStar.oneShot(midTextView, 20);


                        // The second burst is drawn inside the R.id.stars parent view, while the
                        // first uses the default parent.
                        ParticleSystem style = new ParticleSystem(getLifecycleActivity(), 20,
                                R.drawable.wordathon_star, Animation_Duration.STARS_SCALING_GAME_SCREEN, R.id.stars);
                        // lifecycle Activity, no of particles, star resource, total time, parent view
                        style.setScaleRange(0.2f, 1.0f);
                        style.setSpeedRange(0.1f, 0.55f);
                        style.setRotationSpeedRange(90, 180);
                        style.setFadeOut(300, new AccelerateInterpolator());
                        style.oneShot(midTextView, 20);
                        SoundHandler.playCorrectAnswerSound();
                        // Removing any pending run first means only one delayed callback is
                        // queued, even when words are completed quickly in a row.
                        handlerPlayAlreadyPlayed.removeCallbacks(runnablePlayAlreadyPlayed);
                        handlerPlayAlreadyPlayed.postDelayed(runnablePlayAlreadyPlayed,
                                Animation_Duration.STARS_SCALING_GAME_SCREEN + 300); // handler ,time

                    }// end of if statement showBottomWords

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


    }// end of method


    private void resetAll() {
        hideCurrentWord();
        current_word.setLength(0);
        list_of_current_hit_cells.clear();
        list_of_moved_cells.clear();
    }


    private ObjectAnimator alphaAnimationOnGrid(TextViewForGameGrid_WordRun tv) {

        ObjectAnimator pt = ObjectAnimator.ofFloat(tv, View.ALPHA, 0.5f);

        return pt;
    }


    public float dpToPx() {
        float px;
        float scale = getResources().getDisplayMetrics().density;
        // A density of exactly 1 is treated as 2, so the upward offset is never smaller than 120
        // px (or 160 px when the progress bar is in use).
        if (scale == 1)
            scale = 2;
        // Result is scale times 80 when noNeededToFillBar is positive, else scale times 60; at
        // density 3 that is 240 or 180 px above the target.
        if (noNeededToFillBar > 0) {
            px = scale * 80;
        } else {
            px = scale * 60;
        }

        return px;
    }

    private ObjectAnimator sacleGridButtons(TextViewForGameGrid_WordRun tv, float f) {
        // Pivot values are in pixels, so 0.5 puts the pivot near the top-left corner, not at the
        // centre.
        tv.setPivotX(0.5f);
        tv.setPivotY(0.5f);
        PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scaleX", f);
        PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("scaleY", f);
        return ObjectAnimator.ofPropertyValuesHolder(tv, sx, sy);
    }


    private void checkForReamingPossibleWords() {
        boolean risk = true;

        // Stops at the first remaining word that can still be traced on the current grid; risk
        // stays true only when none can.
        for (int i = 0; i < remainngPossibleWords.size(); i++) {

            if (DfsSearchForWordRun.exist(currentPuzzleMatrix, remainngPossibleWords.get(i))) {
                risk = false;

                break;
            }

        }// end of for loop

        if (risk) {
            animateResetPuzzleButton();
            // The wrong-order dialog shows on the 1st, 5th, 9th... dead end (counter 0, 4, 8...);
            // the times between show the reset hint instead.
            if (wrongOrderPopup == 0 || wrongOrderPopup % 4 == 0) {
                showDialogWrongOrder();
                wrongOrderPopup++;
                return;
            } else {
                if (Storages_For_WordRun.getIsWizAnimationOnOff()) {
                    frameAnimationForResetFing();
                } else if (!Storages_For_WordRun.getIsWizAnimationOnOff()) {
                    positionToResetButtonClone();
                }
                wrongOrderPopup++;

            }

            return;
        }


    }// end of method

    private void positionToResetButtonClone() {

        final ImageView originalResetButtoton = (ImageView) rootView.findViewById(R.id.resetGame);
        // Positions are read inside post() so the reset button has been laid out and reports a
        // real width and screen location.
        originalResetButtoton.post(new Runnable() {
            @Override
            public void run() {
                if (originalResetButtoton != null) {
                    // center the arrow and the clone over the real reset button
                    int[] location = new int[2];
                    originalResetButtoton.getLocationOnScreen(location);

                    RelativeLayout arrowForResetButton = (RelativeLayout) rootView.findViewById(R.id.arrowViewResetButton);

                    // Half the button width, despite the name; adding it centres the arrow over
                    // the button's middle.
                    int buttonHeight = originalResetButtoton.getWidth() / 2;
                    int arrowImage = arrowForResetButton.getWidth();
                    arrowForResetButton.setX(location[0] - arrowImage / 2 + buttonHeight);

                    View cloneResetButton = rootView.findViewById(R.id.cloneResetButton);
                    cloneResetButton.setX(location[0]);

                }

            }
        });
        final RelativeLayout resetButtonAParentLayout = (RelativeLayout) rootView.findViewById(R.id.resetButtonAnimParentLayout);

        resetButtonAParentLayout.setVisibility(View.VISIBLE);
        final ImageView arrowForResetButton = (ImageView) rootView.findViewById(R.id.arrowForResetButton);
        animateTakeFriendsHelpArrow(arrowForResetButton);
        resetButtonAParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrowForResetButton.clearAnimation();
                resetButtonAParentLayout.setVisibility(View.GONE);

            }
        });
        View cloneResetButton = rootView.findViewById(R.id.cloneResetButton);
        cloneResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView originalResetButtoton = (ImageView) rootView.findViewById(R.id.resetGame);
                // The clone forwards its tap to the real reset button, then hides the overlay just
                // like a tap on the background.
                originalResetButtoton.performClick();
                arrowForResetButton.clearAnimation();
                resetButtonAParentLayout.setVisibility(View.GONE);
            }
        });

    }// end of method


    private void initCurrentPuzzleMatrix() {
        currentPuzzleMatrix = new String[noOfRows][noOfCols];

        int k = 0;
        String[] arr = null;


        for (int i = 0; i < noOfRows; i++) {
            for (int j = 0; j < noOfCols; j++) {

                String val = null;

                // After a restore the letters come from cell_info, with "*" standing for an empty
                // cell; otherwise grid is read row by row, so it must hold at least noOfRows *
                // noOfCols entries.
                if (isSaveInstance) {
                    val = cell_info[i][j] == null ? "*" : cell_info[i][j].alphabet;
                } else {
                    arr = grid;
                    val = arr[k];
                    k++;
                }

                currentPuzzleMatrix[i][j] = val;

            }

        }

    }

    private void updateCurrentPuzzleMatrix(int r, int c, String alphabet) {
        currentPuzzleMatrix[r][c] = alphabet;
    }

    private void resetPuzzle() {

        // If no word has been found yet there is nothing to undo, so only a toast is shown.
        if (remainngPossibleWords.size() == possibleWords.size()) {

            CustomToast.coustomToast(getLifecycleActivity());
            CustomToast.setMessages(R.string.nothing_for_reset);
            return;
        }

        isThroughNextLevel = false;
        resetAll();
        // Clearing isSaveInstance before initCurrentPuzzleMatrix makes the matrix rebuild from
        // grid, not from the saved cells.
        isSaveInstance = false;
        parentOfGirdInGame.removeAllViews();
        createTiles(marginBetweenTiles, textSizeInPixel);
        remainngPossibleWords.clear();
        // A fresh copy is taken so later removals of found words do not change possibleWords.
        remainngPossibleWords = (LinkedList<String>) possibleWords.clone();
        initCurrentPuzzleMatrix();

        // resetting bottom words
        for (String key_word : bottomWordsWithTextView.keySet()) {

            BottomWordsWithTextView bottomWords = bottomWordsWithTextView.get(key_word);
            TextView[] textviews = bottomWords.bottomWordText;
            for (int i = 0; i < textviews.length; i++) {
                TextView tvBottom = textviews[i];
                // Letters revealed by a hint are kept on reset; only letters filled by finding the
                // word are cleared.
                if (!bottomWords.isTextViewByHint[i])
                    tvBottom.setText("");
                tvBottom.setBackgroundResource(0);
                if (noOfRows <= 5)
                    tvBottom.setBackgroundResource(R.drawable.bottom_complete_words);
                else tvBottom.setBackgroundResource(R.drawable.bottom_complete_words_above_five);
            }

        }// end of outer for loop

        removeAnimationFromResetPuzzle();

    }// end of method


    private void setTextAndChangeBgOfBottomView(String c_word) {
        final ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(Animation_Duration.SCALE_FOREGORUND_BOTTOM_TEXTVIEWS);
        BottomWordsWithTextView bottomWords = bottomWordsWithTextView.get(c_word);
        if (bottomWords == null) {
            return;
        }
        TextView textviews[] = bottomWords.bottomWordText;

        for (int i = 0; i < textviews.length; i++) {

            TextView tvBottom = textviews[i];
            // Assumes the word has at least as many letters as it has bottom slots, which holds
            // since the slots were built one per letter.
            char w = c_word.charAt(i);
            tvBottom.setText(String.valueOf(w));

            if (noOfRows <= 5)
                tvBottom.setBackgroundResource(R.drawable.bottom_complete_words_bg_greeen_color);
            else tvBottom.setBackgroundResource(R.drawable.bottom_complete_words_bg_greeen_color_above_five);
            tvBottom.startAnimation(scaleAnim);
        }

    }

    // creates the bottom rows of letter slots for the words to be found
    private void createBottomView() {
        final GetNoOfRowsAndWordsInaRow objGetNoOfRowsAndWordsInaRow = new GetNoOfRowsAndWordsInaRow();
        // get bottom view rows with the set of words that fit in each row
        final LinkedList<BottomViewRow> allBottomRowsWithWords = objGetNoOfRowsAndWordsInaRow.getBottomViewRowWithWords(rowsForWords, (LinkedList<String>) possibleWords.clone());
        // get no of max chars in a row to size the views accordingly
        final int charsInaRow = objGetNoOfRowsAndWordsInaRow.getFinalMaxCharInaRow();
        completeWordsView = (LinearLayout) rootView.findViewById(R.id.completeWordsView);
        completeWordsView.removeAllViews();

        // Sizing runs in post() because the container's width and height are zero until it has
        // been laid out.
        completeWordsView.post(new Runnable() {
            @Override
            public void run() {

                try {
                    if (completeWordsView != null) {


                        int completeWordsViewWidth = completeWordsView.getWidth();
                        int completeWordsViewHeight = completeWordsView.getHeight();
                        // A slot is the smaller of width per widest row and height per row, then
                        // 10% is taken off as the row margin; e.g. 1000 px wide, 8 chars, 600 px
                        // high, 4 rows gives min(125, 150) = 125, margin 12, size 113, text 56.5
                        // px.
                        int sizeByWidth = completeWordsViewWidth / charsInaRow;
                        int sizeByHeight = completeWordsViewHeight / allBottomRowsWithWords.size();

                        if (sizeByWidth < sizeByHeight)
                            size = sizeByWidth;
                        else
                            size = sizeByHeight;
                        int margin = (10 * size) / 100;
                        // Each slot gets 5% of the unreduced size on its left and right.
                        int rightMarginTile = (5 * size) / 100;
                        // This sets the same 10% margin again, so the branch does not change the
                        // result.
                        if (sizeByHeight < sizeByWidth && allBottomRowsWithWords.size() <= 3) {
                            margin = (10 * size) / 100;
                        }
                        size = size - margin;
                        float textSize = (size * 0.5f);


                        // designing bottom view with textviews
                        int row_ID_COUNTER = -1;
                        // Building stops if the fragment detaches during the loop, leaving the
                        // bottom view partly filled.
                        for (int count = 0; count < allBottomRowsWithWords.size() && getLifecycleActivity() != null; count++) {

                            LinearLayout.LayoutParams rowParams;
                            final LinearLayout oneRow = new LinearLayout(getLifecycleActivity());
                            rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            oneRow.setOrientation(LinearLayout.HORIZONTAL);
                            oneRow.setGravity(Gravity.CENTER);
                            rowParams.gravity = Gravity.CENTER;
                            rowParams.setMargins(0, margin, 0, 0);
                            oneRow.setLayoutParams(rowParams);
                            completeWordsView.addView(oneRow);
                            LinkedList<String> wordsInaRowTemp = allBottomRowsWithWords.get(count).wordsInOneRow;
                            CommonUtils.printLogs(CommonUtils.TAG, " wordsInaRow" + wordsInaRowTemp);
                            for (int i = 0; i < wordsInaRowTemp.size(); i++) {
                                String c_word = wordsInaRowTemp.get(i);
                                // Words are recorded in display order; wordsForHint must have room
                                // for every word across all rows.
                                wordsForHint[++row_ID_COUNTER] = c_word;
                                final BottomWordsWithTextView bottomWordsWithTextViews = new BottomWordsWithTextView(c_word);
                                CommonUtils.printLogs(CommonUtils.TAG, " Bottom word " + c_word);
                                for (int k = 0; k < c_word.length(); k++) {

                                    final RelativeLayout relative = new RelativeLayout(getLifecycleActivity());
                                    relative.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));


                                    final RobotoMediumTextView tvBottom = new RobotoMediumTextView(getLifecycleActivity());
                                    tvBottom.setWidth(size);
                                    tvBottom.setGravity(Gravity.CENTER);
                                    tvBottom.setHeight(size);
                                    if (noOfRows <= 5)
                                        tvBottom.setBackgroundResource(R.drawable.bottom_complete_words);
                                    else
                                        tvBottom.setBackgroundResource(R.drawable.bottom_complete_words_above_five);
                                    tvBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                    tvBottom.setTextColor(Color.WHITE);

                                    final RobotoMediumTextView backGroundViewTextView = new RobotoMediumTextView(getLifecycleActivity());
                                    backGroundViewTextView.setWidth(size);
                                    backGroundViewTextView.setGravity(Gravity.CENTER);
                                    backGroundViewTextView.setHeight(size);
                                    if (noOfRows <= 5)
                                        backGroundViewTextView.setBackgroundResource(R.drawable.bottom_complete_words);
                                    else
                                        backGroundViewTextView.setBackgroundResource(R.drawable.bottom_complete_words_above_five);


                                    relative.addView(backGroundViewTextView);
                                    relative.addView(tvBottom);

                                    oneRow.addView(relative);
                                    RelativeLayout.LayoutParams paramsForTextViewRel = (RelativeLayout.LayoutParams) tvBottom.getLayoutParams();
                                    paramsForTextViewRel.setMargins(rightMarginTile, 0, rightMarginTile, 0);
                                    tvBottom.setLayoutParams(paramsForTextViewRel);
                                    backGroundViewTextView.setLayoutParams(paramsForTextViewRel);

                                    bottomWordsWithTextViews.bottomWordText[k] = tvBottom;
                                    final int finalK = k;
                                    tvBottom.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            int[] viewLocation = new int[2];
                                            tvBottom.getLocationOnScreen(viewLocation);
                                            // The screen position of each slot is only known after
                                            // layout, so it is stored in a later post().
                                            bottomWordsWithTextViews.points[finalK] = viewLocation;
                                        }
                                    });

                                }

                                bottomWordsWithTextView.put(c_word, bottomWordsWithTextViews);


                                // A blank slot of the same size separates words in a row, but none
                                // follows the last word.
                                if (i < wordsInaRowTemp.size() - 1) {


                                    TextView tv = new TextView(getLifecycleActivity());
                                    tv.setWidth(size);
                                    tv.setHeight(size);
                                    tv.setBackgroundResource(R.color.transparent);
                                    oneRow.addView(tv);
                                }

                            }// end of for loop that  run to all words in a row

                        }// end of for loop that are for all rows

                        // Saved hints are replayed only after all bottom slots exist, since
                        // showHint writes into them.
                        if (isSaveInstance)
                            parseHintsWhenBgKill(wordWithIndexFromOnSaveInstance);
                        if (totalNoOfWordsInBottom > 0) {
                            for (int u = 0; u < totalNoOfWordsInBottom; u++) {
                                showHint(true, true);
                            }
                            // Both counters are cleared after replay so a rebuilt bottom view does
                            // not reveal the hints twice.
                            totalNoOfWordsInBottom = 0;
                            revedledLetter = false;
                        }
                        if (revedledLetter) {
                            showHint(revedledLetter, true);
                            revedledLetter = false;
                        }
                    }// end of if statement
                } catch (Exception e) {
                }
            }// end of run method


        });

    } // end of method

    private void getPositions() {
        int _top = 0;

        int _bottom = 0;

        // Rows are stacked from 0 in steps of buttonHeight; with height 100, row 2 spans top 200
        // to bottom 300.
        for (int i = 0; i < rows.length; i++) {

            if (i == 0) {

                _top = 0;
                _bottom += buttonHeight;

            } else {

                _top += buttonHeight;

                _bottom += buttonHeight;

            }
            rows[i] = new Row();
            rows[i].bottom = _bottom;
            rows[i].top = _top;

        }

        int _left = 0;
        int _right = 0;

        // Columns follow the same rule with buttonWidth, so column i spans i*w to (i+1)*w.
        for (int i = 0; i < cols.length; i++) {

            if (i == 0) {

                _left = 0;
                _right += buttonWidth;

            } else {

                _left += buttonWidth;

                _right += buttonWidth;

            }
            cols[i] = new Column();
            cols[i].left = _left;
            cols[i].right = _right;

        }

    }// end of method

}
