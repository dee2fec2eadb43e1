package com.nortalor.wordrun.fragment_screens;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.nortalor.alchemy.RobotoMediumTextView;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.wordrun.constants.Animation_Duration;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.custom_views.TextViewForGameGrid_WordRun;
import com.nortalor.wordrun.helper.GetNoOfRowsAndWordsInaRow;
import com.nortalor.wordrun.structure.BottomViewRow;
import com.nortalor.wordrun.structure.BottomWordsWithTextView;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.Row;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

public class DCGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups{
    public static final String TAG = DCGameScreen_WordRun.class.getSimpleName();
    private String[] grid;
    private int noOfRows = -1, noOfCols = -1;


    private LinkedList<String> remainngPossibleWords;
    private LinkedList<String> possibleWords;
    private boolean isSaveInstance;
    String[] rowsForWords;
    private RelativeLayout parentOfGirdInGame;

    private LinearLayout completeWordsView;

    private Row[] rows;
    private Column[] cols;
    private View rootView;
    private HashMap<String, BottomWordsWithTextView> bottomWordsWithTextView = new HashMap<>();

    private Cell_Info[][] cell_info;
    private String[][] currentPuzzleMatrix;
    private int buttonWidth;
    private int buttonHeight;
    private int marginBetweenTiles;
    private String[] wordsForHint;
    private int currentWordForHint = -1;
    private boolean allHintDone = false;
    private float textSizeInPixel;
    private int coins_need_to_bededucted = 0;
    int size;
     boolean isThroughNextLevel = false;

    boolean revedledLetter = false;
    private ArrayList<String> wordWithIndexFromOnSaveInstance;
    private int totalNoOfWordsInBottom = 0;

