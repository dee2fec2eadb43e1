/*
 * Shows the splash screen while work runs in the background. The screen has a random tip and a
 * chained animation of a head, hands and the letters W, O, R and D. In the background it reads
 * puzzle and meter data, syncs word-run progress with the server for a logged-in player, and
 * checks puzzle file versions. Three flags, aniamtionFinished, doneWithPuzzleReading and
 * doneWithSyncing, gate the hand-off: the animation end, the reading thread and the sync callbacks
 * each check the other two, and the last to finish calls launchMainActivity. When server and
 * device progress disagree, a pair of dialogs holds the launch until the player picks which
 * progress to keep.
 */
package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.MyApp;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.ResponseObject;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.DBHelper;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.db_helper.CreateDbFile;
import com.nortalor.wordrun.helper.JsontoBundleForWordRun;
import com.nortalor.wordrun.helper.JsontoBundleForWordRunMiniGame;
import com.nortalor.wordrun.helper.ReadMeterFile;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.ReadPuzzleFileFromServer;
import com.nortalor.wordrun.structure.StageInfo;
import com.facebook.AccessToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;

/**
 * Every cast of getLifecycleActivity() to MainActivity in this class assumes that activity is the
 * host. Animation, dialogs and listeners run on the UI thread; getPuzzles, the meter read and the
 * file version check run on worker threads.
 */
public class SplashScreen extends FragamentWithBackPress {

