package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.structure.GetMessagesFromFacebookFriends;
import com.nortalor.alchemy.utility.DBHelper;
import com.nortalor.alchemy.utility.DfsSearchForWordRunTutorial;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.facebook.AccessToken;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

public class DCGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener,GameScreenPopups {

    HashMap<Integer,GetMessagesFromFacebookFriends> getMessagesFromFacebookFriends;

    int size;

    private String[][] currentPuzzleMatrix;
    private int noOfRows = -1;
    private int noOfCols = -1;
    private int buttonWidth;
    ArrayList<int[]> pointsForTutrialFinger;
    private Handler animatingTutHandler;

    private View rootView;
    private LinkedList<String> remainngPossibleWords;


    /**
     * this method is used for inserting the bot message into the Facebook friends messages.
     */
    private void insertBotMsg() {
        // The bot entry is added only for a logged-in Facebook user with a positive player id.
        // Otherwise the message map is not loaded at all and may stay null.
        if (AccessToken.getCurrentAccessToken() != null && Storage.getPlayerID() > 0) {
            getMessagesFromFacebookFriends = DBHelper.getInstance(getContext()).getFacebookFriendsMessages();

            if (!Storages_For_WordRun.getAlreadyShowMessage())
            {
                GetMessagesFromFacebookFriends msgForBot = new GetMessagesFromFacebookFriends();
                msgForBot.setFromName("Master W");
                msgForBot.setFromId("BOT");
                // Key 0 is used for the bot. If the stored messages already hold key 0, that entry
                // is replaced.
                getMessagesFromFacebookFriends.put(0,msgForBot);
            }
        }
    }

