/*
 * Runs part of a word-game screen fragment. It handles a wizard message bubble that slides in,
 * widens and shows text, then folds back to the left edge, where tapping the wizard opens it
 * again. It also runs a rewarded-video button that shows a seconds countdown and then switches
 * from its free-hint heart look to its free-gold video look, plus helpers for interstitial timing,
 * a remove-ads popup and per-level number tables. The countdown is shared through remainingSec and
 * rewardVideViewHandler: showRemaingTimeView stores the seconds and calls
 * startTimerForLimitedRewardVideoAd, which either schedules rewardVideViewRunnable a second later
 * or, at zero, calls hideRemaingTimeView. That path reaches showFreeCoins either directly or after
 * scaleDownView, and may pop the button back in with scaleUpView. Several methods skip their work
 * while the fragment has no activity.
 */
package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.RemoveAdPopup;
import com.nortalor.wordrun.structure.RewardAdsListener;

public class GameScreen_Special_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {
    /**
     * Current game number; timeForStartAnimatingPritcalTut maps 2 to 7 to fixed delays and every
     * other value to 40000.
     */
    int game_no = 0;
    /**
     * Receives every touch forwarded by the cv_blank_layout listener while the message bubble is
     * open; when it is null those touches are consumed and dropped.
     */
    LinearLayout my_canvas_layout;
    private View rootView;
    /**
     * Seconds left on the limited rewarded-video countdown; zero or less counts as finished, which
     * makes startTimerForLimitedRewardVideoAd hide the countdown and showRewadedVideoAd skip the
     * hint reward.
     */
    int remainingSec = 0;
    /**
     * iconHeart shows in hint mode and iconVideo in gold mode, while iconHeartParent is the
     * background swapped between them; hideRemaingTimeView reads iconVideo's visibility to tell
     * which mode is on screen.
     */
    private ImageView iconHeart, iconVideo, iconHeartParent;
    private TextView freeHintText;

    /**
     * Looked up again on each showRemaingTimeView call and null until the first one, so
     * hideRemaingTimeView checks it before clearing the text.
     */
    TextView remaining_time_rewarded_ad;
    /**
     * Created lazily in startTimerForLimitedRewardVideoAd and set back to null by stopHandler, so
     * a non-null value means a tick may still be queued.
     */
    Handler rewardVideViewHandler;
    private boolean runnableWithAnimation;
    /**
     * Holds the countdown and the free hint/gold button; its click listener is replaced by
     * showRemaingTimeView (play the video) and by showFreeCoins (call MainActivity.clickHint).
     */
    private RelativeLayout videoIconLimitedTime;

    /**
     * remove the view where dots are added
     */
    private void removeDots() {
        // Does nothing while the fragment has no activity; otherwise removes all children of
        // view_for_dots.
        if (getLifecycleActivity() != null) {
            Log.d("animatingTutHandler", "removed");
            RelativeLayout animatingTutParent = (RelativeLayout) rootView.findViewById(R.id.view_for_dots);
            animatingTutParent.removeAllViews();
        }
    }

    /**
     * Builds but does not start an animator that sets the view's layout width to each int between
     * start and end, for example 100 to 300 through the values in between. The caller must set a
     * duration and call start.
     */
    private ValueAnimator slideAnimator(int start, int end, final View summary) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Update width
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = summary.getLayoutParams();
                layoutParams.width = value;
                summary.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /* change time according to specifc levels */
    private int timeForStartAnimatingPritcalTut(boolean isGuide) {
        // Returns a delay in milliseconds: 3000 whenever isGuide is true, whatever game_no is.
        // Otherwise game_no 2 gives 10000, rising by 5000 per game to 30000 at 6, 7 also gives
        // 30000, and any other game_no, including 0 and 1, gives 40000.
        if (isGuide)
            return 3000;
        else if (game_no == 2) {
            return 10000;
        } else if (game_no == 3) {
            return 15000;
        } else if (game_no == 4) {
            return 20000;
        } else if (game_no == 5) {
            return 25000;
        } else if (game_no == 6) {
            return 30000;
        } else if (game_no == 7) {
            return 30000;
        } else {
            return 40000;
        }
    }

