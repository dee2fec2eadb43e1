package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.structure.GetMessagesFromFacebookFriends;
import com.nortalor.alchemy.utility.AniamtionContainer;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.MyConstants;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.facebook.util.listeners.ChangeInUI;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.IntroWordMeterPopup;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.BottomWordsWithTextView;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.Row;
import com.nortalor.wordrun.structure.StageInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.Vector;

public class SGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener,
        GameScreenPopups
{
    private static final int TAP_CONTROL_INDICATOR_DELAY = 5000;

    private StageInfo stageInfo;
    int game_no=-1;
    int stage_no=-1;
    public static boolean isThisFirstFreshSession = false;
    public static boolean isPaused = false;
    private LinkedList<Puzzles> allPuzzles;
    private String[] wordsForHint;
    private Handler handlerTouchUp;
    private Handler handlerPlayAlreadyPlayed;
    private LinkedList<String> possibleWords;
    private LinkedList<String> remainngPossibleWords;
    private String[] getPossibleWordsButNotExact;
    private View rootView;
    private int buttonWidth;
    private int buttonHeight;
    private int gridWidth;
    private int gridHeight;
    private int noOfRows;
    private int noOfCols;
    private int left;
    private int right;
    private int top;
    private int bottom;
    private float textSizeInPixel;
    private int marginBetweenTiles;
    private String[] grid;
    LinearLayout my_canvas_layout;
    private Row[] rows;
    private Column[] cols;
    private RelativeLayout parentOfGirdInGame;
    private Vector<Cell_Info> list_of_current_hit_cells = new Vector<>();
    private Vector<Cell_Info> list_of_moved_cells = new Vector<>();
    private MyView myView;
    private StringBuilder current_word=new StringBuilder();
    private Cell_Info[][] cell_info;
    private HashMap<String,BottomWordsWithTextView> bottomWordsWithTextView=new HashMap<>();
    private LinearLayout completeWordsView;
    private int currentWordForHint=-1;
    private boolean allHintDone=false;
    private boolean isAnimateHintButton;
    private boolean gameCompleteAnimtion;
    private ImageView btnCancel;
    private ImageView btnGo;
    private TextView freeHintText;
    private boolean showBottomWords=false;
    private boolean isPopAlreadyShowed;
    private ArrayList<String> wordWithIndexFromOnSaveInstance;
    AniamtionContainer.FramesSequenceAnimation framesSequenceAnimationForHints;
    AniamtionContainer.FramesSequenceAnimation framesSequenceAnimationForResetFingers;

    private String[][] currentPuzzleMatrix;
    private boolean alreadyPlayedGame;

    Handler hadlerForCountTimeToSolveparticularPuzzle;
    Handler handlerWhenNotClicked;
    int timeToSolveParticularPuzzle;
    private boolean gameOverAnimationStart=false;
    int countForTutorialFinger;
    ArrayList<int[]> pointsForTutrialFinger;
    Handler tutorialHandler;
    private boolean isAnimationStart=false;
    private ImageView fingerForTutorial;
    private TextView percentage_of_user_solve_puzzle;
    Timer timer;
    private Handler animatingTutHandler;
    private RelativeLayout tapController;
    private ImageView cancelTap;
    private ImageView goTap;
    private boolean moveToStageCompletion;
    ProgressBar gameScreenValidWordProgress;
    private RelativeLayout videoIconLimitedTime;
    private ImageView iconHeart;
    private ImageView iconHeartParent;
    private ImageView iconVideo;
    TextView remaining_time_rewarded_ad;
    Handler rewardVideViewHandler;
    HashMap<Integer, GetMessagesFromFacebookFriends> getMessagesFromFacebookFriends;
    private int coins_need_to_bededucted=0;
    private int noOfHints=0;
    int validButWrongWord=0;
    int wrongOrderPopup=0;
    boolean onCreateCalled=true;
    int linkedTimeWithPuzzle=0;
    int hintButtonAnimDuration=30;
    Timer hintButtonAnimDurationTimer;
    Timer hintButtonAnimAgaingTimer;

    private RelativeLayout progress_barParent;
    int noOfValidWords=0;
    private ImageView progress_bar_star_clone;
    String puzzleGrid1;
    String[] rowsForWords;
    int size;
    boolean showGameSolvedPopUP=false;
    boolean isThroughNextLevel=false;
    boolean revedledLetter=false;

    public void setRevealedLetter(boolean revealedLetter)
    {
        this.revedledLetter=revealedLetter;
    }

    private boolean isResetAnimationGoingOn;
    private boolean isSaveInstance;
    private boolean runnableWithAnimation;
    // if this screen comes from shop completely
    boolean isShowShopScreen=false;
    public void setIsShowShopScreen(boolean isOpenFromShop)
    {
        this.isShowShopScreen=isOpenFromShop;
    }

    private boolean onSaveInstanceCalled;


    private int totalNoOfWordsInBottom=0;
    int noNeededToFillBar = 0;
    private int noOfUser_youAreAheadOf;
    ArrayList<String> validWordsFound = new ArrayList<>();
    private IntroWordMeterPopup introWordMeterPopup = null;
    private boolean makingWordDone = false;
    private boolean waitingDelay = false;
    private int swipeWordCount = 0;
    private  MainActivity activity;

    Runnable runnablePlayAlreadyPlayed = new Runnable() {
        @Override
        public void run() {
            try {
                // The flag is cleared before replaying, so a delayed post that runs twice starts
                // the replay only once.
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
            if (pointsForTutrialFinger == null) {
                return;
            }
            // Once every point has been visited the finger scales out. Each completed move
            // schedules the next one, waiting 800 ms between points and 300 ms after the last
            // point, and feeds the point to the grid as a touch.
            if (countForTutorialFinger >= pointsForTutrialFinger.size()) {
                scaleFingerInEnd();
                return;
            }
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
                        if (countForTutorialFinger == pointsForTutrialFinger.size() - 1) {
                            translateTutorialFinger(300);
                        } else {
                            translateTutorialFinger(800);
                        }
                        // The counter is incremented after the touch, so the check above compares
                        // against the index of the point just finished.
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

    private Runnable pausedRunnable = new Runnable() {
        @Override
        public void run() {}
    };

    /**
     * Counts whole seconds spent on the puzzle and reschedules itself every second. Clearing the
     * handler field to null stops the chain after one more tick.
     */
    Runnable timetakenToSolvePuzzle = new Runnable() {
        @Override
        public void run() {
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

    public ChangeInUI changeInUIForAskForFriends = new ChangeInUI() {
        @Override
        public void onSucces() {
            moveToAskForFriends("Help");
        }

        @Override
        public void onFail() {}
    };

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

    Callback popUpCallBack = new Callback() {
        @Override
        public void responseRecieved(String string) throws Exception {
            isPopAlreadyShowed = false;
        }
    };

    int remainingSec = 0;

    /**
     * Each tick lowers the remaining seconds by one and hands control back to
     * startTimerForLimitedRewardVideoAd, which decides whether to schedule the next tick.
     */
    Runnable rewardVideViewRunnable = new Runnable() {
        @Override
        public void run() {
            remainingSec--;
            if (remaining_time_rewarded_ad != null) {
                remaining_time_rewarded_ad.setText("" + remainingSec);
            }
            startTimerForLimitedRewardVideoAd(runnableWithAnimation);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MainActivity.sGameScreen = true;
        handlerTouchUp=new Handler();
        handlerPlayAlreadyPlayed = new Handler();
        activity=(MainActivity)getLifecycleActivity();
        // With a non-empty index map, only special stages whose stageNo is a key are kept, in the
        // order of the full list. stage_no therefore indexes this filtered list and not the full
        // one.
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

    private LinkedList<StageInfo> specialStageInfoLinkedList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        CommonUtils.logFirebaseScreenNameEvents(getLifecycleActivity(),"Special Game Screen");
        if(activity!=null)
        {
            activity.setSpecialScreen(true);
        }

        Storage.setMovedFromWhichGame(MyConstants.WORDRUNGAME);
        // The view is kept across calls, so a returning fragment reuses its board without reading
        // the arguments or restoring again.
        if (rootView != null)
        {
            return rootView;
        }

        // Arguments must contain the stage and game; saved state, if present, overrides them.
        // Negative values are clamped to 0 below.
        Bundle bundle=getArguments();
        stage_no = bundle.getInt("stageNo");
        game_no = bundle.getInt("gameNo");
        if(savedInstanceState!=null)
        {
            stage_no = savedInstanceState.getInt("stageNo");
            game_no = savedInstanceState.getInt("gameNo");
        }

        if(stage_no<0)
        {
            stage_no=0;
        }

        if(game_no<0)
        {
            game_no=0;
        }

        coins_need_to_bededucted=0;
        noOfHints=0;

        // If the stage index is out of range, the exception is swallowed and stageInfo keeps its
        // previous value. That value may be null, and initGame and the storage lookup below depend
        // on it.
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

        initGame();
        String save_data_string = Storages_For_WordRun.getSpecialGameData(stageInfo.stageName,game_no);
        // Only restore from stored progress when the platform gave no saved state; a
        // platform-supplied bundle takes priority over the preferences copy.
        if(!save_data_string.equals("") && savedInstanceState==null)
        {
            savedInstanceState = restoreFromPreferences();

            SharedPreferences prefs = getLifecycleActivity().getSharedPreferences("com.wordathon",Context.MODE_PRIVATE);
            // Clears the stored session string right after reading it, so the same saved game is
            // restored at most once even if restoring fails further down.
            prefs.edit().putString("saveSGameOfWordRun","").apply();
            try {
                saveGamePlayed(Integer.parseInt(Storages_For_WordRun.getSpecialGameState(stageInfo.stageName, game_no)), Storages_For_WordRun.getSpecialGameData(stageInfo.stageName, game_no));
            }catch (Exception e){}

            String string1 = savedInstanceState.getString("puzzleGrid");
            String string2 = Arrays.toString(((Puzzles) specialStageInfoLinkedList.get(stage_no).getSpecialGameInStage().get(game_no)).grid);

            // If the saved grid differs from the puzzle now at this stage and game (whitespace and
            // case ignored), the saved board belongs to another puzzle and is discarded. Only the
            // bottom word count is kept, and only when it is positive.
            if(string1!=null && string2!=null && !string1.replaceAll("\\s+","").equalsIgnoreCase(string2.replaceAll("\\s+",""))){
                if(savedInstanceState.getInt("totalNoOfWordsInBottom",-1)>0){
                    totalNoOfWordsInBottom=savedInstanceState.getInt("totalNoOfWordsInBottom",totalNoOfWordsInBottom);
                }
                savedInstanceState = null;

            }


        }
        if (savedInstanceState != null)
        {

            if(savedInstanceState.getStringArrayList("remainngPossibleWords")!=null &&
                    savedInstanceState.getStringArrayList("remainngPossibleWords").size()>0)
            {

                ArrayList<String> string = savedInstanceState.getStringArrayList("remainngPossibleWords");
                // The outer check already ensures the list is non-empty, so the size()==0 branch
                // below never runs here; the game and stage advance only happen in the
                // gameOverAnimationStart block.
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

        // When the screen is rebuilt while the game-over animation had started, the stored game is
        // already finished. The indexes move on to the next game, or to game 0 of the next stage
        // once the stage runs out, and the saved state is dropped so a fresh board loads.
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
            // Example: a stage with 5 games and game_no 5 becomes stage_no+1, game_no 0. stage_no
            // is not checked against the stage count here.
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

        // noOfRows and noOfCols must already be set by initGame() above; otherwise this creates an
        // empty array.
        cell_info = new Cell_Info[noOfRows][noOfCols];

        if(my_canvas_layout!=null)
        {
            my_canvas_layout.addView(myView);
        }

        // A saved cell layout replaces the fresh array, and isSaveInstance marks that tiles must
        // be rebuilt from it and not from the puzzle.
        if (savedInstanceState != null && savedInstanceState.getStringArrayList("cell_info") != null)
        {
            cell_info = parseCellInfo(savedInstanceState.getStringArrayList("cell_info"));
            isSaveInstance = true;
        }

        // Only a positive saved hint index is taken over; 0 and -1 leave the current value
        // unchanged.
        if(savedInstanceState!=null && savedInstanceState.getInt("currentWordForHint",currentWordForHint)>0){
            currentWordForHint = savedInstanceState.getInt("currentWordForHint",currentWordForHint);
        }
        if (savedInstanceState != null && savedInstanceState.getStringArrayList("saveHintIndex") != null)
        {
            wordWithIndexFromOnSaveInstance = savedInstanceState.getStringArrayList("saveHintIndex");
        }

        initCurrentPuzzleMatrix();

        if(my_canvas_layout!=null) {
            // Posted so that the sizes are read after layout; before the first layout pass the
            // width and height are still 0. Tiles and positions depend on these values, so they
            // are built inside this callback.
            my_canvas_layout.post(new Runnable() {
                @Override
                public void run() {
                    left = my_canvas_layout.getLeft();
                    right = my_canvas_layout.getRight();
                    top = my_canvas_layout.getTop();
                    bottom = my_canvas_layout.getBottom();
                    gridWidth = my_canvas_layout.getWidth();
                    gridHeight = my_canvas_layout.getHeight();
                    // Integer division; for example a 700px grid with 6 columns gives 116px tiles
                    // and font size 69.6 truncated to 69px, because the product is computed in
                    // int.
                    buttonWidth = gridWidth / noOfCols;
                    buttonHeight = gridHeight / noOfRows;
                    textSizeInPixel = (buttonWidth * 60) / 100;
                    marginBetweenTiles = getMarginInGrid(noOfRows);
                    createTiles(marginBetweenTiles, textSizeInPixel);
                    getPositions();

                }
            });
        }
        puzzleBeginEvents();
        createBottomView();
        setListenersOnView();
        startTimer();

        ((TextView)rootView.findViewById(R.id.hintCoins)).setText(""+ Storages_For_WordRun.getTakeHintsGoldValue());
        ((MainActivity)getLifecycleActivity()).checkForBonusCoinsWordRun();

        showLimitedSaleBannerOnHint();
        return rootView;
    }

    private void checkOnSaveInstanceGameAndStage(int stageNo, int gameNo)
    {
        // Server player info is updated only when the restored game index is beyond the last
        // recorded game for this stage; the response is ignored.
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

}
