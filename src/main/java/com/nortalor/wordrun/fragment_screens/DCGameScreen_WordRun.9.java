package com.nortalor.wordrun.fragment_screens;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.CallbackForShoternLink;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.utility.DC_LocalDB;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.custom_views.TextViewForGameGrid_WordRun;
import com.nortalor.wordrun.fragment_dialog.RemoveAdPopup;
import com.nortalor.wordrun.helper.PendingRequestManager;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.DCCalendar;
import com.nortalor.wordrun.structure.RewardAdsListener;
import com.nortalor.wordrun.structure.Rounds;
import java.util.Vector;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Daily-challenge word grid screen. It tracks the cells hit in the current swipe, submits
 * completed rounds locally and to the server, and runs a countdown that changes what the
 * rewarded-video icon grants.
 */
public class DCGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {

    public String currentDate;
    public boolean isPastDate = false;
    public int round;

    Handler rewardVideViewHandler;
    TextView remaining_time_rewarded_ad;


    int size;
    private Vector<Cell_Info> list_of_current_hit_cells = new Vector<Cell_Info>();
    private StringBuilder current_word = new StringBuilder();
    private boolean isAnimationStart = false;
    private View rootView;
    private boolean makingWordDone = false;
    private boolean waitingDelay = false;
    private RelativeLayout parentOfGirdInGame;

    private ImageView btnGo;
    private RelativeLayout tapController;
    private ImageView btnCancel;
    private Handler handlerTouchUp;
    private ImageView cancelTap;
    private boolean runnableWithAnimation;
    private int swipeWordCount = 0;

    /**
     * Seconds left on the rewarded-ad countdown. While it is above zero, watching the video grants
     * a hint; once it reaches zero, completing the video grants no hint.
     */
    int remainingSec = 0;
    private RelativeLayout videoIconLimitedTime;
    private ImageView iconVideo;
    private ImageView iconHeart;

    /**
     * The countdown value passed in is shown at once. Ticking goes through
     * startTimerForLimitedRewardVideoAd, which clears any earlier pending tick first, so repeated
     * calls never run two timers.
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

    private void hideRemaingTimeView(boolean runnableWithAnimation) {
        if (remaining_time_rewarded_ad != null) {
            remaining_time_rewarded_ad.setText("");
        }
        // If the icon is showing but the video glyph is not, it is shrunk and then scaled back up
        // as the coins variant (scaleType 1). Otherwise it only pops up when animation is
        // requested.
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
     * Stops any pending tick before deciding. A zero or negative count hides the timer view; a
     * positive count posts one tick one second later, and the handler is recreated because
     * stopHandler nulls it.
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
     * The view is hidden first and shown 500 ms later. scaleType 0 plays the hints sound and 1
     * plays the coins sound; any other value only makes the view visible.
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
     * Does nothing unless runnableWithAnimation is true. When the shrink ends the view is GONE,
     * and if canScaleUp is set it reappears through scaleUpView with scaleType 1, adding another
     * 500 ms delay.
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
     * With saveRemainingSecs set, the current count is stored so the timer can resume later. The
     * handler is nulled after its callbacks are removed, so the next start builds a fresh one.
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
     * Any running pulse is cleared first so animations don't stack. Scaling runs 1.2 to 0.9 about
     * the centre, reversing forever over 700 ms each way. It is posted to the view so it starts
     * after layout.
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
     * True when no time has been saved (0). Otherwise only the minutes field of the elapsed time
     * is compared, because of the % 60. For example, 1 h 5 min elapsed gives 5, not 65, so the
     * check can fail after an hour or more has passed.
     */
    private boolean checkTimeForShowIntAd() {
        long savedMilli = Storages_For_WordRun.getReaminingTimeForGameIntAds();
        long currentTimeMillis = System.currentTimeMillis();
        if (savedMilli == 0){
            return true;
        }
        long diff = Math.abs(currentTimeMillis - savedMilli);
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long reaminingMins = diffMinutes;
        if (reaminingMins >= Storages_For_WordRun.getTimeToShowIntAds()){
            return true;
        } else {
            return false;
        }
    }

