/*
 * Game-screen fragment logic for a word-swipe puzzle. It slides short banners in and out, runs a
 * tutorial hand over the grid, and swaps the top bar for a live word bar while the player swipes.
 * It also opens the game's dialogs, gates the friends-message popup on connectivity and Facebook
 * login, and pulses the reset and hint buttons. The tutorial works through shared state:
 * playTutorial creates an empty point list, setSolutionPath_Tutorial appends screen points to it,
 * and scaleFingerFirstTime walks it using countForTutorialFinger. stopTimerWhenNotClicked clears
 * that list, and every delayed tutorial step checks for null before running. An idle timer posts
 * pausedRunnable after 2500 ms to start the tutorial again, and scaleFingerInEnd re-arms that
 * timer when a run ends.
 */
package com.nortalor.wordrun.fragment_screens;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.customviews.CustomToast;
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
import com.nortalor.wordrun.fragment_dialog.MoveToToughOne;
import com.nortalor.wordrun.fragment_dialog.ValidNButWrongWordDialog;
import com.nortalor.wordrun.fragment_dialog.WrongOrderDialogWithViewPager;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.Row;
import com.facebook.AccessToken;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Fragment that handles back presses, listens for clicks and acts as the popup callback for its
 * dialogs, so each dialog it opens is given this instance.
 */
public class GameScreen_Special_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {
    /**
     * Per-cell grid data indexed [row][column]; textViewId is used to look up the cell's on-screen
     * view.
     */
    private Cell_Info[][] cell_info;
    /**
     * Column geometry; only the left edge is read here, to place the tutorial hand horizontally.
     */
    private Column[] cols;
    /**
     * Row geometry; only the top edge is read here, to place the tutorial hand vertically.
     */
    private Row[] rows;
    private View rootView;
    private LinkedList<String> remainngPossibleWords;
    private MyView myView;
    private int noOfRows, noOfCols;
    int game_no = 0, stage_no = 0;
    /**
     * Pending coin deduction; the message popup shows the stored gold total minus this value.
     */
    private int coins_need_to_bededucted = 0;
    /**
     * When this is 1 or more, the word bar is raised above sibling views each time it is shown or
     * updated.
     */
    private int swipeWordCount = 0;
    /**
     * Letters of the current puzzle, indexed [row][column] and sized noOfRows by noOfCols.
     */
    private String[][] currentPuzzleMatrix;
    private ImageView fingerForTutorial;
    /**
     * Ordered screen points the tutorial hand visits as {x, y}; null means the tutorial is not
     * armed, and each step returns early in that case.
     */
    ArrayList<int[]> pointsForTutrialFinger;
    /**
     * Index of the point the hand is at; it is reset to 0 at the start and at the end of each run.
     */
    int countForTutorialFinger;
    private boolean isResetAnimationGoingOn;
    int size;

    /**
     * tutorialHandler is created lazily and set to null once stopped; handlerWhenNotClicked is
     * recreated for every idle timer, and null means no idle timer is pending.
     */
    Handler tutorialHandler, handlerWhenNotClicked;
    /**
     * Grid button size in pixels; it sets the hand's size and its offset inside a cell.
     */
    private int buttonWidth, buttonHeight;

    /**
     * Friends' messages keyed by Integer; key 0 is dropped before the first-time popup shows the
     * count.
     */
    HashMap<Integer, GetMessagesFromFacebookFriends> getMessagesFromFacebookFriends;

