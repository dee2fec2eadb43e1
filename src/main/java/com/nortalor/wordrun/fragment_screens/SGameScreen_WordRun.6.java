package com.nortalor.wordrun.fragment_screens;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.structure.CallbackForShoternLink;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.structure.GetMessagesFromFacebookFriends;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.facebook.util.listeners.ChangeInUI;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.custom_views.TextViewForGameGrid_WordRun;
import com.nortalor.wordrun.fragment_dialog.FirstTimeMessagePopup;
import com.nortalor.wordrun.fragment_dialog.MessagePopup;
import com.nortalor.wordrun.fragment_dialog.MessagePopup_IfNoMessages;
import com.nortalor.wordrun.fragment_dialog.ValidNButWrongWordDialog;
import com.nortalor.wordrun.fragment_dialog.WrongOrderDialogWithViewPager;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.Row;
import com.facebook.AccessToken;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener,
        GameScreenPopups {

    private ImageView fingerForTutorial;
    public static boolean isPaused = false;
    private int buttonHeight;
    private int buttonWidth;
    private Cell_Info[][] cell_info;
    private Column[] cols;
    private Row[] rows;
    private View rootView;
    ArrayList<int[]> pointsForTutrialFinger;
    int size;
    private boolean isResetAnimationGoingOn;
    int game_no = -1;
    int stage_no = -1;
    private int coins_need_to_bededucted = 0;
    int linkedTimeWithPuzzle = 0;
    private int swipeWordCount = 0;


    private void shareOnAll(final String toShare) {

        getLinkForSharingSpecial(new CallbackForShoternLink() {
            @Override
            public void onComplete(String shortLink) {

                // The short link arrives in a callback; the fragment may have been detached by
                // then, so nothing is started without an activity.
                if (getLifecycleActivity() == null) {
                    return;
                }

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

    private void shareOnWhatsApp(final String toShare) {

        getLinkForSharingSpecial(new CallbackForShoternLink() {
            @Override
            public void onComplete(String shortLink) {
                if (getLifecycleActivity() == null) {
                    return;
                }
                String shareBody = toShare + " \n" + shortLink;
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // Sending is limited to the WhatsApp package, so ActivityNotFoundException is
                // thrown when it is not installed.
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

    private void shareOnTwitter(final String toShare) {

        getLinkForSharingSpecial(new CallbackForShoternLink() {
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
                    // Unlike the other share methods, events here are logged only when the
                    // activity started.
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

        // The slide distance equals the top bar height, so the bar starts fully above its resting
        // place.
        final int da = (int) getResources().getDimension(R.dimen.top_bar_size);
        final RelativeLayout top_bar_view_word_run = (RelativeLayout) rootView
                .findViewById(R.id.validButNotRightWord);

        // slide the bar in from above, then slide it back out after a short pause
        TranslateAnimation trans = new TranslateAnimation(0, 0, -da, 0);
        trans.setDuration(800);
        // fillAfter keeps the bar in place between the two animations.
        trans.setFillAfter(true);

        final TranslateAnimation trans2 = new TranslateAnimation(0, 0, 0, -da);
        // The 600 ms offset is how long the bar stays in place before it slides back out.
        trans2.setStartOffset(600);
        trans2.setDuration(800);

        top_bar_view_word_run.startAnimation(trans);
        trans.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation anim) {

                top_bar_view_word_run.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                top_bar_view_word_run.startAnimation(trans2);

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

                // The bar is made invisible only after it has slid fully out.
                top_bar_view_word_run.setVisibility(View.INVISIBLE);
            }
        });

    }

    public void setSolutionPath_Tutorial(int row, int col, boolean usingPopUpLETTER) {

        CommonUtils.printLogs(CommonUtils.TAG, "X " + row);
        CommonUtils.printLogs(CommonUtils.TAG, "Y " + col);
        int[] x_y = new int[2];

        if (!usingPopUpLETTER) {
            // The finger is placed inside the cell: 27% of the width in and 20% of the height down
            // from its top-left corner.
            x_y[0] = (int) (cols[col].left + (buttonWidth * .27f));
            x_y[1] = (int) (rows[row].top + (buttonHeight * .20f));
        } else {
            TextViewForGameGrid_WordRun temp = (TextViewForGameGrid_WordRun) rootView
                    .findViewById(cell_info[row][col].textViewId);

            // For popup letters, the position comes from the letter view's own coordinates, and
            // both offsets use 40% of buttonWidth.
            x_y[0] = (int) (temp.getX() + (buttonWidth * .4f));
            x_y[1] = (int) (temp.getY() + (buttonWidth * .4f));
        }

        // pointsForTutrialFinger must not be null here; stopTimerWhenNotClicked can set it to
        // null.
        pointsForTutrialFinger.add(x_y);


    }

    int countForTutorialFinger;
    private void scaleFingerInEnd() {
        // Resets the finger step count before the end-of-path animation.
        countForTutorialFinger = 0;
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(fingerForTutorial,
                PropertyValuesHolder.ofFloat("scaleX", 2.5f),
                PropertyValuesHolder.ofFloat("scaleY", 2.5f));
        scaleDown.setStartDelay(100);
        scaleDown.setDuration(500);
        scaleDown.start();
        // The fade uses a view animation while the scale uses ObjectAnimator; both start after 100
        // ms and last 500 ms, so they end together.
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

    Handler tutorialHandler;

    private void translateTutorialFinger(int delayMillis) {

        // The Handler is reused across calls; stopAllTutorialCallBacks sets it to null so the next
        // call makes a new one.
        if (tutorialHandler == null) {
            tutorialHandler = new Handler();
        }

        fingerForTutorial.setImageResource(R.drawable.d_palm_normal);

        // The runnable is posted on this Handler, so stopAllTutorialCallBacks can remove it before
        // it runs.
        tutorialHandler.postDelayed(translateFingerRunnable, delayMillis);


    }
    Handler handlerWhenNotClicked;
    private Runnable pausedRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    private void startTimerWhenNotClicked(){
        // A new Handler is made on each call, and only the newest one is kept for
        // stopTimerWhenNotClicked to cancel.
        handlerWhenNotClicked = new Handler();
        // pausedRunnable runs 2500 ms after this call; its body is empty.
        handlerWhenNotClicked.postDelayed(pausedRunnable, 2500);
    }
    private void stopAllTutorialCallBacks() {
        if (fingerForTutorial.getVisibility() == View.VISIBLE) {
            fingerForTutorial.setVisibility(View.INVISIBLE);
        }
        if (tutorialHandler != null) {

            tutorialHandler.removeCallbacks(translateFingerRunnable);
            tutorialHandler = null;
        }
        // Stopping the tutorial also stops the idle timer, which releases the finger path points.
        stopTimerWhenNotClicked();
    }

    private void stopTimerWhenNotClicked(){
        if (handlerWhenNotClicked!=null){
            handlerWhenNotClicked.removeCallbacks(pausedRunnable);
            handlerWhenNotClicked = null;
            // The tutorial point list is cleared and dropped only when the not-clicked timer was
            // active; setSolutionPath_Tutorial needs a new list before it adds again.
            if (pointsForTutrialFinger!=null){
                pointsForTutrialFinger.clear();
                pointsForTutrialFinger = null;
            }

        }
    }
    private void showCurrentWord(StringBuilder word) {

        RelativeLayout layout = (RelativeLayout) rootView
                .findViewById(R.id.currentWordInProgressParentLayout);
        layout.setVisibility(View.VISIBLE);
        // The word layout is only brought to the front once at least one swipe word has been
        // counted.
        if (swipeWordCount >= 1) {
            layout.bringToFront();
        }

        RelativeLayout topBarViewWordRun = (RelativeLayout) rootView
                .findViewById(R.id.top_bar_view_word_run);
        // The current word and the top bar take the same place, so one is hidden while the other
        // is shown.
        topBarViewWordRun.setVisibility(View.INVISIBLE);

        TextView textView = (TextView) rootView
                .findViewById(R.id.currentWordInProgress);
        textView.setText(word);

        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).hideCoinsLayout();
        }

    }

    private void setTextOnCurrentWord(StringBuilder word) {

        TextView invalidText = (TextView) rootView
                .findViewById(R.id.currentWordInProgress);
        invalidText.setText(word);
        if (swipeWordCount >= 1) {
            invalidText.bringToFront();
        }

    }

    private void hideCurrentWord() {

        RelativeLayout layout = (RelativeLayout) rootView
                .findViewById(R.id.currentWordInProgressParentLayout);
        layout.setVisibility(View.INVISIBLE);

        RelativeLayout topBarViewWordRun = (RelativeLayout) rootView
                .findViewById(R.id.top_bar_view_word_run);
        topBarViewWordRun.setVisibility(View.VISIBLE);
        TextView textView = (TextView) rootView
                .findViewById(R.id.currentWordInProgress);
        // The text is cleared so an old word is not shown the next time the layout appears.
        textView.setText("");

        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).showCoinsLayout();
        }

    }

    private void showDialogWrongOrder() {

        WrongOrderDialogWithViewPager wrongOrderDialog = new WrongOrderDialogWithViewPager();
        wrongOrderDialog.setGameScreenCallBack(this);
        wrongOrderDialog.show(getFragmentManager(), "wrong_order");

    }

    private void showValidButWrongWordDialog() {
        ValidNButWrongWordDialog validNButWrongWordDialog = new ValidNButWrongWordDialog();

        // Any exception from showing the dialog is swallowed, so a failed show leaves the game
        // screen as it was.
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
    HashMap<Integer, GetMessagesFromFacebookFriends> getMessagesFromFacebookFriends;

    private void showMessageDialog() {

        if (!CommonUtils.isConnectingToInternet(getContext())) {
            CustomToast.coustomToast(getLifecycleActivity());
            CustomToast
                    .setMessages(getString(R.string.noInternetConnetionForShopScreen));
            // Without a Facebook token or a positive player id, the login popup is shown instead
            // of messages.
            return;
        } else if (AccessToken.getCurrentAccessToken() == null || Storage.getPlayerID()<=0) {
            ((MainActivity)getLifecycleActivity()).logInWithFaceBookWordRunPopup1
                    (changeInUIForMessageScreen, "gs",  this);
            return;
        }
        // Each tag check stops a second copy of a popup being stacked over one already showing.
        if (getFragmentManager().findFragmentByTag(MyConstants_WordRun.WORDATHON_FRIENDS_SCREEN_TAG) != null) {
            return;
        }

        if (getFragmentManager().findFragmentByTag("messagePopUp") != null) {
            return;
        }

        if (getFragmentManager().findFragmentByTag("messageDialog_ifNoMessages") != null) {
            return;
        }

        // Once either flag is set, the regular message popups are shown; otherwise the first-time
        // popup is shown instead.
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
                        // The entry under key 0 is removed before counting, so it is not shown in
                        // the message count.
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

    private void animateResetPuzzleButton() {

        // Marks the reset pulse as running; removeAnimationFromResetPuzzle clears it.
        isResetAnimationGoingOn = true;

        ImageView imageViewReset = (ImageView) rootView.findViewById(R.id.resetGame);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(800);
        // The pulse repeats forever and reverses (0.8 to 1 to 0.8), so it keeps running until
        // removeAnimationFromResetPuzzle clears it.
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setFillAfter(false);

        imageViewReset.startAnimation(scaleAnimation);


    }

    private void removeAnimationFromResetPuzzle() {
        isResetAnimationGoingOn = false;

        ImageView imageViewBtnTakeHint = (ImageView) rootView
                .findViewById(R.id.resetGame);
        // Both clearAnimation and cancel are done so the infinite pulse ends and the button
        // returns to its normal scale.
        Animation animation = imageViewBtnTakeHint.getAnimation();
        if (animation != null) {
            imageViewBtnTakeHint.clearAnimation();
            animation.cancel();
        }

        stopFrameAnimationForResetFing();
    }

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

                if (Storages_For_WordRun.getIsWizAnimationOnOff()) {
                    frameAnimationForHints();
                }


            }
        };

        // Calls getLifecycleActivity() without a null check, so this must not run after the
        // fragment is detached.
        getLifecycleActivity().runOnUiThread(runnable);
        // Exceptions from starting the duration timer are swallowed so the hint animation still
        // plays.
        try {
            startTimerForHintButtonAnimDuration();
        } catch (Exception ignored) {
        }

    }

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

        // View changes are posted to the UI thread because this can be reached from a background
        // thread.
        getLifecycleActivity().runOnUiThread(runnable);
    }

    Timer hintButtonAnimAgaingTimer;
    // Counts down linkedTimeWithPuzzle seconds (not while paused), then animates the hint button again.
    private void startTimerAnimateAgainHintButton() {

        // Cancelling first means at most one countdown runs at a time; without it, the null check
        // below would skip scheduling and leave the old countdown running.
        stopTimerAnimateAgainHintButton();

        // A one-element array so the anonymous TimerTask can decrement a value captured from this
        // method.
        final int[] countOfHintFrameAnim = new int[1];
        countOfHintFrameAnim[0] = linkedTimeWithPuzzle;

        if (hintButtonAnimAgaingTimer == null) {
            hintButtonAnimAgaingTimer = new Timer();
            // The first tick runs at once (delay 0), so linkedTimeWithPuzzle = 3 fires after about
            // two further seconds; a value of 0 or less fires on the first tick.
            hintButtonAnimAgaingTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {

                    // Paused ticks return before the decrement, so time spent paused does not
                    // count toward the countdown.
                    if (isPaused) {
                        return;
                    }

                    countOfHintFrameAnim[0]--;

                    if (countOfHintFrameAnim[0] <= 0) {
                        // animateTakeHintButton is called from the Timer thread; it posts its view
                        // work through runOnUiThread, and getLifecycleActivity() must still be
                        // non-null when the countdown ends.
                        animateTakeHintButton();
                        // This runs on the Timer's own thread; cancelling from inside the task
                        // stops later ticks, and the null reset lets the next call create a fresh
                        // Timer.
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

}
