/*
 * Runs one puzzle of a special WordRun pack as a fragment. It loads the chosen stage and game's
 * square letter grid and answer words, builds the tiles once the canvas has been measured, and
 * builds the bottom slots that each answer fills. Touches go to the inner MyView, which maps
 * positions to cells through per-row and per-column pixel bands and grows the word from adjacent
 * cells. On release it either accepts a remaining answer (emptying its cells, dropping the cells
 * above and flying its tiles into their slots) or marks the cells red. Board state lives in
 * cell_info, its string mirror currentPuzzleMatrix with "*" for emptied cells, and
 * remainngPossibleWords; an empty list marks the puzzle solved and play moves on through nextLevel
 * or to stage completion. Hint costs collect in coins_need_to_bededucted until
 * deductCoinsFromServer commits them, and on pause the board is saved both as a Base64 parcel in
 * shared preferences and as JSON through saveGamePlayed.
 */
package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.RobotoMediumTextView;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.customviews.WaveLoadingView;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.CallbackForShoternLink;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.structure.GetMessagesFromFacebookFriends;
import com.nortalor.alchemy.structure.ResponseObject;
import com.nortalor.alchemy.utility.AniamtionContainer;
import com.nortalor.alchemy.utility.BundleToJSON;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.DBHelper;
import com.nortalor.alchemy.utility.DfsSearchForWordRunTutorial;
import com.nortalor.alchemy.utility.MyConstants;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.facebook.util.listeners.ChangeInUI;
import com.nortalor.wordrun.constants.Animation_Duration;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.custom_views.TextViewForGameGrid_WordRun;
import com.nortalor.wordrun.fragment_dialog.AskFriendsForGoldPopup;
import com.nortalor.wordrun.fragment_dialog.FirstTimeMessagePopup;
import com.nortalor.wordrun.fragment_dialog.IntroWordMeterPopup;
import com.nortalor.wordrun.fragment_dialog.InviteFriendsForGoldPopup;
import com.nortalor.wordrun.fragment_dialog.MessagePopup;
import com.nortalor.wordrun.fragment_dialog.MessagePopup_IfNoMessages;
import com.nortalor.wordrun.fragment_dialog.RemoveAdPopup;
import com.nortalor.wordrun.fragment_dialog.ValidNButWrongWordDialog;
import com.nortalor.wordrun.fragment_dialog.WatchVideoPopup;
import com.nortalor.wordrun.fragment_dialog.WordathonFacebookFriendsDialog;
import com.nortalor.wordrun.fragment_dialog.WrongOrderDialogWithViewPager;
import com.nortalor.wordrun.fragment_dialog.amazon.SalePoupForGolds;
import com.nortalor.wordrun.helper.CheckForVideoads;
import com.nortalor.wordrun.helper.DfsSearchForWordRun;
import com.nortalor.wordrun.helper.GetNoOfRowsAndWordsInaRow;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.BottomViewRow;
import com.nortalor.wordrun.structure.BottomWordsWithTextView;
import com.nortalor.wordrun.structure.CacheServiceData;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.GameNoWithFbID;
import com.nortalor.wordrun.structure.GoldsOnFbSharing;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.RewardAdsListener;
import com.nortalor.wordrun.structure.Row;
import com.nortalor.wordrun.structure.StageInfo;
import com.plattysoft.leonids.ParticleSystem;
import com.telsalix.structure.ShopData;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game screen: builds the letter grid, handles touch input and word formation, and animates tiles.
 *
 * Game screen fragment for a special WordRun puzzle. It keeps hint gold as a pending amount until
 * it is committed, and persists board state both locally and to the server.
 */