    /**
     * Runs in order: wizard and bubble jump off the left edge, then both slide over 400 ms to
     * wizard_bv's x. After a 400 ms start delay the bubble widens from wiz_bg_w_h to msg_bg_w, and
     * only when that ends is the text set and faded in and the close handlers installed.
     */
    public void animateToastAndSetMsg(final String msg, Callback callback) {
        final RelativeLayout newToastlayout = (RelativeLayout) rootView.findViewById(R.id.new_toast_layout);
        newToastlayout.setVisibility(View.VISIBLE);
        ImageView wizard = (ImageView) rootView.findViewById(R.id.wizard);
        CommonUtils.loadImage(getLifecycleActivity(), R.drawable.d_head, wizard);

        TextView toast_msg_parent_bg = (TextView) rootView.findViewById(R.id.toast_msg_bg);
        // Cleared so the previous message is not seen inside the narrow bubble; the new text is
        // set in onAnimationEnd.
        toast_msg_parent_bg.setText("");

        final RelativeLayout toast_msg_parent = (RelativeLayout) rootView.findViewById(R.id.toast_msg_parent);
        final RelativeLayout wizard_parent = (RelativeLayout) rootView.findViewById(R.id.wizard_parent);
        // Removes the reopen listener that animateToSide installs, so tapping the wizard during
        // this animation cannot restart it.
        wizard_parent.setOnClickListener(null);
        int wizardWidth = (int) (getResources().getDimension(R.dimen.swipe_to_make_image_width));
        View bv_for_wizard = rootView.findViewById(R.id.wizard_bv);
        int[] location = new int[2];
        // wizard_bv's on-screen x, read before the views move, is the slide-in target for both the
        // wizard and the bubble.
        bv_for_wizard.getLocationOnScreen(location);
        ObjectAnimator objectAnimatorSideWizard = ObjectAnimator.ofFloat(wizard_parent, "x", -wizardWidth);
        // Duration 0 places the wizard at once just off the left edge, at minus wizardWidth, as
        // the starting point for the 400 ms slide below.
        objectAnimatorSideWizard.setDuration(0);
        objectAnimatorSideWizard.start();
        ObjectAnimator objectAnimatorToastLayout = ObjectAnimator.ofFloat(toast_msg_parent, "x", -wizardWidth);
        objectAnimatorToastLayout.setDuration(0);
        objectAnimatorToastLayout.start();
        ObjectAnimator objectAnimatorSlideIn = ObjectAnimator.ofFloat(wizard_parent, "x", location[0]);
        objectAnimatorSlideIn.setDuration(400);
        objectAnimatorSlideIn.start();
        ObjectAnimator objectAnimatorToastLayoutIn = ObjectAnimator.ofFloat(toast_msg_parent, "x", location[0]);
        objectAnimatorToastLayoutIn.setDuration(400);
        objectAnimatorToastLayoutIn.start();

        // The bubble starts as wide as the wizard background and grows to the full message width.
        int startWidth = (int) getResources().getDimension(R.dimen.wiz_bg_w_h);
        int endWidth = (int) getResources().getDimension(R.dimen.msg_bg_w);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toast_msg_parent.getLayoutParams();
        // Changes the width to the specified value

        params.width = startWidth;
        toast_msg_parent.setLayoutParams(params);
        toast_msg_parent.setX(wizard_parent.getX());
        ValueAnimator animation = ValueAnimator.ofInt(startWidth, endWidth);
        // The 400 ms delay equals the slide-in duration, so widening starts once both views have
        // arrived.
        animation.setStartDelay((long) 400);
        animation.setDuration(400);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (Integer) animator.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toast_msg_parent.getLayoutParams();
                params.width = value;
                toast_msg_parent.setLayoutParams(params);
            }
        });
        animation.start();
        // Added after start(); onAnimationEnd still fires because the 400 ms start delay means the
        // animation cannot have ended yet.
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After widening, the bubble slides with overshoot to bv_for_msg's screen x, a
                // second anchor separate from the wizard's.
                View bv_for_msg = rootView.findViewById(R.id.bv_for_msg);
                int[] location = new int[2];
                bv_for_msg.getLocationOnScreen(location);
                ObjectAnimator objectAnimatorSlideIn = ObjectAnimator.ofFloat(toast_msg_parent, "x", location[0]);
                objectAnimatorSlideIn.setInterpolator(new OvershootInterpolator());
                objectAnimatorSlideIn.setDuration(400);
                objectAnimatorSlideIn.start();

                /* set text after animation */
                TextView toast_msg_parent_bg_done = (TextView) rootView.findViewById(R.id.toast_msg_bg);
                toast_msg_parent_bg_done.setText(msg);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                // The fade starts 300 ms into the 400 ms overshoot slide, so the text is fully
                // shown 600 ms after the widening ends.
                alphaAnimation.setStartOffset(300);
                alphaAnimation.setDuration(300);
                toast_msg_parent_bg_done.startAnimation(alphaAnimation);

                View newToastBlankView = rootView.findViewById(R.id.new_toast_blank_view);
                // This view stays visible while the message is open; the touch handler below only
                // folds the bubble while it is visible, and animateToSide hides it.
                newToastBlankView.setVisibility(View.VISIBLE);
                newToastBlankView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animateToSide(msg);
                    }
                });

                View cv_blank_layout = rootView.findViewById(R.id.cv_blank_layout);
                cv_blank_layout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent ev) {

                        // A touch while the message is shown slides it back to the side
                        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                            View new_toast_blank_view = rootView.findViewById(R.id.new_toast_blank_view);
                            if (new_toast_blank_view.getVisibility() == View.VISIBLE) {
                                animateToSide(msg);
                            }
                        }

                        // Every touch, including the one that folds the bubble, is still passed to
                        // my_canvas_layout so the board underneath keeps working; returning true
                        // keeps the rest of the gesture coming to this listener.
                        if (my_canvas_layout != null)
                            my_canvas_layout.dispatchTouchEvent(ev);
                        return true;
                    }
                });

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }


    /**
     * Reverses animateToastAndSetMsg over 300 ms: it hides the blank tap view, clears the text,
     * slides wizard and bubble to minus half the wizard background width, and narrows the bubble
     * from msg_bg_w back to wiz_bg_w_h.
     */
    public void animateToSide(String msg) {
        View newToastBlankView = rootView.findViewById(R.id.new_toast_blank_view);
        newToastBlankView.setVisibility(View.GONE);
        newToastBlankView.setOnClickListener(null);

        TextView toast_msg_parent_bg = (TextView) rootView.findViewById(R.id.toast_msg_bg);
        toast_msg_parent_bg.setText("");
        final RelativeLayout toast_msg_parent = (RelativeLayout) rootView.findViewById(R.id.toast_msg_parent);

        // Half of wiz_bg_w_h, not the swipe_to_make_image_width used when opening, so the folded
        // position differs from the opening start point.
        int wizardWidth = (int) (getResources().getDimension(R.dimen.wiz_bg_w_h) / 2.0f);
        final RelativeLayout wizard_parent = (RelativeLayout) rootView.findViewById(R.id.wizard_parent);

        ObjectAnimator objectAnimatorSideWizard = ObjectAnimator.ofFloat(wizard_parent, "x", -wizardWidth);
        objectAnimatorSideWizard.setDuration(300);
        objectAnimatorSideWizard.start();

        int startWidth = (int) getResources().getDimension(R.dimen.wiz_bg_w_h);
        ValueAnimator animation = ValueAnimator.ofInt((int) getResources().getDimension(R.dimen.msg_bg_w), startWidth);
        animation.setDuration(300);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (Integer) animator.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toast_msg_parent.getLayoutParams();
                params.width = value;
                toast_msg_parent.setLayoutParams(params);
            }
        });
        animation.start();

        ObjectAnimator objectAnimatorSlideIn = ObjectAnimator.ofFloat(toast_msg_parent, "x", -wizardWidth);
        objectAnimatorSlideIn.setDuration(300);
        objectAnimatorSlideIn.start();
        objectAnimatorSlideIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                RelativeLayout wizard_parent = (RelativeLayout) rootView.findViewById(R.id.wizard_parent);
                // Installed only after the fold-back slide ends, so a tap mid-animation cannot
                // reopen the bubble; it reopens with the same msg, and animateToastAndSetMsg
                // clears this listener again at its start.
                wizard_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animateToastAndSetMsg(msg, null);
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * hide the wizard toast layout
     */
    public void hideNewToastLayout() {
        RelativeLayout newToastLayout = (RelativeLayout) rootView.findViewById(R.id.new_toast_layout);
        // Acts only when the layout exists and is visible. It then also drops the blank-view click
        // and the cv_blank_layout touch listener, which ends touch forwarding to my_canvas_layout,
        // while the wizard click listener set by animateToSide is left as it is.
        if (newToastLayout != null) {
            int visiblity = newToastLayout.getVisibility();
            if (visiblity == View.VISIBLE) {
                newToastLayout.setVisibility(View.GONE);
                View newToastBlankView = rootView.findViewById(R.id.new_toast_blank_view);
                newToastBlankView.setOnClickListener(null);

                View cv_blank_layout = rootView.findViewById(R.id.cv_blank_layout);
                cv_blank_layout.setOnTouchListener(null);
            }
        }
    }

    public void showLimitedSaleBannerOnHint() {
        // The game-screen banner is shown only while the activity's own limited_sale_banner is
        // visible. Tapping it opens MainActivity's limited sale popup with the current sale's shop
        // data, and nothing in this method hides it again.
        if (getLifecycleActivity() != null) {
            ImageView limitedSaleBanner = (ImageView) getLifecycleActivity().findViewById(R.id.limited_sale_banner);
            if (limitedSaleBanner != null && limitedSaleBanner.getVisibility() == View.VISIBLE) {
                limitedSaleBanner = (ImageView) rootView.findViewById(R.id.limited_sale_banner_gs);
                limitedSaleBanner.setVisibility(View.VISIBLE);
                limitedSaleBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getLifecycleActivity() != null) {
                            ((MainActivity) getLifecycleActivity()).showLimitedSalePopup(((MainActivity) getLifecycleActivity()).getShopDataForCurrentLimitedSale());
                        }
                    }
                });
            }
        }
    }

    /**
     * show remaing time for reward vide
     */
    private void showRemaingTimeView(int timeInSec, boolean animate) {
        // With animate, the button is hidden now and pops back in 500 ms later with the free-hints
        // sound (type 0).
        if (animate) {
            scaleUpView(videoIconLimitedTime, 0);
        }
        // While counting down, a tap plays the rewarded video; showFreeCoins later replaces this
        // listener.
        videoIconLimitedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewadedVideoAd();
            }
        });
        remainingSec = timeInSec;
        // Starting the timer first removes any tick already queued, so calling this again restarts
        // the countdown from timeInSec.
        startTimerForLimitedRewardVideoAd(animate);
        remaining_time_rewarded_ad = (TextView) rootView.findViewById(R.id.remaining_time_rewarded_ad);

        if (remaining_time_rewarded_ad != null) {
            remaining_time_rewarded_ad.setText("" + timeInSec);
        }
    }

    /**
     * hide remaing time view
     */
    private void hideRemaingTimeView(boolean scaleUpCoinsView) {
        if (remaining_time_rewarded_ad != null)
            remaining_time_rewarded_ad.setText("");
        // In hint mode (button visible, iconVideo not), the button shrinks out after 500 ms,
        // switches to gold mode and pops back in. Otherwise it switches to gold mode at once and
        // pops in only when scaleUpCoinsView is true.
        if (videoIconLimitedTime.getVisibility() == View.VISIBLE && iconVideo.getVisibility() != View.VISIBLE) {
            scaleDownView(videoIconLimitedTime, true, true);
        } else {
            showFreeCoins();

            if (scaleUpCoinsView)
                scaleUpView(videoIconLimitedTime, 1);
        }

    }

    /**
     * hide coins button and display reward video remaing time view
     */
    private void hideRewardVideoCoinsView() {
        scaleDownView(videoIconLimitedTime, false, false);
    }

    /**
     * for handling limited reawrd video ad and display remaing time
     */
    private void startTimerForLimitedRewardVideoAd(boolean runnableWithAnimation) {
        this.runnableWithAnimation = runnableWithAnimation;
        // Removing the pending tick first keeps at most one rewardVideViewRunnable queued;
        // stopHandler also nulls the handler, so a new one is created below.
        stopHandler(false);
        // At zero or below no tick is posted and the countdown is hidden at once, with the animate
        // flag used as scaleUpCoinsView.
        if (remainingSec <= 0) {
            hideRemaingTimeView(runnableWithAnimation);
        } else {
            if (rewardVideViewHandler == null) {
                rewardVideViewHandler = new Handler();
            }
            // Schedules rewardVideViewRunnable once, 1000 ms from now, on the looper of the thread
            // that created the handler.
            rewardVideViewHandler.postDelayed(rewardVideViewRunnable, 1000);
        }
    }

    /**
     * scal up animation for view; type 0 plays the free hints sound, type 1 the free coins sound
     */
    private void scaleUpView(RelativeLayout view, int type) {
        // The view is hidden at once and shown 500 ms later. A type other than 0 or 1 only makes
        // it visible with no animation or sound, and if loading the animation throws, the
        // exception is swallowed and the sound still plays.
        view.setVisibility(View.GONE);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                if (type == 0) {
                    try {
                        Animation scaleUp = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up_anim);
                        view.startAnimation(scaleUp);
                    } catch (Exception e){

                    }
                    SoundHandler.playFreeHintsAppearingSound();
                } else if (type == 1) {
                    try {
                        Animation scaleUp = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up_anim);
                        view.startAnimation(scaleUp);
                    } catch (Exception e){

                    }
                    SoundHandler.playFreeCoinsAppearingSound();
                }
            }
        }, 500);
    }

    /**
     * scal down animation for view
     */
    private void scaleDownView(final RelativeLayout view, final boolean canscaleUp, boolean start) {
        // Acts only when start is true: after 500 ms the view is made visible and shrinks with
        // scale_down_anim. When that ends the view goes GONE, switches to gold mode, and pops back
        // in when canscaleUp is true.
        if (start) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                    try {
                        Animation scaleDown = AnimationUtils.loadAnimation(getContext(), R.anim.scale_down_anim);
                        scaleDown.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                view.setVisibility(View.GONE);
                                showFreeCoins();
                                if (canscaleUp)
                                    scaleUpView(view, 1);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }
                        });
                        view.startAnimation(scaleDown);
                    } catch (Exception e){

                    }
                }
            }, 500);
        }
    }

    private void stopHandler(boolean saveTimeInPrefs) {
        // With saveTimeInPrefs, remainingSec is written to storage before stopping, so the stored
        // count matches the one in memory.
        if (saveTimeInPrefs)
            Storages_For_WordRun.setReaminingSecsForRewardAd(remainingSec);
        // The handler is dropped only when the runnable is non-null too; otherwise it is kept.
        if (rewardVideViewHandler != null && rewardVideViewRunnable != null) {
            rewardVideViewHandler.removeCallbacks(rewardVideViewRunnable);
            rewardVideViewHandler = null;
        }
    }

    /**
     * Purpose : check limited video ad status and play video
     */
    private void showRewadedVideoAd() {
        // giveCoins is fixed before the video plays. If the countdown was still running, a
        // completed video also shows a hint; either way completion sets the stored and in-memory
        // count to 0, stops the tick and switches to gold mode with a pop-in.
        final boolean giveCoins = remainingSec <= 0;
        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).showRewardedVideo(new RewardAdsListener() {
                @Override
                public void onComplete(int freeHintsAmount) {
                    if (!giveCoins) {
                        /* show free hints */
                        showHint(true, false);
                    }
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
    }

    /**
     * check time for show the int add again
     */
    private boolean checkTimeForShowIntAd() {
        // A stored value of 0 means no game interstitial has been timed yet, so one may show at
        // once. Otherwise the whole elapsed minutes are compared: difference / 60000 means 90
        // minutes elapsed gives 90, and 59 minutes gives 59. Math.abs makes the result
        // the same if the stored time is ahead of the clock.
        long reaminingTimeForGameIntAds = Storages_For_WordRun.getReaminingTimeForGameIntAds();
        long currentTime = System.currentTimeMillis();
        if (reaminingTimeForGameIntAds == 0) {
            return true;
        } else {
            long difference = Math.abs(currentTime - reaminingTimeForGameIntAds);
            long differenceDates = difference / (1000);
            long seconds = differenceDates % 60;
            long minutes = difference / (60 * 1000);
            long hours = difference / (60 * 60 * 1000) % 24;
            // getTimeToShowIntAds is compared as whole minutes; with a limit of 30, for example,
            // 29 minutes 59 seconds gives false and 30 minutes gives true.
            if (minutes >= Storages_For_WordRun.getTimeToShowIntAds()) {
                return true;
            } else {
                return false;
            }
        }
    }


    private void removeAdsPopup() {
        // Any exception while building or showing the popup is swallowed, so the game screen keeps
        // running without it.
        try {
            if (getLifecycleActivity() != null) {
                RemoveAdPopup removeAdPopup = new RemoveAdPopup();
                // A response from the popup sends the user to the coins purchase screen; errors it
                // reports are ignored.
                removeAdPopup.setCallback(new com.telsalix.structure.Callback() {
                    @Override
                    public void responseRecieved(String response) throws Exception {
                        switchToCoinsPurchaseScreen();
                    }

                    @Override
                    public void error(VolleyError error) {

                    }
                });
                // The popup also gets this fragment as its GameScreenPopups callback.
                removeAdPopup.setGameScreenCallBack(this);
                removeAdPopup.show(getFragmentManager(), "removeAdPopup");
            }
        } catch (Exception e) {

        }
    }


    private void showFreeCoins() {
        // Gold mode stops the heart pulse, shows the video icon with the gold background and text,
        // and makes a tap call MainActivity.clickHint. It is reached from hideRemaingTimeView and
        // from the end of scaleDownView.
        if (getLifecycleActivity() != null) {
            stopHeartAnimation();
            iconHeart.setVisibility(View.GONE);
            iconVideo.setVisibility(View.VISIBLE);
            iconHeartParent.setImageResource(R.drawable.free_gold_button_gamescreen_wordrun);
            freeHintText.setText(getString(R.string.free_gold_text));
            videoIconLimitedTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getLifecycleActivity()).clickHint();
                }
            });
        }
    }

    private void showFreeHints() {
        // Hint mode is the reverse of showFreeCoins: the heart is visible with its background and
        // text, and the pulse starts, but the button's click listener is left unchanged.
        if (getLifecycleActivity() != null) {
            iconHeart.setVisibility(View.VISIBLE);
            iconVideo.setVisibility(View.GONE);
            iconHeartParent.setImageResource(R.drawable.heart_bg_gamescreen_wordrun);
            freeHintText.setText(getString(R.string.free_hint_text));
            showHeartAnimation();
        }
    }

    private void showHeartAnimation() {
        // Any running pulse is stopped first so only one runs. The heart then pulses between 1.2
        // and 0.9 of its size around its centre, 700 ms each way, repeating until
        // stopHeartAnimation.
        stopHeartAnimation();
        if (getLifecycleActivity() != null) {
            final ScaleAnimation scaleAnimation = new ScaleAnimation(
                    1.2f, 0.9f,
                    1.2f, 0.9f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(700);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setFillAfter(false);
            // Posting puts the start on the heart view's message queue, after the current UI work.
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
            // Clearing the animation ends the endless pulse; the null check covers calls made
            // before the icons are bound.
            if (iconHeart != null) {
                iconHeart.clearAnimation();
                iconHeart.setAnimation(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void puzzleEvents(String category, String action) {
    }

    private int getDelay(int level) {
        // Maps a level to a number: 60 for levels 2 and 3, 25 for 4, 15 for 5, 10 for 6, and 5 for
        // every other level, including 0, 1 and 7 upward.
        if (level == 2 || level == 3)
            return 60;
        else if (level == 4)
            return 25;
        else if (level == 5)
            return 15;
        else if (level == 6)
            return 10;
        else
            return 5;
    }

    private int[] noOfStarsAccordingToLevel(int currentLevel) {
        // Three values per level: the first rises by 5 from 15 at level 0, the second by 4 from 4,
        // and the third by 200 every two levels from 800. Level 9 and above reuse level 8's 55, 36
        // and 1600, and a negative level matches no branch, so it gets 0, 0, 0.
        int[] starsAccordingToLevel = new int[3];
        if (currentLevel == 0) {
            starsAccordingToLevel[0] = 15;
            starsAccordingToLevel[1] = 4;
            starsAccordingToLevel[2] = 800;
        } else if (currentLevel == 1) {
            starsAccordingToLevel[0] = 20;
            starsAccordingToLevel[1] = 8;
            starsAccordingToLevel[2] = 800;
        } else if (currentLevel == 2) {
            starsAccordingToLevel[0] = 25;
            starsAccordingToLevel[1] = 12;
            starsAccordingToLevel[2] = 1000;
        } else if (currentLevel == 3) {
            starsAccordingToLevel[0] = 30;
            starsAccordingToLevel[1] = 16;
            starsAccordingToLevel[2] = 1000;
        } else if (currentLevel == 4) {
            starsAccordingToLevel[0] = 35;
            starsAccordingToLevel[1] = 20;
            starsAccordingToLevel[2] = 1200;
        } else if (currentLevel == 5) {
            starsAccordingToLevel[0] = 40;
            starsAccordingToLevel[1] = 24;
            starsAccordingToLevel[2] = 1200;
        } else if (currentLevel == 6) {
            starsAccordingToLevel[0] = 45;
            starsAccordingToLevel[1] = 28;
            starsAccordingToLevel[2] = 1400;
        } else if (currentLevel == 7) {
            starsAccordingToLevel[0] = 50;
            starsAccordingToLevel[1] = 32;
            starsAccordingToLevel[2] = 1400;
        } else if (currentLevel == 8) {
            starsAccordingToLevel[0] = 55;
            starsAccordingToLevel[1] = 36;
            starsAccordingToLevel[2] = 1600;
        } else if (currentLevel >= 9) {
            starsAccordingToLevel[0] = 55;
            starsAccordingToLevel[1] = 36;
            starsAccordingToLevel[2] = 1600;
        }
        return starsAccordingToLevel;
    }

    private String getMsgForFirsttwoLevels() {
        return null;
    }

    private void logLevelStart() {
    }
}
