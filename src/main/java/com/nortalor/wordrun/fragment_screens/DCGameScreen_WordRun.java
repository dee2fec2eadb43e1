/*
 * Runs one round of a daily word-grid challenge. A square grid of letter tiles is built from the
 * round's Puzzles entry, and the MyView overlay turns touches into a chain of adjacent cells whose
 * letters form current_word. On release, touch_up checks the word against remainngPossibleWords: a
 * found word's tiles fly into its bottom letter slots and the tiles above drop into the gaps,
 * while a miss shakes the chain. Hints reveal slot letters and charge gold, which is held in
 * coins_need_to_bededucted until deductCoinsFromServer writes it. Progress is saved to a Bundle
 * and as JSON keyed by currentDate and round; finishing the last word advances the round, records
 * stats locally and submits them, and onViewStateRestored must run setUpData before
 * updateUIWithData.
 */
package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.nortalor.alchemy.utility.DC_LocalDB;
import com.nortalor.alchemy.utility.DfsSearchForWordRunTutorial;
import com.nortalor.alchemy.utility.MyConstants;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.autofittextview.AutoResizeTextView;
import com.nortalor.facebook.util.listeners.ChangeInUI;
import com.nortalor.wordrun.constants.Animation_Duration;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.custom_views.TextViewForGameGrid_WordRun;
import com.nortalor.wordrun.fragment_dialog.AskFriendsForGoldPopup;
import com.nortalor.wordrun.fragment_dialog.DialogRoundPuzzleCompleted;
import com.nortalor.wordrun.fragment_dialog.IntroWordMeterPopup;
import com.nortalor.wordrun.fragment_dialog.InviteFriendsForGoldPopup;
import com.nortalor.wordrun.fragment_dialog.RemoveAdPopup;
import com.nortalor.wordrun.fragment_dialog.ValidNButWrongWordDialog;
import com.nortalor.wordrun.fragment_dialog.WatchVideoPopup;
import com.nortalor.wordrun.fragment_dialog.WrongOrderDialogWithViewPager;
import com.nortalor.wordrun.fragment_dialog.amazon.SalePoupForGolds;
import com.nortalor.wordrun.fragment_screens.amazon.ShopScreen;
import com.nortalor.wordrun.helper.CheckForVideoads;
import com.nortalor.wordrun.helper.DfsSearchForWordRun;
import com.nortalor.wordrun.helper.GetNoOfRowsAndWordsInaRow;
import com.nortalor.wordrun.helper.PendingRequestManager;
import com.nortalor.wordrun.structure.BottomViewRow;
import com.nortalor.wordrun.structure.BottomWordsWithTextView;
import com.nortalor.wordrun.structure.CacheServiceData;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.DCCalendar;
import com.nortalor.wordrun.structure.GameNoWithFbID;
import com.nortalor.wordrun.structure.GoldsOnFbSharing;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.RewardAdsListener;
import com.nortalor.wordrun.structure.Rounds;
import com.nortalor.wordrun.structure.Row;
import com.plattysoft.leonids.ParticleSystem;
import com.telsalix.structure.ShopData;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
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
 * Daily-challenge word grid screen. It restores its state from a bundle or from preferences, then
 * builds a square grid of tile views sized from the canvas layout.
 *
 * Daily-challenge word grid screen. It tracks the cells hit in the current swipe, submits
 * completed rounds locally and to the server, and runs a countdown that changes what the
 * rewarded-video icon grants.
 */
public class DCGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {

    /**
     * Passed to CommonUtils.logFirebaseScreenNameEvents as this screen's name in setLogging.
     */
    public static final String TAG = "com.nortalor.wordrun.fragment_screens.DCGameScreen_WordRun";
    /**
     * Static so the Timer thread started in startTimerForHintButtonAnimDuration can read it.
     * onPause sets it and onResume clears it, and while it is true that countdown skips its
     * decrement.
     */
    public static boolean isPaused;
    public static boolean isThisFirstFreshSession;

    /**
     * Grid size, -1 until setUpData fills it. It comes from puzzles.gridSize, with rows and
     * columns set equal, or from a saved bundle, and onResume zeroes both before replaying a saved
     * state. updateUIWithData divides the canvas size by these values, so they must be set before
     * it runs.
     */
    private int noOfRows = -1;
    private int noOfCols = -1;

    /**
     * Canvas bounds recorded in updateUIWithData after layout. getPositions declares locals with
     * the same names, so the row and column bands it builds start at 0 rather than at these
     * values.
     */
    private int top;
    private int right;
    private int bottom;
    private int left;

    /**
     * Size of one grid cell in pixels: the canvas width or height divided by the column or row
     * count. For example, a 600 px wide canvas with 5 columns gives 120. Used for tile size, touch
     * bands, fall distance and the scale of flying tiles.
     */
    private int buttonWidth;
    private int buttonHeight;

    /**
     * Go and cancel buttons inside tapController; their click listeners are attached again each
     * time enableTapControl runs.
     */
    private ImageView btnGo;
    private ImageView btnCancel;
    /**
     * Created by startTimerWhenNotClicked after the tutorial finger finishes.
     * stopTimerWhenNotClicked removes its callback, nulls it and drops the tutorial points.
     */
    Handler handlerWhenNotClicked;
    /**
     * Letter matrix mirroring cell_info, with "*" in emptied positions.
     * checkForReamingPossibleWords asks DfsSearchForWordRun.exist whether a remaining word can
     * still be found in it, so it must be updated in step with cell_info after every found word.
     */
    private String currentPuzzleMatrix[][];
    /**
     * Touch bands in canvas coordinates built by getPositions. getRow and getCol hit-test against
     * them, so they must be filled before the first touch.
     */
    private Column[] cols;
    private Row[] rows;
    /**
     * Tile model per grid position; null marks an empty position. After a found word,
     * checkForCellNull moves objects down so the index reflects where the tile now sits, while
     * textViewId still names the view created for its original position.
     */
    private Cell_Info[][] cell_info;

    // Cells selected so far to form a word from "remainngPossibleWords"
    private Vector<Cell_Info> list_of_current_hit_cells = new Vector<>();
    /**
     * Cells dropped by checkForCellNull, each with moveBy set. translateAnim animates them and
     * resetAll clears the list.
     */
    private Vector<Cell_Info> list_of_moved_cells = new Vector<>();

    // Characters selected so far to form a word from "remainngPossibleWords"
    private StringBuilder current_word = new StringBuilder();
    /**
     * Holds one horizontal row per line of bottom words. Rebuilt by createBottomView and set to
     * null in onDestroy.
     */
    private LinearLayout completeWordsView;
    /**
     * Maps each answer word to its bottom slot views, their screen points and per-letter hint
     * flags. Because it is keyed by the word, a repeated word in the list shares one entry.
     * resetPuzzle, saveHintIndex and showHint all walk it.
     */
    private HashMap<String, BottomWordsWithTextView> bottomWordsWithTextView = new HashMap<>();
    /**
     * Index in wordsForHint of the word that got the last hint. showHint increments it before use,
     * so -1 makes the first hint start at index 0. A restored value replaces it only when greater
     * than 0.
     */
    private int currentWordForHint = -1;
    /**
     * Set by showHint after a full pass finds no unrevealed slot; paid hints then return at once.
     */
    private boolean allHintDone = false;

    private MyView myView;

    /**
     * Full answer list of the round. remainngPossibleWords starts as a clone of it, so comparing
     * the two sizes tells whether any word has been found yet.
     */
    private LinkedList<String> possibleWords;

    /**
     * 60% of buttonWidth; for example, 120 px cells give 72 px text.
     */
    private float textSizeInPixel;
    private RelativeLayout parentOfGirdInGame, themeNameParent;
    /**
     * onAnimationEnd in translateGridButtons fires once per flying tile. This flag lets only the
     * first end fill the slots, burst the stars and schedule completion; touch_up sets it false
     * before each flight.
     */
    private boolean showBottomWords = false;

    /**
     * Bundle kept from the last onSaveInstanceState. onResume replays it through
     * onViewStateRestored when it says the completion step was pending.
     */
    private Bundle globalSavedInstanceState;
    /**
     * onSaveInstanceCalled is true from a save until the next onStart or onResume, and blocks
     * popups and fragment changes meanwhile. disapearingStart records that the theme name was
     * fading when state was saved, so setUpData replays the fade.
     */
    private boolean isSaveInstance, onSaveInstanceCalled, disapearingStart;

    private View rootView;
    private AutoResizeTextView themeName;
    private Animation themeApearAnimation, themeDisappearAnimation;
    /**
     * While true, onBackPressedFromFragment returns immediately.
     */
    private boolean gameOverAnimationStart = false;
    private ImageView iconVideo, iconHeart, iconHeartParent;
    /**
     * Gold spent on hints this session but not yet written to storage. The shown total is the
     * stored total minus this value, and the affordability checks subtract it first.
     * deductCoinsFromServer writes it and resets it to 0.
     */
    private int coins_need_to_bededucted = 0;
    /**
     * Paid hints since the last flush. updateGolds reports one "hints" entry per hint and resets
     * it.
     */
    private int noOfHints = 0;
    // grid for puzzle
    private Puzzles puzzles;
    /**
     * Letters in row-major order, so cell (i, j) is grid[j + noOfCols * i]. In a 4x4 grid, row 2,
     * column 1 is index 9.
     */
    private String[] grid;
    private MainActivity activity;
    /**
     * From getMarginInGrid. Sets tile spacing in createTiles and the fall distance in
     * translateAnim.
     */
    private int marginBetweenTiles;
    LinearLayout my_canvas_layout;
    /**
     * While true, touches are refused and the hint button is ignored. touch_up sets it true and
     * back to false within the same call.
     */
    private boolean isAnimationStart = false;
    private TextView hintCoins;
    private ImageView cancelTap, goTap;
    private RelativeLayout tapController, videoIconLimitedTime;
    /**
     * isPopAlreadyShowed stops a second gold popup from stacking on the first. popUpCallBack,
     * onResume and every path where no popup could open clear it.
     */
    private boolean isPopAlreadyShowed, alreadyPlayedGame, isResetAnimationGoingOn, isGameCompleted, isGameOverShowing;
    /**
     * validButWrongWord counts valid-but-wrong words after the dialog was first shown, so every
     * fourth one shows it again. wrongOrderPopup counts dead-end grids; the dialog shows when it
     * is 0, 4, 8 and so on.
     */
    int validButWrongWord = 0, wrongOrderPopup = 0;
    private TextView freeHintText;
    /**
     * Seconds the hint button keeps pulsing; copied into the countdown in
     * startTimerForHintButtonAnimDuration.
     */
    int hintButtonAnimDuration = 30;
    private boolean isAnimateHintButton;
    Timer hintButtonAnimAgaingTimer, hintButtonAnimDurationTimer;
    private RelativeLayout progress_barParent;
    private ImageView progress_bar_star_clone;
    /**
     * Set when the last word is found. It is consumed at the first flight end, which advances the
     * round and schedules runnablePlayAlreadyPlayed once.
     */
    private boolean gameCompleteAnimtion;
    private Handler handlerPlayAlreadyPlayed;
    private Handler handlerTouchUp;

    boolean showGameSolvedPopUP = false;
    /**
     * Entries of the form "WORD,i,j" from saveHintIndex that name hinted slot indexes.
     * parseHintsWhenBgKill replays them once the slots exist.
     */
    private ArrayList<String> wordWithIndexFromOnSaveInstance;
    private Handler animatingTutHandler;
    /**
     * Either flag makes createTiles run the interstitial check once the tiles are shown, after
     * which both are cleared. resetPuzzle clears isThroughNextLevel, so a reset rebuild skips the
     * check.
     */
    boolean isThroughNextLevel = false;
    boolean onCreateCalled = true;
    /**
     * Counted together with validWordsFound in the onPause test for progress worth saving.
     */
    int noOfValidWords = 0;
    /**
     * When set, createBottomView reveals one free letter after the slots are built and then clears
     * it. A replay of saved hints clears it first, so the reveal is skipped in that case.
     */
    boolean revedledLetter = false;
    boolean isShowShopScreen = false;
    /**
     * Number of bottom slots holding a letter, recounted by saveHintIndex. On a restore without
     * cell state, createBottomView replays that many free hints.
     */
    private int totalNoOfWordsInBottom = 0;
    /**
     * Row layout spec handed to GetNoOfRowsAndWordsInaRow, which splits the words into bottom
     * rows.
     */
    String rowsForWords[];
    ArrayList<String> validWordsFound = new ArrayList<>();
    private boolean moveToStageCompletion;
    private IntroWordMeterPopup introWordMeterPopup = null;
    /**
     * Measured canvas size in pixels, recorded in updateUIWithData.
     */
    private int gridHeight, gridWidth;

    /**
     * Possible words of the current puzzle and those not found yet
     */
    private LinkedList<String> remainngPossibleWords;
    /**
     * Words that count as valid but are not answers. touch_up searches it with
     * Arrays.binarySearch, so it must be sorted ascending or matches can be missed.
     */
    private String[] getPossibleWordsButNotExact;
    /**
     * Answer words in bottom display order, filled by createBottomView. showHint cycles through it
     * using currentWordForHint.
     */
    private String[] wordsForHint;


    /**
     * currentDate keys the saved game data together with the round, and must parse as yyyy-MM-dd
     * for the final dialog's navigation. Both dates are saved and restored with the game state.
     */
    public String currentDate;
    public String challengeDate;
    /**
     * Number of the round just finished, set in saveNextPuzzleDateInSaveInatanceState.
     * runnablePlayAlreadyPlayed falls back to round - 1 while it is still 0.
     */
    private int gameRound;
    // round number determine puzzle height and width
    public int round;
    /**
     * Per-round completion flags supplied by the caller, at index round - 1. A round already
     * marked here is not submitted again and advances without a dialog.
     */
    public boolean[] isCompleted;
    /**
     * Side of one bottom slot in pixels, from createBottomView. translateButtonsFromSrcToDest
     * divides it by buttonWidth to shrink flying tiles to slot size.
     */
    int size;

    /**
     * Index of the next tutorial point; scaleFingerInEnd resets it to 0.
     */
    int countForTutorialFinger;
    public ArrayList<Puzzles> puzzlesArrayList;

    private ImageView fingerForTutorial;

    private LinkedList<Puzzles> allPuzzles;

    AniamtionContainer.FramesSequenceAnimation framesSequenceAnimationForHints;

    /**
     * Above 0, it makes dpToPx return the taller 80-unit offset instead of 60.
     */
    int noNeededToFillBar = 0;
    ProgressBar gameScreenValidWordProgress;
    private int noOfUser_youAreAheadOf;
    private TextView percentage_of_user_solve_puzzle;

    String puzzleGrid1;

    /**
     * makingWordDone is true while a finger is down, so runnableTouchUp does nothing if the player
     * has touched again. swipeWordCount counts cells added since the last ACTION_DOWN, which lets
     * ACTION_UP tell a tap from a swipe.
     */
    private boolean makingWordDone = false;
    private boolean waitingDelay = false;
    private int swipeWordCount = 0;

    /**
     * Seconds counted by timetakenToSolvePuzzle while its handler is set.
     * removeCallbackToSolvePuzzle stops the count and resets it to 0.
     */
    int timeToSolveParticularPuzzle;
    Handler hadlerForCountTimeToSolveparticularPuzzle;