    private void showRewadedVideoAd() {
        // The flag is captured before the ad plays. A countdown that was still running when the
        // video started means the reward is a hint, even if the countdown reaches zero during
        // playback.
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
                    // After any completed video, the countdown is cleared both in storage and in
                    // memory and the timer is stopped. Passing true to hideRemaingTimeView then
                    // switches the icon to its coins state.
                    Storages_For_WordRun.setReaminingSecsForRewardAd(0);
                    remainingSec = 0;
                    stopHandler(false);
                    hideRemaingTimeView(true);
                }
            },"GS");
        }
    }


    private void saveGamePlayed(final String jsonArray) {

        Storages_For_WordRun.setDCGameData(currentDate,round,jsonArray);

    }


    private void saveGamePlayedToServer1(final String date, final String language, final int order, final int mode) {

        GameServerInteraction interaction = new GameServerInteraction(getLifecycleActivity());
        interaction.updatePackStats(new Callback() {
            @Override
            public void responseRecieved(String response) {
            }
        }, date, language, order, mode);

    }

    /**
     * Round N marks rounds 1 through N as done; any value outside 1 to 3 leaves all three at 0.
     * The stats are saved locally before the server call, so progress is kept when the request
     * fails.
     */
    private void submitRoundCompleted(final String date, int round) {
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
            // A calendar entry is saved locally with award 0 straight away. It is overwritten with
            // the server's award only if the response carries one.
            if (stats.getStat3() > 0){
                DCCalendar dcCalendar = new DCCalendar();
                dcCalendar.setCompleted(stats.getStat3());
                dcCalendar.setAward(0);
                DC_LocalDB.getInstance(getLifecycleActivity()).saveDCCalendar(date,dcCalendar);
            }
        }

        // Gold for a full clear uses a separate key for past dates. Note that this cast runs even
        // when getLifecycleActivity() was null above.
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
                        // getJSONObject throws rather than returning null when the key is missing
                        // or not an object. The has() check is what actually guards this line.
                        if (jsnObj.has("response") && jsnObj.getJSONObject("response") != null) {
                            JSONObject jsnObj2 = (JSONObject) jsnObj.get("response");
                            if (getLifecycleActivity()!= null){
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
                ((MainActivity)getLifecycleActivity()).stopLoader();
                // keep the submission to retry later
                PendingRequestManager.addRequest("submit_daily_score",date,isPastDate,finalRnd1,finalRnd2,finalRnd3);
            }
        },date,isPastDate,finalRnd1,finalRnd2,finalRnd3);

    }



    /**
     * Animation delay per level. Levels 2 and 3 are slowest at 60; level 1 and any unknown level
     * get 5.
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

    private class MyView extends View {
        /**
         * Fires 5 s after a tap-control release if no new touch has begun. Words longer than 3
         * letters prompt toward Go, shorter ones prompt toward clearing.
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
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // This is set before the animation check, so a blocked touch still suppresses
                    // the pending tap-control timeout.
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
                    // The counter is reset on every DOWN and UP, so the tap-control branch
                    // (swipeWordCount < 1) always applies while the setting is on.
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
                    // In tap-control mode, releasing does not submit the word. It shows Go/Cancel
                    // and restarts the 5 s prompt; if no letters were picked, nothing happens.
                    if (Storage.getTapControl() && swipeWordCount < 1) {
                        if (current_word.length() > 0) {
                            stopAllTutorialCallBacks();
                            enableTapControl();
                            // Removing the callback first keeps only one prompt pending, however
                            // many taps come in.
                            handlerTouchUp.removeCallbacks(runnableTouchUp);
                            handlerTouchUp.postDelayed(runnableTouchUp,5000);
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
         * Each grid child is hit-tested at its centre. Cells that can't extend the word and aren't
         * already selected are dimmed to half alpha, and all others are shown at full alpha.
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

            // Cancel clears the selection before touch_up, so touch_up runs on an empty word.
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
         * All cells are restored to full alpha and the Go/Clear hint animations are hidden. The
         * tap buttons are removed along with their views.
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

        private void showClearWordAnimation() {
            if (cancelTap != null) {
                cancelTap.clearAnimation();
                cancelTap.setVisibility(View.VISIBLE);
                cancelTap.setImageResource(R.drawable.tap_hand1);
                cancelTap.bringToFront();
                clearWordAnimation1();
            }
        }







    }



}