    /**
     * Slides the extra-word banner down from one top-bar height above its place over 800 ms, then
     * sends it back up, starting 600 ms after arriving and taking another 800 ms.
     */
    private void animateExtraWordFound() {
        int height = (int) getResources().getDimension(R.dimen.top_bar_size);
        final RelativeLayout validButNotRightWord = rootView.findViewById(R.id.validExtraWord);
        TranslateAnimation animation = new TranslateAnimation(0, 0, -height, 0);
        animation.setDuration(800);
        // fillAfter holds the banner at its resting place between the two animations; without it,
        // the banner would snap back above before the reverse starts.
        animation.setFillAfter(true);

        // slides the banner back up after a short pause
        final TranslateAnimation animReverse = new TranslateAnimation(0, 0, 0, -height);
        animReverse.setStartOffset(600);
        animReverse.setDuration(800);
        validButNotRightWord.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view becomes visible only as the slide starts, so it does not show at rest
                // before moving.
                validButNotRightWord.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chaining from onAnimationEnd means the 600 ms pause is counted from the moment
                // the banner arrives.
                validButNotRightWord.startAnimation(animReverse);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animReverse.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The reverse animation has no fillAfter, so the view would jump back to its
                // resting place; hiding it here prevents that flash.
                validButNotRightWord.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Same drop, pause and lift sequence as the extra-word banner, but for the banner shown when a
     * word was already found.
     */
    private void animateAlreadyFound() {
        int height = (int) getResources().getDimension(R.dimen.top_bar_size);
        final RelativeLayout validButNotRightWord = rootView.findViewById(R.id.validAlreadyFound);
        TranslateAnimation animation = new TranslateAnimation(0, 0, -height, 0);
        animation.setDuration(800);
        animation.setFillAfter(true);

        final TranslateAnimation animReverse = new TranslateAnimation(0, 0, 0, -height);
        animReverse.setStartOffset(600);
        animReverse.setDuration(800);
        validButNotRightWord.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                validButNotRightWord.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                validButNotRightWord.startAnimation(animReverse);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animReverse.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                validButNotRightWord.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Copies the puzzle letters into a new array and makes the hand square at 1.2 times the button
     * width; for example, a width of 100 gives 120 by 120. It then replaces the point list with a
     * new empty one.
     */
    private void playTutorial() {
        String[][] correctArragnement = new String[noOfRows][noOfCols];
        for (int i = 0; i < noOfRows; i++) {
            for (int j = 0; j < noOfCols; j++) {
                correctArragnement[i][j] = currentPuzzleMatrix[i][j];
            }
        }

        // The cast needs the hand's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fingerForTutorial.getLayoutParams();
        layoutParams.width = (int) (buttonWidth * 1.2f);
        layoutParams.height = (int) (buttonWidth * 1.2f);
        fingerForTutorial.setLayoutParams(layoutParams);
        pointsForTutrialFinger = new ArrayList<>();

        int size = remainngPossibleWords.size();
    }

    /**
     * Places the hand on the first point and snaps it to 2.5 times its size with no duration. It
     * then shrinks the hand to normal size and fades it in, both starting after 400 ms and lasting
     * 500 ms, so the hand seems to drop onto the grid.
     */
    private void scaleFingerFirstTime() {
        if (pointsForTutrialFinger == null)
            return;
        countForTutorialFinger = 0;
        // get(0) needs at least one point to have been added by setSolutionPath_Tutorial.
        int[] point = pointsForTutrialFinger.get(countForTutorialFinger);
        fingerForTutorial.setX(point[0]);
        fingerForTutorial.setY(point[1]);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 2.5f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 2.5f);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(fingerForTutorial, pvhX, pvhY);
        anim.setDuration(0);
        anim.start();

        PropertyValuesHolder pvhX_1 = PropertyValuesHolder.ofFloat("scaleX", 1f);
        PropertyValuesHolder pvhY_1 = PropertyValuesHolder.ofFloat("scaleY", 1f);
        anim = ObjectAnimator.ofPropertyValuesHolder(fingerForTutorial, pvhX_1, pvhY_1);
        anim.setStartDelay(400);
        anim.setDuration(500);
        anim.start();

        final AlphaAnimation fadeIn = new AlphaAnimation(0, 1.0f);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setStartOffset(400);
        animationSet.setDuration(500);
        animationSet.addAnimation(fadeIn);
        fingerForTutorial.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                fingerForTutorial.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After 200 ms the hand switches to its pressed image and starts a touch on the
                // grid at the first point, before any movement.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list may have been cleared and set to null during the delay, for
                        // example when the idle timer is stopped, so it is checked again here.
                        if (pointsForTutrialFinger == null)
                            return;
                        fingerForTutorial.setImageResource(R.drawable.d_palm_active);
                        // The index is still 0 at this point, because the increment below runs 200
                        // ms later.
                        int[] point = pointsForTutrialFinger.get(countForTutorialFinger);
                        myView.touch_start_move(point[0], point[1], false);
                    }
                }, 200);

                // After 400 ms the hand moves on to the next point; the move is scheduled with an
                // 800 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        countForTutorialFinger++;
                        translateTutorialFinger(800);
                    }
                }, 400);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Appends one hand stop, in the order of the calls. A grid slot uses the column's left and
     * row's top plus 27% of the button width and 20% of the button height. For example, left 300,
     * top 500 and a 100 by 80 button give (327, 516). A letter view uses its own x and y plus 40%
     * of the button width on both axes. The list must exist, so playTutorial must run first.
     */
    public void setSolutionPath_Tutorial(int i, int j, boolean isTextView) {
        CommonUtils.printLogs(CommonUtils.TAG, "X " + i);
        CommonUtils.printLogs(CommonUtils.TAG, "Y " + j);


        int[] point = new int[2];
        if (!isTextView) {
            int left = (int) (cols[j].left + buttonWidth * 0.27f);
            int top = (int) (rows[i].top + (buttonHeight * 0.2f));
            point[0] = left;
            point[1] = top;
        } else {
            TextViewForGameGrid_WordRun textView = (TextViewForGameGrid_WordRun) rootView.findViewById(cell_info[i][j].textViewId);
            int left = (int) (textView.getX() + buttonWidth * 0.4f);
            int top = (int) (textView.getY() + buttonWidth * 0.4f);
            point[0] = left;
            point[1] = top;
        }
        pointsForTutrialFinger.add(point);
    }

    /**
     * Ends a tutorial run: it grows the hand to 2.5 times its size while fading it out, both
     * starting after 100 ms and lasting 500 ms.
     */
    private void scaleFingerInEnd() {
        countForTutorialFinger = 0;
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 2.5f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 2.5f);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(fingerForTutorial, pvhX, pvhY);
        anim.setStartDelay(100);
        anim.setDuration(500);
        anim.start();
        final AlphaAnimation fadeIn = new AlphaAnimation(1, 0.0f);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setStartOffset(100);
        animationSet.setDuration(500);
        animationSet.addAnimation(fadeIn);
        fingerForTutorial.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the hand, resets the letter views and the board through
                // set_textviews_to_default and resetAll, then restarts the 2500 ms idle timer so
                // the tutorial can play again.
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

    /**
     * Shows the open-hand image and posts the next movement step after the given delay in
     * milliseconds. The handler is recreated if stopAllTutorialCallBacks set it to null earlier.
     */
    private void translateTutorialFinger(int delay) {
        if (tutorialHandler == null)
            tutorialHandler = new Handler();
        fingerForTutorial.setImageResource(R.drawable.d_palm_normal);
        tutorialHandler.postDelayed(translateFingerRunnable, delay);
    }

    /**
     * Each call replaces the handler reference with a new one before posting pausedRunnable 2500
     * ms ahead.
     */
    private void startTimerWhenNotClicked() {
        handlerWhenNotClicked = new Handler();
        handlerWhenNotClicked.postDelayed(pausedRunnable, 2500);
    }

    /**
     * Hides the hand and removes the pending movement step, then stops the idle timer, which also
     * clears the point list.
     */
    private void stopAllTutorialCallBacks() {
        if (fingerForTutorial.getVisibility() == View.VISIBLE)
            fingerForTutorial.setVisibility(View.INVISIBLE);
        if (tutorialHandler != null) {
            tutorialHandler.removeCallbacks(translateFingerRunnable);
            tutorialHandler = null;
        }
        stopTimerWhenNotClicked();
    }

    /**
     * The point list is cleared only when an idle timer handler exists. Clearing it makes any
     * delayed hand steps still queued return early.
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

    /**
     * Runs on the main thread once the player has been idle for the idle timer's delay.
     */
    private Runnable pausedRunnable = new Runnable() {
        @Override
        public void run() {
            playTutorial();
        }
    };

    /**
     * Replaces the top bar and the activity's coin layout with the word bar and shows the letters
     * swiped so far. The activity calls are skipped when the fragment is detached, and the cast
     * requires the host to be MainActivity.
     */
    private void showCurrentWord(StringBuilder sb) {
        RelativeLayout currentWordInProgressParentLayout = rootView.findViewById(R.id.currentWordInProgressParentLayout);
        currentWordInProgressParentLayout.setVisibility(View.VISIBLE);
        if (swipeWordCount >= 1)
            currentWordInProgressParentLayout.bringToFront();
        RelativeLayout topbar = rootView.findViewById(R.id.top_bar_view_word_run);
        topbar.setVisibility(View.INVISIBLE);
        TextView textView = rootView.findViewById(R.id.currentWordInProgress);
        textView.setText(sb);
        if (getLifecycleActivity() != null) {
            MainActivity activity = (MainActivity) getLifecycleActivity();
            activity.hideCoinsLayout();
        }
    }

    /**
     * Updates only the text; it relies on showCurrentWord having already made the bar visible.
     */
    private void setTextOnCurrentWord(StringBuilder sb) {
        TextView textView = rootView.findViewById(R.id.currentWordInProgress);
        textView.setText(sb);
        if (swipeWordCount >= 1)
            textView.bringToFront();
    }

    /**
     * Reverses showCurrentWord and empties the text, so the next swipe does not briefly show the
     * old word.
     */
    private void hideCurrentWord() {
        RelativeLayout currentWordInProgressParentLayout = rootView.findViewById(R.id.currentWordInProgressParentLayout);
        currentWordInProgressParentLayout.setVisibility(View.INVISIBLE);
        RelativeLayout topbar = rootView.findViewById(R.id.top_bar_view_word_run);
        topbar.setVisibility(View.VISIBLE);
        TextView textView = rootView.findViewById(R.id.currentWordInProgress);
        textView.setText("");
        if (getLifecycleActivity() != null) {
            MainActivity activity = (MainActivity) getLifecycleActivity();
            activity.showCoinsLayout();
        }
    }

    /**
     * Opens the dialog for moving to the harder puzzle, with this fragment as its callback.
     */
    private void showDialogMoveToTough() {
        MoveToToughOne yourDialog = new MoveToToughOne();
        yourDialog.setGameScreenCallBack(GameScreen_Special_WordRun.this);
        yourDialog.show(getFragmentManager(), "moveToTough");
    }

    /**
     * Opens the wrong-order dialog, with this fragment as its callback.
     */
    private void showDialogWrongOrder() {
        WrongOrderDialogWithViewPager yourDialog = new WrongOrderDialogWithViewPager();
        yourDialog.setGameScreenCallBack(GameScreen_Special_WordRun.this);
        yourDialog.show(getFragmentManager(), "wrong_order");
    }

    /**
     * The listener is attached after show; any exception from setup or show is caught and ignored,
     * so the dialog may simply not appear.
     */
    private void showValidButWrongWordDialog() {
        ValidNButWrongWordDialog yourDialog = new ValidNButWrongWordDialog();
        try {
            yourDialog.setGameScreenCallBack(GameScreen_Special_WordRun.this);
            yourDialog.show(getFragmentManager(), "validnbutwrongword");
            yourDialog.setListener(new ChangeInUI() {
                @Override
                public void onSucces() {

                }

                @Override
                public void onFail() {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Checks in order and stops at the first match: no internet shows a toast; no Facebook token
     * or a player id of 0 or less starts login; any of the three message screens already open by
     * tag does nothing, which prevents duplicates. Otherwise it opens either the first-time popup
     * or a message popup.
     */
    private void showMessageDialog() {
        if (!CommonUtils.isConnectingToInternet(getContext())) {
            CustomToast.coustomToast(getLifecycleActivity());
            CustomToast.setMessages(getString(R.string.noInternetConnetionForShopScreen));
            return;
        }
        if (AccessToken.getCurrentAccessToken() == null || Storage.getPlayerID() <= 0) {
            ((MainActivity) getLifecycleActivity()).logInWithFaceBookWordRunPopup1(changeInUIForMessageScreen, "gs", this);
            return;
        }
        Fragment getMgsFromFriends;
        getMgsFromFriends = getFragmentManager().findFragmentByTag(MyConstants_WordRun.WORDATHON_FRIENDS_SCREEN_TAG);
        if (getMgsFromFriends != null)
            return;
        getMgsFromFriends = getFragmentManager().findFragmentByTag("messagePopUp");
        if (getMgsFromFriends != null)
            return;
        getMgsFromFriends = getFragmentManager().findFragmentByTag("messageDialog_ifNoMessages");
        if (getMgsFromFriends != null)
            return;

        // The first-time popup is used only when neither stored flag is set yet.
        if (!Storages_For_WordRun.getAlreadyShowMessage() && !Storages_For_WordRun.getFirstTimeMgsPopupShowed()) {
            FirstTimeMessagePopup firstTimeMessagePopup = new FirstTimeMessagePopup();
            firstTimeMessagePopup.setGameScreenCallBack(this);
            firstTimeMessagePopup.show(getFragmentManager(), "firstTimeMessagePopup");
            firstTimeMessagePopup.getMessagesFromFacebookFriends(new ChangeInUI() {
                @Override
                public void onSucces() {
                    if (getMessagesFromFacebookFriends != null) {
                        // Key 0 is excluded from the count; for example, keys {0, 5, 7} show "2".
                        if (getMessagesFromFacebookFriends.containsKey(0))
                            getMessagesFromFacebookFriends.remove(0);
                        TextView messageCount = rootView.findViewById(R.id.messageCount);
                        messageCount.setText("" + getMessagesFromFacebookFriends.size());
                    } else {
                        TextView messageCount = rootView.findViewById(R.id.messageCount);
                        messageCount.setText("0");
                    }
                }

                @Override
                public void onFail() {

                }
            });
        } else {
            // insertBotMsg runs first, and the map is tested only after it returns, so the test
            // below sees the map in its updated state.
            insertBotMsg();
            if (getMessagesFromFacebookFriends != null && getMessagesFromFacebookFriends.size() > 0) {
                MessagePopup messagePopup = new MessagePopup();
                messagePopup.setStageNoAndGameNo(stage_no, game_no);
                messagePopup.getMessagesFromFacebookFriends(getMessagesFromFacebookFriends, new ChangeInUI() {
                    @Override
                    public void onSucces() {
                        TextView messageCount = rootView.findViewById(R.id.messageCount);
                        messageCount.setText("" + getMessagesFromFacebookFriends.size());
                        if (getLifecycleActivity() != null) {
                            MainActivity mainActivity = (MainActivity) getLifecycleActivity();
                            // Shows the stored gold total minus the pending deduction; for
                            // example, 500 stored and 50 pending display 450.
                            mainActivity.setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun() - coins_need_to_bededucted);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
                messagePopup.setGameScreenCallBack(this);
                messagePopup.show(getFragmentManager(), "messagePopUp");
            } else {
                MessagePopup_IfNoMessages messageDialog = new MessagePopup_IfNoMessages();
                messageDialog.setStageNoAndGameNo(stage_no, game_no);
                messageDialog.setGameScreenCallBack(this);
                messageDialog.show(getFragmentManager(), "messageDialog_ifNoMessages");
            }
        }
    }

    /**
     * Pulses the reset button between 80% and 100% of its size around its center, with each
     * half-cycle lasting 800 ms and repeating until cleared, and sets the running flag.
     */
    private void animateResetPuzzleButton() {
        isResetAnimationGoingOn = true;
        ImageView resetGame = rootView.findViewById(R.id.resetGame);
        ScaleAnimation scaleAnimation = new ScaleAnimation(.8f, 1f, .8f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation.setDuration(800);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setFillAfter(false);
        resetGame.startAnimation(scaleAnimation);
    }

    /**
     * Clears the flag and cancels the pulse if one is running. stopFrameAnimationForResetFing is
     * called either way.
     */
    private void removeAnimationFromResetPuzzle() {
        isResetAnimationGoingOn = false;
        ImageView resetGame = rootView.findViewById(R.id.resetGame);
        Animation gameResetAnimation = resetGame.getAnimation();
        if (gameResetAnimation != null) {
            resetGame.clearAnimation();
            gameResetAnimation.cancel();
        }
        stopFrameAnimationForResetFing();
    }

    /**
     * Posts the work to the UI thread so callers on other threads can use it. It requires the
     * fragment to be attached, because getLifecycleActivity is dereferenced without a check.
     */
    private void animateTakeHintButton() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                RelativeLayout hintButtonLayout = rootView.findViewById(R.id.hintButtonLayout);
                // The pulse runs from 90% to 100% of the button's size around its center, with
                // each half-cycle lasting 800 ms and repeating until cleared.
                ScaleAnimation scaleAnimation = new ScaleAnimation(.9f, 1f, .9f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                scaleAnimation.setDuration(800);
                scaleAnimation.setRepeatCount(Animation.INFINITE);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                scaleAnimation.setFillAfter(false);
                if (hintButtonLayout != null)
                    hintButtonLayout.startAnimation(scaleAnimation);
                // The extra frame animation runs only when the stored setting for it is on.
                if (Storages_For_WordRun.getIsWizAnimationOnOff()) {
                    frameAnimationForHints();
                }
            }
        };

        getLifecycleActivity().runOnUiThread(runnable);

        try {
            // Called straight away on the calling thread, so it may run before the posted pulse
            // starts; any exception from it is ignored.
            startTimerForHintButtonAnimDuration();
        } catch (Exception e) {

        }
    }

    /**
     * Runs on the UI thread. It cancels the hint pulse when the layout and an animation exist, and
     * always stops the hint frame animation.
     */
    private void removeAnimationFromTakeHintButton() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                RelativeLayout hintButtonLayout = rootView.findViewById(R.id.hintButtonLayout);
                if (hintButtonLayout != null) {
                    Animation gameResetAnimation = hintButtonLayout.getAnimation();
                    if (gameResetAnimation != null) {
                        hintButtonLayout.clearAnimation();
                        gameResetAnimation.cancel();
                    }
                }
                stopFrameAnimationForHints();
            }
        };
        getLifecycleActivity().runOnUiThread(runnable);
    }

}
