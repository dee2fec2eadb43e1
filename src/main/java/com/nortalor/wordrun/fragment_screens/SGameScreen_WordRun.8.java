package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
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
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.DBHelper;
import com.nortalor.alchemy.utility.DfsSearchForWordRunTutorial;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.facebook.AccessToken;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

public class SGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener,GameScreenPopups {

    private Handler animatingTutHandler;

    private int buttonWidth;

    private int noOfRows, noOfCols;

    private View rootView;

    private String[][] currentPuzzleMatrix;

    ArrayList<int[]> pointsForTutrialFinger;

    private LinkedList<String> remainngPossibleWords;

    HashMap<Integer,GetMessagesFromFacebookFriends> getMessagesFromFacebookFriends;

    int size;

    int game_no=-1;
    int stage_no=-1;

    /*************adds the bot message to the friends' messages while it has not been shown yet.*****************/
    private void insertBotMsg() {



        // Messages are loaded only for a Facebook session with a positive player id; otherwise
        // getMessagesFromFacebookFriends is left as it was.
        if (AccessToken.getCurrentAccessToken() != null && Storage.getPlayerID() > 0) {

            getMessagesFromFacebookFriends = DBHelper.getInstance(getContext()).getFacebookFriendsMessages();
            // insert BOT msg only if it was not shown already
            if (Storages_For_WordRun.getAlreadyShowMessage()==false) {
                GetMessagesFromFacebookFriends botMsg = new GetMessagesFromFacebookFriends();
                botMsg.setFromName("Master W");
                botMsg.setFromId("BOT");
                // Key 0 is used for the bot entry, so it replaces any message already stored under
                // 0.
                getMessagesFromFacebookFriends.put(0,botMsg);
            }
        }

    }

    /**
     * Returns true once per calendar day: the first call on a new "yyyyMMdd" date stores that
     * date, and later calls on the same day return false.
     */
    public boolean isAlreadyShowTodaysInvitePopup() {
        Date date= new Date();
        String todayForShowInvitePopup=new SimpleDateFormat("yyyyMMdd").format(date);
        if(!todayForShowInvitePopup.equals(Storages_For_WordRun.getTodayDateForInvitepopup()))
        {
            Storages_For_WordRun.setTodayDateForInvitepopup(todayForShowInvitePopup);
            return true;
        }
        else
            return false;
    }

    /**
     * Buyers never get this ad. The first time the timer is due, only the first-ad flag is set and
     * the ad clock is started. The ad is shown on later due checks, and the remove-ads popup
     * follows only the first ad counted in this session.
     */
    private void showGameScreenInterstitialAds() {

        if(Storages_For_WordRun.getAlreadyABuyer()==true)
            return;

        if(checkTimeForShowIntAd()) {
            // The counter goes up before the first-ad check, so the first-time branch also adds to
            // it.
            MainActivity.interstitials_displayed_gameScreen_wordrun++;
            //reset time is already set
            if (Storages_For_WordRun.isFirstIntAd()) {
                //here show game int ad
                if(getLifecycleActivity()!=null)
                {
                    ((MainActivity)getLifecycleActivity()).showWordRunInterstitialAd();
                }


                if (getLifecycleActivity() != null&&MainActivity.interstitials_displayed_gameScreen_wordrun==1) {

                    removeAdsPopup();
                }

            } else {
                Storages_For_WordRun.setFirstIntAd(true);//reset time for int ad because it is first time

                //here check for buyer for interstitial
                if (!Storage.isRemoveAds()&&!Storages_For_WordRun.getAlreadyABuyer())
                {
                    //here add this time to send int ads
                    Storages_For_WordRun.setReaminingTimeForGameIntAds(System.currentTimeMillis());//reset time to show interstitial ads
                }

            }
        }
    }