    private void positionToResetButtonClone() {
        final ImageView resetPuzzleButton = (ImageView) rootView.findViewById(R.id.resetGame);
        // The button's screen position is valid only after layout, so it is read in a posted task.
        // The arrow is centred over the button: x = buttonX + buttonWidth / 2 - arrowWidth / 2.
        resetPuzzleButton.post(new Runnable() {
            @Override
            public void run() {
                if (resetPuzzleButton != null) {
                    int location[] = new int[2];
                    resetPuzzleButton.getLocationOnScreen(location);
                    RelativeLayout arrowViewResetButton = (RelativeLayout) rootView.findViewById(R.id.arrowViewResetButton);
                    arrowViewResetButton.setX(location[0] - arrowViewResetButton.getWidth() / 2 + resetPuzzleButton.getWidth() / 2);
                    rootView.findViewById(R.id.cloneResetButton).setX(location[0]);
                }
            }
        });

        final RelativeLayout resetButtonAnimParentLayout = (RelativeLayout) rootView.findViewById(R.id.resetButtonAnimParentLayout);
        resetButtonAnimParentLayout.setVisibility(View.VISIBLE);
        final ImageView arrowForResetButton = (ImageView) rootView.findViewById(R.id.arrowForResetButton);
        animateTakeFriendsHelpArrow(arrowForResetButton);

        resetButtonAnimParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arrowForResetButton.clearAnimation();
                resetButtonAnimParentLayout.setVisibility(View.GONE);
            }
        });

        // Tapping the clone forwards the click to the real reset button and then dismisses the
        // overlay and its arrow animation.
        rootView.findViewById(R.id.cloneResetButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImageView) rootView.findViewById(R.id.resetGame)).performClick();
                arrowForResetButton.clearAnimation();
                resetButtonAnimParentLayout.setVisibility(View.GONE);
            }
        });
    }

    /*
     * creating cloned matrix with data to locate cell info
     * */
    private void initCurrentPuzzleMatrix() {
        // The grid string array is read in row-major order, so cell (i, j) comes from index i *
        // noOfCols + j. When restoring, an empty cell is stored as "*".
        currentPuzzleMatrix = new String[noOfRows][noOfCols];
        int index = 0;
        String alphabet;
        for (int i = 0; i < noOfRows; i++) {
            for (int j = 0; j < noOfCols; j++) {
                if (isSaveInstance) {
                    if (cell_info[i][j] == null) {
                        alphabet = "*";
                    } else {
                        alphabet = cell_info[i][j].alphabet;
                    }
                } else {
                    alphabet = grid[index];
                    index++;
                }
                currentPuzzleMatrix[i][j] = alphabet;
            }
        }
    }

    private void updateCurrentPuzzleMatrix(int i, int j, String data) {
        currentPuzzleMatrix[i][j] = data;
    }

    /*
    * for resetting the puzzle
    * */
    private void resetPuzzle() {
        // A reset happens only when at least one word has been found. Otherwise a toast says there
        // is nothing to reset.
        if (remainngPossibleWords.size() != possibleWords.size()) {
            isThroughNextLevel = false;
            resetAll();
            isSaveInstance = false;
            // The tiles are rebuilt and the remaining words are restored before the matrix is
            // re-initialised from the grid. With isSaveInstance cleared, the matrix reads the grid
            // array rather than the cell info.
            parentOfGirdInGame.removeAllViews();
            createTiles(marginBetweenTiles, textSizeInPixel);

            remainngPossibleWords.clear();
            remainngPossibleWords = (LinkedList<String>) possibleWords.clone();

            /*
            * initialising the cloned puzzle matrix
            * */
            initCurrentPuzzleMatrix();

            Set<String> keys = bottomWordsWithTextView.keySet();
            for (String word : keys) {
                BottomWordsWithTextView bottomWordsWithTextViews = bottomWordsWithTextView.get(word);
                TextView[] textViews = bottomWordsWithTextViews.bottomWordText;
                for (int i = 0; i < textViews.length; i++) {
                    TextView textView = textViews[i];
                    // Letters revealed by hints stay visible after a reset. Only letters from
                    // found words are cleared, and every view goes back to the empty background.
                    if (!bottomWordsWithTextViews.isTextViewByHint[i]) {
                        textView.setText("");
                    }
                    textView.setBackgroundResource(0);
                    // Grids with more than five rows use the alternate bottom word drawables. The
                    // same threshold is applied everywhere these backgrounds are set.
                    if (noOfRows <= 5) {
                        textView.setBackgroundResource(R.drawable.bottom_complete_words);
                    } else {
                        textView.setBackgroundResource(R.drawable.bottom_complete_words_above_five);
                    }
                }
            }
            removeAnimationFromResetPuzzle();
            onSaveInstanceState();
        }
        else
        {
            CustomToast.coustomToast(getLifecycleActivity());
            CustomToast.setMessages(R.string.nothing_for_reset);
        }
    }

    /*
     * changing text and background of the bottom word views
     * */
    private void setTextAndChangeBgOfBottomView(String str) {
        // One animation instance is shared by every letter view of the word, so all its letters
        // scale from 80% to full size together, centred on each view.
        ScaleAnimation animation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(Animation_Duration.SCALE_FOREGORUND_BOTTOM_TEXTVIEWS);
        // A word with no bottom row entry is ignored. Otherwise the word must be at least as long
        // as its text view array, because each view gets the character at its own index.
        BottomWordsWithTextView bottom = bottomWordsWithTextView.get(str);
        if (bottom == null) {
            return;
        }
        TextView[] bottomTextViews = bottom.bottomWordText;
        for (int i = 0; i < bottomTextViews.length; i++) {
            TextView textView = bottomTextViews[i];
            textView.setText(String.valueOf(str.charAt(i)));
            if (noOfRows <= 5) {
                textView.setBackgroundResource(R.drawable.bottom_complete_words_bg_greeen_color);
            } else {
                textView.setBackgroundResource(R.drawable.bottom_complete_words_bg_greeen_color_above_five);
            }
            textView.startAnimation(animation);
        }
    }


    /*
    * code to modify bottom view
    * */
    private void createBottomView() {
        /*
        *
        * rows view: are empty rows which are created in createBottomView fuction
        * rows view is a table in which rows are there and in view for a row
        * bottom words are there
        * each cell in the row is a textview
        * */
        final GetNoOfRowsAndWordsInaRow getNoOfRowsAndWordsInaRow = new GetNoOfRowsAndWordsInaRow();
        final LinkedList<BottomViewRow> rowsViews = getNoOfRowsAndWordsInaRow.getBottomViewRowWithWords(rowsForWords, (LinkedList<String>) possibleWords.clone());
        final int charsInaRow = getNoOfRowsAndWordsInaRow.getFinalMaxCharInaRow();
        completeWordsView = (LinearLayout) rootView.findViewById(R.id.completeWordsView);
        completeWordsView.removeAllViews();
        // Sizing runs in a posted task so that the container already has a measured width and
        // height. Before layout, both values would be 0.
        completeWordsView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (completeWordsView != null) {
                        int completeWordsViewWidth = completeWordsView.getWidth();
                        int completeWordsViewHeight = completeWordsView.getHeight();
                        // The tile side is the smaller of the per-character width and the per-row
                        // height, so the longest row and every row both fit. For example, a width
                        // of 900 with 10 characters gives 90, and a height of 300 with 3 rows
                        // gives 100, so the side is 90.
                        int size1 = completeWordsViewWidth / charsInaRow;
                        int size2 = completeWordsViewHeight / rowsViews.size();
                        if (size1 < size2) {
                            size = size1;
                        } else {
                            size = size2;
                        }

                        /*
                        * this margin2 is used as a top margin of each row
                        * margin1 is a left margin (ie. each text view in a row has a margin of size "size * 5 / 100;"
                        * as their left and right margin)
                        * */
                        int margin2 = size * 10 / 100;
                        int margin1 = size * 5 / 100;
                        if ((size2 < size1) && rowsViews.size() <= 3) {
                            margin2 = size * 10 / 100;
                        }
                        size = size - margin2;
                        float textSize = size * 0.50f;
                        int totalWords = -1; // this totalwrqords is used to parse indexes in onsave instance .. it has noting to do with specially with rows or words
                        for (int i = 0; i < rowsViews.size() && getLifecycleActivity() != null; i++) {
                            LinearLayout wordsView = new LinearLayout(getLifecycleActivity());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            wordsView.setOrientation(LinearLayout.HORIZONTAL);
                            wordsView.setGravity(Gravity.CENTER);
                            params.gravity = Gravity.CENTER;
                            params.setMargins(0, margin2, 0, 0); // top margin of the row
                            wordsView.setLayoutParams(params);
                            completeWordsView.addView(wordsView);
                            BottomViewRow bottomViewRow = rowsViews.get(i);
                            LinkedList<String> wordsInaRow = bottomViewRow.wordsInOneRow;
                            CommonUtils.printLogs(CommonUtils.TAG, " wordsInaRow" + wordsInaRow);
                            for (int j = 0; j < wordsInaRow.size(); j++) {
                                String string = wordsInaRow.get(j);
                                // The hint words are filled in bottom view order, row by row, so
                                // the hint rotation follows the on-screen order. The array must
                                // hold at least as many entries as there are words.
                                wordsForHint[++totalWords] = string;
                                final BottomWordsWithTextView bottomWordsWithTextViews = new BottomWordsWithTextView(string);
                                CommonUtils.printLogs(CommonUtils.TAG, " Bottom word " + string);
                                for (int k = 0; k < string.length(); k++) {
                                    RelativeLayout relativeLayout = new RelativeLayout(getLifecycleActivity());
                                    RelativeLayout.LayoutParams paramsfector = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    relativeLayout.setLayoutParams(paramsfector);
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

                                    // Each letter is a stack of two views with the same size and
                                    // background, a plain back view under the front text view.
                                    // Only the front view is kept for updating text and colour.
                                    RobotoMediumTextView textViewBack = new RobotoMediumTextView(getLifecycleActivity());
                                    textViewBack.setWidth(size);
                                    textViewBack.setGravity(Gravity.CENTER);

                                    textViewBack.setHeight(size);
                                    if (noOfRows <= 5) {
                                        textViewBack.setBackgroundResource(R.drawable.bottom_complete_words);
                                    } else {
                                        textViewBack.setBackgroundResource(R.drawable.bottom_complete_words_above_five);
                                    }
                                    relativeLayout.addView(textViewBack);
                                    relativeLayout.addView(textView);
                                    wordsView.addView(relativeLayout);

                                    RelativeLayout.LayoutParams paramssss = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                                    paramssss.setMargins(margin1, 0, margin1, 0);
                                    textView.setLayoutParams(paramssss);
                                    textViewBack.setLayoutParams(paramssss);

                                    bottomWordsWithTextViews.bottomWordText[k] = textView;
                                    final int finalK = k;
                                    // Screen coordinates are read in a posted task, after the
                                    // letter view is laid out, and stored by letter index on the
                                    // word's entry.
                                    textView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            int location[] = new int[2];
                                            textView.getLocationOnScreen(location);
                                            bottomWordsWithTextViews.points[finalK] = location;
                                        }
                                    });
                                }
                                bottomWordsWithTextView.put(string, bottomWordsWithTextViews);
                                // A blank tile-sized spacer separates neighbouring words in a row.
                                // None is added after the last word.
                                if (j < wordsInaRow.size() - 1) {
                                    TextView txt = new TextView(getLifecycleActivity());
                                    txt.setWidth(size);
                                    txt.setHeight(size);
                                    txt.setBackgroundResource(R.color.transparent);
                                    wordsView.addView(txt);
                                }
                            }
                        }
                        // After a restore, the saved hint letters are re-applied. On a fresh
                        // build, any pending free hints are replayed, one per counted word,
                        // followed by a single revealed letter granted by powers.
                        if (isSaveInstance) {
                            parseHintsWhenBgKill(wordWithIndexFromOnSaveInstance);
                        }
                        if (!isSaveInstance) {
                            if (totalNoOfWordsInBottom > 0) {
                                int tempNoOfWord = totalNoOfWordsInBottom;
                                for (int iii = 0; iii < tempNoOfWord; iii++) {
                                    showHint(true, true);
                                }
                                totalNoOfWordsInBottom = 0;
                                revedledLetter = false;
                            }
                            /*
                            * For powers
                            * */
                            if (revedledLetter) {

                                showHint(revedledLetter, true);
                                revedledLetter = false;

                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Rows and columns are laid out as touching bands of one tile each. With a tile height of 100,
     * row 0 spans 0 to 100 and row 1 spans 100 to 200, and columns work the same way with the tile
     * width.
     */
    private void getPositions() {
        for (int i = 0; i < rows.length; i++) {
            int top, bottom;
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
        for (int i = 0; i < cols.length; i++) {
            int right, left;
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
    /*
    *For showing one hint
    * */

    public boolean showHint(boolean isFreeHint, boolean isThrougSaveInstance) {
        // The return value is true when no letter was revealed, either because all hints are done
        // or because there is not enough gold, and false when a letter was shown.
        if (!isFreeHint) {
            if (allHintDone) {
                if (isThrougSaveInstance) {
                    Toast.makeText(getLifecycleActivity(), "All Hints Showed", Toast.LENGTH_LONG).show();
                }
                return true;
            }
            if (!checkForAvilableGold(Storages_For_WordRun.getTakeHintsGoldValue())) {
                if (getLifecycleActivity() != null) {
                    ((MainActivity)getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun()-coins_need_to_bededucted);
                }
                return true;
            }
        }
        // The hint cursor moves to the next word before searching, so repeated hints rotate
        // through the words instead of filling one word completely first. It wraps back to 0 at
        // the number of possible words.
        if (++currentWordForHint == possibleWords.size()) {
            currentWordForHint = 0;
        }
        int count = 0;
        // Only words still in the remaining list can receive a letter. The first slot not yet
        // filled by a hint is revealed and marked, and then the method returns false to mean a
        // letter was shown.
        for (; ; ) {
            String str = wordsForHint[currentWordForHint];
            if (remainngPossibleWords.contains(str)) {
                BottomWordsWithTextView bottom = bottomWordsWithTextView.get(str);
                boolean[] booleans = bottom.isTextViewByHint;
                boolean k = false;
                for (int i = 0; i < booleans.length; i++) {
                    if (booleans[i] == k) {
                        // Free hints, such as those replayed after a rebuild or granted by powers,
                        // skip both the gold check and the coin call. Only paid hints pass through
                        // here with the hint price.
                        if (!isFreeHint) {
                            addCoins(Storages_For_WordRun.getTakeHintsGoldValue());
                        }

                        TextView textView = bottom.bottomWordText[i];
                        bottom.isTextViewByHint[i] = true;
                        textView.setText(String.valueOf(str.charAt(i)));
                        return false;
                    }
                }
            }
            if (++currentWordForHint == possibleWords.size()) {
                currentWordForHint = 0;
            }
            // The count stops the search after one full pass over the hint words. If no slot was
            // found, every hint is treated as used up, and later paid hints return early through
            // the allHintDone check.
            if (++count == wordsForHint.length) {
                allHintDone = true;
                if (isThrougSaveInstance) {
                    Toast.makeText(getLifecycleActivity(), "All Hints Showed", Toast.LENGTH_LONG).show();
                }
                return true;
            }
        }
    }

    /*
    * staggered scale-in of the grid tiles, one diagonal after another
    * */

    private void animationOnTextViews() {
        int start = 0;
        int duration_for_each_tile_animation = getDelay(noOfRows);
        // The first pass covers the diagonals that begin in column 0 at row i and walk up and to
        // the right. The column j moves on only when a cell holds a tile, so empty cells do not
        // use up a column step.
        for (int i = 0; i < noOfRows; i++) {
            for (int j = 0, k = i; k >= 0; k--) {
                if (cell_info[k][j] != null) {
                    gridAnimationWithInterpolter(((TextViewForGameGrid_WordRun) rootView.findViewById(cell_info[k][j].textViewId)), 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 1.0F, start, duration_for_each_tile_animation);
                    j++;
                }
            }
            start++;
        }
        // The second pass covers the remaining diagonals, which begin on the bottom row at column
        // i. It walks up and to the right, and again the row changes only on non-empty cells.
        for (int i = 1; i < noOfCols; i++) {
            int j = noOfRows - 1;
            for (int k = i; k < noOfCols; k++) {
                if (cell_info[j][k] != null) {
                    gridAnimationWithInterpolter(((TextViewForGameGrid_WordRun) rootView.findViewById(cell_info[j][k].textViewId)), 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 1.0F, start, duration_for_each_tile_animation);
                    j--;
                }
            }
            start++;
        }
    }

    private void gridAnimationWithInterpolter(final TextViewForGameGrid_WordRun textView, float pivot1, float pivot2, final float fromX, final float toX, final float fromY, final float toY, int start, int jump) {
        final ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, pivot1, Animation.RELATIVE_TO_SELF, pivot2);

        // The duration grows with the diagonal index. With jump = 50, diagonal 0 takes 450 ms and
        // diagonal 4 takes 650 ms, so later tiles finish later even though all of them start at
        // once.
        animation.setDuration(jump * start + 450);


        animation.setInterpolator(new OvershootInterpolator(1.3f));
        if (textView != null) {
            textView.startAnimation(animation);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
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
     * Grids of size 2 to 5 use a 3% tile margin and all other sizes use 2%. For example, a tile
     * width of 200 gives 6 px or 4 px.
     */
    private int getMarginInGrid(int size) {
        if (size == 2 || size == 3 || size == 4 || size == 5) {
            return (buttonWidth * 3) / 100;
        } else {
            return (buttonWidth * 2) / 100;
        }
    }

    /**
     * Each entry has the form "row,col,letter", and it fills the existing cell info array at that
     * position. Cells with no entry keep whatever they already held.
     */
    private Cell_Info[][] parseCellInfo(ArrayList<String> data) {
        for (String task : data) {
            String[] info = task.split(",");
            int i = Integer.parseInt(info[0]);
            int j = Integer.parseInt(info[1]);
            String alphabet = info[2];
            Cell_Info cell_info1 = new Cell_Info();
            cell_info1.row = i;
            cell_info1.col = j;
            cell_info1.alphabet = alphabet;
            cell_info[i][j] = cell_info1;
        }
        return cell_info;
    }

    /*
    * it has got every hint index(it is the position of the string in an arraylist of bottom views)
    * whose hint was given to user to color backtround of the text views
    * */
    private void parseHintsWhenBgKill(ArrayList<String> allWordsWithIndex) {
        try {
            for (int i = 0; i < allWordsWithIndex.size(); i++) {
                String wordPlusAllIndex = allWordsWithIndex.get(i);
                String stringsWithIndex[] = wordPlusAllIndex.split(",");
                String wordForThisIndexes = stringsWithIndex[0];
                BottomWordsWithTextView bottomWordsWithTextView1 = bottomWordsWithTextView.get(wordForThisIndexes);
                if (bottomWordsWithTextView1 != null) {
                    for (int j = 1; j < stringsWithIndex.length; j++) {
                        int index = Integer.parseInt(stringsWithIndex[j]);
                        bottomWordsWithTextView1.bottomWordText[index].setText(String.valueOf(wordForThisIndexes.charAt(index)));
                        bottomWordsWithTextView1.isTextViewByHint[index] = true;
                    }
                    if (!remainngPossibleWords.contains(wordForThisIndexes)) {
                        for (int j = 0; j < wordForThisIndexes.length(); j++) {
                            if (bottomWordsWithTextView1.bottomWordText[j] != null) {
                                bottomWordsWithTextView1.bottomWordText[j].setText(String.valueOf(wordForThisIndexes.charAt(j)));
                                if (noOfRows <= 5) {
                                    bottomWordsWithTextView1.bottomWordText[j].setBackgroundResource(R.drawable.bottom_complete_words_bg_greeen_color);
                                } else {
                                    bottomWordsWithTextView1.bottomWordText[j].setBackgroundResource(R.drawable.bottom_complete_words_bg_greeen_color_above_five);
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

}
