/*
 * Builds and runs the mini-game home screen. The fragment lays nine letter tiles out from the
 * stored grid string, marks each '?' tile as a place to ask Facebook friends for a letter, and
 * enables the start button only once no '?' remains. onCreateView reads or creates the grid
 * through Storages_For_WordRun and MainActivity, fills the tiles, shows the message count, and
 * picks a one-time tutorial step from three Storage flags. Clicks send '?' tiles to the friends
 * dialog, the message area to MessagePopup (whose success callback redraws the tiles), and the
 * start button to an animation that gathers the tiles before MainActivity switches screens.
 * animateActionView, stopAnimtion and scaleAnimation share animatedView and viewForLocation to
 * keep one pulsing hint on the next action.
 */
package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.structure.GetMessagesFromFacebookFriends;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.DBHelper;
import com.nortalor.alchemy.utility.MyConstants;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.facebook.util.facebookuserfriend.GetUserFriends;
import com.nortalor.facebook.util.listeners.ChangeInUI;
import com.nortalor.facebook.util.listeners.GetUserInfoListener;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.FacebookLoginPopupForExchangeLetters;
import com.nortalor.wordrun.fragment_dialog.MessagePopup;
import com.nortalor.wordrun.fragment_dialog.WordathonFacebookFriendsDialog;
import com.facebook.AccessToken;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the '?' tiles, the tutorial overlay, both
 * question-mark icons and the message area, and onClick tells them apart by view id.
 */
public class MiniGameHomeScreen extends FragamentWithBackPress implements OnClickListener {

    /**
     * Friends' messages loaded from DBHelper, reloaded in onCreateView and in showMessageDialog;
     * its size is shown as the message count and decides whether the message area or a '?' tile
     * gets the pulse.
     */
    HashMap<Integer, GetMessagesFromFacebookFriends> getMessagesFromFacebookFriends;
    private View rootView;
    private LinearLayout back, messageLayout_minigameHomeScreen;
    /**
     * b_1 to b_9 are the nine grid tiles, filled in order from the grid string: b_1 takes the
     * first non-empty character, b_9 the ninth.
     */
    private TextView b_1, b_2, b_3, b_4, b_5, b_6, b_7, b_8, b_9, start_game_button, textTutorial;
    private RelativeLayout layoutTutorial;
    /**
     * Ids of b_1..b_9 in tile order; transalteButtonsToCenter looks the tiles up through this
     * array and treats index 4 (b_5) as the gathering point.
     */
    int[] textViewIds = new int[9];
    private ImageView back_btn, arrowTutorial;
    /**
     * Used to post the tutorial placement code so it runs after the current call on the main
     * thread returns.
     */
    private Handler handler;
    private ImageView questionMarkClone;
    /**
     * Set by belowLetter each time a '?' tile is prepared, so after a full pass it holds the last
     * '?' tile in grid order; the ask-letter tutorial points at it and animateActionView may pulse
     * it.
     */
    private View viewForLocation;
    /**
     * Stays -2 until the friend list request in getFacebookFriends succeeds, and is passed
     * unchanged to the friends dialog as "facebookFriendsCount".
     */
    private int facebookfriendsCount = -2;
    /**
     * The view last handed to scaleAnimation; the dialog dismiss listeners restart the pulse on
     * it. animateActionView resets it, while stopAnimtion leaves it set.
     */
    private View animatedView = null;

