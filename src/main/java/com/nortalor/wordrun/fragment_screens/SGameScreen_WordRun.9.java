package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.RemoveAdPopup;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.RewardAdsListener;
import com.nortalor.wordrun.structure.StageInfo;
import java.util.Vector;

public class SGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {
    int game_no = -1;
    private View rootView;
    private Vector<Cell_Info> list_of_current_hit_cells = new Vector<>();
    private StringBuilder current_word = new StringBuilder();
    private boolean isAnimationStart = false;
    private boolean makingWordDone = false;
    private boolean waitingDelay = false;
    private int swipeWordCount = 0;
    private StageInfo stageInfo;
    private ImageView iconHeart, iconVideo;
    LinearLayout my_canvas_layout;
    TextView remaining_time_rewarded_ad;
    private RelativeLayout videoIconLimitedTime;
    private Handler handlerTouchUp;
    private boolean runnableWithAnimation;
    Handler rewardVideViewHandler;
    int size;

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

        ObjectAnimator wantToFaceMagic = ObjectAnimator.ofFloat(wizard_parent, "x", loc[0]);
        wantToFaceMagic.setDuration(400);
        wantToFaceMagic.start();

        ObjectAnimator wantToFaceMagic1 = ObjectAnimator.ofFloat(toast_msg_parent, "x", loc[0]);
        wantToFaceMagic1.setDuration(400);
        wantToFaceMagic1.start();

        int startWidth = (int) getResources().getDimension(R.dimen.wiz_bg_w_h);
        int endWidth = (int) getResources().getDimension(R.dimen.msg_bg_w);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toast_msg_parent.getLayoutParams();
        params.width = startWidth;
        toast_msg_parent.setLayoutParams(params);
        // The panel is narrowed to the wizard background width and pinned to the wizard's current
        // x, so it starts as a strip behind the wizard; x here is still the off-screen offset
        // because the slides only move it on later frames.
        toast_msg_parent.setX(wizard_parent.getX());


        final ValueAnimator valueAnimator = ValueAnimator.ofInt(startWidth, endWidth);
        // The 400 ms start delay equals the slide-in duration, so the panel only widens from
        // wiz_bg_w_h to msg_bg_w once the wizard has arrived.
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

