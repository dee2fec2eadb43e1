/*
 * Drives the special word-run game screen's help popups, interstitial ad timing and on-screen
 * highlight effects. When the player asks for help, checkProbabilityForWayOfHint draws one random
 * number and walks cumulative probability bands read from Storages_For_WordRun to pick a shop,
 * sale, ask-friends, watch-video or invite popup. Each popup receives popUpCallBack, which clears
 * isPopAlreadyShowed so that a later request can open another one. The highlight methods make a
 * view visible, post work to run after layout so that screen coordinates are real, lay a clone and
 * an arrow over the target, and forward taps on the clone to the real view. Every view lookup goes
 * through rootView, which must already hold the inflated layout.
 */
package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.structure.GetMessagesFromFacebookFriends;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.DBHelper;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.AskFriendsForGoldPopup;
import com.nortalor.wordrun.fragment_dialog.InviteFriendsForGoldPopup;
import com.nortalor.wordrun.fragment_dialog.WatchVideoPopup;
import com.nortalor.wordrun.fragment_dialog.amazon.SalePoupForGolds;
import com.nortalor.wordrun.helper.CheckForVideoads;
import com.telsalix.structure.ShopData;
import com.facebook.AccessToken;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Passes itself to each popup through setGameScreenCallBack, so the popups can call back into this
 * screen through the GameScreenPopups interface.
 */
public class GameScreen_Special_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {

    /**
     * Messages keyed by integer; insertBotMsg fills it from the database and may put a bot entry
     * at key 0.
     */
    HashMap<Integer, GetMessagesFromFacebookFriends> getMessagesFromFacebookFriends;
    /**
     * While true, checkProbabilityForWayOfHint opens nothing and showInviteFriendsForGoldPopup
     * skips dialog.show.
     */
    private boolean onSaveInstanceCalled;
    /**
     * Guards against stacking popups: it is set before a popup is chosen and cleared by
     * popUpCallBack or by showSalePopup when no sale dialog can be shown.
     */
    private boolean isPopAlreadyShowed;
    private View rootView;
    private Handler animatingTutHandler;
    ProgressBar gameScreenValidWordProgress;
    /**
     * game_no and stage_no start at 0 and are formatted into the sharing log event in
     * showAllSharingsView.
     */
    int game_no = 0;
    int stage_no = 0;


    /**
     * One shared instance is handed to every popup this screen opens, so any popup's response
     * re-enables the next help request.
     */
    Callback popUpCallBack = new Callback() {
        @Override
        public void responseRecieved(String response) throws Exception {
            isPopAlreadyShowed = false;
        }
    };