    /**
     * Builds the screen in a fixed order: make sure a grid exists, fill the tiles, show the
     * message count, pick the pulsing view, choose the tutorial step, and enable the start button
     * when the grid is complete. animateActionView runs before the tutorial flags are set here, so
     * on a first visit it finds the flags still false and pulses nothing.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Created on the thread running onCreateView (the main thread), so posted runnables can
        // touch the views.
        handler = new Handler();
        rootView = inflater.inflate(R.layout.mini_game_homescreen, container, false);
        // With no current grid, a new one is built from the puzzle stored at the current puzzle
        // index.
        if (Storages_For_WordRun.getCurrentlyDisplyedGrid() == null) {
            // The stored puzzle text is split on commas and element 1 is passed to createGrid, so
            // the text must contain at least one comma or the next line throws
            // ArrayIndexOutOfBoundsException.
            String[] puzzleAndGrid = DBHelper.getInstance(getLifecycleActivity()).getMiniGamePuzzles(Storages_For_WordRun.getCurrentPuzzleIndex()).split(",");
            ((MainActivity) getLifecycleActivity()).createGrid(puzzleAndGrid[1]);
            ((MainActivity) getLifecycleActivity()).updateMiniGameStats(null, false);
            // Clearing the home-screen copy makes the block below shuffle the freshly built grid
            // and record the new order.
            Storages_For_WordRun.setCurrentlyDisplyedGridOnHomeScreen(null);
        }
        // Read after the block above, so it sees whatever grid createGrid left in
        // Storages_For_WordRun.
        String currentlyDisplyedGrid = Storages_For_WordRun.getCurrentlyDisplyedGrid();
        b_1 = (TextView) rootView.findViewById(R.id.b_1);
        b_2 = (TextView) rootView.findViewById(R.id.b_2);
        b_3 = (TextView) rootView.findViewById(R.id.b_3);
        b_4 = (TextView) rootView.findViewById(R.id.b_4);
        b_5 = (TextView) rootView.findViewById(R.id.b_5);
        b_6 = (TextView) rootView.findViewById(R.id.b_6);
        b_7 = (TextView) rootView.findViewById(R.id.b_7);
        b_8 = (TextView) rootView.findViewById(R.id.b_8);
        b_9 = (TextView) rootView.findViewById(R.id.b_9);
        // The ids are copied in tile order so that index i of textViewIds is tile b_(i+1).
        textViewIds[0] = b_1.getId();
        textViewIds[1] = b_2.getId();
        textViewIds[2] = b_3.getId();
        textViewIds[3] = b_4.getId();
        textViewIds[4] = b_5.getId();
        textViewIds[5] = b_6.getId();
        textViewIds[6] = b_7.getId();
        textViewIds[7] = b_8.getId();
        textViewIds[8] = b_9.getId();
        start_game_button = (TextView) rootView.findViewById(R.id.start_game_button);
        back = (LinearLayout) rootView.findViewById(R.id.back);
        back_btn = (ImageView) rootView.findViewById(R.id.back_btn);

        layoutTutorial = (RelativeLayout) rootView.findViewById(R.id.layoutTutorial);
        arrowTutorial = (ImageView) rootView.findViewById(R.id.arrowTutorial);
        // The arrow is flipped to point up for the ask-letter hint; setTutorialForStart turns it
        // back to 0 to point at the start button from above.
        arrowTutorial.setRotation(180);
        textTutorial = (TextView) rootView.findViewById(R.id.textTutorial);
        questionMarkClone = (ImageView) rootView.findViewById(R.id.questionMarkClone);
        questionMarkClone.setOnClickListener(this);
        layoutTutorial.setOnClickListener(this);
        // Both the back area and the back icon route through the activity's back handling, which
        // reaches onBackPressedFromFragment.
        back.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                getLifecycleActivity().onBackPressed();
            }
        });
        back_btn.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                getLifecycleActivity().onBackPressed();
            }
        });

        // Collects the characters in the order they are laid out, so the first layout can be
        // stored as the home-screen grid.
        StringBuilder stringBuilder = new StringBuilder();

        //currently displayed grid shoud not be recalculated.
        List<String> letatters = null;
        // No recorded layout yet: the grid's characters are shuffled, for example "CAT?DOG?E" may
        // come out as "?OGDEC?TA".
        if (Storages_For_WordRun.getCurrentlyDisplyedGridOnHomeScreen() == null) {
            // split("") gives one string per character; Arrays.asList wraps the array in a
            // fixed-size list that Collections.shuffle can reorder in place.
            letatters = Arrays.asList(currentlyDisplyedGrid.split(""));
            // shuffle the letaters
            Collections.shuffle(letatters);
        } else {
            // A layout was recorded earlier: the current grid is laid out in its own character
            // order, and the recorded copy is used only when the current grid is null.
            if (Storages_For_WordRun.getCurrentlyDisplyedGrid() != null)
                letatters = Arrays.asList(Storages_For_WordRun.getCurrentlyDisplyedGrid().split(""));
            else
                letatters = Arrays.asList(Storages_For_WordRun.getCurrentlyDisplyedGridOnHomeScreen().split(""));
        }

        // Counts placed tiles separately from i, so skipped empty entries leave no gap in the
        // tiles.
        int textViewindex = 0;
        for (int i = 0; i < letatters.size(); i++) {
            // Empty strings from split("") are skipped so only real characters take a tile.
            if (letatters.get(i).isEmpty())
                continue;
            //store bg and id against view
            if (letatters.get(i).equalsIgnoreCase("?")) {
                // A '?' tile gets the ask-for-letter background and this fragment as click
                // listener, and becomes viewForLocation.
                setListenerAndbg(textViewindex);
            } else {
                // Letter tiles get their text and lose any click listener; tiles past the ninth
                // fall into the default case and are not shown.
                setLetter(textViewindex, letatters.get(i));
            }
            stringBuilder.append(letatters.get(i));
            textViewindex++;
        }
        // Only the first layout is recorded. On later builds the stored string stays as it was,
        // even if the tiles were laid out from the current grid.
        if (Storages_For_WordRun.getCurrentlyDisplyedGridOnHomeScreen() == null) {
            Storages_For_WordRun.setCurrentlyDisplyedGridOnHomeScreen(stringBuilder.toString());
        }

        messageLayout_minigameHomeScreen = (LinearLayout) rootView.findViewById(R.id.messageLayout_minigameHomeScreen);
        messageLayout_minigameHomeScreen.setOnClickListener(this);
        // The count badge is only written when there is at least one message, so with none it
        // keeps its layout text.
        getMessagesFromFacebookFriends = DBHelper.getInstance(getContext()).getFacebookFriendsMessages();
        if (getMessagesFromFacebookFriends != null && getMessagesFromFacebookFriends.size() > 0) {
            TextView messageCount_minigame_home_screen = (TextView) rootView.findViewById(R.id.messageCount_minigame_home_screen);
            messageCount_minigame_home_screen.setText("" + getMessagesFromFacebookFriends.size());
        }
        // Picks and starts the pulse on the next action: the message area, the '?' tile or the
        // start button.
        animateActionView();

        //tutorial screen
        if (Storages_For_WordRun.getCurrentlyDisplyedGrid() != null && !Storages_For_WordRun.getCurrentlyDisplyedGrid().contains("?")) {
            // Each tutorial step is shown at most once: its flag is saved as true before the step
            // is drawn. With a complete grid the ask-letter step is skipped, and the order is
            // info, then start button.
            if (!Storage.getMiniGameTutorial()) {
                Storage.setMiniGameTutorial(true);
                layoutTutorial.setVisibility(View.VISIBLE);
                sstTutorialInfo();
            } else if (!Storage.getMiniGameTutorialStartBtn()) {
                Storage.setMiniGameTutorialStartBtn(true);
                layoutTutorial.setVisibility(View.VISIBLE);
                setTutorialForStart();
            } else {
                layoutTutorial.setVisibility(View.GONE);
            }
        } else {
            // With a missing or incomplete grid the order is info, ask-letter, then start button,
            // one step per screen build, unless the overlay clicks in onClick move it on sooner.
            if (!Storage.getMiniGameTutorial()) {
                Storage.setMiniGameTutorial(true);
                layoutTutorial.setVisibility(View.VISIBLE);
                sstTutorialInfo();
            } else if (!Storage.getMiniGameTutorialAskLtr()) {
                Storage.setMiniGameTutorialAskLtr(true);
                layoutTutorial.setVisibility(View.VISIBLE);
                setTutorialForLetter();
            } else if (!Storage.getMiniGameTutorialStartBtn()) {
                Storage.setMiniGameTutorialStartBtn(true);
                layoutTutorial.setVisibility(View.VISIBLE);
                setTutorialForStart();
            } else {
                layoutTutorial.setVisibility(View.GONE);
            }

        }
        // The plain question-mark icon only opens the mini-game web view; its clone next to the
        // tutorial also moves the tutorial on.
        ImageView ques_mark_minigame_home_screen = (ImageView) rootView.findViewById(R.id.questionMark);
        ques_mark_minigame_home_screen.setOnClickListener(this);

        // adjusting layout of title and text 
        RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(R.id.tit_txt);
        // The title block is pulled upward by the top margin dimension; a dimension of 20 px gives
        // a top margin of -20.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        float yMargin = getResources().getDimension(R.dimen.tit_txt_top_margin_in_negative);
        params.topMargin = -(int) yMargin;
        titleLayout.setLayoutParams(params);
        TextView winGoldsText = (TextView) rootView.findViewById(R.id.title_text_1);
        // Fills the win_coins string with the value from getWinGoldsUpto.
        winGoldsText.setText(getString(R.string.win_coins, Storages_For_WordRun.getWinGoldsUpto()));

        //enable start game button 
        if (Storages_For_WordRun.getCurrentlyDisplyedGrid() != null && !Storages_For_WordRun.getCurrentlyDisplyedGrid().contains("?")) {
            // Without this the start button keeps its layout alpha and gets no click listener from
            // this code, so it does nothing while any '?' remains.
            activeStartGame();
        }
        // Starts the friend count request; until it succeeds, facebookfriendsCount stays -2.
        getFacebookFriends();
        return rootView;
    }

    /**
     * show the given letter on a white tile and disable its click
     * @param index
     */
    public void setLetterBgAfterGivingOneLetter(int index, String letter) {
        // Index 0..8 picks b_1..b_9; other values change no tile, but animateActionView still runs
        // at the end. Unlike setLetter, it also swaps the ask-letter background for the white
        // tile.
        switch (index) {
            case 0:
                // Clearing the background first makes sure the tile drops the ask-for-letter
                // drawable before the white tile is set.
                b_1.setBackgroundResource(0);
                b_1.setBackgroundResource(R.drawable.white_tile);
                b_1.setText(letter);
                b_1.setOnClickListener(null);
                break;
            case 1:
                b_2.setBackgroundResource(0);
                b_2.setBackgroundResource(R.drawable.white_tile);
                b_2.setText(letter);
                b_2.setOnClickListener(null);
                break;
            case 2:
                b_3.setBackgroundResource(0);
                b_3.setBackgroundResource(R.drawable.white_tile);
                b_3.setText(letter);
                b_3.setOnClickListener(null);
                break;
            case 3:
                b_4.setBackgroundResource(0);
                b_4.setBackgroundResource(R.drawable.white_tile);
                b_4.setText(letter);
                b_4.setOnClickListener(null);
                break;
            case 4:
                b_5.setBackgroundResource(0);
                b_5.setBackgroundResource(R.drawable.white_tile);
                b_5.setText(letter);
                b_5.setOnClickListener(null);
                break;
            case 5:
                b_6.setBackgroundResource(0);
                b_6.setBackgroundResource(R.drawable.white_tile);
                b_6.setText(letter);
                b_6.setOnClickListener(null);
                break;
            case 6:
                b_7.setBackgroundResource(0);
                b_7.setBackgroundResource(R.drawable.white_tile);
                b_7.setText(letter);
                b_7.setOnClickListener(null);
                break;
            case 7:
                b_8.setBackgroundResource(0);
                b_8.setBackgroundResource(R.drawable.white_tile);
                b_8.setText(letter);
                b_8.setOnClickListener(null);
                break;
            case 8:
                b_9.setBackgroundResource(0);
                b_9.setBackgroundResource(R.drawable.white_tile);
                b_9.setText(letter);
                b_9.setOnClickListener(null);
                break;

            default:
                break;
        }
        // Runs after every tile update, so redrawing all nine tiles restarts the pulse nine times;
        // only the last choice stays.
        animateActionView();
    }