public class SGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener,
        GameScreenPopups
{
    /**
     * In tap mode, an ACTION_UP with letters selected posts MyView.runnableTouchUp with this delay
     * in milliseconds. If no new press starts within 5000 ms, the runnable shows the go hint for
     * words over three letters or the clear hint otherwise.
     */
    private static final int TAP_CONTROL_INDICATOR_DELAY = 5000;

    /**
     * Chosen in onCreateView as specialStageInfoLinkedList.get(stage_no). Its stageName keys every
     * stored special game state and data entry this screen reads or writes, and its
     * timeToSolveParticularPuzzle seeds linkedTimeWithPuzzle.
     */
    protected StageInfo stageInfo;
    /**
     * Both numbers start at -1 and are set in onCreateView from the fragment arguments or saved
     * state, then clamped to at least 0. game_no indexes allPuzzles and stage_no indexes
     * specialStageInfoLinkedList.
     */
    int game_no=-1;
    int stage_no=-1;
    public static boolean isThisFirstFreshSession = false;
    /**
     * Static flag shared by every instance: onPause sets it and onResume clears it. Each Timer
     * task in this screen returns without counting while it is true, so the countdowns stand still
     * while the screen is paused.
     */
    public static boolean isPaused = false;
    /**
     * Puzzles of the current stage as returned by getPuuzles. initGame and nextLevel read the
     * entry at game_no, and playAlreadyPlayedGames compares game_no with its last index to decide
     * between the next puzzle and stage completion.
     */
    protected LinkedList<Puzzles> allPuzzles;
    /**
     * Answer words in the order createBottomView lays out their slots, counting across rows.
     * showHint walks this array cyclically from currentWordForHint, so hints fill words in
     * bottom-view order.
     */
    private String[] wordsForHint;
    /**
     * Runs MyView.runnableTouchUp after the tap-mode delay; touch and button handlers remove it
     * before posting again or finishing, so at most one is pending from them.
     */
    private Handler handlerTouchUp;
    /**
     * Delays runnablePlayAlreadyPlayed until a found word's star burst has played.
     */
    private Handler handlerPlayAlreadyPlayed;
    /**
     * Every answer word of the current puzzle. Comparing its size with remainngPossibleWords tells
     * whether any word has been found yet, which resetPuzzle and onPause rely on.
     */
    protected LinkedList<String> possibleWords;
    /**
     * Answer words not yet found. touch_up removes a word when it is traced; an empty list means
     * solved, and onClick then ignores every button routed to it. showHint only reveals letters of
     * words still listed.
     */
    private LinkedList<String> remainngPossibleWords;
    /**
     * Words accepted as real but not part of the answer. touch_up looks the traced word up with
     * Arrays.binarySearch, so the array must be sorted in natural String order for matches to be
     * found.
     */
    private String[] getPossibleWordsButNotExact;
    private View rootView;
    /**
     * Cell size in pixels: canvas width divided by the column count, set in the posted layout
     * pass. For a 900 px wide canvas and a 5 by 5 grid it is 180.
     */
    private int buttonWidth;
    private int buttonHeight;
    /**
     * Measured canvas size; buttonWidth and buttonHeight are derived from these and nothing is
     * sized before the post runs.
     */
    private int gridWidth;
    private int gridHeight;
    /**
     * Row and column counts of the square grid; initGame and nextLevel set both from the puzzle's
     * gridSize.
     */
    private int noOfRows;
    private int noOfCols;
    private int left;
    private int right;
    private int top;
    private int bottom;
    /**
     * Tile text size, 60 percent of buttonWidth with integer division first: 180 px cells give 108
     * px text.
     */
    private float textSizeInPixel;
    /**
     * Margin on each side of a tile from getMarginInGrid. createTiles subtracts four of these from
     * the tile size, and translateAnim subtracts two per row fallen when dropping tiles.
     */
    private int marginBetweenTiles;
    /**
     * Letters in row-major order; cell (i, j) is grid[noOfCols * i + j], so on a 5 by 5 grid cell
     * (2, 3) is index 13.
     */
    private String[] grid;
    LinearLayout my_canvas_layout;
    /**
     * Pixel bands of each row and column relative to the canvas, built by getPositions in the
     * layout pass. Until then the entries are null and getRow and getCol skip them, so early
     * touches hit nothing.
     */
    private Row[] rows;
    private Column[] cols;
    private RelativeLayout parentOfGirdInGame;
    /**
     * Cells of the word being traced, in touch order. The last one is the anchor for the adjacency
     * test, and current_word holds one letter per entry in the same order.
     */
    private Vector<Cell_Info> list_of_current_hit_cells = new Vector<>();
    /**
     * Cells shifted down by checkForCellNull, each carrying its moveBy count, consumed by
     * translateAnim; resetAll clears it.
     */
    private Vector<Cell_Info> list_of_moved_cells = new Vector<>();
    /**
     * Transparent view inside my_canvas_layout that receives every grid touch.
     */
    private MyView myView;
    /**
     * Letters of the traced path. cell_hit_done appends and set_textviews_to_default(Cell_Info)
     * deletes the last letter, keeping it the same length as list_of_current_hit_cells.
     */
    private StringBuilder current_word=new StringBuilder();
    /**
     * Live letter cells by [row][col]; null marks a cell whose letter went into a found word.
     * checkForCellNull moves entries down into null slots, and the save methods serialize only the
     * non-null ones.
     */
    private Cell_Info[][] cell_info;
    /**
     * Maps each answer word to its bottom-view slot text views, per-slot hint flags and the screen
     * points its tiles fly to. Entries are added by createBottomView and cleared by nextLevel.
     */
    private HashMap<String,BottomWordsWithTextView> bottomWordsWithTextView=new HashMap<>();
    private LinearLayout completeWordsView;
    /**
     * Index in wordsForHint of the word last hinted, -1 before any hint. showHint increments it
     * before searching, and the value is saved so hints resume from the same word after a restore.
     */
    private int currentWordForHint=-1;
    /**
     * Set once showHint finds no unrevealed slot in any remaining word. Paid hints then return at
     * once with a toast, and nextLevel clears it for the next puzzle.
     */
    private boolean allHintDone=false;
    /**
     * Set by the timer task when it starts the hint button pulse; touch_up re-arms the pulse timer
     * after a found word only while this is true.
     */
    private boolean isAnimateHintButton;
    /**
     * Set when the last word is found. runnablePlayAlreadyPlayed clears it before advancing, so
     * each solve advances only once.
     */
    private boolean gameCompleteAnimtion;
    private ImageView btnCancel;
    private ImageView btnGo;
    private TextView freeHintText;
    /**
     * Guards the bottom-view fill of a found word. touch_up clears it and the first tile to finish
     * its flight sets it, so the slot letters, stars and sound run once per word although every
     * tile's animator ends.
     */
    private boolean showBottomWords=false;
    /**
     * Guard so one offer popup opens per gold shortage. checkProbabilityForWayOfHint sets it;
     * popUpCallBack, onResume and any path that opens nothing clear it.
     */
    private boolean isPopAlreadyShowed;
    /**
     * Hint entries written by saveHintIndex: a word followed by comma-separated slot indexes.
     * createBottomView replays them through parseHintsWhenBgKill in restore mode.
     */
    private ArrayList<String> wordWithIndexFromOnSaveInstance;
    /**
     * Running frame animations of the hint hand and reset hand. Starting either one stops the
     * other first, so at most one hand plays.
     */
    AniamtionContainer.FramesSequenceAnimation framesSequenceAnimationForHints;
    AniamtionContainer.FramesSequenceAnimation framesSequenceAnimationForResetFingers;

    /**
     * String copy of the board used by the word searches. Each entry is the letter, or "*" for an
     * emptied cell, and touch_up keeps it in step with cell_info through
     * updateCurrentPuzzleMatrix.
     */
    private String[][] currentPuzzleMatrix;
    private boolean alreadyPlayedGame;

    /**
     * Posts timetakenToSolvePuzzle each second while the puzzle is the pack's current one.
     * removeCallbackToSolvePuzzle sets it to null, which ends the self-rescheduling.
     */
    Handler hadlerForCountTimeToSolveparticularPuzzle;
    /**
     * Holds pausedRunnable; while it is non-null, stopTimerWhenNotClicked also empties the
     * tutorial points.
     */
    Handler handlerWhenNotClicked;
    /**
     * Seconds counted by timetakenToSolvePuzzle, sent with the solved event and reset to 0 by
     * removeCallbackToSolvePuzzle.
     */
    int timeToSolveParticularPuzzle;
    /**
     * Checked in onBackPressedFromFragment and in onCreateView's restore step; nextLevel clears
     * it.
     */
    private boolean gameOverAnimationStart=false;
    /**
     * Index of the next tutorial point the finger moves to; scaleFingerInEnd resets it to 0.
     */
    int countForTutorialFinger;
    /**
     * Screen points for the tutorial finger and the dot trail, appended by
     * setSolutionPath_Tutorial and emptied and nulled by stopTimerWhenNotClicked or a new
     * animatingPartical run.
     */
    ArrayList<int[]> pointsForTutrialFinger;
    Handler tutorialHandler;
    private boolean isAnimationStart=false;
    private ImageView fingerForTutorial;
    private TextView percentage_of_user_solve_puzzle;
    /**
     * Per-puzzle countdown created by startTimer; stopTimer cancels it and sets it to null.
     */
    Timer timer;
    private Handler animatingTutHandler;
    /**
     * Go and cancel controls shown in tap mode instead of finishing a word on finger up.
     */
    private RelativeLayout tapController;
    private ImageView cancelTap;
    private ImageView goTap;
    /**
     * Set by moveToStageCompltionScreen. When fragment state had already been saved the move is
     * skipped there, and onStart calls it again.
     */
    protected boolean moveToStageCompletion;
    ProgressBar gameScreenValidWordProgress;
    private RelativeLayout videoIconLimitedTime;
    private ImageView iconHeart;
    private ImageView iconHeartParent;
    private ImageView iconVideo;
    TextView remaining_time_rewarded_ad;
    /**
     * Ticks the limited reward video countdown once a second; stopHandler removes the pending tick
     * and sets it to null.
     */
    Handler rewardVideViewHandler;
    /**
     * Friend messages loaded from the database, keyed by integer; key 0 holds the bot entry that
     * insertBotMsg adds. Its size is what the message button shows.
     */
    HashMap<Integer, GetMessagesFromFacebookFriends> getMessagesFromFacebookFriends;
    /**
     * Gold spent on hints but not yet written to storage. The shown total is the stored total
     * minus this; addCoins grows it and deductCoinsFromServer commits and zeroes it on pause, back
     * and solve.
     */
    private int coins_need_to_bededucted=0;
    /**
     * Paid hints since the last commit; updateGolds sends one "hints" entry per hint and resets it
     * to 0.
     */
    private int noOfHints=0;
    /**
     * Counts accepted-but-wrong words once the explanation dialog has been shown; touch_up shows
     * the dialog again when it reaches (game_no + 1) * 4.
     */
    int validButWrongWord=0;
    /**
     * Counts how often the board was found stuck: counts 0, 4, 8 and so on open the dialog, the
     * others show the reset hand or the arrow clone.
     */
    int wrongOrderPopup=0;
    /**
     * True until the first tile build of this instance finishes, which then tries an interstitial
     * just as a build after nextLevel does.
     */
    boolean onCreateCalled=true;
    /**
     * Seconds from stageInfo used as the start value of both the per-puzzle timer and the hint
     * re-pulse timer.
     */
    int linkedTimeWithPuzzle=0;
    // seconds
    int hintButtonAnimDuration=30;
    /**
     * The first times the pulse; the second waits before pulsing again. Each is null when not
     * scheduled, which the start methods test.
     */
    Timer hintButtonAnimDurationTimer;
    Timer hintButtonAnimAgaingTimer;

    private RelativeLayout progress_barParent;
    int noOfValidWords=0;
    private ImageView progress_bar_star_clone;
    /**
     * Grid string read back from stored data in nextLevel and written as "puzzleGrid" by
     * onSaveInstanceState(Bundle).
     */
    String puzzleGrid1;
    String[] rowsForWords;
    /**
     * Side in pixels of one bottom-view slot, computed in createBottomView;
     * translateButtonsFromSrcToDest scales flying tiles toward it.
     */
    int size;
    boolean showGameSolvedPopUP=false;
    boolean isThroughNextLevel=false;
    /**
     * When set, createBottomView gives one free hint after building the slots and then clears it.
     */
    boolean revedledLetter=false;

    /**
     * Lets a caller ask for one free revealed letter when the bottom view is next built.
     */
    public void setRevealedLetter(boolean revealedLetter)
    {
        this.revedledLetter=revealedLetter;
    }

    /**
     * True while the reset button pulses after the board became stuck; the timer task then does
     * not start the hint pulse.
     */
    private boolean isResetAnimationGoingOn;
    /**
     * True when cell_info came from saved state rather than grid. createTiles then draws saved
     * letters and hides emptied cells, initCurrentPuzzleMatrix reads cell_info, and
     * createBottomView replays saved hints.
     */
    private boolean isSaveInstance;
    /**
     * fromAnimation of the last startTimerForLimitedRewardVideoAd call, reused by
     * rewardVideViewRunnable on every tick.
     */
    private boolean runnableWithAnimation;
    // if this screen comes from shop completely
    boolean isShowShopScreen=false;
    /**
     * When set before the tiles are built, the delayed step in createTiles clears it and opens the
     * shop.
     */
    public void setIsShowShopScreen(boolean isOpenFromShop)
    {
        this.isShowShopScreen=isOpenFromShop;
    }

    /**
     * True from onSaveInstanceState until onStart or onResume. While it is set,
     * moveToStageCompltionScreen, checkProbabilityForWayOfHint and showInviteFriendsForGoldPopup
     * do not commit fragment changes.
     */
    protected boolean onSaveInstanceCalled;


    /**
     * Number of filled bottom slots as counted by saveHintIndex. When saved state belongs to
     * another grid, createBottomView grants that many free hints instead, e.g. 7 saved letters
     * give 7 calls to showHint.
     */
    private int totalNoOfWordsInBottom=0;
    /**
     * dpToPx lifts flying tiles by density times 80 instead of 60 while this is positive.
     */
    int noNeededToFillBar = 0;
    private int noOfUser_youAreAheadOf;
    /**
     * onPause saves state when this or another progress marker shows work on the board.
     */
    ArrayList<String> validWordsFound = new ArrayList<>();
    private IntroWordMeterPopup introWordMeterPopup = null;
    /**
     * True from ACTION_DOWN until ACTION_UP. runnableTouchUp does nothing while it is true, so a
     * new press cancels the pending tap-mode hint.
     */
    private boolean makingWordDone = false;
    private boolean waitingDelay = false;
    /**
     * Cells added since the last ACTION_DOWN. ACTION_DOWN zeroes it after hitting its own cell, so
     * at ACTION_UP a value of one or more means the finger slid over further cells and the word
     * finishes as a swipe.
     */
    private int swipeWordCount = 0;
    /**
     * Host activity captured in onCreate, used to set and clear the special-screen flag and the
     * stage name shown there.
     */
    private  MainActivity activity;

    /**
     * Posted after a found word's star burst. It advances only when gameCompleteAnimtion is set,
     * so words before the last one do nothing here.
     */
    Runnable runnablePlayAlreadyPlayed = new Runnable() {
        @Override
        public void run() {
            try {
                // Clearing the flag first makes any later queued run a no-op.
                if (gameCompleteAnimtion) {
                    gameCompleteAnimtion = false;
                    playAlreadyPlayedGames();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

    // moves the tutorial finger through the stored points one by one, swiping the grid as it goes
    Runnable translateFingerRunnable = new Runnable() {
        @Override
        public void run() {
            // stopTimerWhenNotClicked sets the points to null; a run posted before that then stops
            // here.
            if (pointsForTutrialFinger == null) {
                return;
            }
            // Past the last point the finger grows and fades, and the traced selection is cleared.
            if (countForTutorialFinger >= pointsForTutrialFinger.size()) {
                scaleFingerInEnd();
                return;
            }
            // Each run moves the finger over 300 ms to one point and, when it arrives, schedules
            // the next run.
            final int[] point = pointsForTutrialFinger.get(countForTutorialFinger);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(fingerForTutorial, "x", point[0]);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(fingerForTutorial, "y", point[1]);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animatorX, animatorY);
            set.setDuration(300L);
            set.start();
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // The wait before moving to the final point is 300 ms instead of 800 ms;
                        // the counter moves on after the touch is applied.
                        if (countForTutorialFinger == pointsForTutrialFinger.size() - 1) {
                            translateTutorialFinger(300);
                        } else {
                            translateTutorialFinger(800);
                        }
                        // The point goes through MyView's own touch logic, so the tutorial selects
                        // real cells; isDown false skips the press scaling.
                        myView.touch_start_move(point[0], point[1], false);
                        countForTutorialFinger++;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}

                @Override
                public void onAnimationStart(Animator animation) {}
            });
        }
    };

    /**
     * Does nothing when run; its pending post only marks the idle wait started by
     * startTimerWhenNotClicked.
     */
    private Runnable pausedRunnable = new Runnable() {
        @Override
        public void run() {}
    };

    Runnable timetakenToSolvePuzzle = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself every second until removeCallbackToSolvePuzzle nulls the handler.
            timeToSolveParticularPuzzle++;
            if (hadlerForCountTimeToSolveparticularPuzzle != null) {
                hadlerForCountTimeToSolveparticularPuzzle.postDelayed(timetakenToSolvePuzzle, 1000L);
            }
        }
    };

    Runnable playKnockSoundForHints = new Runnable() {
        @Override
        public void run() {
            SoundHandler.playHintKnockKnockSound();
        }
    };

    /**
     * Given to the login flow so a successful login opens the friends dialog in help mode.
     */
    public ChangeInUI changeInUIForAskForFriends = new ChangeInUI() {
        @Override
        public void onSucces() {
            moveToAskForFriends("Help");
        }

        @Override
        public void onFail() {}
    };

    /**
     * After login, refreshes the message count and opens the message dialog again.
     */
    ChangeInUI changeInUIForMessageScreen = new ChangeInUI() {
        @Override
        public void onSucces() {
            if (getMessagesFromFacebookFriends != null) {
                ((TextView) rootView.findViewById(R.id.messageCount))
                        .setText("" + getMessagesFromFacebookFriends.size());
            }
            showMessageDialog();
        }

        @Override
        public void onFail() {}
    };

    /**
     * Clears the popup guard when an offer popup reports back, so the next gold shortage can show
     * one.
     */
    Callback popUpCallBack = new Callback() {
        @Override
        public void responseRecieved(String string) throws Exception {
            isPopAlreadyShowed = false;
        }
    };

    /**
     * Seconds left on the limited reward video offer; rewardVideViewRunnable counts it down and
     * stopHandler(true) stores it.
     */
    int remainingSec = 0;

    Runnable rewardVideViewRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements, shows the new number, then lets startTimerForLimitedRewardVideoAd queue
            // another tick above 0 or hide the countdown at 0.
            remainingSec--;
            if (remaining_time_rewarded_ad != null) {
                remaining_time_rewarded_ad.setText("" + remainingSec);
            }
            startTimerForLimitedRewardVideoAd(runnableWithAnimation);
        }
    };

    /**
     * Builds specialStageInfoLinkedList, which stage_no indexes. When the activity's
     * specialStagesIndexMap has entries, only stages whose stageNo is a key are kept, in their
     * original order; e.g. keys 1 and 4 over stages 0 to 5 give a two-item list where stage_no 1
     * means stage 4.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Static flag; onDestroy clears it.
        MainActivity.sGameScreen = true;
        handlerTouchUp=new Handler();
        handlerPlayAlreadyPlayed = new Handler();
        activity=(MainActivity)getLifecycleActivity();
        if(MainActivity.specialStagesIndexMap!=null && MainActivity.specialStagesIndexMap.size()>0)
        {
            LinkedList<StageInfo > allSpecialStageInfos= AllStageInfo.getInstance().getAllSpecialStageInfos();
            specialStageInfoLinkedList=new LinkedList<>();
            for(StageInfo info:allSpecialStageInfos)
            {
                if(MainActivity.specialStagesIndexMap.get(info.stageNo)!=null)
                    specialStageInfoLinkedList.add(info);
            }

        }
        else
        {
            specialStageInfoLinkedList= AllStageInfo.getInstance().getAllSpecialStageInfos();
        }
    }

    protected LinkedList<StageInfo> specialStageInfoLinkedList;

    /**
     * Builds the screen or returns the kept view. It resolves stage and game, loads the puzzle,
     * picks saved board state from stored special game data or the framework bundle, inflates the
     * layout, and defers tile creation to a post on the canvas so sizes are measured.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        CommonUtils.logFirebaseScreenNameEvents(getLifecycleActivity(),"Special Game Screen");
        if(activity!=null)
        {
            activity.setSpecialScreen(true);
        }

        Storage.setMovedFromWhichGame(MyConstants.WORDRUNGAME);
        // A kept rootView is returned unchanged when the view is asked for again, e.g. on return
        // from the back stack, so the board is not rebuilt or reset.
        if (rootView != null)
        {
            return rootView;
        }

        // Arguments are required here; framework saved state, when present, overrides them.
        Bundle bundle=getArguments();
        stage_no = bundle.getInt("stageNo");
        game_no = bundle.getInt("gameNo");
        if(savedInstanceState!=null)
        {
            stage_no = savedInstanceState.getInt("stageNo");
            game_no = savedInstanceState.getInt("gameNo");
        }

        // Negative numbers are clamped to 0 before any list is indexed.
        if(stage_no<0)
        {
            stage_no=0;
        }

        if(game_no<0)
        {
            game_no=0;
        }

        // Pending gold and the paid-hint count start at zero for this view.
        coins_need_to_bededucted=0;
        noOfHints=0;

        // If the stage lookup throws it is ignored and stageInfo keeps whatever value it had.
        try
        {
            stageInfo = specialStageInfoLinkedList.get(stage_no);
            if(activity!=null)
            {
                activity.setSpecialStageName(stageInfo.displayName);
            }

        }
        catch (Exception e)
        {
        }

        // initGame must run before restoreFromPreferences, which sizes cell_info from noOfRows and
        // noOfCols.
        initGame();
        String save_data_string = Storages_For_WordRun.getSpecialGameData(stageInfo.stageName,game_no);
        // Stored board data is used only when there is no framework saved state.
        if(!save_data_string.equals("") && savedInstanceState==null)
        {
            savedInstanceState = restoreFromPreferences();

            // The Base64 copy in shared preferences is blanked; the stored special game data is
            // the source here.
            SharedPreferences prefs = getLifecycleActivity().getSharedPreferences("com.wordathon",Context.MODE_PRIVATE);
            prefs.edit().putString("saveSGameOfWordRun","").apply();
            try {
                // Resends the stored data with the stored state. A state that is not a number
                // makes parseInt throw and the resend is skipped.
                saveGamePlayed(Integer.parseInt(Storages_For_WordRun.getSpecialGameState(stageInfo.stageName, game_no)), Storages_For_WordRun.getSpecialGameData(stageInfo.stageName, game_no));
            }catch (Exception e){}

            String string1 = savedInstanceState.getString("puzzleGrid");
            String string2 = Arrays.toString(((Puzzles) specialStageInfoLinkedList.get(stage_no).getSpecialGameInStage().get(game_no)).grid);

            // Saved and current grids are compared with whitespace removed and case ignored. If
            // they differ, the saved board belongs to another grid: only its filled-slot count is
            // kept for free hints and the rest is dropped.
            if(string1!=null && string2!=null && !string1.replaceAll("\\s+","").equalsIgnoreCase(string2.replaceAll("\\s+",""))){
                if(savedInstanceState.getInt("totalNoOfWordsInBottom",-1)>0){
                    totalNoOfWordsInBottom=savedInstanceState.getInt("totalNoOfWordsInBottom",totalNoOfWordsInBottom);
                }
                savedInstanceState = null;

            }


        }
        if (savedInstanceState != null)
        {

            // Saved remaining words replace the puzzle's list, and checkOnSaveInstanceGameAndStage
            // may update the server.
            if(savedInstanceState.getStringArrayList("remainngPossibleWords")!=null &&
                    savedInstanceState.getStringArrayList("remainngPossibleWords").size()>0)
            {

                ArrayList<String> string = savedInstanceState.getStringArrayList("remainngPossibleWords");
                if (string != null && string.size() > 0) {
                    remainngPossibleWords = new LinkedList<>(string);
                    if (string.size() == 0) {
                        game_no++;
                        if (game_no >= specialStageInfoLinkedList.get(stage_no).getSpecialGameInStage().size()) {
                            stage_no++;
                            game_no = 0;
                        }
                        savedInstanceState = null;
                    }
                }

                checkOnSaveInstanceGameAndStage(stage_no,game_no);
            }

        }

        // With the game-over flag and saved state, a game_no past the stage's last puzzle moves to
        // game 0 of the next stage, and the saved state is dropped.
        if (savedInstanceState != null && gameOverAnimationStart)
        {
            if(stage_no<0)
            {
                stage_no=0;
            }
            if(game_no<0)
            {
                game_no=0;
            }
            if (game_no >= specialStageInfoLinkedList.get(stage_no).getSpecialGameInStage().size())
            {
                stage_no++;
                game_no=0;
            }
            checkOnSaveInstanceGameAndStage(stage_no,game_no);
            savedInstanceState = null;
        }

        rootView = inflater.inflate(R.layout.game_screen_wordrun,container,false);
        myView = new MyView(getLifecycleActivity());
        tapController = (RelativeLayout)rootView.findViewById(R.id.tapController);
        // Tap controls, tutorial finger and progress widgets start hidden; MyView and the tutorial
        // show them when needed.
        tapController.setVisibility(View.GONE);


        btnCancel = (ImageView)rootView.findViewById(R.id.btnCancel);
        btnGo=(ImageView)rootView.findViewById(R.id.btnGo);
        cancelTap = (ImageView)rootView.findViewById(R.id.cancelTap);
        cancelTap.setVisibility(View.GONE);

        goTap = (ImageView)rootView.findViewById(R.id.goTap);
        goTap.setVisibility(View.GONE);

        fingerForTutorial = (ImageView) rootView.findViewById(R.id.fingerForTutorial );
        if(fingerForTutorial!=null)
        {
            fingerForTutorial.setVisibility(View.GONE);
        }

       percentage_of_user_solve_puzzle  = (TextView) rootView.findViewById(R.id.percentage_of_user_solve_puzzle);
        if(percentage_of_user_solve_puzzle!=null){
            percentage_of_user_solve_puzzle.setVisibility(View.GONE);
        }
        my_canvas_layout = (LinearLayout) rootView.findViewById(R.id.my_canvas_layout);

        parentOfGirdInGame = (RelativeLayout)rootView.findViewById(R.id.parentOfGirdInGame);
        progress_barParent=(RelativeLayout)rootView.findViewById(R.id.progress_barParent);
        progress_barParent.setVisibility(View.GONE);
        progress_bar_star_clone = (ImageView)rootView.findViewById(R.id.progress_bar_star_clone);
        progress_bar_star_clone.setVisibility(View.GONE);
        gameScreenValidWordProgress = (ProgressBar)rootView.findViewById(R.id.gameScreenValidWordProgress);

        gameScreenValidWordProgress.setVisibility(View.GONE);
        freeHintText = (TextView)rootView.findViewById(R.id.freeHintText);
        iconHeartParent=(ImageView)rootView.findViewById(R.id.iconHeartParent);
        iconHeart=(ImageView)rootView.findViewById(R.id.iconHeart);
        iconVideo = (ImageView)rootView.findViewById(R.id.iconVideo);

        videoIconLimitedTime = (RelativeLayout)rootView.findViewById(R.id.videoIconLimitedTime);

        // A fresh array sized to the grid; it replaces any array restoreFromPreferences built and
        // is filled by parseCellInfo below.
        cell_info = new Cell_Info[noOfRows][noOfCols];

        if(my_canvas_layout!=null)
        {
            my_canvas_layout.addView(myView);
        }

        // Saved cells switch createTiles, initCurrentPuzzleMatrix and createBottomView to restore
        // mode.
        if (savedInstanceState != null && savedInstanceState.getStringArrayList("cell_info") != null)
        {
            cell_info = parseCellInfo(savedInstanceState.getStringArrayList("cell_info"));
            isSaveInstance = true;
        }

        // Only a positive saved hint index is restored; 0 leaves the field at its current value.
        if(savedInstanceState!=null && savedInstanceState.getInt("currentWordForHint",currentWordForHint)>0){
            currentWordForHint = savedInstanceState.getInt("currentWordForHint",currentWordForHint);
        }
        if (savedInstanceState != null && savedInstanceState.getStringArrayList("saveHintIndex") != null)
        {
            wordWithIndexFromOnSaveInstance = savedInstanceState.getStringArrayList("saveHintIndex");
        }

        // Runs after cell_info is restored because in restore mode it reads letters from
        // cell_info.
        initCurrentPuzzleMatrix();

        if(my_canvas_layout!=null) {
            // Posted so the canvas has been measured; cell sizes, tiles and touch bands all come
            // from its size.
            my_canvas_layout.post(new Runnable() {
                @Override
                public void run() {
                    left = my_canvas_layout.getLeft();
                    right = my_canvas_layout.getRight();
                    top = my_canvas_layout.getTop();
                    bottom = my_canvas_layout.getBottom();
                    gridWidth = my_canvas_layout.getWidth();
                    gridHeight = my_canvas_layout.getHeight();
                    // Example: a 900 by 900 canvas and a 5 by 5 grid give 180 px cells, 108 px
                    // text and a 5 px margin.
                    buttonWidth = gridWidth / noOfCols;
                    buttonHeight = gridHeight / noOfRows;
                    textSizeInPixel = (buttonWidth * 60) / 100;
                    marginBetweenTiles = getMarginInGrid(noOfRows);
                    // getPositions runs after the tiles so the touch bands use the same
                    // buttonWidth and buttonHeight.
                    createTiles(marginBetweenTiles, textSizeInPixel);
                    getPositions();

                }
            });
        }
        // Events, bottom slots, listeners and the per-puzzle timer start now, while the tiles wait
        // for layout.
        puzzleBeginEvents();
        createBottomView();
        setListenersOnView();
        startTimer();

        ((TextView)rootView.findViewById(R.id.hintCoins)).setText(""+ Storages_For_WordRun.getTakeHintsGoldValue());
        ((MainActivity)getLifecycleActivity()).checkForBonusCoinsWordRun();

        showLimitedSaleBannerOnHint();
        return rootView;
    }

    /**
     * Sends player info to the server when gameNo is beyond the pack progress stored for stageNo;
     * the response is ignored.
     */
    private void checkOnSaveInstanceGameAndStage(int stageNo, int gameNo)
    {
        int lastStage=Storages_For_WordRun.getCurrentSpecialStageGame(stageNo);
        if(gameNo>lastStage){
            GameServerInteraction gameServerInteraction=new GameServerInteraction(getContext());
            gameServerInteraction.updateWordRunPlayerInfo(new Callback() {
                @Override
                public void responseRecieved(String string) throws Exception
                {

                }
            });

        }
    }

    /**
     * Loads the puzzle at game_no into the grid fields. A remaining-word list already present,
     * such as one set before, is kept.
     */
    private void initGame()
    {
        allPuzzles = getPuuzles();
        Puzzles gameData = allPuzzles.get(game_no);

        grid = gameData.grid;

        // Grids are square, so one size sets both counts.
        noOfCols = noOfRows = gameData.gridSize;;
        cols = new Column[noOfCols];
        rows = new Row[noOfRows];

        possibleWords = gameData.words;
        rowsForWords = gameData.rowsForWords;
        getPossibleWordsButNotExact = gameData.validPossibleWords;

        // A clone, so removing found words leaves gameData.words intact.
        if(remainngPossibleWords==null || remainngPossibleWords.size()<=0)
            remainngPossibleWords = (LinkedList<String>)gameData.words.clone();

        wordsForHint = new String[possibleWords.size()];

        // Seconds for the timers come from the stage, not the puzzle.
        linkedTimeWithPuzzle = stageInfo.timeToSolveParticularPuzzle;

    }

    /**
     * Routes these buttons to onClick.
     */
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

    /**
     * Adds one text view per cell to parentOfGirdInGame, placed by RelativeLayout rules against
     * the fixed ids of its neighbours from tile_ids_word_run. The grid stays invisible until
     * built, then the tiles grow in.
     */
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
                // A detached fragment stops midway; tiles already added stay.
                if(mContext==null)
                    return;

                TextViewForGameGrid_WordRun textView = new TextViewForGameGrid_WordRun(mContext);

                // Each tile is its cell size minus four margins, with one margin on every side; a
                // 180 px cell with a 5 px margin gives a 160 px tile spanning 170 px.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonWidth-(4*margin), buttonHeight-(4*margin));
                layoutParams.setMargins(margin,margin,margin,margin);

                // Column 0 aligns to the parent's left, other tiles sit right of the tile to their
                // left, and rows after the first sit below the tile above.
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

                // An emptied restored cell still gets an invisible view, so neighbours' RIGHT_OF
                // and BELOW rules can find its id.
                if(isSaveInstance && cell_info[i][j] == null)
                {
                    textView.setVisibility(View.INVISIBLE);
                    parentOfGirdInGame.addView(textView);
                }
                else
                {
                    if(isSaveInstance)
                    {
                        // Restored cells get their view id again, because parseCellInfo stores
                        // only row, column and letter.
                        textView.setText(cell_info[i][j].getAlphabet());
                        cell_info[i][j].setTextViewId(MyConstants_WordRun.tile_ids_word_run[i][j]);
                    }
                    else
                    {
                        // Fresh cells take letters from grid and create their Cell_Info.
                        textView.setText(grid[noOfCols * i + j]);
                        initCellInfo(i, j, grid[noOfCols * i + j], MyConstants_WordRun.tile_ids_word_run[i][j]);
                    }

                    parentOfGirdInGame.addView(textView);
                }
            }
        }

        // After 300 ms the grid shows and the tiles grow in; 500 ms after that the shop or an
        // interstitial may open.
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

                        // Interstitials are tried only on the first build of the view or after
                        // nextLevel, and both flags are then cleared.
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

    /**
     * Creates the Cell_Info for a fresh tile and stores it at its position.
     */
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

        // Once every word is found, every button routed here is ignored.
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
            // Hints are blocked while a found word is still being animated.
            if(isAnimationStart)
                return;

            // A paid hint: showHint checks gold, adds the cost to pending gold and may set
            // allHintDone.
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

    /**
     * Leaving the puzzle. The first time, while the free-hint flag is unset and a free hint can be
     * placed, it places one and stays; otherwise it stops the timers, commits gold, resends data
     * and returns to the stage's puzzle list.
     */
    @Override
    public void onBackPressedFromFragment() {

        // Ignored while the game-over animation runs or when game_no is past the last puzzle.
        if(gameOverAnimationStart || allPuzzles.size()-1<game_no)
            return;


        // showHint(true, false) returns false when it placed a letter, and its result is also
        // stored in allHintDone. When it returns true no letter was available, and the back press
        // goes on.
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

        // Pending gold is committed before leaving.
        deductCoinsFromServer();
        try{
            saveGamePlayed(Integer.parseInt(Storages_For_WordRun.getSpecialGameState(stageInfo.stageName, game_no)), Storages_For_WordRun.getSpecialGameData(stageInfo.stageName, game_no));
        }catch (Exception e){

        }

        try {
            // A pop after state was saved throws IllegalStateException, which is ignored.
            getFragmentManager().popBackStack();
        }catch (IllegalStateException e){}

        // An existing puzzle-list fragment gets this stage and grid size; without one, a new list
        // screen is opened.
        Fragment gameInAStageFragment = getFragmentManager().findFragmentByTag(MyConstants_WordRun.SPECIAL_WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG);
        if(gameInAStageFragment!=null && gameInAStageFragment instanceof SpecialGameInaStage)
        {

            ((SpecialGameInaStage)gameInAStageFragment).stageNo = stage_no;
            ((SpecialGameInaStage)gameInAStageFragment).gridSize = stageInfo.gridSizeOfStage;
        }
        else
            moveToGameInaSatgeScreen();

    }


    /**
     * Called through GameScreenPopups; stops the reward countdown and stores the remaining
     * seconds.
     */
    @Override
    public void showing() {
        stopHandler(true);
    }



    /**
     * Eight-way neighbours: (2,2) and (3,3) differ by -1 and -1 and are adjacent, (2,2) and (2,4)
     * are not, and a cell is never adjacent to itself.
     */
    private boolean isAdjacent(Cell_Info cell_1,Cell_Info cell_2) {
        int row_diff = cell_1.getRow() - cell_2.getRow();
        int col_diff = cell_1.getCol() - cell_2.getCol();

        return (row_diff >= -1 && row_diff <= 1 && col_diff >= -1 && col_diff <= 1 && ! (row_diff == 0 && col_diff == 0));

    }

    /**
     * Adds one cell to the traced word: sound, letter, word display, swipe count, path entry and
     * selected look.
     */
    private void cell_hit_done(Cell_Info cell, boolean shouldTranslate)
    {
        // The sound index is the word length before this letter modulo 9, so an eleventh letter
        // uses index 1.
        if(current_word!=null)
            SoundHandler.playMakeAWordSound(current_word.length()%9);
        this.current_word.append(cell.getAlphabet());
        // The first letter opens the word bar; later letters only update its text.
        if(current_word.length() == 1)
            showCurrentWord(current_word);
        else
            setTextOnCurrentWord(current_word);

        // Counts toward the swipe decision at ACTION_UP.
        swipeWordCount++;

        this.list_of_current_hit_cells.add(cell);

        changeCellBgToGreen(cell, shouldTranslate);

    }

    /**
     * Marks the textview of the selected cell as selected while the word is being formed
     */
    private void changeCellBgToGreen(Cell_Info cell, boolean shouldTranslate)
    {
        // shouldTranslate is true for real touches; tutorial steps pass false and skip the press
        // scaling.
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
        // Copied before resetAll clears the list, so the red marking can still walk the cells.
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
                // Only the last cell's wobble gets the listener that deselects every cell once it
                // ends.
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
        // Shrinks to 95 percent and back; the second animator waits one duration so the two do not
        // overlap.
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
        // Rotates between -5 and 5 degrees, 100 ms per pass with 3 reversed repeats, so about 400
        // ms in all.
        ObjectAnimator wobble = ObjectAnimator.ofFloat(textView, "rotation",  -5f, 5f);
        wobble.setDuration(100);
        wobble.setRepeatCount(3);
        wobble.setRepeatMode(ObjectAnimator.REVERSE);

        wobble.start();
        if(isEnd)
        {
            wobble.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Rotation is reset because a wobble can end off zero.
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

    /**
     * Removes cells after the given cell from the end of the path, one letter per cell; e.g. path
     * A, B, C, D with B revisited leaves A, B and the word "AB".
     */
    private void backtrack(Cell_Info cell)
    {
        int i = list_of_current_hit_cells.size() - 1;
        while(i >= 0 && list_of_current_hit_cells.elementAt(i) != cell)
        {
            set_textviews_to_default(list_of_current_hit_cells.elementAt(i));

            list_of_current_hit_cells.remove(i);

            i--;
        }
    }

    /**
     * Visual reset only: clears selection and rotation on every path cell but leaves the list and
     * word as they are; callers follow it with resetAll.
     */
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

    /**
     * Clears the cell's selection and removes the last letter of the word. backtrack calls it only
     * for the current last cell, so letters and cells stay paired.
     */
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

            // An empty word here makes deleteCharAt throw StringIndexOutOfBoundsException, which
            // the catch below does not cover.
            current_word.deleteCharAt(current_word.length()-1);
            setTextOnCurrentWord(current_word);

        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Empties the cells of a found word in cell_info and marks them "*" in currentPuzzleMatrix,
     * before checkForCellNull drops the cells above.
     */
    private void updateCellHit()
    {
        for (int i = 0; i < list_of_current_hit_cells.size(); i++) {

            Cell_Info cell = list_of_current_hit_cells.get(i);

            if(cell!=null)
            {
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
        // Columns outer, rows from the second-last upward; the grid is square, so the two counts
        // are equal.
        for (int j = 0; j < noOfRows; j++)
        {
            for (int i = noOfCols - 2; i >= 0; i--)
            {
                // p counts empty cells directly below. In a 5-row column with rows 3 and 4
                // emptied, the letter at row 2 gets p = 2 and moves to row 4; then row 1 finds
                // rows 2 and 3 empty and moves to row 3.
                if (this.cell_info[i][j] != null)
                {
                    int p = 0;
                    for (int k = i + 1; k < noOfCols; k++)
                    {
                        if (this.cell_info[k][j] == null)
                            p++;
                        else
                            break;
                    }
                    if (p > 0)
                    {
                        // The Cell_Info object moves with its letter and view id, and the matrix
                        // copy moves with it.
                        this.cell_info[i][j].setRow(i + p);
                        this.cell_info[i + p][j] = this.cell_info[i][j];

                        updateCurrentPuzzleMatrix(i + p, j,currentPuzzleMatrix[i][j]);
                        updateCurrentPuzzleMatrix(i, j, "*");

                        // moveBy records the rows fallen for translateAnim, which resets it to 0.
                        this.cell_info[i][j].setMoveBy(p);
                        list_of_moved_cells.add(this.cell_info[i][j]);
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

        // Works on a copy, since resetAll clears list_of_moved_cells right after this returns.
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

                // Drop in pixels: rows fallen times cell height, minus two margins per row; 180 px
                // cells with a 5 px margin falling 2 rows move 340 px.
                translateY = (buttonHeight *cell.getMoveBy()) - (marginBetweenTiles *cell.getMoveBy())*2;
                cell.setMoveBy(0);

                // Starts after the found tiles' flight time, so the columns fall after the word
                // has left.
                translateYAnim = ObjectAnimator.ofFloat(tv, "y",tv.getY() + translateY);
                translateYAnim.setDuration(Animation_Duration.TRANSLATE_GAME_BUTTTON);
                translateYAnim.setStartDelay(Animation_Duration.TRANSLATE_GAME_BUTTON_TO_BOTTOM_VIEW);
                translateYAnim.start();
            }
        }
    }

    /**
     * Translate the grid buttons of the current word to the points of that word in the bottom view
     */
    private void translateButtonsFromSrcToDest() {

        // Flies each traced tile to its letter's slot: tile i goes to points[i] of the word, which
        // works because hit cells are kept in letter order.
        String c_word = current_word.toString();
        int [][] points = bottomWordsWithTextView.get(c_word).points;

        // Target scale is slot size over cell size plus 10 percent; 60 px slots and 180 px cells
        // give about 0.37.
        float fractionBy_Points = (float)size / (float)buttonWidth;
        float augFactorToBoost = fractionBy_Points + (0.1f * fractionBy_Points);

        Vector<Cell_Info> c = (Vector<Cell_Info>) list_of_current_hit_cells.clone();
        // Bounded by both lengths, so a path longer than the stored points stops at the last slot.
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

    /**
     * Moves one tile to a slot point while scaling and fading it, then hides it. The first tile to
     * finish fills the word's slots, plays stars and sound, and schedules the advance check.
     */
    private void translateGridButtons(final TextViewForGameGrid_WordRun tv, final int locationP_X,
                                      final int locationPY, final float scaleFactor, final String c_word) {


        // Brought to front so the tile passes over the other tiles.
        parentOfGirdInGame.bringChildToFront(tv);
        ObjectAnimator anim_x = ObjectAnimator.ofFloat(tv, View.X, locationP_X);
        // The target y is lifted by dpToPx.
        ObjectAnimator anim_y = ObjectAnimator.ofFloat(tv, View.Y, locationPY - dpToPx());
        AnimatorSet as = new AnimatorSet();
        as.playTogether(anim_x, anim_y,
                sacleGridButtons(tv, scaleFactor),
                alphaAnimationOnGrid(tv));

        as.setDuration(Animation_Duration.TRANSLATE_GAME_BUTTON_TO_BOTTOM_VIEW);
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
                    // Only the first finishing tile does the fill; see showBottomWords.
                    if (!showBottomWords) {
                        showBottomWords = true;
                        setTextAndChangeBgOfBottomView(c_word);
                        BottomWordsWithTextView bottomWords = bottomWordsWithTextView.get(c_word);
                        if (bottomWords == null) {
                            return;
                        }
                        TextView[] textviews = bottomWords.bottomWordText;
                        // Stars burst from the middle slot, taking the left of the two middle
                        // slots for even lengths: 4 letters use index 1, 5 letters index 2.
                        TextView midTextView;
                        // view point of middle textview
                        if (textviews.length % 2 == 0) {
                            midTextView = textviews[textviews.length / 2 - 1];
                        } else {
                            midTextView = textviews[textviews.length / 2];
                        }
                        // Two bursts of 20 stars: one in the default parent and one inside the
                        // view with id stars.
                        ParticleSystem fewStar = new ParticleSystem(getLifecycleActivity(), 20,
                                R.drawable.wordathon_star, Animation_Duration.STARS_SCALING_GAME_SCREEN);
                        // lifecycle Activity, no of particles, star resource, total time
                        fewStar.setScaleRange(0.7f, 1.35f);
                        fewStar.setSpeedRange(0.1f, 0.55f);
                        fewStar.setRotationSpeedRange(90, 180);
                        fewStar.setFadeOut(300, new AccelerateInterpolator());
                        fewStar.oneShot(midTextView, 20);


                        ParticleSystem style = new ParticleSystem(getLifecycleActivity(), 20,
                                R.drawable.wordathon_star, Animation_Duration.STARS_SCALING_GAME_SCREEN, R.id.stars);
                        // lifecycle Activity, no of particles, star resource, total time, parent view
                        style.setScaleRange(0.2f, 1.0f);
                        style.setSpeedRange(0.1f, 0.55f);
                        style.setRotationSpeedRange(90, 180);
                        style.setFadeOut(300, new AccelerateInterpolator());
                        style.oneShot(midTextView, 20);
                        SoundHandler.playCorrectAnswerSound();
                        // Reposting replaces a pending check, so it runs once after the last
                        // burst.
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


    /**
     * Clears the word in progress: hides the word bar and empties current_word and both cell
     * lists. Tile appearance is left to the caller.
     */
    private void resetAll() {
        hideCurrentWord();
        current_word.setLength(0);
        list_of_current_hit_cells.clear();
        list_of_moved_cells.clear();
    }


    private ObjectAnimator alphaAnimationOnGrid(TextViewForGameGrid_WordRun tv) {

        // Fades to half opacity while flying.
        return ObjectAnimator.ofFloat(tv, View.ALPHA, 0.5f);
    }


    /**
     * Vertical lift for flying tiles: density times 80 when noNeededToFillBar is positive,
     * otherwise times 60, with a density of exactly 1 treated as 2. Density 3 gives 180.
     */
    public float dpToPx() {
        float px;
        float scale = getResources().getDisplayMetrics().density;
        if (scale == 1)
            scale = 2;
        if (noNeededToFillBar > 0) {
            px = scale * 80;
        } else {
            px = scale * 60;
        }

        return px;
    }

    private ObjectAnimator sacleGridButtons(TextViewForGameGrid_WordRun tv, float f) {
        // View pivots are in pixels, so 0.5 puts the pivot half a pixel from the top-left corner.
        tv.setPivotX(0.5f);
        tv.setPivotY(0.5f);
        PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scaleX", f);
        PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("scaleY", f);
        return ObjectAnimator.ofPropertyValuesHolder(tv, sx, sy);
    }


    /**
     * Runs after a found word. When no remaining word can be traced on currentPuzzleMatrix, the
     * board is stuck: the reset button pulses and a dialog or pointer is shown.
     */
    private void checkForReamingPossibleWords() {
        boolean stuck = true;

        // Stops at the first remaining word that can still be traced on the current grid; stuck
        // stays true only when none can.
        for (int i = 0; i < remainngPossibleWords.size(); i++) {

            if (DfsSearchForWordRun.exist(currentPuzzleMatrix, remainngPossibleWords.get(i))) {
                stuck = false;

                break;
            }

        }// end of for loop

        // wrongOrderPopup picks the aid: dialog at counts 0, 4, 8 and so on, otherwise the reset
        // hand when the wizard animation setting is on or the arrow clone when it is off.
        if (stuck) {
            animateResetPuzzleButton();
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

    /**
     * Shows an overlay with a bouncing arrow and a clone over the reset button. Tapping the
     * overlay dismisses it; tapping the clone resets through the real button and dismisses it.
     */
    private void positionToResetButtonClone() {

        final ImageView originalResetButtoton = (ImageView) rootView.findViewById(R.id.resetGame);
        originalResetButtoton.post(new Runnable() {
            @Override
            public void run() {
                if (originalResetButtoton != null) {
                    // center the arrow and the clone over the real reset button
                    int[] location = new int[2];
                    originalResetButtoton.getLocationOnScreen(location);

                    RelativeLayout arrowForResetButton = (RelativeLayout) rootView.findViewById(R.id.arrowViewResetButton);

                    // Half the button width; adding it centres the arrow over the button's
                    // middle.
                    int halfButtonWidth = originalResetButtoton.getWidth() / 2;
                    int arrowWidth = arrowForResetButton.getWidth();
                    arrowForResetButton.setX(location[0] - arrowWidth / 2 + halfButtonWidth);

                    View cloneResetButton = rootView.findViewById(R.id.cloneResetButton);
                    // The clone sits at the button's left screen edge.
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
                originalResetButtoton.performClick();
                arrowForResetButton.clearAnimation();
                resetButtonAParentLayout.setVisibility(View.GONE);
            }
        });

    }// end of method


    /**
     * Rebuilds the search matrix: in restore mode from cell_info with "*" for emptied cells,
     * otherwise from grid in row-major order.
     */
    private void initCurrentPuzzleMatrix() {
        currentPuzzleMatrix = new String[noOfRows][noOfCols];

        int k = 0;
        String[] arr = null;


        for (int i = 0; i < noOfRows; i++) {
            for (int j = 0; j < noOfCols; j++) {

                String val = null;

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

    /**
     * Restores the board. With nothing found it only shows a toast; otherwise tiles are rebuilt
     * from grid, every word is remaining again, and the bottom slots are cleared except hinted
     * letters.
     */
    private void resetPuzzle() {

        // Equal sizes mean no word has been found yet.
        if (remainngPossibleWords.size() == possibleWords.size()) {

            CustomToast.coustomToast(getLifecycleActivity());
            CustomToast.setMessages(R.string.nothing_for_reset);
            return;
        }

        isThroughNextLevel = false;
        resetAll();
        // Restore mode off, so createTiles and initCurrentPuzzleMatrix read the original grid.
        isSaveInstance = false;
        parentOfGirdInGame.removeAllViews();
        createTiles(marginBetweenTiles, textSizeInPixel);
        remainngPossibleWords.clear();
        remainngPossibleWords = (LinkedList<String>) possibleWords.clone();
        initCurrentPuzzleMatrix();

        // resetting bottom words
        for (String key_word : bottomWordsWithTextView.keySet()) {

            BottomWordsWithTextView bottomWords = bottomWordsWithTextView.get(key_word);
            TextView[] textviews = bottomWords.bottomWordText;
            for (int i = 0; i < textviews.length; i++) {
                TextView tvBottom = textviews[i];
                // Hinted letters stay, so paid hints survive a reset; all backgrounds return to
                // empty.
                if (!bottomWords.isTextViewByHint[i])
                    tvBottom.setText("");
                // Grids of five rows or fewer use one slot drawable, larger grids the other.
                tvBottom.setBackgroundResource(0);
                if (noOfRows <= 5)
                    tvBottom.setBackgroundResource(R.drawable.bottom_complete_words);
                else tvBottom.setBackgroundResource(R.drawable.bottom_complete_words_above_five);
            }

        }// end of outer for loop

        // Also stops the reset hand animation.
        removeAnimationFromResetPuzzle();

    }// end of method


    /**
     * Writes each letter of the found word into its slot with a green background and a scale-in.
     */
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
        // The helper decides which words share a row and the longest row in characters; sizes need
        // the view measured, so creation is posted.
        final GetNoOfRowsAndWordsInaRow objGetNoOfRowsAndWordsInaRow = new GetNoOfRowsAndWordsInaRow();
        // get bottom view rows with the set of words that fit in each row
        final LinkedList<BottomViewRow> allBottomRowsWithWords = objGetNoOfRowsAndWordsInaRow.getBottomViewRowWithWords(rowsForWords, (LinkedList<String>) possibleWords.clone());
        // get no of max chars in a row to size the views accordingly
        final int charsInaRow = objGetNoOfRowsAndWordsInaRow.getFinalMaxCharInaRow();
        completeWordsView = (LinearLayout) rootView.findViewById(R.id.completeWordsView);
        completeWordsView.removeAllViews();

        completeWordsView.post(new Runnable() {
            @Override
            public void run() {

                try {
                    if (completeWordsView != null) {


                        int completeWordsViewWidth = completeWordsView.getWidth();
                        int completeWordsViewHeight = completeWordsView.getHeight();
                        // Slot size is the smaller of width per character and height per row. 1000
                        // px for 12 characters gives 83, 300 px for 3 rows gives 100, so 83; minus
                        // a 10 percent margin of 8 that is 75, with 37.5 px text.
                        int sizeByWidth = completeWordsViewWidth / charsInaRow;
                        int sizeByHeight = completeWordsViewHeight / allBottomRowsWithWords.size();

                        if (sizeByWidth < sizeByHeight)
                            size = sizeByWidth;
                        else
                            size = sizeByHeight;
                        int margin = (10 * size) / 100;
                        // Each slot has a 5 percent side margin; the 10 percent margin goes above
                        // each row.
                        int rightMarginTile = (5 * size) / 100;
                        if (sizeByHeight < sizeByWidth && allBottomRowsWithWords.size() <= 3) {
                            margin = (10 * size) / 100;
                        }
                        size = size - margin;
                        float textSize = (size * 0.5f);


                        // designing bottom view with textviews
                        int row_ID_COUNTER = -1;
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
                                // Fills wordsForHint in layout order, counting across rows.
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

                                    // Each slot stacks a letter view over a background view of the
                                    // same size.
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
                                    // Screen position is read after layout in a post, so a word's
                                    // points fill in only once this view is drawn.
                                    tvBottom.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            int[] viewLocation = new int[2];
                                            tvBottom.getLocationOnScreen(viewLocation);
                                            bottomWordsWithTextViews.points[finalK] = viewLocation;
                                        }
                                    });

                                }

                                bottomWordsWithTextView.put(c_word, bottomWordsWithTextViews);


                                // A blank slot-sized spacer between words in a row, none after the
                                // last.
                                if (i < wordsInaRowTemp.size() - 1) {


                                    TextView tv = new TextView(getLifecycleActivity());
                                    tv.setWidth(size);
                                    tv.setHeight(size);
                                    tv.setBackgroundResource(R.color.transparent);
                                    oneRow.addView(tv);
                                }

                            }// end of for loop that  run to all words in a row

                        }// end of for loop that are for all rows

                        // Restored hints are applied after every slot exists.
                        if (isSaveInstance)
                            parseHintsWhenBgKill(wordWithIndexFromOnSaveInstance);
                        // For saved state from another grid, the filled-slot count is replayed as
                        // free hints, then cleared together with revedledLetter so no extra hint
                        // follows.
                        if (totalNoOfWordsInBottom > 0) {
                            for (int u = 0; u < totalNoOfWordsInBottom; u++) {
                                showHint(true, true);
                            }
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

    /**
     * Builds the row and column pixel bands: row i spans i * buttonHeight to (i + 1) *
     * buttonHeight, so row 2 of 180 px rows spans 360 to 540. Columns use buttonWidth the same
     * way.
     */
    private void getPositions() {
        int _top = 0;

        int _bottom = 0;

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

    /**
     * Reveals one letter: the first unrevealed slot of the next remaining word after
     * currentWordForHint, cycling through wordsForHint. Returns false when a letter was placed and
     * true when none was, because every letter is already revealed, gold is short, or allHintDone
     * was already set for a paid hint.
     */
    public boolean showHint(boolean free, boolean showToast) {
        if ((!free)) {
            if (allHintDone) {
                if (showToast) {
                    Toast.makeText(getLifecycleActivity(), "All Hints Showed", Toast.LENGTH_LONG).show();
                }
                return true;
            }
            // Not enough gold: the total is redrawn, and checkForAvilableGold has already routed
            // to an offer popup.
            if (!checkForAvilableGold(Storages_For_WordRun.getTakeHintsGoldValue())) {
                if(getLifecycleActivity()!=null) {
                    ((MainActivity) getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun() - coins_need_to_bededucted);
                }
                return true;
            }
        }
        currentWordForHint++;

        // Wraps at the word count: with 4 words index 3 steps to 4 and becomes 0.
        if (currentWordForHint == possibleWords.size()) {
            currentWordForHint = 0;
        }

        // At most one pass over all words; a word already found or fully hinted moves on to the
        // next.
        int i = 0;

        do {
            String wordFromRemainingPuzzles = wordsForHint[currentWordForHint];

            if (remainngPossibleWords.contains(wordFromRemainingPuzzles)) {
                BottomWordsWithTextView bottomWordsWithTextView1 = bottomWordsWithTextView.get(wordFromRemainingPuzzles);
                boolean[] isTextViewByHint = bottomWordsWithTextView1.isTextViewByHint;
                for (int index = 0; index < isTextViewByHint.length; index++) {
                    if (!isTextViewByHint[index]) {

                        // Paid hints add their cost to pending gold at this point.
                        if (!free) {
                            addCoins(Storages_For_WordRun.getTakeHintsGoldValue());
                        }

                        // The slot is flagged, so resets keep it and later hints skip it.
                        TextView currentTextView = bottomWordsWithTextView1.bottomWordText[index];
                        bottomWordsWithTextView1.isTextViewByHint[index] = true;
                        char charAt = wordFromRemainingPuzzles.charAt(index);
                        currentTextView.setText(charAt + "");

                        // Hint use is logged to the server and analytics; these calls do not
                        // change the board.
                        CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.sp_hint_used), getString(R.string.prop_1, stage_no, game_no), getString(R.string.defaultVal), getString(R.string.defaultVal), getString(R.string.defaultVal));

                        CommonUtils.fabricLogCustomEvent("sp_hint_used", "level", String.valueOf(Storages_For_WordRun.getCurrentStage()), "game", String.valueOf(Storages_For_WordRun.getCurrentStageGame()));

                        CommonUtils.logFirebaseSpendVirtualCurrencyEvent(getLifecycleActivity(), "Sp_Hint", "Golds", Storages_For_WordRun.getTakeHintsGoldValue());

                        Bundle firebaseBundle = new Bundle();
                        firebaseBundle.putInt(getString(R.string.level_params), stage_no);
                        firebaseBundle.putInt(getString(R.string.puzzle_params), game_no);
                        CommonUtils.logFirebaseCoustomEvents(getLifecycleActivity(), firebaseBundle, getString(R.string.sp_hint_use_event));

                        Bundle value = new Bundle();
                        value.putString(getString(R.string.virtual_currency_name_param), "Gold");
                        value.putInt(getString(R.string.value_param), Storages_For_WordRun.getTakeHintsGoldValue());
                        value.putString(getString(R.string.method_param), "h");
                        CommonUtils.logFirebaseCoustomEvents(getLifecycleActivity(), value, getString(R.string.sp_spend_virtual_currency_event));

                        return false;
                    }

                }
            }
            currentWordForHint++;

            if (currentWordForHint == possibleWords.size()) {
                currentWordForHint = 0;
            }
            i++;

        } while (i != wordsForHint.length);

        //If comes here it means all words are showed by hint
        allHintDone = true;
        if (showToast) {
            Toast.makeText(getLifecycleActivity(), "All Hints Showed", Toast.LENGTH_LONG).show();
        }
        return true;

    }

    /**
     * Marks this game solved with state "1", moves the pack's progress past it and commits pending
     * gold.
     */
    protected void updateStats() {
        Storages_For_WordRun.setSpecialGameState(stageInfo.stageName, game_no, "1");
        // The pack's progress (read by its puzzle list and home) moves on past a first solve.
        if (game_no + 1 > Storages_For_WordRun.getCurrentSpecialStageGame(stage_no))
            Storages_For_WordRun.setCurrentSpecialStageGame(stage_no, game_no + 1);
        deductCoinsFromServer();
    }

    /**
     * Loads the puzzle at game_no (callers set it first) into this same view. It stops the word
     * and tutorial, restarts the timer, resets hint state, restores stored board data if any,
     * rebuilds the tiles after a layout post, and rebuilds the bottom view.
     */
    public void nextLevel() {
        isAnimationStart = false;
        resetAll();
        stopAllTutorialCallBacks();
        startTimer();

        isThroughNextLevel = true;
        gameOverAnimationStart = false;
        // Past the last puzzle only a toast is shown and the board stays.
        if (allPuzzles.size() - 1 < game_no) {
            Toast.makeText(getLifecycleActivity(), "No more Puzzles", Toast.LENGTH_LONG).show();
            return;
        }
        isSaveInstance = false;

        allHintDone = false;
        currentWordForHint = -1;
        puzzleBeginEventsNextPuzzle();
        Puzzles puzzles = allPuzzles.get(game_no);

        grid = puzzles.grid;
        possibleWords = puzzles.words;
        rowsForWords = puzzles.rowsForWords;
        noOfRows = noOfCols = puzzles.gridSize;
        cell_info = new Cell_Info[noOfRows][noOfCols];
        cols = new Column[noOfCols];
        rows = new Row[noOfRows];
        // A clone, so found words do not alter the puzzle's list.
        remainngPossibleWords = (LinkedList<String>) puzzles.words.clone();
        getPossibleWordsButNotExact = puzzles.validPossibleWords;
        if (wordsForHint != null)
            wordsForHint = null;
        wordsForHint = new String[possibleWords.size()];
        parentOfGirdInGame.removeAllViews();

        {
            // Same restore path as onCreateView, but the grid compare ignores case without
            // removing whitespace.
            if (!Storages_For_WordRun.getSpecialGameData(stageInfo.stageName, game_no).equals("")) {
                Bundle bundle = restoreFromPreferences();
                getLifecycleActivity().getSharedPreferences("com.wordathon", Context.MODE_PRIVATE).edit().putString("saveSGameOfWordRun", "").apply();

                try {
                    saveGamePlayed(Integer.parseInt(Storages_For_WordRun.getSpecialGameState(stageInfo.stageName, game_no)), Storages_For_WordRun.getSpecialGameData(stageInfo.stageName, game_no));
                } catch (Exception e) {

                }

                if (bundle != null) {
                    puzzleGrid1 = bundle.getString("puzzleGrid");
                    if (puzzleGrid1 != null) {

                        // A saved grid that differs keeps only the filled-slot count for free
                        // hints.
                        if (!puzzleGrid1.equalsIgnoreCase(Arrays.toString(specialStageInfoLinkedList.get(stage_no).getSpecialGameInStage().get(game_no).grid))) {
                            if (bundle.getInt("totalNoOfWordsInBottom", -1) > 0) {
                                totalNoOfWordsInBottom = bundle.getInt("totalNoOfWordsInBottom", totalNoOfWordsInBottom);
                            }
                            bundle = null;
                        }
                    }
                }

                if (bundle != null && bundle.getStringArrayList("cell_info") != null) {

                    cell_info = parseCellInfo(bundle.getStringArrayList("cell_info"));
                    isSaveInstance = true;

                }

                // Only a positive saved hint index is restored.
                if (bundle != null && bundle.getInt("currentWordForHint", -1) > 0) {
                    currentWordForHint = bundle.getInt("currentWordForHint", currentWordForHint);

                }

                if (bundle != null && bundle.getStringArrayList("saveHintIndex") != null && bundle.getStringArrayList("saveHintIndex").size() > 0) {
                    wordWithIndexFromOnSaveInstance = bundle.getStringArrayList("saveHintIndex");
                }

                if (bundle != null && bundle.getStringArrayList("remainngPossibleWords") != null && (bundle.getStringArrayList("remainngPossibleWords").size() > 0)) {
                    ArrayList<String> tempArray = (ArrayList<String>) bundle.getStringArrayList("remainngPossibleWords");
                    remainngPossibleWords = new LinkedList<String>(tempArray);
                }
            }
        }
        // Rebuilt from grid, or from the restored cells in restore mode.
        if (currentPuzzleMatrix != null) {
            currentPuzzleMatrix = null;
        }

        initCurrentPuzzleMatrix();

        if (my_canvas_layout != null) {
            // Sizes are recomputed because the new puzzle may have another grid size.
            my_canvas_layout.post(new Runnable() {
                @Override
                public void run() {

                    left = my_canvas_layout.getLeft();
                    right = my_canvas_layout.getRight();
                    top = my_canvas_layout.getTop();
                    bottom = my_canvas_layout.getBottom();

                    gridWidth = my_canvas_layout.getWidth();
                    gridHeight = my_canvas_layout.getHeight();

                    buttonWidth = (gridWidth / noOfCols);
                    buttonHeight = (gridHeight / noOfRows);
                    textSizeInPixel = (buttonWidth * 60) / 100;
                    marginBetweenTiles = getMarginInGrid(noOfRows);

                    createTiles(marginBetweenTiles, textSizeInPixel);
                    getPositions();

                }
            });

        }

        // Old slot entries are cleared; createBottomView adds entries for the new words.
        if (bottomWordsWithTextView != null) {
            bottomWordsWithTextView.clear();
        }
        createBottomView();
        if(getLifecycleActivity()!=null) {
            ((MainActivity) getLifecycleActivity()).showAndUnLockedAnimationDrawerLayout();
        }
        // Hides the blank overlay that touch_up shows on a solve.
        rootView.findViewById(R.id.blankTopView).setVisibility(View.GONE);
    }

    /**
     * Protected so a subclass can supply another puzzle list; here it is the stage's special
     * games.
     */
    protected LinkedList<Puzzles> getPuuzles() {


        return stageInfo.getSpecialGameInStage();

    }


    /**
     * On a full grid, grows tiles in from zero in diagonal bands from the top-left. The first loop
     * takes bands starting down column 0, the second bands starting along the bottom row. Each
     * band's duration is 450 ms plus its number times getDelay, so on 5 by 5 with step 15 the last
     * band takes 450 + 8 * 15 = 570 ms.
     */
    private void animationOnTextViews() {
        int speedMargin = getDelay(noOfRows);
        int top = 0;

        for(int i = 0; i < noOfRows; i++){
            int left = 0;
            for(int j = i; j >= 0; j--){
                if(cell_info[j][left] != null){
                    gridAnimationWithInterpolter((TextViewForGameGrid_WordRun) rootView.findViewById(cell_info[j][left].textViewId), 0,0, 0f, 1f, 0f, 1f, top, speedMargin);
                    left++;
                }

            }
            top++;
        }
        for(int i = 1; i < noOfCols; i++){
            int left = noOfRows - 1;
            for(int j = i; j < noOfCols; j++){
                if(cell_info[left][j] != null) {
                    gridAnimationWithInterpolter((TextViewForGameGrid_WordRun) rootView.findViewById(cell_info[left][j].textViewId), 0, 0, 0f, 1f, 0f, 1f, top, speedMargin);
                    left--;
                }
            }
            top++;
        }
    }
    /**
     * The two "degree" arguments are used as the pivot fractions; callers pass 0 and 0, so tiles
     * grow from their top-left corner. Duration grows with animationStart times margin.
     */
    private void gridAnimationWithInterpolter(TextViewForGameGrid_WordRun textViewForGameGrid, float fromDegree, float toDegree, float from, float to, float from2, float to2, int animationStart, int margin) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(from, to, from2, to2, Animation.RELATIVE_TO_SELF, fromDegree, Animation.RELATIVE_TO_SELF, toDegree);
        scaleAnimation.setDuration(450 + animationStart * margin);
        OvershootInterpolator interpolator = new OvershootInterpolator(1.3f);
        scaleAnimation.setInterpolator(interpolator);
        if (textViewForGameGrid != null)
            textViewForGameGrid.startAnimation(scaleAnimation);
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
     * Margin as a percentage of buttonWidth: 3 percent for 2 to 5 rows, 2 percent otherwise; 180
     * px gives 5 and 128 px gives 2 with integer division.
     */
    private int getMarginInGrid(int noOfRows) {
        switch (noOfRows) {
            case 2:
            case 3:
            case 4:
            case 5:
                return (buttonWidth * 3) / 100;

            default:
                return (buttonWidth * 2) / 100;

        }
    }
    /**
     * Fills the existing cell_info array from "row,col,letter" strings and returns that same
     * array. View ids are not part of the format; createTiles assigns them.
     */
    private Cell_Info[][] parseCellInfo(ArrayList<String> stringArrayList) {
        Cell_Info cellInfo = null;
        for (String str : stringArrayList) {
            String[] temp = str.split(",");
            int row = Integer.parseInt(temp[0]);
            int column = Integer.parseInt(temp[1]);
            String alphabet = temp[2];

            cellInfo = new Cell_Info();
            cellInfo.row = row;
            cellInfo.col = column;
            cellInfo.alphabet = alphabet;

            cell_info[row][column] = cellInfo;
        }
        return cell_info;
    }



    /**
     * Replays saved hints: "CAT,0,2" reveals C and T and flags them. A listed word that is no
     * longer remaining is shown whole on green.
     */
    private void parseHintsWhenBgKill(ArrayList<String> wordWithIndexFromOnSaveInstance) {
        try {
            for (int i = 0; i < wordWithIndexFromOnSaveInstance.size(); i++) {
                String wordWithItsIndex = wordWithIndexFromOnSaveInstance.get(i);
                String[] split = wordWithItsIndex.split(",");
                String word = split[0];
                BottomWordsWithTextView hintTextViews = bottomWordsWithTextView.get(word);
                if (hintTextViews != null) {
                    for (int j = 1; j < split.length; j++) {
                        int index = Integer.parseInt(split[j]);
                        hintTextViews.bottomWordText[index].setText(word.charAt(index) + "");
                        hintTextViews.isTextViewByHint[index] = true;
                    }
                    if (!remainngPossibleWords.contains(word)) {
                        for (int j = 0; j < word.length(); j++) {
                            if (hintTextViews.bottomWordText[j] != null) {
                                hintTextViews.bottomWordText[j].setText(word.charAt(j) + "");
                                if (noOfRows <= 5) {
                                    hintTextViews.bottomWordText[j].setBackgroundResource(R.drawable.bottom_complete_words_bg_greeen_color);
                                } else {
                                    hintTextViews.bottomWordText[j].setBackgroundResource(R.drawable.bottom_complete_words_bg_greeen_color_above_five);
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

    /**
     * Shows up to 8 friend pictures for friends whose cached progress is past this puzzle: any
     * entry on a later stage, or on this stage with a higher game number.
     */
    protected void createProfilePic(int stageNo, final int gameNo) {

        TreeMap<Integer, LinkedList<GameNoWithFbID>> whoHasCompleteWhichStageLinkList = CacheServiceData.getInstance().getWhichFriendOnWhichStage();
        if(whoHasCompleteWhichStageLinkList!=null && whoHasCompleteWhichStageLinkList.size()>0) {
            LinearLayout friends_who_solve_this = (LinearLayout) rootView.findViewById(R.id.friends_who_solve_this);
            friends_who_solve_this.removeAllViews();
            Set set = whoHasCompleteWhichStageLinkList.keySet();
            ArrayList<String> fbIdOfFriends = new ArrayList<String>();
            for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
                Integer i = (Integer) iterator.next();
                if (i.intValue() == stageNo) {
                    LinkedList<GameNoWithFbID> fbIdsForStage = whoHasCompleteWhichStageLinkList.get(i);
                    for (int j = 0; j < fbIdsForStage.size(); j++) {
                        if (fbIdsForStage.get(j).getGameNo() > gameNo)
                            fbIdOfFriends.add(fbIdsForStage.get(j).getFbId());
                    }
                } else if (i.intValue() > stageNo) {
                    LinkedList<GameNoWithFbID> fbIdsForStage = whoHasCompleteWhichStageLinkList.get(i);
                    for (int j = 0; j < fbIdsForStage.size(); j++) {
                        fbIdOfFriends.add(fbIdsForStage.get(j).getFbId());
                    }

                } else
                    continue;
            }


            int dimen = (int) getLifecycleActivity().getResources().getDimension(R.dimen.profile_pic_dimen_gamescreen_word_run);
            // i <= 7 allows indexes 0 to 7, eight pictures.
            for (int i = 0; i < fbIdOfFriends.size() && i <= 7; i++) {
                ImageView imageView = new ImageView(getLifecycleActivity());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(dimen, dimen));
                CommonUtils.loadImageWithUrl(getLifecycleActivity(), CommonUtils.getUrl(fbIdOfFriends.get(i)), imageView, null);
                friends_who_solve_this.addView(imageView);

            }
        }
    }

    /**
     * Clears the saved-state flag and retries a stage-completion move that was skipped.
     */
    @Override
    public void onStart() {
        super.onStart();
        onSaveInstanceCalled = false;
        if(moveToStageCompletion){
            moveToStageCompltionScreen();
        }
    }

    /**
     * Clears the saved-state flag, redraws gold as stored minus pending, reloads messages, resends
     * stored data and, in swipe mode, drops a half-traced word.
     */
    @Override
    public void onResume() {
        super.onResume();
        onSaveInstanceCalled = false;
        ((MainActivity)getLifecycleActivity()).showAndUnLockedAnimationDrawerLayout();
        if(getLifecycleActivity()!=null) {
            ((MainActivity) getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun() - coins_need_to_bededucted);
        }
        insertBotMsg();
        if (getMessagesFromFacebookFriends != null)
            ((TextView) rootView.findViewById(R.id.messageCount)).setText("" + getMessagesFromFacebookFriends.size());
        isPaused = false;
        isPopAlreadyShowed = false;



        // The Base64 copy and the filled-slot count are reset before the stored data is resent.
        if (!Storages_For_WordRun.getSpecialGameData(stageInfo.stageName, game_no).equals("")) {
            totalNoOfWordsInBottom = 0;

            getLifecycleActivity().getSharedPreferences("com.wordathon", Context.MODE_PRIVATE).edit().putString("saveSGameOfWordRun", "").apply();

            try {
                saveGamePlayed(Integer.parseInt(Storages_For_WordRun.getSpecialGameState(stageInfo.stageName, game_no)), Storages_For_WordRun.getSpecialGameData(stageInfo.stageName, game_no));
            } catch (Exception e) {

            }
        }

        // In swipe mode, a word left traced when the screen paused is cleared along with the tap
        // controls.
        if (!Storage.getTapControl()) {
            if (list_of_current_hit_cells != null && list_of_current_hit_cells.size() > 0) {
                set_textviews_to_default();
                resetAll();
            }
            if(tapController!=null) {
                tapController.setVisibility(View.GONE);
            }

            if(cancelTap!=null) {
                cancelTap.clearAnimation();
                cancelTap.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Commits gold, then saves the board only when it is unsolved and shows progress: a found
     * word, a hint (currentWordForHint 0 or more) or valid-word counts. An untouched board saves
     * nothing.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        deductCoinsFromServer();
        if ((remainngPossibleWords.size() != 0) && ((noOfValidWords > 0) || (validWordsFound.size() > 0) || (currentWordForHint >= 0) || (remainngPossibleWords.size() != possibleWords.size()))) {
            // The Base64 copy is blanked, then onSaveInstanceState() writes it again through
            // saveToPreferences.
            getLifecycleActivity().getSharedPreferences("com.wordathon", Context.MODE_PRIVATE).edit().putString("saveSGameOfWordRun", "").apply();
            onSaveInstanceState();
        }
    }


    /**
     * Stores the reward countdown and clears the flags for the solved popup and next-level ad.
     */
    @Override
    public void onStop() {
        super.onStop();
        showGameSolvedPopUP = false;
        isThroughNextLevel = false;
        stopHandler(true);
    }

    /**
     * Clears the special-screen flag and stage name on the activity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (activity != null) {
            activity.setSpecialScreen(false);
            if(activity!=null) {
                activity.setSpecialStageName("");
            }
        }
    }

    /**
     * Cancels the timers and several handlers, clears the tutorial search helper and stores the
     * reward countdown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity.sGameScreen = false;
        stopTimer();
        stopTimerForHintButtonAnimDuration();
        stopTimerAnimateAgainHintButton();
        stopHandlerForParticleAnimationAsTut();
        removeCallbackToSolvePuzzle();
        completeWordsView = null;
        DfsSearchForWordRunTutorial.clear();
        stopHandler(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Framework save: non-null cells as "row,col,letter", remaining words, hint index, hinted
     * slots, puzzleGrid1, filled-slot count, stage and game; onCreateView reads the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveInstanceCalled = true;
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < noOfRows; i++) {
            for (int j = 0; j < noOfCols; j++) {
                if (cell_info[i][j] != null) {
                    String ar = cell_info[i][j].row + "," + cell_info[i][j].col + "," + cell_info[i][j].alphabet;
                    arrayList.add(ar);
                }
            }
        }
        outState.putStringArrayList("cell_info", arrayList);
        ArrayList<String> masterList = new ArrayList<String>();
        masterList.addAll(remainngPossibleWords);
        outState.putStringArrayList("remainngPossibleWords", masterList);
        outState.putInt("currentWordForHint", currentWordForHint);
        outState.putString("puzzleGrid", puzzleGrid1);
        // saveHintIndex also recounts totalNoOfWordsInBottom, so it runs before that value is put.
        outState.putStringArrayList("saveHintIndex", saveHintIndex());
        outState.putInt("totalNoOfWordsInBottom", totalNoOfWordsInBottom);
        outState.putInt("stageNo", stage_no);
        outState.putInt("gameNo", game_no);
    }

    /**
     * Save for pause: the same board keys without stage and game, with the grid written as
     * Arrays.toString(grid), e.g. "[A, B, C]", the form onCreateView compares with the current
     * puzzle.
     */
    private void onSaveInstanceState() {
        Bundle bundle = new Bundle();
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < noOfRows; i++) {
            for (int j = 0; j < noOfCols; j++) {
                if (cell_info[i][j] != null) {
                    String ar = cell_info[i][j].row + "," + cell_info[i][j].col + "," + cell_info[i][j].alphabet;
                    arrayList.add(ar);
                }
            }
        }
        bundle.putStringArrayList("cell_info", arrayList);
        bundle.putStringArrayList("saveHintIndex", saveHintIndex());
        ArrayList<String> masterList = new ArrayList<String>();
        masterList.addAll(remainngPossibleWords);
        bundle.putStringArrayList("remainngPossibleWords", masterList);
        bundle.putInt("currentWordForHint", currentWordForHint);
        // Stored in the same form the restore paths compare against.
        bundle.putString("puzzleGrid", Arrays.toString(grid));
        bundle.putInt("totalNoOfWordsInBottom", totalNoOfWordsInBottom);
        saveToPreferences(bundle);
    }

    // Stores the bundle locally as a Base64 parcel and sends its JSON form to the server.
    private void saveToPreferences(Bundle bundle) {
        String savedBundleString = null;
        // The bundle's parcel bytes are Base64-encoded into one preference string; the parcel is
        // recycled in finally.
        Parcel p = Parcel.obtain();
        try {
            bundle.writeToParcel(p, 0);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(p.marshall());
            savedBundleString = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (Exception exc) {
            Log.e(getClass().getSimpleName(), exc.toString(), exc);
        } finally {
            p.recycle();
        }
        // Written only when marshalling succeeded.
        if (savedBundleString != null) {
            SharedPreferences prefPerf = getLifecycleActivity().getSharedPreferences("com.wordathon", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefPerf.edit();
            e.putString("saveSGameOfWordRun", savedBundleString);
            e.apply();
        }

        // The same bundle as JSON goes to saveGamePlayed, which sends it and stores it as this
        // game's special data.
        String savedBundleStringForServer = BundleToJSON.toString(bundle);
        try {
            int gameState = Integer.parseInt(Storages_For_WordRun.getSpecialGameState(stageInfo.stageName, game_no));
            saveGamePlayed(gameState, savedBundleStringForServer);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds a bundle from this game's stored JSON: cells, a positive hint index, the grid
     * string, remaining words, hinted slots and a positive filled-slot count. Empty lists and
     * non-positive numbers are left out, and a parse error returns whatever was added before it.
     */
    private Bundle restoreFromPreferences() {
        Bundle bundle = new Bundle();
        String savedBundleStringForServer = Storages_For_WordRun.getSpecialGameData(stageInfo.stageName, game_no);
        try {

            JSONObject jsonObject = new JSONObject(savedBundleStringForServer);
            if (jsonObject.has("cell_info") && jsonObject.get("cell_info") != null) {
                JSONArray jsonArray = (JSONArray) jsonObject.get("cell_info");
                // The array is sized by the grid dimensions. Saved row and col values must be
                // inside the grid, or the store throws and the remaining keys are lost.
                this.cell_info = new Cell_Info[noOfRows][noOfCols];
                for (int i = 0; i < jsonArray.length(); i++) {
                    String[] arrOfStr = jsonArray.get(i).toString().split(",");
                    int row = Integer.parseInt(arrOfStr[0]);
                    int col = Integer.parseInt(arrOfStr[1]);
                    String alphabet = arrOfStr[2];
                    Cell_Info cellInfo = new Cell_Info();
                    cellInfo.row = row;
                    cellInfo.col = col;
                    cellInfo.alphabet = alphabet;
                    cell_info[row][col] = cellInfo;
                }
                // Cells are serialized again in row-major order; two stored entries for one
                // position leave only the later.
                ArrayList<String> arrayList = new ArrayList<String>();
                if (cell_info != null && cell_info.length > 0) {
                    for (int i = 0; i < noOfRows; i++) {
                        for (int j = 0; j < noOfCols; j++) {
                            if (cell_info[i][j] != null) {
                                String ar = cell_info[i][j].row + "," + cell_info[i][j].col + "," + cell_info[i][j].alphabet;
                                arrayList.add(ar);
                            }
                        }
                    }
                }
                if (arrayList.size() > 0) {
                    bundle.putStringArrayList("cell_info", arrayList);
                }
            }

            // This local shadows the field; the field is set later from the bundle.
            int currentWordForHint = -1;
            if (jsonObject.has("currentWordForHint") && jsonObject.get("currentWordForHint") != null) {
                currentWordForHint = jsonObject.getInt("currentWordForHint");
            }
            if (currentWordForHint > 0) {
                bundle.putInt("currentWordForHint", currentWordForHint);
            }
            String puzzleGrid1 = null;
            if (jsonObject.has("puzzleGrid") && jsonObject.get("puzzleGrid") != null) {
                puzzleGrid1 = jsonObject.getString("puzzleGrid");
            }
            if (puzzleGrid1 != null && puzzleGrid1.length() > 0) {
                bundle.putString("puzzleGrid", puzzleGrid1);
            }
            ArrayList<String> masterList = null;
            if (jsonObject.has("remainngPossibleWords") && jsonObject.get("remainngPossibleWords") != null) {
                JSONArray jsonArray = (JSONArray) jsonObject.get("remainngPossibleWords");
                masterList = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    masterList.add(jsonArray.get(i).toString());
                }
            }
            if (masterList != null && masterList.size() > 0) {
                bundle.putStringArrayList("remainngPossibleWords", masterList);
            }

            ArrayList<String> saveHintIndex = null;
            if (jsonObject.has("saveHintIndex") && jsonObject.get("saveHintIndex") != null) {
                saveHintIndex = new ArrayList<String>();
                JSONArray jsonArray = (JSONArray) jsonObject.get("saveHintIndex");
                for (int i = 0; i < jsonArray.length(); i++) {
                    saveHintIndex.add(jsonArray.get(i).toString());
                }
            }
            if (saveHintIndex != null && saveHintIndex.size() > 0) {
                bundle.putStringArrayList("saveHintIndex", saveHintIndex);
            }

            int totalNoOfWordsInBottom = -1;
            if (jsonObject.has("totalNoOfWordsInBottom") && jsonObject.get("totalNoOfWordsInBottom") != null) {
                totalNoOfWordsInBottom = jsonObject.getInt("totalNoOfWordsInBottom");
            }
            if (totalNoOfWordsInBottom > 0) {
                bundle.putInt("totalNoOfWordsInBottom", totalNoOfWordsInBottom);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * One entry per bottom word: the word plus each hinted slot index, e.g. "CAT,0,2", or "CAT"
     * alone. It also resets and recounts totalNoOfWordsInBottom as the number of slots showing any
     * letter, found words included.
     */
    private ArrayList<String> saveHintIndex() {
        totalNoOfWordsInBottom = 0;
        Set<String> arrayListSet = bottomWordsWithTextView.keySet();
        ArrayList<String> saveHintIndex = new ArrayList<>();
        for (String key : arrayListSet) {
            BottomWordsWithTextView bottomWordsWithTextView = this.bottomWordsWithTextView.get(key);
            boolean[] isTextViewByHint = bottomWordsWithTextView.isTextViewByHint;
            TextView[] bottomWordText = bottomWordsWithTextView.bottomWordText;
            for (int i = 0; i < isTextViewByHint.length; i++) {
                if (isTextViewByHint[i]) {
                    key = key + "," + i;
                }
                if (bottomWordText[i].getText().length() > 0) {
                    totalNoOfWordsInBottom++;
                }
            }
            saveHintIndex.add(key);
        }
        return saveHintIndex;
    }

    /**
     * Sends player info only with a player or guest id; a response with error code 0 marks the id
     * as updated.
     */
    protected void updatePlayerStats() {
        if (Storage.getPlayerID() > 0 || Storage.getGuestID() > 0) {
            new GameServerInteraction(getLifecycleActivity()).updateWordRunPlayerInfo(new Callback() {
                @Override
                public void responseRecieved(String str) throws Exception {
                    ResponseObject responseObject = new Gson().fromJson(str, ResponseObject.class);
                    if (responseObject != null && responseObject.getErrorCode() == 0) {
                        Storages_For_WordRun.set_isWordRunUserIdUpdated(true);
                    }
                }
            });
        }
    }

    /**
     * Adds a hint cost to pending gold when stored total minus pending minus cost stays at 0 or
     * above. Total 100, pending 20 and cost 30 leave 50 and succeed; cost 90 would reach -10 and
     * opens an offer popup instead.
     */
    private boolean addCoins(int coins) {
        if (Storages_For_WordRun.getTotalGoldsInWordRun() - (coins_need_to_bededucted + coins) < 0) {
            inSufficientCoinsToast();
            return false;
        } else {
            coins_need_to_bededucted = coins_need_to_bededucted + coins;
            noOfHints++;
            if (getLifecycleActivity() != null) {
                ((MainActivity) getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun() - coins_need_to_bededucted);
                SoundHandler.playHintSound();
            }
            return true;
        }
    }

    /**
     * The same check as addCoins without changing pending gold.
     */
    private boolean checkForAvilableGold(int coins) {
        if (Storages_For_WordRun.getTotalGoldsInWordRun() - (coins_need_to_bededucted + coins) < 0) {
            inSufficientCoinsToast();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens the shop when online and the activity has shop data for this build type; returns true
     * when a shop screen was committed. Every path that opens nothing clears isPopAlreadyShowed.
     */
    private boolean switchToCoinsPurchaseScreen() {
        if (!CommonUtils.isConnectingToInternet(getContext())) {
            CustomToast.coustomToast(getLifecycleActivity());
            CustomToast.setMessages(getString(R.string.noInternetConnetionForShopScreen));
            isPopAlreadyShowed = false;
            return false;
        }
        if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
            if (((MainActivity) getLifecycleActivity()).amazon_bswShopSdkShopScreen != null) {
                ArrayList<ShopData> shopDatas = ((MainActivity) getLifecycleActivity()).amazon_bswShopSdkShopScreen.getShopData();
                if (shopDatas != null && shopDatas.size() > 0) {
                    ((MainActivity) getLifecycleActivity()).hideAndLockedAnimationDrawerLayout();
                    if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
                        com.nortalor.wordrun.fragment_screens.amazon.ShopScreen shopScreen = new com.nortalor.wordrun.fragment_screens.amazon.ShopScreen();
                        shopScreen.setShopDatas(shopDatas);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.total_screen_area_word_run, shopScreen, MyConstants.MORE_CHIPS_SCREEN_TAG).commit();
                    } else {
                        com.nortalor.wordrun.fragment_screens.google.ShopScreen shopScreen = new com.nortalor.wordrun.fragment_screens.google.ShopScreen();
                        shopScreen.setShopDatas(shopDatas);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.total_screen_area_word_run, shopScreen, MyConstants.MORE_CHIPS_SCREEN_TAG).commit();
                    }
                    return true;
                } else {
                    isPopAlreadyShowed = false;
                }
            } else {
                isPopAlreadyShowed = false;
            }
        } else {
            if (((MainActivity) getLifecycleActivity()).google_bswShopSdkShopScreen != null) {
                ArrayList<ShopData> shopDatas = ((MainActivity) getLifecycleActivity()).google_bswShopSdkShopScreen.getShopData();
                if (shopDatas != null && shopDatas.size() > 0) {
                    ((MainActivity) getLifecycleActivity()).hideAndLockedAnimationDrawerLayout();
                    if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
                        com.nortalor.wordrun.fragment_screens.amazon.ShopScreen shopScreen = new com.nortalor.wordrun.fragment_screens.amazon.ShopScreen();
                        shopScreen.setShopDatas(shopDatas);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.total_screen_area_word_run, shopScreen, MyConstants.MORE_CHIPS_SCREEN_TAG).commit();
                    } else {
                        com.nortalor.wordrun.fragment_screens.google.ShopScreen shopScreen = new com.nortalor.wordrun.fragment_screens.google.ShopScreen();
                        shopScreen.setShopDatas(shopDatas);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.total_screen_area_word_run, shopScreen, MyConstants.MORE_CHIPS_SCREEN_TAG).commit();
                    }
                    return true;
                } else {
                    isPopAlreadyShowed = false;
                }
            } else {
                isPopAlreadyShowed = false;
            }
        }
        return false;
    }

    /**
     * Shows no toast; when the screen is visible it routes to checkProbabilityForWayOfHint.
     */
    private void inSufficientCoinsToast() {
        if (getContext() != null) {
            if (isVisible()) {
                checkProbabilityForWayOfHint();
            }
        }
    }

    /**
     * Writes pending gold to the stored total and zeroes it; the server is told only when paid
     * hints were counted.
     */
    protected void deductCoinsFromServer() {
        if (coins_need_to_bededucted > 0) {
            Storages_For_WordRun.setTotalGoldsInWordRun(Storages_For_WordRun.getTotalGoldsInWordRun() - coins_need_to_bededucted);
            if (noOfHints > 0) {
                updateGolds();
            }
            coins_need_to_bededucted = 0;
        }
    }

    /**
     * Joins one "hints" per paid hint with commas, e.g. 3 hints give "hints,hints,hints".
     */
    private void updateGolds() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < noOfHints; i++) {
            stringBuilder.append("hints" + ",");
        }
        // Drops the trailing comma.
        if (stringBuilder.length() > 1) {
            stringBuilder = new StringBuilder(stringBuilder.substring(0, stringBuilder.length() - 1));
            ((MainActivity) getLifecycleActivity()).updateGolds(stringBuilder.toString(), null, null, 0);
        }
        noOfHints = 0;
    }

    /**
     * Hides the game-over view and resets its wave progress.
     */
    public void hideGameOverScreen() {
        rootView.findViewById(R.id.gameOverScreenWordRun).setVisibility(View.INVISIBLE);
        ImageView imageView = rootView.findViewById(R.id.gameOverCircleBg_rordRun);
        ImageView imageView1 = rootView.findViewById(R.id.gameOverCircle_wordRun);
        WaveLoadingView waveLoadingView = rootView.findViewById(R.id.waveLoadingView_GameOverScreen_WordRun);
        waveLoadingView.setProgressValue(0);
        waveLoadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Pops every back-stack entry and calls the activity's directlyMoveToWordRunGameScreen. If
     * state was already saved it only sets moveToStageCompletion, and onStart calls this again.
     */
    protected void moveToStageCompltionScreen() {
        moveToStageCompletion = true;
        if (!onSaveInstanceCalled) {
            if (getLifecycleActivity() != null) {
                int total = getLifecycleActivity().getSupportFragmentManager().getBackStackEntryCount();
                for (int i = 1; i <= total; i++) {
                    getLifecycleActivity().getSupportFragmentManager().popBackStack();
                }
                ((MainActivity) getLifecycleActivity()).directlyMoveToWordRunGameScreen(false, false, false, 0, 0);
            }
        }
    }

    /**
     * With no access token it opens the login popup. With a token and a player id it builds a
     * share link and opens the share dialog; with no player id it asks the activity to create one.
     */
    private void logInWithFacebook() {
        if (AccessToken.getCurrentAccessToken() == null) {
            ((MainActivity) getLifecycleActivity()).logInWithFaceBookWordRunPopup(new ChangeInUI() {
                @Override
                public void onSucces() {
                }

                @Override
                public void onFail() {
                }
            }, "gs");
        } else {
            if (Storage.getPlayerID() > 0) {
                CallbackForShoternLink callback = new CallbackForShoternLink() {
                    @Override
                    public void onComplete(String str) {
                        GoldsOnFbSharing call = new GoldsOnFbSharing() {
                            @Override
                            public void onComplete(Object a) {
                                if (getLifecycleActivity() != null) {
                                    CommonUtils.logFirebaseShareEvent(getLifecycleActivity(), "Game", game_no + "");
                                    CommonUtils.logFirebaseCoustomEventsForSharing(getLifecycleActivity(), "pz");
                                }
                            }

                        };
                        if (getLifecycleActivity() != null) {
                            // Both outcomes of the probability check open the same share dialog.
                            if (((MainActivity) getLifecycleActivity()).checkProbability(Storages_For_WordRun.getProbabilityForPublishPermissionPopupOnStageCompletionScreen())) {
                                ((MainActivity) getLifecycleActivity()).shareWithDialog(getString(R.string.sharingMessageOnGameScreen), str, call);
                            } else {
                                ((MainActivity) getLifecycleActivity()).shareWithDialog(getString(R.string.sharingMessageOnGameScreen), str, call);
                            }
                            CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.sp_share_pzl_game), getString(R.string.prop_1, stage_no, game_no), getString(R.string.clicked), getString(R.string.facebook), getString(R.string.defaultVal));
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                };
                getLinkForShares(callback);
            } else {
                ((MainActivity) getLifecycleActivity()).getPlayerInfoForCreatePlayer(new ChangeInUI() {
                    @Override
                    public void onSucces() {
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        }
    }

    /**
     * Builds the share image address from the stage and game numbers.
     */
    private String getImageUrlForSharing() {
        return "https://share-images.example/imgs/stage_" + stage_no + "/" + stage_no + "_" + game_no + ".png";
    }

    /**
     * Link through the regular deep link builder; getLinkForShares uses the special builder
     * instead.
     */
    protected void getLinkForSharing(CallbackForShoternLink callbackForShoternLink) {
        ((MainActivity) getLifecycleActivity()).buildDeepLink(getString(R.string.sharingDescriptionOnGameScreen), getResources().getString(R.string.wordRunAppName), getImageUrlForSharing(), stage_no, game_no, "GameScreen", callbackForShoternLink);
    }

    private void getLinkForSharingSpecial(CallbackForShoternLink callbackForShoternLink) {
        ((MainActivity) getLifecycleActivity()).buildSpecialDeepLink(getString(R.string.sharingDescriptionOnGameScreen), getResources().getString(R.string.wordRunAppName), getImageUrlForSharing(), stage_no, game_no, "GameScreen", callbackForShoternLink);
    }

    /** The link the screen's shares make: a special pack's puzzle link here. */
    protected void getLinkForShares(CallbackForShoternLink callbackForShoternLink) {
        getLinkForSharingSpecial(callbackForShoternLink);
    }

    /**
     * Once the link arrives, sends the text plus link with ACTION_SEND. The activity check is
     * needed because the callback can arrive after the fragment is detached; a missing handler
     * gives a toast.
     */
    private void shareOnAll(final String toShare) {

        getLinkForShares(new CallbackForShoternLink() {
            @Override
            public void onComplete(String shortLink) {

                if (getLifecycleActivity() == null) {
                    return;
                }

                // Message, a newline, then the short link.
                String shareBody = toShare + " \n" + shortLink;
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.setType("text/plain");
                try {
                    startActivity(sharingIntent);
                    CommonUtils.logFabricEventsShare();
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getContext(),
                            getString(R.string.pls_install_w_app), Toast.LENGTH_LONG).show();
                }


                CommonUtils.logFirebaseCoustomEventsForSharing(getLifecycleActivity(), "pz");
                CommonUtils.loggingServerEvents(getLifecycleActivity(),
                        getString(R.string.sp_share_pzl_game),
                        getString(R.string.prop_1, stage_no, game_no),
                        getString(R.string.clicked), getString(R.string.generic),
                        getString(R.string.defaultVal));

            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Like shareOnAll but limited to one app's package; when it is absent, startActivity throws
     * ActivityNotFoundException and a toast asks to install it.
     */
    private void shareOnWhatsApp(final String toShare) {

        getLinkForShares(new CallbackForShoternLink() {
            @Override
            public void onComplete(String shortLink) {
                if (getLifecycleActivity() == null) {
                    return;
                }
                String shareBody = toShare + " \n" + shortLink;
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.setType("text/plain");
                try {
                    startActivity(whatsappIntent);
                    CommonUtils.logFabricEventsShare("WhatsApp");
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getContext(),
                            getString(R.string.pls_install_w_app),
                            Toast.LENGTH_LONG).show();
                }
                CommonUtils.logFirebaseCoustomEventsForSharing(getLifecycleActivity(), "pz");
                CommonUtils.loggingServerEvents(getLifecycleActivity(),
                        getString(R.string.sp_share_pzl_game),
                        getString(R.string.prop_1, stage_no, game_no),
                        getString(R.string.clicked), getString(R.string.whatsapp),
                        getString(R.string.defaultVal));
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Same pattern; here the share events are logged only when the activity starts.
     */
    private void shareOnTwitter(final String toShare) {

        getLinkForShares(new CallbackForShoternLink() {
            @Override
            public void onComplete(String shortLink) {
                if (getLifecycleActivity() == null) {
                    return;
                }
                String shareBody = toShare + " \n" + shortLink;
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                whatsappIntent.setPackage("com.twitter.android");
                whatsappIntent.setType("text/plain");
                try {
                    startActivity(whatsappIntent);
                    CommonUtils.logFabricEventsShare("Twitter");
                    CommonUtils.loggingServerEvents(getLifecycleActivity(),
                            getString(R.string.sp_share_pzl_game),
                            getString(R.string.prop_1, stage_no, game_no),
                            getString(R.string.clicked), getString(R.string.twitter),
                            getString(R.string.defaultVal));
                    CommonUtils.logFirebaseCoustomEventsForSharing(getLifecycleActivity(), "pz");
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getContext(), getString(R.string.pls_install_twit_app),
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    private void animateValidButWrongWordBar() {

        final int barHeight = (int) getResources().getDimension(R.dimen.top_bar_size);
        final RelativeLayout validButNotRightWord = (RelativeLayout) rootView
                .findViewById(R.id.validButNotRightWord);

        // slide the bar in from above, then slide it back out after a short pause
        TranslateAnimation trans = new TranslateAnimation(0, 0, -barHeight, 0);
        // In over 800 ms and held by fillAfter, then out over 800 ms after a 600 ms offset, then
        // hidden.
        trans.setDuration(800);
        trans.setFillAfter(true);

        final TranslateAnimation trans2 = new TranslateAnimation(0, 0, 0, -barHeight);
        trans2.setStartOffset(600);
        trans2.setDuration(800);

        validButNotRightWord.startAnimation(trans);
        trans.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation anim) {

                validButNotRightWord.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                validButNotRightWord.startAnimation(trans2);

            }
        });

        trans2.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                validButNotRightWord.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Adds one tutorial point for the cell at row and col: from the touch bands at 27 and 20
     * percent into the cell, or from the tile's position plus 40 percent of buttonWidth. Column 1
     * with 180 px cells gives x = 180 + 48 = 228.
     */
    public void setSolutionPath_Tutorial(int row, int col, boolean usingPopUpLETTER) {

        CommonUtils.printLogs(CommonUtils.TAG, "X " + row);
        CommonUtils.printLogs(CommonUtils.TAG, "Y " + col);
        int[] x_y = new int[2];

        if (!usingPopUpLETTER) {
            x_y[0] = (int) (cols[col].left + (buttonWidth * .27f));
            x_y[1] = (int) (rows[row].top + (buttonHeight * .20f));
        } else {
            TextViewForGameGrid_WordRun temp = (TextViewForGameGrid_WordRun) rootView
                    .findViewById(cell_info[row][col].textViewId);

            x_y[0] = (int) (temp.getX() + (buttonWidth * .4f));
            x_y[1] = (int) (temp.getY() + (buttonWidth * .4f));
        }

        pointsForTutrialFinger.add(x_y);


    }

    /**
     * Grows the finger to 2.5 times and fades it over 500 ms after 100 ms, then clears the
     * tutorial selection and starts the idle wait.
     */
    private void scaleFingerInEnd() {
        countForTutorialFinger = 0;
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(fingerForTutorial,
                PropertyValuesHolder.ofFloat("scaleX", 2.5f),
                PropertyValuesHolder.ofFloat("scaleY", 2.5f));
        scaleDown.setStartDelay(100);
        scaleDown.setDuration(500);
        scaleDown.start();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setStartOffset(100);
        animationSet.setDuration(500);
        animationSet.addAnimation(alphaAnimation);
        fingerForTutorial.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fingerForTutorial.setVisibility(View.INVISIBLE);
                set_textviews_to_default();

                resetAll();

                startTimerWhenNotClicked();


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Creates the handler on demand and posts the next finger step; stopAllTutorialCallBacks
     * removes it.
     */
    private void translateTutorialFinger(int delayMillis) {

        if (tutorialHandler == null) {
            tutorialHandler = new Handler();
        }

        fingerForTutorial.setImageResource(R.drawable.d_palm_normal);

        tutorialHandler.postDelayed(translateFingerRunnable, delayMillis);


    }

    /**
     * Posts pausedRunnable after 2500 ms on a new handler.
     */
    private void startTimerWhenNotClicked(){
        handlerWhenNotClicked = new Handler();
        handlerWhenNotClicked.postDelayed(pausedRunnable, 2500);
    }
    /**
     * Hides the finger and cancels pending finger steps and the idle wait; every press and move
     * calls it.
     */
    private void stopAllTutorialCallBacks() {
        if (fingerForTutorial.getVisibility() == View.VISIBLE) {
            fingerForTutorial.setVisibility(View.INVISIBLE);
        }
        if (tutorialHandler != null) {

            tutorialHandler.removeCallbacks(translateFingerRunnable);
            tutorialHandler = null;
        }
        stopTimerWhenNotClicked();
    }

    /**
     * The tutorial points are emptied only when an idle wait had been started.
     */
    private void stopTimerWhenNotClicked(){
        if (handlerWhenNotClicked!=null){
            handlerWhenNotClicked.removeCallbacks(pausedRunnable);
            handlerWhenNotClicked = null;
            if (pointsForTutrialFinger!=null){
                pointsForTutrialFinger.clear();
                pointsForTutrialFinger = null;
            }

        }
    }
    /**
     * Shows the word bar in place of the top bar and hides the activity's coin display until
     * hideCurrentWord.
     */
    private void showCurrentWord(StringBuilder word) {

        RelativeLayout layout = (RelativeLayout) rootView
                .findViewById(R.id.currentWordInProgressParentLayout);
        layout.setVisibility(View.VISIBLE);
        // Brought to front once a swipe has added cells.
        if (swipeWordCount >= 1) {
            layout.bringToFront();
        }

        RelativeLayout topBarViewWordRun = (RelativeLayout) rootView
                .findViewById(R.id.top_bar_view_word_run);
        topBarViewWordRun.setVisibility(View.INVISIBLE);

        TextView textView = (TextView) rootView
                .findViewById(R.id.currentWordInProgress);
        textView.setText(word);

        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).hideCoinsLayout();
        }

    }

    private void setTextOnCurrentWord(StringBuilder word) {

        TextView currentWordInProgress = (TextView) rootView
                .findViewById(R.id.currentWordInProgress);
        currentWordInProgress.setText(word);
        if (swipeWordCount >= 1) {
            currentWordInProgress.bringToFront();
        }

    }

    /**
     * Undoes showCurrentWord: top bar and coin display back, word text blank.
     */
    private void hideCurrentWord() {

        RelativeLayout layout = (RelativeLayout) rootView
                .findViewById(R.id.currentWordInProgressParentLayout);
        layout.setVisibility(View.INVISIBLE);

        RelativeLayout topBarViewWordRun = (RelativeLayout) rootView
                .findViewById(R.id.top_bar_view_word_run);
        topBarViewWordRun.setVisibility(View.VISIBLE);
        TextView textView = (TextView) rootView
                .findViewById(R.id.currentWordInProgress);
        textView.setText("");

        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).showCoinsLayout();
        }

    }

    /**
     * Opens the stuck-board dialog with this screen as its callback.
     */
    private void showDialogWrongOrder() {

        WrongOrderDialogWithViewPager wrongOrderDialog = new WrongOrderDialogWithViewPager();
        wrongOrderDialog.setGameScreenCallBack(this);
        wrongOrderDialog.show(getFragmentManager(), "wrong_order");

    }

    /**
     * Errors while showing the dialog are ignored.
     */
    private void showValidButWrongWordDialog() {
        ValidNButWrongWordDialog validNButWrongWordDialog = new ValidNButWrongWordDialog();

        try {
            validNButWrongWordDialog.setGameScreenCallBack(this);
            validNButWrongWordDialog.show(getFragmentManager(), "validnbutwrongword");
            validNButWrongWordDialog.setListener(new ChangeInUI() {
                @Override
                public void onSucces() {
                }

                @Override
                public void onFail() {
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Checks in order: connection, login with a player id (the login callback opens this again),
     * no friends or message dialog already showing; then opens the message list, the empty-list
     * popup or the first-time popup.
     */
    private void showMessageDialog() {

        if (!CommonUtils.isConnectingToInternet(getContext())) {
            CustomToast.coustomToast(getLifecycleActivity());
            CustomToast
                    .setMessages(getString(R.string.noInternetConnetionForShopScreen));
            return;
        } else if (AccessToken.getCurrentAccessToken() == null || Storage.getPlayerID()<=0) {
            ((MainActivity)getLifecycleActivity()).logInWithFaceBookWordRunPopup1
                    (changeInUIForMessageScreen, "gs",  this);
            return;
        }
        if (getFragmentManager().findFragmentByTag(MyConstants_WordRun.WORDATHON_FRIENDS_SCREEN_TAG) != null) {
            return;
        }

        if (getFragmentManager().findFragmentByTag("messagePopUp") != null) {
            return;
        }

        if (getFragmentManager().findFragmentByTag("messageDialog_ifNoMessages") != null) {
            return;
        }

        if (Storages_For_WordRun.getAlreadyShowMessage()||
                Storages_For_WordRun.getFirstTimeMgsPopupShowed()) {
            insertBotMsg();
            if (getMessagesFromFacebookFriends != null && getMessagesFromFacebookFriends.size() > 0) {
                MessagePopup messagePopup = new MessagePopup();
                messagePopup.setStageNoAndGameNo(stage_no, game_no);
                messagePopup.getMessagesFromFacebookFriends(getMessagesFromFacebookFriends,
                        new ChangeInUI() {
                            @Override
                            public void onSucces() {
                                ((TextView) rootView
                                        .findViewById(R.id.messageCount))
                                        .setText(getMessagesFromFacebookFriends.size() + "");

                                if (getLifecycleActivity() != null) {
                                    ((MainActivity) getLifecycleActivity()).
                                            setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun() -
                                                    coins_need_to_bededucted);
                                }
                            }

                            @Override
                            public void onFail() {

                            }
                        }
                );
                messagePopup.setGameScreenCallBack(this);
                messagePopup.show(getFragmentManager(), "messagePopUp");
            } else {
                MessagePopup_IfNoMessages messagePopup_ifNoMessages = new MessagePopup_IfNoMessages();
                messagePopup_ifNoMessages.setStageNoAndGameNo(stage_no, game_no);
                messagePopup_ifNoMessages.setGameScreenCallBack(this);
                messagePopup_ifNoMessages.show(getFragmentManager(),
                        "messageDialog_ifNoMessages");
            }
        }
        else {
            FirstTimeMessagePopup firstTimeMessagePopup = new FirstTimeMessagePopup();
            firstTimeMessagePopup.setGameScreenCallBack(this);
            firstTimeMessagePopup.show(getFragmentManager(), "firstTimeMessagePopup");
            firstTimeMessagePopup.getMessagesFromFacebookFriends(new ChangeInUI() {
                @Override
                public void onSucces() {
                    if (getMessagesFromFacebookFriends != null) {
                        // The first-time popup consumes the bot entry at key 0.
                        if (getMessagesFromFacebookFriends.containsKey(0)) {
                            getMessagesFromFacebookFriends.remove(0);
                        }
                        ((TextView) rootView.findViewById(R.id.messageCount))
                                .setText(getMessagesFromFacebookFriends.size() + "");
                    } else {
                        ((TextView) rootView.findViewById(R.id.messageCount)).setText("0");
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    /**
     * Pulses the reset button between 80 and 100 percent without end until
     * removeAnimationFromResetPuzzle.
     */
    private void animateResetPuzzleButton() {

        isResetAnimationGoingOn = true;

        ImageView imageViewReset = (ImageView) rootView.findViewById(R.id.resetGame);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(800);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setFillAfter(false);

        imageViewReset.startAnimation(scaleAnimation);


    }

    private void removeAnimationFromResetPuzzle() {
        isResetAnimationGoingOn = false;

        ImageView resetGame = (ImageView) rootView
                .findViewById(R.id.resetGame);
        Animation animation = resetGame.getAnimation();
        if (animation != null) {
            resetGame.clearAnimation();
            animation.cancel();
        }

        stopFrameAnimationForResetFing();
    }

    /**
     * Called from Timer threads, so view work goes through runOnUiThread; it then starts the pulse
     * duration timer.
     */
    private void animateTakeHintButton() {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                RelativeLayout imageViewBtnTakeHint = (RelativeLayout) rootView
                        .findViewById(R.id.hintButtonLayout);

                ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1f, 0.9f,
                        1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);

                scaleAnimation.setDuration(800);
                scaleAnimation.setRepeatCount(Animation.INFINITE);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                scaleAnimation.setFillAfter(false);

                if (imageViewBtnTakeHint != null) {
                    imageViewBtnTakeHint.startAnimation(scaleAnimation);
                }

                // The hint hand frames play only with the wizard animation setting on.
                if (Storages_For_WordRun.getIsWizAnimationOnOff()) {
                    frameAnimationForHints();
                }


            }
        };

        getLifecycleActivity().runOnUiThread(runnable);
        try {
            startTimerForHintButtonAnimDuration();
        } catch (Exception ignored) {
        }

    }

    /**
     * Also called from Timer threads; stops the pulse and the hint hand on the UI thread.
     */
    private void removeAnimationFromTakeHintButton() {


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                RelativeLayout imageViewBtnTakeHint = (RelativeLayout) rootView
                        .findViewById(R.id.hintButtonLayout);
                if (imageViewBtnTakeHint != null) {
                    Animation animation = imageViewBtnTakeHint
                            .getAnimation();
                    if (animation != null) {
                        imageViewBtnTakeHint.clearAnimation();
                        animation.cancel();

                    }
                }
                stopFrameAnimationForHints();
            }
        };

        getLifecycleActivity().runOnUiThread(runnable);
    }

    // Counts down linkedTimeWithPuzzle seconds (not while paused), then animates the hint button again.
    private void startTimerAnimateAgainHintButton() {

        stopTimerAnimateAgainHintButton();

        // A one-element array lets the TimerTask change the count. With the first run at 0 ms, a
        // start of 30 reaches 0 on the run at about 29 s.
        final int[] countOfHintFrameAnim = new int[1];
        countOfHintFrameAnim[0] = linkedTimeWithPuzzle;

        if (hintButtonAnimAgaingTimer == null) {
            hintButtonAnimAgaingTimer = new Timer();
            hintButtonAnimAgaingTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {

                    if (isPaused) {
                        return;
                    }

                    countOfHintFrameAnim[0]--;

                    if (countOfHintFrameAnim[0] <= 0) {
                        animateTakeHintButton();
                        stopTimerAnimateAgainHintButton();
                    }
                }
            }, 0, 1000);
        }

    }

    private void stopTimerAnimateAgainHintButton() {
        if (hintButtonAnimAgaingTimer != null) {
            hintButtonAnimAgaingTimer.cancel();
            hintButtonAnimAgaingTimer = null;
        }
    }

    /**
     * Counts hintButtonAnimDuration seconds of pulsing, not while paused, then stops the pulse and
     * arms the re-pulse timer. Does nothing while one is scheduled.
     */
    private void startTimerForHintButtonAnimDuration()

    {

        if (hintButtonAnimDurationTimer == null) {
            final int[] hintAnimDuration = {hintButtonAnimDuration};

            hintButtonAnimDurationTimer = new Timer();
            try {
                hintButtonAnimDurationTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (isPaused)
                            return;


                        hintAnimDuration[0]--;

                        if (hintAnimDuration[0] <= 0) {
                            stopTimerForHintButtonAnimDuration();

                            startTimerAnimateAgainHintButton();


                        }

                    }


                }, 0, 1000);
            } catch (Exception e) {


            }
        }

    }


    private void stopTimerForHintButtonAnimDuration() {


        removeAnimationFromTakeHintButton();

        if (hintButtonAnimDurationTimer != null) {
            hintButtonAnimDurationTimer.cancel();
            hintButtonAnimDurationTimer = null;
        }
    }


    /**
     * Replaces the countdown with a new task from getTimerTask at a 1 s rate.
     */
    private void startTimer() {

        stopTimer();

        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(getTimerTask(), 0, 1000);

        }

    }


    /**
     * Also hides the ask-friends help view.
     */
    private void stopTimer() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        hideTakeYourFriendsHelpPopup();


    }


    /**
     * Task run on the Timer thread: counts linkedTimeWithPuzzle seconds, then stops the timer and,
     * when visible, rolls probabilities for the solved-share flag and the hint pulse. Creating it
     * clears isAnimateHintButton.
     */
    private TimerTask getTimerTask() {

        isAnimateHintButton = false;

        final int[] linkeTime = {linkedTimeWithPuzzle};

        return new TimerTask() {
            @Override
            public void run() {
                if (isPaused)
                    return;

                linkeTime[0]--;

                if (linkeTime[0] <= 0) {

                    stopTimer();

                    if (!isVisible()) {
                        return;
                    }

                    if (((MainActivity) getLifecycleActivity()).checkProbability(Storages_For_WordRun.getProbabilityForShareGameSolvedOnGamecreen())) {
                        showGameSolvedPopUP = true;

                    } else {
                        showGameSolvedPopUP = false;
                        isThroughNextLevel = false;

                    }


                    // The hint pulse needs the push-hint roll to pass and either the ask-friends
                    // roll to fail or the reset to be pulsing; the inner check then needs hints
                    // left and no reset pulse.
                    if ((!((MainActivity) getLifecycleActivity()).checkProbability(Storages_For_WordRun.getProbabilityForAskFriendsPopUpsOnGameScreen())|| isResetAnimationGoingOn) && (((MainActivity) getLifecycleActivity()).checkProbability(Storages_For_WordRun.getProbabilityForPushToTakeHintOnGameScreen()))) {

                        if(!allHintDone && !isResetAnimationGoingOn){
                            isAnimateHintButton = true;
                           animateTakeHintButton();
                       }

                    }


                }
            }
        };


    }


    /**
     * Bounces the view down from above by the arrow margin dimension, 600 ms each way, without
     * end.
     */
    private void animateTakeFriendsHelpArrow(View v) {


        if (v != null) {

            int top_space_bewn_arrow_and_text = (int) getResources().getDimension(R.dimen.top_margin_between_arrow_and_text);

            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -top_space_bewn_arrow_and_text, 0);

            translateAnimation.setDuration(600);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            v.startAnimation(translateAnimation);


        }
    }


    private void hideTakeYourFriendsHelpPopup() {

        try {


            RelativeLayout takeFriendsHelpButton = rootView.findViewById(R.id.takeFriendsHelp);


            ImageView arow_image = rootView.findViewById(R.id.arrowForFbShare);

            RelativeLayout arrorView = rootView.findViewById(R.id.arrowView);

            arrorView.setVisibility(View.GONE);


            if (takeFriendsHelpButton != null)
                takeFriendsHelpButton.setVisibility(View.GONE);


            if (arow_image != null) {
                arow_image.clearAnimation();

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * After a solve. On the stage's last puzzle (game 9 of 10) it moves to the stage completion
     * screen when another stage exists; on other puzzles it saves and goes to game_no + 1 through
     * nextLevel.
     */
    protected void playAlreadyPlayedGames() {
        if (game_no >= allPuzzles.size() - 1) {
            stage_no++;
            if (stage_no >= specialStageInfoLinkedList.size()) {
                // No stage after this one: stage_no is restored and nothing else happens.
                stage_no--;
            } else {
                try {
                    saveGamePlayed(
                            Integer.parseInt(Storages_For_WordRun.getSpecialGameState(stageInfo.stageName, game_no)),
                            Storages_For_WordRun.getSpecialGameData(stageInfo.stageName, game_no));
                } catch (Exception ignore) {

                }
                moveToStageCompltionScreen();
            }
        } else {
            try {
                saveGamePlayed(
                        Integer.parseInt(Storages_For_WordRun.getSpecialGameState(stageInfo.stageName, game_no)),
                        Storages_For_WordRun.getSpecialGameData(stageInfo.stageName, game_no));
            } catch (Exception ignore) {

            }
            game_no += 1;
            nextLevel();
        }
    }


    /**
     * Starts the per-second solve-time count on a new handler.
     */
    private void beginPuzzle() {
        hadlerForCountTimeToSolveparticularPuzzle = new Handler();
        hadlerForCountTimeToSolveparticularPuzzle.postDelayed(timetakenToSolvePuzzle, 1000);
    }


    private void removeCallbackToSolvePuzzle() {
        if (hadlerForCountTimeToSolveparticularPuzzle != null) {
            hadlerForCountTimeToSolveparticularPuzzle.removeCallbacks(timetakenToSolvePuzzle);
            hadlerForCountTimeToSolveparticularPuzzle = null;
            timeToSolveParticularPuzzle = 0;
        }
    }


    /**
     * Logs an attempt when game_no is the pack's current game and restarts the solve-time count;
     * any other game logs a reattempt without timing.
     */
    private void puzzleBeginEvents() {
        if (Storages_For_WordRun.getCurrentSpecialStageGame(stage_no) == game_no) {
            CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.sp_attempted), getString(R.string.prop_1, stage_no, game_no), getString(R.string.defaultVal), getString(R.string.defaultVal), getString(R.string.defaultVal));
            removeCallbackToSolvePuzzle();
            beginPuzzle();
        } else {
            CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.sp_reattempted), getString(R.string.prop_1, stage_no, game_no), getString(R.string.defaultVal), getString(R.string.defaultVal), getString(R.string.defaultVal));
        }
    }


    private void puzzleBeginEventsNextPuzzle() {


        if(getLifecycleActivity()!=null){

        if (Storages_For_WordRun.getCurrentSpecialStageGame(stage_no) == game_no) {
            CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.sp_attempted), getString(R.string.prop_1, stage_no, game_no), getString(R.string.defaultVal), getString(R.string.defaultVal), getString(R.string.defaultVal));
            removeCallbackToSolvePuzzle();
            beginPuzzle();
        } else {
            CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.sp_reattempted), getString(R.string.prop_1, stage_no, game_no), getString(R.string.defaultVal), getString(R.string.defaultVal), getString(R.string.defaultVal));
        }

        }
    }


    /**
     * The solve time is sent only for the pack's current game.
     */
    private void puzzleCompleteEvents() {
        if (Storages_For_WordRun.getCurrentSpecialStageGame(stage_no) == game_no) {
            CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.sp_solved), getString(R.string.prop_1, stage_no, game_no), timeToSolveParticularPuzzle + "", getString(R.string.defaultVal), getString(R.string.defaultVal));
            removeCallbackToSolvePuzzle();
        } else {
            CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.sp_reSolved), getString(R.string.prop_1, stage_no, game_no), getString(R.string.defaultVal), getString(R.string.defaultVal), getString(R.string.defaultVal));
        }
    }

    //////// Frame Animation For Hints //////

    private void frameAnimationForHints() {

        RelativeLayout hintButtonLayout = rootView.findViewById(R.id.hintButtonLayout);

        // Posted so the hint button has a screen position; the hand sits just above it, and the
        // reset hand stops first.
        hintButtonLayout.post(new Runnable() {
            @Override
            public void run() {

                ImageView hint_fingures = rootView.findViewById(R.id.hint_fingures);

                hint_fingures.setVisibility(View.VISIBLE);

                int[] loc = new int[2];

                hintButtonLayout.getLocationOnScreen(loc);

                hint_fingures.setX(loc[0]);
                hint_fingures.setY(loc[1] - hint_fingures.getHeight());


                stopFrameAnimationForResetFing();


                if (framesSequenceAnimationForHints != null) {

                    framesSequenceAnimationForHints.stop();
                    framesSequenceAnimationForHints = null;

                }

                framesSequenceAnimationForHints = new AniamtionContainer().
                        createSplashAnim(hint_fingures, MyConstants_WordRun.d_hint_fingers, 100);

                framesSequenceAnimationForHints.start();

            }
        });


    }


    private void stopFrameAnimationForHints() {


        ImageView hint_fingures = rootView.findViewById(R.id.hint_fingures);
        hint_fingures.setVisibility(View.GONE);

        if (framesSequenceAnimationForHints != null) {

            framesSequenceAnimationForHints.stop();
            framesSequenceAnimationForHints = null;

        }

    }

    /**
     * Places the reset hand left of the reset button, stops the hint hand, plays frames at 100 ms
     * and two knock sounds at 1200 and 1500 ms.
     */
    private void frameAnimationForResetFing() {

        ImageView resetObj = rootView.findViewById(R.id.resetGame);

        ImageView reset_fingers_image = rootView.findViewById(R.id.reset_hand);

        int[] loc = new int[2];

        resetObj.getLocationOnScreen(loc);

        reset_fingers_image.setX(loc[0] - (reset_fingers_image.getWidth() - resetObj.getWidth() / 2));
        reset_fingers_image.setVisibility(View.VISIBLE);

        stopFrameAnimationForHints();

        if (framesSequenceAnimationForResetFingers != null) {

            framesSequenceAnimationForResetFingers.stop();
            framesSequenceAnimationForResetFingers = null;

        }

        framesSequenceAnimationForResetFingers = new AniamtionContainer().
                createSplashAnim(reset_fingers_image, MyConstants_WordRun.d_reset_fingers, 100);

        framesSequenceAnimationForResetFingers.start();


        new Handler().postDelayed(playKnockSoundForHints, 1200);
        new Handler().postDelayed(playKnockSoundForHints, 1500);


    }

    private void stopFrameAnimationForResetFing() {

        ImageView reset_fingers_image = rootView.findViewById(R.id.reset_hand);

        reset_fingers_image.setVisibility(View.GONE);

        if (framesSequenceAnimationForResetFingers != null) {

            framesSequenceAnimationForResetFingers.stop();
            framesSequenceAnimationForResetFingers = null;

        }


    }

    /**
     * Opens the puzzle list with grid size and stage, replacing this screen and adding the
     * transaction to the back stack.
     */
    protected void moveToGameInaSatgeScreen() {


        Fragment fragment = new SpecialGameInaStage();

        FragmentManager manager = getFragmentManager();

        Bundle bundle = new Bundle();
        bundle.putInt("gridSize", stageInfo.gridSizeOfStage);
        bundle.putInt("stage_no", stage_no);
        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.addToBackStack(MyConstants_WordRun.WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG);
        fragmentTransaction.replace(R.id.total_screen_area_word_run, fragment, MyConstants_WordRun.WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG).commit();


    }


    /**
     * Picks one offer on a gold shortage with one roll against cumulative thresholds. For
     * non-buyers from stage 6 with sale 10, ask 20 and video 30: 5 tries the sale, 25 asks
     * friends, 45 offers a video, 70 invites friends. If the sale cannot open, the same roll
     * continues down.
     */
    private void checkProbabilityForWayOfHint() {

        if (isPopAlreadyShowed || onSaveInstanceCalled)
            return;

        isPopAlreadyShowed = true;

        int probability = ((MainActivity) getLifecycleActivity()).getRandomVal(101);


        int probabilityForOpenShopScreen = Storages_For_WordRun.getProbabilityForOpenShopScreen();
        int probabilityForOpenSaleShopPopup = Storages_For_WordRun.getProbabilityForOpenSaleShopPopup();
        int probabilityForAskForFriendsPopupIfBuyer = 0;
        int probabilityForWatchVideoPopupIfBuyer = 0;
        int probabilityForAskForFriendsPopupIfNotABuyer = 0;
        int probabilityForWatchVideoPopupIfNotABuyer = 0;

        boolean isAlreadyABuyer = Storages_For_WordRun.getAlreadyABuyer();

        if (!isAlreadyABuyer && Storages_For_WordRun.getCurrentStage() >= 6) {
            if (!Storage.isRemoveAds() && CheckForVideoads.checkForGetBonusCoins_VideoAds(getLifecycleActivity(), false)) {
                probabilityForAskForFriendsPopupIfNotABuyer = Storages_For_WordRun.getProbabilityForAskForFriendsPopupIfNotABuyer();
                probabilityForWatchVideoPopupIfNotABuyer = Storages_For_WordRun.getProbabilityForWatchVideoPopupIfNotABuyer();
            } else {
                // Without a video ad available, half the video share moves to asking friends and
                // video stays 0; ask 20 and video 30 give ask 35.
                probabilityForAskForFriendsPopupIfNotABuyer = Storages_For_WordRun.getProbabilityForAskForFriendsPopupIfNotABuyer() + (Storages_For_WordRun.getProbabilityForWatchVideoPopupIfNotABuyer() / 2);
            }
        } else {
            if (!Storage.isRemoveAds() && CheckForVideoads.checkForGetBonusCoins_VideoAds(getLifecycleActivity(), false)) {
                probabilityForAskForFriendsPopupIfBuyer = Storages_For_WordRun.getProbabilityForAskForFriendsPopupIfBuyer();
                probabilityForWatchVideoPopupIfBuyer = Storages_For_WordRun.getProbabilityForWatchVideoPopupIfBuyer();
            } else {
                probabilityForAskForFriendsPopupIfBuyer = Storages_For_WordRun.getProbabilityForAskForFriendsPopupIfBuyer() + (Storages_For_WordRun.getProbabilityForWatchVideoPopupIfBuyer() / 2);
            }

        }

        if (!isAlreadyABuyer && Storages_For_WordRun.getCurrentStage() >= 6) {
            if (probabilityForOpenSaleShopPopup > 0 && probability <= probabilityForOpenSaleShopPopup) {
                /* Sale shop screen*/
                if (showSalePopup()) {
                    return;
                }
            }

            if (probabilityForAskForFriendsPopupIfNotABuyer > 0 && probability <= (probabilityForAskForFriendsPopupIfNotABuyer + probabilityForOpenSaleShopPopup)) {
                /* Show ask for friends*/
                showAskFriendsForGoldPopup();
            } else if (probabilityForWatchVideoPopupIfNotABuyer > 0 && probability <= (probabilityForOpenSaleShopPopup + probabilityForAskForFriendsPopupIfNotABuyer + probabilityForWatchVideoPopupIfNotABuyer)) {
                /* watch videos */
                showWatchVideoPopup();
            } else {
                /* Invite friends popup*/
                showInviteFriendsForGoldPopup();
            }

        } else {
            // Buyers and early stages try the shop first, with the same cumulative roll after it.
            if (probability <= probabilityForOpenShopScreen) {
                /* move to shop */
                if (switchToCoinsPurchaseScreen()) {
                    return;
                }
            }

            if (probability <= (probabilityForOpenShopScreen + probabilityForAskForFriendsPopupIfBuyer)) {
                /* Show ask for friends*/
                showAskFriendsForGoldPopup();
            } else if (probabilityForWatchVideoPopupIfBuyer > 0 && probability <= (probabilityForOpenShopScreen + probabilityForAskForFriendsPopupIfBuyer + probabilityForWatchVideoPopupIfBuyer)) {
                /* watch videos */
                showWatchVideoPopup();
            } else {
                /* show invite friends popup*/
                showInviteFriendsForGoldPopup();
            }
        }

    }

    /**
     * Opens the friends dialog with the given entry mode.
     */
    public void moveToAskForFriends(String entryMode) {
        Bundle friendPopUpBundle = new Bundle();
        friendPopUpBundle.putString("type", entryMode);

        WordathonFacebookFriendsDialog wordathonFriendsDialog = new WordathonFacebookFriendsDialog();
        wordathonFriendsDialog.setArguments(friendPopUpBundle);
        wordathonFriendsDialog.setGameScreenCallBack(this);
        wordathonFriendsDialog.show(getFragmentManager(), MyConstants_WordRun.WORDATHON_FRIENDS_SCREEN_TAG);

    }

    /**
     * Each offer popup reports back through popUpCallBack, which clears the popup guard.
     */
    private void showWatchVideoPopup() {


        WatchVideoPopup watchVideoPopup = new WatchVideoPopup();
        watchVideoPopup.setCallBack(popUpCallBack);
        watchVideoPopup.cbFromLevelScreen = null;

        watchVideoPopup.setGameScreenCallBack(this);
        watchVideoPopup.show(getFragmentManager(), "watchVideoPopup");

    }


    private void showAskFriendsForGoldPopup() {


        AskFriendsForGoldPopup askFriendsForGoldPopup = new AskFriendsForGoldPopup();
        askFriendsForGoldPopup.setCallBack(popUpCallBack);
        askFriendsForGoldPopup.setGameScreenCallBack(this);
        askFriendsForGoldPopup.show(getFragmentManager(), "askFriendsForGoldpopup");

    }

    /**
     * Skipped after state was saved; an IllegalStateException from show is caught.
     */
    private void showInviteFriendsForGoldPopup() {


        try {
        if(onSaveInstanceCalled)
            return;

            InviteFriendsForGoldPopup inviteFriendsForGoldPopup = new InviteFriendsForGoldPopup();
            inviteFriendsForGoldPopup.setCallBack(popUpCallBack);
            inviteFriendsForGoldPopup.setGameScreenCallBack(this);
            inviteFriendsForGoldPopup.show(getFragmentManager(), "inviteFriendsForGoldpopup");

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns true when a sale popup with shop data was shown; otherwise clears the guard and
     * returns false so checkProbabilityForWayOfHint carries on.
     */
    private boolean showSalePopup() {


        if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
            if (((MainActivity) getLifecycleActivity()).amazon_bswShopSdkSalePopup != null) {

                ArrayList<ShopData> shopData = ((MainActivity) getLifecycleActivity()).amazon_bswShopSdkSalePopup.getShopData();

                if (shopData != null && shopData.size() > 0) {
                    SalePoupForGolds salePoupForGolds = new SalePoupForGolds();
                    salePoupForGolds.setCallBack(popUpCallBack);
                    salePoupForGolds.setShopDatas(shopData);
                    salePoupForGolds.setGameScreenCallBack(this);
                    salePoupForGolds.show(getFragmentManager(),"salepopup");
                    return true;
                } else
                    isPopAlreadyShowed = false;

            } else
                isPopAlreadyShowed = false;
        } else {

            if (((MainActivity) getLifecycleActivity()).google_bswShopSdkSalePopup != null) {

                ArrayList<ShopData> shopData = ((MainActivity) getLifecycleActivity()).google_bswShopSdkSalePopup.getShopData();

                if (shopData != null && shopData.size() > 0) {
                    com.nortalor.wordrun.fragment_dialog.google.SalePoupForGolds salePoupForGolds = new com.nortalor.wordrun.fragment_dialog.google.SalePoupForGolds();
                    salePoupForGolds.setCallBack(popUpCallBack);
                    salePoupForGolds.setShopDatas(shopData);
                    salePoupForGolds.setGameScreenCallBack(this);
                    salePoupForGolds.show(getFragmentManager(),"salepopup");


                    return true;
                } else
                    isPopAlreadyShowed = false;

            } else
                isPopAlreadyShowed = false;
        }

        return false;
    }

    /*************adds the bot message to the friends' messages while it has not been shown yet.*****************/
    private void insertBotMsg() {



        if (AccessToken.getCurrentAccessToken() != null && Storage.getPlayerID() > 0) {

            getMessagesFromFacebookFriends = DBHelper.getInstance(getContext()).getFacebookFriendsMessages();
            // insert BOT msg only if it was not shown already
            if (Storages_For_WordRun.getAlreadyShowMessage()==false) {
                // Reloaded on every call; the bot entry goes at key 0 until the already-shown flag
                // is set.
                GetMessagesFromFacebookFriends botMsg = new GetMessagesFromFacebookFriends();
                botMsg.setFromName("Master W");
                botMsg.setFromId("BOT");
                getMessagesFromFacebookFriends.put(0,botMsg);
            }
        }

    }

    /**
     * Returns true on the first call of a calendar day in yyyyMMdd form and stores that day; later
     * calls that day return false.
     */
    public boolean isAlreadyShowTodaysInvitePopup() {
        Date date= new Date();
        String todayForShowInvitePopup=new SimpleDateFormat("yyyyMMdd").format(date);
        if(!todayForShowInvitePopup.equals(Storages_For_WordRun.getTodayDateForInvitepopup()))
        {
            Storages_For_WordRun.setTodayDateForInvitepopup(todayForShowInvitePopup);
            return true;
        }
        else
            return false;
    }

    /**
     * Skips buyers. Once the interval has passed, with the first-ad flag set it counts and shows
     * an interstitial, plus the remove-ads popup on the first count; without the flag it sets it
     * and stamps the time, so the first ad waits one full interval.
     */
    private void showGameScreenInterstitialAds() {

        if(Storages_For_WordRun.getAlreadyABuyer()==true)
            return;

        if(checkTimeForShowIntAd()) {
            MainActivity.interstitials_displayed_gameScreen_wordrun++;
            //reset time is already set
            if (Storages_For_WordRun.isFirstIntAd()) {
                //here show game int ad
                if(getLifecycleActivity()!=null)
                {
                    ((MainActivity)getLifecycleActivity()).showWordRunInterstitialAd();
                }


                if (getLifecycleActivity() != null&&MainActivity.interstitials_displayed_gameScreen_wordrun==1) {

                    removeAdsPopup();
                }

            } else {
                Storages_For_WordRun.setFirstIntAd(true);//reset time for int ad because it is first time

                //here check for buyer for interstitial
                if (!Storage.isRemoveAds()&&!Storages_For_WordRun.getAlreadyABuyer())
                {
                    //here add this time to send int ads
                    Storages_For_WordRun.setReaminingTimeForGameIntAds(System.currentTimeMillis());//reset time to show interstitial ads
                }

            }
        }
    }

    /**
     * this visible all sharing view on games screen
     */
    private void showAllSharingsView() {



        //report server here
        CommonUtils.loggingServerEvents(getLifecycleActivity(),getString(R.string.sp_share_pzl_game),getString(R.string.prop_1,stage_no,game_no),getString(R.string.opened),getString(R.string.defaultVal),getString(R.string.defaultVal));


        // Fades in the share panel centred under the share button, shows the help overlay when the
        // button is visible, and lays a clone over the button; tapping the overlay hides both.
        final ImageView faceBookShrareOnGameScreen= (ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen);
        final ImageView faceBookShrareOnGameScreen_clone= (ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen_clone);
        final View allSharingViewonGameScreen = rootView.findViewById(R.id.allSharingViewonGameScreen);
        allSharingViewonGameScreen.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation=new AlphaAnimation(0.0f,1.0f);
        alphaAnimation.setDuration(600);
        allSharingViewonGameScreen.startAnimation(alphaAnimation);

        final View takeFriendsHelp = rootView.findViewById(R.id.takeFriendsHelp);

        if(faceBookShrareOnGameScreen.getVisibility()==View.VISIBLE)
        {
            takeFriendsHelp.setVisibility(View.VISIBLE);
        }
        takeFriendsHelp.post(new Runnable() {
            @Override
            public void run() {
                final int[] location = new int[2];
                faceBookShrareOnGameScreen.getLocationInWindow(location);
                faceBookShrareOnGameScreen_clone.setX(location[0]);
                faceBookShrareOnGameScreen_clone.setY(location[1]);
            }
        });

        takeFriendsHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeFriendsHelp.setVisibility(View.GONE);
                allSharingViewonGameScreen.setVisibility(View.GONE);
            }
        });


        faceBookShrareOnGameScreen.post(new Runnable() {
            @Override
            public void run() {
               allSharingViewonGameScreen.post(new Runnable() {
                    @Override
                    public void run() {
                        final int[] location = new int[2];
                        faceBookShrareOnGameScreen.getLocationOnScreen(location);
                        // Centring: button left plus half its width, minus half the panel width.
                        allSharingViewonGameScreen.setX(location[0] - allSharingViewonGameScreen.getWidth()/2 + faceBookShrareOnGameScreen.getWidth()/2);
                    }
                });
            }
        });

    }

    /**
     * Bounces the view by byXvalue, applied as the vertical end offset, 800 ms each way, without
     * end.
     */
    private void translateHandsAndComponents(View view,int byXvalue) {
        TranslateAnimation handUpDown = new TranslateAnimation(0, 0, 0, byXvalue);
        handUpDown.setDuration(800);
        handUpDown.setRepeatMode(Animation.REVERSE);
        handUpDown.setRepeatCount(Animation.INFINITE);
        view.startAnimation(handUpDown);

        handUpDown.setAnimationListener(new Animation.AnimationListener() {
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
     * Cancels the message button's animation without clearing it from the view.
     */
    private void stopanimationMsgButton() {
        RelativeLayout messageLayout = (RelativeLayout) rootView.findViewById(R.id.messageLayout);
        if (messageLayout != null) {
            Animation animation = messageLayout.getAnimation();

            if (animation != null)
                animation.cancel();
        }
    }

    private void hideMessageLayout() {
        ((RelativeLayout) rootView.findViewById(R.id.messageLayout)).setVisibility(View.GONE);

    }

    /**
     * Points a bouncing arrow at the message button with a clone over it; tapping the clone clicks
     * the real button and dismisses the arrow, tapping elsewhere only dismisses.
     */
    private void visibleMessageLayout() {
        final RelativeLayout messageLayout= (RelativeLayout) rootView.findViewById(R.id.messageLayout);
        messageLayout.setVisibility(View.VISIBLE);
        messageLayout.post(new Runnable() {
            @Override
            public void run() {

                final ImageView arrow= (ImageView) rootView.findViewById(R.id.arrow);
                final RelativeLayout viewForArrow= (RelativeLayout) rootView.findViewById(R.id.view_for_arrow);
                viewForArrow.setVisibility(View.VISIBLE);
                final RelativeLayout messageLayout_clone = (RelativeLayout) rootView.findViewById(R.id.messageLayout_clone);
                messageLayout_clone.setVisibility(View.VISIBLE);
                TextView messageCount = (TextView) rootView.findViewById(R.id.messageCount);
                TextView messageCount_clone = (TextView) rootView.findViewById(R.id.messageCount_clone);
                messageCount_clone.setText(""+messageCount.getText());

                final int arrowHeight = (int) getResources().getDimension(R.dimen.arrow_for_poke_h);



                final int[] location = new int[2];
                messageLayout.getLocationOnScreen(location);
                arrow.setX(location[0]);
                arrow.setY(location[1] - arrowHeight);

                animateTakeFriendsHelpArrow(arrow);

                messageLayout_clone.setX(location[0]);
                messageLayout_clone.setY(location[1]);



                final TextView arrow_message= (TextView) rootView.findViewById(R.id.message_arrow_view);
                arrow_message.setText(getString(R.string.msg_visible_msg));
                arrow_message.setY(location[1] - (messageLayout.getHeight()+arrowHeight) );

                messageLayout_clone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageLayout.performClick();
                        ((RelativeLayout)rootView.findViewById(R.id.view_for_arrow)).setVisibility(View.GONE);
                        ((ImageView)rootView.findViewById(R.id.arrow)).clearAnimation();
                    }
                });



                viewForArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ((ImageView)rootView.findViewById(R.id.arrow)).clearAnimation();
                        ((RelativeLayout)rootView.findViewById(R.id.view_for_arrow)).setVisibility(View.GONE);

                    }
                });

            }
        });

    }

    private void hideSharePuzzleLayout() {
        ((ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen)).setVisibility(View.GONE);

    }

    /**
     * The same arrow and clone pattern for the share button.
     */
    private void visibleSharePuzzleLayout() {
        final ImageView faceBookShrareOnGameScreen= (ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen);
        faceBookShrareOnGameScreen.setVisibility(View.VISIBLE);

        faceBookShrareOnGameScreen.post(new Runnable() {
            @Override
            public void run() {
                final ImageView arrow= (ImageView) rootView.findViewById(R.id.arrow);
                final View shareClone = rootView.findViewById(R.id.facebook_share_gamescreen_wordrun_clone);
                shareClone.setVisibility(View.VISIBLE);
                final RelativeLayout viewForArrow= (RelativeLayout) rootView.findViewById(R.id.view_for_arrow);
                viewForArrow.setVisibility(View.VISIBLE);
                final int arrowHeight = (int) getResources().getDimension(R.dimen.arrow_for_poke_h);
                final int[] location = new int[2];
                faceBookShrareOnGameScreen.getLocationOnScreen(location);
                arrow.setX(location[0]);
                arrow.setY(location[1] - arrowHeight);

                animateTakeFriendsHelpArrow(arrow);

                shareClone.setX(location[0]);
                shareClone.setY(location[1]);

                final TextView arrow_message= (TextView) rootView.findViewById(R.id.message_arrow_view);
                arrow_message.setText(getString(R.string.msg_visible_share_icon));
                arrow_message.setY(location[1] - (faceBookShrareOnGameScreen.getHeight()+arrowHeight) );

                shareClone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        faceBookShrareOnGameScreen.performClick();
                        ((RelativeLayout)rootView.findViewById(R.id.view_for_arrow)).setVisibility(View.GONE);
                        ((ImageView)rootView.findViewById(R.id.arrow)).clearAnimation();
                    }
                });



                viewForArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        ((ImageView)rootView.findViewById(R.id.arrow)).clearAnimation();
                        ((RelativeLayout)rootView.findViewById(R.id.view_for_arrow)).setVisibility(View.GONE);
                    }
                });

            }
        });

    }

    /**
     * For stage 0 or 1 and game 5, 7, 8 or 9, returns entries 0 to 3 of that stage's message
     * array; every other game, 6 included, returns null.
     */
    private String getMsgForFirsttwoLevels() {

        if (Storages_For_WordRun.getCurrentStage() == 0) {
            if (Storages_For_WordRun.getCurrentStageGame() >= 5) {
                String[] msgArray = getResources().getStringArray(R.array.after_l1_msgs);
                if (Storages_For_WordRun.getCurrentStageGame() == 5)
                    return msgArray[0];

                else if (Storages_For_WordRun.getCurrentStageGame() == 7)
                    return msgArray[1];

                else if (Storages_For_WordRun.getCurrentStageGame() == 8)
                    return msgArray[2];

                else if (Storages_For_WordRun.getCurrentStageGame() == 9)
                    return msgArray[3];
            }
        } else if (Storages_For_WordRun.getCurrentStage() == 1) {
            if (Storages_For_WordRun.getCurrentStageGame() >= 5) {
                String[] msgArray = getResources().getStringArray(R.array.after_l2_msgs);
                if (Storages_For_WordRun.getCurrentStageGame() == 5)
                    return msgArray[0];

                else if (Storages_For_WordRun.getCurrentStageGame() == 7)
                    return msgArray[1];

                else if (Storages_For_WordRun.getCurrentStageGame() == 8)
                    return msgArray[2];

                else if (Storages_For_WordRun.getCurrentStageGame() == 9)
                    return msgArray[3];
            }
        }

        return null;
    }


    /**
     * Only on stage 0 from game 2: restarts the dot tutorial after
     * timeForStartAnimatingPritcalTut.
     */
    private void startHandlerForParticleAnimationAsTut(boolean fromStart) {

        if (Storages_For_WordRun.getCurrentStage() == 0)
            if (Storages_For_WordRun.getCurrentStageGame() >= 2)
            {
                stopHandlerForParticleAnimationAsTut();

                Log.d("animatingTutHandler", "Start");

                animatingTutHandler = new Handler();
                animatingTutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animatingPartical();
                    }
                }, timeForStartAnimatingPritcalTut(fromStart));
            }
    }

    /**
     * A null token removes every pending callback, and a null handler also stops animateDots at
     * its next step.
     */
    private void stopHandlerForParticleAnimationAsTut() {

        if (animatingTutHandler != null)
        {
            // a null token removes all pending callbacks and messages
            animatingTutHandler.removeCallbacksAndMessages(null);
            animatingTutHandler=null;

        }

        Log.d("animatingTutHandler", "Stop");

        if(getLifecycleActivity()!=null)
        {
            removeDots();
        }

    }



    /**
     * Copies the board, has the tutorial search trace the first remaining word into
     * pointsForTutrialFinger, reverses the path when found, and adds five dots of growing size
     * that follow it.
     */
    private void animatingPartical() {
        try {
            Context context = getContext();
            if (context != null) {
                String[][] nodes = new String[noOfRows][noOfCols];
                for (int i = 0; i < noOfRows; i++) {
                    for (int j = 0; j < noOfCols; j++) {
                        nodes[i][j] = currentPuzzleMatrix[i][j];
                    }
                }


                if (pointsForTutrialFinger != null) {
                    pointsForTutrialFinger.clear();
                    pointsForTutrialFinger = null;
                }
                pointsForTutrialFinger = new ArrayList<>();


                boolean isExist = remainngPossibleWords.size() > 0 ? DfsSearchForWordRunTutorial.exist(this, nodes, remainngPossibleWords.get(0), true) : false;
                if(isExist)
                {
                    Collections.reverse(pointsForTutrialFinger);//reverse for to apply animation
                }



                View[] viewsDots = new View[5];
                // Sizes grow in 0.02 steps from about 10 to 18 percent of buttonWidth, roughly 18
                // to 32 px for 180 px cells.
                float f = 0.08f;
                for (int i = 0; i < viewsDots.length; i++) {
                    f += 0.02f;

                    int dotSize = (int) (buttonWidth * f);
                    final View view = new View(context);
                    view.setBackgroundResource(R.drawable.particle1_dot);
                    view.setLayoutParams(new RelativeLayout.LayoutParams(dotSize, dotSize));
                    ((RelativeLayout) rootView.findViewById(R.id.view_for_dots)).addView(view);
                    viewsDots[i] = view;


                }

                animateDots(viewsDots, new int[]{0});

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each step sends all five dots to the same point. The largest (i = 4) arrives in 250 ms and
     * the smallest (i = 0) in 1250 ms, so they trail; the first point is instant. The smallest
     * dot's end starts the next step, and after the last point the dots go and the loop restarts
     * in 3 s.
     */
    private void animateDots(final View[] views, final int []index) {

        try {

            for (int i = views.length - 1; i >= 0; i--) {

                // A null handler means the tutorial was stopped.
                if(animatingTutHandler==null)
                {
                    removeDots();
                    return;
                }

                int[] point = pointsForTutrialFinger.get(index[0]);
                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(views[i], "x", point[0]);
                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(views[i], "y", point[1]);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(objectAnimatorX, objectAnimatorY);

                if(index[0]==0)
                {
                    animatorSet.setDuration(0);
                }
                else {
                    animatorSet.setDuration((views.length - i) * 250);
                }
                animatorSet.start();

                if (i == 0) {
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            if(animatingTutHandler==null)
                            {
                                return;
                            }

                            index[0]++;
                            if(pointsForTutrialFinger.size()>index[0]) {
                                animateDots(views, index);

                            }

                            else
                            {

                                removeDots();
                                startHandlerForParticleAnimationAsTut(true);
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

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes every dot view from the dot container.
     */
    private void removeDots() {
        if(getLifecycleActivity()!=null)
        {
            Log.d("animatingTutHandler","removed");


            ((RelativeLayout) rootView.findViewById(R.id.view_for_dots)).removeAllViews();
        }
    }


    /**
     * Returns an unstarted animator that sets the view's width from start to end.
     */
    private ValueAnimator slideAnimator(int start, int end, final View summary) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = summary.getLayoutParams();
                layoutParams.width = val;
                summary.setLayoutParams(layoutParams);
            }
        });
        return animator;

    }


    /**
     * Delay before the dot tutorial: 3 s on a restart, otherwise by game: 2 gives 10 s, 3 gives 15
     * s, 4 gives 20 s, 5 gives 25 s, 6 and 7 give 30 s, and others 40 s.
     */
    private int timeForStartAnimatingPritcalTut(boolean fromStart) {

        if(fromStart==true)
            return 3 * 1000;

        if(game_no==2)
            return 10 * 1000;
        else if(game_no==3)
            return 15 * 1000;
        else if(game_no==4)
            return 20 * 1000;
        else if(game_no==5)
            return 25 * 1000;
        else if(game_no==6)
            return 30 * 1000;
        else if(game_no==7)
            return 30 * 1000;
        else
            return 40 * 1000;
    }

    /**
     * Wizard message. Both parts jump off-screen left and slide in over 400 ms; the message box
     * widens after 400 ms, then moves to its anchor with overshoot and the text fades in. A later
     * tap on the blank view or a touch on the board collapses it.
     */
    public void animateToastAndSetMsg(final String msg, Callback callback) {
        final RelativeLayout toast_msg_parent;
        RelativeLayout toast_msg_layout = (RelativeLayout) rootView.findViewById(R.id.new_toast_layout);
        toast_msg_layout.setVisibility(View.VISIBLE);
        ImageView wizardImage = (ImageView) rootView.findViewById(R.id.wizard);
        CommonUtils.loadImage(getLifecycleActivity(), R.drawable.d_head, wizardImage);
        TextView msg_text_view = (TextView) rootView.findViewById(R.id.toast_msg_bg);
        msg_text_view.setText("");

        toast_msg_parent = (RelativeLayout) rootView.findViewById(R.id.toast_msg_parent);

        RelativeLayout wizard_parent = (RelativeLayout) rootView.findViewById(R.id.wizard_parent);
        wizard_parent.setOnClickListener(null);
        int width_wiz_parent = (int) getResources().getDimension(R.dimen.swipe_to_make_image_width);
        View emptyViewToGetWizardParentStartWidth = (View) rootView.findViewById(R.id.wizard_bv);
        int loc[] = new int[2];
        emptyViewToGetWizardParentStartWidth.getLocationOnScreen(loc);

        int offset = -width_wiz_parent;

        ObjectAnimator anim = ObjectAnimator.ofFloat(wizard_parent, "x", offset);
        anim.setDuration(0);
        anim.start();

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(toast_msg_parent, "x", offset);
        anim1.setDuration(0);
        anim1.start();

        ObjectAnimator wizardSlideIn = ObjectAnimator.ofFloat(wizard_parent, "x", loc[0]);
        wizardSlideIn.setDuration(400);
        wizardSlideIn.start();

        ObjectAnimator toastSlideIn = ObjectAnimator.ofFloat(toast_msg_parent, "x", loc[0]);
        toastSlideIn.setDuration(400);
        toastSlideIn.start();

        int startWidth = (int) getResources().getDimension(R.dimen.wiz_bg_w_h);
        int endWidth = (int) getResources().getDimension(R.dimen.msg_bg_w);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toast_msg_parent.getLayoutParams();
        params.width = startWidth;
        toast_msg_parent.setLayoutParams(params);
        toast_msg_parent.setX(wizard_parent.getX());


        final ValueAnimator valueAnimator = ValueAnimator.ofInt(startWidth, endWidth);
        valueAnimator.setStartDelay(400);
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toast_msg_parent.getLayoutParams();
                params.width = value;
                toast_msg_parent.setLayoutParams(params);
            }
        });
        valueAnimator.start();

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                View emptyViewToStartWidth = (View) rootView.findViewById(R.id.bv_for_msg);
                int loc1[] = new int[2];
                emptyViewToStartWidth.getLocationOnScreen(loc1);

                ObjectAnimator displayMessage = ObjectAnimator.ofFloat(toast_msg_parent, "x", loc1[0]);
                displayMessage.setInterpolator(new OvershootInterpolator());
                displayMessage.setDuration(400);
                displayMessage.start();
                TextView msg_text_view = (TextView) rootView.findViewById(R.id.toast_msg_bg);
                msg_text_view.setText(msg);
                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setStartOffset(300);
                anim.setDuration(300);
                msg_text_view.startAnimation(anim);
                View view = rootView.findViewById(R.id.new_toast_blank_view);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateToSide(msg);
                    }
                });
                View cv_blankLayout = rootView.findViewById(R.id.cv_blank_layout);
                // Touches are handed on to the canvas, so the grid stays playable while the
                // message shows.
                cv_blankLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (rootView.findViewById(R.id.new_toast_blank_view).getVisibility() == View.VISIBLE) {
                                animateToSide(msg);
                            }
                        }

                        if (my_canvas_layout != null)
                            my_canvas_layout.dispatchTouchEvent(event);
                        return true;
                    }
                });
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
     * Collapses the message to the side over 300 ms; afterwards a tap on the wizard opens the same
     * message again.
     */
    public void animateToSide(final String msg) {
        View view = rootView.findViewById(R.id.new_toast_blank_view);
        view.setVisibility(View.GONE);
        view.setOnClickListener(null);
        TextView msg_text_view = (TextView) rootView.findViewById(R.id.toast_msg_bg);
        msg_text_view.setText("");

        final RelativeLayout toast_msg_parent = (RelativeLayout) rootView.findViewById(R.id.toast_msg_parent);
        int wiz_bg_w = (int) (getResources().getDimension(R.dimen.wiz_bg_w_h)/2);
        RelativeLayout wizard_parent = (RelativeLayout) rootView.findViewById(R.id.wizard_parent);

        int width_wiz_parent = wiz_bg_w;

        int offset = -width_wiz_parent;

        ObjectAnimator anim = ObjectAnimator.ofFloat(wizard_parent, "x", offset);
        anim.setDuration(300);
        anim.start();

        int width1 = (int) getResources().getDimension(R.dimen.msg_bg_w);
        int width2 = (int) getResources().getDimension(R.dimen.wiz_bg_w_h);
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(width1, width2);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toast_msg_parent.getLayoutParams();
                params.width = value;
                toast_msg_parent.setLayoutParams(params);

            }
        });
        valueAnimator.start();


        ObjectAnimator anim1 = ObjectAnimator.ofFloat(toast_msg_parent, "x", offset);
        anim1.setDuration(300);
        anim1.start();

        anim1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                RelativeLayout wizard_parent = (RelativeLayout) rootView.findViewById(R.id.wizard_parent);

                wizard_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateToastAndSetMsg(msg, null);
                    }
                });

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
     * Hides the message layout and removes its tap and touch listeners when it is showing.
     */
    public void hideNewToastLayout() {
        RelativeLayout new_toast_layout = (RelativeLayout) rootView.findViewById(R.id.new_toast_layout);
        if (new_toast_layout != null) {
            if (new_toast_layout.getVisibility() == View.VISIBLE) {
                new_toast_layout.setVisibility(View.GONE);

                View cv_blankLayout = rootView.findViewById(R.id.new_toast_blank_view);
                cv_blankLayout.setOnClickListener(null);

                cv_blankLayout = rootView.findViewById(R.id.cv_blank_layout);
                cv_blankLayout.setOnTouchListener(null);
            }
        }
    }

    /**
     * Mirrors the activity's limited sale banner; its tap opens the sale popup.
     */
    public void showLimitedSaleBannerOnHint() {
        if (getLifecycleActivity() != null) {
            ImageView limited_sale_banner_ac = (ImageView) getLifecycleActivity().findViewById(R.id.limited_sale_banner);

            if (limited_sale_banner_ac != null) {
                if (limited_sale_banner_ac.getVisibility() == View.VISIBLE) {
                    ImageView limited_sale_banner_gs = (ImageView) rootView.findViewById(R.id.limited_sale_banner_gs);
                    limited_sale_banner_gs.setVisibility(View.VISIBLE);
                    limited_sale_banner_gs.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getLifecycleActivity() != null)
                                ((MainActivity) getLifecycleActivity()).showLimitedSalePopup(((MainActivity) getLifecycleActivity()).getShopDataForCurrentLimitedSale());
                        }
                    });
                }

            }
        }

    }

    /**
     * Shows the limited video icon (scaled in when fromAnimation), wires it to the rewarded video
     * and starts the countdown.
     */
    private void showRemaingTimeView(int remainingSec, boolean fromAnimation) {

        if (fromAnimation)
            scaleUpView(videoIconLimitedTime, 0);

        videoIconLimitedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewadedVideoAd();
            }
        });

        this.remainingSec = remainingSec;

        startTimerForLimitedRewardVideoAd(fromAnimation);
        remaining_time_rewarded_ad = rootView.findViewById(R.id.remaining_time_rewarded_ad);
        if (remaining_time_rewarded_ad != null)
            remaining_time_rewarded_ad.setText(remainingSec + "");
    }


    /**
     * At 0: if the icon shows but the video icon does not, it shrinks and grows back; otherwise it
     * may scale in.
     */
    private void hideRemaingTimeView(boolean fromAnimation) {
        if (remaining_time_rewarded_ad != null)
            remaining_time_rewarded_ad.setText("");

        if (videoIconLimitedTime.getVisibility() == View.VISIBLE && iconVideo.getVisibility() != View.VISIBLE) {
            scaleDownView(videoIconLimitedTime, true, true);
        } else {
            if (fromAnimation)
                scaleUpView(videoIconLimitedTime, 1);
        }
    }


    private void hideRewardVideoCoinsView() {
        scaleDownView(videoIconLimitedTime, false, false);
    }

    /**
     * Removes any pending tick first, so one tick is queued; at 0 or below the countdown view is
     * hidden instead.
     */
    private void startTimerForLimitedRewardVideoAd(boolean fromAnimation) {

        runnableWithAnimation = fromAnimation;
        stopHandler(false);
        if (remainingSec <= 0) {
            hideRemaingTimeView(fromAnimation);
        } else {
            if (rewardVideViewHandler == null)
                rewardVideViewHandler = new Handler();
            rewardVideViewHandler.postDelayed(rewardVideViewRunnable, 1000);
        }
    }

    /**
     * Hidden, then shown 500 ms later with the scale-up; types 0 and 1 differ only in sound.
     */
    private void scaleUpView(final RelativeLayout view, final int scaleType) {
        view.setVisibility(View.GONE);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                if (scaleType == 0) {
                    try {
                        Animation blink_anim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up_anim);
                        view.startAnimation(blink_anim);
                    } catch (Exception e) {

                    }
                    SoundHandler.playFreeHintsAppearingSound();
                } else if (scaleType == 1) {
                    try {
                        Animation blink_anim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up_anim);
                        view.startAnimation(blink_anim);
                    } catch (Exception e) {

                    }
                    SoundHandler.playFreeCoinsAppearingSound();
                }
            }
        }, 500);


    }

    /**
     * Acts only when delay is true: after 500 ms it plays the shrink, hides the view and, with
     * scaleUp, grows it back as type 1.
     */
    private void scaleDownView(final RelativeLayout view, final boolean scaleUp, boolean delay) {
        if (delay) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                    try {
                        Animation blink_anim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_down_anim);

                        blink_anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                view.setVisibility(View.GONE);
                                if (scaleUp)
                                    scaleUpView(view, 1);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        view.startAnimation(blink_anim);
                    } catch (Exception e) {

                    }
                }
            }, 500);
        }
    }

    /**
     * With setValue, stores the remaining seconds; then removes a pending tick and drops the
     * handler.
     */
    private void stopHandler(boolean setValue) {
        if (setValue) {
            Storages_For_WordRun.setReaminingSecsForRewardAd(remainingSec);
        }
        if (rewardVideViewHandler != null && rewardVideViewRunnable != null) {
            rewardVideViewHandler.removeCallbacks(rewardVideViewRunnable);
            rewardVideViewHandler = null;
        }
    }


    /**
     * giveCoins is fixed when called: a reward while time remained gives a free hint, and either
     * way the offer ends.
     */
    private void showRewadedVideoAd() {
        final boolean giveCoins = remainingSec <= 0;
        if (getLifecycleActivity() != null)
            ((MainActivity) getLifecycleActivity()).showRewardedVideo(new RewardAdsListener() {
                @Override
                public void onComplete(int rewardGiven) {
                    if (!giveCoins)
                        showHint(true, false);

                    Storages_For_WordRun.setReaminingSecsForRewardAd(0);
                    remainingSec = 0;
                    stopHandler(false);
                    hideRemaingTimeView(true);
                }

                @Override
                public void onClosed() {
                }
            }, "GS");
    }

    /**
     * A stored time of 0 means no ad yet and allows one.
     */
    private boolean checkTimeForShowIntAd() {
        long reaminingTimeForGameIntAds = Storages_For_WordRun.getReaminingTimeForGameIntAds();
        long elapsed = System.currentTimeMillis();
        if (reaminingTimeForGameIntAds == 0) {
            return true;
        } else {
            long diff = Math.abs(elapsed - reaminingTimeForGameIntAds);
            long diffSeconds = diff / 1000 % 60;
            // The whole elapsed minutes are compared; for example 65 minutes since the stored time
            // gives diffMinutes 65.
            long diffMinutes = diff / (60 * 1000);
            long diffHours = diff / (60 * 60 * 1000) % 24;

            if (diffMinutes >= Storages_For_WordRun.getTimeToShowIntAds())
                return true;
            else
                return false;

        }

    }

    /**
     * Shows the remove-ads popup; its callback opens the shop.
     */
    private void removeAdsPopup() {
        try {
            if (getLifecycleActivity() != null) {
                RemoveAdPopup removeAdPopup = new RemoveAdPopup();
                removeAdPopup.setCallback(new com.telsalix.structure.Callback() {
                    @Override
                    public void responseRecieved(String response) throws Exception {
                        switchToCoinsPurchaseScreen();
                    }

                    @Override
                    public void error(VolleyError error) {
                    }
                });
                removeAdPopup.setGameScreenCallBack(this);
                removeAdPopup.show(getFragmentManager(), "removeAdPopup");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Full-size view on the canvas that turns touches into cell hits: press and move add or
     * backtrack cells, and release finishes the word at once for swipes or, in tap mode, shows go
     * and cancel controls.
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

        // Finishes a tap-built word once no further tap arrived within the delay
        Runnable runnableTouchUp = new Runnable() {
            @Override
            public void run() {
                if (!makingWordDone) {
                    waitingDelay = false;

                    if (getLifecycleActivity() != null) {
                        // Over three letters shows the go hint, otherwise the clear hint; "CAT"
                        // gets clear.
                        if (current_word.length() > 3) {
                            showGoWordAnimation();
                        } else {
                            showClearWordAnimation();
                        }
                    }
                }
            }
        };

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    makingWordDone = true;
                    // Touches are refused while a found word is animating.
                    if (isAnimationStart)
                        return false;

                    Log.d("MotionEvent ", "ACTION_DOWN");

                    // With tap control off, or swipeWordCount already positive, a new press drops
                    // the previous selection, stops the tutorial and locks the drawer.
                    if (!Storage.getTapControl() || swipeWordCount >= 1) {
                        if (list_of_current_hit_cells != null) {
                            if (list_of_current_hit_cells.size() > 0) {
                                set_textviews_to_default();
                                resetAll();
                            }
                        }
                        stopAllTutorialCallBacks();

                        // lock the drawer closed while a word is being traced
                        if (getLifecycleActivity() != null)
                            if (((MainActivity) getLifecycleActivity()).drawer_layout != null)
                                ((MainActivity) getLifecycleActivity()).drawer_layout.setDrawerLockMode(1);
                    }
                    // isDown true gives the press scaling.
                    touch_start_move(event.getX(), event.getY(), true);
                    invalidate();
                    // Reset after the press's own cell, so only cells added while moving count as
                    // a swipe.
                    swipeWordCount = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isAnimationStart)
                        return false;
                    stopAllTutorialCallBacks();
                    touch_start_move(event.getX(), event.getY(), true);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if (isAnimationStart)
                        return false;

                    Log.d("MotionEvent ", "ACTION_UP");

                    // unlock the drawer again
                    if (getLifecycleActivity() != null) {
                        if (((MainActivity) getLifecycleActivity()).drawer_layout != null)
                            ((MainActivity) getLifecycleActivity()).drawer_layout.setDrawerLockMode(0);
                    }

                    makingWordDone = false;
                    waitingDelay = true;
                    // Swipe mode or a swipe finishes now; a tap with letters keeps the word and
                    // starts the delay.
                    if (!Storage.getTapControl() || swipeWordCount >= 1) {
                        handlerTouchUp.removeCallbacks(runnableTouchUp);
                        disableTapControl();
                        touch_up();
                    } else {
                        if (current_word.length() > 0) {
                            stopAllTutorialCallBacks();

                            enableTapControl();
                            handlerTouchUp.removeCallbacks(runnableTouchUp);
                            handlerTouchUp.postDelayed(runnableTouchUp, TAP_CONTROL_INDICATOR_DELAY);
                        }

                    }
                    invalidate();
                    swipeWordCount = 0;
                    break;
            }
            return true;
        }

        /**
         * Dims tiles not adjacent to the last selected cell, except selected ones, and wires go to
         * finish the word and cancel to clear it first.
         */
        private void enableTapControl() {
            if (parentOfGirdInGame != null) {
                for (int i = 0; i < parentOfGirdInGame.getChildCount(); i++) {
                    // Each child's centre is mapped back to its cell through the touch bands.
                    Cell_Info c = detect_current_cell_hit((parentOfGirdInGame.getChildAt(i).getX() + (parentOfGirdInGame.getChildAt(i).getWidth() / 2)), (parentOfGirdInGame.getChildAt(i).getY() + (parentOfGirdInGame.getChildAt(i).getHeight() / 2)));
                    if (c != null) {
                        if (!is_cell_hit_valid(c)) {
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
                    set_textviews_to_default();
                    resetAll();
                    disableTapControl();
                    touch_up();
                    stopAllTutorialCallBacks();
                }
            });
        }

        /**
         * Restores full opacity on every tile, hides the controls and plays the hide animations.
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
         * Drops the hand in scaled up and faded, then bounces it after 400 ms.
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
         * Shrinks and fades the hand, then hides it, only when it is visible.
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
         * A valid cell not in the path is added; a valid cell already in it (adjacent to the last)
         * cuts the path back to it. Invalid cells are ignored, the last cell itself included.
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

            // While tap controls show, the dimming is refreshed after each hit.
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

        /**
         * A remaining word is removed, its cells emptied, cells above dropped, stuck and solved
         * checks run, and tiles fly and fall. Any other word turns its cells red, with a note when
         * it is a valid non-answer.
         */
        private void touch_up() {

            if (remainngPossibleWords != null && remainngPossibleWords.contains(current_word.toString())) {
                stopAllTutorialCallBacks();
                remainngPossibleWords.remove(current_word.toString());

                // Order matters: cells empty before the drop, and the stuck check sees the settled
                // matrix.
                updateCellHit();

                checkForCellNull();

                showBottomWords = false;
                isAnimationStart = true;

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

                // Runs before resetAll, which clears the hit list these animations read.
                translateButtonsFromSrcToDest();
                translateAnim();
                isAnimationStart = false;
                resetAll();

                stopTimerForHintButtonAnimDuration();
                stopTimerAnimateAgainHintButton();

                if (isAnimateHintButton && remainngPossibleWords.size() > 0 && !allHintDone) {
                    startTimerAnimateAgainHintButton();
                }

            } else {
                int index = -1;
                if (getPossibleWordsButNotExact != null) {
                    index = Arrays.binarySearch(getPossibleWordsButNotExact, current_word.toString());
                }
                if (index >= 0) {
                    // Below stage 14 the dialog shows the first time ever, then each time the
                    // counter reaches (game_no + 1) * 4, every 8th such word on game 1; the
                    // counter only increments once the first dialog has been shown. Other cases
                    // show the bar.
                    if (Storages_For_WordRun.getCurrentStage() < 14 && (!Storages_For_WordRun.getValidButWrongWordAlreadyShow() || (++validButWrongWord == ((game_no + 1) * 4)))) {
                        validButWrongWord = 0;
                        Storages_For_WordRun.setValidButWrongWordAlreadyShow(true);
                        showValidButWrongWordDialog();
                    } else {
                        animateValidButWrongWordBar();
                    }
                }

                isAnimationStart = false;
                changeCellBgToRed();
            }
        }


        /**
         * Row whose band holds fy after trimming an eighth of a cell at each edge (top uses
         * buttonWidth, bottom buttonHeight). With 180 px cells row 1 answers 202 to 338; the gaps
         * return -1, so a swipe along an edge does not catch a neighbour.
         */
        private int getRow(float fy) {
            int i = 0;
            while (i < rows.length) {
                Row r = rows[i];
                if (r != null && fy >= r.top + buttonWidth / 8 && fy <= r.bottom - buttonHeight / 8)
                    break;
                i++;
            }
            return ((i >= noOfRows) ? -1 : i);
        }

        /**
         * Same band test for columns; the right trim uses buttonHeight.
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
         * Null outside every band or on an emptied cell.
         */
        Cell_Info detect_current_cell_hit(float x, float y) {
            int current_row = getRow(y);
            int current_col = getCol(x);

            if (current_row == -1 || current_col == -1)
                return null;

            return cell_info[current_row][current_col];
        }

        /**
         * The first cell is always valid; later ones must neighbour the last.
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

    /**
     * Pulses the heart between 120 and 90 percent, 700 ms each way, posted to the view.
     */
    private void showHeartAnimation() {

        stopHeartAnimation();
        if (getLifecycleActivity() != null) {

            ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f, 0.9f, 1.2f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(700);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setFillAfter(false);


            iconHeart.post(new Runnable() {
                @Override
                public void run() {
                    iconHeart.startAnimation(scaleAnimation);
                }
            });

        }
    }

    private void stopHeartAnimation() {
        try {
            if (iconHeart != null) {
                iconHeart.clearAnimation();
                iconHeart.setAnimation(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends game data, stage name, game number and state to the server; the response is ignored.
     */
    private void saveGamePlayedToServer1(String gameData, String stageName, int gameId, int gameState) {
        GameServerInteraction gameServerInteraction = new GameServerInteraction(getLifecycleActivity());


        gameServerInteraction.updatePackStats(new Callback() {
            @Override
            public void responseRecieved(String response) {
            }
        }, gameData, stageName, gameId, gameState);
    }

    protected void saveGamePlayed(int gameState, String gameData) {
        saveGamePlayedToServer1(gameData, stageInfo.stageName, game_no, gameState);

        // When gameState is 1 (solved) the game data is saved locally as blank, while the server
        // update still receives it.
        if (gameState == 1)
            gameData = "";
        Storages_For_WordRun.setSpecialGameData(stageInfo.stageName, game_no, gameData);
    }

    /**
     * Per-diagonal step by grid size: grids of 2 and 3 wait 60, 4 waits 25, 5 waits 15,
     * 6 waits 10, and 0, 1 and any other size wait 5.
     */
    private int getDelay(int gridSize) {
        // animationOnTextViews uses this as the per-band step; a 5 by 5 grid adds 15 ms per band.
        switch (gridSize) {
            case 0:
                return 5;
            case 1:
                return 5;
            case 2:
                return 60;
            case 3:
                return 60;
            case 4:
                return 25;
            case 5:
                return 15;
            case 6:
                return 10;
            default:
                return 5;
        }
    }

    @Override
    public void dismiss() {
//ignore
    }
}