    /**
     * Chooses a help popup from cumulative bands over one random value. Buyers and non-buyers use
     * separate probability sets, and the watch-video band (dif) applies only when ads are not
     * removed and a bonus video is available.
     */
    private void checkProbabilityForWayOfHint() {
        if (!isPopAlreadyShowed && !onSaveInstanceCalled) {
            // The flag is set before any branch, so a second tap that arrives while a popup is
            // opening falls through the guard above.
            isPopAlreadyShowed = true; //to stop open another popup when user tap on screen before removing the current popup

            int val = ((MainActivity) getLifecycleActivity()).getRandomVal(101);
            int probForOpenShopScreen = Storages_For_WordRun.getProbabilityForOpenShopScreen();
            int probForSaleShopPopup = Storages_For_WordRun.getProbabilityForOpenSaleShopPopup();
            boolean alredyABuyer = Storages_For_WordRun.getAlreadyABuyer();
            int dif = 0;

            // In the buyer branch, band order is shop, ask-friends, watch-video, with invite
            // taking the rest. Example: shop=10, ask=20, dif=30; val=45 exceeds 30 but not 60, so
            // the watch-video popup opens, while val=70 opens the invite popup.
            if (alredyABuyer) {
                int probForAskForFrnds = 0;
                if (!Storage.isRemoveAds() && CheckForVideoads.checkForGetBonusCoins_VideoAds(getLifecycleActivity(), false)) {
                    probForAskForFrnds = Storages_For_WordRun.getProbabilityForAskForFriendsPopupIfBuyer();

                    dif = Storages_For_WordRun.getProbabilityForWatchVideoPopupIfBuyer();
                } else {
                    // With no video available, half of the watch-video probability is folded into
                    // ask-friends and dif stays 0. The invite branch then takes every value above
                    // shop+ask.
                    probForAskForFrnds = Storages_For_WordRun.getProbabilityForAskForFriendsPopupIfBuyer() + (Storages_For_WordRun.getProbabilityForWatchVideoPopupIfBuyer() / 2);
                }

                // switchToCoinsPurchaseScreen runs only when val falls in the shop band. If it
                // returns false, val is still at most shop+ask, so the ask-friends popup opens
                // instead, provided ask is not negative.
                if (!(val <= probForOpenShopScreen && switchToCoinsPurchaseScreen()))
                    if (val <= probForOpenShopScreen + probForAskForFrnds) {
                        showAskFriendsForGoldPopup();
                    } else if (dif <= 0 || val > probForOpenShopScreen + probForAskForFrnds + dif) {
                        showInviteFriendsForGoldPopup();
                    } else {
                        showWatchVideoPopup();
                    }
            } else {
                int probabilityForAskForFriendsPopupIfNotABuyer = 0;
                if (!Storage.isRemoveAds() && CheckForVideoads.checkForGetBonusCoins_VideoAds(getLifecycleActivity(), false)) {
                    probabilityForAskForFriendsPopupIfNotABuyer = Storages_For_WordRun.getProbabilityForAskForFriendsPopupIfNotABuyer();

                    dif = Storages_For_WordRun.getProbabilityForWatchVideoPopupIfNotABuyer();
                } else {
                    probabilityForAskForFriendsPopupIfNotABuyer = Storages_For_WordRun.getProbabilityForAskForFriendsPopupIfNotABuyer() + (Storages_For_WordRun.getProbabilityForWatchVideoPopupIfNotABuyer() / 2);
                }
                // Non-buyers get a sale band in place of the shop band. When the sale probability
                // is 0, val lies above it, or showSalePopup finds no shop data, control falls
                // through to the ask, video and invite bands. Example: sale=15, ask=25, dif=20;
                // val=30 opens ask-friends, val=50 opens watch-video and val=61 opens invite.
                if (probForSaleShopPopup <= 0 || val > probForSaleShopPopup || !showSalePopup()) {
                    // A non-positive ask probability skips the ask band entirely, and the same
                    // holds for dif on the next line.
                    if (probabilityForAskForFriendsPopupIfNotABuyer <= 0 || val > probForSaleShopPopup + probabilityForAskForFriendsPopupIfNotABuyer) {
                        if (dif <= 0 || val > probForSaleShopPopup + probabilityForAskForFriendsPopupIfNotABuyer + dif) {
                            showInviteFriendsForGoldPopup();
                        } else {
                            showWatchVideoPopup();
                        }
                    } else {
                        showAskFriendsForGoldPopup();
                    }
                }
            }
        }
    }

    /**
     * cbFromLevelScreen is set to null so the dialog has no level-screen callback and reports only
     * through popUpCallBack and the game-screen callback.
     */
    private void showWatchVideoPopup() {
        WatchVideoPopup dialog = new WatchVideoPopup();
        dialog.setCallBack(popUpCallBack);
        dialog.cbFromLevelScreen = null;
        dialog.setGameScreenCallBack(this);
        dialog.show(getFragmentManager(), "watchVideoPopup");
    }

    private void showAskFriendsForGoldPopup() {
        AskFriendsForGoldPopup dialog = new AskFriendsForGoldPopup();
        dialog.setCallBack(popUpCallBack);
        dialog.setGameScreenCallBack(this);
        dialog.show(getFragmentManager(), "askFriendsForGoldpopup");
    }

