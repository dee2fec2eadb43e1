package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.structure.GetMessagesFromFacebookFriends;
import com.nortalor.alchemy.utility.AniamtionContainer;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.autofittextview.AutoResizeTextView;
import com.nortalor.facebook.util.listeners.ChangeInUI;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.DialogRoundPuzzleCompleted;
import com.nortalor.wordrun.fragment_dialog.IntroWordMeterPopup;
import com.nortalor.wordrun.structure.BottomWordsWithTextView;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.Row;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.Vector;

public class DCGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {

    /**
     * The fully qualified class name, used as a tag that identifies this screen.
     */
    public static final String TAG = "com.nortalor.wordrun.fragment_screens.DCGameScreen_WordRun";
    public static boolean isPaused;
    public static boolean isThisFirstFreshSession;

    /**
     * -1 marks the grid size as not yet known.
     */
    private int noOfRows = -1;
    private int noOfCols = -1;

    private int top;
    private int right;
    private int bottom;
    private int left;

    private int buttonWidth;
    private int buttonHeight;

    private ImageView btnGo;
    private ImageView btnCancel;
    Handler handlerWhenNotClicked;
    private String currentPuzzleMatrix[][];
    private Column[] cols;
    private Row[] rows;
    private Cell_Info[][] cell_info;

    private Vector<Cell_Info> list_of_current_hit_cells = new Vector<>();
    private Vector<Cell_Info> list_of_moved_cells = new Vector<>();

    private StringBuilder current_word = new StringBuilder();
    private LinearLayout completeWordsView;
    private HashMap<String, BottomWordsWithTextView> bottomWordsWithTextView = new HashMap<>();
    /**
     * -1 means no word has been picked for a hint yet. restart() sets it back to -1.
     */
    private int currentWordForHint = -1;
    private boolean allHintDone = false;

    private MyView myView;

    private LinkedList<String> possibleWords;

    private float textSizeInPixel;
    private RelativeLayout parentOfGirdInGame, themeNameParent;
    private boolean showBottomWords = false;

    private Bundle globalSavedInstanceState;
    private boolean isSaveInstance, onSaveInstanceCalled, disapearingStart;

    private View rootView;
    private AutoResizeTextView themeName;
    private Animation themeApearAnimation, themeDisappearAnimation;
    private boolean gameOverAnimationStart = false;
    private ImageView iconVideo, iconHeart, iconHeartParent;
    private int coins_need_to_bededucted = 0;
    private int noOfHints = 0;
    private Puzzles puzzles;
    private String[] grid;
    private MainActivity activity;
    private int marginBetweenTiles;
    LinearLayout my_canvas_layout;
    private boolean isAnimationStart = false;
    private TextView hintCoins;
    private ImageView cancelTap, goTap;
    private RelativeLayout tapController, videoIconLimitedTime;
    private boolean isPopAlreadyShowed, alreadyPlayedGame, isResetAnimationGoingOn, isGameCompleted, isGameOverShowing;
    int validButWrongWord = 0, wrongOrderPopup = 0;
    private TextView freeHintText;
    int hintButtonAnimDuration = 30;
    private boolean isAnimateHintButton;
    Timer hintButtonAnimAgaingTimer, hintButtonAnimDurationTimer;
    private RelativeLayout progress_barParent;
    private ImageView progress_bar_star_clone;
    private boolean gameCompleteAnimtion;
    private Handler handlerPlayAlreadyPlayed;
    private Handler handlerTouchUp;

    boolean showGameSolvedPopUP = false;
    private ArrayList<String> wordWithIndexFromOnSaveInstance;
    private Handler animatingTutHandler;
    boolean isThroughNextLevel = false;
    boolean onCreateCalled = true;
    int noOfValidWords = 0;
    boolean revedledLetter = false;
    boolean isShowShopScreen = false;
    private int totalNoOfWordsInBottom = 0;
    String rowsForWords[];
    ArrayList<String> validWordsFound = new ArrayList<>();
    private boolean moveToStageCompletion;
    private IntroWordMeterPopup introWordMeterPopup = null;
    private int gridHeight, gridWidth;