    /**
     * set listener on the listener letter so that user can 
     * perform the action
     * @param index
     */
    private void setListenerAndbg(int index) {
        // Index 0..8 picks b_1..b_9; any other index does nothing, and viewForLocation is not
        // updated.
        switch (index) {
            case 0:
                b_1.setBackgroundResource(0);
                b_1.setBackgroundResource(R.drawable.askforletter);
                b_1.setOnClickListener(this);
                // Records this tile as viewForLocation, so a later '?' tile replaces an earlier
                // one.
                belowLetter(b_1);
                break;
            case 1:
                b_2.setBackgroundResource(0);
                b_2.setBackgroundResource(R.drawable.askforletter);
                b_2.setOnClickListener(this);
                belowLetter(b_2);
                break;
            case 2:
                b_3.setBackgroundResource(0);
                b_3.setBackgroundResource(R.drawable.askforletter);
                b_3.setOnClickListener(this);
                belowLetter(b_3);
                break;
            case 3:
                b_4.setBackgroundResource(0);
                b_4.setBackgroundResource(R.drawable.askforletter);
                b_4.setOnClickListener(this);
                belowLetter(b_4);
                break;
            case 4:
                b_5.setBackgroundResource(0);
                b_5.setBackgroundResource(R.drawable.askforletter);
                b_5.setOnClickListener(this);
                belowLetter(b_5);
                break;
            case 5:
                b_6.setBackgroundResource(0);
                b_6.setBackgroundResource(R.drawable.askforletter);
                b_6.setOnClickListener(this);
                belowLetter(b_6);
                break;
            case 6:
                b_7.setBackgroundResource(0);
                b_7.setBackgroundResource(R.drawable.askforletter);
                b_7.setOnClickListener(this);
                belowLetter(b_7);
                break;
            case 7:
                b_8.setBackgroundResource(0);
                b_8.setBackgroundResource(R.drawable.askforletter);
                b_8.setOnClickListener(this);
                belowLetter(b_8);
                break;
            case 8:
                b_9.setBackgroundResource(0);
                b_9.setBackgroundResource(R.drawable.askforletter);
                b_9.setOnClickListener(this);
                belowLetter(b_9);
                break;

            default:
                break;
        }
    }