    /**
     * this visible all sharing view on games screen
     */
    private void showAllSharingsView() {



        //report server here
        CommonUtils.loggingServerEvents(getLifecycleActivity(),getString(R.string.sp_share_pzl_game),getString(R.string.prop_1,stage_no,game_no),getString(R.string.opened),getString(R.string.defaultVal),getString(R.string.defaultVal));


        final ImageView faceBookShrareOnGameScreen= (ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen);
        final ImageView faceBookShrareOnGameScreen_clone= (ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen_clone);
        final View allSharingViewonGameScreen = rootView.findViewById(R.id.allSharingViewonGameScreen);
        allSharingViewonGameScreen.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation=new AlphaAnimation(0.0f,1.0f);
        alphaAnimation.setDuration(600);
        allSharingViewonGameScreen.startAnimation(alphaAnimation);

        final View takeFriendsHelp = rootView.findViewById(R.id.takeFriendsHelp);

        if(faceBookShrareOnGameScreen.getVisibility()==View.VISIBLE)
        {
            takeFriendsHelp.setVisibility(View.VISIBLE);
        }
        // Posted so the positions are read after layout; getLocationInWindow returns zeros before
        // the view is measured.
        takeFriendsHelp.post(new Runnable() {
            @Override
            public void run() {
                final int[] location = new int[2];
                faceBookShrareOnGameScreen.getLocationInWindow(location);
                faceBookShrareOnGameScreen_clone.setX(location[0]);
                faceBookShrareOnGameScreen_clone.setY(location[1]);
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
               // The nested post waits until the sharing view has its own width, which is needed
               // to center it on the share icon: icon x minus half the panel width plus half the
               // icon width.
               allSharingViewonGameScreen.post(new Runnable() {
                    @Override
                    public void run() {
                        final int[] location = new int[2];
                        faceBookShrareOnGameScreen.getLocationOnScreen(location);
                        allSharingViewonGameScreen.setX(location[0] - allSharingViewonGameScreen.getWidth()/2 + faceBookShrareOnGameScreen.getWidth()/2);
                    }
                });
            }
        });

    }