    /**
     * The handlers are created here on the main thread so their posts run on it. The cast assumes
     * the host activity is MainActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.sGameScreen = true;
        handlerTouchUp = new Handler();
        handlerPlayAlreadyPlayed = new Handler();
        activity = (MainActivity) getLifecycleActivity();
    }

    /**
     * Passing false means the view is not attached to the container here, because the fragment
     * manager adds the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.game_screen_wordrun, container, false);
        globalSavedInstanceState = null;
        return rootView;
    }

    /**
     * Only binds views. The round data are loaded in onViewStateRestored, which the framework
     * calls after this.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        globalSavedInstanceState = null;
        initUI(rootView);
    }

    /**
     * A saved state that says the game was completed leaves the screen at once. Otherwise
     * setUpData must come first, since updateUIWithData divides by the grid size and
     * createBottomView reads the word lists. A fresh start passes a null bundle, which lets
     * setUpData fall back to preferences or to puzzlesArrayList.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        globalSavedInstanceState = null;
        if (savedInstanceState != null && savedInstanceState.getBoolean("isGameCompleted")) {
            if (getLifecycleActivity() != null) {
                try {
                    onBackPressedFromFragment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            setUpData(savedInstanceState);
            updateUIWithData();
            setListenersOnView();
            setLogging();
        }
    }

    /**
     * Loads the next round in place after a completed one. It clears the selection, grid views,
     * bottom rows and slot map, then reruns the same setup chain as onViewStateRestored with a
     * null bundle. setUpData therefore reads puzzlesArrayList at the already advanced round,
     * unless saved data exist for it. proceedOnce is cleared last so the next completion can
     * advance again.
     */
    private void restart() {
        try {
            isAnimationStart = false;

            totalNoOfWordsInBottom = 0;
            wordWithIndexFromOnSaveInstance = new ArrayList<>();
            resetAll();
            stopAllTutorialCallBacks();
            isThroughNextLevel = true;
            gameOverAnimationStart = false;
            isSaveInstance = false;
            allHintDone = false;
            currentWordForHint = -1;
            // The old tiles are removed now; the new ones are built only after the canvas posts
            // its layout.
            parentOfGirdInGame.removeAllViews();
            completeWordsView.removeAllViews();
            if (currentPuzzleMatrix != null) {
                currentPuzzleMatrix = null;
            }

            // This rebuild still uses the previous round's size and grid; setUpData builds the
            // matrix again for the new round.
            initCurrentPuzzleMatrix();
            if (bottomWordsWithTextView != null) {
                bottomWordsWithTextView.clear();
            }
            if (getLifecycleActivity() != null)
                ((MainActivity) getLifecycleActivity()).showAndUnLockedAnimationDrawerLayout();

            rootView.findViewById(R.id.blankTopView).setVisibility(View.GONE);

            setUpData(null);
            updateUIWithData();
            setListenersOnView();
            setLogging();
            proceedOnce = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fades the theme banner out. If state has already been saved, the flag makes setUpData replay
     * the fade when that bundle is restored.
     */
    Runnable runnableDisappear = new Runnable() {
        @Override
        public void run() {
            if (themeNameParent != null)
                themeNameParent.startAnimation(themeDisappearAnimation);
            if (onSaveInstanceCalled) {
                disapearingStart = true;
            }
        }

    };

    /**
     * Runs after the last word's star burst and decides what comes next. Rounds 1 and 2 move on to
     * the next round, and round 3 ends the challenge. When isCompleted already marks the finished
     * round, it advances without a dialog. Otherwise it shows the round dialog, clears the saved
     * data for the finished round, and submits it.
     */
    Runnable runnablePlayAlreadyPlayed = new Runnable() {
        @Override
        public void run() {
            try {
                if (getLifecycleActivity() != null) {
                    if (gameRound == 0)
                        gameRound = round - 1;
                    // round was already advanced, so round - 2 is the index of the round just
                    // finished; for example, finishing round 2 leaves round at 3 and gives index
                    // 1.
                    if ((round - 2) >= 0 && isCompleted.length > (round - 2) && isCompleted[round - 2]) {
                        if (gameRound == 1 || gameRound == 2)

                        {

                            isGameOverShowing = false;

                            if (!proceedOnce) {
                                proceedOnce = true;
                                restart();
                            }

                        } else {
                            if (gameRound == 3) {
                                isGameOverShowing = false;
                                if (!proceedOnce) {
                                    proceedOnce = true;
                                    if (getLifecycleActivity() != null) {
                                        try {
                                            onBackPressedFromFragment();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                    } else {

                        if (gameRound == 1 || gameRound == 2) {
                            if (getLifecycleActivity() != null) {
                                ((MainActivity) getLifecycleActivity()).showDialogRoundPuzzleCompleted(gameRound, dialogRoundPuzzleCompleted);
                                // Advances on its own after 5 s if the dialog callback has not yet
                                // cleared isGameOverShowing. proceedOnce stops the two paths from
                                // both calling restart.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isGameOverShowing) {
                                            isGameOverShowing = false;

                                            if (!proceedOnce) {
                                                proceedOnce = true;
                                                restart();
                                            }
                                        }
                                    }
                                }, 5000);
                            }
                        } else if (gameRound == 3) {
                            ((MainActivity) getLifecycleActivity()).calenderScreenProgress = false;

                            ((MainActivity) getLifecycleActivity()).showDialogAllRoundsCompleted(challengeDate, currentDate, dialogRoundPuzzleCompleted3, isPastDate);
                        }
                        // Storing "" means setUpData will not restore this finished round from
                        // preferences. Submission is skipped when isCompleted already marks the
                        // round.
                        if (gameRound < 4) {
                            Storages_For_WordRun.setDCGameData(currentDate, gameRound, "");
                            if (!isCompleted[gameRound - 1]) {
                                submitRoundCompleted(currentDate, gameRound);
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

    };
    /**
     * Callback for the round 1 and round 2 dialog; it moves to the next round once.
     */
    DialogRoundPuzzleCompleted.SoundCompletedDialogCallBack dialogRoundPuzzleCompleted = new DialogRoundPuzzleCompleted.SoundCompletedDialogCallBack() {
        @Override
        public void dismiss(int option, String lastCompletedDate) {
            isGameOverShowing = false;
            if (!proceedOnce) {
                proceedOnce = true;
                restart();
            }

        }
    };


    /**
     * Callback for the final round's dialog. Option 1 opens the trophy room and option 2 the past
     * puzzles list, both given currentDate in milliseconds; any other option leaves the screen. A
     * date that fails to parse is only logged, and since proceedOnce is already set, no screen
     * change follows.
     */
    DialogRoundPuzzleCompleted.SoundCompletedDialogCallBack dialogRoundPuzzleCompleted3
            = new DialogRoundPuzzleCompleted.SoundCompletedDialogCallBack() {
        @Override
        public void dismiss(int option, String lastCompletedDate) {
            isGameOverShowing = false;
            if (!proceedOnce) {
                proceedOnce = true;
                if (option == 1) {
                    try {

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date1 = dateFormat.parse((currentDate));
                        long timeInMilliSecondes = date1.getTime();

                        moveToTrophyRoom(timeInMilliSecondes);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (option == 2) {
                    try {

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date1 = dateFormat.parse((currentDate));
                        long timeInMilliSecondes = date1.getTime();
                        moveToPastPuzzles(timeInMilliSecondes, lastCompletedDate);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (getLifecycleActivity() != null) {
                        try {
                            onBackPressedFromFragment();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

        }
    };

    /**
     * Consumed by createBottomView, which reveals one free letter and clears it.
     */
    public void setRevealedLetter(boolean bool) {
        revedledLetter = bool;
    }

    /**
     * Consumed 800 ms after createTiles starts (300 ms and then 500 ms); it then opens the gold
     * shop.
     */
    public void setIsShowShopScreen(boolean bool) {
        isShowShopScreen = bool;
    }


    /**
     * Moves the tutorial finger to the next point over 300 ms. It then feeds that point to
     * touch_start_move with animation off, so the cell lights as if swiped. The next step is
     * posted 800 ms later, or 300 ms later before the final point, and after the last point
     * scaleFingerInEnd ends the demo.
     */
    Runnable translateFingerRunnable = new Runnable() {
        @Override
        public void run() {
            if (pointsForTutrialFinger == null)
                return;

            if (countForTutorialFinger >= pointsForTutrialFinger.size()) {
                scaleFingerInEnd();

                return;
            }
            final int point[] = pointsForTutrialFinger.get(countForTutorialFinger);

            ObjectAnimator animation1 = ObjectAnimator.ofFloat(fingerForTutorial, "x", point[0]);
            ObjectAnimator animation2 = ObjectAnimator.ofFloat(fingerForTutorial, "y", point[1]);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animation1, animation2);
            set.setDuration(300);

            set.start();
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if (countForTutorialFinger == pointsForTutrialFinger.size() - 1)
                            translateTutorialFinger(300);
                        else
                            translateTutorialFinger(800);
                        myView.touch_start_move(point[0], point[1], false);

                        countForTutorialFinger++;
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
    };


    private Runnable pausedRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Counts one second and posts itself again while the handler is set.
     * removeCallbackToSolvePuzzle nulls the handler to end the chain.
     */
    Runnable timetakenToSolvePuzzle = new Runnable() {
        @Override
        public void run() {

            timeToSolveParticularPuzzle++;
            if (hadlerForCountTimeToSolveparticularPuzzle != null)
                hadlerForCountTimeToSolveparticularPuzzle.postDelayed(timetakenToSolvePuzzle, 1000);
        }
    };

    /**
     * Posted twice, 1200 ms and 1500 ms after the reset hand animation starts, to give a double
     * knock.
     */
    Runnable playKnockSoundForHints = new Runnable() {
        @Override
        public void run() {
            SoundHandler.playHintKnockKnockSound();
        }

    };

    /**
     * When a message update succeeds, shows the number of loaded friend messages.
     */
    ChangeInUI changeInUIForMessageScreen = new ChangeInUI() {
        @Override
        public void onSucces() {
            if (getMessagesFromFacebookFriends != null)
                ((TextView) rootView.findViewById(R.id.messageCount)).setText(getMessagesFromFacebookFriends.size() + "");
        }

        @Override
        public void onFail() {

        }
    };
    /**
     * Friend messages keyed by integer. insertBotMsg loads them and may put a bot entry at key 0.
     */
    HashMap<Integer, GetMessagesFromFacebookFriends> getMessagesFromFacebookFriends;
    /**
     * Sent with the round submission. After round 3 it makes submitRoundCompleted send
     * "dc_past_gold" instead of "dc_gold".
     */
    public boolean isPastDate = false;

    /**
     * Screen points of a tutorial path, appended by setSolutionPath_Tutorial. animatingPartical
     * renews the list before its search and reverses it when the word is found; the finger and the
     * dots walk it in order.
     */
    ArrayList<int[]> pointsForTutrialFinger;
    AniamtionContainer.FramesSequenceAnimation framesSequenceAnimationForResetFingers;
    Handler tutorialHandler;
    /**
     * Milliseconds after a tap-control release before the go or clear hand appears.
     */
    private static final int TAP_CONTROL_INDICATOR_DELAY = 5000;


    /**
     * Given to every gold popup, so closing one lets another be shown later.
     */
    Callback popUpCallBack = new Callback() {
        @Override
        public void responseRecieved(String responce) throws Exception {
            isPopAlreadyShowed = false;
        }
    };
    /**
     * Seconds left on the limited reward offer. showRewadedVideoAd reads it when the ad is
     * requested: with time left, completing the ad gives a free hint.
     */
    int remainingSec = 0;
    TextView remaining_time_rewarded_ad;
    Handler rewardVideViewHandler;

    /**
     * One tick per second. It decrements the count, shows the new value and re-arms through
     * startTimerForLimitedRewardVideoAd, which hides the view once the count reaches 0. Starting
     * at 3, the ticks show 2, 1 and 0, and the third tick hides the view.
     */
    Runnable rewardVideViewRunnable = new Runnable() {
        @Override
        public void run() {
            remainingSec--;
            if (remaining_time_rewarded_ad != null)
                remaining_time_rewarded_ad.setText(remainingSec + "");
            startTimerForLimitedRewardVideoAd(runnableWithAnimation);
        }
    };
    /**
     * Remembered so that each tick re-arms with the same animation choice.
     */
    private boolean runnableWithAnimation;
    Timer timer;

    /**
     * Ensures that only one of the dialog callback, the 5 s fallback and the direct path advances
     * the round. restart clears it when done.
     */
    private boolean proceedOnce = false;

    /**
     * Binds views and hides the tap controls, tutorial finger and progress views. It also adds
     * MyView to the canvas and prepares the theme name animations. It must run before setUpData,
     * which starts themeApearAnimation.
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

            // Hides the banner, lets the activity animate the round name, and clears the fade flag
            // kept for a restore.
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

    /**
     * Loads round data from one of three sources. A bundle saved while the completion step was
     * pending loads its saved round, which was already advanced, fresh from that round's puzzles
     * entry. With no bundle, non-empty preference data for (currentDate, round) are restored, or
     * else puzzlesArrayList is read. Any other bundle restores the saved grid. It returns early,
     * leaving the fields unchanged, when the round is past the end of the list or no source
     * exists.
     */
    private void setUpData(Bundle bundle) {
        if (bundle != null && bundle.getBoolean("isGameOverShowing")) {
            // Flipping the flag inside the bundle means a second replay of the same bundle takes
            // the restore branch instead.
            bundle.putBoolean("isGameOverShowing", false);
            disapearingStart = bundle.getBoolean("disapearingStart");
            isGameOverShowing = false;

            // retrieve all the data from bundle here
            this.puzzlesArrayList = (ArrayList<Puzzles>) bundle.getSerializable("puzzlesArrayList");
            round = bundle.getInt("round");
            puzzles = puzzlesArrayList.get(round - 1);
            noOfCols = noOfRows = puzzles.gridSize;
            cell_info = (Cell_Info[][]) Array.newInstance(Cell_Info.class, noOfRows, noOfCols);
            grid = puzzles.grid;
            cols = new Column[noOfCols];
            rows = new Row[noOfRows];
            possibleWords = puzzles.words;
            rowsForWords = puzzles.rowsForWords;
            getPossibleWordsButNotExact = puzzles.validPossibleWords;
            // The remaining list is reset only when it is missing or empty, so a partly solved
            // list survives. onResume nulls it before replaying.
            if (remainngPossibleWords == null || remainngPossibleWords.size() <= 0) {
                remainngPossibleWords = (LinkedList<String>) puzzles.words.clone();
            }
            // Only sized here; createBottomView fills it in display order.
            wordsForHint = new String[possibleWords.size()];
            initCurrentPuzzleMatrix();
            // Shows the theme name, then fades it out after 2 s.
            if (activity != null && activity != null && puzzles != null && puzzles.themeName != null) {
                activity.setDCRoundName(puzzles.themeName);
                themeName.setText(puzzles.themeName);
                themeNameParent.startAnimation(themeApearAnimation);
                themeNameParent.postDelayed(runnableDisappear, 2000);
            }
            // A fade that was running when state was saved is replayed after 1 s.
            if (disapearingStart && themeNameParent != null)
                themeNameParent.postDelayed(runnableDisappear, 1000);

        } else {

            // check if data got lost from bundle then retrive it from sharedpreferences
            if (!Storages_For_WordRun.getDCGameData(currentDate, round).equals("")
                    && bundle == null)
                bundle = restoreFromPreferences();

            if (puzzlesArrayList != null && puzzlesArrayList.size() > 0
                    && bundle == null) {
                // round is 1-based; a round past the end of the list leaves the screen without
                // data.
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
                // Without a saved round, the current field value is kept.
                if (bundle.containsKey("round"))
                    round = bundle.getInt("round");
                if (puzzlesArrayList == null || ((round - 1) >= puzzlesArrayList.size()))
                    return;
                puzzles = puzzlesArrayList.get(round - 1);
                // Bundle.getInt gives 0 for an absent key.
                noOfRows = bundle.getInt("noOfRows");
                noOfCols = bundle.getInt("noOfCols");
                challengeDate = bundle.getString("challengeDate");
                currentDate = bundle.getString("currentDate");
                isCompleted = bundle.getBooleanArray("isCompleted");
                totalNoOfWordsInBottom = bundle.getInt("totalNoOfWordsInBottom");
                // Saved cells make the grid come from cell_info rather than from grid, since
                // isSaveInstance switches createTiles and initCurrentPuzzleMatrix to that source.
                // The array is allocated first because parseCellInfo writes into the field.
                if (bundle != null && bundle.getStringArrayList("cell_info") != null) {
                    cell_info = (Cell_Info[][]) Array.newInstance(Cell_Info.class,
                            bundle.getInt("noOfRows"), bundle.getInt("noOfCols"));
                    cell_info = parseCellInfo(bundle.getStringArrayList("cell_info"));
                    isSaveInstance = true;
                }

                // Only a positive saved index is taken, so a saved 0 leaves the current value in
                // place.
                if (bundle != null
                        && bundle.getInt("currentWordForHint", currentWordForHint) > 0)
                    currentWordForHint = bundle.getInt("currentWordForHint",
                            currentWordForHint);

                if (bundle != null && bundle.getStringArrayList("saveHintIndex") != null)
                    wordWithIndexFromOnSaveInstance = bundle.getStringArrayList("saveHintIndex");

                grid = bundle.getStringArray("puzzleGrid");
                cols = new Column[noOfCols];
                rows = new Row[noOfRows];
                // Without saved words, possibleWords and wordsForHint keep their previous values.
                if (bundle.getStringArrayList("words") != null) {
                    possibleWords = new LinkedList<String>(
                            bundle.getStringArrayList("words"));
                    wordsForHint = new String[possibleWords.size()];
                }
                rowsForWords = bundle.getStringArray("saveRowsForWords");
                getPossibleWordsButNotExact = bundle.getStringArray("saveValidPossibleWords");
                // An empty saved list keeps the current remaining words.
                if (bundle != null && bundle.getStringArrayList("remainngPossibleWords") != null &&
                        bundle.getStringArrayList("remainngPossibleWords").size() > 0) {
                    ArrayList<String> remainngpossibleWordsSaved = bundle.getStringArrayList("remainngPossibleWords");
                    if (remainngpossibleWordsSaved != null && remainngpossibleWordsSaved.size() > 0)
                        remainngPossibleWords = new LinkedList<String>(remainngpossibleWordsSaved);
                }
            } else {
                return;
            }

            // Built after the source is chosen, so it uses the final size and the cell_info or
            // grid data.
            initCurrentPuzzleMatrix();
            if (activity != null && puzzles != null && puzzles.themeName != null) {
                activity.setDCRoundName(puzzles.themeName);
                themeName.setText(puzzles.themeName);
                themeNameParent.startAnimation(themeApearAnimation);
                themeNameParent.postDelayed(runnableDisappear, 2000);
            }
        }
    }


    /**
     * Shows the hint price, then builds the grid once the canvas is laid out, because the cell
     * size depends on its measured width and height. For a 600 by 600 canvas with 5 rows, this
     * gives 120 px cells, 72 px text and a 3 px margin. createBottomView also defers its own
     * measurement through post.
     */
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
                    // Integer division drops the remainder, so a 602 px canvas with 5 columns
                    // still gives 120 px cells.
                    buttonWidth = gridWidth / noOfCols;
                    buttonHeight = gridHeight / noOfRows;
                    textSizeInPixel = buttonWidth * 60 / 100;
                    marginBetweenTiles = getMarginInGrid(noOfRows);
                    createTiles(marginBetweenTiles, textSizeInPixel);
                    // The bands are built after buttonWidth and buttonHeight are known. Touches
                    // before this point hit-test against unfilled bands.
                    getPositions();
                }
            });
        createBottomView();

        ((MainActivity) getLifecycleActivity()).checkForBonusCoinsWordRun();
    }


    /**
     * Routes the reset, hint, share and sharing-row buttons to onClick. The message button is
     * hidden but still gets a listener.
     */
    private void setListenersOnView() {
        ImageView ivResetGame = (ImageView) rootView.findViewById(R.id.resetGame);
        ivResetGame.setOnClickListener(this);
        RelativeLayout hintButtonLayout = (RelativeLayout) rootView.findViewById(R.id.hintButtonLayout);
        hintButtonLayout.setOnClickListener(this);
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
     * Builds noOfRows × noOfCols tile views in a RelativeLayout, each placed RIGHT_OF its left
     * neighbour and BELOW the tile above. The rules use the fixed id table tile_ids_word_run,
     * which must be at least as large as the grid. The grid stays hidden for 300 ms and then
     * scales in, and 500 ms later the shop or interstitial step may run.
     */
    private void createTiles(int margin, float textSize) {
        SoundHandler.playGameStartSound();

        parentOfGirdInGame.setVisibility(View.INVISIBLE);
        parentOfGirdInGame.removeAllViews();
        FragmentActivity activity = getLifecycleActivity();
        for (int i = 0; i < noOfRows; i++) {
            for (int j = 0; j < noOfCols; j++) {
                if (activity == null)
                    return;
                TextViewForGameGrid_WordRun textView = new TextViewForGameGrid_WordRun(activity);

                // The view shrinks by 4 × margin while its margins add back 2 × margin, so each
                // tile takes buttonWidth - 2 × margin. With 120 px cells and a 3 px margin, that
                // is a 108 px tile plus 6 px of margin: a pitch of 114 px, which translateAnim
                // also uses.
                RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                        buttonWidth - (margin * 4), buttonHeight - (margin * 4));
                textViewParams.setMargins(margin, margin, margin, margin);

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
                // An emptied position still gets an invisible view, so later tiles that chain
                // RIGHT_OF or BELOW its id keep their places.
                if (isSaveInstance && cell_info[i][j] == null) {
                    textView.setVisibility(View.INVISIBLE);
                    parentOfGirdInGame.addView(textView);

                } else {
                    // A restored cell takes the id of the view now at its position, since the
                    // views are rebuilt from current positions.
                    if (isSaveInstance) {
                        textView.setText(cell_info[i][j].alphabet);
                        cell_info[i][j].textViewId = MyConstants_WordRun.tile_ids_word_run[i][j];
                    } else {
                        // On a fresh build, the text comes from grid and a new Cell_Info is
                        // stored.
                        textView.setText(grid[j + noOfCols * i]);
                        initCellInfo(i, j, grid[j + noOfCols * i], MyConstants_WordRun.tile_ids_word_run[i][j]);
                    }

                    parentOfGirdInGame.addView(textView);
                }
            }
        }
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
                        // The interstitial check runs only on the first build or after a round
                        // advance.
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
     * Records a tile's position, letter and view id in cell_info.
     */
    private void initCellInfo(int i, int j, String alphabet, int id) {
        Cell_Info cellInfo = new Cell_Info();
        cellInfo.setRow(i);
        cellInfo.setCol(j);
        cellInfo.setAlphabet(alphabet);
        cellInfo.setTextViewId(id);
        cell_info[i][j] = cellInfo;
    }

    /**
     * All clicks are ignored once no words remain. Reset waits while a chain is selected, and the
     * hint waits while a found-word animation runs.
     */
    @Override
    public void onClick(View v) {
        if (remainngPossibleWords != null && remainngPossibleWords.size() <= 0)
            return;
        int id = v.getId();
        if (id == R.id.resetGame) {
            if (list_of_current_hit_cells != null && list_of_current_hit_cells.size() > 0)
                return;
            resetPuzzle();
        } else if (id == R.id.hintButtonLayout) {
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

    /**
     * The first back press ever gives a free hint and stays on screen, if a hint is still
     * available. Otherwise it stops the hint, help and tutorial timers, writes pending gold and
     * pops the back stack. popBackStack can throw IllegalStateException after state is saved; that
     * is logged.
     */
    @Override
    public void onBackPressedFromFragment() {
        if (gameOverAnimationStart) return;
        try {
            if (!Storages_For_WordRun.getIsGiveFreeHint()) {
                // showHint returns false when it showed a letter; only then is the free-hint flag
                // stored and the screen kept.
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
            deductCoinsFromServer();
            saveGamePlayed(Storages_For_WordRun.getDCGameData(currentDate, round));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getFragmentManager().popBackStack();
        } catch (IllegalStateException t) {
            Log.e("Exception", t.toString());
        }
    }

    /**
     * Called when a game popup appears. Stops the reward countdown and stores the seconds left.
     */
    @Override
    public void showing() {
        stopHandler(true);
    }

    /**
     * True for the eight neighbours, diagonals included, and false for the same cell. From (2,2),
     * the cell (3,3) is adjacent and (4,2) is not.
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

    /**
     * Appends the cell's letter and marks the tile selected. The sound index is the word length
     * before the append, modulo 9, so a 10-letter chain plays index 1. The first letter opens the
     * word banner, and later letters update its text.
     */
    private void cell_hit_done(Cell_Info current_cell, boolean isAnmimate) {

        if (current_word != null)
            SoundHandler.playMakeAWordSound(current_word.length() % 9);
        String u = current_cell.alphabet;
        current_word.append(u);

        if (current_word.length() == 1)
            showCurrentWord(current_word);
        else
            setTextOnCurrentWord(current_word);
        swipeWordCount++;
        list_of_current_hit_cells.add(current_cell);
        changeCellBgToGreen(current_cell, isAnmimate);
    }

    /**
     * Marks the tile selected and not wrong. The pulse plays only for a real swipe; the tutorial
     * passes false.
     */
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

    /**
     * The chain is cloned before resetAll empties it. Each tile is marked wrong and shaken, but
     * only the last shake gets the list, so its end listener restores all the tiles once.
     */
    private void changeCellBgToRed() {
        Vector<Cell_Info> c_info = (Vector<Cell_Info>) list_of_current_hit_cells.clone();
        resetAll();
        for (int i = 0; i < c_info.size(); i++) {
            int id = c_info.elementAt(i).textViewId;
            TextViewForGameGrid_WordRun obj = (TextViewForGameGrid_WordRun) rootView.findViewById(id);
            if (obj != null) {
                obj.setmSelect(true);
                obj.setmRight_Wrong(true);
                if (i == c_info.size() - 1)
                    scaleButtonWhenWrongWord(obj, true, c_info);
                else
                    scaleButtonWhenWrongWord(obj, false, null);
            }
        }

    }

    /**
     * Pulses to 95% and back. The second animator starts one duration later, so the two run in
     * sequence.
     */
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

    /**
     * Rocks the tile between -5 and 5 degrees for 100 ms with 3 reverse repeats, 400 ms in total.
     * When isStop is set, the end listener deselects the tiles and clears their rotation.
     */
    private void scaleButtonWhenWrongWord(final TextViewForGameGrid_WordRun obj, final boolean isStop, final Vector<Cell_Info> c_info) {
        ObjectAnimator motionAnimation = ObjectAnimator.ofFloat(obj, "rotation", -5f, 5f);
        motionAnimation.setDuration(100L);
        motionAnimation.setRepeatCount(3);
        motionAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        motionAnimation.start();
        if (isStop) {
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

    /**
     * Trims the chain back to the given cell, newest first; each trimmed tile also removes one
     * letter from current_word. For A-B-C-D, returning to B removes D and then C, leaving "AB".
     */
    private void backtrack(Cell_Info unhit) {
        for (int i = list_of_current_hit_cells.size() - 1; i >= 0; i--) {
            if (list_of_current_hit_cells.elementAt(i) == unhit)
                break;
            set_textviews_to_default(list_of_current_hit_cells.elementAt(i));
            list_of_current_hit_cells.remove(i);
        }
    }

    /**
     * Clears only the visuals of the chain; callers then call resetAll to empty the lists.
     */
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
        // Must run before checkForCellNull, which treats null positions as gaps to fill.
        Cell_Info ci = null;

        for (int i = 0; i < list_of_current_hit_cells.size(); i++) {
            ci = list_of_current_hit_cells.get(i);
            if (ci != null) {
                cell_info[ci.row][ci.col] = null;
                updateCurrentPuzzleMatrix(ci.row, ci.col, "*");
            }
        }

    }

    /*After swiping cells are changed like some cells are removed,then we analyze the column
     by checking down to top ,if there is no entry in that cell ,at that we record the number of
     free cell available and move them to bottom using swap which is conceptually complicated ion matrix*/
    private void checkForCellNull() {

        // Scanning each column bottom-up lets lower tiles settle first. For a 4-row column holding
        // A, B, empty, empty, B has two empty cells below it and moves to row 3. A then finds rows
        // 1 and 2 empty and moves to row 2. The loops bound columns by noOfRows and rows by
        // noOfCols, so the grid must be square, as setUpData makes it from gridSize.
        for (int j = 0; j < noOfRows; j++) {
            for (int i = noOfCols - 2; i >= 0; i--) {
                if (cell_info[i][j] != null) {
                    int moveBy = 0;
                    for (int k = i + 1; k < noOfCols; k++) {
                        if (cell_info[k][j] == null) {
                            moveBy++;
                        } else {
                            break;
                        }
                    }
                    if (moveBy > 0) {
                        // The Cell_Info object keeps its textViewId, so translateAnim can find the
                        // view and drop it by moveBy rows.
                        cell_info[i][j].row = i + moveBy;
                        cell_info[i + moveBy][j] = cell_info[i][j];
                        updateCurrentPuzzleMatrix(i + moveBy, j, currentPuzzleMatrix[i][j]);
                        updateCurrentPuzzleMatrix(i, j, "*");
                        cell_info[i][j].setMoveBy(moveBy);
                        list_of_moved_cells.add(cell_info[i][j]);
                        cell_info[i][j] = null;

                    }


                }
            }
        }
    }

    /**
     * Deselects one tile and removes the last character of current_word. Used by backtrack, where
     * each trimmed tile had added its letter.
     */
    private void set_textviews_to_default(Cell_Info unhit) {
        try {
            int id = unhit.textViewId;
            TextViewForGameGrid_WordRun btn = (TextViewForGameGrid_WordRun) rootView.findViewById(id);
            if (btn != null) {
                btn.setmSelect(false);
                btn.setmRight_Wrong(false);
            }
            current_word.deleteCharAt(current_word.length() - 1);
            setTextOnCurrentWord(current_word);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops each moved tile by moveBy × (buttonHeight - 2 × margin), after the delay the found
     * tiles take to fly off. With 120 px cells and 3 px margins, a drop of 2 rows is 228 px.
     * moveBy is zeroed so the next fall starts fresh.
     */
    private void translateAnim() {

        Vector<Cell_Info> list_of_moved_cells1 = (Vector<Cell_Info>) list_of_moved_cells.clone();
        for (int i = 0; i < list_of_moved_cells1.size(); i++) {

            Cell_Info item = list_of_moved_cells1.get(i);
            if (item != null) {
                int id = item.textViewId;
                TextViewForGameGrid_WordRun btn = (TextViewForGameGrid_WordRun) rootView.findViewById(id);
                int tranaslate = (buttonHeight * item.moveBy - (marginBetweenTiles * item.moveBy * 2));
                item.moveBy = 0;
                ObjectAnimator translateY = ObjectAnimator.ofFloat(btn, "y", btn.getY() + tranaslate);
                translateY.setDuration(Animation_Duration.TRANSLATE_GAME_BUTTTON);
                translateY.setStartDelay(Animation_Duration.TRANSLATE_GAME_BUTTON_TO_BOTTOM_VIEW);
                translateY.start();
            }
        }
    }

    /**
     * Sends the k-th tile of the chain to the k-th slot point of the found word. The scale is slot
     * size over cell size plus 10%: 60 over 120 gives 0.5, and then 0.55. It needs the slot entry
     * for the word, and must run before resetAll clears current_word and the chain.
     */
    private void translateButtonsFromSrcToDest() {
        int[][] points;
        final String c_word = (current_word.toString());
        BottomWordsWithTextView bottomWordsWithTextView= this.bottomWordsWithTextView.get(c_word);
        points = bottomWordsWithTextView.points;
        float sx = (float) size / buttonWidth;
        float sy = sx + 0.1f * sx;
        Vector<Cell_Info> hitCells = (Vector<Cell_Info>) list_of_current_hit_cells.clone();
        for (int k = 0; k < hitCells.size(); k++) {
            if (k >= points.length)
                break;
            Cell_Info item = hitCells.get(k);
            if (item != null) {
                int id = item.textViewId;
                TextViewForGameGrid_WordRun btn = (TextViewForGameGrid_WordRun) rootView.findViewById(id);
                translateGridButtons(btn, points[k][0], points[k][1], sy, c_word);
            }
        }

    }

    /**
     * The tile is raised above its siblings so it flies over the grid. Its x goes to the slot's
     * screen x, and its y to the slot's screen y minus the dpToPx offset. Scale and fade run in
     * the same set.
     */
    private void translateGridButtons(final TextViewForGameGrid_WordRun tv, int x, int y, float z, final String c_word) {
        ObjectAnimator translateX, translateY;
        parentOfGirdInGame.bringChildToFront(tv);
        translateX = ObjectAnimator.ofFloat(tv, "x", x);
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

                    if (!showBottomWords) {
                        showBottomWords = true;
                        setTextAndChangeBgOfBottomView(c_word);
                        BottomWordsWithTextView bottomWordsWithTextView1 = bottomWordsWithTextView.get(c_word);
                        if (bottomWordsWithTextView1 == null)
                            return;
                        TextView[] bottomWordText = bottomWordsWithTextView1.bottomWordText;
                        TextView midTV = null;
                        // The burst uses the middle slot. For an even length it takes the left of
                        // the two middles: index 1 for 4 letters, and index 2 for 5 letters.
                        if (bottomWordText.length % 2 == 0) {
                            midTV = bottomWordText[(bottomWordText.length / 2) - 1];
                        } else {
                            midTV = bottomWordText[bottomWordText.length / 2];
                        }
                        // star bursts over the middle letter of the bottom word
                        ParticleSystem ps = new ParticleSystem(getLifecycleActivity(), 20, R.drawable.wordathon_star, Animation_Duration.STARS_SCALING_GAME_SCREEN);
                        ps.setScaleRange(0.7f, 1.35f);
                        ps.setSpeedRange(0.1f, 0.55f);
                        ps.setRotationSpeedRange(90, 180);
                        ps.setFadeOut(300, new AccelerateInterpolator());
                        ps.oneShot(midTV, 20);

                        // This second burst is drawn inside the view with id stars.
                        ParticleSystem ps1 = new ParticleSystem(getLifecycleActivity(), 20, R.drawable.wordathon_star, Animation_Duration.STARS_SCALING_GAME_SCREEN, R.id.stars);
                        ps1.setScaleRange(0.2f, 1.0f);
                        ps1.setSpeedRange(0.1f, 0.55f);
                        ps1.setRotationSpeedRange(90, 180);
                        ps1.setFadeOut(300, new AccelerateInterpolator());
                        ps1.oneShot(midTV, 20);
                        SoundHandler.playCorrectAnswerSound();

                        // On the last word, the round is advanced and the completion step is
                        // posted for when the stars end, plus 300 ms. Removing it first keeps only
                        // one post pending.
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
        gameRound = round;
        round = gameRound + 1;
        isGameOverShowing = true;
        if (round == 4) {
            isGameCompleted = true;
        }
    }

    /**
     * Same reload sequence as restart, but it leaves proceedOnce and the bottom row container
     * alone; createBottomView empties that container anyway.
     */
    private void updateNewData() {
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


    /**
     * Replaces this screen with the trophy room and adds it to the back stack; a failing commit is
     * ignored.
     */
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

    /**
     * Configures the past puzzles fragment already held by the manager, then pops the back stack
     * through the daily quest entry, inclusive. If that fragment is not found, the exception is
     * ignored and nothing changes.
     */
    private void moveToPastPuzzles(long date, String str) {
        try {
            new FragmentPastPuzzles();
            FragmentPastPuzzles pastPuzzle = (FragmentPastPuzzles) getFragmentManager().findFragmentByTag(FragmentPastPuzzles.TAG);
            pastPuzzle.setFromGameScreen(true);
            pastPuzzle.setCurrentDateTime(date);
            pastPuzzle.lastCompletedChellangeDate = str;
            getFragmentManager().popBackStack(FragmentDailyQuest.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {

        }
    }

    /**
     * Clears the chain, the moved cells and current_word, and hides the word banner; tile visuals
     * are left to the caller.
     */
    private void resetAll() {
        hideCurrentWord();
        current_word.setLength(0);
        list_of_current_hit_cells.clear();
        list_of_moved_cells.clear();
    }

    /**
     * Fades a flying tile to half opacity.
     */
    private ObjectAnimator alphaAnimationOnGrid(TextViewForGameGrid_WordRun obj) {
        return ObjectAnimator.ofFloat(obj, "alpha", 0.5f);
    }

    /**
     * Returns a vertical offset in pixels rather than converting a value: 80 units when
     * noNeededToFillBar is above 0, else 60, times the display density, with a density of 1.0
     * treated as 2.0. Density 3 gives 180 or 240, and density 1 gives 120 or 160.
     */
    public float dpToPx() {
        final float scale = getResources().getDisplayMetrics().density;
        float top_buttons_height;
        top_buttons_height = (noNeededToFillBar > 0) ? (80f * ((scale == 1.0f) ? 2.0f : scale)) : (60f * ((scale == 1.0f) ? 2.0f : scale));
        return top_buttons_height;
    }

    /**
     * setPivotX and setPivotY take pixels, so the pivot sits half a pixel from the top-left corner
     * and the tile shrinks toward that corner.
     */
    private ObjectAnimator sacleGridButtons(TextViewForGameGrid_WordRun obj, float cx) {
        PropertyValuesHolder pvhX, pvhY;

        pvhX = PropertyValuesHolder.ofFloat("scaleX", cx);
        pvhY = PropertyValuesHolder.ofFloat("scaleY", cx);
        obj.setPivotX(0.5f);
        obj.setPivotY(0.5f);
        ObjectAnimator animationbtn = ObjectAnimator.ofPropertyValuesHolder(obj, pvhX, pvhY);

        return animationbtn;
    }

    /**
     * Returns as soon as one remaining word can still be found in the matrix. Otherwise the grid
     * is stuck: the reset button pulses, and the wrong-order dialog shows on counts 0, 4, 8 and so
     * on. In between, a hand animation or an arrow appears, depending on the animation setting.
     */
    private void checkForReamingPossibleWords() {
        for (int i = 0; i < remainngPossibleWords.size(); i++) {
            if (DfsSearchForWordRun.exist(currentPuzzleMatrix, remainngPossibleWords.get(i)))
                return;
        }
        animateResetPuzzleButton();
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

    /**
     * After layout, centres the arrow over the reset button and places a clone on it. Tapping the
     * clone clicks the real reset and closes the overlay; tapping the overlay only closes it.
     */
    private void positionToResetButtonClone() {
        final ImageView resetPuzzleButton = (ImageView) rootView.findViewById(R.id.resetGame);
        resetPuzzleButton.post(new Runnable() {
            @Override
            public void run() {
                if (resetPuzzleButton != null) {
                    int location[] = new int[2];
                    resetPuzzleButton.getLocationOnScreen(location);
                    RelativeLayout arrowViewResetButton = (RelativeLayout) rootView.findViewById(R.id.arrowViewResetButton);
                    // Centering example: a button at x 500 that is 100 px wide, with a 60 px wide
                    // arrow view, gives 500 - 30 + 50 = 520.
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
        // On restore, the letters come from cell_info, with "*" for empty cells; otherwise they
        // come from grid in row-major order, so grid must hold at least noOfRows × noOfCols
        // entries.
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
        // Runs only when at least one word was found; otherwise a toast says there is nothing to
        // reset. Tiles are rebuilt from the original grid and every word returns to the remaining
        // list. Slot letters not given by hints are cleared, so hinted letters stay visible, and
        // the state is then saved to preferences.
        if (remainngPossibleWords.size() != possibleWords.size()) {
            isThroughNextLevel = false;
            resetAll();
            isSaveInstance = false;
            parentOfGirdInGame.removeAllViews();
            createTiles(marginBetweenTiles, textSizeInPixel);

            remainngPossibleWords.clear();
            // The clone restores the full answer list in its original order.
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
                    if (!bottomWordsWithTextViews.isTextViewByHint[i]) {
                        textView.setText("");
                    }
                    // Clearing to 0 first removes the green found-word background before the plain
                    // one is set.
                    textView.setBackgroundResource(0);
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
        ScaleAnimation animation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(Animation_Duration.SCALE_FOREGORUND_BOTTOM_TEXTVIEWS);
        // Writes letter i of the word into slot i, which fits because the slots were built one per
        // character. An unknown word does nothing.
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
        // The helper gets a clone, so it cannot change possibleWords.
        final LinkedList<BottomViewRow> rowsViews = getNoOfRowsAndWordsInaRow.getBottomViewRowWithWords(rowsForWords, (LinkedList<String>) possibleWords.clone());
        final int charsInaRow = getNoOfRowsAndWordsInaRow.getFinalMaxCharInaRow();
        completeWordsView = (LinearLayout) rootView.findViewById(R.id.completeWordsView);
        completeWordsView.removeAllViews();
        // Slot sizes depend on the container's measured size, which is known only after layout.
        completeWordsView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (completeWordsView != null) {
                        int completeWordsViewWidth = completeWordsView.getWidth();
                        int completeWordsViewHeight = completeWordsView.getHeight();
                        // The slot side is the smaller of width per character and height per row.
                        // For a 700 by 300 area with 14 characters per row and 4 rows, 50 and 75
                        // give 50; margin2 is then 5 and margin1 is 2, the side becomes 45, and
                        // the text 22.5 px.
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
                        // Stops building rows if the fragment is detached partway.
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
                                // Fills wordsForHint in display order; totalWords starts at -1, so
                                // the first word lands at index 0.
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

                                    // A plain square behind each letter; only the front view is
                                    // kept in bottomWordText.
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

                                    RelativeLayout.LayoutParams letterParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                                    letterParams.setMargins(margin1, 0, margin1, 0);
                                    textView.setLayoutParams(letterParams);
                                    textViewBack.setLayoutParams(letterParams);

                                    bottomWordsWithTextViews.bottomWordText[k] = textView;
                                    final int finalK = k;
                                    // Each slot's screen point is read after layout and becomes a
                                    // fly-to target in translateButtonsFromSrcToDest.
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
                                // A blank square separates words in the same row; none follows the
                                // last word.
                                if (j < wordsInaRow.size() - 1) {
                                    TextView txt = new TextView(getLifecycleActivity());
                                    txt.setWidth(size);
                                    txt.setHeight(size);
                                    txt.setBackgroundResource(R.color.transparent);
                                    wordsView.addView(txt);
                                }
                            }
                        }
                        // A restore re-applies the saved hint letters. Otherwise the counted
                        // filled slots are replayed as free hints; for example, a count of 3 gives
                        // three free hints. That replay also cancels a pending power reveal.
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
     * Builds touch bands from 0 in canvas coordinates. With 120 px cells, row 0 spans 0 to 120 and
     * row 1 spans 120 to 240; columns work the same way using buttonWidth. MyView's touch
     * coordinates are relative to itself, which matches these bands.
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
        if (++currentWordForHint == possibleWords.size()) {
            currentWordForHint = 0;
        }
        int count = 0;
        for (; ; ) {
            String str = wordsForHint[currentWordForHint];
            // Found words are skipped, and a remaining word whose slots are all revealed falls
            // through to the next word.
            if (remainngPossibleWords.contains(str)) {
                BottomWordsWithTextView bottom = bottomWordsWithTextView.get(str);
                boolean[] booleans = bottom.isTextViewByHint;
                for (int i = 0; i < booleans.length; i++) {
                    if (!booleans[i]) {
                        if (!isFreeHint) {
                            // Only a paid hint is charged; free hints from back press, replays and
                            // rewards skip this.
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
            // One full pass with nothing to reveal marks all hints done.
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
        // All the tiles start together; later diagonals get longer durations (jump × start + 450
        // ms), so they finish later. For 5 rows the step is 15, so diagonal 0 takes 450 ms and
        // diagonal 8 takes 570 ms. The first loop takes diagonals starting in the left column, the
        // second those starting along the bottom row.
        int start = 0;
        int duration_for_each_tile_animation = getDelay(noOfRows);
        for (int i = 0; i < noOfRows; i++) {
            // j advances only past a non-null cell, so emptied positions do not consume a step on
            // the diagonal.
            for (int j = 0, k = i; k >= 0; k--) {
                if (cell_info[k][j] != null) {
                    gridAnimationWithInterpolter(((TextViewForGameGrid_WordRun) rootView.findViewById(cell_info[k][j].textViewId)), 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 1.0F, start, duration_for_each_tile_animation);
                    j++;
                }
            }
            start++;
        }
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

    /**
     * Scales from nothing to full size about the top-left corner, with a 1.3 overshoot; start is
     * the diagonal number.
     */
    private void gridAnimationWithInterpolter(final TextViewForGameGrid_WordRun textView, float pivot1, float pivot2, final float fromX, final float toX, final float fromY, final float toY, int start, int jump) {
        final ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, pivot1, Animation.RELATIVE_TO_SELF, pivot2);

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
     * 3% of the cell width for grids of 2 to 5 rows, 2% otherwise. A 120 px cell gives 3 px, and
     * an 85 px cell in a 7-row grid gives 1 px.
     */
    private int getMarginInGrid(int size) {
        if (size == 2 || size == 3 || size == 4 || size == 5) {
            return (buttonWidth * 3) / 100;
        } else {
            return (buttonWidth * 2) / 100;
        }
    }

    /**
     * Parses "row,col,letter" entries into the existing cell_info array, which the caller must
     * allocate. textViewId is left unset here; createTiles assigns it.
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
        // Each entry is "WORD,i,j"; "CAT,0,2" shows C and T. A word no longer remaining is filled
        // in full and turned green.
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

    /**
     * Creates the profile pics of friends who are past the given game of the given stage
     *
     * @param mStageName : current stage
     * @param gameNo : Got current game No to calculate the next pic to be drawn
     */
    private void createProfilePic(int mStageName ,int gameNo) {
        // Friend ids come from entries for later stages and from same-stage entries past gameNo,
        // with keys in ascending order. At most 8 pictures are shown.
        TreeMap<Integer, LinkedList<GameNoWithFbID>> whichFriendOnWhichStage = CacheServiceData.getInstance().getWhichFriendOnWhichStage();
        if (whichFriendOnWhichStage != null && whichFriendOnWhichStage.size() > 0) {
            LinearLayout friends_who_solve_this = (LinearLayout) rootView.findViewById(R.id.friends_who_solve_this);
            friends_who_solve_this.removeAllViews();
            Set<Integer> set = whichFriendOnWhichStage.keySet();
            ArrayList<String> mFacebookIdArrayList = new ArrayList<>();
            for (Integer integer : set) {
                if (integer == mStageName) {
                    LinkedList<GameNoWithFbID> mProfileInfoList1 = whichFriendOnWhichStage.get(integer);
                    for (int i = 0; i < mProfileInfoList1.size(); i++) {
                        GameNoWithFbID gameNoWithFbID = mProfileInfoList1.get(i);
                        if (gameNoWithFbID.getGameNo() > gameNo) {
                            mFacebookIdArrayList.add(gameNoWithFbID.getFbId());
                        }
                    }
                } else if (integer > mStageName) {
                    LinkedList<GameNoWithFbID> mFacebookIds = whichFriendOnWhichStage.get(integer);
                    for (int i = 0; i < mFacebookIds.size(); i++) {
                        mFacebookIdArrayList.add(mFacebookIds.get(i).getFbId());
                    }
                }
            }

            int counter = 0;
            int sizeOfProfilePics = (int) getLifecycleActivity().getResources().getDimension(R.dimen.profile_pic_dimen_gamescreen_word_run);
            for (int i = 0; i < mFacebookIdArrayList.size(); ) {

                // This will set the limit of profile pic to be shown to 8
                if (counter > 7) {
                    return;
                }

                ImageView iv = new ImageView(getLifecycleActivity());
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(sizeOfProfilePics, sizeOfProfilePics);
                iv.setLayoutParams(l);
                // Applying profilepic on ImageView
                CommonUtils.loadImageWithUrl(getLifecycleActivity(), CommonUtils.getUrl(mFacebookIdArrayList.get(i)), iv, null);
                friends_who_solve_this.addView(iv);
                i++;
                counter++;
            }
        }
    }

    /**
     * Clears the save flag, and retries a stage completion that a save held back.
     */
    @Override
    public void onStart() {
        super.onStart();
        onSaveInstanceCalled = false;

        if (moveToStageCompletion) {
            moveToStageCompltionScreen();
        }


    }

    /**
     * If the last save happened while the completion step was pending, the round data and slot map
     * are wiped and the saved bundle is replayed, so setUpData loads the next round. Then the gold
     * display, messages and tap state are refreshed; without tap control, a half-made chain is
     * cleared.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (globalSavedInstanceState != null && globalSavedInstanceState.getBoolean("isGameOverShowing")) {
            isGameOverShowing = false;
            onSaveInstanceCalled = true;
            noOfRows = noOfCols = 0;
            cell_info = null;
            remainngPossibleWords = null;
            currentWordForHint = -1;
            puzzles = null;
            grid = null;
            rowsForWords = getPossibleWordsButNotExact = null;
            possibleWords = null;
            totalNoOfWordsInBottom = 0;
            bottomWordsWithTextView = new HashMap<String, BottomWordsWithTextView>();
            onViewStateRestored(globalSavedInstanceState);
        }

        onSaveInstanceCalled = false;

        ((MainActivity) getLifecycleActivity()).showAndUnLockedAnimationDrawerLayout();

        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun()
                    - coins_need_to_bededucted);
        }

        // insert new bot msg
        insertBotMsg();

        // show the number of messages
        if (getMessagesFromFacebookFriends != null) {
            TextView messageCount = (TextView) rootView.findViewById(R.id.messageCount);
            messageCount.setText("" + getMessagesFromFacebookFriends.size());
        }

        isPaused = false;
        isPopAlreadyShowed = false;

        // Without tap control, clear the current selection and hide the tap controller
        if (!Storage.getTapControl()) {
            if (null != list_of_current_hit_cells && list_of_current_hit_cells.size() > 0) {
                set_textviews_to_default();
                resetAll();
            }

            if (null != tapController) {
                tapController.setVisibility(View.GONE);
            }

            if (null != cancelTap) {
                cancelTap.clearAnimation();
                cancelTap.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Writes pending gold, then saves to preferences only when the round is unfinished and
     * something has happened: a word found, a hint used or a valid word counted. A pending
     * completion step is removed here, and onResume does not post it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;

        // Decucting coins from user
        deductCoinsFromServer();

        // Checking if user has done anything in current level
        if (null != remainngPossibleWords && remainngPossibleWords.size() != 0
                && (noOfValidWords > 0 || validWordsFound.size() > 0 || currentWordForHint >= 0
                || remainngPossibleWords.size() != possibleWords.size())) {
            onSaveInstanceState();
        }

        if (null != handlerPlayAlreadyPlayed) {
            if (null != runnablePlayAlreadyPlayed) {
                handlerPlayAlreadyPlayed.removeCallbacks(runnablePlayAlreadyPlayed);
            }

            handlerPlayAlreadyPlayed.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stops the reward countdown and stores the seconds left.
     */
    @Override
    public void onStop() {
        super.onStop();
        showGameSolvedPopUP = false;
        isThroughNextLevel = false;
        stopHandler(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Clears the game-screen flag and the round name, and stops the timers, handlers and tutorial
     * dots.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity.sGameScreen = false;

        if (null != activity) {
            // reseting round name in main activity
            activity.setDCRoundName("");
        }

        try {
            if (null != getLifecycleActivity()) {
                // Stoping the timer
                stopTimer();
                // Stopping timers for animating hint button
                stopTimerForHintButtonAnimDuration();
                stopTimerAnimateAgainHintButton();

                stopHandlerForParticleAnimationAsTut();

                // Removing all runnables those are posted to call solve puzzle
                removeCallbackToSolvePuzzle();
            }

            completeWordsView = null;

            DfsSearchForWordRunTutorial.clear();

            // Removing all call backs
            stopHandler(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the full round state, including the round, dates, completion flags, puzzle list
        // and the pending-completion and game-completed flags, and keeps the bundle for onResume.
        // Cells are stored as "row,col,letter" strings for parseCellInfo.
        super.onSaveInstanceState(outState);
        onSaveInstanceCalled = true;
        ArrayList<String> arryalist1 = new ArrayList<String>();
        for (int i = 0; i < noOfRows; i++) {
            for (int j = 0; j < noOfCols; j++) {
                if (cell_info[i][j] != null) {
                    arryalist1.add(cell_info[i][j].row + "," + cell_info[i][j].col + "," + cell_info[i][j].alphabet);
                }
            }
        }
        outState.putStringArrayList("cell_info", arryalist1);

        ArrayList<String> remaining = new ArrayList<String>();
        remaining.addAll(remainngPossibleWords);

        outState.putStringArrayList("remainngPossibleWords", remaining);
        outState.putInt("currentWordForHint", currentWordForHint);

        outState.putStringArray("puzzleGrid", savePuzzleGrid());


        outState.putStringArray("saveRowsForWords", saveRowsForWords());
        outState.putStringArray("saveValidPossibleWords", saveValidPossibleWords());
        outState.putStringArrayList("words", saveWords());
        // saveHintIndex recounts totalNoOfWordsInBottom, so it must run before the count is stored
        // on the next line.
        outState.putStringArrayList("saveHintIndex", saveHintIndex());
        outState.putInt("totalNoOfWordsInBottom", this.totalNoOfWordsInBottom);
        outState.putInt("noOfRows", noOfRows);
        outState.putInt("noOfCols", noOfCols);


        outState.putInt("round", round);
        outState.putString("challengeDate", challengeDate);
        outState.putString("currentDate", currentDate);

        outState.putBooleanArray("isCompleted", isCompleted);
        outState.putSerializable("puzzlesArrayList", puzzlesArrayList);
        outState.putBoolean("isGameOverShowing", isGameOverShowing);
        outState.putBoolean("isGameCompleted", isGameCompleted);
        outState.putBoolean("disapearingStart", disapearingStart);

        globalSavedInstanceState = outState;

    }

    /**
     * This method will save all the data of current game screen
     */
    private void onSaveInstanceState() {
        // Same grid, word and hint fields as the framework save, without the round and flags. The
        // puzzle list is stored as Gson JSON, and the whole bundle goes to preferences under
        // currentDate and round.
        Bundle outState = new Bundle();
        ArrayList<String> arryalist1 = new ArrayList<String>();
        for (int i = 0; i < noOfRows; i++) {
            for (int j = 0; j < noOfCols; j++) {
                if (cell_info[i][j] != null) {
                    arryalist1.add(cell_info[i][j].row + "," + cell_info[i][j].col + "," + cell_info[i][j].alphabet);
                }
            }
        }
        outState.putStringArrayList("cell_info", arryalist1);
        outState.putStringArray("puzzleGrid", savePuzzleGrid());

        outState.putStringArray("saveRowsForWords", saveRowsForWords());
        outState.putStringArray("saveValidPossibleWords", saveValidPossibleWords());
        // Also runs before totalNoOfWordsInBottom is stored below, for the same reason.
        outState.putStringArrayList("saveHintIndex", saveHintIndex());
        outState.putStringArrayList("words", saveWords());

        ArrayList<String> remaining = new ArrayList<String>();
        remaining.addAll(remainngPossibleWords);
        outState.putStringArrayList("remainngPossibleWords", remaining);
        outState.putInt("currentWordForHint", currentWordForHint);

        outState.putInt("totalNoOfWordsInBottom", this.totalNoOfWordsInBottom);
        outState.putInt("noOfRows", noOfRows);
        outState.putInt("noOfCols", noOfCols);

        outState.putString("challengeDate", challengeDate);
        outState.putString("currentDate", currentDate);

        outState.putBooleanArray("isCompleted", isCompleted);

        outState.putString("puzzlesArrayList", new Gson().toJson(puzzlesArrayList));
        saveToPreferences(outState);
    }

    /**
     * Method to save data in preferences
     *
     * @param outState bundle containing the data to be saved
     */
    private void saveToPreferences(Bundle outState) {
        Parcel parcel = Parcel.obtain();

        try {
            outState.writeToParcel(parcel, 0);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayOutputStream.write(parcel.marshall());

            Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.toString(), e);
        } finally {
            parcel.recycle();
        }

        // Only this JSON text is stored; restoreFromPreferences reads it back under the same key
        // names.
        String s = BundleToJSON.toString(outState);
        Storages_For_WordRun.setDCGameData(currentDate, round, s);
    }

    /**
     * Restore the persisted game state
     *
     * @return the restored bundle form the preferences
     */
    private Bundle restoreFromPreferences() {
        // Rebuilds a Bundle from the stored JSON using the same keys as the saves, so setUpData
        // can treat it like a saved state. It also assigns noOfRows and noOfCols to the fields.
        // currentWordForHint and totalNoOfWordsInBottom are kept only when above 0. On a parse
        // error, the bundle holds whatever was read before it.
        Bundle bundle = new Bundle();

        String s = Storages_For_WordRun.getDCGameData(currentDate, round);
        JSONObject json;
        try {
            json = new JSONObject(s);
            // noOfRows
            if (json.has("noOfRows"))
                bundle.putInt("noOfRows", noOfRows = json.getInt("noOfRows"));
            // noOfCols
            if (json.has("noOfCols"))
                bundle.putInt("noOfCols", noOfCols = json.getInt("noOfCols"));
            // cell_info
            if (json.has("cell_info") && null != json.get("cell_info")) {
                JSONArray cellInfos = (JSONArray) json.get("cell_info");
                // The array is sized by noOfRows/noOfCols read above, so every saved row and
                // column index of the grid fits.
                cell_info = new Cell_Info[noOfRows][noOfCols];
                String[] s1 = null;
                int row = 0, col = 0;
                String alphabet = "";
                Cell_Info cellObj = null;
                for (int i = 0; i < cellInfos.length(); i++) {
                    s1 = cellInfos.get(i).toString().split(",");
                    row = Integer.parseInt(s1[0]);
                    col = Integer.parseInt(s1[1]);
                    alphabet = s1[2];
                    cellObj = new Cell_Info();
                    cellObj.row = row;
                    cellObj.col = col;
                    cellObj.alphabet = alphabet;
                    cell_info[row][col] = cellObj;
                }

                ArrayList<String> arryalist1 = new ArrayList<String>();
                if (null != cell_info && cell_info.length > 0) {
                    for (int i = 0; i < noOfRows; i++) {
                        for (int j = 0; j < noOfCols; j++) {
                            if (cell_info[i][j] != null) {
                                arryalist1.add(
                                        cell_info[i][j].row + "," + cell_info[i][j].col + "," + cell_info[i][j].alphabet);
                            }
                        }
                    }
                }

                if (arryalist1.size() > 0)
                    bundle.putStringArrayList("cell_info", arryalist1);

            }
            // currentWordForHint
            int currentWordForHint = -1;
            if (json.has("currentWordForHint") && null != json.get("currentWordForHint")) {
                currentWordForHint = json.getInt("currentWordForHint");
            }
            if (currentWordForHint > 0) {
                bundle.putInt("currentWordForHint", currentWordForHint);
            }
            // puzzleGrid
            String grid[] = null;
            if (json.has("puzzleGrid") && null != json.get("puzzleGrid")) {
                JSONArray jsonObjArr = json.getJSONArray("puzzleGrid");
                grid = new String[jsonObjArr.length()];
                int length = jsonObjArr.length();
                for (int i = 0; i < length; i++) {
                    try {
                        grid[i] = jsonObjArr.getString(i);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }


            if (null != grid && grid.length > 0) {
                bundle.putStringArray("puzzleGrid", grid);
            }
            // remainngPossibleWords
            ArrayList<String> remainngPossibleWords = null;
            if (json.has("remainngPossibleWords") && null != json.get("remainngPossibleWords")) {
                remainngPossibleWords = new ArrayList<String>();
                JSONArray jArr = (JSONArray) json.get("remainngPossibleWords");
                for (int i = 0; i < jArr.length(); i++) {
                    remainngPossibleWords.add(jArr.get(i).toString());
                }
            }

            if (null != remainngPossibleWords && remainngPossibleWords.size() > 0)
                bundle.putStringArrayList("remainngPossibleWords", remainngPossibleWords);
            // saveHintIndex
            ArrayList<String> saveHintIndex = null;
            if (json.has("saveHintIndex") && null != json.get("saveHintIndex")) {
                saveHintIndex = new ArrayList<String>();
                JSONArray jArr = (JSONArray) json.get("saveHintIndex");
                for (int i = 0; i < jArr.length(); i++) {
                    saveHintIndex.add(jArr.get(i).toString());
                }
            }
            if (null != saveHintIndex && saveHintIndex.size() > 0)
                bundle.putStringArrayList("saveHintIndex", saveHintIndex);
            // totalNoOfWordsInBottom
            int totalNoOfWordsInBottom = -1;
            if (json.has("totalNoOfWordsInBottom") && null != json.get("totalNoOfWordsInBottom")) {
                totalNoOfWordsInBottom = json.getInt("totalNoOfWordsInBottom");
            }

            // words
            if (json.has("words") && null != json.get("words")) {
                ArrayList<String> words = new ArrayList<String>();
                JSONArray jsonObjArr = (JSONArray) json.get("words");
                for (int i = 0; i < jsonObjArr.length(); i++) {
                    words.add(jsonObjArr.get(i).toString());
                }
                bundle.putStringArrayList("words", words);
            }
            // saveValidPossibleWords
            if (json.has("saveValidPossibleWords") && null != json.get("saveValidPossibleWords")) {
                ArrayList<String> words = new ArrayList<String>();
                JSONArray jsonObjArr = (JSONArray) json.get("saveValidPossibleWords");
                for (int i = 0; i < jsonObjArr.length(); i++) {
                    words.add(jsonObjArr.get(i).toString());
                }
                bundle.putStringArrayList("saveValidPossibleWords", words);
            }
            // saveRowsForWords
            if (json.has("saveRowsForWords") && null != json.get("saveRowsForWords")) {
                JSONArray jsonObjArr = (JSONArray) json.get("saveRowsForWords");
                String[] rowsForWords = new String[jsonObjArr.length()];
                for (int i = 0; i < jsonObjArr.length(); i++) {
                    rowsForWords[i] = jsonObjArr.get(i).toString();
                }
                bundle.putStringArray("saveRowsForWords", rowsForWords);
            }
            // totalNoOfWordsInBottom
            if (totalNoOfWordsInBottom > 0) {
                bundle.putInt("totalNoOfWordsInBottom", totalNoOfWordsInBottom);
            }
            // challengeDate
            if (json.has("challengeDate") && null != json.get("challengeDate")) {
                bundle.putString("challengeDate", json.getString("challengeDate"));
            }
            // currentDate
            if (json.has("currentDate") && null != json.get("currentDate")) {
                bundle.putString("currentDate", json.getString("currentDate"));
            }
            // isCompleted
            if (json.has("isCompleted") && null != json.get("isCompleted")) {
                JSONArray jsonObjArr = (JSONArray) json.get("isCompleted");
                boolean[] isCompleted = new boolean[jsonObjArr.length()];
                for (int i = 0; i < jsonObjArr.length(); i++) {
                    // Any text other than "true" (case ignored) becomes false.
                    isCompleted[i] = Boolean.parseBoolean(jsonObjArr.get(i).toString());
                }
                bundle.putBooleanArray("isCompleted", isCompleted);
            }
            // puzzlesArrayList
            if (json.has("puzzlesArrayList") && null != json.get("puzzlesArrayList")) {
                // The TypeToken keeps the element type, which Gson needs to rebuild Puzzles
                // objects rather than plain maps.
                bundle.putSerializable("puzzlesArrayList", (ArrayList) new Gson().fromJson(json.getString("puzzlesArrayList"),
                        new TypeToken<ArrayList<Puzzles>>() {
                        }.getType()));
            }
            // themeName
            if (json.has("themeName") && null != json.get("themeName")) {
                bundle.putString("themeName", json.getString("themeName"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bundle;
    }

    /**
     * @return string array containing puzzle grid
     */
    private String[] savePuzzleGrid() {

        // Copies the puzzle's grid when present and otherwise returns the field. saveRowsForWords,
        // saveValidPossibleWords and saveWords follow the same pattern.
        if (puzzles != null && puzzles.grid != null) {
            String ar[] = new String[puzzles.grid.length];
            for (int i = 0; i < puzzles.grid.length; i++) {
                ar[i] = puzzles.grid[i];
            }
            return ar;
        }

        // Returning local copy if puzzle grid is null
        return this.grid;
    }

    private String[] saveRowsForWords() {
        if(puzzles!=null&&puzzles.rowsForWords!=null){
            String rowsForWords[] = new String[puzzles.rowsForWords.length];
            for (int i=0;i<puzzles.rowsForWords.length;i++){
                    rowsForWords[i] = puzzles.rowsForWords[i];
            }
            return rowsForWords;
        }
        return this.rowsForWords;
    }

    private String[] saveValidPossibleWords() {
        if(puzzles!=null&&puzzles.validPossibleWords!=null){
            String validPossibleWords[] = new String[puzzles.validPossibleWords.length];
            for (int i=0;i<puzzles.validPossibleWords.length;i++){
                validPossibleWords[i] = puzzles.validPossibleWords[i];
            }
            return validPossibleWords;
        }
        return this.getPossibleWordsButNotExact;
    }

    private ArrayList<String> saveWords() {
        if(puzzles!=null&&puzzles.words!=null){
            ArrayList<String> words = new ArrayList<>();
            words.addAll(puzzles.words);
            return words;
        }
        return new ArrayList<>(possibleWords);
    }

    /**
     * Builds one "WORD,i,j" entry per word, listing its hinted slot indexes; a word without hints
     * is saved as "WORD" alone. It also recounts totalNoOfWordsInBottom as the number of slots
     * holding any letter, found words included, so a found 3-letter word adds 3.
     */
    private ArrayList<String> saveHintIndex() {
        totalNoOfWordsInBottom = 0;
        Set<String> wordKeys = bottomWordsWithTextView.keySet();
        ArrayList<String> indexes_with_TextView = new ArrayList<>();
        for (String wordKey:wordKeys){
            BottomWordsWithTextView bottomWordsWithTextView = this.bottomWordsWithTextView.get(wordKey);
            boolean isTextViewByHit[] = bottomWordsWithTextView.isTextViewByHint;
            TextView bottomWordText[] = bottomWordsWithTextView.bottomWordText;
            for (int j = 0;j<isTextViewByHit.length;j++){
                if(isTextViewByHit[j]){
                    wordKey+=","+j;
                }
                if(bottomWordText[j].getText().length()>0){
                    totalNoOfWordsInBottom++;
                }
            }
            indexes_with_TextView.add(wordKey);
        }
        return indexes_with_TextView;
    }

    /**
     * Runs only when there is a player or guest id; an errorCode of 0 marks the user id as
     * updated.
     */
    private void updatePlayerStats(){
        if (Storage.getPlayerID()>0||Storage.getGuestID()>0) {
            GameServerInteraction serverInteraction = new GameServerInteraction(getLifecycleActivity());
            serverInteraction.updateWordRunPlayerInfo(new Callback() {
                @Override
                public void responseRecieved(String response) throws Exception {
                    Gson gson = new Gson();
                    ResponseObject responseObject = gson.fromJson(response, ResponseObject.class);
                    if(responseObject!=null){
                        if(responseObject.getErrorCode()==0){
                            Storages_For_WordRun.set_isWordRunUserIdUpdated(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Charges a hint to the pending gold. It fails, and starts the gold popup choice, when the
     * stored total minus pending gold minus the new cost is below 0: total 100, pending 90 and
     * cost 20 give -10. On success, the shown total drops and a hint is counted.
     */
    private boolean addCoins(int coinsToBededucted){
        int totalGoldsInWordRun = Storages_For_WordRun.getTotalGoldsInWordRun();
        if((totalGoldsInWordRun-(coins_need_to_bededucted+coinsToBededucted))<0){
            inSufficientCoinsToast();
            return false;
        }
        this.coins_need_to_bededucted+=coinsToBededucted;
        noOfHints++;
        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun()-this.coins_need_to_bededucted);
            SoundHandler.playHintSound();
        }
        return true;
    }

    /**
     * Same affordability test as addCoins, without charging.
     */
    private boolean checkForAvilableGold(int coinsToBededucted){
        int totalGoldsInWordRun = Storages_For_WordRun.getTotalGoldsInWordRun();
        if((totalGoldsInWordRun-(coins_need_to_bededucted+coinsToBededucted))<0){
            inSufficientCoinsToast();
            return false;
        }
        return true;
    }

    /**
     * Opens the gold shop when the device is online and the build's shop data are loaded and
     * non-empty, and returns true only then. Otherwise it clears isPopAlreadyShowed so another
     * popup may show.
     */
    private boolean switchToCoinsPurchaseScreen(){
        boolean goldShopSdkShopScreenAvailable = false;
        if (!CommonUtils.isConnectingToInternet(getContext())) {
            CustomToast.coustomToast(getLifecycleActivity());
            CustomToast.setMessages(getString(R.string.noInternetConnetionForShopScreen));
            isPopAlreadyShowed = false;
        } else if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
            if (((MainActivity) getLifecycleActivity()).amazon_bswShopSdkShopScreen != null) {
                ArrayList<ShopData> shopData = ((MainActivity) getLifecycleActivity()).amazon_bswShopSdkShopScreen.getShopData();
                if (shopData != null && shopData.size() > 0) {
                    goldShopSdkShopScreenAvailable = true;
                    ((MainActivity) getLifecycleActivity()).hideAndLockedAnimationDrawerLayout();
                    if(CommonUtils.BUILD_TYPE == CommonUtils.AMAZON){
                        ShopScreen shopScreen = new ShopScreen();
                        shopScreen.setShopDatas(shopData);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.total_screen_area_word_run,shopScreen , MyConstants.MORE_CHIPS_SCREEN_TAG)
                                .commit();
                    }else{
                        com.nortalor.wordrun.fragment_screens.google.ShopScreen shopScreen
                                = new com.nortalor.wordrun.fragment_screens.google.ShopScreen();
                        shopScreen.setShopDatas(shopData);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.total_screen_area_word_run,shopScreen , MyConstants.MORE_CHIPS_SCREEN_TAG)
                                .commit();
                    }
                } else {
                    isPopAlreadyShowed = false;
                }
            } else {
                isPopAlreadyShowed = false;
            }
        } else {
            if (((MainActivity) getLifecycleActivity()).google_bswShopSdkShopScreen != null) {
                ArrayList<ShopData> shopData = ((MainActivity) getLifecycleActivity()).google_bswShopSdkShopScreen.getShopData();
                if (shopData != null && shopData.size() > 0) {
                    goldShopSdkShopScreenAvailable = true;
                    ((MainActivity) getLifecycleActivity()).hideAndLockedAnimationDrawerLayout();
                    if(CommonUtils.BUILD_TYPE == CommonUtils.AMAZON){
                        ShopScreen shopScreen = new ShopScreen();
                        shopScreen.setShopDatas(shopData);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.total_screen_area_word_run,shopScreen , MyConstants.MORE_CHIPS_SCREEN_TAG)
                                .commit();
                    }else{
                        com.nortalor.wordrun.fragment_screens.google.ShopScreen shopScreen
                                = new com.nortalor.wordrun.fragment_screens.google.ShopScreen();
                        shopScreen.setShopDatas(shopData);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.total_screen_area_word_run,shopScreen , MyConstants.MORE_CHIPS_SCREEN_TAG)
                                .commit();
                    }
                } else {
                    isPopAlreadyShowed = false;
                }
            } else {
                isPopAlreadyShowed = false;
            }
        }
        return goldShopSdkShopScreenAvailable;
    }

    /**
     * Despite its name, shows no toast: it runs the gold popup choice when the fragment is
     * attached and visible.
     */
    private void inSufficientCoinsToast(){
        if (getContext() != null && isVisible()){
            checkProbabilityForWayOfHint();
        }
    }

    /**
     * Subtracts pending gold from the stored total, reports the hints through updateGolds, and
     * resets pending gold to 0.
     */
    private void deductCoinsFromServer(){
        if (coins_need_to_bededucted>0){
            Storages_For_WordRun.setTotalGoldsInWordRun(
                    Storages_For_WordRun.getTotalGoldsInWordRun()-coins_need_to_bededucted);
            if(noOfHints>0)
                updateGolds();
            coins_need_to_bededucted=0;
        }
    }

    /**
     * Builds one "hints" entry per hint and drops the trailing comma, so 3 hints give
     * "hints,hints,hints".
     */
    private void updateGolds(){
        // One "hints" entry per hint used, comma separated
        StringBuilder gamesWithHints = new StringBuilder();
        for (int i = 0;i<noOfHints;i++){
            gamesWithHints.append("hints,");
        }
        if(gamesWithHints.length()>1)
        ((MainActivity)getLifecycleActivity()).updateGolds(gamesWithHints.substring(0,gamesWithHints.length()-1),null,null,0);
        noOfHints = 0;
    }

    /**
     * Hides the game-over view and resets its wave progress.
     */
    public void hideGameOverScreen() {
        rootView.findViewById(R.id.gameOverScreenWordRun).setVisibility(View.INVISIBLE);//Hide Game Over Screen
        ImageView gameOverCircleBg = (ImageView) rootView.findViewById(R.id.gameOverCircleBg_rordRun);
        ImageView gameOverCircle = (ImageView) rootView.findViewById(R.id.gameOverCircle_wordRun);
        WaveLoadingView waveLoadingView = (WaveLoadingView) rootView.findViewById(R.id.waveLoadingView_GameOverScreen_WordRun);

        waveLoadingView.setProgressValue(0);
        waveLoadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The flag is set first so that onStart retries if state has been saved. Each back stack entry
     * is popped before the activity opens the game screen.
     */
    private void moveToStageCompltionScreen(){
        moveToStageCompletion = true;
        if(getLifecycleActivity()!=null&&!onSaveInstanceCalled){
            int count = getLifecycleActivity().getSupportFragmentManager().getBackStackEntryCount();
            for (int i = 1; i <=count; i++) {//Removing previous fragments from back stack
                getLifecycleActivity().getSupportFragmentManager().popBackStack();
            }
            ((MainActivity)getLifecycleActivity()).directlyMoveToWordRunGameScreen(
                    false,false,false,0,0);
        }
    }

    /**
     * Without an access token, a login popup opens; with a token but no player id, a player is
     * created. Otherwise a share link is built and the share dialog opened.
     */
    private void logInWithFacebook(){
        if(AccessToken.getCurrentAccessToken()==null){
            //Show Log In Popup
            ((MainActivity)getLifecycleActivity()).logInWithFaceBookWordRunPopup(new ChangeInUI() {
                @Override
                public void onSucces() {
                }

                @Override
                public void onFail() {
                }
            },"gs");
        }else if(Storage.getPlayerID()<=0){//indicates guest user
            ((MainActivity)getLifecycleActivity()).getPlayerInfoForCreatePlayer(new ChangeInUI() {
                @Override
                public void onSucces() {
                }

                @Override
                public void onFail() {
                }
            });
        }else{
            getLinkForSharingSpecial(new CallbackForShoternLink() {
                @Override
                public void onComplete(String url) {
                    GoldsOnFbSharing goldsOnFbSharing = new GoldsOnFbSharing() {
                        @Override
                        public void onComplete(Object response) {
                            getLifecycleActivity();
                        }
                    };
                    if(getLifecycleActivity()!=null){
                        if(((MainActivity)getLifecycleActivity()).checkProbability(
                                Storages_For_WordRun.getProbabilityForPublishPermissionPopupOnStageCompletionScreen())){
                            ((MainActivity)getLifecycleActivity()).shareWithDialog(getString(R.string.sharingMessageOnGameScreen),
                                    url, goldsOnFbSharing);
                        }else{
                            ((MainActivity)getLifecycleActivity()).shareWithDialog(
                                    getString(R.string.sharingMessageOnGameScreen),
                                    url, goldsOnFbSharing);
                        }
                    }
                }
                @Override
                public void onError(Exception e) {
                }
            });
        }
    }

    private void getLinkForSharingSpecial(final CallbackForShoternLink specialCallback){
        ((MainActivity)getLifecycleActivity()).buildSpecialDeepLink(
                getString(R.string.sharingDescriptionOnGameScreen),
                getResources().getString(R.string.wordRunAppName),
                getImageUrlForSharing(), -1,-1,
                "GameScreen",specialCallback
        );
    }

    /**
     * Sends the message, a newline and the link through ACTION_SEND; if no app handles it, a toast
     * is shown.
     */
    private void shareOnAll(final String msg) {
        getLinkForSharingSpecial(new CallbackForShoternLink() {
            @Override
            public void onComplete(String url) {
                if (getLifecycleActivity() != null) {
                    String newMsg = msg + " \n" + url;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, newMsg );
                    intent.setType("text/plain");
                    try {
                        startActivity(intent);
                        CommonUtils.logFabricEventsShare();
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(getContext(), getString(R.string.pls_install_w_app), Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Same message, restricted by setPackage to a single app; if that app is absent, a toast asks
     * for it.
     */
    private void shareOnWhatsApp(final String msg) {

        getLinkForSharingSpecial(new CallbackForShoternLink() {
            @Override
            public void onComplete(String url) {
                if (getLifecycleActivity() != null) {
                    String newMsg = msg + " \n" + url;
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, newMsg);
                    intent.setPackage("com.whatsapp");
                    intent.setType("text/plain");
                    try {
                        startActivity(intent);
                        CommonUtils.logFabricEventsShare("WhatsApp");
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(getContext(), getString(R.string.pls_install_w_app), Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Same pattern, restricted to another app package, with its own toast text when that app is
     * absent.
     */
    private void shareOnTwitter(final String msg) {
        getLinkForSharingSpecial(new CallbackForShoternLink() {
            @Override
            public void onComplete(String url) {
                if (getLifecycleActivity() != null) {
                    String newMsg = msg + " \n" + url;
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, newMsg);
                    intent.setPackage("com.twitter.android");
                    intent.setType("text/plain");
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(getContext(), getString(R.string.pls_install_twit_app), Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Slides the notice down from above over 800 ms, then back up after a 600 ms pause, and hides
     * it.
     */
    private void animateValidButWrongWordBar(){
        int barHeight = (int) getResources().getDimension(R.dimen.top_bar_size);
        final RelativeLayout validButNotRightWord = (RelativeLayout)this.rootView.findViewById(R.id.validButNotRightWord);
        TranslateAnimation translateAnimation = new TranslateAnimation(0,0,
                -barHeight,0);
        translateAnimation.setDuration(800);
        translateAnimation.setFillAfter(true);

        final TranslateAnimation translateAnimationReverse = new TranslateAnimation(0,0,
                0,-barHeight);
        translateAnimationReverse.setStartOffset(600);
        translateAnimationReverse.setDuration(800);

        validButNotRightWord.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                validButNotRightWord.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                validButNotRightWord.startAnimation(translateAnimationReverse);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateAnimationReverse.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                validButNotRightWord.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Appends one tutorial point; x selects the row band and y the column band. Without a view, it
     * picks a point 27% across and 20% down the cell band; a column starting at 240 with 120 px
     * cells gives x 272. With a view, it uses the tile's position plus 40% of buttonWidth.
     * pointsForTutrialFinger must already exist.
     */
    public void setSolutionPath_Tutorial(int x, int y,boolean isTextView){
        CommonUtils.printLogs(CommonUtils.TAG,"X "+x);
        CommonUtils.printLogs(CommonUtils.TAG,"Y "+y);
        int[] ij = new int[2];
        if(!isTextView) {
            ij[0] = (int) (cols[y].left + buttonWidth * 0.27f);
            ij[1] = (int) (rows[x].top + buttonHeight * 0.20f);//slight adjustments done
        }else{
            TextViewForGameGrid_WordRun button =(TextViewForGameGrid_WordRun) rootView.findViewById(cell_info[x][y].textViewId);
            ij[0] = (int)(button.getX()+buttonWidth*.4F);
            ij[1] = (int)(button.getY()+buttonWidth*.4F);
        }
        pointsForTutrialFinger.add(ij);
    }

    /**
     * Grows and fades the finger over 500 ms, then clears the demo selection and starts the idle
     * timer.
     */
    private void scaleFingerInEnd(){
        countForTutorialFinger = 0;
        ObjectAnimator scaleDownX = ObjectAnimator.ofPropertyValuesHolder(fingerForTutorial,

                PropertyValuesHolder.ofFloat("scaleX",2.5f),
                PropertyValuesHolder.ofFloat("scaleY",2.5f));
        scaleDownX.setStartDelay(100);
        scaleDownX.setDuration(500);
        scaleDownX.start();

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0);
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
                //Resetting text views and game state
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
     * The handler is created on demand and is cleared by stopAllTutorialCallBacks.
     */
    private void translateTutorialFinger(int delay){
        if(tutorialHandler==null){
            tutorialHandler = new Handler();
        }
        fingerForTutorial.setImageResource(R.drawable.d_palm_normal);
        tutorialHandler.postDelayed(translateFingerRunnable,delay);
    }

    private void startTimerWhenNotClicked(){
        handlerWhenNotClicked = new Handler();
        handlerWhenNotClicked.postDelayed(pausedRunnable,2500);
    }

    /* to turn off tutorial pointing */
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
     * The tutorial points are dropped only when the idle handler existed.
     */
    private void stopTimerWhenNotClicked() {
        if (handlerWhenNotClicked != null) {
            handlerWhenNotClicked.removeCallbacks(pausedRunnable);
            handlerWhenNotClicked = null;
            if (pointsForTutrialFinger != null) {
                pointsForTutrialFinger.clear();
                pointsForTutrialFinger = null;
            }
        }
    }


    /**
     * Shows the word banner in place of the top bar and hides the coins layout.
     */
    private void showCurrentWord(StringBuilder stb) {

        RelativeLayout currentWordInProgressLayout = (RelativeLayout) rootView.findViewById(R.id.currentWordInProgressParentLayout);
        currentWordInProgressLayout.setVisibility(View.VISIBLE);

        if (swipeWordCount >= 1) {
            currentWordInProgressLayout.bringToFront();
        }

        ((RelativeLayout) rootView.findViewById(R.id.top_bar_view_word_run)).setVisibility(View.INVISIBLE);

        TextView currentWordInProgress = (TextView) rootView.findViewById(R.id.currentWordInProgress);
        currentWordInProgress.setText(stb);

        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).hideCoinsLayout();
        }


    }// showCurrentWord.....


    private void setTextOnCurrentWord(StringBuilder stb) {


        TextView currentWordInProgress = (TextView) rootView.findViewById(R.id.currentWordInProgress);
        currentWordInProgress.setText(stb);

        if (swipeWordCount >= 1) {
            currentWordInProgress.bringToFront();
        }
    }


    /**
     * Reverses showCurrentWord and empties the banner text.
     */
    private void hideCurrentWord() {

        ((RelativeLayout) rootView.findViewById(R.id.currentWordInProgressParentLayout)).setVisibility(View.INVISIBLE);
        ((RelativeLayout) rootView.findViewById(R.id.top_bar_view_word_run)).setVisibility(
                View.VISIBLE);

        ((TextView) rootView.findViewById(R.id.currentWordInProgress)).setText("");

        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).showCoinsLayout();
        }
    }


    /**
     * Shows the wrong-order dialog with this screen as its callback.
     */
    private void showDialogWrongOrder() {
        WrongOrderDialogWithViewPager wrongOrderDialogWithViewPager = new WrongOrderDialogWithViewPager();
        wrongOrderDialogWithViewPager.setGameScreenCallBack(this);

        wrongOrderDialogWithViewPager.show(getFragmentManager(), "wrong_order");
    }


    /**
     * Failures while showing the dialog are ignored.
     */
    private void showValidButWrongWordDialog() {
        final ValidNButWrongWordDialog validNButWrongWordDialog = new ValidNButWrongWordDialog();

        try {
            validNButWrongWordDialog.setGameScreenCallBack(this);
            validNButWrongWordDialog
                    .show(getFragmentManager(), "validnbutwrongword");
            validNButWrongWordDialog.setListener(new ChangeInUI() {
                @Override
                public void onFail() {

                }

                @Override
                public void onSucces() {

                }
            });
        } catch (Exception e) {
        }

    }


    /**
     * Pulses the reset button until removeAnimationFromResetPuzzle cancels it.
     */
    private void animateResetPuzzleButton() {
        isResetAnimationGoingOn = true;
        final ImageView resetGame = (ImageView) rootView.findViewById(R.id.resetGame);
        ScaleAnimation scaleAnimation = new ScaleAnimation(.8f, 1f, .8f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(800);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        scaleAnimation.setFillAfter(false);
        resetGame.startAnimation(scaleAnimation);
    }

    private void removeAnimationFromResetPuzzle() {
        isResetAnimationGoingOn = false;
        final ImageView resetGame = (ImageView) rootView.findViewById(R.id.resetGame);
        Animation animation = resetGame.getAnimation();
        if (animation != null) {
            resetGame.clearAnimation();
            animation.cancel();
        }
        stopFrameAnimationForResetFing();
    }


    /**
     * Starts the pulse on the UI thread and a countdown that stops it; the activity must be
     * attached.
     */
    private void animateTakeHintButton() {

        Runnable runnableAnimateTakeHintButton = new Runnable() {
            @Override
            public void run() {

                RelativeLayout hintButtonLayout = (RelativeLayout) rootView.findViewById(R.id.hintButtonLayout);
                ScaleAnimation scaleAnimation = new ScaleAnimation(.9f, 1f, .9f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(800);
                scaleAnimation.setRepeatCount(Animation.INFINITE);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                scaleAnimation.setFillAfter(false);

                if (hintButtonLayout != null) {
                    hintButtonLayout.startAnimation(scaleAnimation);
                }

                if (Storages_For_WordRun.getIsWizAnimationOnOff()) {
                    frameAnimationForHints();
                }

            }
        };

        getLifecycleActivity().runOnUiThread(runnableAnimateTakeHintButton);

        try {
            startTimerForHintButtonAnimDuration();
        } catch (Exception e) {
        }
    }


    /**
     * Runs on the UI thread because the countdown calls it from a Timer thread.
     */
    private void removeAnimationFromTakeHintButton() {

        final Runnable removeAnimationFromTakeHintButton = new Runnable() {
            @Override
            public void run() {

                if (getLifecycleActivity() != null) {
                    final RelativeLayout hintButtonLayout = (RelativeLayout) rootView.findViewById(R.id.hintButtonLayout);
                    if (hintButtonLayout != null) {
                        Animation animation = hintButtonLayout.getAnimation();
                        if (animation != null) {
                            hintButtonLayout.clearAnimation();
                            animation.cancel();
                        }
                    }

                    stopFrameAnimationForHints();

                }

            }
        };

        if (getLifecycleActivity() != null) {
            getLifecycleActivity().runOnUiThread(removeAnimationFromTakeHintButton);
        }

    }

    private void stopTimerAnimateAgainHintButton() {
        if (hintButtonAnimAgaingTimer != null) {
            hintButtonAnimAgaingTimer.cancel();
            hintButtonAnimAgaingTimer = null;
        }
    }

    /**
     * Starts only when no countdown is running. The Timer task ticks once a second and skips ticks
     * while isPaused, so a value of 30 means 30 unpaused seconds before the pulse stops.
     */
    private void startTimerForHintButtonAnimDuration() {
        if (hintButtonAnimDurationTimer == null) {
            final int[] myTimer = {hintButtonAnimDuration};
            hintButtonAnimDurationTimer = new Timer();
            try {
                hintButtonAnimDurationTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (isPaused) {
                            return;
                        }
                        myTimer[0]--;

                        if (myTimer[0] <= 0) {
                            stopTimerForHintButtonAnimDuration();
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
     * Cancels the help timer and hides the help popup.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        hideTakeYourFriendsHelpPopup();
    }


    /**
     * Bobs a view up and down endlessly.
     */
    private void animateTakeFriendsHelpArrow(View v) {
        if (v != null) {
            int verticalTranslate = (int) getResources().getDimension(R.dimen.top_margin_between_arrow_and_text);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -verticalTranslate, 0);
            translateAnimation.setDuration(600);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            v.startAnimation(translateAnimation);
        }
    }

    private void hideTakeYourFriendsHelpPopup() {
        try {
            RelativeLayout takeFriendsHelpButton = (RelativeLayout) rootView.findViewById(R.id.takeFriendsHelp);
            ImageView arrowForfbShare = (ImageView) rootView.findViewById(R.id.arrowForFbShare);
            RelativeLayout arrowView = (RelativeLayout) rootView.findViewById(R.id.arrowView);
            arrowView.setVisibility(RelativeLayout.GONE);
            if (takeFriendsHelpButton != null) {
                takeFriendsHelpButton.setVisibility(RelativeLayout.GONE);
            }

            if (arrowForfbShare != null) {
                arrowForfbShare.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts the per-second solve counter.
     */
    private void beginPuzzle() {
        hadlerForCountTimeToSolveparticularPuzzle = new Handler();
        hadlerForCountTimeToSolveparticularPuzzle.postDelayed(timetakenToSolvePuzzle, 1000);
    }


    private void removeCallbackToSolvePuzzle() {
        if (hadlerForCountTimeToSolveparticularPuzzle != null) {
            hadlerForCountTimeToSolveparticularPuzzle.removeCallbacks(timetakenToSolvePuzzle);
            hadlerForCountTimeToSolveparticularPuzzle = null;
            /*take a new start*/
            timeToSolveParticularPuzzle = 0;
        }
    }

    /**
     * After layout, places the hand above the hint button, stops the reset hand and restarts the
     * frame sequence.
     */
    private void frameAnimationForHints() {
        final RelativeLayout hintButtonLayout = (RelativeLayout) rootView.findViewById(R.id.hintButtonLayout);
        hintButtonLayout.post(new Runnable() {
            @Override
            public void run() {
                final ImageView handsOnHints = (ImageView) rootView.findViewById(R.id.hint_fingures);
                handsOnHints.setVisibility(View.VISIBLE);

                int[] location = new int[2];
                hintButtonLayout.getLocationOnScreen(location);

                int[] frameAnimationLocation = location;

                handsOnHints.setX(frameAnimationLocation[0]);
                handsOnHints.setY(frameAnimationLocation[1] - handsOnHints.getHeight());

                stopFrameAnimationForResetFing();

                if (framesSequenceAnimationForHints != null) {
                    framesSequenceAnimationForHints.stop();
                    framesSequenceAnimationForHints = null;
                }
                framesSequenceAnimationForHints = new AniamtionContainer().createSplashAnim(handsOnHints, MyConstants_WordRun.d_hint_fingers, 100);
                framesSequenceAnimationForHints.start();
            }
        });
    }

    private void stopFrameAnimationForHints() {
        final ImageView handsOnHints = (ImageView) rootView.findViewById(R.id.hint_fingures);
        handsOnHints.setVisibility(View.GONE);
        if (framesSequenceAnimationForHints != null) {
            framesSequenceAnimationForHints.stop();
            framesSequenceAnimationForHints = null;
        }
    }


    /**
     * Aligns the hand so its right edge sits over the button's centre, stops the hint hand, starts
     * the frames and schedules two knocks.
     */
    private void frameAnimationForResetFing() {
        final ImageView resetGame = (ImageView) rootView.findViewById(R.id.resetGame);
        final ImageView handsOnReset = (ImageView) rootView.findViewById(R.id.reset_hand);
        int[] location = new int[2];
        resetGame.getLocationOnScreen(location);
        int[] frameAnimationLocation = location;
        handsOnReset.setX(frameAnimationLocation[0] - (handsOnReset.getWidth() - resetGame.getWidth() / 2)/*offset for alignment*/);
        handsOnReset.setVisibility(View.VISIBLE);

        stopFrameAnimationForHints();

        if (framesSequenceAnimationForResetFingers != null) {
            framesSequenceAnimationForResetFingers.stop();
            framesSequenceAnimationForResetFingers = null;
        }
        framesSequenceAnimationForResetFingers = new AniamtionContainer().createSplashAnim(handsOnReset, MyConstants_WordRun.d_reset_fingers, 100);
        framesSequenceAnimationForResetFingers.start();

        new Handler().postDelayed(playKnockSoundForHints, 1200);
        new Handler().postDelayed(playKnockSoundForHints, 1500);
    }

    private void stopFrameAnimationForResetFing() {
        final ImageView handsOnReset = (ImageView) rootView.findViewById(R.id.reset_hand);
        handsOnReset.setVisibility(View.GONE);
        if (framesSequenceAnimationForResetFingers != null) {
            framesSequenceAnimationForResetFingers.stop();
            framesSequenceAnimationForResetFingers = null;
        }
    }


    /**
     * Chooses a gold popup with one value from getRandomVal(101), checked against cumulative
     * thresholds. For a non-buyer from stage 6, the order is sale, ask friends, video, then
     * invite: with sale 20, ask 30 and video 20, rolls of 45, 65 and 80 give ask, video and
     * invite. If no video is available, half its weight goes to ask and video drops out. A sale
     * popup that cannot open falls through with the same roll. Buyers and earlier stages try the
     * shop first instead.
     */
    private void checkProbabilityForWayOfHint() {

        if (!isPopAlreadyShowed && !onSaveInstanceCalled) {

            isPopAlreadyShowed = true;

            int randomvalFrom0To100 = ((MainActivity) getLifecycleActivity()).getRandomVal(101);
            int shopPopupPrb_forNonShopper = Storages_For_WordRun.getProbabilityForOpenShopScreen();
            int salePopupPrb_forNonShopper = Storages_For_WordRun.getProbabilityForOpenSaleShopPopup();
            int askFriendsGoldPopupPrb_forNonShopper;
            int watchVideoPopupPrb_forNonShopper;
            if (!Storages_For_WordRun.getAlreadyABuyer() && Storages_For_WordRun.getCurrentStage() >= 6) {

                if (!Storage.isRemoveAds() && CheckForVideoads.checkForGetBonusCoins_VideoAds(getLifecycleActivity(), false)) {
                    askFriendsGoldPopupPrb_forNonShopper = Storages_For_WordRun.getProbabilityForAskForFriendsPopupIfNotABuyer();
                    watchVideoPopupPrb_forNonShopper = Storages_For_WordRun.getProbabilityForWatchVideoPopupIfNotABuyer();
                } else {
                    askFriendsGoldPopupPrb_forNonShopper = Storages_For_WordRun.getProbabilityForAskForFriendsPopupIfNotABuyer() + Storages_For_WordRun.getProbabilityForWatchVideoPopupIfNotABuyer() / 2;
                    watchVideoPopupPrb_forNonShopper = 0;
                }

                if (salePopupPrb_forNonShopper > 0) {
                    if (randomvalFrom0To100 <= salePopupPrb_forNonShopper) {

                        if (showSalePopup()) {
                            return;
                        }
                    }
                }
                if (askFriendsGoldPopupPrb_forNonShopper > 0 && randomvalFrom0To100 <= (salePopupPrb_forNonShopper + askFriendsGoldPopupPrb_forNonShopper)) {
                    showAskFriendsForGoldPopup();
                } else if (watchVideoPopupPrb_forNonShopper > 0 && randomvalFrom0To100 <= (salePopupPrb_forNonShopper + askFriendsGoldPopupPrb_forNonShopper + watchVideoPopupPrb_forNonShopper)) {
                    showWatchVideoPopup();
                } else {
                    showInviteFriendsForGoldPopup();
                }

            } else {// condition for shopper, no sale popup

                int askFriendsHelpPopup;

                if (!Storage.isRemoveAds() && CheckForVideoads.checkForGetBonusCoins_VideoAds(getLifecycleActivity(), false)) {
                    askFriendsHelpPopup = Storages_For_WordRun.getProbabilityForAskForFriendsPopupIfBuyer();
                    watchVideoPopupPrb_forNonShopper = Storages_For_WordRun.getProbabilityForWatchVideoPopupIfBuyer();
                } else {
                    askFriendsHelpPopup = Storages_For_WordRun.getProbabilityForAskForFriendsPopupIfBuyer() + Storages_For_WordRun.getProbabilityForWatchVideoPopupIfBuyer() / 2;
                    watchVideoPopupPrb_forNonShopper = 0;
                }

                if (randomvalFrom0To100 <= shopPopupPrb_forNonShopper) {
                    if (switchToCoinsPurchaseScreen()) {
                        return;
                    }
                }
                if (randomvalFrom0To100 <= shopPopupPrb_forNonShopper + askFriendsHelpPopup) {
                    showAskFriendsForGoldPopup();
                } else if (watchVideoPopupPrb_forNonShopper > 0 && randomvalFrom0To100 <= shopPopupPrb_forNonShopper + askFriendsHelpPopup + watchVideoPopupPrb_forNonShopper) {
                    showWatchVideoPopup();
                } else {
                    showInviteFriendsForGoldPopup();
                }

            }

        }
    }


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
     * Skipped after state is saved; an IllegalStateException from show is logged.
     */
    private void showInviteFriendsForGoldPopup() {
        try {


            if (!onSaveInstanceCalled) {
                InviteFriendsForGoldPopup inviteFriendsForGoldPopup = new InviteFriendsForGoldPopup();
                inviteFriendsForGoldPopup.setCallBack(popUpCallBack);
                inviteFriendsForGoldPopup.setGameScreenCallBack(this);
                inviteFriendsForGoldPopup.show(getFragmentManager(), "inviteFriendsForGoldpopup");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when a sale popup was shown; otherwise clears isPopAlreadyShowed.
     */
    private boolean showSalePopup() {

        if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {//amazon
            if (((MainActivity) getLifecycleActivity()).amazon_bswShopSdkSalePopup != null) {
                ArrayList<ShopData> shopDatas = ((MainActivity) getLifecycleActivity()).amazon_bswShopSdkSalePopup.getShopData();
                if (shopDatas != null && shopDatas.size() > 0) {
                    SalePoupForGolds salePoupForGolds = new SalePoupForGolds();
                    salePoupForGolds.setCallBack(popUpCallBack);
                    salePoupForGolds.setShopDatas(shopDatas);
                    salePoupForGolds.setGameScreenCallBack(this);
                    salePoupForGolds.show(getFragmentManager(), "salepopup");
                    return true;
                } else {
                    isPopAlreadyShowed = false;
                }
            } else {
                isPopAlreadyShowed = false;//b'coz popup have not showed
            }
        } else {//google
            if (((MainActivity) getLifecycleActivity()).google_bswShopSdkSalePopup != null) {
                ArrayList<ShopData> shopDatas = ((MainActivity) getLifecycleActivity()).google_bswShopSdkSalePopup.getShopData();
                if (shopDatas != null && shopDatas.size() > 0) {
                    com.nortalor.wordrun.fragment_dialog.google.SalePoupForGolds salePoupForGolds = new com.nortalor.wordrun.fragment_dialog.google.SalePoupForGolds();
                    salePoupForGolds.setCallBack(popUpCallBack);
                    salePoupForGolds.setShopDatas(shopDatas);
                    salePoupForGolds.setGameScreenCallBack(this);
                    salePoupForGolds.show(getFragmentManager(), "salepopup");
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
     * this method is used for inserting the bot message into the Facebook friends messages.
     */
    private void insertBotMsg() {
        // Loads messages only for a logged-in player. Until the shown flag is set, a bot entry
        // replaces whatever is at key 0.
        if (AccessToken.getCurrentAccessToken() != null && Storage.getPlayerID() > 0) {
            getMessagesFromFacebookFriends = DBHelper.getInstance(getContext()).getFacebookFriendsMessages();

            if (!Storages_For_WordRun.getAlreadyShowMessage())
            {
                GetMessagesFromFacebookFriends msgForBot = new GetMessagesFromFacebookFriends();
                msgForBot.setFromName("Master W");
                msgForBot.setFromId("BOT");
                getMessagesFromFacebookFriends.put(0,msgForBot);
            }
        }
    }

    /**
     * Returns true the first time on each calendar day and stores that date; later calls on the
     * same day return false.
     */
    public boolean isAlreadyShowTodaysInvitePopup() {
        Date date = new Date();
        String todayDate = new SimpleDateFormat("yyyyMMdd").format(date);
        if (!todayDate.equals(Storages_For_WordRun.getTodayDateForInvitepopup())) {
            Storages_For_WordRun.setTodayDateForInvitepopup(todayDate);
            return true;
        }
        return false;
    }

    /**
     * Method to show interstitial ads on game screen for non buyers
     */
    private void showGameScreenInterstitialAds() {
        // Returns at once for buyers. The first eligible call only sets the first-ad flag and may
        // record the time. Later eligible calls show the ad, plus the remove-ads popup when the
        // counter equals 1.
        if (Storages_For_WordRun.getAlreadyABuyer())
            return;
        if (checkTimeForShowIntAd()) {
            MainActivity.interstitials_displayed_gameScreen_wordrun++;
            if (Storages_For_WordRun.isFirstIntAd()) {
                if (getLifecycleActivity() != null)
                    ((MainActivity) getLifecycleActivity()).showWordRunInterstitialAd();
                if (getLifecycleActivity() != null && MainActivity.interstitials_displayed_gameScreen_wordrun == 1)
                    removeAdsPopup();
            } else {
                Storages_For_WordRun.setFirstIntAd(true);
                if (!Storage.isRemoveAds() && !Storages_For_WordRun.getAlreadyABuyer())
                    Storages_For_WordRun.setReaminingTimeForGameIntAds(System.currentTimeMillis());
            }
        }
    }

    /**
     * @function Fade in the sharing layout and place it centered above the facebook share button on game screen
     */
    private void showAllSharingsView() {
        // The sharing row is centred over the share button after layout; tapping the help view
        // closes both.
        final ImageView faceBookShrareOnGameScreen = (ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen);
        final ImageView faceBookShrareOnGameScreen_clone = (ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen_clone);


        final View allSharingViewonGameScreen = rootView.findViewById(R.id.allSharingViewonGameScreen);
        allSharingViewonGameScreen.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
        alphaAnimation.setDuration(600);
        allSharingViewonGameScreen.startAnimation(alphaAnimation);
        final View takeFriendsHelp = rootView.findViewById(R.id.takeFriendsHelp);

        if (faceBookShrareOnGameScreen.getVisibility() == View.VISIBLE) {
            takeFriendsHelp.setVisibility(View.VISIBLE);
        }


         takeFriendsHelp.post(new Runnable() {
            @Override
            public void run() {


                // Get the location of facebook share button in window
                int[] facebook_share_location_in_window = new int[2];
                faceBookShrareOnGameScreen.getLocationInWindow(facebook_share_location_in_window);
                faceBookShrareOnGameScreen_clone.setX(facebook_share_location_in_window[0]);
                faceBookShrareOnGameScreen_clone.setY(facebook_share_location_in_window[1]);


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
                        int[] location = new int[2];
                        faceBookShrareOnGameScreen.getLocationOnScreen(location);
                        allSharingViewonGameScreen.setX(location[0] - allSharingViewonGameScreen.getWidth() / 2 + faceBookShrareOnGameScreen.getWidth() / 2);
                    }
                });
            }
        });

    }

    /**
     * Method to translate the view up and down repeatedly
     */
    private void translateHandsAndComponents(View view, int shiftAmount) {
        TranslateAnimation slide = new TranslateAnimation(0, 0, 0, shiftAmount);
        slide.setDuration(800);
        slide.setRepeatMode(TranslateAnimation.REVERSE);
        slide.setRepeatCount(Animation.INFINITE);
        view.startAnimation(slide);

        slide.setAnimationListener(new Animation.AnimationListener() {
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
     * Cancels the message button's running animation, if any.
     */
    private void stopanimationMsgButton() {
        RelativeLayout messageLayout = (RelativeLayout) rootView.findViewById(R.id.messageLayout);
        if (messageLayout != null) {
            Animation animation = messageLayout.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
        }
    }

    private void hideMessageLayout() {
        final RelativeLayout messageLayout = (RelativeLayout) rootView.findViewById(R.id.messageLayout);
        messageLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the message button with an overlay: a bobbing arrow above it, a clone on top that
     * forwards clicks to it, and a caption.
     */
    private void visibleMessageLayout()
    {
        final RelativeLayout messageLayout = (RelativeLayout) rootView.findViewById(R.id.messageLayout);
        messageLayout.setVisibility(View.VISIBLE);
        messageLayout.post(new Runnable() {
            @Override
            public void run() {

                ImageView arrow = (ImageView)rootView.findViewById(R.id.arrow);

                RelativeLayout view_for_arrow = (RelativeLayout)rootView.findViewById(R.id.view_for_arrow);
                view_for_arrow.setVisibility(View.VISIBLE);

                RelativeLayout messageLayout_clone = (RelativeLayout) rootView.findViewById(R.id.messageLayout_clone);
                messageLayout_clone.setVisibility(View.VISIBLE);
                final TextView msg = (TextView)rootView.findViewById(R.id.messageCount);
                TextView msg_clone = (TextView)rootView.findViewById(R.id.messageCount_clone);

                msg_clone.setText(""+msg.getText());

                int arrow_h = (int)getResources().getDimension(R.dimen.arrow_for_poke_h);

                int[] loc = new int[2];
                messageLayout.getLocationOnScreen(loc);

                arrow.setX(loc[0]);
                arrow.setY(loc[1] - arrow_h);
                animateTakeFriendsHelpArrow(arrow);

               final  int x = loc[0];
                final int y = loc[1];

                messageLayout_clone.setX(x);
               messageLayout_clone.setY(y);

                TextView  tv = (TextView)rootView.findViewById(R.id.message_arrow_view);
                tv.setText(getString(R.string.msg_visible_msg));
                tv.setY(y-(messageLayout.getHeight()+arrow_h));

                messageLayout_clone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageLayout.performClick();
                        ((RelativeLayout)rootView.findViewById(R.id.view_for_arrow)).setVisibility(View.GONE);
                        ((ImageView)rootView.findViewById(R.id.arrow)).clearAnimation();
                    }
                });

                view_for_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ImageView)rootView.findViewById(R.id.arrow)).clearAnimation();
                        ((RelativeLayout)rootView.findViewById(R.id.view_for_arrow)).setVisibility(View.GONE);
                    }
                });

            }
        });

    }

    private void hideSharePuzzleLayout()
    {
        final ImageView faceBookShrareOnGameScreen = (ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen);
        faceBookShrareOnGameScreen.setVisibility(View.GONE);
    }

    /**
     * Same overlay as visibleMessageLayout, pointing at the share button.
     */
    private void visibleSharePuzzleLayout()
    {
        final ImageView faceBookShrareOnGameScreen = (ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen);
        faceBookShrareOnGameScreen.setVisibility(View.VISIBLE);
        faceBookShrareOnGameScreen.post(new Runnable() {
             @Override
             public void run() {

                 ImageView arrow = (ImageView)rootView.findViewById(R.id.arrow);

                 View faceBookShrareOnGameScreen_clone = rootView.findViewById(R.id.facebook_share_gamescreen_wordrun_clone);
                 faceBookShrareOnGameScreen_clone.setVisibility(View.VISIBLE);

                 RelativeLayout view_for_arrow = (RelativeLayout)rootView.findViewById(R.id.view_for_arrow);
                 view_for_arrow.setVisibility(View.VISIBLE);

                 int arrow_h = (int)getResources().getDimension(R.dimen.arrow_for_poke_h);

                 int[] loc = new int[2];
                 faceBookShrareOnGameScreen.getLocationOnScreen(loc);

                 arrow.setX(loc[0]);
                 arrow.setY(loc[1]-arrow_h);
                 animateTakeFriendsHelpArrow(arrow);

                 final  int x = loc[0];
                 final int y = loc[1];

                 faceBookShrareOnGameScreen_clone.setX(x);
                faceBookShrareOnGameScreen_clone.setY(y);

                 TextView  tv = (TextView)rootView.findViewById(R.id.message_arrow_view);
                 tv.setText(getString(R.string.msg_visible_share_icon));
                 tv.setY(y-(faceBookShrareOnGameScreen.getHeight()+arrow_h));

                 faceBookShrareOnGameScreen_clone.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         faceBookShrareOnGameScreen.performClick();
                         ((RelativeLayout)rootView.findViewById(R.id.view_for_arrow)).setVisibility(View.GONE);
                         ((ImageView)rootView.findViewById(R.id.arrow)).clearAnimation();
                     }
                 });


                 view_for_arrow.setOnClickListener(new View.OnClickListener() {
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
     * Stage 0 or 1 games 5, 7, 8 and 9 map to messages 0 to 3 of that stage's array; other cases
     * return null.
     */
    private String getMsgForFirsttwoLevels() {
        if (Storages_For_WordRun.getCurrentStage() == 0) {
            if (Storages_For_WordRun.getCurrentStageGame() >= 5) {
                String[] l1_msgs = getResources().getStringArray(R.array.after_l1_msgs);
                if (Storages_For_WordRun.getCurrentStageGame() == 5)
                    return l1_msgs[0];
                else if (Storages_For_WordRun.getCurrentStageGame() == 7)
                    return l1_msgs[1];
                else if (Storages_For_WordRun.getCurrentStageGame() == 8)
                    return l1_msgs[2];
                else if (Storages_For_WordRun.getCurrentStageGame() == 9)
                    return l1_msgs[3];
            }
        } else if (Storages_For_WordRun.getCurrentStage() == 1) {
            if (Storages_For_WordRun.getCurrentStageGame() >= 5) {
                String[] l1_msgs = getResources().getStringArray(R.array.after_l2_msgs);
                if (Storages_For_WordRun.getCurrentStageGame() == 5)
                    return l1_msgs[0];
                else if (Storages_For_WordRun.getCurrentStageGame() == 7)
                    return l1_msgs[1];
                else if (Storages_For_WordRun.getCurrentStageGame() == 8)
                    return l1_msgs[2];
                else if (Storages_For_WordRun.getCurrentStageGame() == 9)
                    return l1_msgs[3];
            }
        }
        return null;
    }

    /**
     * Method to stop handler for particle animation
     */
    private void stopHandlerForParticleAnimationAsTut() {

        if (animatingTutHandler != null) {
            animatingTutHandler.removeCallbacks(null);
            animatingTutHandler = null;
        }
        Log.d("animatingTutHandler", "Stop");
        if(getLifecycleActivity()!=null)
            removeDots();
    }

    /**
     * Method to do animation of 5 particles in such a way with some delay that it gives the effect of fan
     */
    private void animatingPartical()
    {
try
{
        // Works on a copy of the matrix, so the tutorial search cannot change the live one. Five
        // dots grow from about 10% to 18% of buttonWidth, and animateDots walks the points found
        // for the first remaining word, reversed when the word is found. The walk stops at once
        // unless animatingTutHandler is set.
        if (getContext() != null)
        {
            String[][] dummy = new String[noOfRows][noOfCols];
            for (int r = 0; r < noOfRows; r++) {
                for (int c = 0; c < noOfCols; c++)
                    dummy[r][c] = currentPuzzleMatrix[r][c];
            }
            if(pointsForTutrialFinger!=null)
            {
                pointsForTutrialFinger.clear();
                pointsForTutrialFinger = null;
            }
            pointsForTutrialFinger = new ArrayList<int[]>();
            if (remainngPossibleWords.size() > 0)
            {
                boolean b = DfsSearchForWordRunTutorial.exist(this, dummy, remainngPossibleWords.get(0), true);

                if (b) {
                    Collections.reverse(pointsForTutrialFinger);
                }
            }

            View[] listOfViews = new View[5];
            float resizer = 0.08f;
            for (int i = 0; i < 5; i++) {
                resizer += 0.02f;
                int dim = (int) (buttonWidth * resizer);
                View particle_view = new View(getContext());
                particle_view.setBackgroundResource(R.drawable.particle1_dot);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dim, dim);
                particle_view.setLayoutParams(params);
                RelativeLayout viewForDots =((RelativeLayout)rootView.findViewById(R.id.view_for_dots));
                viewForDots.addView(particle_view);
                listOfViews[i] = particle_view;
            }
            animateDots(listOfViews, new int[]{0});
        }
}catch (NullPointerException e)
{
    e.printStackTrace();
}

    }

    /**
     * Method to Animate Particles
     */
    private void animateDots(final View[] listOfViews, final int[] index) {
try
{
        // All five dots move to the same point; dot i takes (5 - i) × 250 ms, so dot 4 takes 250
        // ms and dot 0 takes 1250 ms, giving a trail. The first point is reached at once. The next
        // step chains from dot 0's end, and the dots are removed after the last point.
        for (int i = listOfViews.length - 1; i >= 0; i--)
        {

            if(animatingTutHandler==null )
            {
                removeDots();
                return;
            }

            int[] points = pointsForTutrialFinger.get(index[0]);
            ObjectAnimator first = ObjectAnimator.ofFloat(listOfViews[i], "x", points[0]);
            ObjectAnimator second = ObjectAnimator.ofFloat(listOfViews[i], "y", points[1]);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(first, second);
            if (index[0] == 0)
                set.setDuration(0);
            else
                set.setDuration((listOfViews.length - i) * 250);
            set.start();
            if (i == 0) {
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (animatingTutHandler == null) return;
                        index[0]++;

                        if (pointsForTutrialFinger.size() > index[0])
                            animateDots(listOfViews, index);
                        else removeDots();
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
}catch (Exception e)
{
    e.printStackTrace();
}

    }

    /**
     * Method to remove Dots
     */
    private void removeDots() {

        // Empties the dots container while the fragment is attached.
        if (getLifecycleActivity() != null) {
            Log.d("animatingTutHandler", "removed");
            RelativeLayout viewForDots =((RelativeLayout)rootView.findViewById(R.id.view_for_dots));
            viewForDots.removeAllViews();
        }
    }


    /**
     * Returns an unstarted animator that sets the view's width to each animated value.
     */
    private ValueAnimator slideAnimator(int start, int end, final View summary) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Width
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = summary.getLayoutParams();
                layoutParams.width = value;
                summary.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }




    /**
     * Shifts the wizard left by half its size and widens the message background from msg_bg_w to
     * wiz_bg_w_h over 300 ms. Afterwards, an empty listener on the wizard consumes its clicks.
     */
    public void animateToSide(String msg)
    {
        View new_toast_blank_view = rootView.findViewById(R.id.new_toast_blank_view);
        new_toast_blank_view.setVisibility(View.GONE);
        new_toast_blank_view.setOnClickListener(null);
        TextView toast_msg_bg = (TextView)rootView.findViewById(R.id.toast_msg_bg);
        toast_msg_bg.setText("");

        final RelativeLayout toast_msg_parent = (RelativeLayout)rootView.findViewById(R.id.toast_msg_parent);
        int view_x_shift = (int)(getResources().getDimension(R.dimen.wiz_bg_w_h)/2f);
        final RelativeLayout wiz = (RelativeLayout)rootView.findViewById(R.id.wizard_parent);
        ObjectAnimator anim = ObjectAnimator.ofFloat(wiz, "x",-view_x_shift);
        anim.setDuration(300);
        anim.start();

        int width_to_increase = (int)getResources().getDimension(R.dimen.wiz_bg_w_h) ;

        float start= (int)getResources().getDimension(R.dimen.msg_bg_w);

        final ValueAnimator valueAnimator = ValueAnimator.ofInt((int)start, width_to_increase);
        valueAnimator.setDuration(300);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                Integer val = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toast_msg_parent.getLayoutParams();
                layoutParams.width = val;
                toast_msg_parent.setLayoutParams(layoutParams);
            }
        });

        valueAnimator.start();
        ObjectAnimator txtAnim = ObjectAnimator.ofFloat(toast_msg_parent, "x",-view_x_shift);
        txtAnim.setDuration(300);
        txtAnim.start();
        txtAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((RelativeLayout)rootView.findViewById(R.id.wizard_parent)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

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



    public void hideNewToastLayout()
    {
        // Hides the toast layout and drops its click and touch listeners.
        RelativeLayout new_toast_layout = (RelativeLayout)rootView.findViewById(R.id.new_toast_layout);
        if(new_toast_layout!=null && new_toast_layout.getVisibility()==View.VISIBLE)
        {
            new_toast_layout.setVisibility(View.GONE);
            rootView.findViewById(R.id.new_toast_blank_view).setOnClickListener(null);
            rootView.findViewById(R.id.cv_blank_layout).setOnTouchListener(null);
        }
    }


    /**
     * Mirrors the activity's limited sale banner on this screen when it is visible there.
     */
    public void showLimitedSaleBannerOnHint()
    {
        if(getLifecycleActivity()==null)
            return;
        ImageView limited_sale_banner_gs = (ImageView) getLifecycleActivity().findViewById(R.id.limited_sale_banner);
        if(limited_sale_banner_gs!=null&&  limited_sale_banner_gs.getVisibility() == View.VISIBLE)
        {
            final ImageView limitedSaleBanner = (ImageView)rootView.findViewById(R.id.limited_sale_banner_gs);
            limitedSaleBanner.setVisibility(View.VISIBLE);

            limitedSaleBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getLifecycleActivity()!=null)
                    {
                        ((MainActivity)getLifecycleActivity()).showLimitedSalePopup( ((MainActivity)getLifecycleActivity()).getShopDataForCurrentLimitedSale());
                    }

                }
            });
        }
    }

    /**
     * Shows the offer countdown and starts the one-second ticks; tapping the icon plays the
     * rewarded video.
     */
    private void showRemaingTimeView(final int remainingSec, boolean runnableWithAnimation) {
        if (runnableWithAnimation) {
            scaleUpView(videoIconLimitedTime, 0);
        }
        videoIconLimitedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewadedVideoAd();
            }
        });
        this.remainingSec = remainingSec;
        startTimerForLimitedRewardVideoAd(runnableWithAnimation);
        remaining_time_rewarded_ad = rootView.findViewById(R.id.remaining_time_rewarded_ad);
        if (remaining_time_rewarded_ad != null) {
            remaining_time_rewarded_ad.setText(remainingSec + "");
        }

    }

    /**
     * At the end of the countdown, a visible countdown view with the plain video icon hidden
     * scales down and comes back up with the coins sound. Otherwise, when animating, it just
     * scales up.
     */
    private void hideRemaingTimeView(boolean runnableWithAnimation) {
        if (remaining_time_rewarded_ad != null) {
            remaining_time_rewarded_ad.setText("");
        }
        if (videoIconLimitedTime.getVisibility() == View.VISIBLE && !(iconVideo.getVisibility() == View.VISIBLE)) {
            scaleDownView(videoIconLimitedTime, true, true);
        } else if (runnableWithAnimation){
            scaleUpView(videoIconLimitedTime,1);
        }



    }

    private void hideRewardVideoCoinsView() {

        scaleDownView(videoIconLimitedTime,false,false);

    }


    /**
     * Removes any pending tick first, so only one is queued.
     */
    private void startTimerForLimitedRewardVideoAd(boolean runnableWithAnimation) {
        this.runnableWithAnimation = runnableWithAnimation;
        stopHandler(false);
        if (remainingSec <= 0) {
            hideRemaingTimeView(runnableWithAnimation);
        } else {
            if (rewardVideViewHandler == null) {
                rewardVideViewHandler = new Handler();
            }
            rewardVideViewHandler.postDelayed(rewardVideViewRunnable, 1000);
        }
    }

    /**
     * Hides the view, then after 500 ms shows it with the scale-up animation. Type 0 plays the
     * hints sound and type 1 the coins sound.
     */
    private void scaleUpView(final RelativeLayout view, final int scaleType) {
        view.setVisibility(View.GONE);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                if (scaleType == 0) {
                    try {
                        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.scale_up_anim);
                        view.startAnimation(animation);
                    }catch (Exception e){}
                    SoundHandler.playFreeHintsAppearingSound();
                } else if (scaleType == 1){
                    try {
                        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.scale_up_anim);
                        view.startAnimation(animation);
                    }catch (Exception e){}
                    SoundHandler.playFreeCoinsAppearingSound();
                }
            }
        },500);
    }

    /**
     * Acts only when runnableWithAnimation is true: after 500 ms it scales the view down, hides it
     * and, if canScaleUp is set, scales it up again.
     */
    private void scaleDownView(final RelativeLayout view, final boolean canScaleUp, boolean runnableWithAnimation) {
        if (runnableWithAnimation) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                    try {
                        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.scale_down_anim);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                view.setVisibility(View.GONE);
                                if (canScaleUp){
                                    scaleUpView(view,1);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        view.startAnimation(animation);
                    }catch (Exception e){}

                }
            },500);
        }


    }

    /**
     * Removes the pending tick and, when asked, stores the seconds left for later use.
     */
    private void stopHandler(boolean saveRemainingSecs) {
        if (saveRemainingSecs) {
            Storages_For_WordRun.setReaminingSecsForRewardAd(remainingSec);
        }
        if (rewardVideViewHandler != null && rewardVideViewRunnable != null) {
            rewardVideViewHandler.removeCallbacks(rewardVideViewRunnable);
            rewardVideViewHandler = null;
        }
    }

    /**
     * Tapping the popup's action opens the gold shop.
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
                removeAdPopup.show(getFragmentManager(),"removeAdPopup");
            }
        }catch (Exception e){
        }
    }

    /**
     * Restarts an endless heart pulse between 120% and 90%; it is posted so it starts after
     * layout.
     */
    private void showHeartAnimation() {
        stopHeartAnimation();
        if (getLifecycleActivity() != null) {
            final ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f,0.9f,1.2f,
                    0.9f,ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
            scaleAnimation.setDuration(700);
            scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
            scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True when no time has been saved (0). Otherwise the whole elapsed minutes are compared; for
     * example, 1 h 5 min elapsed gives 65.
     */
    private boolean checkTimeForShowIntAd() {
        // The elapsed whole minutes are compared with getTimeToShowIntAds; Math.abs makes a clock
        // set back count as elapsed time too.
        long savedMilli = Storages_For_WordRun.getReaminingTimeForGameIntAds();
        long currentTimeMillis = System.currentTimeMillis();
        if (savedMilli == 0){
            return true;
        }
        long diff = Math.abs(currentTimeMillis - savedMilli);
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000);
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long reaminingMins = diffMinutes;
        if (reaminingMins >= Storages_For_WordRun.getTimeToShowIntAds()){
            return true;
        } else {
            return false;
        }
    }

    private void showRewadedVideoAd() {
        // Whether the countdown has run out is read once, when the ad is requested. Completing the
        // ad with time left gives a free hint; either way, the offer is cleared and the view
        // hidden.
        final boolean finalGiveCoins = remainingSec <= 0;
        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).showRewardedVideo(new RewardAdsListener() {
                @Override
                public void onClosed() {
                }

                @Override
                public void onComplete(int amount) {
                    if (!finalGiveCoins){
                        showHint(true,false);
                    }
                    Storages_For_WordRun.setReaminingSecsForRewardAd(0);
                    remainingSec = 0;
                    stopHandler(false);
                    hideRemaingTimeView(true);
                }
            },"GS");
        }
    }


    /**
     * Stores the given string for currentDate and round.
     */
    private void saveGamePlayed(final String jsonArray) {

        Storages_For_WordRun.setDCGameData(currentDate,round,jsonArray);

    }


    /**
     * Sends pack stats and ignores the reply.
     */
    private void saveGamePlayedToServer1(final String date, final String language, final int order, final int mode) {

        GameServerInteraction interaction = new GameServerInteraction(getLifecycleActivity());
        interaction.updatePackStats(new Callback() {
            @Override
            public void responseRecieved(String response) {
            }
        }, date, language, order, mode);

    }

    private void submitRoundCompleted(final String date, int round) {
        // Round flags are cumulative, so finishing round 2 gives 1, 1, 0. Stats go to the local
        // database first, and after round 3 a calendar entry with award 0 is saved too. After
        // round 3, the gold key also depends on isPastDate.
        int rnd1 = 0;
        int rnd2 = 0;
        int rnd3 = 0;
        if (round == 1){
            rnd1 = 1;
        } else if(round == 2){
            rnd1 = 1;
            rnd2 = 1;
        } else if (round == 3){
            rnd1 = 1;
            rnd2 = 1;
            rnd3 = 1;
        }
        final Rounds stats = new Rounds();
        stats.setStat1(rnd1);
        stats.setStat2(rnd2);
        stats.setStat3(rnd3);

        if (getLifecycleActivity()!= null){
            DC_LocalDB.getInstance(getLifecycleActivity()).saveDCStats(date,stats);
            if (stats.getStat3() > 0){
                DCCalendar dcCalendar = new DCCalendar();
                dcCalendar.setCompleted(stats.getStat3());
                dcCalendar.setAward(0);
                DC_LocalDB.getInstance(getLifecycleActivity()).saveDCCalendar(date,dcCalendar);
            }
        }

        if (rnd3 > 0){
            if (isPastDate)
                ((MainActivity)getLifecycleActivity()).updateGolds("dc_past_gold","","",0);
            else
                ((MainActivity)getLifecycleActivity()).updateGolds("dc_gold","","",0);
        }

        GameServerInteraction interaction = new GameServerInteraction(getContext());
        final int finalRnd1 = rnd1;
        final int finalRnd2 = rnd2;
        final int finalRnd3 = rnd3;
        interaction.submitRoundCompleted(new GameServerInteraction.ResponseCallBack() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsnObj = new JSONObject(response);
                    if (jsnObj.has("status") && jsnObj.getBoolean("status")) {
                        if (jsnObj.has("response") && jsnObj.getJSONObject("response") != null) {
                            JSONObject jsnObj2 = (JSONObject) jsnObj.get("response");
                            if (getLifecycleActivity()!= null){
                                // The server's award replaces the 0 stored above, only after round
                                // 3 and only while attached.
                                if (jsnObj2.has("award") && stats.getStat3() > 0){
                                    DCCalendar dcCalendar = new DCCalendar();
                                    dcCalendar.setCompleted(stats.getStat3());
                                    dcCalendar.setAward(jsnObj2.getInt("award"));
                                    DC_LocalDB.getInstance(getLifecycleActivity()).saveDCCalendar(date,dcCalendar);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e){e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (getLifecycleActivity() != null)
                    ((MainActivity)getLifecycleActivity()).stopLoader();
                // keep the submission to retry later
                PendingRequestManager.addRequest("submit_daily_score",date,isPastDate,finalRnd1,finalRnd2,finalRnd3);
            }
        },date,isPastDate,finalRnd1,finalRnd2,finalRnd3);

    }



    /**
     * Step in milliseconds for the grid scale-in, by row count: 60 for 2 or 3 rows, 25 for 4, 15
     * for 5, 10 for 6, and 5 otherwise.
     */
    private int getDelay(int level) {
        int animationDelay = 5;
        if (level == 1) {
            animationDelay = 5;
        } else if (level == 2 || level == 3) {
            animationDelay = 60;
        } else if (level == 4) {
            animationDelay = 25;
        } else if (level == 5) {
            animationDelay = 15;
        } else if (level == 6) {
            animationDelay = 10;
        }
        return animationDelay;
    }

    private void getLinkForSharing(final CallbackForShoternLink callbackForShoternLink) {
    }

    private String getImageUrlForSharing() {
        String imgUrl = "https://game-images.example/imgs/stage_.png";

        return imgUrl;
    }

    @Override
    public void dismiss() {

    }

    /**
     * Transparent view filling the canvas that turns touches into a chain of cells. Its
     * coordinates are relative to itself, matching the bands from getPositions.
     */
    private class MyView extends View {
        /**
         * Fires after TAP_CONTROL_INDICATOR_DELAY if no new touch has begun. A word of 4 or more
         * letters shows the go hand, and a shorter one the clear hand.
         */
        Runnable runnableTouchUp = new Runnable() {
            @Override
            public void run() {
                if (!makingWordDone) {
                    waitingDelay = false;
                    if (getLifecycleActivity() != null) {
                        if (current_word.length() > 3) {
                            showGoWordAnimation();
                        } else {
                            showClearWordAnimation();
                        }
                    }
                }
            }
        };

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



        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning false on a down event while animating makes the framework skip the rest of
            // that gesture. With tap control on, a new touch keeps the current chain; otherwise it
            // clears the chain and locks the drawer. After the down, swipeWordCount is 0, so a
            // count still at 0 on release means no cell was added by moving. With tap control and
            // a non-empty word, such a tap opens the go and cancel panel and arms the reminder;
            // any other release submits at once.
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    makingWordDone = true;
                    if (isAnimationStart)
                        return false;
                    Log.d("MotionEvent ", "ACTION_DOWN");
                    // in tap-control mode a new touch extends the current word instead of resetting it
                    if (!(Storage.getTapControl() && swipeWordCount < 1)) {
                        if (list_of_current_hit_cells != null && list_of_current_hit_cells.size() > 0) {
                            set_textviews_to_default();
                            resetAll();
                        }
                        stopAllTutorialCallBacks();
                        if (getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).drawer_layout != null)
                            ((MainActivity) getLifecycleActivity()).drawer_layout.setDrawerLockMode(1); // locked closed
                    }
                    touch_start_move(x, y, true);
                    invalidate();
                    swipeWordCount = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isAnimationStart)
                        return false;
                    stopAllTutorialCallBacks();
                    touch_start_move(x, y, true);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if (isAnimationStart)
                        return false;
                    Log.d("MotionEvent ", "ACTION_UP");
                    if (getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).drawer_layout != null)
                        ((MainActivity) getLifecycleActivity()).drawer_layout.setDrawerLockMode(0); // unlocked
                    makingWordDone = false;
                    waitingDelay = true;
                    if (Storage.getTapControl() && swipeWordCount < 1) {
                        if (current_word.length() > 0) {
                            stopAllTutorialCallBacks();
                            enableTapControl();
                            handlerTouchUp.removeCallbacks(runnableTouchUp);
                            handlerTouchUp.postDelayed(runnableTouchUp,TAP_CONTROL_INDICATOR_DELAY);
                        }
                    } else {
                        handlerTouchUp.removeCallbacks(runnableTouchUp);
                        disableTapControl();
                        touch_up();
                    }
                    invalidate();
                    swipeWordCount = 0;
                    break;
            }
            return true;
        }


        /**
         * Dims to half opacity each tile that is neither selected nor adjacent to the last chosen
         * cell, then shows the panel. Go submits the word; cancel clears the chain, then calls
         * touch_up as go does.
         */
        private void enableTapControl() {

            if (parentOfGirdInGame != null) {
                for (int i = 0; i < parentOfGirdInGame.getChildCount(); i++) {
                    Cell_Info tmp_cell = detect_current_cell_hit(parentOfGirdInGame.getChildAt(i).getX() + parentOfGirdInGame.getChildAt(i).getWidth() / 2,
                            parentOfGirdInGame.getChildAt(i).getY() + parentOfGirdInGame.getChildAt(i).getHeight() / 2);
                    if (tmp_cell != null) {
                        boolean is_cell_valid = is_cell_hit_valid(tmp_cell);
                        if (!is_cell_valid && !((TextViewForGameGrid_WordRun) parentOfGirdInGame.getChildAt(i)).getmSelect()) {
                            ((TextViewForGameGrid_WordRun) parentOfGirdInGame.getChildAt(i)).setAlpha(0.5f);
                        } else {
                            ((TextViewForGameGrid_WordRun) parentOfGirdInGame.getChildAt(i)).setAlpha(1);
                        }
                    }
                }
            }
            tapController.setVisibility(View.VISIBLE);
            tapController.bringToFront();
            btnGo.setOnClickListener(new OnClickListener() {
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

            btnCancel.setOnClickListener(new OnClickListener() {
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
         * Restores full opacity, hides the panel and hides the hand hints.
         */
        private void disableTapControl() {
            if (parentOfGirdInGame != null) {
                for (int i = 0; i < parentOfGirdInGame.getChildCount(); i++) {
                    ((TextViewForGameGrid_WordRun) parentOfGirdInGame.getChildAt(i)).setAlpha(1);
                }
            }
            tapController.setVisibility(View.GONE);

            hideClearWordAnimation();
            hideGoWordAnimation();
        }

        /**
         * Shows the clear hand over the cancel button and starts its drop-in.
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
         * Hides the clear hand and shows the go hand with the same drop-in.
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


        /**
         * Drops the hand in from 2.5× size and faint over 350 ms, then starts the bobbing loop.
         */
        private void clearWordAnimation1() {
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

        /**
         * Bobbing starts after 400 ms, and only while the fragment is attached.
         */
        private void clearWordAnimation2() {
            final TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 20, 0);
            translateAnimation2.setDuration(400);
            translateAnimation2.setFillAfter(true);
            translateAnimation2.setRepeatCount(Animation.INFINITE);
            translateAnimation2.setRepeatMode(Animation.REVERSE);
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
         * Reverses the drop-in over 250 ms, then hides the hand; it runs only if the hand is
         * visible.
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
         * A cell not yet in the chain is added; a cell already in it is backtracked to. Only cells
         * adjacent to the last one count. For A-B-C, moving back onto B removes C, while staying
         * on C does nothing because a cell is not adjacent to itself. With the tap panel open, the
         * dimming is updated after each hit.
         */
        private void touch_start_move(float x, float y, boolean isDown) {
            Cell_Info cell_info = detect_current_cell_hit(x, y);
            if (cell_info != null && is_cell_hit_valid(cell_info)) {
                if (!list_of_current_hit_cells.contains(cell_info)) {
                    cell_hit_done(cell_info, isDown);
                } else {
                    backtrack(cell_info);
                }
            }

            if (tapController.getVisibility() == View.VISIBLE && parentOfGirdInGame != null) {
                for (int i = 0; i < parentOfGirdInGame.getChildCount(); i++) {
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
            // On a found word, the word is removed, its cells emptied, the tiles above dropped,
            // and the grid checked for a dead end; the last word also locks the drawer and shows
            // blankTopView. The flight needs current_word and the chain, so it runs before
            // resetAll. On a miss that is in the valid-word list, below stage 14 the dialog shows
            // the first time ever and every fourth time after; otherwise the top bar notice shows.
            // The chain then shakes.
            if (remainngPossibleWords != null && remainngPossibleWords.contains(current_word.toString())) {
                stopAllTutorialCallBacks();
                remainngPossibleWords.remove(current_word.toString());
                updateCellHit();
                checkForCellNull();
                showBottomWords=false;
                isAnimationStart=true;

                if (remainngPossibleWords.size() > 0) {
                    checkForReamingPossibleWords();
                }

                if (remainngPossibleWords.size() == 0) {
                    stopHandlerForParticleAnimationAsTut();

                    gameCompleteAnimtion = true;
                    validButWrongWord = 0;
                    stopTimer();

                    if (getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).drawer_layout != null) {
                        // 1 = drawer locked closed
                        ((MainActivity) getLifecycleActivity()).drawer_layout.setDrawerLockMode(1);
                    }
                    rootView.findViewById(R.id.blankTopView).setVisibility(View.VISIBLE);
                }

                translateButtonsFromSrcToDest();
                translateAnim();
                isAnimationStart=false;

                resetAll();
                stopTimerForHintButtonAnimDuration();
                stopTimerAnimateAgainHintButton();
                if (isAnimateHintButton) {
                    if (remainngPossibleWords.size() > 0 && !allHintDone) {

                    }
                }

            } else {
                if (((getPossibleWordsButNotExact != null ? Arrays.binarySearch(getPossibleWordsButNotExact, current_word.toString()) : -1) >= 0)) {
                    // Once the dialog flag is set, the counter runs 1, 2 and 3 with the bar and
                    // shows the dialog at 4. From stage 14, the counter does not advance.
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
            // A row matches only inside its band less one eighth of a cell at each edge, so
            // touches near a border hit no cell. With 120 px cells, row 1 spans 120 to 240 and
            // accepts 135 to 225. If nothing matches, i reaches rows.length and -1 is returned.
            int i;

            for (i = 0; i < rows.length; i++) {
                Row row = rows[i];

                if (row != null && y >= row.top + buttonWidth / 8 && y <= row.bottom - buttonHeight / 8)
                    break;
            }

            if (i >= noOfRows)
                return -1;
            else
                return i;
        }

        // Column number for x co-ordinate
        private int getCol(float x) {
            // Same inset test on the column bands.
            int i;
            for (i = 0; i < cols.length; i++) {
                Column column = cols[i];
                if (column != null && x >= column.left + buttonWidth / 8 && x <= column.right - buttonHeight / 8)
                    break;
            }
            if (i >= noOfCols)
                return -1;
            else
                return i;
        }

        // Check for x,y -> which block it is currently hitting
        Cell_Info detect_current_cell_hit(float x, float y) {
            // Returns null for a touch outside every band or on an emptied position.
            int row = getRow(y), col = getCol(x);
            if (row == -1 || col == -1) {
                return null;
            } else {
                return cell_info[row][col];

            }
        }

        // Check if the current hit location is adjacent to last block in list
        boolean is_cell_hit_valid(Cell_Info cell_info) {
            // The first cell of a chain is accepted anywhere; later ones must touch the last cell.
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
