/*
 * Shows one month of daily puzzles on a calendar, marks each day played or not, fills bronze,
 * silver and gold trophy bars, and sends a chosen date to the daily quest screen or to an unlock
 * flow. setUpPastQuest loads a month by copying the server's award data into DC_LocalDB, then
 * setUpTrophy and setUpListOfDays redraw from that store. setUpListOfDays offers the latest
 * unplayed day on the action button and may press the calendar's month buttons, whose
 * onMonthChanged calls setUpPastQuest again; openPrevious and openNext limit each jump to once.
 * Unlocks by gold or reward video pass through the server before checkForDailyQuest opens the
 * puzzle.
 */
package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.Log;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.MyApp;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.DC_LocalDB;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.custom_view.CalendarListener;
import com.nortalor.custom_view.CustomCalendarView;
import com.nortalor.custom_view.ModelDayData;
import com.nortalor.custom_view.utils.CalendarUtils;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.DCInfoDialog;
import com.nortalor.wordrun.fragment_dialog.DialogPlayPastPuzzle;
import com.nortalor.wordrun.structure.DCCalendar;
import com.nortalor.wordrun.structure.RewardAdsListener;
import com.nortalor.wordrun.structure.Rounds;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPastPuzzles extends FragamentWithBackPress implements View.OnClickListener,
        DialogPlayPastPuzzle.PastPuzzleDialogCallBack, CustomCalendarView.ResizeCallback {

    /**
     * Golds charged to unlock one past puzzle. deductGold checks the balance against it before
     * calling the server, and subtracts it from the stored balance only after the server confirms
     * the unlock.
     */
    private static final int PAST_PUZZLE_COINS = 2;

    public long getCurrentDateTime() {
        return currentDateTime;
    }

    public void setCurrentDateTime(long currentDateTime) {
        this.currentDateTime = currentDateTime;
    }

    /**
     * Epoch millis of the date this screen was opened for, set through the setter before the view
     * is built. It chooses the starting month when fromGameScreen holds, is handed to the trophy
     * room, and is the base that checkLastMonthData steps back one month from; it survives
     * recreation through the saved-state bundle.
     */
    private long currentDateTime;

    public boolean isFromGameScreen() {
        return fromGameScreen;
    }

    public void setFromGameScreen(boolean fromGameScreen) {
        this.fromGameScreen = fromGameScreen;
    }

    /**
     * True when opened from a game; together with getTrophyProgress it decides whether the first
     * month shown is the month of currentDateTime or the present month.
     */
    private boolean fromGameScreen;
    /**
     * Handed unchanged to the calendar view's setLastCompleted on every rebuild of the day list,
     * and kept across recreation in the saved state.
     */
    public String lastCompletedChellangeDate;

    /**
     * listOfDays maps each day of the displayed month, keyed as zero-padded yyyy-MM-dd, to its
     * played flag; setUpListOfDays rebuilds it and getMostRecentDate searches it.
     */
    private Map<String, ModelDayData> listOfDays, listOfLastMonthDays;
    private CustomCalendarView calendarView;
    private View blankView1, blankView2;
    private LinearLayout buttonPlayRecentParent;
    private TextView buttonPlayRecent, buttonPlayDate;
    private ImageView buttonTrophyRoom;

    private Calendar currentCalendar;
    private ProgressBar gold_trophy_progress, silver_trophy_progress, bronze_trophy_progress;
    private TextView totalNoOfCoinsWordRunHomeScreen;
    private ImageView titleTrophy, infoIcon;
    /**
     * False only when the date in play is today. The value goes to the server with stats and
     * unlock requests and to FragmentDailyQuest, and is reset by each date tap and each rebuild of
     * the day list.
     */
    private boolean isPastDate;

    public final static String TAG = FragmentPastPuzzles.class.getName();

    /**
     * openPrevious and openNext let each automatic month jump happen at most once while the
     * fragment lives, since each jump triggers a new load that could jump again.
     * currentMonthCompleted caches a true result of isCurrentMonthCompleted. silverEnable and
     * goldEnable, once set, stop the pending lower tick runnables from animating.
     */
    private boolean openPrevious, openNext, currentMonthCompleted, goldEnable, silverEnable;
    /**
     * Count of previous-month entries with round3 above zero, incremented in checkPastQuest and
     * compared with that month's length.
     */
    private int lastMonthPlayed;
    private ImageView trophyTick1, trophyTick2, trophyTick3;
    private ConstraintLayout toastLayout;
    private TextView youWon, btnCheckIt;
    /**
     * Last scheduled fill runnable for each bar, kept so setUpTrophy can remove a pending one
     * before posting a new one and so two fills do not run on the same bar.
     */
    private Runnable bronzeRunnable;
    private Runnable silverRunnable;
    private Runnable goldRunnable;

    /**
     * Only logs the values set through the setters; no state is built here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: fromGameScreen " + fromGameScreen);
        Log.d(TAG, "onCreate: currentDateTime" + currentDateTime);
        Log.d(TAG, "onCreate: lastCompletedChellangeDate" + lastCompletedChellangeDate);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_past_puzzles, container, false);

        // Restores the fields that onSaveInstanceState wrote, so a recreated fragment reopens on
        // the same date and origin. listOfDays comes back too but is rebuilt by setUpListOfDays
        // once data loads.
        if (savedInstanceState != null) {
            listOfDays = (Map<String, ModelDayData>) savedInstanceState.getSerializable("listOfDays");
            currentDateTime = savedInstanceState.getLong("currentDateTime", 0);
            fromGameScreen = savedInstanceState.getBoolean("fromGameScreen", false);
            lastCompletedChellangeDate = savedInstanceState.getString("lastCompletedChellangeDate");
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        calendarView = view.findViewById(R.id.calendarView);
        blankView1 = view.findViewById(R.id.blankView1);
        blankView2 = view.findViewById(R.id.blankView2);
        buttonPlayRecentParent = view.findViewById(R.id.buttonPlayRecentParent);
        buttonPlayRecent = view.findViewById(R.id.buttonPlayRecent);
        buttonPlayDate = view.findViewById(R.id.buttonPlayDate);
        buttonTrophyRoom = view.findViewById(R.id.buttonTrophyRoom);
        bronze_trophy_progress = view.findViewById(R.id.bronze_trophy_progress);
        // The three trophy bars start hidden and are shown by setUpTrophy once the month's counts
        // are known, so no stale progress shows while data loads.
        bronze_trophy_progress.setVisibility(View.INVISIBLE);
        silver_trophy_progress = view.findViewById(R.id.silver_trophy_progress);
        silver_trophy_progress.setVisibility(View.INVISIBLE);
        gold_trophy_progress = view.findViewById(R.id.gold_trophy_progress);
        gold_trophy_progress.setVisibility(View.INVISIBLE);
        totalNoOfCoinsWordRunHomeScreen = (TextView) view.findViewById(R.id.totalNoOfCoinsWordRun);
        titleTrophy = view.findViewById(R.id.titleTrophy);
        trophyTick1 = view.findViewById(R.id.trophyTick1);
        trophyTick2 = view.findViewById(R.id.trophyTick2);
        trophyTick3 = view.findViewById(R.id.trophyTick3);
        toastLayout = view.findViewById(R.id.toastLayout);
        youWon = view.findViewById(R.id.youWon);
        btnCheckIt = view.findViewById(R.id.btnCheckIt);
        infoIcon = view.findViewById(R.id.infoIcon);

        // The calendar first draws the present month with Monday as the first column and no days
        // from neighbouring months; it is redrawn later for the month that setUpPastQuest loads.
        currentCalendar = Calendar.getInstance(Locale.getDefault());
        calendarView.setResizeCallBack(this);
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.setShowOverflowDate(false);
        calendarView.setCustomTypeface(MyApp.robotoCondensed_bold);
        calendarView.refreshCalendar(currentCalendar);
        calendarView.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                // Compares the tapped day with the real present day. Today plays directly with
                // isPastDate false; a future day or one older than the allowed past-days window is
                // refused with a toast; any other past day plays only if DC_LocalDB holds its
                // yyyy-MM-dd key with an unlock value above zero, otherwise the unlock dialog
                // opens and answers through unlockByWatching or unlockByGold.
                Calendar todayCalendar = Calendar.getInstance(Locale.getDefault());
                todayCalendar.setTime(new Date(System.currentTimeMillis()));
                Calendar selectedCalendar = Calendar.getInstance(Locale.getDefault());
                selectedCalendar.setTime(date);
                if (todayCalendar != null && CalendarUtils.isSameMonth(todayCalendar, selectedCalendar) && CalendarUtils.isToday(selectedCalendar)) {
                    isPastDate = false;
                    checkForDailyQuest(date);
                } else {
                    isPastDate = true;
                    if (todayCalendar != null && CalendarUtils.isFutureDay(selectedCalendar.getTime())) {
                        Toast.makeText(getLifecycleActivity(), getString(R.string.cant_play_future_puzzles), Toast.LENGTH_SHORT).show();
                    } else if (todayCalendar != null && CalendarUtils.isBefore30(selectedCalendar.getTime(), Storage.getPastDaysCount())) {
                        Toast.makeText(getLifecycleActivity(), getString(R.string.cant_play_previous_puzzles, Storage.getPastDaysCount()), Toast.LENGTH_SHORT).show();
                    } else {

                        if (getLifecycleActivity() != null) {
                            HashMap<String, Integer> unlockedDates = DC_LocalDB.getInstance(getLifecycleActivity()).getDCUnlockedDate();
                            if (unlockedDates != null && unlockedDates.size() > 0) {
                                // The key format must match the one setUpPastQuest and
                                // moveToPlayDailyQuest store under, or an unlocked day would be
                                // offered for unlock again.
                                if (unlockedDates.containsKey(new SimpleDateFormat("yyyy-MM-dd").format(date.getTime())) && unlockedDates.get(new SimpleDateFormat("yyyy-MM-dd").format(date.getTime())) > 0) {
                                    checkForDailyQuest(date);
                                } else {
                                    ((MainActivity) getLifecycleActivity()).showDialogPlayPastPuzzle(date, FragmentPastPuzzles.this);
                                }
                            } else {
                                ((MainActivity) getLifecycleActivity()).showDialogPlayPastPuzzle(date, FragmentPastPuzzles.this);
                            }
                        }
                    }
                }
            }

            @Override
            public void onMonthChanged(Date date) {
                // Every month change, whether tapped or triggered by performClick in this class,
                // reloads server data and redraws trophies and days for the new month.
                setUpPastQuest(date.getTime());
            }
        });

        if (totalNoOfCoinsWordRunHomeScreen != null) {
            totalNoOfCoinsWordRunHomeScreen.setText(Storages_For_WordRun.getTotalGoldsInWordRun() + "");
            totalNoOfCoinsWordRunHomeScreen.setOnClickListener(this);
        }

        setListeners();
        // After a game, the game's month is reopened only when its completed-day count sits
        // exactly on a trophy threshold, so the new trophy shows; in any other case the present
        // month opens.
        if (fromGameScreen && getTrophyProgress()) {
            setUpPastQuest(currentDateTime);
        } else {
            setUpPastQuest(System.currentTimeMillis());
        }

        showInfoDialogsFirstTime();
    }

    /**
     * Counts the days of currentDateTime's month that DC_LocalDB marks completed and reports
     * whether the count equals 10, 20 or the month length. For a 30-day month, counts of 10, 20 or
     * 30 give true and 21 gives false.
     */
    private boolean getTrophyProgress() {
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(new Date(currentDateTime));
        int maxDayOfMonth = dateCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String currentMonthYear = new SimpleDateFormat("yyyy-MM").format(currentDateTime);
        int totalCompleted = 0;
        for (int i = 1; i <= maxDayOfMonth; i++) {
            // Days below 10 get a leading zero so the key matches yyyy-MM-dd: day 7 becomes -07
            // and day 12 stays -12.
            String formattedDate = i < 10 ? currentMonthYear + ("-0" + i) : currentMonthYear + ("-" + i);
            if (getLifecycleActivity() != null && DC_LocalDB.getInstance(getLifecycleActivity()).getDCCalendar(formattedDate) != null
                    && DC_LocalDB.getInstance(getLifecycleActivity()).getDCCalendar(formattedDate).isCompleted() > 0) {
                totalCompleted = totalCompleted + 1;
            }
        }
        return totalCompleted == 10 || totalCompleted == 20 || totalCompleted == maxDayOfMonth;
    }

    /**
     * Opens the info dialog on its own only while Storage reports the tutorial as not yet shown;
     * this class does not set that flag.
     */
    private void showInfoDialogsFirstTime() {
        if (!Storage.isDCInfoDialogTuteShown()) {
            showInfoDialogs();
        }
    }

    /**
     * Loads one month, given by any instant within it. Online, it shows a blocking loader, asks
     * the server for that date's calendar data and stores the award entries in DC_LocalDB before
     * redrawing; offline it toasts and redraws from what DC_LocalDB already holds. Trophies and
     * the day list are redrawn on the success, error and offline paths alike, as long as the
     * fragment is still attached.
     */
    private void setUpPastQuest(long dateTimeInmilies) {
        if (CommonUtils.isNetworkAvailable(getContext())) {
            ((MainActivity) getLifecycleActivity()).startLoader(getString(R.string.please_wait), false);
            new GameServerInteraction(getContext()).fetchCalenderData(new GameServerInteraction.ResponseCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a body with status true and a response object carrying an awards
                        // array is stored; any other body goes straight to the redraw.
                        if (jsonObject.has("status") && jsonObject.getBoolean("status") && jsonObject.has("response")) {
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            if (responseObject != null && responseObject.has("awards") && responseObject.getJSONArray("awards") != null) {
                                JSONArray dataMap = responseObject.getJSONArray("awards");
                                if (dataMap.length() > 0) {
                                    for (int i = 0; i < dataMap.length(); i++) {
                                        // Each award entry saves its unlock flag by date, then a
                                        // DCCalendar whose completed value is round3 and award
                                        // value is status, whether round3 is above zero or not. A
                                        // missing key makes org.json throw JSONException, which
                                        // ends the loop and leaves later entries unsaved.
                                        if (dataMap.get(i) != null && ((JSONObject) dataMap.get(i)).getString("date") != null) {
                                            DC_LocalDB.getInstance(getLifecycleActivity()).saveDCUnlockedDate(
                                                    ((JSONObject) dataMap.get(i)).getString("date"),
                                                    ((JSONObject) dataMap.get(i)).getInt("isUnlocked"));
                                        }
                                        if (dataMap.get(i) != null && ((JSONObject) dataMap.get(i)).getInt("round3") > 0) {
                                            DCCalendar dcCalendar = new DCCalendar();
                                            dcCalendar.setCompleted(((JSONObject) dataMap.get(i)).getInt("round3"));
                                            dcCalendar.setAward(((JSONObject) dataMap.get(i)).getInt("status"));
                                            DC_LocalDB.getInstance(getLifecycleActivity()).saveDCCalendar(((JSONObject) dataMap.get(i)).getString("date"),
                                                    dcCalendar);
                                        } else {
                                            DCCalendar dcCalendar = new DCCalendar();
                                            dcCalendar.setCompleted(((JSONObject) dataMap.get(i)).getInt("round3"));
                                            dcCalendar.setAward(((JSONObject) dataMap.get(i)).getInt("status"));
                                            DC_LocalDB.getInstance(getLifecycleActivity()).saveDCCalendar(((JSONObject) dataMap.get(i)).getString("date"),
                                                    dcCalendar);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A detached fragment returns here, before the redraw and before the loader is
                    // stopped.
                    if (getLifecycleActivity() == null) {
                        return;
                    }
                    // Trophies are drawn before the day list, and the loader is stopped only after
                    // both.
                    setUpTrophy(dateTimeInmilies);
                    setUpListOfDays(dateTimeInmilies);
                    ((MainActivity) getLifecycleActivity()).stopLoader();
                }

                @Override
                public void onError(String error) {
                    // On error the loader is stopped first and the month is drawn from the local
                    // store.
                    if (getLifecycleActivity() == null) {
                        return;
                    }
                    ((MainActivity) getLifecycleActivity()).stopLoader();
                    setUpTrophy(dateTimeInmilies);
                    setUpListOfDays(dateTimeInmilies);
                }
            }, new SimpleDateFormat("yyyy-MM-dd").format(dateTimeInmilies));
        } else {
            Toast.makeText(getContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            setUpTrophy(dateTimeInmilies);
            setUpListOfDays(dateTimeInmilies);
        }
    }

    /**
     * Examines the previous month, given by an instant in it and its length, to decide whether to
     * move the calendar back to it. Online, it counts the server's entries with round3 above zero;
     * if fewer than maxDayOfMonth, that month still has unplayed days and the previous-month
     * button is pressed once, which reloads through onMonthChanged. When the server answers status
     * false, the jump is made if any day of that month falls inside the past-days window. Nothing
     * is redrawn here.
     */
    private void checkPastQuest(long dateTimeInmilies, int maxDayOfMonth) {
        if (CommonUtils.isNetworkAvailable(getContext())) {
            ((MainActivity) getLifecycleActivity()).startLoader(getString(R.string.please_wait), false);
            new GameServerInteraction(getContext()).fetchCalenderData(new GameServerInteraction.ResponseCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("status") && jsonObject.getBoolean("status") && jsonObject.has("response")) {
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            if (responseObject != null && responseObject.has("awards") && responseObject.getJSONArray("awards") != null) {
                                JSONArray dataMap = responseObject.getJSONArray("awards");
                                if (dataMap.length() > 0) {
                                    for (int i = 0; i < dataMap.length(); i++) {
                                        // Example: a 30-day month with 25 counted entries leaves
                                        // 25 below 30, so the calendar moves back; 30 keeps it
                                        // where it is.
                                        if (dataMap.get(i) != null && ((JSONObject) dataMap.get(i)).getInt("round3") > 0) {
                                            lastMonthPlayed++;
                                        }
                                    }
                                    if (lastMonthPlayed < maxDayOfMonth) {
                                        if (!openPrevious && calendarView != null && calendarView.previousMonthButton != null) {
                                            calendarView.previousMonthButton.performClick();
                                            openPrevious = true;
                                        }
                                    }
                                }
                            }
                        } else if (jsonObject.has("status") && !jsonObject.getBoolean("status")) {
                            // itrateLastMonthDays returns true when at least one day of that month
                            // is still young enough to play.
                            if (itrateLastMonthDays(dateTimeInmilies)) {
                                if (!openPrevious && calendarView != null && calendarView.previousMonthButton != null) {
                                    calendarView.previousMonthButton.performClick();
                                    openPrevious = true;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (getLifecycleActivity() == null) {
                        return;
                    }
                    ((MainActivity) getLifecycleActivity()).stopLoader();
                }

                @Override
                public void onError(String error) {
                    if (getLifecycleActivity() == null) {
                        return;
                    }
                    ((MainActivity) getLifecycleActivity()).stopLoader();
                }
            }, new SimpleDateFormat("yyyy-MM-dd").format(dateTimeInmilies));
        } else {
            Toast.makeText(getContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks the month containing dateTimeInmilies from day 1 and returns true at the first day not
     * older than Storage.getPastDaysCount() days, false when every day is too old. A day that
     * fails to parse is printed and skipped.
     */
    private boolean itrateLastMonthDays(long dateTimeInmilies) {
        Calendar calendarMonth = Calendar.getInstance();
        calendarMonth.setTime(new Date(dateTimeInmilies));
        int actualDaysCount = calendarMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        String currentMonthYear = new SimpleDateFormat("yyyy-MM").format(dateTimeInmilies);
        for (int i = 1; i <= actualDaysCount; i++) {
            String formattedDate = i < 10 ? currentMonthYear + ("-0" + i) : currentMonthYear + ("-" + i);
            try {
                if (!CalendarUtils.isBefore30(new SimpleDateFormat("yyyy-MM-dd").parse(formattedDate),
                        Storage.getPastDaysCount())) {
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Opens the trophy room for the month of the given instant, passing it through a field before
     * the transaction, in the shared word-run container and on the back stack so Back returns
     * here. Any exception from commit is swallowed, which leaves this screen in place.
     */
    private void moveToTrophyRoom(long dateTimeInmilies) {
        FragmentTrophyRoom fragmentTrophyRoom = new FragmentTrophyRoom();
        fragmentTrophyRoom.currentDateTime = dateTimeInmilies;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(FragmentTrophyRoom.TAG);
        try {
            fragmentTransaction.replace(R.id.total_screen_area_word_run, fragmentTrophyRoom, FragmentTrophyRoom.TAG).commit();
        } catch (Exception e) {
        }
    }

    /**
     * Recomputes the three trophy bars for the month of dateTimeInmilies from DC_LocalDB. Bronze
     * and silver use a 0 to 1000 scale at 100 per completed day, bronze covering days 1 to 10 and
     * silver days 11 to 20; gold uses a scale of the month length minus 20, one step per day past
     * 20. The first draw in the activity animates with staggered delays and tick pop-ins; once
     * MainActivity.calenderScreenProgress is true, later draws set the values directly.
     */
    private void setUpTrophy(long dateTimeInmilies) {
        if (bronze_trophy_progress != null) {
            Animation anim = bronze_trophy_progress.getAnimation();
            if (anim != null)
                anim.cancel();
        }
        if (silver_trophy_progress != null) {
            Animation anim = silver_trophy_progress.getAnimation();
            if (anim != null)
                anim.cancel();
        }
        if (gold_trophy_progress != null) {
            Animation anim = gold_trophy_progress.getAnimation();
            if (anim != null)
                anim.cancel();
        }
        // Pending view animations are cancelled above so a refresh starts from a still bar.
        bronze_trophy_progress.setVisibility(View.VISIBLE);
        silver_trophy_progress.setVisibility(View.VISIBLE);
        gold_trophy_progress.setVisibility(View.VISIBLE);
        if (getLifecycleActivity() != null) {
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTime(new Date(dateTimeInmilies));
            int maxDayOfMonth = dateCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            String currentMonthYear = new SimpleDateFormat("yyyy-MM").format(dateTimeInmilies);
            int totalCompleted = 0;
            for (int i = 1; i <= maxDayOfMonth; i++) {
                String formattedDate = i < 10 ? currentMonthYear + ("-0" + i) : currentMonthYear + ("-" + i);
                if (getLifecycleActivity() != null && DC_LocalDB.getInstance(getLifecycleActivity()).getDCCalendar(formattedDate) != null
                        && DC_LocalDB.getInstance(getLifecycleActivity()).getDCCalendar(formattedDate).isCompleted() > 0) {
                    totalCompleted = totalCompleted + 1;
                }
            }

            // Example with 14 days done: bronze 1000 since 14 exceeds 10, silver (14-10)*100 =
            // 400, gold 0. With exactly 10 done, bronze is 10*100 = 1000 and silver 0. With 25
            // done in a 31-day month, gold is 5 on a scale of 11.
            int proressBronze = totalCompleted > 10 ? 1000 : totalCompleted * 100;
            int proressSilver = totalCompleted > 20 ? 1000 : ((totalCompleted > 10 ? totalCompleted - 10 : 0)) * 100;
            int proressGold = (totalCompleted > 20 ? totalCompleted - 20 : 0);
            // This local string shadows the currentDateTime field and holds the loaded date as
            // yyyy-MM-dd.
            String currentDateTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(dateTimeInmilies));
            // At most one unlock banner per call, chosen by an exact count of 10, 20 or the month
            // length, and only if Storages_For_WordRun has not marked that tier shown for this
            // date string; the mark is set right after, so the same tier is not announced twice
            // for it.
            if (totalCompleted == 10 && currentDateTime != null && currentDateTime.length() > 0 && !Storages_For_WordRun.isToastShown(currentDateTime, 1)) {
                showToastTrophyUnlocked("Bronze", 1700);
                Storages_For_WordRun.setToastShown(currentDateTime, 1, true);
            } else if (totalCompleted == 20 && currentDateTime != null && currentDateTime.length() > 0 && !Storages_For_WordRun.isToastShown(currentDateTime, 2)) {
                showToastTrophyUnlocked("Silver", 1700);
                Storages_For_WordRun.setToastShown(currentDateTime, 2, true);
            } else if (totalCompleted == maxDayOfMonth && currentDateTime != null && currentDateTime.length() > 0 && !Storages_For_WordRun.isToastShown(currentDateTime, 3)) {
                showToastTrophyUnlocked("Gold", 1700);
                Storages_For_WordRun.setToastShown(currentDateTime, 3, true);
            }

            // A pending fill from an earlier draw is removed and the bar reset to 0 before the new
            // target is scheduled.
            bronze_trophy_progress.setMax(1000);
            if (bronzeRunnable != null) {
                bronze_trophy_progress.removeCallbacks(bronzeRunnable);
                bronze_trophy_progress.clearAnimation();
            }
            bronze_trophy_progress.setProgress(0);
            // Animated path: the bronze bar fills over 1000 ms starting 500 ms from now, and its
            // tick pops in at 1200 ms, just after the fill ends. Silver and gold follow the same
            // pattern at 1500/2200 ms and 2500/3200 ms, so the bars fill one after another.
            if (!((MainActivity) getLifecycleActivity()).calenderScreenProgress) {
                bronzeRunnable = createRunnable(bronze_trophy_progress, proressBronze);
                bronze_trophy_progress.postDelayed(bronzeRunnable, 500);
                if (proressBronze >= 1000) {
                    trophyTick1.removeCallbacks(runnableTrophyTick1);
                    trophyTick1.postDelayed(runnableTrophyTick1, 1200);
                } else {
                    trophyTick1.removeCallbacks(runnableTrophyTick1);
                    trophyTick1.clearAnimation();
                    trophyTick1.setVisibility(View.GONE);
                }
            } else {
                // Direct path: the final value is posted to the bar's queue and the tick is shown
                // without animation.
                bronze_trophy_progress.post(new Runnable() {
                    @Override
                    public void run() {
                        bronze_trophy_progress.setProgress(proressBronze);
                    }
                });
                if (proressBronze >= 1000) {
                    trophyTick1.setVisibility(View.VISIBLE);
                } else {
                    trophyTick1.setVisibility(View.GONE);
                }
            }

            silver_trophy_progress.setMax(1000);
            if (silverRunnable != null) {
                silver_trophy_progress.removeCallbacks(silverRunnable);
                silver_trophy_progress.clearAnimation();
            }
            silver_trophy_progress.setProgress(0);
            if (!((MainActivity) getLifecycleActivity()).calenderScreenProgress) {
                silverRunnable = createRunnable(silver_trophy_progress, proressSilver);
                silver_trophy_progress.postDelayed(silverRunnable, 1500);
                // Reaching silver sets silverEnable, so the bronze tick runnable, when it runs,
                // does nothing and only the higher tick animates.
                if (proressSilver >= 1000) {
                    silverEnable = true;
                    trophyTick2.removeCallbacks(runnableTrophyTick2);
                    trophyTick2.postDelayed(runnableTrophyTick2, 2200);
                } else {
                    trophyTick2.removeCallbacks(runnableTrophyTick2);
                    trophyTick2.clearAnimation();
                    trophyTick2.setVisibility(View.GONE);
                }
            } else {
                silver_trophy_progress.post(new Runnable() {
                    @Override
                    public void run() {
                        silver_trophy_progress.setProgress(proressSilver);
                    }
                });
                // Without animation only the highest earned tick stays visible: silver hides
                // bronze here, and gold below hides both.
                if (proressSilver >= 1000) {
                    trophyTick2.setVisibility(View.VISIBLE);
                    trophyTick1.setVisibility(View.GONE);
                } else {
                    trophyTick2.setVisibility(View.GONE);
                }
            }

            // The gold scale is the number of days beyond 20: 8 for a 28-day month, 11 for a
            // 31-day month. Its tick depends on totalCompleted equalling the month length.
            gold_trophy_progress.setMax(maxDayOfMonth - 20);
            if (goldRunnable != null) {
                gold_trophy_progress.removeCallbacks(goldRunnable);
                gold_trophy_progress.clearAnimation();
            }
            gold_trophy_progress.setProgress(0);
            if (!((MainActivity) getLifecycleActivity()).calenderScreenProgress) {
                goldRunnable = createRunnable(gold_trophy_progress, proressGold);
                gold_trophy_progress.postDelayed(goldRunnable, 2500);
                if (totalCompleted == maxDayOfMonth) {
                    goldEnable = true;
                    trophyTick3.removeCallbacks(runnableTrophyTick3);
                    trophyTick3.postDelayed(runnableTrophyTick3, 3200);
                } else {
                    trophyTick3.removeCallbacks(runnableTrophyTick3);
                    trophyTick3.clearAnimation();
                    trophyTick3.setVisibility(View.GONE);
                }
            } else {
                gold_trophy_progress.post(new Runnable() {
                    @Override
                    public void run() {
                        gold_trophy_progress.setProgress(proressGold);
                    }
                });
                if (totalCompleted == maxDayOfMonth) {
                    trophyTick3.setVisibility(View.VISIBLE);
                    trophyTick2.setVisibility(View.GONE);
                    trophyTick1.setVisibility(View.GONE);
                } else {
                    trophyTick3.setVisibility(View.GONE);
                }
            }

            ((MainActivity) getLifecycleActivity()).calenderScreenProgress = true;
        }
    }

    /**
     * Builds a runnable that, when it runs and the fragment is still attached, animates the bar's
     * progress property from 0 to finalProgress over 1000 ms with deceleration. The target is
     * fixed when the runnable is built, so each draw posts a new runnable rather than reusing an
     * old one.
     */
    private Runnable createRunnable(final ProgressBar progressBar, final int finalProgress) {
        return new Runnable() {
            public void run() {
                if (getLifecycleActivity() != null && progressBar != null) {
                    ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0,
                            finalProgress);
                    animation.setDuration(1000);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    animation.start();
                }
            }
        };
    }

    /**
     * Rebuilds listOfDays for the month of dateTimeInmilies, marking a day played when DC_LocalDB
     * holds a completed value above zero for it, pushes it to the calendar, and then sets up the
     * action button for the day getMostRecentDate picks. When no day is picked it hands over to
     * checkLastMonthData, which may move the calendar one month back.
     */
    private void setUpListOfDays(long dateTimeInmilies) {
        listOfDays = new HashMap<>();
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(new Date(dateTimeInmilies));
        int maxDayOfMonth = dateCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String currentMonthYear = new SimpleDateFormat("yyyy-MM").format(dateTimeInmilies);
        for (int i = 1; i <= maxDayOfMonth; i++) {
            ModelDayData modelDayData = new ModelDayData();
            modelDayData.setDay(i);
            String formattedDate = i < 10 ? currentMonthYear + ("-0" + i) : currentMonthYear + ("-" + i);
            if (getLifecycleActivity() != null && DC_LocalDB.getInstance(getLifecycleActivity()).getDCCalendar(formattedDate) != null
                    && DC_LocalDB.getInstance(getLifecycleActivity()).getDCCalendar(formattedDate).isCompleted() > 0) {
                modelDayData.setPlayed(true);
            } else {
                modelDayData.setPlayed(false);
            }
            listOfDays.put(formattedDate, modelDayData);
        }

        if (listOfDays != null && listOfDays.size() > 0) {
            calendarView.setData(listOfDays);
            calendarView.setLastCompleted(lastCompletedChellangeDate);
            // currentCalendar is moved to the loaded month before the redraw so the calendar shows
            // that month rather than the present one.
            currentCalendar.setTime(new Date(dateTimeInmilies));
            // getMostRecentDate reads listOfDays, so it must run after the map is filled above.
            calendarView.setMostRecentDate(getMostRecentDate(dateTimeInmilies));
            calendarView.refreshCalendar(currentCalendar);
        }

        if (listOfDays != null && listOfDays.size() > 0 && calendarView.getMostRecentDate() != null) {
            String mostRecentDate = calendarView.getMostRecentDate();
            Calendar yesterDayCalendar = Calendar.getInstance();
            try {
                // The chosen yyyy-MM-dd key is split into year, month and day; Calendar months
                // start at 0, hence the minus one. Only the date is set, so the time of day stays
                // at the present time, which the before and after comparisons below then use.
                yesterDayCalendar.set(Integer.parseInt(mostRecentDate.split("-")[0]), Integer.parseInt(mostRecentDate.split("-")[1]) - 1, Integer.parseInt(mostRecentDate.split("-")[2]));
                isPastDate = !CalendarUtils.isToday(yesterDayCalendar);
                // A day outside the past-days window that lies in the month before the present one
                // cannot be played, so the button gets the inactive action 2 and the calendar
                // moves forward one month once, reloading through onMonthChanged.
                if (!CalendarUtils.isToday(yesterDayCalendar) && CalendarUtils.isBefore30(yesterDayCalendar.getTime(), Storage.getPastDaysCount()) && isPrevMonth(yesterDayCalendar)) {
                    setTextOnActionButton(getString(R.string.play), 2, yesterDayCalendar.getTime());
                    if (!openNext && calendarView != null && calendarView.nextMonthButton != null) {
                        calendarView.nextMonthButton.performClick();
                        openNext = true;
                    }
                } else {
                    // Any other case stops later automatic jumps back. The button then follows the
                    // date: older than the window gets action 2, keeping the current label if the
                    // button is fully opaque; a future date leaves the button as it is; an
                    // unlocked date or today plays directly with action 0; a locked past date
                    // shows Unlock with action 1.
                    openPrevious = true;
                    HashMap<String, Integer> unlockedDates = DC_LocalDB.getInstance(getLifecycleActivity()).getDCUnlockedDate();
                    if (unlockedDates != null && unlockedDates.size() > 0) {
                        if (isBeforeValidPastDate(yesterDayCalendar)) {
                            if (buttonPlayRecentParent.getAlpha() == 1f) {
                                setTextOnActionButton(buttonPlayRecent.getText().toString(), 2, yesterDayCalendar.getTime());
                            } else {
                                setTextOnActionButton(getString(R.string.play), 2, yesterDayCalendar.getTime());
                            }
                        } else if (isFutureDate(yesterDayCalendar)) {
                        } else {
                            // Example: a past key stored with unlock value 1 gets Play; a key
                            // missing from the map, or stored with 0, gets Unlock.
                            if (unlockedDates.containsKey(mostRecentDate) && unlockedDates.get(mostRecentDate) > 0) {
                                setTextOnActionButton(getString(R.string.play), 0, yesterDayCalendar.getTime());
                            } else {
                                if (!isPastDate) {
                                    setTextOnActionButton(getString(R.string.play), 0, yesterDayCalendar.getTime());
                                } else {
                                    setTextOnActionButton(getString(R.string.unlock), 1, yesterDayCalendar.getTime());
                                }
                            }
                        }
                    } else {
                        // With no unlock records at all, only today can play directly; any past
                        // date needs unlocking.
                        if (!isPastDate) {
                            setTextOnActionButton(getString(R.string.play), 0, yesterDayCalendar.getTime());
                        } else {
                            setTextOnActionButton(getString(R.string.unlock), 1, yesterDayCalendar.getTime());
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            // Reached when getMostRecentDate returns null, meaning it found no day to offer in the
            // loaded month.
            checkLastMonthData();
        }
    }

    /**
     * True when the given date's month is exactly one before the present month, comparing month
     * fields only. Example: present March (2) and date February (1) give (2-1+12)%12 = 1; present
     * January (0) and date December (11) give (0-11+12)%12 = 1.
     */
    private boolean isPrevMonth(Calendar yesterDayCalendar) {
        Calendar presentDay = Calendar.getInstance();
        int currentMonthInt = presentDay.get(Calendar.MONTH);
        int prevMonthInt = yesterDayCalendar.get(Calendar.MONTH);
        // wrap around so that December counts as the month before January
        return ((currentMonthInt - prevMonthInt + 12) % 12 == 1) ? true : false;
    }

    /**
     * Steps the present day back by the past-days window and returns true when the given date's
     * month field is at or after the month reached. Example: a 30-day window from mid-March lands
     * in February (1), so a February or March date passes and a January one does not. Month fields
     * are compared without years.
     */
    private boolean isPrevMonth2(Calendar yesterDayCalendar) {
        Calendar presentDay = Calendar.getInstance();
        int currentMonthInt = presentDay.get(Calendar.MONTH);
        int prevMonthInt = yesterDayCalendar.get(Calendar.MONTH);
        presentDay.add(Calendar.DAY_OF_MONTH, Storage.getPastDaysCount() * -1);
        return (presentDay.get(Calendar.MONTH) <= prevMonthInt) ? true : false;
    }

    /**
     * True when the given instant is strictly earlier than the present moment minus the past-days
     * window, time of day included.
     */
    private boolean isBeforeValidPastDate(Calendar selectedCalendar) {
        Calendar pastCountCalendar = Calendar.getInstance();
        pastCountCalendar.add(Calendar.DAY_OF_MONTH, Storage.getPastDaysCount() * -1);
        return (selectedCalendar.before(pastCountCalendar));
    }

    /**
     * True when the given instant is later than the present moment, time of day included.
     */
    private boolean isFutureDate(Calendar selectedCalendar) {
        Calendar presentDay = Calendar.getInstance();
        return (selectedCalendar.after(presentDay));
    }

    /**
     * Steps back one month from the currentDateTime field, not from the month on display, and
     * passes that instant and the month's length to checkPastQuest. Calendar.add clamps the day,
     * so the 31st before a 30-day month lands on the 30th.
     */
    private void checkLastMonthData() {
        listOfLastMonthDays = new HashMap<>();
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(new Date(currentDateTime));
        dateCalendar.add(Calendar.MONTH, -1);
        int maxDayOfMonth = dateCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        checkPastQuest(dateCalendar.getTimeInMillis(), maxDayOfMonth);
    }

    /**
     * True when every day of the real present month from the 1st through today is completed in
     * DC_LocalDB; it returns false at the first day that is not. Example: on the 5th it checks
     * days 01 to 05. A true result is cached in currentMonthCompleted and skips the walk on later
     * calls; a false one is recomputed each time.
     */
    private boolean isCurrentMonthCompleted() {
        if (currentMonthCompleted) {
            return true;
        }
        int Date = Integer.parseInt(new SimpleDateFormat("dd").format(System.currentTimeMillis()));
        String currentMonthYear = new SimpleDateFormat("yyyy-MM").format(System.currentTimeMillis());
        for (int i = 1; i <= Date; i++) {
            if (i < 10) {
                if (!(getLifecycleActivity() != null && DC_LocalDB.getInstance(getLifecycleActivity()).getDCCalendar(currentMonthYear + ("-0" + i)) != null
                        && DC_LocalDB.getInstance(getLifecycleActivity()).getDCCalendar(currentMonthYear + ("-0" + i)).isCompleted() > 0)) {
                    return false;
                }
            } else {
                if (!(getLifecycleActivity() != null && DC_LocalDB.getInstance(getLifecycleActivity()).getDCCalendar(currentMonthYear + ("-" + i)) != null
                        && DC_LocalDB.getInstance(getLifecycleActivity()).getDCCalendar(currentMonthYear + ("-" + i)).isCompleted() > 0)) {
                    return false;
                }
            }
        }

        currentMonthCompleted = true;
        return true;
    }

    /**
     * Sets the main button's label and what a tap does. Action 0 opens the puzzle through
     * checkForDailyQuest, action 1 opens the unlock dialog, and action 2 attaches no new handler
     * and leaves the date label as it was; if that label reads "-", the button is dimmed to half
     * opacity and its handler removed, otherwise the earlier handler stays. Actions 0 and 1 make
     * it fully opaque and show the date as dd MMM. Nothing happens when a button view or the text
     * is null.
     */
    private void setTextOnActionButton(String text, int action, Date date) {
        if (buttonPlayRecentParent != null && buttonPlayRecent != null && text != null) {
            if (action == 2) {
                buttonPlayDate.setText(buttonPlayDate.getText());
            } else {
                buttonPlayRecentParent.setAlpha(1f);
            }
            buttonPlayRecent.setText(text);
            if (action == 2) {
                if (buttonPlayDate.getText().equals("-")) {
                    buttonPlayRecentParent.setOnClickListener(null);
                    buttonPlayRecentParent.setAlpha(0.5f);
                }
            } else {
                buttonPlayRecentParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (action == 0) {
                            checkForDailyQuest(date);
                        } else if (action == 1) {
                            ((MainActivity) getLifecycleActivity()).showDialogPlayPastPuzzle(date, FragmentPastPuzzles.this);
                        }
                    }
                });
                buttonPlayDate.setText(new SimpleDateFormat("dd MMM").format(date));
            }
        }
    }

    /**
     * Finds the day the action button should offer, or null. When the loaded month is the present
     * one, the first unplayed day on or before the day of dateTimeInmilies wins. For any other
     * month a day is chosen only if isCurrentMonthCompleted is true, and then it is the latest
     * unplayed day of that month.
     */
    private String getMostRecentDate(long dateTimeInmilies) {
        try {
            String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
            String Date = new SimpleDateFormat("dd").format(dateTimeInmilies);
            // Keys are sorted newest first; zero-padded yyyy-MM-dd strings sort in date order, so
            // the string sort matches the calendar order.
            ArrayList<String> keys = new ArrayList<String>(listOfDays.keySet());
            Collections.sort(keys);
            Collections.reverse(keys);
            if (keys != null && keys.size() > 0) {
                for (String key :
                        keys) {
                    if (listOfDays.containsKey(currentDate)) {
                        // current month: latest unplayed day up to the given day
                        long l = Integer.parseInt(Date) -
                                Integer.parseInt(key.split("-")[2]);
                        // Example: loaded day 15 with 15 played and 14 unplayed gives l = 1 at key
                        // 14, which is returned; keys after day 15 give negative l and are passed
                        // over.
                        if (l == 0 && !listOfDays.get(key).isPlayed()) {
                            return key;
                        }
                        if (l > 0 && !listOfDays.get(key).isPlayed()) {
                            return key;
                        }
                    } else {
                        // Here l is the month's last day minus the key's day, never negative, so
                        // the first unplayed key in the descending order is the latest one.
                        if (isCurrentMonthCompleted()) {
                            // other month: latest unplayed day of that month
                            long l = Integer.parseInt(keys.get(0).split("-")[2]) -
                                    Integer.parseInt(key.split("-")[2]);

                            if (l == 0 && !listOfDays.get(key).isPlayed()) {
                                return key;
                            }
                            if (l > 0 && !listOfDays.get(key).isPlayed()) {
                                return key;
                            }
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Null leads setUpListOfDays to checkLastMonthData.
        return null;
    }

    /**
     * The trophy room button opens for currentDateTime, not for the month on display; the title
     * trophy and info icon go through onClick.
     */
    private void setListeners() {
        buttonTrophyRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToTrophyRoom(currentDateTime);
            }
        });

        titleTrophy.setOnClickListener(this);
        infoIcon.setOnClickListener(this);
    }

    /**
     * Back pops the top entry of the back stack of the fragment manager this fragment belongs to.
     */
    @Override
    public void onBackPressedFromFragment() {
        getFragmentManager().popBackStack();
    }

    /**
     * Each time the screen returns to the foreground the activity's drawer is hidden and locked.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).hideAndLockedAnimationDrawerLayout();
        }
    }

    /**
     * Called by the past-puzzle dialog; the network is checked before the reward video so the
     * unlock request that follows it can reach the server.
     */
    @Override
    public void unlockByWatching(Date date) {
        if (CommonUtils.isNetworkAvailable(getContext())) {
            showRewardVideoAd(date);
        } else {
            Toast.makeText(getContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by the past-puzzle dialog; gold is charged only online because deductGold needs the
     * server's confirmation.
     */
    @Override
    public void unlockByGold(Date date) {
        if (CommonUtils.isNetworkAvailable(getContext())) {
            deductGold(date);
        } else {
            Toast.makeText(getContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlocks a past date by paying PAST_PUZZLE_COINS. A balance that would go below zero is
     * refused with a toast, for example 1 gold minus 2 gives -1. Otherwise the server is asked to
     * unlock the date; only a response with status true and an isUnlocked key lowers the stored
     * balance by 2, tells MainActivity about the spend, opens the puzzle and shows the unlocked
     * toast. Any other response leaves the balance unchanged.
     */
    private void deductGold(Date date) {
        if (getLifecycleActivity() != null && Storages_For_WordRun.getTotalGoldsInWordRun() - PAST_PUZZLE_COINS < 0) {
            CustomToast.coustomToast(getLifecycleActivity());
            CustomToast.setMessages(R.string.insufficient_coins);
        } else if (getLifecycleActivity() != null) {

            new GameServerInteraction(getContext()).unlockDailyQuest(new GameServerInteraction.ResponseCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("status") && jsonObject.getBoolean("status") && jsonObject.has("response")) {
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            if (responseObject != null) {
                                JSONObject mainResponse = (JSONObject) jsonObject.get("response");
                                if (getLifecycleActivity() != null && mainResponse.has("isUnlocked")) {
                                    Storages_For_WordRun.setTotalGoldsInWordRun(Storages_For_WordRun.getTotalGoldsInWordRun() - PAST_PUZZLE_COINS);
                                    ((MainActivity) getLifecycleActivity()).updateGolds("p_puzzle", "", "", 0);
                                    checkForDailyQuest(date);
                                    CustomToast.coustomToast(getLifecycleActivity());
                                    CustomToast.setMessages(R.string.quest_unlocked);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    if (getLifecycleActivity() != null) {
                        ((MainActivity) getLifecycleActivity()).stopLoader();
                    }
                }
            }, new SimpleDateFormat("yyyy-MM-dd").format(date), isPastDate, 0, 0, 0, 1);
        }
    }

    /**
     * Unlocks a past date without gold once the rewarded video calls onComplete: the same unlock
     * request as deductGold is sent, and an answer with isUnlocked opens the puzzle and shows the
     * unlocked toast. onClosed does nothing here.
     */
    private void showRewardVideoAd(Date date) {
        ((MainActivity) getLifecycleActivity()).showRewardedVideo(new RewardAdsListener() {
            @Override
            public void onComplete(int reward) {
                new GameServerInteraction(getContext()).unlockDailyQuest(new GameServerInteraction.ResponseCallBack() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("status") && jsonObject.getBoolean("status") && jsonObject.has("response")) {
                                JSONObject responseObject = jsonObject.getJSONObject("response");
                                if (responseObject != null) {
                                    JSONObject mainResponse = (JSONObject) jsonObject.get("response");
                                    if (getLifecycleActivity() != null && mainResponse.has("isUnlocked")) {
                                        checkForDailyQuest(date);
                                        CustomToast.coustomToast(getLifecycleActivity());
                                        CustomToast.setMessages(R.string.quest_unlocked);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (getLifecycleActivity() == null) {
                            return;
                        }
                        ((MainActivity) getLifecycleActivity()).stopLoader();
                    }
                }, new SimpleDateFormat("yyyy-MM-dd").format(date), isPastDate, 0, 0, 0 ,1);
            }

            @Override
            public void onClosed() {

            }
        }, "pastPuzzle");
    }

    /**
     * Fetches the user's round stats for the date, stores them under the yyyy-MM-dd key and opens
     * the daily quest screen. The loader is stopped before parsing. Status true saves round1 to
     * round3 where present and opens the puzzle. Status false with a message toasts it and saves
     * -1 for all three rounds without opening; status false with a response but no message does
     * nothing; status false with no response saves -1 and opens anyway. A body that fails to
     * parse, or whose response is not an object, shows the parsing-error toast.
     */
    private void checkForDailyQuest(Date date) {
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        if (CommonUtils.isNetworkAvailable(getContext())) {
            ((MainActivity) getLifecycleActivity()).startLoader(getString(R.string.please_wait), false);
            new GameServerInteraction(getContext()).fetchUserStats(new GameServerInteraction.ResponseCallBack() {
                @Override
                public void onResponse(String response) {
                    if (getLifecycleActivity() == null) {
                        return;
                    }
                    ((MainActivity) getLifecycleActivity()).stopLoader();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("status") && jsonObject.getBoolean("status") && jsonObject.has("response")) {
                            if (jsonObject.get("response") != null) {
                                JSONObject statusStats = (JSONObject) jsonObject.get("response");

                                Rounds rounds = new Rounds();
                                if (statusStats.has("round1")) {
                                    rounds.setStat1(statusStats.getInt("round1"));
                                }
                                if (statusStats.has("round2")) {
                                    rounds.setStat2(statusStats.getInt("round2"));
                                }

                                if (statusStats.has("round3")) {
                                    rounds.setStat3(statusStats.getInt("round3"));
                                }
                                saveRoundStatusInDB(currentDate, rounds);
                                moveToPlayDailyQuest(date);
                            }
                        } else if (jsonObject.has("status") && !jsonObject.getBoolean("status")
                                && jsonObject.has("response") && jsonObject.get("response") != null) {
                            JSONObject statusStats = (JSONObject) jsonObject.get("response");
                            if (getLifecycleActivity() != null && statusStats.has("message")
                                    && statusStats.getString("message") != null) {
                                Toast.makeText(getLifecycleActivity(), statusStats.getString("message"), Toast.LENGTH_SHORT).show();
                                Rounds rounds = new Rounds();
                                rounds.setStat1(-1);
                                rounds.setStat2(-1);
                                rounds.setStat3(-1);
                                saveRoundStatusInDB(currentDate, rounds);
                            }
                        } else if (jsonObject.has("status") && !jsonObject.getBoolean("status")) {
                            if (getLifecycleActivity() != null) {
                                Rounds rounds = new Rounds();
                                rounds.setStat1(-1);
                                rounds.setStat2(-1);
                                rounds.setStat3(-1);
                                saveRoundStatusInDB(currentDate, rounds);
                                moveToPlayDailyQuest(date);
                            }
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
                public void onError(String error) {
                    if (getLifecycleActivity() == null) {
                        return;
                    }
                    ((MainActivity) getLifecycleActivity()).stopLoader();
                    Toast.makeText(getContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
            }, currentDate, isPastDate);
        } else {
            Toast.makeText(getContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void saveRoundStatusInDB(String currentDate, Rounds rounds) {
        DC_LocalDB.getInstance(getLifecycleActivity()).saveDCStats(currentDate, rounds);
    }

    private void moveToPlayDailyQuest(Date date) {
        // The date is marked unlocked before navigating, so a later tap on it in onDateSelected
        // goes straight to play instead of the unlock dialog.
        DC_LocalDB.getInstance(getLifecycleActivity()).saveDCUnlockedDate(new SimpleDateFormat("yyyy-MM-dd").format(date.getTime()), 1);
        try {
            FragmentDailyQuest fragmentDailyQuest = new FragmentDailyQuest();
            FragmentManager fragmentManager = getLifecycleActivity().getSupportFragmentManager();
            // The flag value 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so an existing daily
            // quest entry and everything above it are removed first, leaving one daily quest on
            // the stack.
            fragmentManager.popBackStack(FragmentDailyQuest.TAG, 1);
            // The new fragment receives its date and past flag through fields before it is
            // committed; exceptions from the transaction are swallowed and leave this screen in
            // place.
            fragmentDailyQuest.currentDateTime = date.getTime();
            fragmentDailyQuest.isPastDate = isPastDate;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(FragmentDailyQuest.TAG);
            fragmentTransaction.replace(R.id.total_screen_area_word_run, fragmentDailyQuest, FragmentDailyQuest.TAG).commit();
        } catch (Exception e) {
        }
    }

    /**
     * Writes the four fields that onCreateView reads back; listOfDays is a HashMap, which is
     * Serializable.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("listOfDays", (Serializable) listOfDays);
        outState.putLong("currentDateTime", currentDateTime);
        outState.putBoolean("fromGameScreen", fromGameScreen);
        outState.putString("lastCompletedChellangeDate", lastCompletedChellangeDate);
    }

    /**
     * Called by the calendar view when its size state changes. State 0 uses a 252:220 aspect ratio
     * and any other state 253:245, applied to the calendar and both blank views so they keep
     * matching heights. Each change is posted to the view's message queue rather than applied
     * inside the callback.
     */
    @Override
    public void resize(int state) {
        if (getLifecycleActivity() != null && calendarView != null) {
            calendarView.post(new Runnable() {
                @Override
                public void run() {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) calendarView.getLayoutParams();
                    if (state == 0) {
                        params.dimensionRatio = "252:220";
                    } else {
                        params.dimensionRatio = "253:245";
                    }
                    calendarView.setLayoutParams(params);
                }
            });

            blankView1.post(new Runnable() {
                @Override
                public void run() {
                    ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) blankView1.getLayoutParams();
                    if (state == 0) {
                        params2.dimensionRatio = "252:220";
                    } else {
                        params2.dimensionRatio = "253:245";
                    }
                    blankView1.setLayoutParams(params2);
                }
            });

            blankView2.post(new Runnable() {
                @Override
                public void run() {
                    ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) blankView2.getLayoutParams();
                    if (state == 0) {
                        params3.dimensionRatio = "252:220";
                    } else {
                        params3.dimensionRatio = "253:245";
                    }
                    blankView2.setLayoutParams(params3);
                }
            });
        }
    }

    /**
     * Pops in the bronze tick unless silver was reached, so a lower tick does not animate next to
     * a higher one.
     */
    private Runnable runnableTrophyTick1 = new Runnable() {
        @Override
        public void run() {
            if (getLifecycleActivity() != null && trophyTick1 != null && !silverEnable) {
                scaleTrophyView(trophyTick1, 500);
            }
        }
    };

    /**
     * Same for silver, suppressed once gold is reached.
     */
    private Runnable runnableTrophyTick2 = new Runnable() {
        @Override
        public void run() {
            if (getLifecycleActivity() != null && trophyTick2 != null && !goldEnable) {
                scaleTrophyView(trophyTick2, 500);
            }
        }
    };

    /**
     * The gold tick has no higher tier to defer to, so only attachment and the view are checked.
     */
    private Runnable runnableTrophyTick3 = new Runnable() {
        @Override
        public void run() {
            if (getLifecycleActivity() != null && trophyTick3 != null) {
                scaleTrophyView(trophyTick3, 500);
            }
        }
    };

    /**
     * Grows a view from nothing to full size around its centre in 500 ms. It is hidden first and
     * shown when the animation starts, so it does not appear at full size before the animation
     * begins.
     */
    private void scaleView(View v) {
        v.setVisibility(View.INVISIBLE);
        final Animation anim = new ScaleAnimation(
                0f, 1f, // Start and end values for the X axis scaling
                0f, 1f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setDuration(500); // Animation duration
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

    /**
     * Pops a tick in: it shrinks from twice its size to normal while fading in, with overshoot,
     * over timeDuration ms. The view stays hidden until the animation starts, as in scaleView.
     */
    private void scaleTrophyView(View v, int timeDuration) {
        v.setVisibility(View.INVISIBLE);
        ScaleAnimation animation1 = new ScaleAnimation(2f, 1f
                , 2f, 1f
                , Animation.RELATIVE_TO_SELF
                , 0.5f, Animation.RELATIVE_TO_SELF
                , 0.5f);
        AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation1);
        set.addAnimation(animation2);
        set.setDuration(timeDuration);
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
     * Shows the trophy banner and schedules it to hide after 8000 ms.
     */
    private Runnable scaleToast = new Runnable() {
        @Override
        public void run() {
            scaleView(toastLayout);
            toastLayout.postDelayed(runnableToast, 8000);
        }
    };

    /**
     * Hides the banner, which ends GONE, and then replays only the highest visible tick, checking
     * gold, silver and bronze in that order, over 1000 ms.
     */
    private Runnable runnableToast = new Runnable() {
        @Override
        public void run() {
            if (getLifecycleActivity() != null && toastLayout != null) {
                scaleDown(toastLayout);
                if (trophyTick3.getVisibility() == View.VISIBLE) {
                    scaleTrophyView(trophyTick3, 1000);
                } else if (trophyTick2.getVisibility() == View.VISIBLE) {
                    scaleTrophyView(trophyTick2, 1000);
                } else if (trophyTick1.getVisibility() == View.VISIBLE) {
                    scaleTrophyView(trophyTick1, 1000);
                }
            }
        }
    };

    private void scaleDown(View v) {
        // Shrink the view to nothing, then hide it
        final Animation anim = new ScaleAnimation(
                1f, 0f, // Start and end values for the X axis scaling
                1f, 0f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setDuration(500); // Animation duration
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }


            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        v.startAnimation(anim);
    }

    /**
     * Fills the banner with the tier name and schedules it to appear after timeDuration ms;
     * setUpTrophy passes 1700. The Check it button removes the scheduled auto-hide and hides the
     * banner at once. A pending hide from an earlier banner is removed before the new one is
     * scheduled.
     */
    private void showToastTrophyUnlocked(String toastType, int timeDuration) {
        youWon.setText(getString(R.string.you_won, toastType));
        btnCheckIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toastLayout.removeCallbacks(runnableToast);
                toastLayout.post(runnableToast);
            }
        });
        toastLayout.removeCallbacks(runnableToast);
        toastLayout.postDelayed(scaleToast, timeDuration);
    }

    /**
     * Dispatches clicks from the gold counter, title trophy and info icon by view id; each target
     * acts only while an activity is attached.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == totalNoOfCoinsWordRunHomeScreen.getId()) {
            if (getLifecycleActivity() != null) {
                ((MainActivity) getLifecycleActivity()).switchToCoinsPurchaseScreen();
            }
        } else if (view.getId() == titleTrophy.getId()) {
            if (getLifecycleActivity() != null) {
                moveToTrophyRoom(currentDateTime);
            }
        } else if (view.getId() == infoIcon.getId()) {
            if (getLifecycleActivity() != null) {
                showInfoDialogs();
            }
        }
    }

    /**
     * Shows the info dialog on the activity's fragment manager; an exception from show is printed
     * and the dialog is left unshown.
     */
    private void showInfoDialogs() {
        DCInfoDialog dcInfoDialog = new DCInfoDialog();
        if (getLifecycleActivity() != null) {
            try {
                dcInfoDialog.show(getLifecycleActivity().getSupportFragmentManager(), "DCInfoDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