    /**
     * Only sets the text and removes the click listener; the background stays as it is, which is
     * the layout default on a fresh build.
     */
    private void setLetter(int index, String letter) {
        switch (index) {
            case 0:
                b_1.setText(letter);
                b_1.setOnClickListener(null);
                break;
            case 1:
                b_2.setText(letter);
                b_2.setOnClickListener(null);
                break;
            case 2:
                b_3.setText(letter);
                b_3.setOnClickListener(null);
                break;
            case 3:
                b_4.setText(letter);
                b_4.setOnClickListener(null);
                break;
            case 4:
                b_5.setText(letter);
                b_5.setOnClickListener(null);
                break;
            case 5:
                b_6.setText(letter);
                b_6.setOnClickListener(null);
                break;
            case 6:
                b_7.setText(letter);
                b_7.setOnClickListener(null);
                break;
            case 7:
                b_8.setText(letter);
                b_8.setOnClickListener(null);
                break;
            case 8:
                b_9.setText(letter);
                b_9.setOnClickListener(null);
                break;

            default:
                break;
        }
    }

    /**
     * Clicks on the question-mark clone and on the tutorial overlay share the same step logic:
     * with a complete grid they go to the start-button step or close the overlay, otherwise to
     * ask-letter, then start-button, then close. Only the clone also opens the web view. Any other
     * id reaching here is a '?' tile, the only other views given this listener.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.questionMark) {
            openWenViewForMinigame();
        } else if (v.getId() == R.id.questionMarkClone) {
            // The flags are saved as true before each step is drawn, so every click moves the
            // tutorial forward by exactly one step.
            if (Storages_For_WordRun.getCurrentlyDisplyedGrid() != null && !Storages_For_WordRun.getCurrentlyDisplyedGrid().contains("?")) {
                if (!Storage.getMiniGameTutorialStartBtn()) {
                    Storage.setMiniGameTutorialStartBtn(true);
                    textTutorial.setText("Click Here");
                    setTutorialForStart();
                } else {
                    layoutTutorial.setVisibility(View.GONE);
                }
            } else {
                if (!Storage.getMiniGameTutorialAskLtr()) {
                    Storage.setMiniGameTutorialAskLtr(true);
                    questionMarkClone.setVisibility(View.GONE);
                    setTutorialForLetter();
                    textTutorial.setText("Click\nHere");
                } else if (!Storage.getMiniGameTutorialStartBtn()) {
                    Storage.setMiniGameTutorialStartBtn(true);
                    textTutorial.setText("Click Here");
                    setTutorialForStart();
                } else {
                    layoutTutorial.setVisibility(View.GONE);
                }
            }
            // Opened whichever tutorial branch ran above, so the clone always leads to the web
            // view.
            openWenViewForMinigame();
        } else if (v.getId() == R.id.messageLayout_minigameHomeScreen) {
            showMessageDialog();
        } else if (v.getId() == R.id.layoutTutorial) {
            // Same steps as the clone branch, without opening the web view; tapping anywhere on
            // the overlay moves the tutorial forward.
            if (Storages_For_WordRun.getCurrentlyDisplyedGrid() != null && !Storages_For_WordRun.getCurrentlyDisplyedGrid().contains("?")) {
                if (!Storage.getMiniGameTutorialStartBtn()) {
                    Storage.setMiniGameTutorialStartBtn(true);
                    textTutorial.setText("Click Here");
                    setTutorialForStart();
                } else {
                    layoutTutorial.setVisibility(View.GONE);
                }
            } else {
                if (!Storage.getMiniGameTutorialAskLtr()) {
                    Storage.setMiniGameTutorialAskLtr(true);
                    questionMarkClone.setVisibility(View.GONE);
                    setTutorialForLetter();
                } else if (!Storage.getMiniGameTutorialStartBtn()) {
                    Storage.setMiniGameTutorialStartBtn(true);
                    setTutorialForStart();
                } else {
                    layoutTutorial.setVisibility(View.GONE);
                }
            }
        } else {
            // A '?' tile was tapped: the player is sent to log in or to the friends dialog to ask
            // for a letter.
            moveToWordathonFriendsScreen();
        }

    }

    /**
     * Without a Facebook access token or with a player id of 0 or below, the login popup is shown;
     * otherwise the friends dialog opens. In both cases the pulse is stopped first and restarted
     * on animatedView when the popup or dialog is dismissed.
     */
    private void moveToWordathonFriendsScreen() {
        // Both conditions must hold for the friends dialog: a current access token and a stored
        // player id above 0.
        if (AccessToken.getCurrentAccessToken() == null || Storage.getPlayerID() <= 0) {
            stopAnimtion();
            ((MainActivity) getLifecycleActivity()).logInWithFaceBookExchangeLetter(new ChangeInUI() {

                @Override public void onSucces() {
                }


                @Override public void onFail() {
                }
            }, "mhs", new FacebookLoginPopupForExchangeLetters.DismissListener() {

                // animatedView was not cleared by stopAnimtion, so the same view pulses again
                // after the popup closes.
                @Override public void onDismiss(boolean isPositiveButtonEnabled) throws Exception {
                    if (animatedView != null) {
                        scaleAnimation(animatedView);
                    }
                }
            });
        } else {
            // A dialog already showing under this tag blocks a second one; a tag match that is not
            // visible does not block.
            Fragment prev = getFragmentManager().findFragmentByTag(MyConstants_WordRun.WORDATHON_FRIENDS_SCREEN_TAG);
            if (prev == null || !prev.isVisible()) {
                stopAnimtion();
                WordathonFacebookFriendsDialog dialog = new WordathonFacebookFriendsDialog();
                Bundle bundle = new Bundle();
                bundle.putString("type", "Gift");
                bundle.putInt("isGoldRequest", 1);
                // Passes the raw count, which is still -2 if getFacebookFriends has not succeeded
                // yet.
                bundle.putInt("facebookFriendsCount", facebookfriendsCount);
                dialog.setArguments(bundle);
                dialog.setDismissListener(new WordathonFacebookFriendsDialog.DismissListener() {

                    @Override public void onDismiss(boolean isPositiveButtonEnabled) throws Exception {
                        if (animatedView != null) {
                            scaleAnimation(animatedView);
                        }
                    }
                });
                // Shown with the same tag that the check above and showMessageDialog look up.
                dialog.show(getFragmentManager(), MyConstants_WordRun.WORDATHON_FRIENDS_SCREEN_TAG);
            }

        }
    }