    private LinkedList<String> remainngPossibleWords;
    private String[] getPossibleWordsButNotExact;
    private String[] wordsForHint;


    public String currentDate;
    public String challengeDate;
    private int gameRound;
    public int round;
    public boolean[] isCompleted;
    int size;

    int countForTutorialFinger;
    public ArrayList<Puzzles> puzzlesArrayList;

    private ImageView fingerForTutorial;

    private LinkedList<Puzzles> allPuzzles;

    AniamtionContainer.FramesSequenceAnimation framesSequenceAnimationForHints;

    int noNeededToFillBar = 0;
    ProgressBar gameScreenValidWordProgress;
    private int noOfUser_youAreAheadOf;
    private TextView percentage_of_user_solve_puzzle;

    String puzzleGrid1;

    private boolean makingWordDone = false;
    private boolean waitingDelay = false;
    private int swipeWordCount = 0;

    int timeToSolveParticularPuzzle;
    Handler hadlerForCountTimeToSolveparticularPuzzle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.sGameScreen = true;
        handlerTouchUp = new Handler();
        handlerPlayAlreadyPlayed = new Handler();
        // The host activity is cached once here. Callbacks elsewhere check getLifecycleActivity()
        // for null before using it.
        activity = (MainActivity) getLifecycleActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.game_screen_wordrun, container, false);
        globalSavedInstanceState = null;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        globalSavedInstanceState = null;
        initUI(rootView);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        globalSavedInstanceState = null;
        // A saved state that marks the game completed leaves the screen instead of rebuilding the
        // finished puzzle.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isGameCompleted")) {
            if (getLifecycleActivity() != null) {
                try {
                    onBackPressedFromFragment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Order matters: data is loaded before the UI is filled from it, and listeners are
            // attached only to views that are already populated.
            setUpData(savedInstanceState);
            updateUIWithData();
            setListenersOnView();
            setLogging();
        }
    }

    /**
     * Rebuilds the screen for the next round in place. Flags and hint state are reset, and the
     * grid and bottom word views are emptied before any new data is loaded.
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
            parentOfGirdInGame.removeAllViews();
            completeWordsView.removeAllViews();
            if (currentPuzzleMatrix != null) {
                currentPuzzleMatrix = null;
            }

            // A fresh matrix is set up before setUpData, which fills the grid from it.
            initCurrentPuzzleMatrix();
            if (bottomWordsWithTextView != null) {
                bottomWordsWithTextView.clear();
            }
            if (getLifecycleActivity() != null)
                ((MainActivity) getLifecycleActivity()).showAndUnLockedAnimationDrawerLayout();

            rootView.findViewById(R.id.blankTopView).setVisibility(View.GONE);

            // Passing null forces a fresh setup, so no saved instance state from an earlier round
            // is reapplied.
            setUpData(null);
            updateUIWithData();
            setListenersOnView();
            setLogging();
            // Cleared last, so a later round's completion can trigger restart or exit again.
            proceedOnce = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the theme name fade-out. If onSaveInstanceState was already called, disapearingStart
     * records that the fade-out has begun.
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

    Runnable runnablePlayAlreadyPlayed = new Runnable() {
        @Override
        public void run() {
            try {
                if (getLifecycleActivity() != null) {
                    // A gameRound of 0 means no round was set, so it is taken from round as round
                    // - 1.
                    if (gameRound == 0)
                        gameRound = round - 1;
                    // Checks whether the previous round is already marked completed. With round 3
                    // and gameRound 0, gameRound becomes 2 and this reads isCompleted[1]. The
                    // bounds checks keep round values of 0 or 1, or a short array, from indexing
                    // outside it.
                    if ((round - 2) >= 0 && isCompleted.length > (round - 2) && isCompleted[round - 2]) {
                        if (gameRound == 1 || gameRound == 2)

                        {

                            isGameOverShowing = false;

                            // proceedOnce makes sure restart or back navigation runs once, even
                            // when the dialog dismiss callback and the delayed fallback below both
                            // fire. restart() clears it again at its end.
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
                                // If the round dialog is still showing after 5 seconds, restart
                                // anyway. The isGameOverShowing check skips this when the dialog
                                // callback already handled it.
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
                        // Progress is stored for rounds 1 to 3 only. The round is submitted only
                        // when isCompleted does not already mark it done, so a replayed round is
                        // not submitted twice.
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


    DialogRoundPuzzleCompleted.SoundCompletedDialogCallBack dialogRoundPuzzleCompleted3
            = new DialogRoundPuzzleCompleted.SoundCompletedDialogCallBack() {
        @Override
        public void dismiss(int option, String lastCompletedDate) {
            isGameOverShowing = false;
            if (!proceedOnce) {
                // proceedOnce is set before the date parse. If parsing fails, the exception is
                // only logged and this callback will not navigate on a second call.
                proceedOnce = true;
                // Option 1 opens the trophy room, option 2 opens past puzzles, and any other
                // option leaves the screen.
                if (option == 1) {
                    try {

                        // currentDate must be in "yyyy-MM-dd" form. It is parsed at midnight in
                        // the default time zone, so "2021-03-05" gives that midnight's epoch
                        // milliseconds.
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

    public void setRevealedLetter(boolean bool) {
        revedledLetter = bool;
    }

    public void setIsShowShopScreen(boolean bool) {
        isShowShopScreen = bool;
    }


    /**
     * Moves the tutorial finger through pointsForTutrialFinger one point per run. Once the counter
     * passes the last point, the finger is scaled out and the chain stops.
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
            // Declared final so the animation listener can use the same target point after the
            // move finishes.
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
                        // The step after the last point is scheduled sooner (300 ms) than the
                        // ordinary steps between points (800 ms).
                        if (countForTutorialFinger == pointsForTutrialFinger.size() - 1)
                            translateTutorialFinger(300);
                        else
                            translateTutorialFinger(800);
                        // The simulated touch is sent only after the finger reaches the point, so
                        // the drawn path follows the visible finger.
                        myView.touch_start_move(point[0], point[1], false);

                        // The counter advances after the touch is sent, so each point is touched
                        // exactly once.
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
     * Counts elapsed seconds by reposting itself every 1000 ms. Setting the handler to null stops
     * the count after the current tick.
     */
    Runnable timetakenToSolvePuzzle = new Runnable() {
        @Override
        public void run() {

            timeToSolveParticularPuzzle++;
            if (hadlerForCountTimeToSolveparticularPuzzle != null)
                hadlerForCountTimeToSolveparticularPuzzle.postDelayed(timetakenToSolvePuzzle, 1000);
        }
    };

    Runnable playKnockSoundForHints = new Runnable() {
        @Override
        public void run() {
            SoundHandler.playHintKnockKnockSound();
        }

    };

    ChangeInUI changeInUIForMessageScreen = new ChangeInUI() {
        @Override
        public void onSucces() {
            // The displayed message count is the size of the message map. While the map is null,
            // the text is left unchanged.
            if (getMessagesFromFacebookFriends != null)
                ((TextView) rootView.findViewById(R.id.messageCount)).setText(getMessagesFromFacebookFriends.size() + "");
        }

        @Override
        public void onFail() {

        }
    };
    HashMap<Integer, GetMessagesFromFacebookFriends> getMessagesFromFacebookFriends;
    public boolean isPastDate = false;

    ArrayList<int[]> pointsForTutrialFinger;
    AniamtionContainer.FramesSequenceAnimation framesSequenceAnimationForResetFingers;
    Handler tutorialHandler;
    /**
     * Delay in milliseconds before the tap control indicator is shown.
     */
    private static final int TAP_CONTROL_INDICATOR_DELAY = 5000;


    /**
     * Clears isPopAlreadyShowed when a popup reports back, so another popup may be shown.
     */
    Callback popUpCallBack = new Callback() {
        @Override
        public void responseRecieved(String responce) throws Exception {
            isPopAlreadyShowed = false;
        }
    };
    int remainingSec = 0;
    TextView remaining_time_rewarded_ad;
    Handler rewardVideViewHandler;

    /**
     * Each run lowers the remaining seconds by one and shows the new value before scheduling the
     * next tick.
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
    private boolean runnableWithAnimation;
    Timer timer;

    private boolean proceedOnce = false;

}
