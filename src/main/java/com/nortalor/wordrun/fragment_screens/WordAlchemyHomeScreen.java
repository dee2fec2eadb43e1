/*
 * Runs a home screen fragment that inflates its layout once and keeps that view across
 * re-creations. It shows either a pre-login layout or a post-login layout with a swipeable
 * progress pager, depending on whether a Facebook access token exists and a positive player id is
 * stored. Clicks from every wired view go through one onClick, which opens the stage screen, the
 * login flow, friend invites, daily quest stats, popups, the bonus pack or the mini game. Three
 * broadcast receivers, registered in onCreateView and unregistered in onDestroy, rebuild the pager
 * or update the mini-game timer and progress bar. The calledOnSaveInstance flag is set in onStop
 * and cleared in onResume, and it blocks the stage-screen transaction while the fragment is
 * stopped.
 */
package com.nortalor.wordrun.fragment_screens;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.CallbackForShoternLink;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.DC_LocalDB;
import com.nortalor.alchemy.utility.MyConstants;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.facebook.util.listeners.ChangeInUI;
import com.nortalor.screens.ExitScreen;
import com.nortalor.screens.ScreenSwitchHandler;
import com.nortalor.wordrun.adapter.AdapterViewPagerZoomInOut;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.custom_views.ViewPagerZoomInOut;
import com.nortalor.wordrun.fragment_dialog.FragmentDialogBonusPack;
import com.nortalor.wordrun.fragment_dialog.GameElements;
import com.nortalor.wordrun.fragment_dialog.HallOfFamePopup;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.Rounds;
import com.nortalor.wordrun.structure.StageInfo;
import com.facebook.AccessToken;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener and page-change listener, so every wired view and the
 * pager report back to onClick and onPageSelected. Back presses arrive through
 * onBackPressedFromFragment.
 */