    private void translateHandsAndComponents(View view,int byXvalue) {
        // The offset goes into the y delta, so the view moves up and down even though the
        // parameter is named byXvalue. REVERSE with INFINITE repeat makes it bounce until it is
        // cleared.
        TranslateAnimation handUpDown = new TranslateAnimation(0, 0, 0, byXvalue);
        handUpDown.setDuration(800);
        handUpDown.setRepeatMode(Animation.REVERSE);
        handUpDown.setRepeatCount(Animation.INFINITE);
        view.startAnimation(handUpDown);

        handUpDown.setAnimationListener(new Animation.AnimationListener() {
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

            if (animation != null)
                animation.cancel();
        }
    }

    private void hideMessageLayout() {
        ((RelativeLayout) rootView.findViewById(R.id.messageLayout)).setVisibility(View.GONE);

    }

    private void visibleMessageLayout() {
        final RelativeLayout messageLayout= (RelativeLayout) rootView.findViewById(R.id.messageLayout);
        messageLayout.setVisibility(View.VISIBLE);
        // Posted so the message layout is measured before its screen position and height are used
        // for placement.
        messageLayout.post(new Runnable() {
            @Override
            public void run() {

                final ImageView arrow= (ImageView) rootView.findViewById(R.id.arrow);
                final RelativeLayout viewForArrow= (RelativeLayout) rootView.findViewById(R.id.view_for_arrow);
                viewForArrow.setVisibility(View.VISIBLE);
                final RelativeLayout messageLayout_clone = (RelativeLayout) rootView.findViewById(R.id.messageLayout_clone);
                messageLayout_clone.setVisibility(View.VISIBLE);
                TextView messageCount = (TextView) rootView.findViewById(R.id.messageCount);
                TextView messageCount_clone = (TextView) rootView.findViewById(R.id.messageCount_clone);
                messageCount_clone.setText(""+messageCount.getText());

                final int arrowHeight = (int) getResources().getDimension(R.dimen.arrow_for_poke_h);



                final int[] location = new int[2];
                messageLayout.getLocationOnScreen(location);
                arrow.setX(location[0]);
                // The arrow is placed one arrow height above the target, and the text goes above
                // both, at target y minus (target height + arrow height).
                arrow.setY(location[1] - arrowHeight);

                animateTakeFriendsHelpArrow(arrow);

                // The clone sits right over the real button in the overlay layer, so a tap on it
                // can be sent to the real view with performClick.
                messageLayout_clone.setX(location[0]);
                messageLayout_clone.setY(location[1]);



                final TextView arrow_message= (TextView) rootView.findViewById(R.id.message_arrow_view);
                arrow_message.setText(getString(R.string.msg_visible_msg));
                arrow_message.setY(location[1] - (messageLayout.getHeight()+arrowHeight) );

                messageLayout_clone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageLayout.performClick();
                        ((RelativeLayout)rootView.findViewById(R.id.view_for_arrow)).setVisibility(View.GONE);
                        ((ImageView)rootView.findViewById(R.id.arrow)).clearAnimation();
                    }
                });



                viewForArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ((ImageView)rootView.findViewById(R.id.arrow)).clearAnimation();
                        ((RelativeLayout)rootView.findViewById(R.id.view_for_arrow)).setVisibility(View.GONE);

                    }
                });

            }
        });

    }

    private void hideSharePuzzleLayout() {
        ((ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen)).setVisibility(View.GONE);

    }

    private void visibleSharePuzzleLayout() {
        final ImageView faceBookShrareOnGameScreen= (ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen);
        faceBookShrareOnGameScreen.setVisibility(View.VISIBLE);

        faceBookShrareOnGameScreen.post(new Runnable() {
            @Override
            public void run() {
                final ImageView arrow= (ImageView) rootView.findViewById(R.id.arrow);
                final View shareClone = rootView.findViewById(R.id.facebook_share_gamescreen_wordrun_clone);
                shareClone.setVisibility(View.VISIBLE);
                final RelativeLayout viewForArrow= (RelativeLayout) rootView.findViewById(R.id.view_for_arrow);
                viewForArrow.setVisibility(View.VISIBLE);
                final int arrowHeight = (int) getResources().getDimension(R.dimen.arrow_for_poke_h);
                final int[] location = new int[2];
                faceBookShrareOnGameScreen.getLocationOnScreen(location);
                arrow.setX(location[0]);
                arrow.setY(location[1] - arrowHeight);

                animateTakeFriendsHelpArrow(arrow);

                shareClone.setX(location[0]);
                shareClone.setY(location[1]);

                final TextView arrow_message= (TextView) rootView.findViewById(R.id.message_arrow_view);
                arrow_message.setText(getString(R.string.msg_visible_share_icon));
                arrow_message.setY(location[1] - (faceBookShrareOnGameScreen.getHeight()+arrowHeight) );

                shareClone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        faceBookShrareOnGameScreen.performClick();
                        ((RelativeLayout)rootView.findViewById(R.id.view_for_arrow)).setVisibility(View.GONE);
                        ((ImageView)rootView.findViewById(R.id.arrow)).clearAnimation();
                    }
                });



                viewForArrow.setOnClickListener(new View.OnClickListener() {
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
     * Returns a message only for stages 0 and 1 at games 5, 7, 8 and 9; game 6, any other game,
     * and any other stage return null, so callers must handle null.
     */
    private String getMsgForFirsttwoLevels() {

        if (Storages_For_WordRun.getCurrentStage() == 0) {
            if (Storages_For_WordRun.getCurrentStageGame() >= 5) {
                String[] msgArray = getResources().getStringArray(R.array.after_l1_msgs);
                if (Storages_For_WordRun.getCurrentStageGame() == 5)
                    return msgArray[0];

                else if (Storages_For_WordRun.getCurrentStageGame() == 7)
                    return msgArray[1];

                else if (Storages_For_WordRun.getCurrentStageGame() == 8)
                    return msgArray[2];

                else if (Storages_For_WordRun.getCurrentStageGame() == 9)
                    return msgArray[3];
            }
        } else if (Storages_For_WordRun.getCurrentStage() == 1) {
            if (Storages_For_WordRun.getCurrentStageGame() >= 5) {
                String[] msgArray = getResources().getStringArray(R.array.after_l2_msgs);
                if (Storages_For_WordRun.getCurrentStageGame() == 5)
                    return msgArray[0];

                else if (Storages_For_WordRun.getCurrentStageGame() == 7)
                    return msgArray[1];

                else if (Storages_For_WordRun.getCurrentStageGame() == 8)
                    return msgArray[2];

                else if (Storages_For_WordRun.getCurrentStageGame() == 9)
                    return msgArray[3];
            }
        }

        return null;
    }


    private void startHandlerForParticleAnimationAsTut(boolean fromStart) {

        // The particle tutorial runs only in stage 0 from game 2 onward.
        if (Storages_For_WordRun.getCurrentStage() == 0)
            if (Storages_For_WordRun.getCurrentStageGame() >= 2)
            {
                // Any pending run is cancelled first so repeated starts never leave two handlers
                // driving dots at once.
                stopHandlerForParticleAnimationAsTut();

                Log.d("animatingTutHandler", "Start");

                animatingTutHandler = new Handler();
                animatingTutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animatingPartical();
                    }
                }, timeForStartAnimatingPritcalTut(fromStart));
            }
    }

    /**
     * Clears every pending callback, and then nulls the handler, which is the signal animateDots
     * checks to stop.
     */
    private void stopHandlerForParticleAnimationAsTut() {

        if (animatingTutHandler != null)
        {
            // a null token removes all pending callbacks and messages
            animatingTutHandler.removeCallbacksAndMessages(null);
            animatingTutHandler=null;

        }

        Log.d("animatingTutHandler", "Stop");

        if(getLifecycleActivity()!=null)
        {
            removeDots();
        }

    }



    private void animatingPartical() {
        try {
            Context context = getContext();
            if (context != null) {
                // The search works on a copy of the grid so it cannot change currentPuzzleMatrix.
                String[][] nodes = new String[noOfRows][noOfCols];
                for (int i = 0; i < noOfRows; i++) {
                    for (int j = 0; j < noOfCols; j++) {
                        nodes[i][j] = currentPuzzleMatrix[i][j];
                    }
                }


                // A fresh list is built for every run so points from an earlier word do not stay
                // in the path.
                if (pointsForTutrialFinger != null) {
                    pointsForTutrialFinger.clear();
                    pointsForTutrialFinger = null;
                }
                pointsForTutrialFinger = new ArrayList<>();


                // The search is run with this fragment and is expected to fill
                // pointsForTutrialFinger as a side effect; an empty word list skips the search and
                // leaves the list empty.
                boolean isExist = remainngPossibleWords.size() > 0 ? DfsSearchForWordRunTutorial.exist(this, nodes, remainngPossibleWords.get(0), true) : false;
                if(isExist)
                {
                    // The path is reversed before it is played; the dot animation walks the list
                    // from index 0 upward.
                    Collections.reverse(pointsForTutrialFinger);//reverse for to apply animation
                }



                // Five dots grow in size: f goes 0.10, 0.12, ... 0.18 of buttonWidth, so with a
                // 100 px button the dots are 10, 12, 14, 16 and 18 px.
                View[] viewsDots = new View[5];
                float f = 0.08f;
                for (int i = 0; i < viewsDots.length; i++) {
                    f += 0.02f;

                    int dotSize = (int) (buttonWidth * f);
                    final View view = new View(context);
                    view.setBackgroundResource(R.drawable.particle1_dot);
                    view.setLayoutParams(new RelativeLayout.LayoutParams(dotSize, dotSize));
                    ((RelativeLayout) rootView.findViewById(R.id.view_for_dots)).addView(view);
                    viewsDots[i] = view;


                }

                animateDots(viewsDots, new int[]{0});

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void animateDots(final View[] views, final int []index) {

        try {

            for (int i = views.length - 1; i >= 0; i--) {

                // Checked on each dot so a stop that comes between passes removes the dots instead
                // of starting new animators.
                if(animatingTutHandler==null)
                {
                    removeDots();
                    return;
                }

                // index[0] is the shared cursor into pointsForTutrialFinger; every dot in one pass
                // moves to the same point, so the trail is formed only by the differing durations
                // set below.
                int[] point = pointsForTutrialFinger.get(index[0]);
                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(views[i], "x", point[0]);
                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(views[i], "y", point[1]);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(objectAnimatorX, objectAnimatorY);

                // The first point is reached with zero duration, so all dots jump to the start of
                // the path before any visible movement begins.
                if(index[0]==0)
                {
                    animatorSet.setDuration(0);
                }
                else {
                    // Dots further back in the array get shorter durations: with five dots,
                    // views[4] takes 250 ms and views[0] takes 1250 ms, so the smallest-index dot
                    // arrives last and trails behind.
                    animatorSet.setDuration((views.length - i) * 250);
                }
                animatorSet.start();

                // Only the slowest dot (index 0) gets the listener, so the next step starts once
                // the whole trail has arrived, and it starts exactly once per point.
                if (i == 0) {
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            // A null handler means stopHandlerForParticleAnimationAsTut ran while
                            // this animation was in flight; returning here ends the loop instead
                            // of animating into views that were already removed.
                            if(animatingTutHandler==null)
                            {
                                return;
                            }

                            // The cursor is a one-element array so the anonymous listener and the
                            // recursive call can advance the same counter.
                            index[0]++;
                            if(pointsForTutrialFinger.size()>index[0]) {
                                animateDots(views, index);

                            }

                            else
                            {

                                // After the last point the dots are cleared and the whole tutorial
                                // is scheduled again with the short 3-second delay, so it repeats
                                // until stopped.
                                removeDots();
                                startHandlerForParticleAnimationAsTut(true);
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
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void removeDots() {
        if(getLifecycleActivity()!=null)
        {
            Log.d("animatingTutHandler","removed");


            ((RelativeLayout) rootView.findViewById(R.id.view_for_dots)).removeAllViews();
        }
    }


    /**
     * Animates only the layout width of the given view, from start to end; the caller has to start
     * the returned animator.
     */
    private ValueAnimator slideAnimator(int start, int end, final View summary) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = summary.getLayoutParams();
                layoutParams.width = val;
                summary.setLayoutParams(layoutParams);
            }
        });
        return animator;

    }


    /**
     * Delay before the tutorial appears. A restart after a finished pass always waits 3 s;
     * otherwise the delay grows with game_no, from 10 s for game 2 to 30 s for games 6 and 7, and
     * 40 s for any other value, including the default -1.
     */
    private int timeForStartAnimatingPritcalTut(boolean fromStart) {

        if(fromStart==true)
            return 3 * 1000;

        if(game_no==2)
            return 10 * 1000;
        else if(game_no==3)
            return 15 * 1000;
        else if(game_no==4)
            return 20 * 1000;
        else if(game_no==5)
            return 25 * 1000;
        else if(game_no==6)
            return 30 * 1000;
        else if(game_no==7)
            return 30 * 1000;
        else
            return 40 * 1000;
    }



}