    /**
     * Skipped once the fragment is detached, when getLifecycleActivity returns null.
     */
    private void openWenViewForMinigame() {
        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).openWenViewForMinigame();
        }
    }

    /**
     * Pops this screen, and when the stack looked nearly empty it replaces the container with the
     * main home screen.
     */
    @Override
    public void onBackPressedFromFragment() {
        // popBackStack is queued rather than run at once, so the count read on the next line may
        // still include the entry being popped.
        getFragmentManager().popBackStack();
        if (getFragmentManager().getBackStackEntryCount() <= 1) {
            moveToHomeScreen();
        }
    }

    /**
     * The home screen is added to the back stack, so a later back press can pop it again.
     */
    private void moveToHomeScreen() {
        WordAlchemyHomeScreen wordAlchemyHome = new WordAlchemyHomeScreen();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.total_screen_area_word_run, wordAlchemyHome, MyConstants.HOMESCREEN_TAG).commit();
    }

    /**
     * Guards run in order: internet connection, Facebook login, then no friends dialog or message
     * popup already open; a failing guard ends the call after a toast, a login popup or nothing.
     */
    public void showMessageDialog() {
        if (!(CommonUtils.isConnectingToInternet(getContext()))) {
            CustomToast.coustomToast(getLifecycleActivity());
            CustomToast.setMessages(getString(R.string.noInternetConnetionForShopScreen));
        } else {
            // Login uses a different popup from the tile path, and no dismiss listener restarts
            // the pulse here.
            if (AccessToken.getCurrentAccessToken() == null || Storage.getPlayerID() <= 0) {
                ((MainActivity) getLifecycleActivity()).logInWithFaceBookWordRunPopup(null, "mhs");
            } else {
                //if App friend list dialog showing return back
                Fragment prev = getFragmentManager().findFragmentByTag(MyConstants_WordRun.WORDATHON_FRIENDS_SCREEN_TAG);
                // Either dialog being present by tag, visible or not, blocks the message popup so
                // two dialogs never stack.
                if (prev != null) {
                    return;
                }
                //if message popup showing return back
                prev = getFragmentManager().findFragmentByTag("messagePopUp");
                if (prev != null) {
                    return;
                }
                // Messages are reloaded here, so the count and the pulse choice follow the
                // database rather than the copy from onCreateView.
                getMessagesFromFacebookFriends = DBHelper.getInstance(getContext()).getFacebookFriendsMessages();
                // With no messages, the click acts like tapping a '?' tile and opens the friends
                // dialog instead.
                if (getMessagesFromFacebookFriends == null || getMessagesFromFacebookFriends.size() <= 0) {
                    //move fragment for add friend screen 
                    moveToWordathonFriendsScreen();
                } else {
                    // The count badge and the pulse are refreshed before the popup opens, since
                    // the message total may have changed since onCreateView.
                    TextView messageCount_minigame_home_screen = (TextView) rootView.findViewById(R.id.messageCount_minigame_home_screen);
                    messageCount_minigame_home_screen.setText("" + getMessagesFromFacebookFriends.size());
                    animateActionView();
                    // setStageNoAndGameNo receives a view id and a string resource id, passed
                    // through as they are.
                    final MessagePopup messagePopup = new MessagePopup();
                    messagePopup.setStageNoAndGameNo(R.id.stage_no, R.string.game_no);
                    // The popup works on the same map object that onSucces later reads for the
                    // count.
                    messagePopup.getMessagesFromFacebookFriends(getMessagesFromFacebookFriends, new ChangeInUI() {

                        // Called after the popup succeeds; if the grid no longer holds '?', the
                        // start tutorial, the start button and the tiles are refreshed.
                        @Override public void onSucces() {
                            TextView messageCount_minigame_home_screen = (TextView) rootView.findViewById(R.id.messageCount_minigame_home_screen);
                            messageCount_minigame_home_screen.setText("" + getMessagesFromFacebookFriends.size());
                            animateActionView();
                            // Reads the stored grid with no null check, so this path expects a
                            // grid to exist.
                            if (!Storages_For_WordRun.getCurrentlyDisplyedGrid().contains("?")) {
                                if (!Storage.getMiniGameTutorialStartBtn()) {
                                    layoutTutorial.setVisibility(View.VISIBLE);
                                    setTutorialForStart();
                                }
                                // The redraw is skipped once the fragment is detached, though the
                                // tutorial step above may already have run.
                                if (getLifecycleActivity() != null) {
                                    activeStartGame();
                                    StringBuilder stringBuilder = new StringBuilder();
                                    //display on home screen
                                    String currentlyDisplyedGrid = Storages_For_WordRun.getCurrentlyDisplyedGrid();

                                    List<String> letatters = null;
                                    // Same shuffle-or-reuse choice as onCreateView; the built
                                    // string is not stored this time, so stringBuilder has no
                                    // effect here.
                                    if (Storages_For_WordRun.getCurrentlyDisplyedGridOnHomeScreen() == null) {
                                        letatters = Arrays.asList(currentlyDisplyedGrid.split(""));
                                        // shuffle the letaters
                                        Collections.shuffle(letatters);
                                    } else {
                                        if (Storages_For_WordRun.getCurrentlyDisplyedGrid() != null)
                                            letatters = Arrays.asList(Storages_For_WordRun.getCurrentlyDisplyedGrid().split(""));
                                        else
                                            letatters = Arrays.asList(Storages_For_WordRun.getCurrentlyDisplyedGridOnHomeScreen().split(""));
                                    }
                                    // Skips empty split entries so tiles stay packed from b_1, as
                                    // in onCreateView.
                                    int textViewindex = 0;
                                    for (int i = 0; i < letatters.size(); i++) {
                                        if (letatters.get(i).isEmpty())
                                            continue;
                                        //store bg and id against view
                                        if (letatters.get(i).equalsIgnoreCase("?")) {
                                            setListenerAndbg(textViewindex);
                                        } else {
                                            // Letters are redrawn with the white tile background
                                            // and their listener removed, replacing the
                                            // ask-for-letter look of tiles that used to be '?'.
                                            setLetterBgAfterGivingOneLetter(textViewindex, letatters.get(i));
                                        }
                                        stringBuilder.append(letatters.get(i));
                                        textViewindex++;
                                    }


                                }
                            }
                        }


                        @Override public void onFail() {
                        }
                    });
                    // Shown under the "messagePopUp" tag that the guard above checks.
                    messagePopup.show(getFragmentManager(), "messagePopUp");
                }

            }
        }
    }

    /**
     * Makes the button fully opaque and gives it a listener that starts the gathering animation;
     * the null check covers calls before onCreateView has found the button.
     */
    private void activeStartGame() {
        if (start_game_button != null) {
            start_game_button.setAlpha(1);
            start_game_button.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    transalteButtonsToCenter();
                }
            });
        }
    }

    /**
     * Moves tiles b_1..b_4 and b_6..b_9 onto the position of b_5 while fading them out; b_5 only
     * fades. When the last tile's set ends, MainActivity moves to the mini-game screen.
     */
    private void transalteButtonsToCenter() {
        // The target is read once from b_5's current x and y, truncated to int, for example 412.7
        // becomes 412.
        TextView textView = (TextView) rootView.findViewById(textViewIds[4]);
        int centerX = (int) textView.getX();
        int centerY = (int) textView.getY();

        // The animators are started one after another in the same frame, so all tiles move at the
        // same time.
        for (int index = 0; index < textViewIds.length; index++) {
            TextView view = (TextView) rootView.findViewById(textViewIds[index]);
            // b_5 is already at the target, so it only fades, with the default ObjectAnimator
            // duration of 300 ms since no duration is set.
            if (index == 4) {
                alphaAnimationOnGrid(view).start();
                continue;
            }
            // The "x" and "y" properties animate from the current position to b_5's, so each tile
            // slides straight toward it.
            ObjectAnimator animationX = ObjectAnimator.ofFloat(view, "x", centerX);
            ObjectAnimator animationY = ObjectAnimator.ofFloat(view, "y", centerY);
            AnimatorSet animationSet = new AnimatorSet();
            animationSet.playTogether(animationX, animationY, alphaAnimationOnGrid(view));
            // All eight moving tiles take 500 ms, so the last set finishes no earlier than the
            // others.
            animationSet.setDuration(500);
            animationSet.start();
            // Only the set for index 8 (b_9) gets the end listener; index 4 is skipped above, so 8
            // is always reached.
            if (textViewIds.length - 1 == index) {
                animationSet.addListener(new AnimatorListener() {

                    @Override public void onAnimationStart(Animator animation) {

                    }


                    @Override public void onAnimationRepeat(Animator animation) {

                    }


                    // Switches screens only if the fragment is still attached when the animation
                    // ends.
                    @Override public void onAnimationEnd(Animator animation) {
                        //then move to the mini game screen
                        if (getLifecycleActivity() != null) {
                            ((MainActivity) getLifecycleActivity()).moveToMiniGameScreen();
                        }
                    }


                    @Override public void onAnimationCancel(Animator animation) {

                    }
                });
            }

        }
    }

    /**
     * Fades the view from its current alpha to fully transparent; the caller sets the duration or
     * uses the default.
     */
    private ObjectAnimator alphaAnimationOnGrid(TextView view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0.0F);
    }


    /**
     * The activity's drawer is hidden and locked on every resume, not only on the first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).hideAndLockedAnimationDrawerLayout();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the pulse on the message area, the '?' tile and the start button when the
        // fragment is destroyed.
        stopAnimtion();
    }

    //animation for informing info on tutorial
    private void animateInfo(View view) {
        // Bounces the view vertically forever: it starts the top-margin dimension above its place,
        // moves down to rest over 600 ms, then reverses, so a 30 px dimension swings between -30
        // and 0.
        if (view != null) {
            int topMarginBetweenArrowAndText = (int) getResources().getDimension(R.dimen.top_margin_between_arrow_and_text);
            TranslateAnimation transAnim = new TranslateAnimation(0, 0, -topMarginBetweenArrowAndText, 0);
            transAnim.setDuration(600);
            // INFINITE with REVERSE makes the animation run until clearAnimation is called, which
            // the tutorial methods do before starting it again.
            transAnim.setRepeatCount(TranslateAnimation.INFINITE);
            transAnim.setRepeatMode(Animation.REVERSE);
            view.startAnimation(transAnim);
        }
    }

    //tutorial method for letter exchagne
    private void belowLetter(View view) {
        // Only stores the view; the tutorial and the pulse read it later.
        viewForLocation = view;
    }

    /**
     * Covers the '?' tile in viewForLocation with a clickable overlay and puts the arrow and text
     * under it; with a complete grid it moves on to the start step or hides the tutorial.
     */
    private void setTutorialForLetter() {
        // Does nothing when no '?' tile has been laid out, since viewForLocation is then null.
        if (Storages_For_WordRun.getCurrentlyDisplyedGrid() == null || Storages_For_WordRun.getCurrentlyDisplyedGrid().contains("?")) {
            if (viewForLocation != null) {
                try {
                    textTutorial.setText("Click\nHere");
                    // Positions and sizes are read inside the posted runnable, after the current
                    // call on the main thread has returned.
                    handler.post(new Runnable() {

                        @Override public void run() {
                            try {
                                arrowTutorial.clearAnimation();
                                animateInfo(arrowTutorial);
                            } catch (Exception e) {
                            }

                            // Window coordinates of the tile are used directly as x and y inside
                            // layoutTutorial.
                            int[] location = new int[2];
                            viewForLocation.getLocationInWindow(location);
                            // A freshly inflated overlay cell, added on top of the '?' tile with
                            // the same width and height.
                            final View child = getLayoutInflater().inflate(R.layout.mini_game_ask_ltr, null);
                            if (child.getParent() == null) {
                                layoutTutorial.addView(child);
                                child.setX(location[0]);
                                child.setY(location[1]);
                                child.setLayoutParams(new RelativeLayout.LayoutParams(viewForLocation.getWidth(), viewForLocation.getHeight()));
                                child.setOnClickListener(new OnClickListener() {

                                    // Tapping the overlay hides it, fires the real tile's click
                                    // (opening login or the friends dialog) and hides the
                                    // tutorial.
                                    @Override public void onClick(View v) {
                                        child.setVisibility(View.GONE);
                                        viewForLocation.performClick();
                                        layoutTutorial.setVisibility(View.GONE);
                                    }
                                });
                            }
                            // Example: tile at (50, 400), 120 px high, arrow 60 px high; the arrow
                            // goes to (50, 520) and the text to (50, 590), 10 px below the arrow.
                            arrowTutorial.setRotation(180);
                            arrowTutorial.setX(location[0]);
                            arrowTutorial.setY(location[1] + viewForLocation.getHeight());
                            textTutorial.setX(location[0]);
                            textTutorial.setY(location[1] + viewForLocation.getHeight() + arrowTutorial.getHeight() + 10);
                        }
                    });

                } catch (Exception e) {
                    // Any exception while setting the text or posting hides the whole tutorial
                    // instead of leaving it half drawn.
                    layoutTutorial.setVisibility(View.GONE);
                }
            }
        } else {
            // The grid is complete, so the letter step no longer applies and the start step is
            // shown if its flag is still unset.
            if (!Storage.getMiniGameTutorialStartBtn()) {
                layoutTutorial.setVisibility(View.VISIBLE);
                setTutorialForStart();
            } else {
                layoutTutorial.setVisibility(View.GONE);
            }
        }
    }

    //tutorial method for start
    private void setTutorialForStart() {
        // Runs only with a complete grid; otherwise the tutorial is hidden.
        if (Storages_For_WordRun.getCurrentlyDisplyedGrid() != null && !Storages_For_WordRun.getCurrentlyDisplyedGrid().contains("?")) {
            try {
                textTutorial.setText("Click Here");
                // Like the letter step, placement is posted so it reads the button's location and
                // size after the current call returns.
                handler.post(new Runnable() {

                    @Override public void run() {
                        try {
                            arrowTutorial.clearAnimation();
                            animateInfo(arrowTutorial);
                        } catch (Exception e) {
                        }
                        int[] location = new int[2];
                        start_game_button.getLocationInWindow(location);
                        // The overlay cell copies the start button's size and position, so a tap
                        // on it lands where the button is.
                        final View child = getLayoutInflater().inflate(R.layout.mini_game_start_btn, null);
                        if (child.getParent() == null) {
                            layoutTutorial.addView(child);
                            child.setX(location[0]);
                            child.setY(location[1]);
                            child.setLayoutParams(new RelativeLayout.LayoutParams(start_game_button.getWidth(), start_game_button.getHeight()));
                            child.setOnClickListener(new OnClickListener() {

                                // Tapping the overlay hides it, fires the start button's own
                                // listener, which starts the gathering animation only once
                                // activeStartGame has set it, and hides the tutorial.
                                @Override public void onClick(View v) {
                                    v.setVisibility(View.GONE);
                                    start_game_button.performClick();
                                    layoutTutorial.setVisibility(View.GONE);
                                }
                            });
                        }

                        // Rotation 0 points the arrow down at the button, the opposite of the
                        // letter hint.
                        arrowTutorial.setRotation(0);
                        // Example: button at (100, 900), 300 wide and 80 high; the arrow goes to
                        // (200, 740), a third of the width in and two heights above.
                        arrowTutorial.setX(location[0] + start_game_button.getWidth() / 3);
                        arrowTutorial.setY(location[1] - start_game_button.getHeight() - start_game_button.getHeight());
                        int x = location[0];
                        int y = location[1];
                        textTutorial.setX(x + start_game_button.getWidth() / 3);
                        // With the same numbers the text sits at (200, 660), three button heights
                        // above the button's top.
                        textTutorial.setY(y - start_game_button.getHeight() - start_game_button.getHeight() - start_game_button.getHeight());
                    }
                });

            } catch (Exception e) {
            }
        } else {
            // Grid missing or still holding '?': the start-button tutorial does not apply yet.
            layoutTutorial.setVisibility(View.GONE);
        }
    }

    /**
     * The first tutorial step only starts the arrow bouncing; the arrow and text keep their layout
     * positions.
     */
    private void sstTutorialInfo() {
        animateInfo(arrowTutorial);
    }

    /**
     * The pulse itself is done by MainActivity.scalePositiveButton; the view is recorded only when
     * the fragment is attached, so dismiss listeners can restart it.
     */
    private void scaleAnimation(View view) {
        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).scalePositiveButton(view);
            animatedView = view;
        }
    }

    /**
     * find the action view based on the use case and animate.
     */
    private void animateActionView() {
        // Stops any current pulse and forgets the old target before picking a new one, so at most
        // one view is marked as animatedView.
        stopAnimtion();
        animatedView = null;
        // While a '?' remains, the pulse waits until both the info and ask-letter tutorials are
        // done; messages take priority over the '?' tile.
        if (Storages_For_WordRun.getCurrentlyDisplyedGrid() == null || Storages_For_WordRun.getCurrentlyDisplyedGrid().contains("?")) {
            //if case no by dfalut execute for get letter tutorial.
            if (Storage.getMiniGameTutorial() && Storage.getMiniGameTutorialAskLtr()) {
                // With pending messages, the message area pulses, since opening them may fill a
                // '?' tile.
                if (getMessagesFromFacebookFriends != null && getMessagesFromFacebookFriends.size() > 0) {
                    if (messageLayout_minigameHomeScreen != null) {
                        scaleAnimation(messageLayout_minigameHomeScreen);
                    }
                } else {
                    // With no messages, the '?' tile recorded last in viewForLocation pulses
                    // instead.
                    if (viewForLocation != null) {
                        scaleAnimation(viewForLocation);
                    }
                }
            }
        } else {
            // With a complete grid, the start button pulses once the info and start tutorials are
            // done.
            if (Storage.getMiniGameTutorial() && Storage.getMiniGameTutorialStartBtn()) {
                //animate to start game button
                if (start_game_button != null) {
                    scaleAnimation(start_game_button);
                }
            }
        }

    }

    private void stopAnimtion() {
        try {
            Log.d("animation", "stopAnimtion onDestroy");
            // Each view is null-checked because this can run from onDestroy or
            // moveToWordathonFriendsScreen before all views exist; any exception is printed rather
            // than thrown.
            if (messageLayout_minigameHomeScreen != null) {
                messageLayout_minigameHomeScreen.clearAnimation();
                messageLayout_minigameHomeScreen.setAnimation(null);
            }
            if (viewForLocation != null) {
                viewForLocation.clearAnimation();
                viewForLocation.setAnimation(null);
            }
            if (start_game_button != null) {
                start_game_button.clearAnimation();
                start_game_button.setAnimation(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the user's friend list and keeps only the number of entries; failure and missing
     * data leave facebookfriendsCount as it was.
     */
    private void getFacebookFriends() {
        GetUserFriends getFriends = new GetUserFriends(null);
        getFriends.getUserFriendList(new GetUserInfoListener() {
            @Override public void onSucces(JSONObject json) {
                try {
                    // Expects the response's "data" key to hold an array; a missing or non-array
                    // value throws JSONException, which is printed and ignored.
                    JSONArray jsonArray = json.getJSONArray("data");
                    // The count of entries in "data" becomes the value passed to the friends
                    // dialog, for example 12 friends gives 12.
                    facebookfriendsCount = jsonArray.length();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onFail() {

            }
        });
    }
}