public class WordAlchemyHomeScreen extends FragamentWithBackPress implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Re-read from the current access token in onStart, setListener and showStats, right before
     * each logged-in check.
     */
    AccessToken acessToken;
    /**
     * Inflated layout kept for the fragment's lifetime. Once set, onCreateView returns it
     * directly, so listener wiring, receiver registration and intro dialogs happen only on the
     * first inflation.
     */
    View rootView;
    /**
     * True from onStop until onResume. moveToWordRun returns without committing a transaction
     * while it is true.
     */
    boolean calledOnSaveInstance;
    private ViewPagerZoomInOut viewPagerZoomInOut;
    Activity mActivity;
    FragmentActivity fragmentActivity;
    /**
     * The login button of the pre-login layout and the play button of the post-login layout. Both
     * are pulse targets, and the show-screen methods re-find them and clear their animation.
     */
    RelativeLayout facebookLoginHomeScreen, play_as_guestButton_after_sencondLevel;
    private ImageView moveToMiniGame1,moveToMiniGame2;
    private RelativeLayout minigame_icon_home_screen1,minigame_icon_home_screen2;
    private View divider1, divider2;
    private ConstraintLayout dailyQuestParent1, dailyQuestParent2,dividerParent1,dividerParent2;
    /**
     * Looked up in initViewsProgressViews, so they are null until its first call. The mini-game
     * receiver writes only to the first bar if it exists, otherwise to the second.
     */
    ProgressBar mini_game_letter_progress1,mini_game_letter_progress2;
    /**
     * Timer text and the two unlocked special-pack badges. onStart hides the badges when the count
     * is zero.
     */
    private TextView mini_game_time,unlockedPuzzles1,unlockedPuzzles2;
    private RelativeLayout specialPack1,specialPack2,specialPackParent1, specialPackParent2;
    private int sNOForScreenShot = 0;
    int position = 0;
    /**
     * Set from outside before the screen shows. While it is true, the daily quest, login and play
     * buttons never pulse, and onStart pulses the special-pack parents instead when any unlocked
     * pack remains.
     */
    public boolean fromBonusPackIntroDialog = false;
    /**
     * Background images that spin without end if they are visible when setListener runs.
     */
    private ImageView newBg1,newBg2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both fields hold the same host activity. The casts to MainActivity throughout the file
        // rely on that host type.
        mActivity = getLifecycleActivity();
        fragmentActivity = getLifecycleActivity();
        CommonUtils.logFirebaseScreenNameEvents(mActivity,"Home Screen");
        // Runs on every onCreateView, including the early return below, so each return to this
        // screen counts toward the interstitial frequency.
        showIntAds();
        // For the cached view, everything below is skipped: no re-inflation, no new listeners and
        // no second registration of the receivers.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.new_home_screen_word_alchemy, container, false);

         specialPack1=rootView.findViewById(R.id.specialPack1);
         specialPack2=rootView.findViewById(R.id.specialPack2);

        moveToMiniGame1=rootView.findViewById(R.id.moveToMiniGame1);
        moveToMiniGame2=rootView.findViewById(R.id.moveToMiniGame2);
        minigame_icon_home_screen1=rootView.findViewById(R.id.minigame_icon_home_screen1);
        minigame_icon_home_screen2=rootView.findViewById(R.id.minigame_icon_home_screen2);
        divider1=rootView.findViewById(R.id.divider1);
        divider2=rootView.findViewById(R.id.divider2);
        dividerParent1=rootView.findViewById(R.id.dividerParent1);
        dividerParent2=rootView.findViewById(R.id.dividerParent2);

        viewPagerZoomInOut = (ViewPagerZoomInOut) rootView.findViewById(R.id.viewPagerZoomInOut);
        mini_game_time = rootView.findViewById(R.id.mini_game_time);

        unlockedPuzzles1=rootView.findViewById(R.id.unlockedPuzzles1);
        unlockedPuzzles2=rootView.findViewById(R.id.unlockedPuzzles2);

        specialPackParent1=rootView.findViewById(R.id.specialPackParent1);
        specialPackParent2=rootView.findViewById(R.id.specialPackParent2);

        newBg1=rootView.findViewById(R.id.newBg1);
        newBg2=rootView.findViewById(R.id.newBg2);

        // The order matters: setListener uses the pager, special packs, mini-game icons, dividers
        // and backgrounds found above. Calling it earlier would hit null fields, and the
        // backgrounds would not start rotating.
        setListener();

        // setListener forces the daily quest buttons visible only when the daily challenge flag is
        // 1. This hides them again when the flag is 0.
        if (dailyQuestParent1 != null && dailyQuestParent1.getVisibility() == View.VISIBLE
                && Storage.isDailyChallenge() == 0) {
            dailyQuestParent1.setVisibility(View.GONE);
        }

        if (dailyQuestParent2 != null && dailyQuestParent2.getVisibility() == View.VISIBLE
                && Storage.isDailyChallenge() == 0) {
            dailyQuestParent2.setVisibility(View.GONE);
        }
        initViewsProgressViews();
        // The hall-of-fame entry is hidden when its stored visibility flag is 0.
        // showHallofFamePopup checks the same flag before opening.
        if (Storages_For_WordRun.get_is_hof_vis() == 0) {
            RelativeLayout hallOfFameparent = (RelativeLayout) rootView.findViewById(R.id.hallOfFameparent);
            hallOfFameparent.setVisibility(View.GONE);
        }
        // When the stored flag says the user id was updated, the host runs its bonus coin check.
        if (Storages_For_WordRun.isWordRunUserIdUpdated() == true) {
            ((MainActivity) mActivity).checkForBonusCoinsWordRun();
        }
        Storage.setIsFirstTimeInstall(false);
        // On the first home visit before the how-to-play flag is set, it opens the host's help
        // dialog and records the daily quest intro as shown.
        if (!Storages_For_WordRun.getHtpFirstTime()) {
            showHelpPopup();
            Storage.setDailyQuestIntro(true);
        }
        // This is the same host call as the mini-game icon click, except that the last argument is
        // false here.
        if(mActivity!=null) {
            ((MainActivity) mActivity).moveToMiniGame(false,true,false);
        }
        // The action strings must match the ones the senders broadcast. Any exception, such as one
        // from a null activity, is swallowed, and the screen then simply gets none of these
        // updates.
        try{
            getLifecycleActivity().registerReceiver(receiverBonusWorldUnlocked, new IntentFilter("receiverBonusWorldUnlocked"));
            getLifecycleActivity().registerReceiver(receiverProgressChanged, new IntentFilter("receiverProgressChanged"));
            getLifecycleActivity().registerReceiver(receiverMiniGameProgressChanged, new IntentFilter("MINI_GAME_PROGRESS"));

        }catch (Exception e){}
        // The daily quest intro dialog opens only when the daily challenge flag is 1 and the
        // current stage has reached the unlock level. In addition, the intro or the unlocked flag
        // must still be false.
        if(getLifecycleActivity()!=null && ((!Storage.getDailyQuestIntro() || !Storage.getDailyQuestUnlocked()) && Storage.isDailyChallenge() == 1
                && Storages_For_WordRun.getCurrentStage() >= Storage.getDailyQuestUnlockLevel())) {
            ((MainActivity) getLifecycleActivity()).showDialogDailyQuestIntro();
        }
        return rootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void showHelpPopup() {
        ((MainActivity) getLifecycleActivity()).showHowToPlayDialogWordRun();
    }

    /**
     * Sends the player info to the server only when a Facebook token exists. The response callback
     * does nothing.
     */
    private void updatePuzzle() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            GameServerInteraction gameServerInteraction = new GameServerInteraction(getContext());
            gameServerInteraction.updateWordRunPlayerInfo(new Callback() {
                @Override
                public void responseRecieved(String res) throws Exception {
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        acessToken = AccessToken.getCurrentAccessToken();

        // Picks one pulse target. The daily quest buttons pulse when the host reports a daily
        // quest; otherwise the post-login play button pulses when the user is logged in with a
        // player id; otherwise the login button pulses. All of this is skipped when the screen was
        // opened from the bonus-pack intro.
        if (!fromBonusPackIntroDialog) {
            if (getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).checkForDailyQuest()) {
                if (!fromBonusPackIntroDialog) {
                    if (getLifecycleActivity() != null && ((MainActivity) getLifecycleActivity()).checkForDailyQuest()) {
                        scalePlayButton(dailyQuestParent1);
                        scalePlayButton(dailyQuestParent2);
                    }
                }
            } else if (acessToken != null && Storage.getPlayerID() > 0) {
                scalePlayButton(play_as_guestButton_after_sencondLevel);
            } else {
                scalePlayButton(facebookLoginHomeScreen);
            }
        }

        // One count drives both badges. For example, 3 unlocked unfinished packs show "3" on both,
        // and from the bonus-pack intro both pack parents pulse at 80% scale.
        int count = getUnlockedSpecialPacksCount();
        if(unlockedPuzzles1!=null){
            if(count<=0){
                unlockedPuzzles1.setVisibility(View.GONE);
            } else {
                unlockedPuzzles1.setVisibility(View.VISIBLE);
                unlockedPuzzles1.setText(""+count);
                if (fromBonusPackIntroDialog) {
                    scalePlayButton1(specialPackParent1);
                }
            }
        }
        if(unlockedPuzzles2!=null){
            if(count<=0){
                unlockedPuzzles2.setVisibility(View.GONE);
            } else {
                unlockedPuzzles2.setVisibility(View.VISIBLE);
                unlockedPuzzles2.setText(""+count);
                if (fromBonusPackIntroDialog) {
                    scalePlayButton1(specialPackParent2);
                }
            }
        }
    }

    /**
     * Replaces the pager adapter on every call, so the receivers can call this to rebuild the
     * pages. Swipable mode 2 gives two pages and switches to page 1 after 300 ms. Mode 1 gives two
     * pages and stays on page 0, and onPageSelected then shows a toast on page 1. Any other value
     * gives a single page.
     */
    private void initViewsProgressViews() {
        // Refreshes the shared game stats from the current stage and stage game before the pages
        // are built from them.
        CommonUtils.updateGameStats(Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame());
        if (Storages_For_WordRun.getProgressSwipable() == 2) {
            viewPagerZoomInOut.setAdapter(new AdapterViewPagerZoomInOut(getChildFragmentManager(),
                    new String[]{"1", "2"}));
            if (Storages_For_WordRun.getProgressSwipable() == 2) {
                viewPagerZoomInOut.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPagerZoomInOut.setCurrentItem(1);
                    }
                }, 300);
            }
        } else if (Storages_For_WordRun.getProgressSwipable() == 1) {
            viewPagerZoomInOut.setAdapter(new AdapterViewPagerZoomInOut(getChildFragmentManager(),
                    new String[]{"1", "2"}));
        } else {
            viewPagerZoomInOut.setAdapter(new AdapterViewPagerZoomInOut(getChildFragmentManager(),
                    new String[]{"1"}));
        }
        // Zoom animation is on and fading is off, with a zero fade factor, so pages only scale
        // while swiping.
        viewPagerZoomInOut.setAnimationEnabled(true);
        viewPagerZoomInOut.setFadeEnabled(false);
        viewPagerZoomInOut.setFadeFactor(0f);
        viewPagerZoomInOut.setPageMargin(getResources().getDimensionPixelSize(R.dimen.viewPagerPadding));

        mini_game_letter_progress1 = rootView.findViewById(R.id.mini_game_letter_progress1);
        mini_game_letter_progress2 = rootView.findViewById(R.id.mini_game_letter_progress2);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreateView. An IllegalArgumentException from a receiver
        // that was never registered, or any failure from a missing activity, is swallowed.
        try{
            getLifecycleActivity().unregisterReceiver(receiverBonusWorldUnlocked);
            getLifecycleActivity().unregisterReceiver(receiverProgressChanged);
            getLifecycleActivity().unregisterReceiver(receiverMiniGameProgressChanged);
        }catch (Exception e){}
    }

    /**
     * Wires every clickable view to onClick, sets up the daily quest visibility, background
     * rotation and mini-game icons, and chooses the layout for the current login state. Because it
     * runs only on the first inflation, the page-change listener at the end is added exactly once.
     */
    private void setListener() {
        RelativeLayout facebookLoginButton = (RelativeLayout) rootView.findViewById(R.id.facebookLoginHomeScreen);
        facebookLoginButton.setOnClickListener(this);
        RelativeLayout play_as_guestButton = (RelativeLayout) rootView.findViewById(R.id.play_as_guestButton);
        play_as_guestButton.setOnClickListener(this);

        play_as_guestButton_after_sencondLevel = (RelativeLayout) rootView.findViewById(R.id.play_as_guestButton_after_sencondLevel);
        play_as_guestButton_after_sencondLevel.setOnClickListener(this);
        dailyQuestParent1 = rootView.findViewById(R.id.dailyQuestParent1);
        dailyQuestParent2 = rootView.findViewById(R.id.dailyQuestParent2);

        dailyQuestParent1.setOnClickListener(this);
        dailyQuestParent2.setOnClickListener(this);;
        // This only forces the buttons visible. Hiding them for flag 0 happens in onCreateView and
        // in showScreenAfterSecondLevelOrFbLogin.
        if (Storage.isDailyChallenge() == 1) {
            dailyQuestParent1.setVisibility(View.VISIBLE);
            dailyQuestParent2.setVisibility(View.VISIBLE);
        }
        if(newBg1!=null && newBg1.getVisibility()==View.VISIBLE) {
            rotateView(newBg1);
        }
        if(newBg2!=null && newBg2.getVisibility()==View.VISIBLE) {
            rotateView(newBg2);
        }
        // The daily quest buttons pulse here when a daily quest is available. The login-state
        // branch below then skips its own pulse, so only one kind of button pulses.
        if (!fromBonusPackIntroDialog) {
            if (getLifecycleActivity() != null &&  ((MainActivity) getLifecycleActivity()).checkForDailyQuest()) {
                scalePlayButton(dailyQuestParent1);
                scalePlayButton(dailyQuestParent2);
            }
        }

        RelativeLayout inviteFrndsRow = (RelativeLayout) rootView.findViewById(R.id.facebookLoginHomeScreen2);
        inviteFrndsRow.setOnClickListener(this);
        minigame_icon_home_screen1.setOnClickListener(this);
        minigame_icon_home_screen2.setOnClickListener(this);

        // Logged in means a token plus a player id above 0. Anything else, such as a token with
        // player id 0, gets the pre-login layout. When the activity is null, the button still
        // pulses.
        acessToken = AccessToken.getCurrentAccessToken();
        if (acessToken != null && Storage.getPlayerID() > 0) {
            showScreenAfterSecondLevelOrFbLogin();
            if (!fromBonusPackIntroDialog) {
                if (getLifecycleActivity() == null || (getLifecycleActivity() != null && !((MainActivity) getLifecycleActivity()).checkForDailyQuest())) {
                    scalePlayButton(play_as_guestButton_after_sencondLevel);
                }
            }
        } else {
            showScreenbeforeFbLoginAndSendcondLeve();
            if (!fromBonusPackIntroDialog) {
                if (getLifecycleActivity() == null || (getLifecycleActivity() != null && !((MainActivity) getLifecycleActivity()).checkForDailyQuest())) {
                    scalePlayButton(facebookLoginButton);
                }
            }
        }

        RelativeLayout scrapBookLayout = rootView.findViewById(R.id.scrapBookLayout);
        scrapBookLayout.setOnClickListener(this);

        RelativeLayout hallOfFameparent = rootView.findViewById(R.id.hallOfFameparent);
        hallOfFameparent.setOnClickListener(this);
        hallOfFameparent.bringToFront();

        specialPack1.setOnClickListener(this);
        specialPack2.setOnClickListener(this);

        Log.e("ShowMiniGame","Home : "+Storages_For_WordRun.getShowMiniGame());
        // With mini games off, both icons are hidden and the end constraint of each divider is
        // removed in its parent ConstraintLayout. That way no divider keeps an end constraint
        // toward an icon that is gone.
        if(Storages_For_WordRun.getShowMiniGame()==0){
            minigame_icon_home_screen1.setVisibility(View.GONE);
            minigame_icon_home_screen2.setVisibility(View.GONE);
            ConstraintSet set = new ConstraintSet();
            set.clone(dividerParent1);
            set.clear(R.id.divider1, ConstraintSet.END);
            set.applyTo(dividerParent1);

            ConstraintSet set1 = new ConstraintSet();
            set1.clone(dividerParent2);
            set1.clear(R.id.divider2, ConstraintSet.END);
            set1.applyTo(dividerParent2);
        }
        viewPagerZoomInOut.addOnPageChangeListener(this);
    }

    /**
     * Runs from onResume and after a successful login. It refreshes the hall-of-fame entry, the
     * solved-stage text, the layout for the login state, the mini-game icon rotation and the
     * host's percentage display.
     */
    public void showStats() {
        // The host inserts the hall-of-fame value only when the stage list is non-empty, the
        // current stage has reached its size and the stored flag says it has not been inserted
        // yet.
        if (AllStageInfo.getInstance().getAllStageInfos().size() > 0 && Storages_For_WordRun.getCurrentStage() >= AllStageInfo.getInstance().getAllStageInfos().size()) {
            if (getLifecycleActivity() != null && !Storages_For_WordRun.isValUpdateInHOF()) {
                ((MainActivity) getLifecycleActivity()).insertValInHOF();
            }
        }
        CommonUtils.updateGameStats(Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame());
        TextView noOfStageSolved = (TextView) rootView.findViewById(R.id.noOfStageSolved);
        // When the bonus world card value is 2, 64 is subtracted from both the current stage and
        // the total. For example, stage 70 of 128 shows 6 and 64. For any other value the current
        // stage is shown against a fixed 64.
        if (Storages_For_WordRun.getBonusWorldCard() == 2) {
            // API 24 and above use the fromHtml overload that takes flags. Older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                noOfStageSolved.setText(Html.fromHtml(getString(R.string.noOfElement, Storages_For_WordRun.getCurrentStage() - 64,
                        AllStageInfo.getInstance().getAllStageInfos().size() - 64), Html.FROM_HTML_MODE_LEGACY));
            } else {
                noOfStageSolved.setText(Html.fromHtml(getString(R.string.noOfElement, Storages_For_WordRun.getCurrentStage() - 64,
                        AllStageInfo.getInstance().getAllStageInfos().size() - 64)));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                noOfStageSolved.setText(Html.fromHtml(getString(R.string.noOfElement, Storages_For_WordRun.getCurrentStage(), 64), Html.FROM_HTML_MODE_LEGACY));
            } else {
                noOfStageSolved.setText(Html.fromHtml(getString(R.string.noOfElement, Storages_For_WordRun.getCurrentStage(), 64)));
            }
        }
        // The same layout choice as in setListener, repeated so that a login finished elsewhere
        // switches the layout when the screen resumes.
        acessToken = AccessToken.getCurrentAccessToken();
        if (acessToken != null && Storage.getPlayerID() > 0) {
            showScreenAfterSecondLevelOrFbLogin();
            if (!fromBonusPackIntroDialog) {
                if (getLifecycleActivity() == null || (getLifecycleActivity() != null && !((MainActivity) getLifecycleActivity()).checkForDailyQuest())) {
                    scalePlayButton(play_as_guestButton_after_sencondLevel);
                }
            }
        } else {
            showScreenbeforeFbLoginAndSendcondLeve();
            if (!fromBonusPackIntroDialog) {
                if (getLifecycleActivity() == null || (getLifecycleActivity() != null && !((MainActivity) getLifecycleActivity()).checkForDailyQuest())) {
                    scalePlayButton(facebookLoginHomeScreen);
                }
            }
        }
        // When the host's mini-game letter percentage is 100 or more, both mini-game icons are
        // handed to the host's rotate animation.
        if(((MainActivity)getLifecycleActivity()).getLetterProgressPecentageMinigame()>=100){
            if(getLifecycleActivity()!=null && moveToMiniGame1!=null) {
                ((MainActivity)getLifecycleActivity()).rotate(moveToMiniGame1);
            }
            if(getLifecycleActivity()!=null && moveToMiniGame2!=null) {
                ((MainActivity)getLifecycleActivity()).rotate(moveToMiniGame2);
            }
        }
        ((MainActivity)getLifecycleActivity()).setPercentage();
    }

    /**
     * Pulses a view between full size and 90% around its centre, taking 1200 ms each way and
     * reversing without end until clearAnimation. Null views are ignored, and the daily quest
     * buttons are skipped while GONE so hidden buttons do not animate.
     */
    private void scalePlayButton(View view) {
        if (view == null) {
            return;
        }
        if (view == dailyQuestParent1 || view == dailyQuestParent2) {
            if (view.getVisibility() == View.GONE) {
                return;
            }
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.00f, 0.900f, 1.00f, 0.900f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation.setDuration(1200);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(scaleAnimation);
    }

    /**
     * A deeper pulse down to 80%, used for the special-pack parents, with no visibility check.
     */
    private void scalePlayButton1(View view) {
        if (view == null) {
            return;
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.00f, 0.800f, 1.00f, 0.800f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation.setDuration(1200);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(scaleAnimation);
    }

    /**
     * Switches to the post-login layout. It hides the pre-login layout, shows the pager and
     * rebuilds its pages. It also re-finds the daily quest buttons in case they are not set yet
     * and hides them when the daily challenge flag is 0.
     */
    private void showScreenAfterSecondLevelOrFbLogin() {
        View view = rootView.findViewById(R.id.homeScreenInFirstTwoLevel);
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.homeScreenAfterFirstTwoLevel).setVisibility(View.VISIBLE);
        if (dailyQuestParent1 == null) {
            dailyQuestParent1 = rootView.findViewById(R.id.dailyQuestParent1);
        }
        if (dailyQuestParent2 == null) {
            dailyQuestParent2 = rootView.findViewById(R.id.dailyQuestParent2);
        }
        if (dailyQuestParent1 != null && Storage.isDailyChallenge() == 0) {
            dailyQuestParent1.setVisibility(View.GONE);
        }

        if (dailyQuestParent2 != null && Storage.isDailyChallenge() == 0) {
            dailyQuestParent2.setVisibility(View.GONE);
        }
        viewPagerZoomInOut.setVisibility(View.VISIBLE);
        initViewsProgressViews();

        play_as_guestButton_after_sencondLevel = rootView.findViewById(R.id.play_as_guestButton_after_sencondLevel);
        // Clears any running pulse on the play button. The callers then decide whether to start a
        // new one.
        play_as_guestButton_after_sencondLevel.clearAnimation();
        TextView inviteFrndsGoldTxt = (TextView) rootView.findViewById(R.id.inviteFrndsGoldsVal);
        if (inviteFrndsGoldTxt != null) {
            // Shows the stored referral bonus gold value in the joining-bonus string.
            inviteFrndsGoldTxt.setText(getString(R.string.joining_bonus_fb_login, Storages_For_WordRun.getReferralBonusGoldValue()));
        }
    }

    /**
     * Switches to the pre-login layout and loads the title image into it. The post-login layout
     * and the pager are hidden only if the post-login layout is currently visible.
     */
    private void showScreenbeforeFbLoginAndSendcondLeve() {
        rootView.findViewById(R.id.homeScreenInFirstTwoLevel).setVisibility(View.VISIBLE);
        ImageView gameTitleId = (ImageView) rootView.findViewById(R.id.game_title);
        CommonUtils.loadImage(getLifecycleActivity(), R.drawable.game_title, gameTitleId);
        View view = rootView.findViewById(R.id.homeScreenAfterFirstTwoLevel);
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            viewPagerZoomInOut.setVisibility(View.GONE);
        }

        facebookLoginHomeScreen = (RelativeLayout) rootView.findViewById(R.id.facebookLoginHomeScreen);
        facebookLoginHomeScreen.clearAnimation();;
        TextView noOfCoinsOnLoginTxt = (TextView) rootView.findViewById(R.id.noOfCoinsOnLoginTxt);
        if (noOfCoinsOnLoginTxt != null) {
            // Shows the stored default joining bonus in the same joining-bonus string as the
            // post-login layout.
            noOfCoinsOnLoginTxt.setText(getString(R.string.joining_bonus_fb_login, Storages_For_WordRun.getDefaultJoiningBonus()));
        }
    }

    private void logInWithFb() {
        // On success the whole screen is refreshed through showStats, so the layout flips to the
        // post-login version. Failure does nothing.
        ChangeInUI callBack = new ChangeInUI() {
            @Override
            public void onSucces() {
                showStats();
            }

            @Override
            public void onFail() {
            }
        };
        // With no token, the host's login popup opens with source "h_screen". With a token but a
        // player id of 0 or less, the host creates the player. When both exist, nothing happens.
        if (AccessToken.getCurrentAccessToken() == null) {
            ((MainActivity) mActivity).logInWithFaceBookWordRunPopup(callBack, "h_screen");
        } else if (Storage.getPlayerID() <= 0) {
            ((MainActivity) mActivity).getPlayerInfoForCreatePlayer(callBack);
        }
    }

    /**
     * Moving to WordRun
     */
    public void moveToWordRun() {
        // While the fragment is stopped, the click is dropped instead of committing a transaction.
        if (calledOnSaveInstance) {
            return;
        }
        StageScreen stageScreen = new StageScreen();
        stageScreen.fromWhichScreen = "HomeScreen";
        // The stage screen replaces the shared container and is pushed on the back stack under its
        // tag, so back returns to this screen.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.addToBackStack(MyConstants_WordRun.WORDRUN_STAGE_SCREEN_TAG);
        ft.replace(R.id.total_screen_area_word_run, stageScreen,
                MyConstants_WordRun.WORDRUN_STAGE_SCREEN_TAG).commit();
    }

    /*Moving to screen of Elements*/

    private void showElementsPopup() {
        // The tag lookup prevents a second copy: the dialog opens only when none exists or the
        // existing one is not visible.
        Fragment existingFragment = getFragmentManager().findFragmentByTag("gameElements");
        if (existingFragment == null || !existingFragment.isVisible()) {
            new GameElements().show(getFragmentManager(), "gameElements");
        }
    }

    /*Hall of Fame  Popup*/

    private void showHallofFamePopup() {
        try {
            Fragment existingFragment = getFragmentManager().findFragmentByTag("hallOfFamePopup");
            // The popup opens only while the hall-of-fame visibility flag is non-zero. Any
            // exception is printed and the click does nothing.
            if (Storages_For_WordRun.get_is_hof_vis() != 0) {
                if (existingFragment == null || !existingFragment.isVisible()) {
                    new HallOfFamePopup().show(getFragmentManager(), "hallOfFamePopup");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moving to Exitscreen
     */
    private void moveToExitScreen() {
        // The exit screen is pushed only if it is not already the visible fragment, so repeated
        // back presses do not stack copies.
        if (!ScreenSwitchHandler.checkCurrentFragmentIsVisibleOrNot(getLifecycleActivity(),
                MyConstants.EXIT_SCREEN_TAG)) {
            ExitScreen exitScreen = new ExitScreen();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack(MyConstants.EXIT_SCREEN_TAG);
            fragmentTransaction.replace(R.id.total_screen_area_word_run, exitScreen, MyConstants.EXIT_SCREEN_TAG)
                    .commit();
        }
    }


    /*---------------------------------ADS----------------------------------*/
    public void showIntAds() {
        // The counter lives on the host activity, so it survives re-creation of this fragment. For
        // example, with a frequency of 3, the counter goes 1, 2, 3; the third visit shows the ad
        // and resets the counter to 0. Nothing is counted once ads are removed.
        if (!Storage.isRemoveAds()) {
            ((MainActivity) mActivity).interstitials_displayed_homeScreenVisible++;
            if (((MainActivity) mActivity).interstitials_displayed_homeScreenVisible
                    == Storages_For_WordRun.getHomeScreenInterstitialAdsFreq()) {
                ((MainActivity) mActivity).interstitials_displayed_homeScreenVisible = 0;
                ((MainActivity) mActivity).showHomeInterstitialAd();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag here re-enables moveToWordRun, and showStats refreshes the screen for
        // any change made while it was away.
        calledOnSaveInstance = false;
        showStats();
        if (mActivity != null) {
            // The host's back button is hidden on this screen, and onStop shows it again.
            ImageView backButtonMainActivity = (ImageView) mActivity.findViewById(R.id.backButtonMainActivity);
            if (backButtonMainActivity != null) {
                backButtonMainActivity.setVisibility(View.GONE);
            }
            ((MainActivity) mActivity).showAndUnLockedAnimationDrawerLayout();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        calledOnSaveInstance = true;
        if (mActivity != null) {
            ImageView backButtonMainActivity = (ImageView) mActivity.findViewById(R.id.backButtonMainActivity);
            if (backButtonMainActivity != null) {
                backButtonMainActivity.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressedFromFragment() {
        try {
            // Back from this screen always goes to the exit screen. A NullPointerException, such
            // as one from a detached fragment, is only printed.
            moveToExitScreen();
        } catch (NullPointerException e) {
            e.printStackTrace();

        }
    }

    /*--------------------------------------ON CLICK EVENTS-----------------------------------------*/
    @Override
    public void onClick(View view) {
        // All clicks are routed by view id. Both play buttons open the stage screen, and each pair
        // of numbered views shares one action.
        if (view.getId() == R.id.facebookLoginHomeScreen) {
            logInWithFb();
        } else if (view.getId() == R.id.play_as_guestButton) {
            moveToWordRun();
        } else if (view.getId() == R.id.play_as_guestButton_after_sencondLevel) {
            moveToWordRun();
        } else if (view.getId() == R.id.facebookLoginHomeScreen2) {
            if (mActivity != null) {
                // When the APK name matches that value, the click is forwarded to the host's
                // invite row. Otherwise the deep-link share runs, which first requires login.
                if (MyConstants.APK_NAME.equalsIgnoreCase("AMAZON")) {
                    RelativeLayout inviteFrnsRow = (RelativeLayout) mActivity.findViewById(R.id.inviteFrnsRow);
                    if (inviteFrnsRow != null) {
                        inviteFrnsRow.performClick();
                    }
                } else {
                    inviteFriendsThroughDeeplink();
                }
            }
        } else if (view.getId() == R.id.scrapBookLayout) {
            showElementsPopup();
        } else if (view.getId() == R.id.dailyQuestParent1) {
            // Daily quest stats are fetched only when the challenge flag is 1 and the current
            // stage has reached the unlock level. For example, with unlock level 5 and stage 3, a
            // toast shows the unlock level instead.
            if (Storage.isDailyChallenge() == 1 && Storages_For_WordRun.getCurrentStage() >= Storage.getDailyQuestUnlockLevel()) {
                hitForDailyQuest();
            } else {
                CustomToast.coustomToast(getLifecycleActivity());
                CustomToast.setMessages(getString(R.string.unlock_at_level, Storage.getDailyQuestUnlockLevel()));
            }
        } else if (view.getId() == R.id.dailyQuestParent2) {
            if (Storage.isDailyChallenge() == 1 && Storages_For_WordRun.getCurrentStage() >= Storage.getDailyQuestUnlockLevel()) {
                hitForDailyQuest();
            } else {
                CustomToast.coustomToast(getLifecycleActivity());
                CustomToast.setMessages(getString(R.string.unlock_at_level, Storage.getDailyQuestUnlockLevel()));
            }
        } else if (view.getId() == R.id.hallOfFameparent) {
            showHallofFamePopup();
        } else if (view.getId() == R.id.minigame_icon_home_screen1) {
            // Opens the mini game through the host, with the last argument true, unlike the call
            // in onCreateView.
            if(mActivity!=null) {
                ((MainActivity) mActivity).moveToMiniGame(false,true,true);
            }
        } else if (view.getId() == R.id.minigame_icon_home_screen2) {
            if(mActivity!=null) {
                ((MainActivity) mActivity).moveToMiniGame(false,true,true);
            }
        }else if (view.getId() == R.id.specialPack1) {
            showBonusPack();
        }else if (view.getId() == R.id.specialPack2) {
            showBonusPack();
        }
    }

    /**
     * Fetches today's round stats from the server, stores them locally under the date, and usually
     * opens the host's calendar screen.
     */
    private void hitForDailyQuest() {
        // The date is formatted in the device's default time zone. The same string is sent to the
        // server and used as the key in the local DB.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Long unixTime = System.currentTimeMillis();
        final String dateFormat1 = formatter.format(unixTime);
        // Without a network connection, only a toast is shown and no request is made. Otherwise a
        // loader blocks the screen until a response or an error arrives.
        if (CommonUtils.isNetworkAvailable(getContext())) {
            ((MainActivity) getLifecycleActivity()).startLoader(getString(R.string.please_wait), false);
            new GameServerInteraction(getContext()).fetchUserStats(new GameServerInteraction.ResponseCallBack() {
                @Override
                public void onResponse(String response) {
                    // Responses that arrive after the fragment is detached are dropped before the
                    // loader or any view is touched.
                    if (getLifecycleActivity() == null) {
                        return;
                    }
                    ((MainActivity) getLifecycleActivity()).stopLoader();
                    try {
                        JSONObject mainObject = new JSONObject(response);
                        // On success with a response object, each round key present sets its stat,
                        // and a missing key leaves that stat at the Rounds default. The stats are
                        // saved and the calendar opens.
                        if (mainObject.has("status") && mainObject.getBoolean("status") && mainObject.has("response")
                                && mainObject.get("response") != null) {
                            JSONObject jsonObject = (JSONObject) mainObject.get("response");
                            Rounds rounds = new Rounds();
                            if (jsonObject.has("round1")) {
                                rounds.setStat1(jsonObject.getInt("round1"));
                            }
                            if (jsonObject.has("round2")) {
                                rounds.setStat2(jsonObject.getInt("round2"));
                            }
                            if (jsonObject.has("round3")) {
                                rounds.setStat3(jsonObject.getInt("round3"));
                            }

                            saveRoundStatusInDB(dateFormat1, rounds);
                            ((MainActivity) mActivity).moveToCalenderScreen();

                        } else if (mainObject.has("status") && !mainObject.getBoolean("status") && mainObject.has("response")
                                && mainObject.get("response") != null) {
                            JSONObject jsonObject = (JSONObject) mainObject.get("response");
                            if (getLifecycleActivity() != null && jsonObject.has("message") && jsonObject.getString("message") != null) {
                                Toast.makeText(getLifecycleActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                Rounds rounds = new Rounds();
                                rounds.setStat1(-1);
                                rounds.setStat2(-1);
                                rounds.setStat3(-1);

                                saveRoundStatusInDB(dateFormat1, rounds);
                            }
                        } else if (mainObject.has("status") && !mainObject.getBoolean("status") && getLifecycleActivity() != null) {
                            Rounds rounds = new Rounds();
                            rounds.setStat1(-1);
                            rounds.setStat2(-1);
                            rounds.setStat3(-1);

                            saveRoundStatusInDB(dateFormat1, rounds);
                            ((MainActivity) mActivity).moveToCalenderScreen();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), getString(R.string.json_parsing_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), getString(R.string.json_parsing_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String err) {
                    // A transport error stops the loader and shows the server-error toast. Nothing
                    // is saved.
                    if (getLifecycleActivity() == null) {
                        return;
                    }
                    ((MainActivity) getLifecycleActivity()).stopLoader();
                    Toast.makeText(getContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
            }, dateFormat1, false);
        } else {
            Toast.makeText(getContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void saveRoundStatusInDB(String date, Rounds rounds) {
        // Delegates to the local DB singleton with the date as the key, so a second fetch on the
        // same day passes the same key.
        DC_LocalDB.getInstance(getLifecycleActivity()).saveDCStats(date, rounds);
    }

    private void inviteFriendsThroughDeeplink() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Sharing needs both a token and a player id above 0. Otherwise the login flow runs
        // instead and no share happens.
        if (accessToken == null || Storage.getPlayerID() <= 0) {
            logInWithFb();
            return;
        }
        ((MainActivity) mActivity).buildDeepLink(getString(com.nortalor.alchemy.R.string.sharing_msg_invite_frns_link, Storages_For_WordRun.getReferralBonusGoldValue()),
                getString(com.nortalor.alchemy.R.string.gameReqDialogTitle),
                getString(com.nortalor.alchemy.R.string.side_menu_gen_share_img_url), -1, -1, "invite_friends", new CallbackForShoternLink() {
                    @Override
                    public void onComplete(String shortLink) {
                        // When the host reports the short link, a plain-text send chooser opens
                        // with the app name as the subject and the share message followed by the
                        // link. The invite event is then logged.
                        Intent i = new Intent();
                        // The chooser is launched with the new-task flag set on the inner intent.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setAction(Intent.ACTION_SEND);
                        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        i.putExtra(Intent.EXTRA_TEXT, getString(com.nortalor.alchemy.R.string.side_menu_gen_share_msg) + "\n" + shortLink);
                        i.setType("text/plain"); //Set the MIME type
                        startActivity(Intent.createChooser(i, getResources().getText(com.nortalor.alchemy.R.string.share)));
                        CommonUtils.logFabricEventsInvite();
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Caches the host activity as soon as the fragment attaches.
        fragmentActivity = getLifecycleActivity();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // In swipable mode 1 the second page is reachable, but reaching it only shows the toast.
        if(position==1 && Storages_For_WordRun.getProgressSwipable()==1){
            String msg = getLifecycleActivity().getString(R.string.unlock_all_for_bonus);
            showCustomToast(msg);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void showCustomToast(String msg) {
        // A null message shows nothing. Otherwise the custom toast shows the message with the coin
        // icon.
        if (msg != null) {
            CustomToast.coustomToast(getLifecycleActivity());
            CustomToast.setMessages(msg);
            CustomToast.changeToastNotifyIcon(R.drawable.alchemy_toast_coin);
        }
    }
    /*------------------------------------BROADCAST--------------------------------------------*/
    BroadcastReceiver receiverBonusWorldUnlocked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initViewsProgressViews();
        }
    };
    BroadcastReceiver receiverProgressChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initViewsProgressViews();
        }
    };
    BroadcastReceiver receiverMiniGameProgressChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // The TIME extra is shown as is. It is then turned into a percentage by joining
                // its first two colon-separated parts and keeping the first four characters.
                String timeRemaining=intent.getStringExtra("TIME");
                if(mini_game_time!=null && timeRemaining!=null) {
                    mini_game_time.setVisibility(View.VISIBLE);
                    mini_game_time.setText(timeRemaining);
                }
                // For example, "12:30:45" gives "1230", and 1230 / 2359 * 100 is about 52.14, so
                // the progress becomes 47. A shorter join such as "5:07", giving "507", throws in
                // substring and is swallowed, so the text updates but the progress does not.
                String sum=timeRemaining.split(":")[0]+""+timeRemaining.split(":")[1];
                sum=sum.substring(0,4);
                float sumInmin= Float.parseFloat(sum);
                float percentage = (float) ((100.00f - (sumInmin/2359f) * 100f));
                // Only one bar is updated: the first one if it exists, otherwise the second.
                if(mini_game_letter_progress1!=null){
                    Log.e("Percentage : ", ""+percentage);
                    mini_game_letter_progress1.setProgress((int)percentage);
                } else if(mini_game_letter_progress2!=null) {
                    Log.e("Percentage : ", ""+percentage);
                    mini_game_letter_progress2.setProgress((int)percentage);
                }
            }catch (Exception e){}
        }
    };

    private void showBonusPack() {
        try {
            // The same duplicate check as the other popups, keyed by "bonusPack". Exceptions are
            // printed and the click does nothing.
            Fragment existingFragment = getFragmentManager().findFragmentByTag("bonusPack");
            if (existingFragment == null || !existingFragment.isVisible()) {
                new FragmentDialogBonusPack().show(getFragmentManager(), "bonusPack");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts special packs that are started but unfinished and available. Nothing is counted until
     * the stored DB-write flag is true, and packs with no entry in the host's index map are
     * skipped.
     */
    private int getUnlockedSpecialPacksCount(){
        int count = 0;
        int currentStage=Storages_For_WordRun.getCurrentStage();
        int currentSpecialStageGame = 1;
        if(Storages_For_WordRun.getSucessfullyWriteDataInDB()){
            for(StageInfo stageInfoSpecial : AllStageInfo.getInstance().getAllSpecialStageInfosNew()) {
                if (MainActivity.specialStagesIndexMap != null && MainActivity.specialStagesIndexMap.get(stageInfoSpecial.stageNo) != null) {
                    currentSpecialStageGame=Storages_For_WordRun.getCurrentSpecialStageGame(MainActivity.specialStagesIndexMap.get(stageInfoSpecial.stageNo));

                    // A pack counts when its progress is below its puzzle count and it is either
                    // flagged unlocked or numbered below the current stage. For example, stage 10
                    // with 20 puzzles, progress 5 and current stage 15 counts; progress 20 does
                    // not.
                    if ((stageInfoSpecial.stageNo < currentStage && currentSpecialStageGame < stageInfoSpecial.noOfPuzzles)
                            || (stageInfoSpecial.isUnlocked == 1 && currentSpecialStageGame < stageInfoSpecial.noOfPuzzles)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    private void rotateView(View view) {
        // Spins the view a full turn every 4000 ms at a constant speed and repeats without end.
        // The animator is not kept, so nothing in this class stops it.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
        rotate.setDuration(4000);
        rotate.setRepeatCount(ObjectAnimator.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.start();
    }
}
