package com.nortalor.wordrun.fragment_screens;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.utility.AniamtionContainer;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.facebook.util.listeners.ChangeInUI;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.AskFriendsForGoldPopup;
import com.nortalor.wordrun.fragment_dialog.InviteFriendsForGoldPopup;
import com.nortalor.wordrun.fragment_dialog.ValidNButWrongWordDialog;
import com.nortalor.wordrun.fragment_dialog.WatchVideoPopup;
import com.nortalor.wordrun.fragment_dialog.WrongOrderDialogWithViewPager;
import com.nortalor.wordrun.fragment_dialog.amazon.SalePoupForGolds;
import com.nortalor.wordrun.helper.CheckForVideoads;
import com.telsalix.structure.ShopData;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DCGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {

    private View rootView;


    private ImageView fingerForTutorial;

    ArrayList<int[]> pointsForTutrialFinger;

    Handler tutorialHandler;
    Handler handlerWhenNotClicked, hadlerForCountTimeToSolveparticularPuzzle;
    private boolean isResetAnimationGoingOn;
    public static boolean isPaused;
    int timeToSolveParticularPuzzle;

    AniamtionContainer.FramesSequenceAnimation framesSequenceAnimationForHints, framesSequenceAnimationForResetFingers;


    Timer hintButtonAnimDurationTimer, hintButtonAnimAgaingTimer;
    int hintButtonAnimDuration = 30;
    Timer timer;
    private int swipeWordCount = 0;
    private boolean isPopAlreadyShowed;
    private boolean onSaveInstanceCalled;






    /**
     * This runnable is empty and is only used as the token removed from handlerWhenNotClicked.
     */
    private Runnable pausedRunnable = new Runnable() {
        @Override
        public void run() {

        }
    };


    Runnable playKnockSoundForHints = new Runnable() {
        @Override
        public void run() {
            SoundHandler.playHintKnockKnockSound();
        }
    };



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
     * The tutorial finger points are dropped only when the not-clicked handler exists, because
     * they are tied to that handler's lifetime.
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


    private void showCurrentWord(StringBuilder stb) {

        RelativeLayout currentWordInProgressLayout = (RelativeLayout) rootView.findViewById(R.id.currentWordInProgressParentLayout);
        currentWordInProgressLayout.setVisibility(View.VISIBLE);

        // After the first swiped word, the word overlay is raised above the views that were drawn
        // over it earlier.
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


    private void hideCurrentWord() {

        ((RelativeLayout) rootView.findViewById(R.id.currentWordInProgressParentLayout)).setVisibility(View.INVISIBLE);
        ((RelativeLayout) rootView.findViewById(R.id.top_bar_view_word_run)).setVisibility(
                View.VISIBLE);

        ((TextView) rootView.findViewById(R.id.currentWordInProgress)).setText("");

        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).showCoinsLayout();
        }
    }


    private void showDialogWrongOrder() {
        WrongOrderDialogWithViewPager wrongOrderDialogWithViewPager = new WrongOrderDialogWithViewPager();
        wrongOrderDialogWithViewPager.setGameScreenCallBack(this);

        wrongOrderDialogWithViewPager.show(getFragmentManager(), "wrong_order");
    }


    private void showValidButWrongWordDialog() {
        final ValidNButWrongWordDialog validNButWrongWordDialog = new ValidNButWrongWordDialog();

        // Showing a dialog can throw after state has been saved. Any exception here is swallowed,
        // and the dialog is simply not shown.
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

    /**
     * Stopping the reset pulse also hides the reset hand animation, so callers do not have to stop
     * both.
     */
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

        // The hint pulse can be started from a timer thread, so the view changes are posted to the
        // UI thread. getLifecycleActivity is not null-checked here.
        getLifecycleActivity().runOnUiThread(runnableAnimateTakeHintButton);

        try {
            startTimerForHintButtonAnimDuration();
        } catch (Exception e) {
        }
    }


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
     * This runs as a countdown of hintButtonAnimDuration seconds, one tick per second, and it does
     * not tick while isPaused is set, so a pause stretches the animation time instead of using it
     * up. When it reaches zero, the pulse is removed and the timer cancels itself. The null check
     * stops a second timer from starting while one is already running.
     */
    private void startTimerForHintButtonAnimDuration() {
        if (hintButtonAnimDurationTimer == null) {
            // A one-element array is used so the anonymous TimerTask can decrement a value
            // captured from this method.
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
                            // This is called on the Timer thread.
                            // removeAnimationFromTakeHintButton posts its view work back to the UI
                            // thread for that reason.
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
     * Stopping the main timer always hides the friends-help popup, even if no timer was running.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        hideTakeYourFriendsHelpPopup();
    }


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
            // The arrowView lookup is not null-checked, unlike the others. A missing view is
            // absorbed by the catch here.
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
     * The first tick comes one second after the puzzle starts. Each call replaces the handler
     * without removing earlier posts, so removeCallbackToSolvePuzzle should run first.
     */
    private void beginPuzzle() {
        hadlerForCountTimeToSolveparticularPuzzle = new Handler();
        hadlerForCountTimeToSolveparticularPuzzle.postDelayed(timetakenToSolvePuzzle, 1000);
    }


    /**
     * Cancelling the timing callback also resets the elapsed seconds, so the next beginPuzzle
     * counts from zero. If no handler was set, the count is left as it is.
     */
    private void removeCallbackToSolvePuzzle() {
        if (hadlerForCountTimeToSolveparticularPuzzle != null) {
            hadlerForCountTimeToSolveparticularPuzzle.removeCallbacks(timetakenToSolvePuzzle);
            hadlerForCountTimeToSolveparticularPuzzle = null;
            /*take a new start*/
            timeToSolveParticularPuzzle = 0;
        }
    }

    private void frameAnimationForHints() {
        final RelativeLayout hintButtonLayout = (RelativeLayout) rootView.findViewById(R.id.hintButtonLayout);
        // The hand is positioned inside post() so the layout has already been measured. Otherwise
        // getLocationOnScreen and getHeight could return 0 before the first layout pass.
        hintButtonLayout.post(new Runnable() {
            @Override
            public void run() {
                final ImageView handsOnHints = (ImageView) rootView.findViewById(R.id.hint_fingures);
                handsOnHints.setVisibility(View.VISIBLE);

                int[] location = new int[2];
                hintButtonLayout.getLocationOnScreen(location);

                int[] frameAnimationLocation = location;

                handsOnHints.setX(frameAnimationLocation[0]);
                // The hand is lifted by its own height so that it sits just above the hint button.
                handsOnHints.setY(frameAnimationLocation[1] - handsOnHints.getHeight());

                // The hint hand and the reset hand never animate at the same time. Starting either
                // one stops the other first, and any previous sequence of the same kind is stopped
                // before a new one replaces it.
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


    private void frameAnimationForResetFing() {
        final ImageView resetGame = (ImageView) rootView.findViewById(R.id.resetGame);
        final ImageView handsOnReset = (ImageView) rootView.findViewById(R.id.reset_hand);
        int[] location = new int[2];
        resetGame.getLocationOnScreen(location);
        int[] frameAnimationLocation = location;
        // Because of precedence, the hand is shifted left by its width minus half the button
        // width. For example, a 100px hand over an 80px button is shifted by 60px.
        handsOnReset.setX(frameAnimationLocation[0] - (handsOnReset.getWidth() - resetGame.getWidth() / 2)/*offset for alignment*/);
        handsOnReset.setVisibility(View.VISIBLE);

        stopFrameAnimationForHints();

        if (framesSequenceAnimationForResetFingers != null) {
            framesSequenceAnimationForResetFingers.stop();
            framesSequenceAnimationForResetFingers = null;
        }
        framesSequenceAnimationForResetFingers = new AniamtionContainer().createSplashAnim(handsOnReset, MyConstants_WordRun.d_reset_fingers, 100);
        framesSequenceAnimationForResetFingers.start();

        // These are two knock sounds, 300ms apart, timed to match the reset hand animation. The
        // posts are not kept, so removeAnimationFromResetPuzzle cannot cancel them.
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


    private void checkProbabilityForWayOfHint() {

        // Only one popup per hint cycle is shown. The flag is set before any popup opens and is
        // cleared again by popUpCallBack, or by showSalePopup when nothing could be shown. After
        // onSaveInstanceState no dialog is started at all.
        if (!isPopAlreadyShowed && !onSaveInstanceCalled) {

            isPopAlreadyShowed = true;

            // getRandomVal(101) is treated as a value from 0 to 100, and each branch below
            // compares it against running sums of percentages. For example, sale 10, ask 20 and
            // video 15 give these ranges: up to 10 tries the sale popup, up to 30 asks friends, up
            // to 45 offers the video, and anything above falls through to the invite popup.
            int randomvalFrom0To100 = ((MainActivity) getLifecycleActivity()).getRandomVal(101);
            int shopPopupPrb_forNonShopper = Storages_For_WordRun.getProbabilityForOpenShopScreen();
            int salePopupPrb_forNonShopper = Storages_For_WordRun.getProbabilityForOpenSaleShopPopup();
            int askFriendsGoldPopupPrb_forNonShopper;
            int watchVideoPopupPrb_forNonShopper;
            // The sale path is used only by non-buyers from stage 6 onward. Everyone else takes
            // the shop-screen branch, whose first band is the shop probability rather than the
            // sale probability.
            if (!Storages_For_WordRun.getAlreadyABuyer() && Storages_For_WordRun.getCurrentStage() >= 6) {

                if (!Storage.isRemoveAds() && CheckForVideoads.checkForGetBonusCoins_VideoAds(getLifecycleActivity(), false)) {
                    askFriendsGoldPopupPrb_forNonShopper = Storages_For_WordRun.getProbabilityForAskForFriendsPopupIfNotABuyer();
                    watchVideoPopupPrb_forNonShopper = Storages_For_WordRun.getProbabilityForWatchVideoPopupIfNotABuyer();
                } else {
                    // When video ads are unavailable, the video share is folded into the
                    // ask-friends share and video is set to zero. Division binds tighter than
                    // addition, so only half the video share is added here, e.g. ask 20 and video
                    // 15 give 20 + 7 = 27.
                    askFriendsGoldPopupPrb_forNonShopper = Storages_For_WordRun.getProbabilityForAskForFriendsPopupIfNotABuyer() + Storages_For_WordRun.getProbabilityForWatchVideoPopupIfNotABuyer() / 2;
                    watchVideoPopupPrb_forNonShopper = 0;
                }

                if (salePopupPrb_forNonShopper > 0) {
                    if (randomvalFrom0To100 <= salePopupPrb_forNonShopper) {

                        // Returning early happens only when a sale popup was really shown. If
                        // there is no shop data, the roll still falls through, and since it is
                        // within the sale band it normally lands in the ask-friends range next.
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

                // If switchToCoinsPurchaseScreen returns false, the same roll is reused for the
                // cumulative ask-friends check below, so a roll inside the shop band then opens
                // the ask-friends popup.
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


    private void showInviteFriendsForGoldPopup() {
        try {


            // FragmentManager refuses dialog transactions after onSaveInstanceState, so the dialog
            // is skipped in that case and any IllegalStateException is caught.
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


    private boolean showSalePopup() {

        // Amazon and Google builds use different sale popup classes and SDK instances but the same
        // flow. Whenever nothing is shown, isPopAlreadyShowed is reset so that a later hint cycle
        // can try again.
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
     * Every gold and sale popup reports back here, which allows the next hint cycle to pick a
     * popup again.
     */
    Callback popUpCallBack = new Callback() {
        @Override
        public void responseRecieved(String response) throws Exception {
            isPopAlreadyShowed = false;
        }
    };


}