    /**
     * The date is taken in the device's default time zone. Despite the method's name, it returns
     * true only on the first call of a new day, and that call also records the day, so every later
     * call that day returns false.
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
        if (Storages_For_WordRun.getAlreadyABuyer())
            return;
        // The first eligible check only arms the ad state and records the current time.
        // Interstitials are shown only on later checks.
        if (checkTimeForShowIntAd()) {
            MainActivity.interstitials_displayed_gameScreen_wordrun++;
            if (Storages_For_WordRun.isFirstIntAd()) {
                if (getLifecycleActivity() != null)
                    ((MainActivity) getLifecycleActivity()).showWordRunInterstitialAd();
                // The remove-ads popup follows only the first interstitial of this run, because
                // the counter is static on MainActivity and stays in memory.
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


         // Positions are read inside post() so the views have been laid out first. Before layout,
         // the window coordinates read as zero.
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
                // This is posted twice so that allSharingViewonGameScreen has a measured width
                // after it becomes visible. The x value centres it over the share button. For
                // example, with the button at 300, width 80 and the panel width 200, x = 300 - 100
                // + 40 = 240.
                allSharingViewonGameScreen.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        faceBookShrareOnGameScreen.getLocationOnScreen(location);
                        // Screen coordinates are written into setX, which is relative to the
                        // parent. This only lines up when the parent starts at the screen's left
                        // edge.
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

    private void visibleMessageLayout()
    {
        final RelativeLayout messageLayout = (RelativeLayout) rootView.findViewById(R.id.messageLayout);
        messageLayout.setVisibility(View.VISIBLE);
        // The clone and arrow are placed after layout, at the on-screen spot of the real message
        // button, so they cover it above the dimmed arrow layer. Taps on the clone are forwarded
        // with performClick.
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

                // The arrow sits one arrow height above the button. The hint text sits a further
                // button height above the arrow.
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

    private void visibleSharePuzzleLayout()
    {
        final ImageView faceBookShrareOnGameScreen = (ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen);
        faceBookShrareOnGameScreen.setVisibility(View.VISIBLE);
        // This follows the same overlay steps as visibleMessageLayout, with the share button as
        // the target.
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
     * Messages appear only in stages 0 and 1, for games 5, 7, 8 and 9. Game 6 and games above 9
     * return null, so callers must handle null. Each string array must hold at least four entries.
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
            // removeCallbacks(null) on a Handler does not remove posted runnables. Nulling the
            // field is what stops the dot chain, because animateDots and its listener test for
            // null.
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
        if (getContext() != null)
        {
            // The matrix is copied so that the search can work on its own grid, and
            // currentPuzzleMatrix is never passed to it. noOfRows and noOfCols start at -1, so
            // calling this before they are set throws NegativeArraySizeException, which this try
            // does not catch.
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
            // The fragment itself is passed to the search, and the finger points are expected to
            // be added to this fresh list during it. The old list is cleared first so that no
            // stale waypoints from an earlier word remain.
            pointsForTutrialFinger = new ArrayList<int[]>();
            if (remainngPossibleWords.size() > 0)
            {
                boolean b = DfsSearchForWordRunTutorial.exist(this, dummy, remainngPossibleWords.get(0), true);

                if (b) {
                    // When the first remaining word is found, its points are reversed. With no
                    // remaining words, or when no path is found, the list stays as the search left
                    // it.
                    Collections.reverse(pointsForTutrialFinger);
                }
            }

            View[] listOfViews = new View[5];
            // Each dot grows by 0.02 times buttonWidth. The first dot is 0.10 of the width and the
            // fifth is 0.18, so with buttonWidth = 100 the sides are 10, 12, 14, 16 and 18 px.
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
            // The step counter starts at 0, so the first waypoint is applied instantly.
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
        // Dots are walked from last to first, so the dot at index 0 gets the shortest tween and
        // the others trail behind it with longer tweens, which gives the fan effect. With five
        // dots the durations run 250, 500, 750, 1000 and 1250 ms for i = 4 down to 0.
        for (int i = listOfViews.length - 1; i >= 0; i--)
        {

            // A null handler means the tutorial was stopped from
            // stopHandlerForParticleAnimationAsTut, so any chain still running clears the dots and
            // ends here.
            if(animatingTutHandler==null )
            {
                removeDots();
                return;
            }

            // index is a one-element array so that the listener added below can advance the same
            // shared step counter across recursive calls. If pointsForTutrialFinger is empty, this
            // get throws, and the catch below only logs it.
            int[] points = pointsForTutrialFinger.get(index[0]);
            ObjectAnimator first = ObjectAnimator.ofFloat(listOfViews[i], "x", points[0]);
            ObjectAnimator second = ObjectAnimator.ofFloat(listOfViews[i], "y", points[1]);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(first, second);
            // The first waypoint snaps all dots into place with no tween. Later waypoints are
            // tweened with the staggered durations.
            if (index[0] == 0)
                set.setDuration(0);
            else
                set.setDuration((listOfViews.length - i) * 250);
            set.start();
            // Only the dot at index 0 has the longest duration, so its end marks the moment the
            // whole group has arrived. The listener that moves to the next waypoint is attached
            // only to that dot.
            if (i == 0) {
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // This check is repeated here because the handler can be cleared while a
                        // tween is still running.
                        if (animatingTutHandler == null) return;
                        index[0]++;

                        // The chain stops after the last waypoint and the dots are removed. The
                        // dots do not loop back to the start.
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

        if (getLifecycleActivity() != null) {
            Log.d("animatingTutHandler", "removed");
            RelativeLayout viewForDots =((RelativeLayout)rootView.findViewById(R.id.view_for_dots));
            viewForDots.removeAllViews();
        }
    }


    /**
     * The returned animator has no duration or start set. The caller sets both, and summary must
     * already have layout params when it runs.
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




    public void animateToSide(String msg)
    {
        View new_toast_blank_view = rootView.findViewById(R.id.new_toast_blank_view);
        new_toast_blank_view.setVisibility(View.GONE);
        new_toast_blank_view.setOnClickListener(null);
        TextView toast_msg_bg = (TextView)rootView.findViewById(R.id.toast_msg_bg);
        toast_msg_bg.setText("");

        final RelativeLayout toast_msg_parent = (RelativeLayout)rootView.findViewById(R.id.toast_msg_parent);
        // The wizard and the toast both slide left by half the wizard background width, and the
        // toast widens from msg_bg_w to the full wizard width over the same 300 ms.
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
        RelativeLayout new_toast_layout = (RelativeLayout)rootView.findViewById(R.id.new_toast_layout);
        // The toast is torn down only when it is visible, which makes repeated calls harmless. The
        // blank views lose their listeners so they stop catching input.
        if(new_toast_layout!=null && new_toast_layout.getVisibility()==View.VISIBLE)
        {
            new_toast_layout.setVisibility(View.GONE);
            rootView.findViewById(R.id.new_toast_blank_view).setOnClickListener(null);
            rootView.findViewById(R.id.cv_blank_layout).setOnTouchListener(null);
        }
    }


    public void showLimitedSaleBannerOnHint()
    {
        if(getLifecycleActivity()==null)
            return;
        // The game-screen banner copies the banner's visibility in the activity. It is shown only
        // while the activity's limited-sale banner is visible.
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

}
