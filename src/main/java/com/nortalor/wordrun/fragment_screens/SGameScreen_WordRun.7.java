package com.nortalor.wordrun.fragment_screens;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.utility.AniamtionContainer;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.AskFriendsForGoldPopup;
import com.nortalor.wordrun.fragment_dialog.InviteFriendsForGoldPopup;
import com.nortalor.wordrun.fragment_dialog.WatchVideoPopup;
import com.nortalor.wordrun.fragment_dialog.WordathonFacebookFriendsDialog;
import com.nortalor.wordrun.fragment_dialog.amazon.SalePoupForGolds;
import com.nortalor.wordrun.helper.CheckForVideoads;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.StageInfo;
import com.telsalix.structure.ShopData;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class SGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {

    public static boolean isPaused;
    private StageInfo stageInfo;
    private LinkedList<StageInfo> specialStageInfoLinkedList;
    private LinkedList<Puzzles> allPuzzles;
    int game_no = -1;
    int stage_no = -1;
    Timer timer;
    private View rootView;
    Handler hadlerForCountTimeToSolveparticularPuzzle;

    Timer hintButtonAnimDurationTimer;

    AniamtionContainer.FramesSequenceAnimation framesSequenceAnimationForHints;
    private boolean allHintDone = false;

    private boolean isAnimateHintButton;

    int linkedTimeWithPuzzle = 0;

    int hintButtonAnimDuration = 30; // seconds

    int timeToSolveParticularPuzzle;


    private boolean onSaveInstanceCalled;


    private boolean isPopAlreadyShowed;


    private boolean isResetAnimationGoingOn;


    boolean showGameSolvedPopUP = false;

    AniamtionContainer.FramesSequenceAnimation framesSequenceAnimationForResetFingers;


    boolean isThroughNextLevel = false;



    private void startTimerForHintButtonAnimDuration()

    {

        // Does nothing while a hint-animation timer already exists, so repeated calls do not stack
        // timers.
        if (hintButtonAnimDurationTimer == null) {
            // Counts hintButtonAnimDuration seconds, skipping paused ticks. It then removes the
            // button animation and hands over to startTimerAnimateAgainHintButton.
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


    /**
     * Also removes the hint button animation, even when no timer is running.
     */
    private void stopTimerForHintButtonAnimDuration() {


        removeAnimationFromTakeHintButton();

        if (hintButtonAnimDurationTimer != null) {
            hintButtonAnimDurationTimer.cancel();
            hintButtonAnimDurationTimer = null;
        }
    }


    /**
     * Any running timer is cancelled first, so at most one countdown task is active.
     */
    private void startTimer() {

        stopTimer();

        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(getTimerTask(), 0, 1000);

        }

    }


    /**
     * Stopping the countdown always hides the ask-friends prompt as well.
     */
    private void stopTimer() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        hideTakeYourFriendsHelpPopup();


    }


    /**
     * The remaining seconds are copied into a one-element array so the task can count them down.
     * Changes to linkedTimeWithPuzzle after this call do not affect a running task. With a value
     * of 0 or less, the first tick already fires.
     */
    private TimerTask getTimerTask() {

        isAnimateHintButton = false;

        final int[] linkeTime = {linkedTimeWithPuzzle};

        return new TimerTask() {
            @Override
            public void run() {
                // Ticks that arrive while paused are skipped without counting down, so paused time
                // does not use up the countdown.
                if (isPaused)
                    return;

                linkeTime[0]--;

                if (linkeTime[0] <= 0) {

                    // Stops the timer first so the expiry logic runs only once per task.
                    stopTimer();

                    // Nothing is shown once the fragment is no longer visible. The timer is
                    // already stopped at this point, so the chance is lost.
                    if (!isVisible()) {
                        return;
                    }

                    if (((MainActivity) getLifecycleActivity()).checkProbability(Storages_For_WordRun.getProbabilityForShareGameSolvedOnGamecreen())) {
                        showGameSolvedPopUP = true;

                    } else {
                        showGameSolvedPopUP = false;
                        isThroughNextLevel = false;

                    }


                    // The hint button is pushed only when the take-hint chance succeeds and either
                    // the ask-friends chance fails or a reset animation is running. It is still
                    // suppressed while a reset is running or after all hints are used.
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


    private void animateTakeFriendsHelpArrow(View v) {


        if (v != null) {

            // The arrow bounces from the dimension's height above its spot down to rest, 600 ms
            // each way, reversing forever until hideTakeYourFriendsHelpPopup clears it.
            int top_space_bewn_arrow_and_text = (int) getResources().getDimension(R.dimen.top_margin_between_arrow_and_text);

            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -top_space_bewn_arrow_and_text, 0);

            translateAnimation.setDuration(600);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            v.startAnimation(translateAnimation);


        }
    }


    private void hideTakeYourFriendsHelpPopup() {

        // Failures, such as a view that is not yet created, are logged rather than thrown. This is
        // because the method also runs from the timer thread through stopTimer.
        try {


            RelativeLayout base_frag = rootView.findViewById(R.id.takeFriendsHelp);


            ImageView arow_image = rootView.findViewById(R.id.arrowForFbShare);

            RelativeLayout arrorView = rootView.findViewById(R.id.arrowView);

            arrorView.setVisibility(View.GONE);


            if (base_frag != null)
                base_frag.setVisibility(View.GONE);


            if (arow_image != null) {
                arow_image.clearAnimation();

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * On the last game of a stage, moves to the next stage's completion screen. On the last stage,
     * stage_no is restored and nothing else happens. Otherwise the next game in the same stage is
     * loaded. A stored state that is missing or not a number skips saving but does not block the
     * move.
     */
    private void playAlreadyPlayedGames() {
        if (game_no >= allPuzzles.size() - 1) {
            stage_no++;
            if (stage_no >= specialStageInfoLinkedList.size()) {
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


    private void beginPuzzle() {
        hadlerForCountTimeToSolveparticularPuzzle = new Handler();
        hadlerForCountTimeToSolveparticularPuzzle.postDelayed(timetakenToSolvePuzzle, 1000);
    }


    /**
     * Clears the elapsed seconds only when a handler existed.
     */
    private void removeCallbackToSolvePuzzle() {
        if (hadlerForCountTimeToSolveparticularPuzzle != null) {
            hadlerForCountTimeToSolveparticularPuzzle.removeCallbacks(timetakenToSolvePuzzle);
            hadlerForCountTimeToSolveparticularPuzzle = null;
            timeToSolveParticularPuzzle = 0;
        }
    }


    /**
     * Solve time is measured only for the stage's current game. Replays of earlier games log a
     * reattempt and are not timed.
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


    /**
     * Same as puzzleBeginEvents but skipped when detached, since getString needs a context.
     */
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
     * The solve time in seconds is reported only for the current game; resolves of replayed games
     * report defaults.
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

        // Positioning is posted so it runs after layout, when getHeight and the on-screen location
        // are valid.
        hintButtonLayout.post(new Runnable() {
            @Override
            public void run() {

                ImageView hint_fingures = rootView.findViewById(R.id.hint_fingures);

                hint_fingures.setVisibility(View.VISIBLE);

                int[] loc = new int[2];

                hintButtonLayout.getLocationOnScreen(loc);

                hint_fingures.setX(loc[0]);
                // Places the finger image directly above the hint button.
                hint_fingures.setY(loc[1] - hint_fingures.getHeight());


                // The hint and reset finger animations are mutually exclusive: starting one stops
                // the other.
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

    private void frameAnimationForResetFing() {

        ImageView resetObj = rootView.findViewById(R.id.resetGame);

        ImageView reset_fingers_image = rootView.findViewById(R.id.reset_hand);

        int[] loc = new int[2];

        resetObj.getLocationOnScreen(loc);

        // Puts the hand's right edge at the reset button's center. Example: reset at x 200 with
        // width 80 and a hand 120 wide gives x 120, so the right edge is at 240.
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


        // Two knocks, 300 ms apart, are timed against the reset finger frames.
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


    Runnable playKnockSoundForHints = new Runnable() {
        @Override
        public void run() {

            SoundHandler.playHintKnockKnockSound();

        }
    };


    private void moveToGameInaSatgeScreen() {


        Fragment fragment = new SpecialGameInaStage();

        FragmentManager manager = getFragmentManager();

        Bundle bundle = new Bundle();
        bundle.putInt("gridSize", stageInfo.gridSizeOfStage);
        bundle.putInt("stage_no", stage_no);
        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // Added to the back stack under the same tag, so back returns to this screen.
        fragmentTransaction.addToBackStack(MyConstants_WordRun.WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG);
        fragmentTransaction.replace(R.id.total_screen_area_word_run, fragment, MyConstants_WordRun.WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG).commit();


    }


    /**
     * Picks at most one way to offer help, and runs only once until popUpCallBack or a failed sale
     * popup clears isPopAlreadyShowed. It also does nothing after state is saved, because showing
     * a dialog then can throw.
     */
    private void checkProbabilityForWayOfHint() {

        if (isPopAlreadyShowed || onSaveInstanceCalled)
            return;

        isPopAlreadyShowed = true;

        // One roll is compared against cumulative bands, so each option's share is the gap between
        // its bound and the previous bound. Example for a non-buyer with sale 10, ask 30 and video
        // 20: a roll of 0 to 10 tries the sale popup, 11 to 40 asks friends, 41 to 60 offers a
        // video, and above 60 shows the invite popup.
        int probability = ((MainActivity) getLifecycleActivity()).getRandomVal(101);


        int probabilityForOpenShopScreen = Storages_For_WordRun.getProbabilityForOpenShopScreen();
        int probabilityForOpenSaleShopPopup = Storages_For_WordRun.getProbabilityForOpenSaleShopPopup();
        int probabilityForAskForFriendsPopupIfBuyer = 0;
        int probabilityForWatchVideoPopupIfBuyer = 0;
        int probabilityForAskForFriendsPopupIfNotABuyer = 0;
        int probabilityForWatchVideoPopupIfNotABuyer = 0;

        boolean isAlreadyABuyer = Storages_For_WordRun.getAlreadyABuyer();

        // Only non-buyers from stage 6 on get the sale popup and the non-buyer shares. Everyone
        // else uses the shop screen and the buyer shares.
        if (!isAlreadyABuyer && Storages_For_WordRun.getCurrentStage() >= 6) {
            // When a video ad cannot be offered, the video share stays 0 and half of it moves to
            // asking friends. The other half falls through to the invite popup. Example: ask 30
            // and video 20 gives an ask share of 40.
            if (!Storage.isRemoveAds() && CheckForVideoads.checkForGetBonusCoins_VideoAds(getLifecycleActivity(), false)) {
                probabilityForAskForFriendsPopupIfNotABuyer = Storages_For_WordRun.getProbabilityForAskForFriendsPopupIfNotABuyer();
                probabilityForWatchVideoPopupIfNotABuyer = Storages_For_WordRun.getProbabilityForWatchVideoPopupIfNotABuyer();
            } else {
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
            // If the sale popup cannot be shown, the same roll continues into the next bands
            // instead of being discarded.
            if (probabilityForOpenSaleShopPopup > 0 && probability <= probabilityForOpenSaleShopPopup) {
                /* Sale shop screen*/
                if (showSalePopup()) {
                    return;
                }
            }

            // The ask band's upper bound includes the sale share, so a roll that fell in the sale
            // band but found no sale data lands here.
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
            // A roll at or below the shop share falls through to the ask band when
            // switchToCoinsPurchaseScreen returns false.
            if (probability <= probabilityForOpenShopScreen) {
                /* move to shop */
                if (switchToCoinsPurchaseScreen()) {
                    return;
                }
            }

            // Unlike the non-buyer branch, this has no "> 0" check. A shop share alone can still
            // route low rolls here when the ask share is 0.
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


    Callback popUpCallBack = new Callback() {
        @Override
        public void responseRecieved(String responseString) throws Exception {

            isPopAlreadyShowed = false;

        }
    };

    public void moveToAskForFriends(String entryMode) {
        Bundle friendPopUpBundle = new Bundle();
        friendPopUpBundle.putString("type", entryMode);

        WordathonFacebookFriendsDialog wordathonFriendsDialog = new WordathonFacebookFriendsDialog();
        wordathonFriendsDialog.setArguments(friendPopUpBundle);
        wordathonFriendsDialog.setGameScreenCallBack(this);
        wordathonFriendsDialog.show(getFragmentManager(), MyConstants_WordRun.WORDATHON_FRIENDS_SCREEN_TAG);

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
     * Skipped after state is saved. A late IllegalStateException from show is logged instead of
     * crashing.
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
     * Returns true only when a sale popup was actually shown. In every other case it clears
     * isPopAlreadyShowed so the caller can show something else from the same roll.
     */
    private boolean showSalePopup() {


        // The build type decides which store's sale data and which SalePoupForGolds class are
        // used.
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


}
