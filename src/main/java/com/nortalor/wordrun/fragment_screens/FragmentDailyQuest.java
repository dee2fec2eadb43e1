/*
 * Shows one day's word challenge: three rounds whose lock, tick and pulse state comes from stats
 * stored for that date, a fourth entry that opens past puzzles, and three trophy bars that count
 * completed days in the same month. onViewCreated binds the views, then calls setCurrentDate,
 * getUserStats and setUpTrophy in that order. getUserStats may jump straight to past puzzles or
 * render the round state into round1..round3, which onClick reads to let the rounds be played only
 * in order. A tap on a playable round loads the day's three puzzle strings from the local
 * database, or fetches and saves them when any is missing, parses all three and passes them to
 * MainActivity's game screen. The bars animate only while MainActivity's dailyQuestProgress flag
 * is false, and setUpTrophy sets it to true once it is done.
 */
package com.nortalor.wordrun.fragment_screens;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.DC_LocalDB;
import com.nortalor.screens.ScreenSwitchHandler;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.DCInfoDialog;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.Rounds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single challenge day, chosen by currentDateTime; handles every click of its own
 * views itself.
 */
public class FragmentDailyQuest extends FragamentWithBackPress implements View.OnClickListener {

    public static final String TAG = FragmentDailyQuest.class.getName();
    /**
     * Epoch milliseconds of the shown challenge day. It is public so the opener can set it before
     * the view is built, and it is restored from saved state; with neither, it stays 0.
     */
    public long currentDateTime;
    /**
     * Round state: -1 locked or unavailable, 0 playable but not done, 1 done. Rounds 2 and 3 can
     * be opened only when the round before them holds 1.
     */
    private int round1 = 0, round2 = 0, round3 = 0;
    private LinearLayout Lay_round1, Lay_round2, Lay_round3, Lay_round4;
    private ImageView tick1, tick2, tick3, lock1, lock2, lock3;
    private TextView totalNoOfCoinsWordRunHomeScreen;
    private ImageView trophyTick1, trophyTick2, trophyTick3;
    private ImageView titleTrophy, questionBtn;
    /**
     * isPastDate is passed to the server fetch and the game screen; isFromHome allows the
     * automatic jump in getUserStats; puzzleNotAvailable picks the "not available" toast over the
     * generic "can't play" one.
     */
    public boolean isPastDate = false, isFromHome = false, puzzleNotAvailable = false;
    private ProgressBar bronze_trophy_progress, silver_trophy_progress, gold_trophy_progress;
    private TextView textViewChallengeDate;
    /**
     * Set when silver or gold is fully reached during the animated pass, so the lower trophy's
     * tick does not pop in as well.
     */
    private boolean silverEnable, goldEnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_quest, container, false);
        // Restores the fields written in onSaveInstanceState under the same keys, so a recreated
        // screen shows the same day.
        if (savedInstanceState != null) {
            currentDateTime = savedInstanceState.getLong("currentDateTime", 0);
            isPastDate = savedInstanceState.getBoolean("isPastDate", false);
            isFromHome = savedInstanceState.getBoolean("isFromHome", false);
            puzzleNotAvailable = savedInstanceState.getBoolean("puzzleNotAvailable", false);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Lay_round1 = (LinearLayout) view.findViewById(R.id.Lay_round1);
        Lay_round2 = (LinearLayout) view.findViewById(R.id.Lay_round2);
        Lay_round3 = (LinearLayout) view.findViewById(R.id.Lay_round3);
        Lay_round4 = (LinearLayout) view.findViewById(R.id.Lay_round4);
        tick1 = (ImageView) view.findViewById(R.id.tick1);
        tick2 = (ImageView) view.findViewById(R.id.tick2);
        tick3 = (ImageView) view.findViewById(R.id.tick3);
        lock1 = (ImageView) view.findViewById(R.id.lock1);
        lock2 = (ImageView) view.findViewById(R.id.lock2);
        lock3 = (ImageView) view.findViewById(R.id.lock3);
        titleTrophy = (ImageView) view.findViewById(R.id.titleTrophy);
        questionBtn = (ImageView) view.findViewById(R.id.questionBtn);
        totalNoOfCoinsWordRunHomeScreen = (TextView) view.findViewById(R.id.totalNoOfCoinsWordRun);
        trophyTick1 = (ImageView) view.findViewById(R.id.trophyTick1);
        trophyTick2 = (ImageView) view.findViewById(R.id.trophyTick2);
        trophyTick3 = (ImageView) view.findViewById(R.id.trophyTick3);
        titleTrophy.setOnClickListener(this);

        bronze_trophy_progress = (ProgressBar) view.findViewById(R.id.bronze_trophy_progress);
        silver_trophy_progress = (ProgressBar) view.findViewById(R.id.silver_trophy_progress);
        gold_trophy_progress = (ProgressBar) view.findViewById(R.id.gold_trophy_progress);
        textViewChallengeDate = (TextView) view.findViewById(R.id.textViewChallengeDate);

        Lay_round1.setOnClickListener(this);
        Lay_round2.setOnClickListener(this);
        Lay_round3.setOnClickListener(this);
        Lay_round4.setOnClickListener(this);
        questionBtn.setOnClickListener(this);
        // setCurrentDate needs textViewChallengeDate bound above, and getUserStats needs every
        // tick, lock and round layout, so these calls must stay after the findViewById block.
        setCurrentDate();
        getUserStats();
        setUpTrophy();
    }

    private void setUpTrophy() {
        // Returns before any bar is touched when the fragment has no activity, because the
        // database lookups and the MainActivity cast below need one.
        if (getLifecycleActivity() == null) return;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(currentDateTime));
        // Number of days in the month of currentDateTime; it bounds the loop and sets the gold
        // bar's maximum.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        String currentMonth = dateFormat.format(currentDateTime);

        int daysCompleted = 0;

        // Builds a "yyyy-MM-dd" key for each day of the month, zero-padding single digits, e.g. i
        // = 5 gives "<month>-05" and i = 12 gives "<month>-12".
        for (int i = 1; i <= maxDays; i++) {
            String date = "";
            if (i < 10) {
                date = currentMonth + "-" + "0" + i;
            } else {
                date = currentMonth + "-" + i;
            }
            if (getLifecycleActivity() == null) continue;
            // Days with no calendar record are skipped, so they never count as completed.
            if (DC_LocalDB.getInstance(getLifecycleActivity()).getDCCalendar(date) == null) continue;
            if (DC_LocalDB.getInstance(getLifecycleActivity()).getDCCalendar(date).isCompleted() > 0) {
                daysCompleted = daysCompleted + 1;
            }

        }

        // Bronze fills over the first 10 completed days, silver over the next 10, gold over the rest of the month.
        int bronzeProgress;
        // Bronze and silver use a 0..1000 scale, 100 per day. With 14 completed days bronze is
        // 1000 and silver is (14 - 10) * 100 = 400.
        if (daysCompleted > 10) {
            bronzeProgress = 1000;
        } else {
            bronzeProgress = daysCompleted * 100;
        }

        int silverProgress = 0;
        if (daysCompleted > 20) {
            silverProgress = 1000;
        } else if (daysCompleted > 10) {
            silverProgress = (daysCompleted - 10) * 100;
        }

        int goldProgress = 0;
        if (daysCompleted > 20) {
            // Gold is counted in whole days, not on the 0..1000 scale. Its maximum is maxDays -
            // 20, so in a 31-day month with 25 completed days it shows 5 of 11.
            goldProgress = daysCompleted - 20;
        }


        bronze_trophy_progress.setMax(1000);

        bronze_trophy_progress.setProgress(0);

        int finalBronze = bronzeProgress;
        // First pass: the bars animate from 0, staggered at 500, 1500 and 2500 ms, and each fill
        // takes 1000 ms; the trophy ticks pop in at 1200, 2200 and 3200 ms.
        if (!((MainActivity) getLifecycleActivity()).dailyQuestProgress) {
            bronze_trophy_progress.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getLifecycleActivity() == null) return;
                    if (bronze_trophy_progress != null) {
                        // ObjectAnimator drives the ProgressBar through its "progress" property,
                        // stepping setProgress from 0 to the target value.
                        ObjectAnimator animation = ObjectAnimator.ofInt(bronze_trophy_progress, "progress", 0, finalBronze);
                        animation.setDuration(1000); //in milliseconds
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.start();
                    }
                }
            }, 500);
            if (bronzeProgress >= 1000) {
                // Removing any pending copy first keeps repeated calls from queueing the same tick
                // animation twice.
                trophyTick1.removeCallbacks(runnableTrophyTick1);
                trophyTick1.postDelayed(runnableTrophyTick1, 1200);
            } else {
                trophyTick1.removeCallbacks(runnableTrophyTick1);
                // When bronze is not full, a tick left over from an earlier pass is stopped and
                // hidden.
                trophyTick1.clearAnimation();
                trophyTick1.setVisibility(View.GONE);
            }
        } else {
            // Later passes skip the animation and set the values and ticks directly.
            bronze_trophy_progress.setProgress(finalBronze);
            if (bronzeProgress >= 1000) {
                trophyTick1.setVisibility(View.VISIBLE);
            } else {
                trophyTick1.setVisibility(View.GONE);
            }
        }

        silver_trophy_progress.setMax(1000);

        silver_trophy_progress.setProgress(0);


        int finalSilver = silverProgress;
        if (!((MainActivity) getLifecycleActivity()).dailyQuestProgress) {
            silver_trophy_progress.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getLifecycleActivity() == null) return;
                    if (silver_trophy_progress != null) {
                        ObjectAnimator animation = ObjectAnimator.ofInt(silver_trophy_progress, "progress", 0, finalSilver);
                        animation.setDuration(1000); //in milliseconds
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.start();
                    }
                }
            }, 1500);
            if (silverProgress >= 1000) {
                // Marks silver as reached so runnableTrophyTick1 leaves the bronze tick hidden;
                // only the highest trophy reached shows a tick.
                silverEnable = true;
                trophyTick2.removeCallbacks(runnableTrophyTick2);
                trophyTick2.postDelayed(runnableTrophyTick2, 2200);
            } else {
                trophyTick2.removeCallbacks(runnableTrophyTick2);
                trophyTick2.clearAnimation();
                trophyTick2.setVisibility(View.GONE);
            }
        } else {
            silver_trophy_progress.setProgress(finalSilver);
            if (silverProgress >= 1000) {
                trophyTick2.setVisibility(View.VISIBLE);
                // With silver full, only the silver tick is shown.
                trophyTick1.setVisibility(View.GONE);
            } else {
                trophyTick2.setVisibility(View.GONE);
            }
        }

        // With a 28-day month the gold maximum is 8; with 31 days it is 11.
        gold_trophy_progress.setMax(maxDays - 20);

        gold_trophy_progress.setProgress(0);


        int finalGold = goldProgress;
        if (!((MainActivity) getLifecycleActivity()).dailyQuestProgress) {
            gold_trophy_progress.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getLifecycleActivity() == null) return;
                    if (gold_trophy_progress != null) {
                        ObjectAnimator animation = ObjectAnimator.ofInt(gold_trophy_progress, "progress", 0, finalGold);
                        animation.setDuration(1000); //in milliseconds
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.start();
                    }
                }
            }, 2500);
            // The gold tick needs every day of the month completed, so the gold bar can be partly
            // filled with no tick shown.
            if (daysCompleted == maxDays) {
                goldEnable = true;
                trophyTick3.removeCallbacks(runnableTrophyTick3);
                trophyTick3.postDelayed(runnableTrophyTick3, 3200);
            } else {
                trophyTick3.removeCallbacks(runnableTrophyTick3);
                trophyTick3.clearAnimation();
                trophyTick3.setVisibility(View.GONE);
            }
        } else {
            gold_trophy_progress.setProgress(finalGold);
            if (daysCompleted == maxDays) {
                trophyTick3.setVisibility(View.VISIBLE);
                trophyTick1.setVisibility(View.GONE);
                trophyTick2.setVisibility(View.GONE);
            } else {
                trophyTick3.setVisibility(View.GONE);
            }
        }
        ((MainActivity) getLifecycleActivity()).dailyQuestProgress = true;
    }

    private void setCurrentDate() {
        // Puts the "dd MMM" form of the challenge day into the date label and shows the WordRun
        // gold total. The total becomes clickable and opens the coin purchase screen through
        // onClick.
        textViewChallengeDate.setText(getString(R.string.date_challenge, new SimpleDateFormat("dd MMM").format(currentDateTime)));
        if (totalNoOfCoinsWordRunHomeScreen != null) {
            totalNoOfCoinsWordRunHomeScreen.setText("" + Storages_For_WordRun.getTotalGoldsInWordRun());
            totalNoOfCoinsWordRunHomeScreen.setOnClickListener(this);
        }
    }


    @Override
    public void onBackPressedFromFragment() {
        // Leaves the screen by popping the back stack; any exception thrown by the pop is
        // swallowed.
        if (getFragmentManager() != null) {
            try {
                getFragmentManager().popBackStack();
            } catch (Exception e) {

            }
        }

    }

    /**
     * Public entry point for opening the past-puzzles screen for a given day.
     */
    public void moveToPastPuzzles(long dateTime) {
        moveToPastQuest(dateTime);
    }

    private void moveToPastQuest(long dateTime) {
        // Does nothing when the past-puzzles screen is already visible, so repeated triggers do
        // not stack it twice.
        if (ScreenSwitchHandler.checkCurrentFragmentIsVisibleOrNot(getLifecycleActivity(), FragmentPastPuzzles.TAG))
            return;
        try {
            FragmentPastPuzzles fragmentPastPuzzles = new FragmentPastPuzzles();
            // Cleared so that when this fragment's view is rebuilt on return, getUserStats does
            // not redirect again.
            isFromHome = false;
            fragmentPastPuzzles.setCurrentDateTime(dateTime);
            FragmentManager manager = getFragmentManager();
            // Pops any existing past-puzzles entry, including that entry itself, so the stack
            // holds at most one of them after the new one is added.
            manager.popBackStack(FragmentPastPuzzles.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.addToBackStack(FragmentPastPuzzles.TAG);
            transaction.replace(R.id.total_screen_area_word_run, fragmentPastPuzzles, FragmentPastPuzzles.TAG).commit();
        } catch (Exception ex) {

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides and locks the activity's drawer each time the screen resumes.
        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).hideAndLockedAnimationDrawerLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // Round 1 opens whenever it is not locked. The boolean array passes the done state of all
        // three rounds on to the game screen.
        if (v.getId() == Lay_round1.getId() && getLifecycleActivity() != null) {
            if (round1 != -1) {
                // The roundNo argument tells the game screen which of the three parsed puzzles to
                // start with.
                round(1, new boolean[]{round1 > 0, round2 > 0, round3 > 0});
            } else {
                if (getLifecycleActivity() != null) {
                    if (puzzleNotAvailable) {
                        Toast.makeText(getLifecycleActivity(), getString(R.string.dc_not_available, new SimpleDateFormat("dd MMM").format(currentDateTime)), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getLifecycleActivity(), getString(R.string.can_not_play), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        } else if (v.getId() == Lay_round2.getId()) {
            if (round2 != -1) {
                // Round 2 needs round 1 done (round1 == 1); otherwise a toast names round 1 as the
                // one to finish first.
                if (round1 == 1) {
                    round(2, new boolean[]{round1 > 0, round2 > 0, round3 > 0});
                } else {
                    if (getLifecycleActivity() != null)
                        Toast.makeText(getLifecycleActivity(), getString(R.string.unlock_first, 1), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (puzzleNotAvailable) {
                    Toast.makeText(getLifecycleActivity(), getString(R.string.dc_not_available, new SimpleDateFormat("dd MMM").format(currentDateTime)), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getLifecycleActivity(), getString(R.string.can_not_play), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == Lay_round3.getId()) {
            if (round3 != -1) {
                // Round 3 needs round 2 done in the same way.
                if (round2 == 1) {
                    round(3, new boolean[]{round1 > 0, round2 > 0, round3 > 0});
                } else {
                    if (getLifecycleActivity() != null)
                        Toast.makeText(getLifecycleActivity(), getString(R.string.unlock_first, 2), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (puzzleNotAvailable) {
                    Toast.makeText(getLifecycleActivity(), getString(R.string.dc_not_available, new SimpleDateFormat("dd MMM").format(currentDateTime)), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getLifecycleActivity(), getString(R.string.can_not_play), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == Lay_round4.getId()) {
            // The fourth tile always opens past puzzles for the same day, whatever the round
            // state.
            moveToPastPuzzles(currentDateTime);
        } else if (v.getId() == titleTrophy.getId()) {
            moveToTrophyRoom(currentDateTime);
        } else if (v.getId() == questionBtn.getId() && getLifecycleActivity() != null) {
            showInfoDialogs();
        } else if (v.getId() == totalNoOfCoinsWordRunHomeScreen.getId() && getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).switchToCoinsPurchaseScreen();
        }
    }

    /**
     * Opens the trophy room for the shown day in the shared screen container, with a back-stack
     * entry so back returns here; an exception from commit is swallowed.
     */
    private void moveToTrophyRoom(long currentDateTime) {
        FragmentTrophyRoom fragmentTrophyRoom = new FragmentTrophyRoom();
        fragmentTrophyRoom.currentDateTime = currentDateTime;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(FragmentTrophyRoom.TAG);
        try {
            transaction.replace(R.id.total_screen_area_word_run, fragmentTrophyRoom, FragmentTrophyRoom.TAG).commit();
        } catch (Exception ex) {

        }
    }


    /**
     * Opens the FAQ screen with the given title and question link in the same container, adding a
     * back-stack entry.
     */
    private void moveToQuestionScreen(String screenName, String questionUrl) {
        FAQScreen faqScreen = new FAQScreen();
        faqScreen.screenName = screenName;
        faqScreen.questionUrl = questionUrl;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(FAQScreen.TAG);
        try {
            transaction.replace(R.id.total_screen_area_word_run, faqScreen, FAQScreen.TAG).commit();
        } catch (Exception ex) {

        }
    }


    /**
     * Uses the local copy of the day's puzzles when all three strings are present. If any one is
     * null or empty, all of them are fetched from the server again.
     */
    private void round(final int roundNo, boolean[] isCompleted) {
        Rounds rounds = DC_LocalDB.getInstance(getLifecycleActivity()).getDCPuzzles(new SimpleDateFormat("yyyy-MM-dd").format(currentDateTime));
        if (rounds == null || rounds.getPuzzle1() == null || rounds.getPuzzle1().equals("") || rounds.getPuzzle2() == null || rounds.getPuzzle2().equals("") || rounds.getPuzzle3() == null || rounds.getPuzzle3().equals("")) {
            // Offline with no full local copy: every round is locked and a no-internet toast is
            // shown, with no request made.
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                lockAllPuzzles();
                Toast.makeText(getContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            ((MainActivity) getLifecycleActivity()).startLoader(getString(R.string.please_wait), false);
            GameServerInteraction server = new GameServerInteraction(getContext());
            // The request carries the "yyyy-MM-dd" key of the day and isPastDate. The loader
            // started above is stopped in both callbacks.
            server.fetchGamesForDate(new GameServerInteraction.ResponseCallBack() {
                @Override
                public void onResponse(String response) {
                    // The reply may arrive after the fragment has left its activity; it is then
                    // dropped and the loader is not stopped here.
                    if (getLifecycleActivity() == null) return;
                    ((MainActivity) getLifecycleActivity()).stopLoader();
                    try {
                        JSONObject jsonObjectMain = new JSONObject(response);
                        // A true "status" with a "response" object carries the puzzles. A false
                        // status carries an error object instead.
                        if (jsonObjectMain.has("status") && jsonObjectMain.getBoolean("status")
                                && jsonObjectMain.has("response") && jsonObjectMain.get("response") != null) {
                            JSONObject responseJsonObject = (JSONObject) jsonObjectMain.get("response");
                            parseResponse(roundNo, responseJsonObject, isCompleted);
                        } else if (jsonObjectMain.has("status") && !jsonObjectMain.getBoolean("status")
                                && jsonObjectMain.has("response") && jsonObjectMain.get("response") != null) {
                            JSONObject responseJsonObject = (JSONObject) jsonObjectMain.get("response");
                            // Error code 400 means no challenge exists for that day, so every
                            // round is locked. Other errors only show the server's "errorMsg"
                            // text.
                            if (getLifecycleActivity() != null && responseJsonObject.has("code") && responseJsonObject.getInt("code") == 400) {
                                lockAllPuzzles();
                                Toast.makeText(getLifecycleActivity(), getString(R.string.dc_not_available, new SimpleDateFormat("dd MMM").format(currentDateTime)), Toast.LENGTH_SHORT).show();
                            } else if (getLifecycleActivity() != null && responseJsonObject.has("errorMsg") && responseJsonObject.getString("errorMsg") != null) {
                                Toast.makeText(getLifecycleActivity(), responseJsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply, or any other failure while handling it, locks every
                        // round instead of leaving them playable.
                        e.printStackTrace();
                        lockAllPuzzles();
                    } catch (Exception e) {
                        e.printStackTrace();
                        lockAllPuzzles();
                    }
                }

                @Override
                public void onError(String error) {
                    if (getLifecycleActivity() == null) return;
                    ((MainActivity) getLifecycleActivity()).stopLoader();
                    lockAllPuzzles();
                }
            }, new SimpleDateFormat("yyyy-MM-dd").format(currentDateTime), isPastDate);

        } else {
            // All three strings are known to be present here, so the branch picked only depends on
            // roundNo being 1, 2 or 3; any other value does nothing.
            if (rounds.getPuzzle1() != null && !rounds.getPuzzle1().equals("") && roundNo == 1) {
                parsePuzzle(rounds, roundNo, isCompleted);
            } else if (rounds.getPuzzle2() != null && !rounds.getPuzzle2().equals("") && roundNo == 2) {
                parsePuzzle(rounds, roundNo, isCompleted);
            } else if (rounds.getPuzzle3() != null && !rounds.getPuzzle3().equals("") && roundNo == 3) {
                parsePuzzle(rounds, roundNo, isCompleted);
            }

        }
    }

    /**
     * Copies "game1".."game3" into a new Rounds. Missing keys, or a JSONException partway through,
     * leave the rest unset.
     */
    private void parseResponse(int roundNo, JSONObject responseJsonObject, boolean[] isCompleted) {
        Rounds rounds = new Rounds();
        try {
            if (responseJsonObject.has("game1") && responseJsonObject.get("game1") != null) {
                rounds.setPuzzle1(responseJsonObject.getString("game1"));
                if (roundNo == 1) {
                    String puzzle1 = responseJsonObject.getString("game1");
                }

            }
            if (responseJsonObject.has("game2") && responseJsonObject.get("game2") != null) {
                rounds.setPuzzle2(responseJsonObject.getString("game2"));
                if (roundNo == 2) {
                    String puzzle2 = responseJsonObject.getString("game2");
                }
            }
            if (responseJsonObject.has("game3") && responseJsonObject.get("game3") != null) {
                rounds.setPuzzle3(responseJsonObject.getString("game3"));
                if (roundNo == 3) {
                    String puzzle3 = responseJsonObject.getString("game3");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Saves the result under the day's key before starting the game, so the next tap can use
        // the local copy. Partial results are saved as well, and round() refetches them on the
        // next tap because a string is still missing.
        DC_LocalDB.getInstance(getLifecycleActivity()).saveDCPuzzles(new SimpleDateFormat("yyyy-MM-dd").format(currentDateTime), rounds);
        parsePuzzle(rounds, roundNo, isCompleted);
    }

    /**
     * Parses all three puzzles, not just the chosen one, and passes the list with roundNo, both
     * date formats, isPastDate and the done flags to MainActivity. Any parse failure is printed
     * and nothing opens.
     */
    private void parsePuzzle(Rounds rounds, int roundNo, boolean[] isCompleted) {
        try {
            ArrayList<Puzzles> puzzles = new ArrayList<>();
            puzzles.add(readPuzzle(rounds.getPuzzle1()));
            puzzles.add(readPuzzle(rounds.getPuzzle2()));
            puzzles.add(readPuzzle(rounds.getPuzzle3()));
            if (getLifecycleActivity() != null) {
                ((MainActivity) getLifecycleActivity()).moveToDCGameScreen(puzzles, roundNo, new SimpleDateFormat("dd MMM").format(currentDateTime), new SimpleDateFormat("yyyy-MM-dd").format(currentDateTime), isPastDate, isCompleted);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Puzzle format: theme,gridSize,grid,words(:),rowsForWords(:),validWords(:)
    private Puzzles readPuzzle(String puzzle) {
        // Splits on commas into six fields. For example
        // "Theme,3,ABCDEFGHI,ABC:DEF,0:1,ABC:DEF:GHI" gives theme "Theme", size 3, grid
        // "ABCDEFGHI", words [ABC, DEF], rows ["0", "1"] and valid words [ABC, DEF, GHI].
        String[] puzzleArray = puzzle.split(",");
        String themeName = puzzleArray[0];
        // A non-numeric size throws NumberFormatException, and fewer than six fields throw
        // ArrayIndexOutOfBoundsException. A null string fails on split. parsePuzzle catches all of
        // these.
        int gridSize = Integer.parseInt(puzzleArray[1]);
        String[] wordsArray = puzzleArray[3].split(":");
        String source = puzzleArray[2];
        String rowsForWord = puzzleArray[4];
        String[] rowForWordArray = rowsForWord.split(":");
        String validWordsArray[] = puzzleArray[5].split(":");
        Puzzles puzzles = new Puzzles();
        puzzles.themeName = themeName;
        puzzles.gridSize = gridSize;
        puzzles.setGrid(source);
        puzzles.setWords(wordsArray);
        puzzles.rowsForWords = rowForWordArray;
        puzzles.setValidPossibleWords(validWordsArray);
        return puzzles;
    }

    /**
     * Redirects to past puzzles when opened from home, on the current day of the month, with all
     * three rounds done; otherwise renders the rounds from stored stats.
     */
    private void getUserStats() {
        String date = new SimpleDateFormat("yyyy-MM-dd").format(currentDateTime);
        Calendar calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(new Date(currentDateTime));
        Rounds rounds = DC_LocalDB.getInstance(getLifecycleActivity()).getDCStats(date);
        // Only the day of the month is compared between now and currentDateTime; month and year
        // are not.
        if (isFromHome && calendar.get(Calendar.DAY_OF_MONTH) == calendar1.get(Calendar.DAY_OF_MONTH) && rounds != null && rounds.getStat1() == 1 && rounds.getStat2() == 1 && rounds.getStat3() == 1) {
            moveToPastPuzzles(currentDateTime);
        } else {
            renderFromLocalDB(date);
        }
    }

    /**
     * Stops all round pulses, shows all three locks, hides all three ticks and sets every round to
     * -1, so onClick answers only with a toast.
     */
    private void lockAllPuzzles() {
        Lay_round1.clearAnimation();
        Lay_round2.clearAnimation();
        Lay_round3.clearAnimation();
        setVieState(tick1, View.GONE);
        setVieState(lock1, View.VISIBLE);
        setVieState(tick2, View.GONE);
        setVieState(lock2, View.VISIBLE);
        setVieState(tick3, View.GONE);
        setVieState(lock3, View.VISIBLE);
        // The view changes are posted, but these fields change at once, so onClick sees the lock
        // even before the views update.
        round1 = -1;
        round2 = -1;
        round3 = -1;
    }

    /**
     * Applies the stored stats for one day. With no record nothing changes, so the rounds keep
     * their initial 0 and the views keep their layout defaults.
     */
    private void renderFromLocalDB(String date) {
        Rounds rounds = DC_LocalDB.getInstance(getLifecycleActivity()).getDCStats(date);
        if (rounds != null) {
            // When all three stats are -1 the day has no challenge: every round is locked and the
            // "not available" toast text is chosen.
            if (getLifecycleActivity() != null && rounds.getStat1() == -1 && rounds.getStat2() == -1 && rounds.getStat3() == -1) {
                lockAllPuzzles();
                puzzleNotAvailable = true;
                return;
            }

            // Pulses the past-puzzles tile once all three rounds are done.
            if (rounds.getStat1() == 1 && rounds.getStat2() == 1 && rounds.getStat3() == 1) {
                scaleView(Lay_round4);
            }

            // Skips the unlock when an earlier lockAllPuzzles on this instance has already set the
            // round to -1.
            if (round1 != -1) {
                if (rounds.getStat1() == 1) {
                    setVieState(tick1, View.VISIBLE);
                    setVieState(lock1, View.GONE);
                    // Finishing round 1 also removes round 2's lock, since that round becomes
                    // playable.
                    setVieState(tick2, View.GONE);
                    setVieState(lock2, View.GONE);
                    round1 = 1;
                } else {
                    scaleView(Lay_round1);
                    setVieState(tick1, View.GONE);
                    setVieState(lock1, View.GONE);
                    round1 = 0;
                }
            } else {
                setVieState(tick1, View.GONE);
                setVieState(lock1, View.VISIBLE);
            }

            if (round2 != -1) {
                if (rounds.getStat2() == 1) {
                    setVieState(tick2, View.VISIBLE);
                    setVieState(lock2, View.GONE);
                    setVieState(tick3, View.GONE);
                    setVieState(lock3, View.GONE);
                    round2 = 1;
                } else {
                    // round1 was updated just above, so this check must run after the round 1
                    // block. Round 2 pulses only when round 1 is done and stays locked otherwise.
                    if (round1 != 1) {
                        setVieState(tick2, View.GONE);
                        setVieState(lock2, View.VISIBLE);
                    } else {
                        scaleView(Lay_round2);
                    }
                    round2 = 0;
                }
            } else {
                setVieState(tick2, View.GONE);
                setVieState(lock2, View.VISIBLE);
            }

            if (round3 != -1) {
                if (rounds.getStat3() == 1) {
                    setVieState(tick3, View.VISIBLE);
                    setVieState(lock3, View.GONE);
                    round3 = 1;
                } else {
                    // Same rule for round 3, based on the round2 value set just above.
                    if (round2 != 1) {
                        setVieState(tick3, View.GONE);
                        setVieState(lock3, View.VISIBLE);
                    } else {
                        scaleView(Lay_round3);
                    }
                    round3 = 0;
                }
            } else {
                setVieState(tick3, View.GONE);
                setVieState(lock3, View.VISIBLE);
            }


        }
    }

    /**
     * Fresh state: round 1 playable and pulsing, rounds 2 and 3 locked, no ticks.
     */
    private void renderForNewUser() {
        round1 = 0;
        round2 = 0;
        round3 = 0;
        setVieState(tick1, View.GONE);
        setVieState(lock1, View.GONE);
        setVieState(tick2, View.GONE);
        setVieState(lock2, View.VISIBLE);
        setVieState(tick3, View.GONE);
        setVieState(lock3, View.VISIBLE);
        scaleView(Lay_round1);
    }

    /**
     * Posts the change to the view's message queue, so it runs on the UI thread after the work
     * already queued there, even when called from a network callback.
     */
    private void setVieState(final View view, final int state) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(state);
            }
        });
    }

    private void scaleView(View v) {
        // Pulses the view between full size and 90% around its center, 1200 ms each way, reversing
        // forever until clearAnimation stops it.
        ScaleAnimation anim = new ScaleAnimation(1f, .9f, 1f, .9f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setDuration(1200);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        v.startAnimation(anim);
    }

    /**
     * Stores the day and flags under the keys that onCreateView reads back. Round state is not
     * stored and is rebuilt from the database.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("currentDateTime", currentDateTime);
        outState.putBoolean("isPastDate", isPastDate);
        outState.putBoolean("isFromHome", isFromHome);
        outState.putBoolean("puzzleNotAvailable", puzzleNotAvailable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Bronze tick pop-in, posted with a delay from setUpTrophy. It is skipped if the fragment has
     * left its activity or silver was reached.
     */
    private Runnable runnableTrophyTick1 = new Runnable() {
        @Override
        public void run() {
            if (getLifecycleActivity() == null) return;
            if (trophyTick1 == null) return;
            if (!silverEnable) scaleTrophyView(trophyTick1, 500);
        }
    };

    /**
     * Silver tick pop-in; it is skipped when gold was reached.
     */
    private Runnable runnableTrophyTick2 = new Runnable() {
        @Override
        public void run() {
            if (getLifecycleActivity() == null) return;
            if (trophyTick2 == null) return;
            if (!goldEnable) scaleTrophyView(trophyTick2, 500);
        }
    };

    /**
     * Gold tick pop-in; setUpTrophy posts it only when every day of the month is completed.
     */
    private Runnable runnableTrophyTick3 = new Runnable() {
        @Override
        public void run() {
            if (getLifecycleActivity() == null) return;
            if (trophyTick3 == null) return;
            scaleTrophyView(trophyTick3, 500);
        }
    };

    /**
     * Grows the view from nothing to full size around its center in 500 ms. The view stays
     * invisible until the animation starts, so it does not flash at full size first.
     */
    public void scaleTrophyCheck(final View v) {

        v.setVisibility(View.INVISIBLE);
        ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setDuration(500);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        v.startAnimation(anim);
    }

    private void scaleTrophyView(final View v, int duration) {
        v.setVisibility(View.INVISIBLE);
        // Shrinks from double size to normal while fading in, with an overshoot at the end.
        // AnimationSet(true) makes both parts share that interpolator and the given duration.
        ScaleAnimation anim = new ScaleAnimation(2f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(anim);
        set.addAnimation(alpha);
        set.setDuration(duration);
        set.setInterpolator(new OvershootInterpolator());
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(set);
    }

    /**
     * Shows the info dialog in the activity's fragment manager under the tag "DCInfoDialog"; any
     * exception thrown by show is printed and ignored.
     */
    private void showInfoDialogs() {
        DCInfoDialog dialogFragment = new DCInfoDialog();
        if (getLifecycleActivity() == null) return;
        try {
            dialogFragment.show(getLifecycleActivity().getSupportFragmentManager(), "DCInfoDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