    ImageView head;
    ImageView rightHand;
    ImageView leftHand;
    ImageView rightHandClosed;
    ImageView leftHandClosed;
    ImageView rightHandInCorner;
    ImageView leftHandInCorner;
    ImageView letterW;
    ImageView letterO;
    ImageView letterR;
    ImageView letterD;
    /**
     * Target positions for the hands in the corners. initAnimation measures them later through
     * View.post, so they stay 0 until those posts run.
     */
    float leftHandCornerX;
    float leftHandCornerY;
    float rightHandCornerX;
    float rightHandCornerY;
    /**
     * Set by the rays animation in rotateAndAlphaAnimationOnRays. It is one of the three launch
     * conditions.
     */
    boolean aniamtionFinished;
    /**
     * Set by the reading thread in onCreateView only after the reads finish without an
     * IOException.
     */
    boolean doneWithPuzzleReading;
    /**
     * Durations in milliseconds: 1000 for the hand moves and corner moves, 1500 for the bouncing
     * scale-in, and 2000 for the title fade and the rays rotation.
     */
    int transalteRightHandLeftHand = 1000;
    int initialScaleAnim = 1500;
    int transalteRightHandLeftHandCorner = 1000;
    int alphaAnimationOnAlchemyText = 2000;
    int rotateanim = 2000;
    /**
     * Left margins for the closed and open hands, computed from the screen width in initAnimation.
     */
    int leftMarginForClosedHands_leftHand = 0;
    int leftMarginForClosedHands_rightHand = 0;
    private View rootView;
    /**
     * Progress fields from a successful sync response. checkStats and overrideStats read them, and
     * launchMainActivity passes them to MainActivity; they stay null when no sync succeeded.
     */
    HashMap<String, Object> extra_params;
    /**
     * Starts true so a player who never syncs does not hold up the launch. onCreateView clears it
     * only when a sync actually starts.
     */
    boolean doneWithSyncing = true;
    /**
     * True between onSaveInstanceState and the next onResume. While it is set, launchMainActivity
     * only records the request, because fragment transactions are not allowed then.
     */
    private boolean onSaveInstancecalled;
    /**
     * Remembers that a launch was requested, so onResume can replay one that was deferred.
     */
    private boolean launchMainActivityCalled;
    /**
     * Set when the player taps the tell-us button of the language popup.
     */
    boolean lang_support;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.splash_layout, container, false);
        // Silences music and marks the activity as showing the splash. onDestroy restarts music
        // when the music setting is on.
        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).stopMusic();
            ((MainActivity) getLifecycleActivity()).isSplashScreen = true;
        }
        Resources res = getResources();
        String[] tips = res.getStringArray(R.array.game_splash_tips);
        Random random = new Random();
        // nextInt returns an index from 0 to length - 1; for example, 5 tips give an index from 0
        // to 4. An empty array would make nextInt throw.
        int index = random.nextInt(tips.length);
        String value = tips[index];
        TextView tipsTextView = rootView.findViewById(R.id.tips);
        tipsTextView.setText(value);

        // On a first install with no guest id, getPlayerID is called and its return value
        // discarded.
        if (Storage.getIsFirstTimeInstall() && Storage.getGuestID() <= 0) {
            Storage.getPlayerID();
        }


        // Starts the animation 40 ms later on the main-thread Handler, and skips it if the
        // fragment has lost its activity by then.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (getLifecycleActivity() != null) {
                    initAnimation();
                }
            }
        };
        new Handler().postDelayed(runnable, 40);

        // A sync starts only for a player with a positive id and a current AccessToken. Clearing
        // doneWithSyncing first makes the launch wait for the sync callback or for the mismatch
        // dialogs. DB entries older than seven days are also deleted at this point.
        if (Storage.getPlayerID() > 0 && AccessToken.getCurrentAccessToken() != null) {
            doneWithSyncing = false;
            syncWorRunGame();
            DBHelper.getInstance(getLifecycleActivity()).deleteDataOlderthanSevendays();
        }

        // Runs the reads off the main thread. Only the success path sets doneWithPuzzleReading, so
        // on an IOException this thread never triggers the launch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getPuzzles();

                    // The meter CSV is parsed only while the stored metered flag is false.
                    if (!Storages_For_WordRun.getMeteredVal())
                        ReadMeterFile.readCsv("meter.csv");

                    doneWithPuzzleReading = true;
                    // The other two flags are written on the UI thread and read here on the worker
                    // thread. launchMainActivity moves its work back to the UI thread itself.
                    if (aniamtionFinished && doneWithSyncing) {
                        launchMainActivity();
                    }

                } catch (IOException e) {
                    Log.e("Splas read", e.toString());
                    e.printStackTrace();
                    // Clearing the DB-written flag makes a later launchMainActivity call writeDB
                    // instead of going straight to screenAfterSplash.
                    Storages_For_WordRun.setSucessfullyWriteDataInDB(false);
                }
            }
        }).start();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The file version check runs on its own thread once the view exists. It does not take
        // part in the launch gate.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                forPuzzleFilesFromServer();
            }
        };
        Thread mythread = new Thread(runnable);
        mythread.start();
    }

    /**
     * First logs a custom analytics event carrying the device language, then asks about language
     * support. Tell-us and play both continue to launchMainActivity, and tell-us also sets
     * lang_support. Cancelling continues the launch the same way. Close only pops this fragment
     * off the back stack. The caller sets the shown flag before calling, so when these buttons
     * re-enter launchMainActivity it goes straight to the hand-off.
     */
    public void languageSupportPoup() {

        Bundle firebase_bundle = new Bundle();
        firebase_bundle.putString(getString(R.string.lang_issue_exp), CommonUtils.getLang());
        CommonUtils.logFirebaseCoustomEvents(getLifecycleActivity(), firebase_bundle, getString(R.string.lang_issue_event));
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setTitle(getString(R.string.lang_sup_popup_heading))
                .setMessage(getString(R.string.lang_sup_popup_msg))
                .setPositiveButton(getString(R.string.lang_sup_popup_tell_us), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        lang_support = true;
                        launchMainActivity();
                    }
                })
                .setNegativeButton(R.string.lang_sup_popup_play, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        launchMainActivity();
                    }
                })
                .setNeutralButton(getString(R.string.lang_sup_popup_close_the_game), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Popping the back stack can throw, for example after state has been
                        // saved. Any exception is ignored and only the dialog closes.
                        try {
                            FragmentManager fragmentManager = getFragmentManager();
                            if (fragmentManager != null) {
                                fragmentManager.popBackStack();
                            }
                        } catch (Exception e) {

                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                launchMainActivity();
            }
        });
        colorAlertDialogTitle(alert);
        alert.setCancelable(true);
        alert.show();
    }

    /**
     * Must be called before show(), because it installs an OnShowListener; the title, message and
     * button views exist only once the dialog is shown. Platform ids are looked up by name, and
     * the grandparent of each styled view is painted as its panel in the popup background color.
     * Exceptions thrown while installing the listener are ignored.
     */
    public void colorAlertDialogTitle(final AlertDialog alert) {

        try {
            alert.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface arg0) {
                    Window window = alert.getWindow();
                    Resources resources = alert.getContext().getResources();
                    // getIdentifier finds the platform title id by its string name. The null check
                    // below skips styling when no such view is found in this dialog.
                    int alertTitleId = resources.getIdentifier("android:id/alertTitle", null, null);
                    TextView alertTitle = alert.findViewById(alertTitleId);
                    if (alertTitle != null) {
                        alertTitle.setTypeface(MyApp.roboto_Medium);
                        alertTitle.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.popUpTittleColor));
                        alertTitle.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(), R.color.bgColorPopUp));
                    }

                    View topPanel = null;
                    if (alertTitle != null && alertTitle.getParent() != null) {
                        // The title's grandparent is treated as the top panel around it and gets
                        // the popup background.
                        topPanel = (View) alertTitle.getParent().getParent();
                    }

                    if (topPanel != null)
                        topPanel.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(), R.color.bgColorPopUp));


                    // The message view gets the light font and the title color, and its
                    // grandparent is painted like the top panel.
                    TextView message = alert.findViewById(android.R.id.message);

                    if (message != null) {
                        message.setTypeface(MyApp.roboto_light);
                        message.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.popUpTittleColor));

                        View panel = null;
                        if (message.getParent() != null)
                            panel = (View) message.getParent().getParent();

                        if (panel != null)
                            panel.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(), R.color.bgColorPopUp));

                    }

                    // The negative, positive and neutral buttons all get the medium font, white
                    // text and a transparent background. A button the dialog lacks is skipped by
                    // its null check.
                    final Button button = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                    if (button != null) {
                        button.setTypeface(MyApp.roboto_Medium);
                        button.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.white));
                        button.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(), R.color.transparent));

                    }

                    View topPanelBtn = (View) button.getParent().getParent();
                    if (topPanelBtn != null)
                        topPanelBtn.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(), R.color.bgColorPopUp));


                    // The title divider is made transparent so the top panel shows no line.
                    int titleDividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View titleDivider = alert.findViewById(titleDividerId);

                    if (titleDivider != null)
                        titleDivider.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(), R.color.transparent));


                    final Button button1 = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (button1 != null) {
                        button1.setTypeface(MyApp.roboto_Medium);
                        button1.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.white));
                        button1.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(), R.color.transparent));
                    }

                    final Button button2 = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
                    if (button2 != null) {
                        button2.setTypeface(MyApp.roboto_Medium);
                        button2.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.white));
                        button2.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(), R.color.transparent));
                    }

                    {
                        // Only a dialog whose layout contains chechBoxId gets that view's
                        // grandparent painted with the popup background.
                        View chechBoxView = alert.findViewById(R.id.chechBoxId);
                        if (chechBoxView != null) {
                            View parent = (View) chechBoxView.getParent();
                            if (parent != null) {
                                parent = (View) parent.getParent();
                                if (parent != null)
                                    parent.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(), R.color.bgColorPopUp));
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Records the request before anything else, so a call made while state is saved is replayed by
     * onResume. The work is posted with runOnUiThread and then a zero-delay Handler, so it runs as
     * a later main-loop message. That lets worker threads, dialog buttons and animation listeners
     * all call it.
     */
    public void launchMainActivity() {
        launchMainActivityCalled = true;
        if (onSaveInstancecalled) {
            return;
        }

        if (getLifecycleActivity() != null) {
            getLifecycleActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // The language popup appears only for a non-English default locale
                                // and only while the stored shown flag is false. The flag is set
                                // first, so the popup's own buttons pass through here without
                                // showing it again. For example, a French device sees it once, and
                                // an English device never does.
                                if (!Storages_For_WordRun.isLangSupPopupShowed() && !Locale.getDefault().getLanguage().equals("en")) {
                                    Storages_For_WordRun.setIsLangSupPopupShowed(true);
                                    languageSupportPoup();
                                    return;
                                }
                                try {
                                    // Removes the splash from the back stack. An
                                    // IllegalStateException is swallowed so the hand-off still
                                    // continues.
                                    getFragmentManager().popBackStack();
                                } catch (IllegalStateException ex) {

                                }
                                ((MainActivity) getLifecycleActivity()).syncWorRunGame(extra_params);
                                // MainActivity receives extra_params, which is null unless a sync
                                // succeeded. If the bundled database has not been written, writeDB
                                // runs and dbWriteCallBack opens the next screen on success;
                                // otherwise the next screen opens at once.
                                if (!Storages_For_WordRun.getSucessfullyWriteDataInDB()) {
                                    writeDB(dbWriteCallBack);
                                } else {
                                    ((MainActivity) getLifecycleActivity()).screenAfterSplash();
                                }
                            } catch (NullPointerException e) {
                                // A detached fragment makes getLifecycleActivity() or
                                // getFragmentManager() null. The resulting NullPointerException is
                                // only logged, and no next screen opens.
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0);
                }
            });
        }
    }

    /**
     * A failed write posts another writeDB call, so the write repeats until success() fires or
     * the fragment is detached.
     */
    DBWriteCallBack dbWriteCallBack = new DBWriteCallBack() {
        @Override
        public void success() {
            ((MainActivity) getLifecycleActivity()).screenAfterSplash();
        }

        @Override
        public void failed() {
            // Posting defers each retry to a later main-loop message instead of recursing on the
            // failing call's stack.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (getContext() != null)
                        writeDB(dbWriteCallBack);
                }
            });
        }
    };

    private void getPuzzles() throws IOException {
        Storages_For_WordRun.getSucessfullyWriteDataInDB();
    }

    /**
     * Requests word-run progress from the server using the access token's user id. When the player
     * id is not positive or the word-run user id flag is unset, no request is made and sync is
     * marked done at once.
     */
    private void syncWorRunGame() {

        if (Storage.getPlayerID() > 0 && Storages_For_WordRun.isWordRunUserIdUpdated()) {
            GameServerInteraction gameServerInteraction = new GameServerInteraction(getLifecycleActivity());
            gameServerInteraction.syncWordRunGame(new Callback() {
                @Override
                public void responseRecieved(String responseStr) {

                    Gson gson = new Gson();
                    ResponseObject responseObject = gson.fromJson(responseStr, ResponseObject.class);
                    if (responseObject != null) {
                        try {
                            // With error code 0, the server progress is kept and compared with the
                            // device. When checkStats finds the device ahead, it shows the
                            // mismatch dialog and returns early. doneWithSyncing then stays false
                            // until a dialog choice sets it.
                            if (responseObject.getErrorCode() == 0) {
                                extra_params = responseObject.getExtra_params();
                                if (!checkStats())
                                    return;
                                overrideStats();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A null parse result, a non-zero error code or an applied sync all end here:
                    // sync is marked done, and the launch runs if the other two flags allow it.
                    doneWithSyncing = true;
                    if (doneWithPuzzleReading && aniamtionFinished) {
                        launchMainActivity();
                    }
                }
            }, AccessToken.getCurrentAccessToken().getUserId());

        } else {
            doneWithSyncing = true;
        }
    }

    /**
     * Copies each server field present in extra_params into storage and leaves absent fields
     * unchanged. Gson decodes JSON numbers in an Object-valued map as Double, hence the Double
     * casts; for example, a stage of 3 arrives as 3.0 and is stored as 3.
     */
    private void overrideStats() {

        if (extra_params.containsKey("s"))
            Storages_For_WordRun.setCurrentStage(((Double) extra_params.get("s")).intValue());


        if (extra_params.containsKey("g"))
            Storages_For_WordRun.setCurrentStageGame(((Double) extra_params.get("g")).intValue());

        // c_game holds the saved main game as JSON text. restoreFromPreferencesForWordRun converts
        // it to a Bundle and persists it.
        if (extra_params.containsKey("c_game"))
            restoreFromPreferencesForWordRun((String) extra_params.get("c_game"), false);

        if (extra_params.containsKey("p_solved"))
            Storages_For_WordRun.setPuzzleSovedWordRun(((Double) extra_params.get("p_solved")).intValue());

        if (extra_params.containsKey("w_found"))
            Storages_For_WordRun.setWordsFoundWordRun(((Double) extra_params.get("w_found")).intValue());

        if (extra_params.containsKey("t_golds"))
            Storages_For_WordRun.setTotalGoldsInWordRun(((Double) extra_params.get("t_golds")).intValue());

        if (extra_params.containsKey("p_index"))
            Storages_For_WordRun.setCurrentPuzzleIndex(((Double) extra_params.get("p_index")).intValue());

        if (extra_params.containsKey("c_grid")) {
            Storages_For_WordRun.setCurrentlyDisplyedGrid((String) extra_params.get("c_grid"));
        }

        RelativeLayout mini_game_alpa_layer = (RelativeLayout) rootView.findViewById(R.id.drawer_mini_game);

        // Unlike c_game, a missing s_game key clears the saved mini game. A missing c_game leaves
        // the saved main game as it is.
        if (extra_params.containsKey("s_game")) {
            restoreFromPreferencesForWordRun((String) extra_params.get("s_game"), true);
        } else {
            Storages_For_WordRun.setCurrentSavedMiniGame(null);
        }
    }

    /**
     * Returns true only when the server is at least as far along as the device, so overwriting
     * local values loses no progress. An absent server field counts as 0.
     */
    private boolean checkStats() {

        int server_stage = 0, server_game_no = 0, server_p_solved = 0, server_w_found = 0;

        if (extra_params.containsKey("s"))
            server_stage = ((Double) extra_params.get("s")).intValue();

        if (extra_params.containsKey("g"))
            server_game_no = ((Double) extra_params.get("g")).intValue();

        if (extra_params.containsKey("p_solved"))
            server_p_solved = ((Double) extra_params.get("p_solved")).intValue();

        if (extra_params.containsKey("w_found"))
            server_w_found = ((Double) extra_params.get("w_found")).intValue();

        // The server must match or exceed words found, puzzles solved and the stage. On the same
        // stage it must also match or exceed the game number. Example: device stage 2 game 5
        // against server stage 2 game 4, with equal counts, fails; server stage 3 game 0 passes.
        if (server_w_found >= Storages_For_WordRun.getWordsFoundWordRun() &&
                server_p_solved >= Storages_For_WordRun.getPuzzleSovedWordRun() &&
                server_stage >= Storages_For_WordRun.getCurrentStage()
                ) {

            if (server_stage == Storages_For_WordRun.getCurrentStage()) {
                if (server_game_no >= Storages_For_WordRun.getCurrentStageGame())
                    return true;
            }
            else
                return true;
        }

        // Returning false tells syncWorRunGame to hold the launch until the player resolves the
        // mismatch in the dialogs.
        showPopupForSyncing(server_stage, server_game_no, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame());
        return false;
    }

    /**
     * Shows device and server progress side by side in a dialog that cannot be cancelled. Each
     * side has a stage image and a text, and tapping a side opens a confirmation for that choice.
     */
    private void showPopupForSyncing(int server_stage, int server_game_no, int device_stage, int device_game_no) {

        int device_stage_actual = device_stage, device_game_no_actual = device_game_no;

        LinkedList<StageInfo> allStageList = AllStageInfo.getInstance().getAllStageInfos();

        // A device stage at or past the end of the stage list is clamped to the last stage, game
        // 9, for the image lookup. Example: with 10 stages, device stage 10 game 3 shows stage 9's
        // image, while its text still reads stage 10, game 3.
        if (device_stage >= allStageList.size()) {
            device_stage_actual = device_stage - 1;
            device_game_no_actual = 9;
        }

        // The server stage is used as a list index directly, without clamping.
        StageInfo muDeviceStage_info = allStageList.get(device_stage_actual);
        StageInfo muServer_info = allStageList.get(server_stage);

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.stats_mismatched_popup, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setView(dialogLayout);
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getLifecycleActivity(), R.color.transparent)));
        }

        RelativeLayout mis_match_for_device_stats = (RelativeLayout) dialogLayout.findViewById(R.id.device_stats);
        RelativeLayout mis_match_for_server_stats = (RelativeLayout) dialogLayout.findViewById(R.id.server_stats);

        // Effectively final copies of the clamped values for use inside the click listeners.
        int finalDevice_stage_actual = device_stage_actual;
        int finalDevice_game_no_actual = device_game_no_actual;
        mis_match_for_device_stats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation takes the clamped device values first and the raw ones after,
                // and builds its device message from the raw ones.
                showPopupForAskingSyncing(server_stage, server_game_no, finalDevice_stage_actual, finalDevice_game_no_actual, device_stage, device_game_no, false);
                dialog.dismiss();
            }
        });
        mis_match_for_server_stats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupForAskingSyncing(server_stage, server_game_no, finalDevice_stage_actual, finalDevice_game_no_actual, device_stage, device_game_no, true);
                dialog.dismiss();
            }
        });


        ImageView Device_stage_image = (ImageView) dialogLayout.findViewById(R.id.device_stage_image);
        ImageView Server_stage_image = (ImageView) dialogLayout.findViewById(R.id.server_stage_image);

        CommonUtils.loadImage(getLifecycleActivity(), ((MainActivity) getLifecycleActivity()).getDrawableByName(muDeviceStage_info.stageName), Device_stage_image);
        CommonUtils.loadImage(getLifecycleActivity(), ((MainActivity) getLifecycleActivity()).getDrawableByName(muServer_info.stageName), Server_stage_image);

        TextView muDeviceStage_txt = (TextView) dialogLayout.findViewById(R.id.device_stats_txt);
        TextView muServer_txt = (TextView) dialogLayout.findViewById(R.id.server_stats_txt);

        // The panel texts show the raw device values and the server values. Only the image uses
        // the clamped stage.
        muDeviceStage_txt.setText(getString(R.string.mis_match_stats, device_stage, device_game_no));
        muServer_txt.setText(getString(R.string.mis_match_stats, server_stage, server_game_no));

        dialog.show();

    }

    /**
     * Asks the player to confirm the chosen progress. Its device_stage and device_game parameters
     * receive the clamped values; device_stage_actual and device_game_actual receive the raw ones,
     * and only those raw ones reach the device message.
     */
    private void showPopupForAskingSyncing(final int server_stage, final int server_game_no, final int device_stage, final int device_game, int device_stage_actual, int device_game_actual, boolean server_stats) {

        String s_txt;
        // Choosing the server side shows the server stage and game. Choosing the device side shows
        // the raw device stage and game.
        if (server_stats)
            s_txt = getString(R.string.choosed_mis_match_stats_txt, server_stage, server_game_no);
        else
            s_txt = getString(R.string.choosed_mis_match_stats_txt, device_stage_actual, device_game_actual);

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        final boolean finalServer_stats = server_stats;
        builder.setMessage(s_txt)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming the server side applies the server values and completes the
                        // sync here. Confirming the device side uploads local progress, and
                        // updatePlayerStats completes the sync in its callback.
                        if (finalServer_stats) {
                            overrideStats();
                            doneWithSyncing = true;
                            if (doneWithPuzzleReading && aniamtionFinished) {
                                launchMainActivity();
                            }
                        } else
                            updatePlayerStats();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.nopes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Declining reopens the mismatch dialog. It passes the clamped device
                        // values, which that dialog then treats as raw.
                        showPopupForSyncing(server_stage, server_game_no, device_stage, device_game);
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        colorAlertDialogTitle(alert);
        alert.setCancelable(false);
        alert.show();

    }

    /**
     * Uploads the device progress, but only for a positive player id. The callback marks sync done
     * whatever the response holds, then launches if the other two flags are set.
     */
    private void updatePlayerStats() {

        if (Storage.getPlayerID() > 0) {
            GameServerInteraction gameServerInteraction = new GameServerInteraction(getLifecycleActivity());
            gameServerInteraction.updateWordRunPlayerInfo(new Callback() {
                @Override
                public void responseRecieved(String responseStr) throws Exception {
                    doneWithSyncing = true;
                    if (doneWithPuzzleReading && aniamtionFinished) {
                        launchMainActivity();
                    }
                }
            });

        }
    }

    /**
     * Binds the image views, sets their drawables, places the open and closed hands around the
     * screen center, and starts the bouncing scale-in. The end of the head's scale-in drives the
     * rest of the chain. The corner target positions are read later through View.post, so they
     * reflect the laid-out views instead of being read before layout.
     */
    private void initAnimation() {

        head = (ImageView) rootView.findViewById(R.id.head);
        head.setImageResource(R.drawable.d_head);

        letterW = (ImageView) rootView.findViewById(R.id.w);
        letterO = (ImageView) rootView.findViewById(R.id.o);
        letterR = (ImageView) rootView.findViewById(R.id.r);
        letterD = (ImageView) rootView.findViewById(R.id.d);

        rightHandClosed = (ImageView) rootView.findViewById(R.id.rightHandClosed);
        leftHandClosed = (ImageView) rootView.findViewById(R.id.leftHandClosed);

        rightHandInCorner = (ImageView) rootView.findViewById(R.id.rightHandInCorner);
        leftHandInCorner = (ImageView) rootView.findViewById(R.id.leftHandInCorner);

        rightHand = (ImageView) rootView.findViewById(R.id.rightHand);
        leftHand = (ImageView) rootView.findViewById(R.id.leftHand);

        rightHandClosed.setImageResource(R.drawable.d_right_hand_closed);
        leftHandClosed.setImageResource(R.drawable.d_left_hand_closed);
        leftHandInCorner.setImageResource(R.drawable.d_left_hand);
        rightHandInCorner.setImageResource(R.drawable.d_right_hand);
        leftHand.setImageResource(R.drawable.d_left_hand);
        rightHand.setImageResource(R.drawable.d_right_hand);

        // Uses the closed-hand width w to set the hands' left margins. The left hand's margin is
        // half the screen width minus 0.7w, and the right hand's is half the screen width minus
        // 0.3w. Example: width 1080 px and w 200 px give 540 - 140 = 400 and 540 - 60 = 480.
        leftMarginForClosedHands_leftHand = (int) ((getScreenWidth() / 2) - getResources().getDimension(R.dimen.left_h_closed_w) * .7f);
        leftMarginForClosedHands_rightHand = (int) ((getScreenWidth() / 2) - getResources().getDimension(R.dimen.left_h_closed_w) * .3f);

        // The open hands take the same margins as the closed ones, so the swap at the end of the
        // head animation happens in place.
        RelativeLayout.LayoutParams paramsRightHandClosed = (RelativeLayout.LayoutParams) rightHandClosed.getLayoutParams();
        paramsRightHandClosed.leftMargin = leftMarginForClosedHands_rightHand;

        RelativeLayout.LayoutParams paramsLeftHandClosed = (RelativeLayout.LayoutParams) leftHandClosed.getLayoutParams();
        paramsLeftHandClosed.leftMargin = leftMarginForClosedHands_leftHand;

        RelativeLayout.LayoutParams paramsRightHand = (RelativeLayout.LayoutParams) rightHand.getLayoutParams();
        paramsRightHand.leftMargin = leftMarginForClosedHands_rightHand;

        RelativeLayout.LayoutParams paramsLeftHand = (RelativeLayout.LayoutParams) leftHand.getLayoutParams();
        paramsLeftHand.leftMargin = leftMarginForClosedHands_leftHand;

        // Only the head is started with the flag that attaches the listener continuing the
        // sequence. The closed hands just scale in.
        startAnimation(head, true);

        startAnimation(rightHandClosed, false);
        startAnimation(leftHandClosed, false);

        // Right corner X is the screen width minus the hand's width and the side margin, so the
        // hand sits that margin from the right edge. Example: width 1080, hand 150 and margin 30
        // give 900.
        rightHandInCorner.post(new Runnable() {
            @Override
            public void run() {
                rightHandCornerY = rightHandInCorner.getY();
                try {
                    // Without an activity, or when the lookup throws, X takes the Y value.
                    if (getLifecycleActivity() != null)
                        rightHandCornerX = getScreenWidth() - (rightHandInCorner.getWidth() + getResources().getDimension(R.dimen.closedHandsMarginFromLeft));
                    else
                        rightHandCornerX = rightHandCornerY;
                } catch (Exception ex) {
                    rightHandCornerX = rightHandCornerY;
                    ex.printStackTrace();
                }
            }
        });
        leftHandInCorner.post(new Runnable() {
            @Override
            public void run() {
                // Left corner X is the side margin. Without an activity it keeps its previous
                // value, which is 0 on the first run.
                leftHandCornerY = leftHandInCorner.getY();

                if (getLifecycleActivity() != null) {
                    try {
                        leftHandCornerX = getResources().getDimension(R.dimen.closedHandsMarginFromLeft);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs only once the bundled database is marked written. Each stored file version is first
     * raised to a floor: a value at or below the threshold becomes one above it. For example, a
     * stored threebythree version of 4 or less becomes 5, while 6 stays 6. The server comparison
     * then starts from at least that floor.
     */
    private void forPuzzleFilesFromServer() {

        if (Storages_For_WordRun.getSucessfullyWriteDataInDB()) {

            if (Storages_For_WordRun.getFilesCurrentVersions("twobytwo") <= 1)
                Storages_For_WordRun.setFilesCurrentVersions("twobytwo", 2);

            if (Storages_For_WordRun.getFilesCurrentVersions("threebythree") <= 4)
                Storages_For_WordRun.setFilesCurrentVersions("threebythree", 5);

            if (Storages_For_WordRun.getFilesCurrentVersions("sixbysix") <= 2)
                Storages_For_WordRun.setFilesCurrentVersions("sixbysix", 3);

            if (Storages_For_WordRun.getFilesCurrentVersions("sevenbyseven") <= 1)
                Storages_For_WordRun.setFilesCurrentVersions("sevenbyseven", 2);

            if (Storages_For_WordRun.getFilesCurrentVersions("eightbyeight") <= 3)
                Storages_For_WordRun.setFilesCurrentVersions("eightbyeight", 4);

            getLatestFileVersion();
        }
    }

    /**
     * Asks the server for the current file versions. The response is handled off the main thread
     * in getLatestFileVersionInBackground.
     */
    public void getLatestFileVersion() {
        GameServerInteraction gameServerInteraction = new GameServerInteraction(getLifecycleActivity());
        gameServerInteraction.getSpecialFileVersions(new Callback() {
            @Override
            public void responseRecieved(String responseStr) throws Exception {
                getLatestFileVersionInBackground(responseStr);
            }
        });
    }

    /**
     * Downloads every puzzle file whose stored version differs from the server's, in either
     * direction. For example, stored 5 and server 6 requests version 6, and stored 7 and server 6
     * requests version 6.
     */
    private void getLatestFileVersionInBackground(final String responseStr) {

        new Thread(new Runnable() {
            @Override
            public void run() {


                Gson gson = new Gson();
                ResponseObject responseObject = gson.fromJson(responseStr, ResponseObject.class);
                if (responseObject != null) {
                    HashMap<String, Object> extra_params = responseObject.getExtra_params();

                    if (extra_params != null && extra_params.containsKey("fVers")) {

                        Object obj = extra_params.get("fVers");

                        // Turning the nested object back into JSON and parsing it as a Hashtable
                        // gives a map of file name to version, whatever map type Gson built for it
                        // first.
                        String temp_2 = new Gson().toJson(obj);

                        Hashtable<String, Double> map = new Gson().fromJson(temp_2, Hashtable.class);

                        Set<String> fileTypes = map.keySet();

                        for (String fileName : fileTypes) {

                            Double serverFileVersion = map.get(fileName);

                            // Versions arrive as Double and are compared as ints. Requests stop
                            // being sent once the fragment has no context.
                            if (Storages_For_WordRun.getFilesCurrentVersions(fileName) != serverFileVersion.intValue() && getContext() != null)
                                new ReadPuzzleFileFromServer().sendRequestForReadingPuzzle(fileName, serverFileVersion.intValue(), getContext());

                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Scales the view from 0 to full size about its center over initialScaleAnim ms, with a
     * bounce. The flag is true only for the head. On the head's end, the closed hands give way to
     * open ones, the open hands move to the corners, the letters appear and the corner hands start
     * their delayed move.
     */
    private void startAnimation(View view, boolean hand) {

        ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(initialScaleAnim);
        anim.setInterpolator(new BounceInterpolator());
        view.startAnimation(anim);

        if (hand)
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    rightHandClosed.setVisibility(View.INVISIBLE);
                    leftHandClosed.setVisibility(View.INVISIBLE);
                    leftHand.setVisibility(View.VISIBLE);
                    rightHand.setVisibility(View.VISIBLE);

                    translateAnimLeftHandRightHand(leftHand, (int) leftHandCornerX, (int) leftHandCornerY, 0, true);
                    translateAnimLeftHandRightHand(rightHand, (int) rightHandCornerX, (int) rightHandCornerY, 0, false);
                    // Each letter is passed 0.2 × 1000 = 200 ms as both delay and duration. Only
                    // W's call starts the letter moves.
                    alphsWithScaleAnimation(letterW, (int) (transalteRightHandLeftHand * 0.2f), (int) (transalteRightHandLeftHand * 0.2f), true);
                    alphsWithScaleAnimation(letterO, (int) (transalteRightHandLeftHand * 0.2f), (int) (transalteRightHandLeftHand * 0.2f), false);
                    alphsWithScaleAnimation(letterR, (int) (transalteRightHandLeftHand * 0.2f), (int) (transalteRightHandLeftHand * 0.2f), false);
                    alphsWithScaleAnimation(letterD, (int) (transalteRightHandLeftHand * 0.2f), (int) (transalteRightHandLeftHand * 0.2f), false);
                    // The corner hands start after a 1000 ms delay, when the open hands have
                    // reached the corners.
                    rightLeftCornerHandTranslation();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
    }

    /**
     * The left corner hand moves to x 0, 80 px below its recorded corner Y. The right corner hand
     * moves to its corner X plus the side margin, 80 px above its corner Y. Example: corner X 900
     * and margin 30 give x 930.
     */
    private void rightLeftCornerHandTranslation() {

        translateAnimLeftHandRightHand(leftHandInCorner, 0, (int) leftHandCornerY + 80, transalteRightHandLeftHandCorner, false);
        translateAnimLeftHandRightHand(rightHandInCorner, (int) (rightHandCornerX + getResources().getDimension(R.dimen.closedHandsMarginFromLeft)), (int) rightHandCornerY - 80, transalteRightHandLeftHandCorner, false);

    }

    /**
     * Moves the view to the absolute position (x, y) over transalteRightHandLeftHand ms, after
     * startDelay. A ViewPropertyAnimator starts by itself, so no start call is needed.
     */
    private void translateAnimLeftHandRightHand(final View view, int x, int y, int startDelay, final boolean hideHands) {

        ViewPropertyAnimator transAnim = view.animate().x(x).y(y).setDuration(transalteRightHandLeftHand).setStartDelay(startDelay);

        // Only the left open hand's call passes true, so the swap to the corner hands happens
        // once. It hides both open hands and reveals both corner hands.
        if (hideHands) {
            transAnim.setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    leftHand.setVisibility(View.INVISIBLE);
                    rightHand.setVisibility(View.INVISIBLE);

                    rightHandInCorner.setVisibility(View.VISIBLE);
                    leftHandInCorner.setVisibility(View.VISIBLE);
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

    /**
     * Shows the letters' parent layout and fades and scales the view in over duration ms. For W
     * only, it also starts moving all four letters outward: W and O shift left by 0.8 and 0.2 of
     * the letter size, R and D shift right by 0.3 and 0.8, and all rise to 0.2 of the size above
     * W's Y. The move starts after duration ms and lasts 800 ms. Example: a letter size of 100 px
     * moves W 80 px left and 20 px up.
     */
    private void alphsWithScaleAnimation(View view, int delay, int duration, boolean isLetterW) {

        RelativeLayout wordsParentLayout = (RelativeLayout) rootView.findViewById(R.id.wordsParentLayout);
        wordsParentLayout.setVisibility(View.VISIBLE);

        ScaleAnimation scaleAnim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(duration);

        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(duration);

        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(scaleAnim);
        animSet.addAnimation(alphaAnim);

        view.startAnimation(animSet);

        if (isLetterW) {
            int dim = (int) getResources().getDimension(R.dimen.word_w_h);

            // getX and getY are read before any letter has moved, so the targets are relative to
            // the laid-out positions. All four use W's Y so the letters end on one line.
            translateWords(letterW, (int) (letterW.getX() - (0.8f * dim)), (int) (letterW.getY() - ((0.2f * dim))), (int) (transalteRightHandLeftHand * .8), duration, true);
            translateWords(letterO, (int) (letterO.getX() - ((0.2f * dim))), (int) (letterW.getY() - ((0.2f * dim))), (int) (transalteRightHandLeftHand * .8), duration, false);
            translateWords(letterR, (int) (letterR.getX() + 0.3f * dim), (int) (letterW.getY() - ((0.2f * dim))), (int) (transalteRightHandLeftHand * .8), duration, false);
            translateWords(letterD, (int) (letterD.getX() + (0.8f * dim)), (int) (letterW.getY() - ((0.2f * dim))), (int) (transalteRightHandLeftHand * .8), duration, false);

            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    RelativeLayout wordsParentLayout = (RelativeLayout) rootView.findViewById(R.id.wordsParentLayout);
                    wordsParentLayout.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }


    }

    /**
     * Moves a letter to (x, y) over wordTransDuration ms after startDelay. Only W's move has an
     * end listener. It brings all four letters back part way: W and D inward by 0.1 of the size, O
     * and R by 0.01, and all down by 0.2, over transalteRightHandLeftHandCorner ms.
     */
    private void translateWords(final View view, int x, int y, int wordTransDuration, int startDelay, boolean isLetterW) {

        final ViewPropertyAnimator transAnim = view.animate().x(x).y(y).setDuration(wordTransDuration).setStartDelay(startDelay);
        // guards against the end callback firing more than once
        final boolean[] animationDone = {false};

        if (isLetterW) {

            transAnim.setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    if (!animationDone[0]) {
                        animationDone[0] = true;
                        // A 100 px size is used if the dimension lookup throws, such as when the
                        // fragment is no longer attached.
                        int dim = 100;
                        try {
                            dim = (int) getResources().getDimension(R.dimen.word_w_h);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Example with a 100 px size: W moves 10 px right and 20 px down, which
                        // undoes the earlier 20 px rise.
                        translateWordsAgaing(letterW, (int) (letterW.getX() + (dim * .1f)), (int) (letterW.getY() + ((dim * .2f))), transalteRightHandLeftHandCorner, 0, true);
                        translateWordsAgaing(letterO, (int) (letterO.getX() + (dim * .01f)), (int) (letterO.getY() + ((.2f * dim))), transalteRightHandLeftHandCorner, 0, false);
                        translateWordsAgaing(letterR, (int) (letterR.getX() - (dim * .01f)), (int) (letterR.getY() + ((.2f * dim))), transalteRightHandLeftHandCorner, 0, false);
                        translateWordsAgaing(letterD, (int) (letterD.getX() - (dim * .1f)), (int) (letterD.getY() + ((.2f * dim))), transalteRightHandLeftHandCorner, 0, false);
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

    /**
     * Second letter move. The rotateanim parameter is the move duration and hides the field of the
     * same name. With alchemyText true, which only W's call passes, the end shows the title and
     * rays and starts their animations.
     */
    private void translateWordsAgaing(final View view, int x, int y, int rotateanim, int startDelay, boolean alchemyText) {

        ViewPropertyAnimator transAnim = view.animate().x(x).y(y).setDuration(rotateanim).setStartDelay(startDelay);
        if (alchemyText) {
            transAnim.setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    ImageView alchemyTxt = (ImageView) rootView.findViewById(R.id.alchemy_txt);
                    alchemyTxt.setVisibility(View.VISIBLE);

                    ImageView rays = (ImageView) rootView.findViewById(R.id.rays);
                    rays.setVisibility(View.VISIBLE);
                    // SplashScreen.this.rotateanim picks the 2000 ms field, not the 1000 ms
                    // parameter.
                    rotateAndAlphaAnimationOnRays(rays, SplashScreen.this.rotateanim);
                    alphaAnimationOnAlchemyText(alchemyTxt, alphaAnimationOnAlchemyText);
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

    /**
     * Fades the view from transparent to opaque over the given duration in milliseconds.
     */
    public void alphaAnimationOnAlchemyText(View view, int alphaAnimDuration) {
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(alphaAnimDuration);
        view.startAnimation(alphaAnim);
    }

    /**
     * Fades the rays in over alphaAnimationOnAlchemyText ms while turning them one full circle
     * about their center, at constant speed, over duration ms. The set does not share its
     * interpolator, so the linear one applies only to the rotation. This is the last step of the
     * chain.
     */
    public void rotateAndAlphaAnimationOnRays(View view, final int duration) {

        if (view == null) {
            return;
        }

        AnimationSet animationSet = new AnimationSet(false);

        final AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
        alphaAnim.setDuration(alphaAnimationOnAlchemyText);

        RotateAnimation rotAnim = new RotateAnimation(0, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotAnim.setDuration(duration);
        rotAnim.setInterpolator(new LinearInterpolator());

        animationSet.addAnimation(alphaAnim);
        animationSet.addAnimation(rotAnim);

        view.startAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The flag is already set when the rays begin. A reading thread or sync that
                // finishes during the final spin therefore launches without waiting for the spin.
                // The end callback launches by itself if the other two are already done.
                aniamtionFinished = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                aniamtionFinished = true;

                if (doneWithPuzzleReading && doneWithSyncing) {
                    launchMainActivity();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public static int getScreenWidth() {
        // Uses the system display metrics, which give the full display width in pixels rather than
        // this fragment's width.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Left empty, so back presses while the splash is showing do nothing here.
     */
    @Override
    public void onBackPressedFromFragment() {

    }

    /**
     * Result callbacks for the bundled database write. As wired in dbWriteCallBack, success opens
     * the next screen and failed retries the write.
     */
    public interface DBWriteCallBack {
        void success();

        void failed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the splash flag and restarts music only when the music setting is on.
        if (Storage.getMusic()) {
            ((MainActivity) getLifecycleActivity()).isSplashScreen = false;
            ((MainActivity) getLifecycleActivity()).startMusic();
        }
    }

    /**
     * Persists a saved game received from the server. A null string erases it: for the mini game
     * the storage flag and value are cleared, and for the main game the preference key is set to
     * null and the saved flag cleared. Otherwise the matching helper turns the JSON into a Bundle,
     * which is then saved. A JSONException is logged and leaves storage unchanged.
     */
    private void restoreFromPreferencesForWordRun(final String saveGame, boolean isMiniGame) {

        if (saveGame == null) {

            if (isMiniGame) {
                Storages_For_WordRun.setIsMiniGameSaved(false);
                Storages_For_WordRun.setCurrentSavedMiniGame(null);
            } else {
                // Putting null for a key in a SharedPreferences editor removes that key when
                // applied.
                SharedPreferences prefs = getContext().getSharedPreferences("com.wordathon", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("saveGameOfWordRun", null);
                editor.apply();

                Storages_For_WordRun.setIsWordRunGameSaved(false);
            }
            return;

        }

        try {
            if (isMiniGame) {
                Bundle savedInstanceState = JsontoBundleForWordRunMiniGame.onSaveInstanceState(saveGame);
                saveToPreferencesForWordRun(savedInstanceState, isMiniGame);

            } else {
                Bundle savedInstanceState = JsontoBundleForWordRun.onSaveInstanceState(saveGame);

                saveToPreferencesForWordRun(savedInstanceState, isMiniGame);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the Bundle into a Parcel, marshals it to bytes and Base64-encodes the bytes into a
     * string. The mini game goes to Storages_For_WordRun and the main game to the
     * saveGameOfWordRun preference, and both paths set their saved flag. If serializing throws,
     * the error is logged and nothing is stored.
     */
    private void saveToPreferencesForWordRun(final Bundle outState, boolean stateOfMiniGame) {
        String outState_byte = null;
        Parcel parcel = Parcel.obtain();
        try {
            outState.writeToParcel(parcel, 0);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayOutputStream.write(parcel.marshall());
            outState_byte = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

        } catch (Exception e) {
            final String TAG = this.getClass().getSimpleName();
            Log.e(TAG, e.toString(), e);

        } finally {
            // Recycling in finally returns the parcel to the pool whether or not serializing
            // succeeded.
            parcel.recycle();

        }


        if (outState_byte != null) {

            if (stateOfMiniGame) {

                Storages_For_WordRun.setIsMiniGameSaved(true);
                Storages_For_WordRun.setCurrentSavedMiniGame(outState_byte);
            } else {
                Storages_For_WordRun.setIsWordRunGameSaved(true);
                SharedPreferences prefs = getContext().getSharedPreferences("com.wordathon", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("saveGameOfWordRun", outState_byte);
                editor.apply();

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).hideAndLockedAnimationDrawerLayout();
        }
        // The flag must be cleared before the replay below; otherwise launchMainActivity would
        // return early and defer itself again.
        onSaveInstancecalled = false;
        if (launchMainActivityCalled)
            launchMainActivity();

        // Creates the shared analytics instance if it is still null and an app context exists.
        if (MyApp.mFirebaseAnalytics == null)
            if (MyApp.getContext() != null)
                MyApp.mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyApp.getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From now until the next onResume, launchMainActivity only records its request.
        onSaveInstancecalled = true;
    }

    /**
     * Creates the bundled database from the current context, and the callback is passed on to
     * createBundaledDatabase. In this method only an IOException reports failed(), which then
     * retries through dbWriteCallBack.
     */
    private void writeDB(final DBWriteCallBack dbWriteCallBack) {
        try {
            CreateDbFile obj = new CreateDbFile(getContext());
            obj.createBundaledDatabase(dbWriteCallBack);
        } catch (IOException e) {
            e.printStackTrace();
            if (dbWriteCallBack != null)
                dbWriteCallBack.failed();
        }
    }
}