        // The end listener is added after start(), which still works because the start delay keeps
        // the animation from ending before the listener is attached.
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The bv_for_msg marker is read only now, after the widening has finished, so its
                // on-screen position reflects the final layout.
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
                // The text fades in 300 ms into the 400 ms overshoot slide, so it appears as the
                // panel settles.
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
                // Every touch on this layer is passed on to my_canvas_layout and reported as
                // consumed, so the board keeps getting input while the message is shown; only
                // ACTION_DOWN collapses the message, and only while the blank view is still
                // visible.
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
     * Collapses the message back into the wizard; clicking the wizard afterwards replays
     * animateToastAndSetMsg with the same text, so the message can be toggled open and shut any
     * number of times.
     */
    public void animateToSide(final String msg) {
        View view = rootView.findViewById(R.id.new_toast_blank_view);
        view.setVisibility(View.GONE);
        view.setOnClickListener(null);
        TextView msg_text_view = (TextView) rootView.findViewById(R.id.toast_msg_bg);
        msg_text_view.setText("");

        final RelativeLayout toast_msg_parent = (RelativeLayout) rootView.findViewById(R.id.toast_msg_parent);
        // The retreat offset is half the wizard background width, so about half the wizard stays
        // visible as a handle, unlike the full off-screen offset used when opening.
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

        // The reopen click listener is set only after the panel has fully slid away, so a tap
        // while it is still moving does nothing.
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
     * Clears both the click handler of the blank view and the touch forwarder of cv_blank_layout
     * so touches stop being redirected once the toast is gone; does nothing if the layout is
     * already hidden.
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
     * The in-game banner is shown only while the activity-level limited sale banner is visible.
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
     * fromAnimation controls whether the icon appears with the scale-up animation and hint sound;
     * it is also stored by the timer so later hiding can animate the same way.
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


    private void hideRemaingTimeView(boolean fromAnimation) {
        if (remaining_time_rewarded_ad != null)
            remaining_time_rewarded_ad.setText("");

        // If the timed icon is showing and the regular video icon is not, it shrinks and then
        // grows again as the coins variant (scaleUp and delay both true); otherwise it only grows
        // as the coins variant when animating.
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

    int remainingSec = 0;

    /**
     * A count of zero or less ends the countdown at once; otherwise one tick is scheduled a second
     * later, and stopHandler cancels any pending tick first so only one runs at a time.
     */
    private void startTimerForLimitedRewardVideoAd(boolean fromAnimation) {

        runnableWithAnimation = fromAnimation;
        stopHandler(false);
        if (remainingSec <= 0) {
            hideRemaingTimeView(fromAnimation);
        } else {
            // stopHandler nulls the handler, so a new one is created on nearly every restart.
            if (rewardVideViewHandler == null)
                rewardVideViewHandler = new Handler();
            rewardVideViewHandler.postDelayed(rewardVideViewRunnable, 1000);
        }
    }

    private void scaleUpView(final RelativeLayout view, final int scaleType) {
        // The view is hidden straight away and reappears after 500 ms; scaleType 0 plays the
        // free-hints sound, 1 the free-coins sound, and any other value only makes it visible.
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
     * Only the delayed path is implemented, so calling with delay false, as
     * hideRewardVideoCoinsView does, leaves the view unchanged.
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
     * Passing true saves the current remaining seconds first so the countdown can be picked up
     * later; the handler is dropped only when it is not null.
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


    private void showRewadedVideoAd() {
        // Captured before the ad plays: a remaining count above zero means the ad was watched for
        // the timed hint offer, so a hint is granted on completion; at zero this path grants no
        // hint.
        final boolean giveCoins = remainingSec <= 0;
        if (getLifecycleActivity() != null)
            ((MainActivity) getLifecycleActivity()).showRewardedVideo(new RewardAdsListener() {
                @Override
                public void onComplete(int rewardGiven) {
                    if (!giveCoins)
                        showHint(true, false);

                    // Completing the ad clears both the stored and in-memory countdown and stops
                    // ticking before the icon switches to its coins state.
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

    private boolean checkTimeForShowIntAd() {
        long reaminingTimeForGameIntAds = Storages_For_WordRun.getReaminingTimeForGameIntAds();
        long elapsed = System.currentTimeMillis();
        // A stored value of 0 means no interstitial has been timed yet, so one is allowed right
        // away.
        if (reaminingTimeForGameIntAds == 0) {
            return true;
        } else {
            long diff = Math.abs(elapsed - reaminingTimeForGameIntAds);
            long diffSeconds = diff / 1000 % 60;
            // Only the minutes field of the elapsed time (0 to 59) is compared, because the modulo
            // drops whole hours; for example 65 minutes since the stored time gives diffMinutes 5,
            // so with a threshold of 10 this returns false even though over an hour has passed.
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;

            if (diffMinutes >= Storages_For_WordRun.getTimeToShowIntAds())
                return true;
            else
                return false;

        }

    }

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
                    // Set before the animation check, so a touch that is rejected during an
                    // animation still stops a pending tap timeout from finishing the word.
                    makingWordDone = true;
                    if (isAnimationStart)
                        return false;

                    Log.d("MotionEvent ", "ACTION_DOWN");

                    // Swipe mode, or a word already built by dragging across cells, starts a fresh
                    // word; in tap mode with no swipe the current selection is kept so the taps
                    // add to it.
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
                    touch_start_move(event.getX(), event.getY(), true);
                    invalidate();
                    // swipeWordCount is reset for every gesture; touch_start_move is expected to
                    // raise it when the finger crosses cells, which is what separates a swipe from
                    // a tap.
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
                    // A swipe completes the word at once and cancels any pending tap timeout; a
                    // tap with at least one letter restarts the 5 s timer, and a tap with no
                    // letters does nothing more.
                    if (!Storage.getTapControl() || swipeWordCount >= 1) {
                        handlerTouchUp.removeCallbacks(runnableTouchUp);
                        disableTapControl();
                        touch_up();
                    } else {
                        if (current_word.length() > 0) {
                            stopAllTutorialCallBacks();

                            enableTapControl();
                            handlerTouchUp.removeCallbacks(runnableTouchUp);
                            handlerTouchUp.postDelayed(runnableTouchUp, 5000);
                        }

                    }
                    invalidate();
                    swipeWordCount = 0;
                    break;
            }
            return true;
        }
    }

    private void showHeartAnimation() {

        stopHeartAnimation();
        if (getLifecycleActivity() != null) {

            // Pulses between 120% and 90% around the centre forever, reversing every 700 ms, until
            // stopHeartAnimation clears it.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f, 0.9f, 1.2f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(700);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setFillAfter(false);


            // Posted so the animation starts after the icon has been laid out.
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

    private void saveGamePlayedToServer1(String word, String stageName, int gameId, int usedLevelUp) {
        GameServerInteraction gameServerInteraction = new GameServerInteraction(getLifecycleActivity());


        gameServerInteraction.updatePackStats(new Callback() {
            @Override
            public void responseRecieved(String response) {
            }
        }, word, stageName, gameId, usedLevelUp);
    }

    private void saveGamePlayed(int usedHeuristicCount, String word) {
        saveGamePlayedToServer1(word, stageInfo.stageName, game_no, usedHeuristicCount);

        // When usedHeuristicCount is 1 the word is saved locally as blank, while the server update
        // still receives the real word.
        if (usedHeuristicCount == 1)
            word = "";
        Storages_For_WordRun.setSpecialGameData(stageInfo.stageName, game_no, word);
    }

    /**
     * Per-stage delay in seconds: stages 2 and 3 wait 60, stage 4 waits 25, stage 5 waits 15,
     * stage 6 waits 10, and stages 0, 1 and anything out of range wait 5.
     */
    private int getDelay(int stageNo) {
        switch (stageNo) {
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