    /**
     * Showing a dialog can throw IllegalStateException once the host's state is saved; the
     * exception is caught and printed, and the onSaveInstanceCalled check skips show in that case.
     */
    private void showInviteFriendsForGoldPopup() {
        try {
            if (!onSaveInstanceCalled) {
                InviteFriendsForGoldPopup dialog = new InviteFriendsForGoldPopup();
                dialog.setCallBack(popUpCallBack);
                dialog.setGameScreenCallBack(this);
                dialog.show(getFragmentManager(), "inviteFriendsForGoldpopup");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a sale dialog was actually shown. Otherwise it clears
     * isPopAlreadyShowed itself, because no popup exists to fire popUpCallBack, and the caller
     * falls back to the other bands.
     */
    private boolean showSalePopup() {
        // The build type selects the Amazon or Google shop data source and the matching
        // SalePoupForGolds class. Both paths need a non-null source and a non-empty ShopData list.
        if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
            if (((MainActivity) getLifecycleActivity()).amazon_bswShopSdkSalePopup != null) {
                ArrayList<ShopData> arrayList = ((MainActivity) getLifecycleActivity()).amazon_bswShopSdkSalePopup.getShopData();
                if (arrayList != null && arrayList.size() > 0) {
                    SalePoupForGolds dialog = new SalePoupForGolds();
                    dialog.setCallBack(popUpCallBack);
                    dialog.setShopDatas(arrayList);
                    dialog.setGameScreenCallBack(this);
                    dialog.show(getFragmentManager(), "salepopup");
                    return true;
                } else {
                    isPopAlreadyShowed = false;
                }
            } else {
                isPopAlreadyShowed = false;
            }
        } else {
            if (((MainActivity) getLifecycleActivity()).google_bswShopSdkSalePopup != null) {
                ArrayList<ShopData> arrayList = ((MainActivity) getLifecycleActivity()).google_bswShopSdkSalePopup.getShopData();
                if (arrayList != null && arrayList.size() > 0) {
                    com.nortalor.wordrun.fragment_dialog.google.SalePoupForGolds dialog = new com.nortalor.wordrun.fragment_dialog.google.SalePoupForGolds();
                    dialog.setCallBack(popUpCallBack);
                    dialog.setShopDatas(arrayList);
                    dialog.setGameScreenCallBack(this);
                    dialog.show(getFragmentManager(), "salepopup");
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
     * Runs only when a Facebook access token exists and the stored player ID is positive. It
     * reloads the message map from DBHelper and, until the stored already-shown flag is set, puts
     * a bot message at key 0, replacing any entry already there.
     */
    private void insertBotMsg() {
        if (AccessToken.getCurrentAccessToken() != null && Storage.getPlayerID() > 0) {
            getMessagesFromFacebookFriends = DBHelper.getInstance(getContext()).getFacebookFriendsMessages();
            if (!Storages_For_WordRun.getAlreadyShowMessage()) {
                GetMessagesFromFacebookFriends getMessagesFromFacebookFriends1 = new GetMessagesFromFacebookFriends();
                getMessagesFromFacebookFriends1.setFromName("Master W");
                getMessagesFromFacebookFriends1.setFromId("BOT");
                getMessagesFromFacebookFriends.put(0, getMessagesFromFacebookFriends1);
            }
        }
    }

    /**
     * Compares today's date, formatted yyyyMMdd in the default time zone, with the stored one. On
     * the first call of a new day it stores today and returns true; later calls that day return
     * false.
     */
    public boolean isAlreadyShowTodaysInvitePopup() {
        Date today = new Date();
        String todayDate = new SimpleDateFormat("yyyyMMdd").format(today);
        if (!todayDate.equals(Storages_For_WordRun.getTodayDateForInvitepopup())) {
            Storages_For_WordRun.setTodayDateForInvitepopup(todayDate);
            return true;
        } else
            return false;
    }

    /**
     * Buyers never reach the ad logic. When checkTimeForShowIntAd allows it, the first eligible
     * call only sets the first-ad flag and records the current time, without showing an ad; later
     * eligible calls show the interstitial.
     */
    private void showGameScreenInterstitialAds() {
        if (Storages_For_WordRun.getAlreadyABuyer()) {
            return;
        }
        if (checkTimeForShowIntAd()) {
            // The static counter is incremented before the branch, so the call that only sets the
            // flag is also counted. The remove-ads popup follows an ad only when this increment
            // brings the counter to 1.
            MainActivity.interstitials_displayed_gameScreen_wordrun++;
            if (Storages_For_WordRun.isFirstIntAd()) {
                ((MainActivity) getLifecycleActivity()).showWordRunInterstitialAd();
                if (getLifecycleActivity() != null && MainActivity.interstitials_displayed_gameScreen_wordrun == 1) {
                    removeAdsPopup();
                }
            } else {
                Storages_For_WordRun.setFirstIntAd(true);
                // The timestamp is written only for players without ad removal who are not buyers.
                if (!Storage.isRemoveAds() && !Storages_For_WordRun.getAlreadyABuyer())
                    Storages_For_WordRun.setReaminingTimeForGameIntAds(System.currentTimeMillis());
            }
        }
    }


    /**
     * Logs the sharing event with stage and game numbers, then fades the sharing view in over 600
     * ms. The help overlay is shown only if the share icon is visible, and a tap on the overlay
     * hides both.
     */
    private void showAllSharingsView() {
        CommonUtils.loggingServerEvents(getLifecycleActivity(),
                getString(R.string.share_pzl_game),
                getString(R.string.prop_1, stage_no, game_no),
                getString(R.string.opened), getString(R.string.defaultVal), getString(R.string.defaultVal));

        final ImageView faceBookShrareOnGameScreen = (ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen);
        final ImageView faceBookShrareOnGameScreen_clone = (ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen_clone);
        final View allSharingViewonGameScreen = rootView.findViewById(R.id.allSharingViewonGameScreen);
        allSharingViewonGameScreen.setVisibility(View.VISIBLE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(600);
        allSharingViewonGameScreen.startAnimation(alphaAnimation);

        final View takeFriendsHelp = rootView.findViewById(R.id.takeFriendsHelp);
        if (faceBookShrareOnGameScreen.getVisibility() == View.VISIBLE)
            takeFriendsHelp.setVisibility(View.VISIBLE);

        // Posting defers the read until after layout. Before that, getLocationInWindow would
        // report the position from before layout, and the clone icon would not sit over the real
        // icon.
        takeFriendsHelp.post(new Runnable() {
            @Override
            public void run() {
                int gameScreenPos[] = new int[2];
                faceBookShrareOnGameScreen.getLocationInWindow(gameScreenPos);
                faceBookShrareOnGameScreen_clone.setX(gameScreenPos[0]);
                faceBookShrareOnGameScreen_clone.setY(gameScreenPos[1]);
            }
        });

        takeFriendsHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeFriendsHelp.setVisibility(View.GONE);
                allSharingViewonGameScreen.setVisibility(View.GONE);
            }
        });

        // The post is nested so the sharing view's own width is measured before centring. Example:
        // icon at x=300 with width 60 and sharing view width 400 gives 300 - 200 + 30 = 130.
        faceBookShrareOnGameScreen.post(new Runnable() {
            @Override
            public void run() {
                allSharingViewonGameScreen.post(new Runnable() {
                    @Override
                    public void run() {
                        int gameScreenPos[] = new int[2];
                        faceBookShrareOnGameScreen.getLocationOnScreen(gameScreenPos);
                        // centre the sharing view horizontally over the share icon
                        allSharingViewonGameScreen.setX(gameScreenPos[0] - allSharingViewonGameScreen.getWidth() / 2
                                + faceBookShrareOnGameScreen.getWidth() / 2);
                    }
                });
            }
        });
    }

    /**
     * After layout, places the clone star exactly over the progress-bar star so that scaleStar can
     * animate the clone without moving the real icon.
     */
    private void changePositionOfStarIcon() {
        final ImageView progress_bar_star = (ImageView) rootView.findViewById(R.id.progress_bar_star);
        progress_bar_star.post(new Runnable() {
            @Override
            public void run() {
                int gameScreenPos[] = new int[2];
                progress_bar_star.getLocationOnScreen(gameScreenPos);
                ImageView header_pop_up_round_star_background_ = (ImageView) rootView.findViewById(R.id.progress_bar_star_clone);
                header_pop_up_round_star_background_.setX(gameScreenPos[0]);
                header_pop_up_round_star_background_.setY(gameScreenPos[1]);
            }
        });
    }

    /**
     * Scales the clone star to 1.8 over 700 ms and, with one reversed repeat, back to 1 over
     * another 700 ms. Only when the whole animation ends does the progress bar animate to 0 over
     * 100 ms.
     */
    private void scaleStar() {
        ImageView imageView = (ImageView) rootView.findViewById(R.id.progress_bar_star_clone);
        PropertyValuesHolder scalex =
                PropertyValuesHolder.ofFloat("scaleX", 1.8f);
        PropertyValuesHolder scaley =
                PropertyValuesHolder.ofFloat("scaleY", 1.8f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView, scalex, scaley);
        objectAnimator.setRepeatCount(1);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator.setDuration(700);
        objectAnimator.start();

        // The listener is added after start(), but onAnimationEnd fires only after 1400 ms, so the
        // end callback is not missed.
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animatork) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ObjectAnimator anim = ObjectAnimator.ofInt(gameScreenValidWordProgress, "progress", 0);
                anim.setDuration(100);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.start();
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
     * Bobs the view vertically by value pixels every 800 ms and reverses forever. It keeps running
     * until clearAnimation is called on the view; the listener methods are empty.
     */
    private void translateHandsAndComponents(View viewToAnimate, int value) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, value);
        animation.setDuration(800);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        viewToAnimate.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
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

    /**
     * Requires an attached activity for getString and the MainActivity cast. The toast's callback
     * cancels the message-button animation that scalePositiveButton starts here.
     */
    private void showToastForMsgAndAnimateMsgButton() {
        if (getLifecycleActivity() != null) {
            animateToastAndSetMsg(getString(R.string.if_msg_not_accepted_yet), new Callback() {
                @Override
                public void responseRecieved(String response) throws Exception {
                    stopanimationMsgButton();
                }
            });

            RelativeLayout msgbtn = (RelativeLayout) rootView.findViewById(R.id.messageLayout);
            ((MainActivity) getLifecycleActivity()).scalePositiveButton(msgbtn);
        }
    }

    private void showToastMasgs(String message) {
        if (getLifecycleActivity() != null) {
            animateToastAndSetMsg(message, null);
        }
    }

    /**
     * Cancels whatever animation is attached to the message button; it does nothing if the button
     * or its animation is missing.
     */
    private void stopanimationMsgButton() {
        RelativeLayout msgbtn = (RelativeLayout) rootView.findViewById(R.id.messageLayout);
        if (msgbtn != null) {
            Animation mess_anim = msgbtn.getAnimation();
            if (mess_anim != null)
                mess_anim.cancel();
        }
    }

    private void hideMessageLayout() {
        RelativeLayout msgbtn = (RelativeLayout) rootView.findViewById(R.id.messageLayout);
        msgbtn.setVisibility(View.GONE);
    }

    /**
     * Shows the message button, then after layout highlights it with a touch-blocking overlay, an
     * animated arrow, a clone of the button and a caption.
     */
    private void visibleMessageLayout() {
        final RelativeLayout msgbtn = (RelativeLayout) rootView.findViewById(R.id.messageLayout);
        msgbtn.setVisibility(View.VISIBLE);

        msgbtn.post(new Runnable() {
            @Override
            public void run() {
                final ImageView arrow = (ImageView) rootView.findViewById(R.id.arrow);

                final RelativeLayout viewForNoTouch = (RelativeLayout) rootView.findViewById(R.id.view_for_arrow);
                viewForNoTouch.setVisibility(View.VISIBLE);

                RelativeLayout msgbtn_clone = (RelativeLayout) rootView.findViewById(R.id.messageLayout_clone);
                msgbtn_clone.setVisibility(View.VISIBLE);

                TextView msgCount_clone_tv = (TextView) rootView.findViewById(R.id.messageCount_clone);
                TextView msgCount_tv = (TextView) rootView.findViewById(R.id.messageCount);
                // Copies the live count so the clone shows the same number as the real button
                // beneath it.
                msgCount_clone_tv.setText("" + msgCount_tv.getText());

                int arrowhs = (int) getResources().getDimension(R.dimen.arrow_for_poke_h);

                int msgbutnPos[] = new int[2];
                msgbtn.getLocationOnScreen(msgbutnPos);
                arrow.setX(msgbutnPos[0]);
                // Places the arrow one arrow-height above the button. Example: button top at y=500
                // and arrowhs=60 put the arrow at 440.
                arrow.setY(msgbutnPos[1] - arrowhs);

                animateTakeFriendsHelpArrow(arrow);

                //set clone view
                msgbtn_clone.setX(msgbutnPos[0]);
                msgbtn_clone.setY(msgbutnPos[1]);

                final TextView arrowView = (TextView) rootView.findViewById(R.id.message_arrow_view);
                arrowView.setText(getString(R.string.msg_visible_msg));
                // Places the caption above both the button and the arrow: with a button height of
                // 80, 500 - (80 + 60) = 360.
                arrowView.setY(msgbutnPos[1] - (msgbtn.getHeight() + arrowhs));


                //set on click listeners
                msgbtn_clone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Forwards the tap to the real button so that its own click handler runs,
                        // then removes the overlay and stops the arrow.
                        msgbtn.performClick();
                        ((RelativeLayout) rootView.findViewById(R.id.view_for_arrow)).setVisibility(View.GONE);
                        ((ImageView) rootView.findViewById(R.id.arrow)).clearAnimation();
                    }
                });

                // A tap anywhere on the overlay dismisses the highlight without triggering the
                // button.
                viewForNoTouch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ImageView) rootView.findViewById(R.id.arrow)).clearAnimation();
                        ((RelativeLayout) rootView.findViewById(R.id.view_for_arrow)).setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    private void hideSharePuzzleLayout() {
        ImageView tv = (ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen);
        tv.setVisibility(View.GONE);
    }

    /**
     * Highlights the share icon with the same overlay, arrow, clone and caption sequence as
     * visibleMessageLayout; only the target view and the caption string differ.
     */
    private void visibleSharePuzzleLayout() {
        final ImageView faceBookShrareOnGameScreen = (ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen);
        faceBookShrareOnGameScreen.setVisibility(View.VISIBLE);

        faceBookShrareOnGameScreen.post(new Runnable() {
            @Override
            public void run() {

                final ImageView arrow = (ImageView) rootView.findViewById(R.id.arrow);
                View share_clone = rootView.findViewById(R.id.facebook_share_gamescreen_wordrun_clone);
                share_clone.setVisibility(View.VISIBLE);

                final RelativeLayout viewForNoTouch = (RelativeLayout) rootView.findViewById(R.id.view_for_arrow);
                viewForNoTouch.setVisibility(View.VISIBLE);

                int arrowhs = (int) getResources().getDimension(R.dimen.arrow_for_poke_h);

                int gameScreenPos[] = new int[2];
                faceBookShrareOnGameScreen.getLocationOnScreen(gameScreenPos);
                arrow.setX(gameScreenPos[0]);
                arrow.setY(gameScreenPos[1] - arrowhs);

                animateTakeFriendsHelpArrow(arrow);

                share_clone.setX(gameScreenPos[0]);
                share_clone.setY(gameScreenPos[1]);

                final TextView arrowView = (TextView) rootView.findViewById(R.id.message_arrow_view);
                arrowView.setText(getString(R.string.msg_visible_share_icon));
                arrowView.setY(gameScreenPos[1] - (faceBookShrareOnGameScreen.getHeight() + arrowhs));

                //set on click listeners
                share_clone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Forwards the tap to the real share icon, then removes the overlay and
                        // stops the arrow.
                        faceBookShrareOnGameScreen.performClick();
                        ((RelativeLayout) rootView.findViewById(R.id.view_for_arrow)).setVisibility(View.GONE);
                        ((ImageView) rootView.findViewById(R.id.arrow)).clearAnimation();
                    }
                });

                viewForNoTouch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ImageView) rootView.findViewById(R.id.arrow)).clearAnimation();
                        ((RelativeLayout) rootView.findViewById(R.id.view_for_arrow)).setVisibility(View.GONE);
                    }
                });

            }
        });
    }


    /**
     * Drops the tutorial handler reference so later null checks see no handler. removeDots runs
     * only while an activity is attached.
     */
    private void stopHandlerForParticleAnimationAsTut() {
        if (animatingTutHandler != null) {
            animatingTutHandler.removeCallbacks(null);
            animatingTutHandler = null;
        }
        Log.d("animatingTutHandler", "Stop");
        if (getLifecycleActivity() != null)
            removeDots();
    }

}
