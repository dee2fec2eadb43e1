/*
 * Most screen changes go through showScreen, which replaces the single fragment container and
 * records a back-stack entry; onBackPressed lets the shown fragment handle back first. Most server
 * replies pass through parse, which turns empty or malformed JSON into null, and through numbers,
 * which keeps only numeric extra_params, so those callbacks act only on error code 0. Two
 * self-reposting runnables share handlerOtherSession: the limited-sale clock runs each minute
 * while a sale runs, and the mini-game clock runs each second while isPaused is false. The static
 * maps and flags last for the process, whereas the views, loader and music player belong to one
 * activity instance and are released in onDestroy.
 */
package com.nortalor.alchemy;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.ads.AdHandler;
import com.nortalor.ads.BswInterstitialAdCallback;
import com.nortalor.ads.BswRewardedAdCallback;
import com.nortalor.ads.BswRewardedItem;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.CallbackAfterMessageStatuUpdate;
import com.nortalor.alchemy.structure.CallbackForShoternLink;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.structure.Player;
import com.nortalor.alchemy.structure.ResponseObject;
import com.nortalor.alchemy.structure.SendRequestToFacebookFriends;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.DBHelper;
import com.nortalor.alchemy.utility.DC_LocalDB;
import com.nortalor.alchemy.utility.MyConstants;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.facebook.util.facebookdemo.InitFacebook;
import com.nortalor.facebook.util.listeners.ChangeInUI;
import com.nortalor.facebook.util.listeners.GetUserInfoListener;
import com.nortalor.facebook.util.listeners.LoginListener;
import com.nortalor.facebook.util.listeners.ShareListener;
import com.nortalor.screens.AboutScreen;
import com.nortalor.screens.ChangeNamePopUp;
import com.nortalor.wordrun.BonusPackShopSDK;
import com.nortalor.wordrun.BonusPackShopSDKAmazon;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.CoinsAnimationDialog;
import com.nortalor.wordrun.fragment_dialog.DailyBonusScreen;
import com.nortalor.wordrun.fragment_dialog.DialogPlayPastPuzzle;
import com.nortalor.wordrun.fragment_dialog.DialogRoundPuzzleCompleted;
import com.nortalor.wordrun.fragment_dialog.FacebookLoginPopupForExchangeLetters;
import com.nortalor.wordrun.fragment_dialog.GameScreen_WordRun_AfterSharing;
import com.nortalor.wordrun.fragment_dialog.InviteFriendsForGoldPopup;
import com.nortalor.wordrun.fragment_dialog.UnlockSpecialPackPopup;
import com.nortalor.wordrun.fragment_dialog.UnlockSpecialPackPopupAmazon;
import com.nortalor.wordrun.fragment_screens.DCGameScreen_WordRun;
import com.nortalor.wordrun.fragment_screens.FragmentDailyQuest;
import com.nortalor.wordrun.fragment_screens.GameScreen_MiniGame;
import com.nortalor.wordrun.fragment_screens.GameScreen_WordRun;
import com.nortalor.wordrun.fragment_screens.MiniGameHomeScreen;
import com.nortalor.wordrun.fragment_screens.SettingScreen;
import com.nortalor.wordrun.fragment_screens.SplashScreen;
import com.nortalor.wordrun.fragment_screens.WordAlchemyHomeScreen;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.GetFbEmailCallback;
import com.nortalor.wordrun.structure.GoldsOnFbSharing;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.RewardAdsListener;
import com.nortalor.wordrun.structure.Rounds;
import com.nortalor.wordrun.structure.StageInfo;
import com.telsalix.BswShopSdk;
import com.telsalix.BswShopSdk_Amazon;
import com.telsalix.billing.BillingManager;
import com.telsalix.listener.GetPriceList;
import com.telsalix.structure.ShopData;

import org.json.JSONObject;
import android.text.TextUtils;
import java.util.HashSet;
import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The activity every screen runs in. It owns the window (top bar with the gold count, the fragment
 * container R.id.total_screen_area_word_run, the banner strip, the side menu in the drawer), the
 * loader, the music, the billing manager and the shop SDK fields that FullGameActivity fills, and
 * the popups and server calls that the screens ask it for.
 *
 * Start: FullGameActivity.onCreate calls super.onCreate (the content view is set here, so the ad
 * strip exists for initBsWAds), sets up ads and billing, then initOnCreate, which shows
 * SplashScreen. SplashScreen pops itself and calls screenAfterSplash, which shows the home screen.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /** Purchase results of the Google billing flow, delivered by FullGameActivity's listener. */
    public interface InAppPurchaseResponse {
        /**
         * Receives the purchases of a finished flow. The remove-ads handler in onClickRemoveAds
         * treats a null list as nothing bought and otherwise scans every purchase for its sku.
         */
        void successFull(List<Purchase> purchases);

        /**
         * Receives the billing response code. The remove-ads handler stays silent for
         * USER_CANCELED and shows the purchase-failed popup for any other code.
         */
        void fail(int responseCode);
    }

    /** A friend-joined push (action OPEN_MINI_GAME) received while the game is in the foreground. */
    public interface NotificationCallback {
        /**
         * Reached through the static callbackFromNotification, which onResume sets and onPause
         * clears, so a push only reaches an activity in the foreground. The implementation
         * installed in onResume uses only friendName, for the friend-joined popup.
         */
        void notificationCallback(String imageUrl, String friendName);
    }

    /**
     * Tag and back-stack name of the splash fragment that initOnCreate adds on a fresh start.
     */
    private static final String SPLASH_TAG = "splash_screen";
    /**
     * Tag of the settings screen opened from the side menu; onClick looks it up so that a second
     * tap on the row does not stack another settings screen.
     */
    private static final String SIDE_MENU_TAG = "side menu";
    /**
     * Tag of the about screen, checked the same way before a new one is shown.
     */
    private static final String ABOUT_TAG = "about_screen";
    /**
     * Request code matched in onRequestPermissionsResult to answer the pending screenshot
     * callback.
     */
    private static final int REQUEST_SCREENSHOT_PERMISSION = 20003;
    /** Request code of FullGameActivity.checkDrawOverlayPermission. */
    private static final int REQUEST_DRAW_OVERLAY = 20002;
    /** One free mini-game letter a day: the home screen reads the countdown as hh:mm of 23:59. */
    private static final long MINI_GAME_LETTER_PERIOD = 24L * 60 * 60 * 1000;
    /**
     * Product id of the remove-ads item. purchaseCoins starts the flow with it, and the result
     * handler compares it case-insensitively with each purchase's sku.
     */
    private static final String REMOVE_ADS_SKU = "wordalchemy_ads_free";

    // ---------------------------------------------------------------- special packs
    /** Host stage number of each special stage that has puzzles, to its index in that list. */
    public static HashMap<Integer, Integer> specialStagesIndexMap = new HashMap<>();
    /** Host stage number to the special stage itself. */
    public static HashMap<Integer, StageInfo> specialStagesMap = new HashMap<>();
    /** Special packs whose states were fetched from the server in this process. */
    public static HashMap<String, String> packCache = new HashMap<>();
    /**
     * Process-wide flags read by the game screens. isUnlockPopupShowing makes
     * showUnlockSpecialPackPopup return early, so two unlock popups cannot stack.
     */
    public static boolean sGameScreen, sGameInAStage, isUnlockPopupShowing;
    public static int interstitials_displayed_gameScreen_wordrun;
    /**
     * Null while the activity is paused. Senders must therefore null-check before calling it; the
     * handler installed by onResume forwards to friendJoinedPopup on the UI thread.
     */
    public static NotificationCallback callbackFromNotification;

    // ---------------------------------------------------------------- window
    public DrawerLayout drawer_layout;
    /**
     * Created on the main looper in onCreate. It runs limitedSaleTicker and miniGameTicker, and
     * onDestroy clears every message on it so neither clock outlives the activity.
     */
    public Handler handlerOtherSession;
    /**
     * While true, startMusic does nothing, onNewIntent leaves notification and link handling to
     * screenAfterSplash, and the friend-joined popup is suppressed. screenAfterSplash sets it to
     * false.
     */
    public boolean isSplashScreen;
    public boolean calenderScreenProgress, dailyQuestProgress;
    public int interstitials_displayed_homeScreenVisible;
    /** Last touch position in the window: the origin of the stage screen's reveal. */
    public int xCord, yCord;

    // ---------------------------------------------------------------- Facebook
    public InitFacebook initFaceBook;
    /**
     * Created in onCreate before InitFacebook needs it. onActivityResult forwards every result
     * except the overlay-permission request to it, so Facebook login and share dialogs get their
     * answers.
     */
    public CallbackManager callbackManager;
    /**
     * Created lazily by getAppEventsLogger and then kept for the activity's life.
     */
    private AppEventsLogger appEventsLogger;

    // ---------------------------------------------------------------- billing and shop
    public BillingManager mBillingManager;
    /**
     * onClickRemoveAds refuses to start a purchase while this is false, even when mBillingManager
     * exists.
     */
    public boolean isBillingSupported;
    /**
     * Only one purchase handler is active at a time: setInAppCallback replaces it, and the
     * remove-ads handler clears it again as soon as either result arrives.
     */
    public InAppPurchaseResponse inAppPurchaseResponse;
    /**
     * Google Play shop SDKs: the shop screen's catalogue, a sale popup, and fifteen limited-sale
     * slots that limitedSales returns in this order.
     */
    public BswShopSdk google_bswShopSdkShopScreen, google_bswShopSdkSalePopup,
            google_limitedSalesPopup_1, google_limitedSalesPopup_2, google_limitedSalesPopup_3,
            google_limitedSalesPopup_4, google_limitedSalesPopup_5, google_limitedSalesPopup_6,
            google_limitedSalesPopup_7, google_limitedSalesPopup_8, google_limitedSalesPopup_9,
            google_limitedSalesPopup_10, google_limitedSalesPopup_11, google_limitedSalesPopup_12,
            google_limitedSalesPopup_13, google_limitedSalesPopup_14, google_limitedSalesPopup_15;
    /**
     * Amazon counterparts of the Google SDK fields, used instead of them whenever
     * CommonUtils.BUILD_TYPE is AMAZON.
     */
    public BswShopSdk_Amazon amazon_bswShopSdkShopScreen, amazon_bswShopSdkSalePopup,
            amazon_limitedSalesPopup_1, amazon_limitedSalesPopup_2, amazon_limitedSalesPopup_3,
            amazon_limitedSalesPopup_4, amazon_limitedSalesPopup_5, amazon_limitedSalesPopup_6,
            amazon_limitedSalesPopup_7, amazon_limitedSalesPopup_8, amazon_limitedSalesPopup_9,
            amazon_limitedSalesPopup_10, amazon_limitedSalesPopup_11, amazon_limitedSalesPopup_12,
            amazon_limitedSalesPopup_13, amazon_limitedSalesPopup_14, amazon_limitedSalesPopup_15;
    /** The limited sale that is running, or null. */
    public GetPriceList priceList;
    public BonusPackShopSDK bonusPackShopSDK;
    public BonusPackShopSDKAmazon bonusPackShopSDKAmazon;
    /**
     * Starts empty and is kept on the activity so that screens can read bonus-pack prices from it.
     */
    public HashMap<String, String> bonusPackPriceList = new HashMap<>();

    // ---------------------------------------------------------------- own state
    private View topBar, limitedSaleParent, coinsLayout;
    private TextView totalGoldsText, topBarTitle, limitedSaleTime;
    /**
     * Created on the first startLoader call and then reused, so later calls only change its
     * message and cancelability.
     */
    private ProgressDialog loader;
    /**
     * Created lazily in startMusic; onDestroy releases it and sets it back to null.
     */
    private MediaPlayer musicPlayer;
    /**
     * One generator for the grid shuffles, letter picks and probability checks below.
     */
    private final Random random = new Random();
    /**
     * dailyBonusChecked stops repeat bonus requests in this activity, dailyQuestIntroShowing
     * prevents a second intro dialog, and serverValuesFetched makes fetchServerValues run at most
     * once per instance.
     */
    private boolean dailyBonusChecked, dailyQuestIntroShowing, serverValuesFetched;
    /**
     * An empty string means unset. updateTopBarTitle prefers the daily-challenge round name over
     * the special-stage name.
     */
    private String dcRoundName = "", specialStageName = "";
    private boolean specialScreen;
    /**
     * Starts as true, so setPercentage schedules no further tick before the first onResume.
     */
    private boolean isPaused = true;
    /**
     * Kept between requestPermissions and onRequestPermissionsResult, then cleared whatever the
     * answer was.
     */
    private Callback screenShotPermissionCallback;
    /**
     * The limited-sale popup currently shown, so updateLimitedSaleTime can push the remaining time
     * into it. Its dismiss callback sets the field back to null.
     */
    private androidx.fragment.app.DialogFragment limitedSalePopup;
    /**
     * updateLimitedSaleTime posts this with a one-minute delay and removes any earlier copy first.
     * This forms a repeating clock that stops once findRunningSale finds no sale.
     */
    private final Runnable limitedSaleTicker = new Runnable() {
        @Override
        public void run() {
            updateLimitedSaleTime();
        }
    };
    /**
     * Same pattern for the mini-game countdown: setPercentage reposts it every second while the
     * activity is resumed.
     */
    private final Runnable miniGameTicker = new Runnable() {
        @Override
        public void run() {
            setPercentage();
        }
    };

    /**
     * Only what must exist before FullGameActivity sets up ads and billing: the window (AdHandler
     * looks up R.id.ad_layout at once), the handler, and the Facebook SDK and its callback manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised once per process; a recreated activity skips this step.
        if (!FacebookSdk.isInitialized())
            FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_main);
        // Bound to the main looper, so runnables posted from network callbacks run on the UI
        // thread.
        handlerOtherSession = new Handler(Looper.getMainLooper());
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * The rest of the start: views, drawer, side menu, Facebook, and (on a fresh start) the splash,
     * which later hands over to screenAfterSplash.
     */
    public void initOnCreate(Bundle savedInstanceState) {
        // These lookups rely on setContentView in onCreate having run; before that every one of
        // them would return null.
        drawer_layout = findViewById(R.id.drawer_layout);
        topBar = findViewById(R.id.top_bar_main_activity);
        coinsLayout = findViewById(R.id.coins_layout_main_activity);
        totalGoldsText = findViewById(R.id.total_golds_main_activity);
        topBarTitle = findViewById(R.id.top_bar_title_main_activity);
        limitedSaleParent = findViewById(R.id.limited_sale_parent);
        limitedSaleTime = findViewById(R.id.limited_sale_time);
        // Every id in this array is routed to onClick. A view missing from the layout would throw
        // a NullPointerException at setOnClickListener.
        int[] clickable = {R.id.backButtonMainActivityParent, R.id.sideMenuButton,
                R.id.coins_layout_main_activity, R.id.limited_sale_time, R.id.side_menu_header,
                R.id.settingsRow, R.id.inviteFrnsRow, R.id.howToPlayRow, R.id.aboutRow};
        for (int id : clickable)
            findViewById(id).setOnClickListener(this);
        // The side menu stays shut and locked during the splash; screenAfterSplash unlocks it.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Needs the callbackManager created in onCreate, so it must be built after that.
        initFaceBook = new InitFacebook(getApplicationContext(), this, callbackManager);
        changeSideMenuTopView();
        setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun());
        // A limited sale whose timer is already running shows its banner and clock at once,
        // without waiting for the end of a stage.
        if (findRunningSale() != null)
            showLimitedSaleTime();

        // On recreation the fragment manager restores the earlier screens itself, so the splash is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            // Added with a back-stack entry: SplashScreen pops it before it hands over.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.total_screen_area_word_run, new SplashScreen(), SPLASH_TAG)
                    .addToBackStack(SPLASH_TAG)
                    .commit();
        }
    }

    /**
     * Called by SplashScreen (possibly from a callback) once the puzzles are in the database:
     * builds the special-stage maps and shows the home screen, then acts on a notification or a
     * shared-puzzle link that started the activity.
     */
    public void screenAfterSplash() {
        // When called from a background callback it re-posts itself to the UI thread, because the
        // fragment transaction and drawer changes below need the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    screenAfterSplash();
                }
            });
            return;
        }
        // A splash that finishes after the player has left must not start a transaction on a dying
        // activity.
        if (isFinishing())
            return;
        // Cleared first, so that music, onNewIntent and the popups treat the game as started from
        // here on.
        isSplashScreen = false;
        // Rebuilt from the special stages now in the database before the home screen is committed.
        buildSpecialStageMaps();
        // No back-stack entry is added, so home sits at the bottom of the stack.
        // commitAllowingStateLoss accepts a call made after onSaveInstanceState instead of
        // throwing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.total_screen_area_word_run, new WordAlchemyHomeScreen(), MyConstants.HOMESCREEN_TAG)
                .commitAllowingStateLoss();
        showAndUnLockedAnimationDrawerLayout();
        // Runs at most once per activity because of serverValuesFetched, and only with a network.
        fetchServerValues();
        handleNotificationIntent(getIntent());
        handleSharedPuzzleLink(getIntent());
    }

    private void buildSpecialStageMaps() {
        // Both maps are cleared first, so a second call never keeps stale entries.
        specialStagesIndexMap.clear();
        specialStagesMap.clear();
        // Without a completed database write both maps stay empty.
        if (!Storages_For_WordRun.getSucessfullyWriteDataInDB())
            return;
        // index counts only the stages that have puzzles, so stages without puzzles leave no gap.
        // Example: special stages at host numbers 5 (3 puzzles), 9 (0 puzzles) and 12 (4 puzzles)
        // give 5→0 and 12→1, and 9 is left out of both maps.
        int index = 0;
        for (StageInfo stageInfo : AllStageInfo.getInstance().getAllSpecialStageInfos()) {
            if (stageInfo.noOfPuzzles <= 0)
                continue;
            specialStagesIndexMap.put(stageInfo.stageNo, index++);
            specialStagesMap.put(stageInfo.stageNo, stageInfo);
        }
    }

    /**
     * SplashScreen hands over what the server sync returned (null without a sync). The splash has
     * stored the stats; what is left is the special packs the player bought on another device,
     * which are unlocked here too.
     */
    public void syncWorRunGame(HashMap<String, Object> extraParams) {
        // Nothing to do when the splash did no sync or the player has no server id.
        if (extraParams == null || Storage.getPlayerID() <= 0)
            return;
        new GameServerInteraction(this).getSpecialPackIAP(new Callback() {
            @Override
            public void responseRecieved(String response) {
                ResponseObject object = parse(response);
                // A reply that fails to parse, or that carries a nonzero error code, leaves every
                // pack as it is.
                if (object == null || object.getErrorCode() != 0 || object.getExtra_params() == null)
                    return;
                Object skus = object.getExtra_params().get("sku");
                // The bought skus arrive as one comma-separated string; any other type is ignored.
                // So is a reply that arrives before the puzzles are in the database.
                if (!(skus instanceof String) || !Storages_For_WordRun.getSucessfullyWriteDataInDB())
                    return;
                // Splitting gives exact tokens: "p1,p2" becomes [p1, p2], and contains then needs
                // a stage sku identical to one of them.
                List<String> bought = java.util.Arrays.asList(((String) skus).split(","));
                for (StageInfo stageInfo : AllStageInfo.getInstance().getAllSpecialStageInfos()) {
                    // Packs that are already unlocked are skipped, so repeated syncs write nothing
                    // new.
                    if (bought.contains(stageInfo.sku) && stageInfo.isUnlocked != 1) {
                        com.nortalor.wordrun.db_helper.WordRunDbHelper.getInstance(MainActivity.this)
                                .insertPackUnlockedDataIntoSpecialStageInfoTable(stageInfo.stageNo, 1);
                    }
                }
            }
        });
    }

    /**
     * The game values the server keeps (popup probabilities, limits, gold amounts, stage golds and
     * word-meter values) are fetched once per run and stored where the screens read them.
     */
    private void fetchServerValues() {
        // The flag is set before any request goes out. A second call in this run therefore does
        // nothing, even if some of the replies fail.
        if (serverValuesFetched || !CommonUtils.isNetworkAvailable(this))
            return;
        serverValuesFetched = true;
        GameServerInteraction server = new GameServerInteraction(this);
        // Friends' gifts and help requests waiting on the server, kept for the messages popup.
        server.getLatestMsgs(new Callback() {
            @Override
            public void responseRecieved(String response) throws Exception {
                // Parsed with org.json instead of parse. A reply without extra_params makes
                // getJSONObject throw, and the Callback signature lets that exception reach its
                // caller.
                JSONArray msgs = new JSONObject(response).getJSONObject("extra_params").optJSONArray("msgs");
                if (msgs != null)
                    DBHelper.getInstance(MainActivity.this).insertMessages(new Gson().fromJson(msgs.toString(), SendRequestToFacebookFriends[].class));
            }
        });
        // This request and the three after it store every numeric extra_params entry under its own
        // key with the matching setter. numbers drops non-numeric values, and intValue truncates
        // fractions, so 2.7 is stored as 2.
        server.getPopupsProbability(new Callback() {
            @Override
            public void responseRecieved(String response) {
                for (Map.Entry<String, Object> e : numbers(response).entrySet())
                    Storages_For_WordRun.setAllPopupsProbability(e.getKey(), ((Number) e.getValue()).intValue());
            }
        });
        server.getAllLimitsForWordRun(new Callback() {
            @Override
            public void responseRecieved(String response) {
                for (Map.Entry<String, Object> e : numbers(response).entrySet())
                    Storages_For_WordRun.setAllLimits(e.getKey(), ((Number) e.getValue()).intValue());
            }
        });
        server.getAllGoldsValuesForWordRun(new Callback() {
            @Override
            public void responseRecieved(String response) {
                for (Map.Entry<String, Object> e : numbers(response).entrySet())
                    Storages_For_WordRun.setValuesForGolds(e.getKey(), ((Number) e.getValue()).intValue());
            }
        });
        server.getStageGoldsValues(new Callback() {
            @Override
            public void responseRecieved(String response) {
                for (Map.Entry<String, Object> e : numbers(response).entrySet())
                    Storages_For_WordRun.setStageCompletionGoldValue(e.getKey(), ((Number) e.getValue()).intValue());
            }
        });
        // Meter values are stored as strings, so non-numeric entries survive. With Gson's default
        // mapping a JSON number arrives as a Double, so a value of 5 is stored as "5.0".
        server.getMetereValue(new Callback() {
            @Override
            public void responseRecieved(String response) {
                ResponseObject object = parse(response);
                if (object == null || object.getErrorCode() != 0 || object.getExtra_params() == null)
                    return;
                for (Map.Entry<String, Object> e : object.getExtra_params().entrySet())
                    Storages_For_WordRun.setMeterValue(e.getKey(), String.valueOf(e.getValue()));
            }
        });
    }

    /** The numeric entries of a reply's extra_params (none unless error code 0). */
    private static Map<String, Object> numbers(String response) {
        Map<String, Object> result = new HashMap<>();
        ResponseObject object = parse(response);
        // A failed or error reply yields an empty map, so the callers' loops simply store nothing.
        if (object != null && object.getErrorCode() == 0 && object.getExtra_params() != null) {
            for (Map.Entry<String, Object> e : object.getExtra_params().entrySet())
                if (e.getValue() instanceof Number)
                    result.put(e.getKey(), e.getValue());
        }
        return result;
    }

    /**
     * Returns null for a null, empty or malformed reply instead of throwing, because Gson signals
     * bad JSON with a RuntimeException. Callers test for null before they read the error code.
     */
    private static ResponseObject parse(String response) {
        try {
            return response == null || response.isEmpty() ? null : new Gson().fromJson(response, ResponseObject.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // =============================================================== navigation

    private void showScreen(Fragment fragment, String tag, String backStackName) {
        // A finishing activity gets no new screens.
        if (isFinishing())
            return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each screen gets a back-stack entry named by the caller (null for the shop), so popping
        // it brings back the screen it replaced.
        transaction.addToBackStack(backStackName);
        // commitAllowingStateLoss lets async callbacks open screens after onSaveInstanceState
        // without an IllegalStateException. The transaction is not kept if the activity is then
        // recreated.
        transaction.replace(R.id.total_screen_area_word_run, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Callers have emptied the back stack after a finished stage: the regular game screen opens
     * on the player's current stage and game.
     */
    public void directlyMoveToWordRunGameScreen(boolean fromNotification, boolean fromDeepLink, boolean isShared, int stageNo, int gameNo) {
        GameScreen_WordRun gameScreen = new GameScreen_WordRun();
        Bundle bundle = new Bundle();
        // Zero or negative numbers mean the stored current stage and game; the REVEAL_LETTER
        // notification passes 0, 0 for exactly that.
        bundle.putInt("stageNo", stageNo > 0 ? stageNo : Storages_For_WordRun.getCurrentStage());
        bundle.putInt("gameNo", gameNo > 0 ? gameNo : Storages_For_WordRun.getCurrentStageGame());
        gameScreen.setArguments(bundle);
        // From a "reveal a letter" notification the game opens with a letter revealed.
        gameScreen.setRevealedLetter(fromNotification);
        showScreen(gameScreen, MyConstants_WordRun.WORDRUN_GAME_SCREEN_TAG, MyConstants_WordRun.WORDRUN_GAME_SCREEN_TAG);
    }

    /** Today's daily quest, opened from home (so a fully solved day moves on to past puzzles). */
    public void moveToCalenderScreen() {
        FragmentDailyQuest dailyQuest = new FragmentDailyQuest();
        // The quest screen starts on today's date, not on a past one.
        dailyQuest.currentDateTime = System.currentTimeMillis();
        dailyQuest.isPastDate = false;
        dailyQuest.isFromHome = true;
        showScreen(dailyQuest, FragmentDailyQuest.TAG, FragmentDailyQuest.TAG);
    }

    /**
     * Hands the round's puzzles, dates and completion flags to public fields of a new
     * daily-challenge screen. Nothing goes into its arguments Bundle.
     */
    public void moveToDCGameScreen(ArrayList<Puzzles> puzzles, int roundNo, String challengeDate, String currentDate, boolean isPastDate, boolean[] isCompleted) {
        DCGameScreen_WordRun dcGameScreen = new DCGameScreen_WordRun();
        dcGameScreen.puzzlesArrayList = puzzles;
        dcGameScreen.round = roundNo;
        dcGameScreen.challengeDate = challengeDate;
        dcGameScreen.currentDate = currentDate;
        dcGameScreen.isPastDate = isPastDate;
        dcGameScreen.isCompleted = isCompleted;
        showScreen(dcGameScreen, DCGameScreen_WordRun.TAG, DCGameScreen_WordRun.TAG);
    }

    /**
     * Runs on every home screen creation with openScreen false: it refreshes the mini game's state
     * (puzzles in stock, the letter countdown) without navigating. With openScreen true it opens
     * the mini game's home screen.
     */
    public void moveToMiniGame(boolean fromNotification, boolean refreshState, boolean openScreen) {
        // The whole mini game is off while getShowMiniGame is 0: no refresh and no screen.
        if (Storages_For_WordRun.getShowMiniGame() == 0)
            return;
        if (refreshState) {
            // The stock is out when no puzzle exists at the current puzzle index. A refetch then
            // starts, but it will not open the screen by itself.
            if (!checkPuzzleAvailable())
                getMiniGamePuzzlesFromServer(false);
            // A zero start time means the free-letter countdown never started. Stamping the
            // current time starts it; until then getLetterProgressPecentageMinigame reads 0.
            if (miniGamePrefs().getLong("mg_letter_time", 0) == 0)
                miniGamePrefs().edit().putLong("mg_letter_time", System.currentTimeMillis()).apply();
        }
        // With nothing in stock the player gets a loading toast instead of the screen.
        if (openScreen && checkPuzzleAvailable()) {
            showScreen(new MiniGameHomeScreen(), MyConstants_WordRun.WORDRUN_MINI_GAME_HOME_SCREEN_TAG,
                    MyConstants_WordRun.WORDRUN_MINI_GAME_HOME_SCREEN_TAG);
        } else if (openScreen) {
            showCustomToast(getString(R.string.main_mini_game_loading));
        }
    }

    public void moveToMiniGameScreen() {
        showScreen(new GameScreen_MiniGame(), MyConstants_WordRun.WORDRUN_MINI_GAME_GAME_SCREEN_TAG,
                MyConstants_WordRun.WORDRUN_MINI_GAME_GAME_SCREEN_TAG);
    }

    /** Opens the shop (the coin counter of the calendar screens). */
    public void switchToCoinsPurchaseScreen() {
        // Offline, the player gets only a toast.
        if (!CommonUtils.isNetworkAvailable(this)) {
            CustomToast.coustomToast(this);
            CustomToast.setMessages(getString(R.string.noInternetConnetionForShopScreen));
            return;
        }
        Fragment shopScreen;
        // Each store builds its shop from its own SDK's catalogue. An SDK that is not created yet,
        // or an empty catalogue, means nothing opens and no message is shown.
        if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
            if (amazon_bswShopSdkShopScreen == null || amazon_bswShopSdkShopScreen.getShopData() == null
                    || amazon_bswShopSdkShopScreen.getShopData().isEmpty())
                return;
            com.nortalor.wordrun.fragment_screens.amazon.ShopScreen amazonShop = new com.nortalor.wordrun.fragment_screens.amazon.ShopScreen();
            amazonShop.setShopDatas(amazon_bswShopSdkShopScreen.getShopData());
            shopScreen = amazonShop;
        } else {
            if (google_bswShopSdkShopScreen == null || google_bswShopSdkShopScreen.getShopData() == null
                    || google_bswShopSdkShopScreen.getShopData().isEmpty())
                return;
            com.nortalor.wordrun.fragment_screens.google.ShopScreen googleShop = new com.nortalor.wordrun.fragment_screens.google.ShopScreen();
            googleShop.setShopDatas(google_bswShopSdkShopScreen.getShopData());
            // Only the Google shop gets the running limited sale's items; this is null when no
            // sale runs.
            googleShop.setLimitedShopDatas(getShopDataForCurrentLimitedSale());
            shopScreen = googleShop;
        }
        // The shop is a full-screen screen, so the top bar hides and the drawer locks before it
        // appears.
        hideAndLockedAnimationDrawerLayout();
        // The back-stack name is null, so the entry has no name, but back still pops it.
        showScreen(shopScreen, MyConstants.MORE_CHIPS_SCREEN_TAG, null);
    }

    /** The mini game's rules, in a web view. */
    public void openWenViewForMinigame() {
        // The rules are loaded as inline HTML from a string resource into a web view created just
        // for this dialog.
        WebView webView = new WebView(this);
        webView.loadDataWithBaseURL(null, getString(R.string.main_mini_game_rules_html), "text/html", "utf-8", null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.minigame)
                .setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // Must run before show, because the styling happens in the dialog's OnShowListener.
        colorAlertDialogTitle(dialog);
        dialog.show();
    }

    public void openUrl(String url) {
        // A url that no installed app can open falls back to a toast that shows the url itself.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(this, url, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back goes to the shown screen when it handles back itself (every FragamentWithBackPress
     * pops or navigates on its own); otherwise the last back-stack entry is popped.
     */
    @Override
    public void onBackPressed() {
        // An open side menu takes the back press first and only closes.
        if (drawer_layout != null && drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START);
            return;
        }
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.total_screen_area_word_run);
        // Such a fragment gets the whole decision, including whether to pop itself.
        if (shown instanceof FragamentWithBackPress) {
            ((FragamentWithBackPress) shown).onBackPressedFromFragment();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // Only with an empty back stack does the system's back handling close the activity.
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backButtonMainActivityParent) {
            onBackPressed();
        } else if (id == R.id.sideMenuButton) {
            // The menu button does nothing while the drawer is locked, for example on the shop or
            // the other full-screen screens.
            if (drawer_layout.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED)
                drawer_layout.openDrawer(GravityCompat.START);
        } else if (id == R.id.coins_layout_main_activity) {
            switchToCoinsPurchaseScreen();
        } else if (id == R.id.limited_sale_time) {
            // The sale clock reopens the sale popup. showLimitedSalePopup ignores null data, so a
            // sale that has just ended opens nothing.
            showLimitedSalePopup(getShopDataForCurrentLimitedSale());
        } else {
            // All remaining ids are side-menu rows, so the drawer closes before the row acts.
            drawer_layout.closeDrawer(GravityCompat.START);
            if (id == R.id.side_menu_header) {
                // The header's name and avatar are refreshed only when the popup reports success.
                new ChangeNamePopUp(this, new ChangeInUI() {
                    @Override
                    public void onSucces() {
                        changeSideMenuTopView();
                    }

                    @Override
                    public void onFail() {
                    }
                });
            } else if (id == R.id.settingsRow) {
                // The tag check keeps a second tap from stacking another settings screen.
                if (getSupportFragmentManager().findFragmentByTag(SIDE_MENU_TAG) == null)
                    showScreen(new SettingScreen(), SIDE_MENU_TAG, SIDE_MENU_TAG);
            } else if (id == R.id.aboutRow) {
                if (getSupportFragmentManager().findFragmentByTag(ABOUT_TAG) == null)
                    showScreen(new AboutScreen(), ABOUT_TAG, ABOUT_TAG);
            } else if (id == R.id.howToPlayRow) {
                showHowToPlayDialogWordRun();
            } else if (id == R.id.inviteFrnsRow) {
                inviteFriends();
            }
        }
    }

    /** The side menu's invite: a link that carries the player's id, through the share sheet. */
    public void inviteFriends() {
        // The share sheet opens only once buildDeepLink calls back, which here happens
        // synchronously with the locally built link.
        buildDeepLink(getString(R.string.sharing_msg_invite_frns_link, Storages_For_WordRun.getReferralBonusGoldValue()),
                getString(R.string.gameReqDialogTitle), getString(R.string.side_menu_gen_share_img_url),
                -1, -1, "invite_friends", new CallbackForShoternLink() {
                    @Override
                    public void onComplete(String shortLink) {
                        shareText(getString(R.string.side_menu_gen_share_msg) + "\n" + shortLink);
                        CommonUtils.logFabricEventsInvite();
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
    }

    private void shareText(String text) {
        // A plain-text ACTION_SEND through the system chooser, with the app name as subject.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the finger-down position is stored, and it is stored before any child sees the
        // event, so xCord and yCord hold the raw screen position of the last tap even when a view
        // consumes it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            xCord = (int) ev.getRawX();
            yCord = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    // =============================================================== drawer and top bar

    /** Full-screen screens hide the top bar and keep the side menu closed. */
    public void hideAndLockedAnimationDrawerLayout() {
        // The drawer is null before initOnCreate; calls made that early do nothing.
        if (drawer_layout == null)
            return;
        drawer_layout.closeDrawer(GravityCompat.START);
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The fade runs only when the bar is visible. Its end action checks the lock again, so a
        // show call during the 200 ms fade leaves the bar in place.
        if (topBar.getVisibility() == View.VISIBLE)
            topBar.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (drawer_layout.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                        topBar.setVisibility(View.GONE);
                }
            });
    }

    public void showAndUnLockedAnimationDrawerLayout() {
        if (drawer_layout == null)
            return;
        // Unlocked first, so a pending hide animation's end check already sees the unlocked
        // drawer.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // Any fade-out is stopped, and the bar fades in from its current alpha if it was hidden or
        // only partly faded.
        topBar.animate().cancel();
        if (topBar.getVisibility() != View.VISIBLE || topBar.getAlpha() < 1f) {
            topBar.setVisibility(View.VISIBLE);
            topBar.animate().alpha(1f).setDuration(200);
        }
        // Screens coming back to the bar also get the current gold count.
        setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun());
    }

    /** While a word is formed the game shows it where the gold count is. */
    public void hideCoinsLayout() {
        if (coinsLayout != null)
            coinsLayout.setVisibility(View.INVISIBLE);
    }

    public void showCoinsLayout() {
        if (coinsLayout != null)
            coinsLayout.setVisibility(View.VISIBLE);
    }

    /** Shows the given count, which may be below the stored total while hints are pending. */
    public void setTextOnTotalGolds(int golds) {
        // The top-bar counter and the side-menu header show the same value. The side-menu view is
        // looked up on each call and may be absent.
        if (totalGoldsText != null)
            totalGoldsText.setText(String.valueOf(golds));
        TextView sideMenuGolds = findViewById(R.id.side_menu_golds);
        if (sideMenuGolds != null)
            sideMenuGolds.setText(getString(R.string.main_golds_count, golds));
    }

    public void setSpecialScreen(boolean special) {
        specialScreen = special;
        // Leaving a special screen forgets the stage name, so it cannot come back as a title
        // later.
        if (!special)
            specialStageName = "";
        updateTopBarTitle();
    }

    public void setSpecialStageName(String name) {
        specialStageName = name == null ? "" : name;
        updateTopBarTitle();
    }

    public void setDCRoundName(String name) {
        dcRoundName = name == null ? "" : name;
        updateTopBarTitle();
    }

    public void animateDCRoundName() {
        // Without a round name there is nothing to animate.
        if (topBarTitle == null || dcRoundName.isEmpty())
            return;
        updateTopBarTitle();
        // Grows the title from zero to full size about its centre over 400 ms.
        ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scale.setDuration(400);
        topBarTitle.startAnimation(scale);
    }

    private void updateTopBarTitle() {
        if (topBarTitle == null)
            return;
        // The round name wins, then the special stage name on a special screen. Example: round
        // "Round 2" with stage "Gems" shows Round 2, and with both empty the title view is hidden.
        String title = !dcRoundName.isEmpty() ? dcRoundName : (specialScreen ? specialStageName : "");
        topBarTitle.setText(title);
        topBarTitle.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Name, avatar and gold count of the side menu's header. */
    public void changeSideMenuTopView() {
        TextView name = findViewById(R.id.user_name_setting_screen);
        if (name != null)
            name.setText(Storage.getName());
        ImageView avatar = findViewById(R.id.side_menu_avatar);
        String avatarName = Storage.getAvatar();
        if (avatar != null) {
            // The avatar name "fb" means the Facebook profile picture, loaded by the current
            // token's user id. Any other name is a drawable name, and a name with no drawable
            // leaves the old image in place.
            if ("fb".equalsIgnoreCase(avatarName) && AccessToken.getCurrentAccessToken() != null) {
                CommonUtils.loadImageWithUrl(this, CommonUtils.getUrl(AccessToken.getCurrentAccessToken().getUserId()), avatar, null);
            } else if (getDrawableByName(avatarName) != 0) {
                CommonUtils.loadImage(this, getDrawableByName(avatarName), avatar);
            }
        }
        setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun());
    }

    /** Stores the name and avatar at once (the caller reads them back), then tells the server. */
    public void changeNameInHighScoreBoard(String name, String avatarName) {
        // Saved locally first, so the side-menu header shows the new name even if the server
        // update fails. The server's reply is ignored.
        Storage.setName(name);
        Storage.setAvatar(avatarName);
        // Only a registered guest or player has a server record to update.
        if (Storage.getGuestID() > 0 || Storage.getPlayerID() > 0)
            new GameServerInteraction(this).updateUserName(new Callback() {
                @Override
                public void responseRecieved(String response) {
                }
            });
    }

    // =============================================================== loader

    public void startLoader(final String message, final boolean cancelable) {
        // Posted to the UI thread so that background callbacks may call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return;
                // One dialog is reused, so a second call while it shows only changes its message
                // and cancel settings.
                if (loader == null)
                    loader = new ProgressDialog(MainActivity.this);
                loader.setMessage(message);
                loader.setCancelable(cancelable);
                loader.setCanceledOnTouchOutside(cancelable);
                if (!loader.isShowing())
                    loader.show();
            }
        });
    }

    public void stopLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isDestroyed keeps dismiss from running on a window that is already torn down.
                if (loader != null && loader.isShowing() && !isDestroyed())
                    loader.dismiss();
            }
        });
    }

    // =============================================================== golds

    /**
     * Tells the server about golds the caller has already added or spent locally. Keys that could
     * not be sent are kept and go with the next call.
     */
    public void updateGolds(String goldKeys, String eventName, String eventCode, int golds) {
        // Analytics are logged even when the server update cannot be sent.
        if (eventName != null && !eventName.isEmpty())
            CommonUtils.logFirebaseEarnVirtualCurrencyEvent(this, eventName, golds, eventCode);
        // Keys left over from failed calls go first. Pending "video" plus a new "ask" gives
        // "video,ask"; an empty new key sends only the pending ones.
        String pending = Storages_For_WordRun.getRamainingGoldsOnServer();
        final String keys = pending == null || pending.isEmpty() ? goldKeys
                : (goldKeys == null || goldKeys.isEmpty() ? pending : pending + "," + goldKeys);
        // With nothing pending and nothing new, no request is made.
        if (keys == null || keys.isEmpty())
            return;
        // Without any account the keys wait locally and go with the first call after registering.
        if (Storage.getGuestID() <= 0 && Storage.getPlayerID() <= 0) {
            Storages_For_WordRun.setRamainingGoldsOnServer(keys);
            return;
        }
        new GameServerInteraction(this).updateGoldInTotalNoOfGold(new Callback() {
            @Override
            public void responseRecieved(String response) {
                ResponseObject object = parse(response);
                // Success clears the pending keys, and failure keeps the whole list, this call's
                // key included, for the next call. Only keys reach the server here; the golds
                // argument is used for analytics only.
                Storages_For_WordRun.setRamainingGoldsOnServer(object != null && object.getErrorCode() == 0 ? null : keys);
            }
        }, keys);
    }

    public void showCoinsAnimation(int drawable, ImageView fromView) {
        CoinsAnimationDialog coinsAnimationDialog = new CoinsAnimationDialog();
        coinsAnimationDialog.setDrawableAndImageView(drawable, fromView);
        coinsAnimationDialog.show(getSupportFragmentManager(), "coinsAnimationDialog");
    }

    public void showCustomToast(String message) {
        // A null message shows nothing.
        if (message == null)
            return;
        CustomToast.coustomToast(this);
        CustomToast.setMessages(message);
        CustomToast.changeToastNotifyIcon(R.drawable.alchemy_toast_coin);
    }

    /**
     * The daily bonus: once a day the server says which day of the 7-day run it is, and the bonus
     * popup offers that day's golds.
     */
    public void checkForBonusCoinsWordRun() {
        // today is compared with the date of the last bonus shown, so the server is asked again
        // until a bonus popup has appeared that day.
        final String today = CommonUtils.getTodayDateFormat();
        // dailyBonusChecked also stops parallel requests from this activity while one is in
        // flight.
        if (dailyBonusChecked || today.equals(Storages_For_WordRun.getTodayDate()))
            return;
        if (Storage.getGuestID() <= 0 && Storage.getPlayerID() <= 0)
            return;
        // Set before the request. Every unusable reply resets it, so a later call can retry.
        dailyBonusChecked = true;
        new GameServerInteraction(this).getDailyBonusCoinsWordRun(new Callback() {
            @Override
            public void responseRecieved(String response) {
                ResponseObject object = parse(response);
                if (object == null || object.getErrorCode() != 0 || object.getExtra_params() == null
                        || !(object.getExtra_params().get("day") instanceof Number)) {
                    dailyBonusChecked = false;
                    return;
                }
                final int day = ((Number) object.getExtra_params().get("day")).intValue();
                // The day's amounts come with the reply ("d_bonus": {"d_1": ..}); the stored gold
                // values stand in for any the reply leaves out.
                Object sent = object.getExtra_params().get("d_bonus");
                // Without a d_bonus map, the same d_ keys are looked up directly in extra_params.
                Map<?, ?> amounts = sent instanceof Map ? (Map<?, ?>) sent : object.getExtra_params();
                final HashMap<String, Integer> values = new HashMap<>();
                // There are always seven entries, d_1 to d_7. A reply with only d_1=10 and d_2=20
                // keeps those and fills d_3 to d_7 from getMgGoldsValues.
                for (int i = 1; i <= 7; i++) {
                    Object value = amounts.get("d_" + i);
                    values.put("d_" + i, value instanceof Number ? ((Number) value).intValue() : Storages_For_WordRun.getMgGoldsValues("d_" + i));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A day outside 1..7, or a state already saved, drops the popup without
                        // storing today's date, so the bonus is not marked as given.
                        if (isFinishing() || day < 1 || day > 7 || getSupportFragmentManager().isStateSaved())
                            return;
                        DailyBonusScreen dailyBonusScreen = new DailyBonusScreen();
                        dailyBonusScreen.setCurrentDay(day);
                        dailyBonusScreen.dailyBounusCoinsValues = values;
                        dailyBonusScreen.show(getSupportFragmentManager(), "dailyBonusScreen");
                        // The date is stored only once the popup is actually shown.
                        Storages_For_WordRun.setTodayDate(today);
                    }
                });
            }
        });
    }

    // =============================================================== billing

    public void setInAppCallback(InAppPurchaseResponse inAppPurchaseResponse) {
        this.inAppPurchaseResponse = inAppPurchaseResponse;
    }

    /** Starts the Play purchase flow; the result comes back through inAppPurchaseResponse. */
    public void purchaseCoins(String sku) {
        // Does nothing until the billing manager exists.
        if (mBillingManager != null)
            mBillingManager.initiatePurchaseFlow(sku, BillingClient.SkuType.INAPP);
    }

    /** The shop's "remove ads" item, bought with this activity's own result handling. */
    public void onClickRemoveAds() {
        if (mBillingManager == null || !isBillingSupported)
            return;
        // Installs a one-shot handler. It removes itself on either result, so later shop purchases
        // do not reach it.
        setInAppCallback(new InAppPurchaseResponse() {
            @Override
            public void successFull(List<Purchase> purchases) {
                setInAppCallback(null);
                if (purchases == null)
                    return;
                for (Purchase purchase : purchases) {
                    // The list may hold other purchases too; only the remove-ads sku switches ads
                    // off and marks the player as a buyer.
                    if (REMOVE_ADS_SKU.equalsIgnoreCase(purchase.getSku())) {
                        removeAllAds();
                        Storages_For_WordRun.setAlreadyABuyer(true);
                        showCustomToast(getString(R.string.main_ads_removed));
                    }
                }
            }

            @Override
            public void fail(int responseCode) {
                setInAppCallback(null);
                // A cancel by the user is not shown to the player as an error.
                if (responseCode != BillingClient.BillingResponse.USER_CANCELED)
                    purchaseFailPopup(getString(R.string.purchase_fail_server_error));
            }
        });
        purchaseCoins(REMOVE_ADS_SKU);
    }

    public void purchaseFailPopup(final String message) {
        // Any thread may call this; the alert is built and shown on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return;
                AlertDialog alert = new AlertDialog.Builder(MainActivity.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .create();
                colorAlertDialogTitle(alert);
                alert.show();
            }
        });
    }

    /**
     * Checks the device clock against the server's ("s_time"); a clock more than an hour off would
     * spoil the daily jobs, so the player is asked to correct it.
     */
    public void checkDateTime() {
        if (!CommonUtils.isNetworkAvailable(this))
            return;
        new GameServerInteraction(this).checkClientDateAndTime(new Callback() {
            @Override
            public void responseRecieved(String response) {
                ResponseObject object = parse(response);
                if (object == null || object.getErrorCode() != 0 || object.getExtra_params() == null
                        || !(object.getExtra_params().get("s_time") instanceof Number))
                    return;
                // s_time is compared directly with System.currentTimeMillis, so it must be in
                // epoch milliseconds. The limit, 60 * 60 * 1000, is one hour: a device 90 minutes
                // off gets the popup and one 45 minutes off does not.
                long serverTime = ((Number) object.getExtra_params().get("s_time")).longValue();
                if (Math.abs(serverTime - System.currentTimeMillis()) > 60 * 60 * 1000)
                    purchaseFailPopup(getString(R.string.main_wrong_date_time));
            }
        }, String.valueOf(System.currentTimeMillis()));
    }

    // =============================================================== limited sales

    private Object[] limitedSales() {
        // Fifteen slots in priority order. findRunningSale takes the first one that has started,
        // and checkForLimitedSalePopup the first that matches the stage; both skip null slots.
        if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON)
            return new Object[]{amazon_limitedSalesPopup_1, amazon_limitedSalesPopup_2, amazon_limitedSalesPopup_3,
                    amazon_limitedSalesPopup_4, amazon_limitedSalesPopup_5, amazon_limitedSalesPopup_6,
                    amazon_limitedSalesPopup_7, amazon_limitedSalesPopup_8, amazon_limitedSalesPopup_9,
                    amazon_limitedSalesPopup_10, amazon_limitedSalesPopup_11, amazon_limitedSalesPopup_12,
                    amazon_limitedSalesPopup_13, amazon_limitedSalesPopup_14, amazon_limitedSalesPopup_15};
        return new Object[]{google_limitedSalesPopup_1, google_limitedSalesPopup_2, google_limitedSalesPopup_3,
                google_limitedSalesPopup_4, google_limitedSalesPopup_5, google_limitedSalesPopup_6,
                google_limitedSalesPopup_7, google_limitedSalesPopup_8, google_limitedSalesPopup_9,
                google_limitedSalesPopup_10, google_limitedSalesPopup_11, google_limitedSalesPopup_12,
                google_limitedSalesPopup_13, google_limitedSalesPopup_14, google_limitedSalesPopup_15};
    }

    /**
     * Works on either store's SDK. Anything else, null included, counts as not started.
     */
    private static boolean saleStarted(Object sale) {
        return sale instanceof BswShopSdk ? ((BswShopSdk) sale).checkIsSaleStarted()
                : sale instanceof BswShopSdk_Amazon && ((BswShopSdk_Amazon) sale).checkIsSaleStarted();
    }

    /**
     * Null for anything other than the two SDK types, which callers treat as no items.
     */
    private static ArrayList<ShopData> saleData(Object sale) {
        return sale instanceof BswShopSdk ? ((BswShopSdk) sale).getShopData()
                : sale instanceof BswShopSdk_Amazon ? ((BswShopSdk_Amazon) sale).getShopData() : null;
    }

    /**
     * The stage number, as text, at which the slot's sale may start; checkForLimitedSalePopup
     * compares it with the current stage.
     */
    private static String saleLevel(Object sale) {
        return sale instanceof BswShopSdk ? ((BswShopSdk) sale).getLevel()
                : sale instanceof BswShopSdk_Amazon ? ((BswShopSdk_Amazon) sale).getLevel() : null;
    }

    /** The limited sale whose timer runs, or null; priceList follows it. */
    private GetPriceList findRunningSale() {
        // Each call also refreshes priceList, so a sale that has ended since the last call clears
        // it.
        for (Object sale : limitedSales()) {
            if (sale != null && saleStarted(sale)) {
                // The cast relies on both SDK classes being GetPriceList types.
                priceList = (GetPriceList) sale;
                return priceList;
            }
        }
        priceList = null;
        return null;
    }

    public ArrayList<ShopData> getShopDataForCurrentLimitedSale() {
        GetPriceList sale = findRunningSale();
        return sale == null ? null : saleData(sale);
    }

    /**
     * At the end of a stage: a limited sale set for the player's stage starts once (for players
     * who have not bought yet), shows its banner and timer, and with show its popup. True when the
     * popup was shown.
     */
    public boolean checkForLimitedSalePopup(boolean show) {
        // With a sale already running no new one starts; its banner, clock and, if asked, its
        // popup show again.
        if (findRunningSale() == null) {
            // Once getAlreadyABuyer is true, no new sale starts.
            if (Storages_For_WordRun.getAlreadyABuyer())
                return false;
            String stage = String.valueOf(Storages_For_WordRun.getCurrentStage());
            SharedPreferences prefs = miniGamePrefs();
            for (Object sale : limitedSales()) {
                ArrayList<ShopData> data = saleData(sale);
                // A slot qualifies when its level equals the current stage, it has items, and no
                // sale has started for that stage before. At stage 12 a slot with level "12"
                // starts once, and the l_sale_started_12 flag blocks it on later visits.
                if (sale == null || !stage.equals(saleLevel(sale)) || data == null || data.isEmpty()
                        || prefs.getBoolean("l_sale_started_" + stage, false))
                    continue;
                // The flag is written before the sale starts and is keyed by stage, so at most one
                // sale ever starts per stage, across runs as well.
                prefs.edit().putBoolean("l_sale_started_" + stage, true).apply();
                // A Google sale is started with the alarm receiver class and its action; the
                // Amazon SDK's startSale takes no arguments.
                if (sale instanceof BswShopSdk)
                    ((BswShopSdk) sale).startSale(com.nortalor.service.LimitedSaleAlarmReceiver.class,
                            com.nortalor.service.LimitedSaleAlarmReceiver.ACTION_LIMITED_SALE);
                else
                    ((BswShopSdk_Amazon) sale).startSale();
                priceList = (GetPriceList) sale;
                break;
            }
            // No slot matched, so there is no banner and no popup.
            if (priceList == null)
                return false;
        }
        showLimitedSaleTime();
        if (show)
            showLimitedSalePopup(getShopDataForCurrentLimitedSale());
        // Once a sale runs, the result is simply the show argument.
        return show;
    }

    public void showLimitedSalePopup(ArrayList<ShopData> shopData) {
        // Needs items, a running sale for the header link, and no popup already added under the
        // same tag.
        if (shopData == null || shopData.isEmpty() || priceList == null || isFinishing()
                || getSupportFragmentManager().findFragmentByTag("limitedSalePopup") != null)
            return;
        // The popup calls this when it is dismissed, so the clock stops pushing the time into a
        // closed dialog.
        Callback onDismiss = new Callback() {
            @Override
            public void responseRecieved(String response) {
                limitedSalePopup = null;
            }
        };
        if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
            com.nortalor.wordrun.fragment_dialog.amazon.LimitedSalePoupForGolds popup = new com.nortalor.wordrun.fragment_dialog.amazon.LimitedSalePoupForGolds();
            popup.setShopDatas(shopData);
            popup.setHeaderUrl(priceList.getHeaderLink());
            popup.setCallBack(onDismiss);
            limitedSalePopup = popup;
        } else {
            com.nortalor.wordrun.fragment_dialog.google.LimitedSalePoupForGolds popup = new com.nortalor.wordrun.fragment_dialog.google.LimitedSalePoupForGolds();
            popup.setShopDatas(shopData);
            popup.setHeaderUrl(priceList.getHeaderLink());
            popup.setCallBack(onDismiss);
            limitedSalePopup = popup;
        }
        limitedSalePopup.show(getSupportFragmentManager(), "limitedSalePopup");
        // Fills in the time at once instead of waiting up to a minute for the next tick.
        updateLimitedSaleTime();
    }

    private void showLimitedSaleTime() {
        // Needs the views found in initOnCreate; before that limitedSaleParent is null.
        limitedSaleParent.setVisibility(View.VISIBLE);
        findViewById(R.id.limited_sale_banner).setVisibility(View.VISIBLE);
        updateLimitedSaleTime();
    }

    /** Once a minute: the time left of the running sale, in the top bar and in its popup. */
    private void updateLimitedSaleTime() {
        // Removed first, so repeated calls never leave two tickers posted.
        handlerOtherSession.removeCallbacks(limitedSaleTicker);
        GetPriceList sale = findRunningSale();
        // A sale that has ended hides the banner and stops the clock.
        if (sale == null) {
            hideLimitedSaleTime();
            return;
        }
        // Anything that is not a BswShopSdk is cast to the Amazon type; limitedSales only ever
        // holds one of the two types.
        long hours = sale instanceof BswShopSdk ? ((BswShopSdk) sale).getRemainingHours() : ((BswShopSdk_Amazon) sale).getRemainingHours();
        long mins = sale instanceof BswShopSdk ? ((BswShopSdk) sale).getRemainingMins() : ((BswShopSdk_Amazon) sale).getRemainingMins();
        // Zero-padded hours and minutes: 5 h 7 min shows 05:07, and 123 hours would show three
        // digits.
        String time = String.format(Locale.US, "%02d:%02d", hours, mins);
        limitedSaleTime.setText(time);
        if (limitedSalePopup instanceof com.nortalor.wordrun.fragment_dialog.google.LimitedSalePoupForGolds)
            ((com.nortalor.wordrun.fragment_dialog.google.LimitedSalePoupForGolds) limitedSalePopup).setTime(time);
        else if (limitedSalePopup instanceof com.nortalor.wordrun.fragment_dialog.amazon.LimitedSalePoupForGolds)
            ((com.nortalor.wordrun.fragment_dialog.amazon.LimitedSalePoupForGolds) limitedSalePopup).setTime(time);
        // One-minute steps, so the shown minute can lag the real one by up to a minute.
        handlerOtherSession.postDelayed(limitedSaleTicker, 60 * 1000);
    }

    public void hideLimitedSaleTime() {
        // May be called from any thread; the ticker removal and view changes run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handlerOtherSession.removeCallbacks(limitedSaleTicker);
                // limitedSaleParent is null before initOnCreate, and then nothing is hidden.
                if (limitedSaleParent != null) {
                    limitedSaleParent.setVisibility(View.GONE);
                    findViewById(R.id.limited_sale_banner).setVisibility(View.GONE);
                }
            }
        });
    }

    public void stopCurrentRunningSale() {
        // Stops whichever sale runs in this store's SDK. priceList ends up null even when no sale
        // ran.
        GetPriceList sale = findRunningSale();
        if (sale instanceof BswShopSdk)
            ((BswShopSdk) sale).stopSale();
        else if (sale instanceof BswShopSdk_Amazon)
            ((BswShopSdk_Amazon) sale).stopSale();
        priceList = null;
    }

    // =============================================================== special packs

    public void showUnlockSpecialPackPopup(String displayName, int levelDifference, String stageName, String sku, UnlockSpecialPackPopup.CallbackPackUnlocked callback) {
        // Refused while another unlock popup is flagged or the activity is finishing.
        if (isUnlockPopupShowing || isFinishing())
            return;
        // Both store popups get the same fields; stageName serves as both the pack image and the
        // stage name.
        if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
            UnlockSpecialPackPopupAmazon popup = new UnlockSpecialPackPopupAmazon();
            popup.packName = displayName;
            popup.levelDifference = levelDifference;
            popup.packImage = stageName;
            popup.stage_name = stageName;
            popup.mPackUnlockingSkuFinal = sku;
            popup.callbackPackUnlocked = callback;
            popup.show(getSupportFragmentManager(), "unlockSpecialPackPopup");
        } else {
            UnlockSpecialPackPopup popup = new UnlockSpecialPackPopup();
            popup.packName = displayName;
            popup.levelDifference = levelDifference;
            popup.packImage = stageName;
            popup.stage_name = stageName;
            popup.mPackUnlockingSkuFinal = sku;
            popup.callbackPackUnlocked = callback;
            popup.show(getSupportFragmentManager(), "unlockSpecialPackPopup");
        }
    }

    // =============================================================== ads

    public void initBsWAds() {
        AdHandler.getInstance(this).initAllAds();
    }

    /** After any purchase: no more ads, now and on later starts. */
    public void removeAllAds() {
        // The flag is stored first, so the guards in showBannerAd and the interstitial methods see
        // it at once. Removing the ad views happens on the UI thread.
        Storage.setRemoveAds(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdHandler.getInstance(MainActivity.this).removeAllAds();
            }
        });
    }

    public void showBannerAd() {
        // No banner once ads are removed.
        if (!Storage.isRemoveAds())
            AdHandler.getInstance(this).showBannerAd();
    }

    public void hideBannerAd() {
        AdHandler.getInstance(this).hideBannerAd();
    }

    public void showHomeInterstitialAd() {
        if (!Storage.isRemoveAds())
            AdHandler.getInstance(this).showHomeInterstitialAd(null);
    }

    /** Between games; the game screens' ad clock (getTimeToShowIntAds) restarts when one shows. */
    public void showWordRunInterstitialAd() {
        // Game interstitials also skip players marked by getAlreadyABuyer; the home interstitial
        // checks only the remove-ads flag.
        if (!Storage.isRemoveAds() && !Storages_For_WordRun.getAlreadyABuyer())
            AdHandler.getInstance(this).showGameInterstitialAd(new BswInterstitialAdCallback() {
                @Override
                public void onFailed() {
                }

                @Override
                public void onAdShowed() {
                    // Stamped when the ad shows, not when it was requested.
                    Storages_For_WordRun.setReaminingTimeForGameIntAds(System.currentTimeMillis());
                }

                @Override
                public void onAdDismissed() {
                }

                @Override
                public void onLoaded() {
                }

                @Override
                public void onAdLoading() {
                }
            });
    }

    /**
     * Plays a rewarded video: the listener hears the reward, then the close. With no video ready a
     * toast says so and the listener hears the close only.
     */
    public void showRewardedVideo(final RewardAdsListener listener, String placement) {
        AdHandler adHandler = AdHandler.getInstance(this);
        // Logged before showing, so attempts with no video available are counted too.
        CommonUtils.firebaseLogCustomEvent("rewarded_video", "placement", placement == null ? "" : placement);
        adHandler.setRewardedAdCallback(new BswRewardedAdCallback() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onAdLoading() {
            }

            @Override
            public void onAdNotLoaded() {
            }

            @Override
            public void onAdShowed() {
                // Music pauses for the video and resumes when it is dismissed.
                stopMusic();
            }

            @Override
            public void onAdFailToShow() {
                // A failure to show still gives the listener its close, so the caller can restore
                // its state.
                if (listener != null)
                    listener.onClosed();
            }

            @Override
            public void onRewarded(BswRewardedItem item) {
                // The listener gets the SDK's reward amount; clickHint ignores it and uses its
                // stored gold value.
                if (listener != null)
                    listener.onComplete(item.getAmount());
            }

            @Override
            public void onAdDismissed() {
                startMusic();
                if (listener != null)
                    listener.onClosed();
                // The next video loads now, ready for the next offer.
                AdHandler.getInstance(MainActivity.this).loadRewardedVideo();
            }
        });
        // A false result means nothing played, so the toast and the close call replace the
        // callback events.
        if (!adHandler.showRewardedVideo()) {
            Toast.makeText(this, R.string.main_video_not_available, Toast.LENGTH_SHORT).show();
            if (listener != null)
                listener.onClosed();
        }
    }

    /** The in-game "free gold" button once its countdown has run out: a rewarded video for gold. */
    public void clickHint() {
        showRewardedVideo(new RewardAdsListener() {
            @Override
            public void onComplete(int value) {
                // The golds are added locally first and then reported with key "video";
                // updateGolds keeps the key for a retry if the server call fails.
                int golds = Storages_For_WordRun.getRewardedVideoGoldValue();
                Storages_For_WordRun.setTotalGoldsInWordRun(Storages_For_WordRun.getTotalGoldsInWordRun() + golds);
                updateGolds("video", "Watch video", "wv", golds);
                setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun());
                showCustomToast(getString(R.string.got_golds, golds));
            }

            @Override
            public void onClosed() {
            }
        }, "GS");
    }

    // =============================================================== Facebook

    public AppEventsLogger getAppEventsLogger() {
        // Created on first use and kept.
        if (appEventsLogger == null)
            appEventsLogger = AppEventsLogger.newLogger(this);
        return appEventsLogger;
    }

    /** Asks the player to log in with Facebook (for the joining bonus); then creates the player. */
    public void logInWithFaceBookWordRunPopup(final ChangeInUI callback, final String source) {
        showFacebookLoginPopup(callback, source, null);
    }

    /** The same from a game screen, which pauses while the popup is up. */
    public void logInWithFaceBookWordRunPopup1(ChangeInUI callback, String source, GameScreenPopups gameScreen) {
        showFacebookLoginPopup(callback, source, gameScreen);
    }

    private void showFacebookLoginPopup(final ChangeInUI callback, final String source, final GameScreenPopups gameScreen) {
        if (isFinishing())
            return;
        // The game screen hears when the popup shows, and hears again on any dismissal, whether by
        // a button or by back.
        if (gameScreen != null)
            gameScreen.showing();
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(R.string.facebook)
                .setMessage(getString(R.string.joining_bonus_fb_login, Storages_For_WordRun.getDefaultJoiningBonus()))
                .setPositiveButton(R.string.main_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtils.firebaseLogCustomEvent("fb_login", "source", source);
                        loginWithFacebook(callback);
                    }
                })
                .setNegativeButton(R.string.nopes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining reports a failure to the caller.
                        if (callback != null)
                            callback.onFail();
                    }
                })
                .create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (gameScreen != null)
                    gameScreen.dismiss();
            }
        });
        colorAlertDialogTitle(alert);
        alert.show();
    }

    private void loginWithFacebook(final ChangeInUI callback) {
        initFaceBook.loginWithReadPermission(new LoginListener() {
            @Override
            public void onLoginSuccess() {
                CommonUtils.logFirebaseLoginEvent(MainActivity.this, "facebook");
                // Success reaches the caller only after the game-server player has been created.
                getPlayerInfoForCreatePlayer(callback);
            }

            @Override
            public void onLoginCancel() {
                // Cancel and error both count as a failure for the caller.
                if (callback != null)
                    callback.onFail();
            }

            @Override
            public void onLoginException(FacebookException e) {
                if (callback != null)
                    callback.onFail();
            }
        });
    }

    /**
     * Mini game: asks the player to log in with Facebook to exchange letters with friends. The
     * popup closes with its positive button (log in) or without; the caller hears the close.
     */
    public void logInWithFaceBookExchangeLetter(final ChangeInUI callback, final String source, final FacebookLoginPopupForExchangeLetters.DismissListener dismissListener) {
        if (isFinishing())
            return;
        FacebookLoginPopupForExchangeLetters popup = new FacebookLoginPopupForExchangeLetters();
        popup.setDismissListener(new FacebookLoginPopupForExchangeLetters.DismissListener() {
            @Override
            public void onDismiss(boolean isPositiveButtonEnabled) throws Exception {
                // The popup's result decides. The caller's dismiss listener always hears it, after
                // the login has started or the failure has been reported.
                if (isPositiveButtonEnabled) {
                    CommonUtils.firebaseLogCustomEvent("fb_login", "source", source);
                    loginWithFacebook(callback);
                } else if (callback != null) {
                    callback.onFail();
                }
                if (dismissListener != null)
                    dismissListener.onDismiss(isPositiveButtonEnabled);
            }
        });
        popup.show(getSupportFragmentManager(), "facebookLoginPopupForExchangeLetters");
    }

    /** Creates the game-server player for the logged-in Facebook user and keeps its id. */
    public void getPlayerInfoForCreatePlayer(final ChangeInUI callback) {
        initFaceBook.getUserBasicInfo(new GetUserInfoListener() {
            @Override
            public void onSucces(JSONObject userInfo) {
                // The Facebook profile JSON is mapped onto Player by Gson field names.
                Player player = new Gson().fromJson(userInfo.toString(), Player.class);
                new GameServerInteraction(MainActivity.this).createPlayer(player, new Callback() {
                    @Override
                    public void responseRecieved(String response) {
                        ResponseObject object = parse(response);
                        // Only a numeric p_id counts as success; any other reply reports a
                        // failure.
                        if (object != null && object.getErrorCode() == 0 && object.getExtra_params() != null
                                && object.getExtra_params().get("p_id") instanceof Number) {
                            Storage.setPlayerID(((Number) object.getExtra_params().get("p_id")).intValue());
                            // Marks the install as registered and flags the word-run user id as
                            // not yet updated.
                            Storage.setIsInstalledRegister(true);
                            Storages_For_WordRun.set_isWordRunUserIdUpdated(false);
                            // Friends are sent in the background; success is reported without
                            // waiting for them.
                            sendFacebookFriends();
                            notifyUi(callback, true);
                        } else {
                            notifyUi(callback, false);
                        }
                    }
                });
            }

            @Override
            public void onFail() {
                notifyUi(callback, false);
            }
        });
    }

    /** The player's friends on the game: sent to the server (up_fb_frns) and kept for their pictures. */
    private void sendFacebookFriends() {
        initFaceBook.getUserFriend(new GetUserInfoListener() {
            @Override
            public void onSucces(JSONObject friends) {
                JSONArray data = friends.optJSONArray("data");
                // A set drops duplicate ids; an empty friend list sends an empty string.
                HashSet<String> ids = new HashSet<>();
                for (int i = 0; data != null && i < data.length(); i++)
                    ids.add(data.optJSONObject(i).optString("id"));
                new GameServerInteraction(MainActivity.this).updateFbFrieds(new Callback() {
                    @Override
                    public void responseRecieved(String response) {
                    }
                }, TextUtils.join(",", ids));
                // Stored locally whatever the server answers.
                DBHelper.getInstance(MainActivity.this).insertFbFriends(ids, true);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /** Creates a guest account on the game server and keeps its id. */
    public void createGuest(final ChangeInUI callback) {
        new GameServerInteraction(this).createGuest(new Callback() {
            @Override
            public void responseRecieved(String response) {
                ResponseObject object = parse(response);
                // Same pattern as player creation, with the id in g_id.
                if (object != null && object.getErrorCode() == 0 && object.getExtra_params() != null
                        && object.getExtra_params().get("g_id") instanceof Number) {
                    Storage.setGuestID(((Number) object.getExtra_params().get("g_id")).intValue());
                    Storage.setIsInstalledRegister(true);
                    notifyUi(callback, true);
                } else {
                    notifyUi(callback, false);
                }
            }
        });
    }

    private void notifyUi(final ChangeInUI callback, final boolean success) {
        if (callback == null)
            return;
        // Server and Facebook replies may arrive off the UI thread, so the caller's result is
        // always delivered on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success)
                    callback.onSucces();
                else
                    callback.onFail();
            }
        });
    }

    /** Asks for the email permission the player left out at login, and sends the email. */
    public void askForEmailPopup(final GetFbEmailCallback callback) {
        if (isFinishing())
            return;
        AlertDialog alert = new AlertDialog.Builder(this)
                .setMessage(R.string.main_ask_email)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logs in again asking only for the email permission. Success sends the
                        // email and tells the caller it was allowed.
                        initFaceBook.loginWithReadPermission(new LoginListener() {
                            @Override
                            public void onLoginSuccess() {
                                sendFacebookEmail();
                                if (callback != null)
                                    callback.allowed();
                            }

                            @Override
                            public void onLoginCancel() {
                                if (callback != null)
                                    callback.notAllowed();
                            }

                            @Override
                            public void onLoginException(FacebookException e) {
                                if (callback != null)
                                    callback.notAllowed();
                            }
                        }, Collections.singletonList("email"));
                    }
                })
                .setNegativeButton(R.string.nopes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null)
                            callback.notAllowed();
                    }
                })
                .create();
        colorAlertDialogTitle(alert);
        alert.show();
    }

    private void sendFacebookEmail() {
        initFaceBook.getUserBasicInfo(new GetUserInfoListener() {
            @Override
            public void onSucces(JSONObject userInfo) {
                // An empty email, for example when the permission is still refused, sends nothing.
                String email = userInfo.optString("email", "");
                if (!email.isEmpty())
                    new GameServerInteraction(MainActivity.this).updateFbEmail(new Callback() {
                        @Override
                        public void responseRecieved(String response) {
                        }
                    }, email);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /** Shares a message and link on Facebook; a completed share earns the caller's bonus. */
    public void shareWithDialog(String message, String link, final GoldsOnFbSharing callback) {
        // Only a completed share reaches the callback; cancel and error are silent. A null link
        // falls back to the deep-link base.
        initFaceBook.sharelinkByDialog(new ShareListener() {
            @Override
            public void onShareSuccess() {
                if (callback != null)
                    callback.onComplete("shared");
            }

            @Override
            public void onShareCancel() {
            }

            @Override
            public void onShareException(FacebookException e) {
            }
        }, message, link != null ? link : getString(R.string.main_deep_link_base));
    }

    /** Accepts or answers a friend's gift or help message on the server, then drops it locally. */
    public void changeFbFriendsMessageStatus(final String fromId, final int msgId, String status, String requestId, final int isGold, final CallbackAfterMessageStatuUpdate callback) {
        // Builds one outgoing message as a map, then turns it into the message type through a Gson
        // round trip.
        Map<String, Object> request = new HashMap<>();
        request.put("msgId", msgId);
        request.put("toIds", fromId);
        // Without a Facebook session the sender id is an empty string.
        request.put("fromIds", AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getUserId() : "");
        request.put("fromFbName", Storage.getName());
        request.put("requestId", requestId);
        request.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        request.put("isGoldRequest", isGold);
        request.put("message", "Gift");
        Gson gson = new Gson();
        // A friend's id means a gift goes back to them; without one ("Accept") nothing is sent.
        SendRequestToFacebookFriends[] list = fromId == null ? new SendRequestToFacebookFriends[0]
                : new SendRequestToFacebookFriends[]{gson.fromJson(gson.toJson(request), SendRequestToFacebookFriends.class)};
        // Any status beginning with "Accept" counts as taking the gift, so "Accept" and "Accepted"
        // both match.
        final boolean acceptsGift = status.startsWith("Accept");
        new GameServerInteraction(this).changeFaceBookMessagesStatusOnServer(new Callback() {
            @Override
            public void responseRecieved(String response) throws Exception {
                ResponseObject object = parse(response);
                // Local changes happen only after the server confirms, so a failed call leaves the
                // message in the list for another try.
                if (object == null || object.getErrorCode() != 0)
                    return;
                DBHelper.getInstance(MainActivity.this).deleteMessageFromMessageList(msgId);
                // isGold 0 adds the ask-a-friend gold value and reports it, and isGold 1 reveals a
                // mini-game letter. Any other value only removes the message.
                if (acceptsGift && isGold == 0) {
                    int golds = Storages_For_WordRun.getAskAFriendsGoldValue();
                    Storages_For_WordRun.setTotalGoldsInWordRun(Storages_For_WordRun.getTotalGoldsInWordRun() + golds);
                    setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun());
                    updateGolds("ask", "Gift", "ag", golds);
                }
                // A friend's letter shows one hidden letter of the mini-game grid.
                if (acceptsGift && isGold == 1)
                    revealMiniGameLetter(false);
                if (callback != null)
                    callback.responseRecieved(fromId, msgId, isGold);
            }
        }, list, msgId, status);
    }

    // =============================================================== links and sharing

    /**
     * A link to a puzzle (or, with stage -1, to the game) that carries the source and the
     * inviting player; the game opens it as a shared puzzle.
     */
    public void buildDeepLink(String description, String title, String imageUrl, int stageNo, int gameNo, String source, CallbackForShoternLink callback) {
        // The link is built locally and handed back synchronously; onError is never called from
        // here.
        callback.onComplete(deepLink(description, title, imageUrl, stageNo, gameNo, source, false));
    }

    /** The same for a puzzle of a special pack or of the daily challenge. */
    public void buildSpecialDeepLink(String description, String title, String imageUrl, int stageNo, int gameNo, String source, CallbackForShoternLink callback) {
        callback.onComplete(deepLink(description, title, imageUrl, stageNo, gameNo, source, true));
    }

    private String deepLink(String description, String title, String imageUrl, int stageNo, int gameNo, String source, boolean special) {
        // Starts from the link-base resource. A stage below 0 gives a game link without stage or
        // game parameters.
        Uri.Builder builder = Uri.parse(getString(R.string.main_deep_link_base)).buildUpon();
        if (stageNo >= 0) {
            builder.appendQueryParameter("stage", String.valueOf(stageNo))
                    .appendQueryParameter("game", String.valueOf(gameNo));
        }
        if (special)
            builder.appendQueryParameter("special", "1");
        // uid is 0 when the player has no server id.
        int inviter = Storage.getPlayerID() > 0 ? Storage.getPlayerID() : 0;
        // Uri.Builder percent-encodes each value, so spaces or & in the title or text stay inside
        // their parameter. Example: stage 3, game 5, source answer and uid 42 give
        // <base>?stage=3&game=5&source=answer&uid=42&st=..&sd=..&si=...
        return builder.appendQueryParameter("source", source)
                .appendQueryParameter("uid", String.valueOf(inviter))
                .appendQueryParameter("st", title == null ? "" : title)
                .appendQueryParameter("sd", description == null ? "" : description)
                .appendQueryParameter("si", imageUrl == null ? "" : imageUrl)
                .build().toString();
    }

    public void sharePuzzleAnswer(String answer, int stageNo, int gameNo, String imageUrl) {
        // The answer is both the shared text and the link's description.
        shareText(answer + "\n" + deepLink(answer, getString(R.string.app_name), imageUrl, stageNo, gameNo, "answer", false));
    }

    public void shareSpecialPuzzleAnswer(String answer, int stageNo, int gameNo, String imageUrl) {
        shareText(answer + "\n" + deepLink(answer, getString(R.string.app_name), imageUrl, stageNo, gameNo, "answer", true));
    }

    /** A shared-puzzle link that opened the game: the inviter is kept and the puzzle is shown. */
    private void handleSharedPuzzleLink(Intent intent) {
        // Only links under the game's own base are handled.
        Uri data = intent == null ? null : intent.getData();
        if (data == null || !data.toString().startsWith(getString(R.string.main_deep_link_base)))
            return;
        // The data is cleared, so a later pass over the same intent, for example from
        // screenAfterSplash, does not open the puzzle again.
        intent.setData(null);
        try {
            // A missing or non-numeric uid throws NumberFormatException, which ends the whole
            // link, puzzle included.
            int inviter = Integer.parseInt(data.getQueryParameter("uid"));
            // The inviter is kept only for a player who is not registered yet.
            if (inviter > 0 && Storage.getPlayerID() <= 0)
                Storages_For_WordRun.setDeeplinkInviteduser_userId(inviter);
            // Special-pack links and game-only invites open nothing; only the inviter is kept.
            if (data.getQueryParameter("stage") == null || data.getQueryParameter("special") != null)
                return;
            GameScreen_WordRun_AfterSharing sharedPuzzle = new GameScreen_WordRun_AfterSharing();
            sharedPuzzle.setStageAndGameNo(Integer.parseInt(data.getQueryParameter("stage")), Integer.parseInt(data.getQueryParameter("game")));
            showScreen(sharedPuzzle, "gameScreenAfterSharing", "gameScreenAfterSharing");
        } catch (NumberFormatException e) {
            CommonUtils.recordException(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which screenAfterSplash reads if the
        // splash is still up.
        setIntent(intent);
        if (!isSplashScreen) {
            handleNotificationIntent(intent);
            handleSharedPuzzleLink(intent);
        }
    }

    /**
     * A tapped notification's action: open a link, show its popup, open the mini game, the game
     * with a letter revealed, or the invite popup.
     */
    private void handleNotificationIntent(Intent intent) {
        // Without an actions extra the intent is not a notification tap.
        if (intent == null || intent.getStringExtra("actions") == null)
            return;
        final String action = intent.getStringExtra("actions");
        final String url = intent.getStringExtra("url");
        // Removed so the same intent is not acted on twice, for example after onNewIntent and
        // again from screenAfterSplash.
        intent.removeExtra("actions");
        // Action names match case-insensitively, and OPEN_URL without a url does nothing.
        if ("OPEN_URL".equalsIgnoreCase(action) && url != null) {
            openUrl(url);
        } else if ("OPEN_MINI_GAME".equalsIgnoreCase(action)) {
            moveToMiniGame(true, true, true);
        } else if ("REVEAL_LETTER".equalsIgnoreCase(action)) {
            directlyMoveToWordRunGameScreen(true, false, false, 0, 0);
        } else if ("OPEN_INVITE_POPUP".equalsIgnoreCase(action)) {
            new InviteFriendsForGoldPopup().show(getSupportFragmentManager(), "inviteFriendsForGoldpopup");
        } else if ("OPEN_POPUP".equalsIgnoreCase(action)) {
            // The push supplies the title, message and button text. Without a button text OK is
            // used, and without a url the button only closes the popup.
            String button = intent.getStringExtra("positiveButtonText");
            AlertDialog alert = new AlertDialog.Builder(this)
                    .setTitle(intent.getStringExtra("popupTitle"))
                    .setMessage(intent.getStringExtra("popupMessage"))
                    .setPositiveButton(button != null ? button : getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (url != null)
                                openUrl(url);
                        }
                    })
                    .create();
            colorAlertDialogTitle(alert);
            alert.show();
        }
    }

    // =============================================================== sound

    public void stopMusic() {
        // Paused rather than stopped, so startMusic resumes where it left off.
        if (musicPlayer != null && musicPlayer.isPlaying())
            musicPlayer.pause();
    }

    /** The background music loops while the game is in front, unless the setting is off. */
    public void startMusic() {
        // Silent while the setting is off, during the splash, and when finishing.
        if (!Storage.getMusic() || isSplashScreen || isFinishing())
            return;
        if (musicPlayer == null) {
            // MediaPlayer.create returns null when the resource cannot be prepared; the music is
            // then skipped.
            musicPlayer = MediaPlayer.create(this, R.raw.background_music);
            if (musicPlayer == null)
                return;
            musicPlayer.setLooping(true);
            // Looped at 40% volume on both channels.
            musicPlayer.setVolume(.4f, .4f);
        }
        if (!musicPlayer.isPlaying())
            musicPlayer.start();
    }

    // =============================================================== daily quest

    /** True while a daily quest waits: the feature is on, unlocked, and today is not solved. */
    public boolean checkForDailyQuest() {
        // Off unless isDailyChallenge is exactly 1, and locked below the unlock stage.
        if (Storage.isDailyChallenge() != 1 || Storages_For_WordRun.getCurrentStage() < Storage.getDailyQuestUnlockLevel())
            return false;
        Rounds rounds = DC_LocalDB.getInstance(this).getDCStats(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        // Today counts as done only when all three round stats equal 1; no stats row means nothing
        // has been solved yet.
        return rounds == null || rounds.getStat1() != 1 || rounds.getStat2() != 1 || rounds.getStat3() != 1;
    }

    public void showDialogDailyQuestIntro() {
        // The flag blocks a second intro until this one is dismissed.
        if (dailyQuestIntroShowing || isFinishing())
            return;
        dailyQuestIntroShowing = true;
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(R.string.main_daily_quest)
                .setMessage(getString(R.string.main_daily_quest_intro, Storage.getDailyQuestUnlockLevel()))
                .setPositiveButton(R.string.play_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moveToCalenderScreen();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dailyQuestIntroShowing = false;
            }
        });
        // Marked as shown and unlocked as soon as it appears, even if the player then cancels.
        Storage.setDailyQuestIntro(true);
        Storage.setDailyQuestUnlocked(true);
        colorAlertDialogTitle(alert);
        alert.show();
    }

    public void showDialogPlayPastPuzzle(Date date, DialogPlayPastPuzzle.PastPuzzleDialogCallBack callBack) {
        // A second call while the dialog exists is ignored.
        if (getSupportFragmentManager().findFragmentByTag("dialogPlayPastPuzzle") != null)
            return;
        DialogPlayPastPuzzle dialog = new DialogPlayPastPuzzle();
        dialog.setDate(date);
        dialog.setCallBack(callBack);
        dialog.show(getSupportFragmentManager(), "dialogPlayPastPuzzle");
    }

    public void showDialogRoundPuzzleCompleted(int gameRound, DialogRoundPuzzleCompleted.SoundCompletedDialogCallBack callBack) {
        DialogRoundPuzzleCompleted dialog = new DialogRoundPuzzleCompleted();
        dialog.setRound(gameRound);
        dialog.setCallBack(callBack);
        dialog.show(getSupportFragmentManager(), "dialogRoundPuzzleCompleted");
    }

    public void showDialogAllRoundsCompleted(String challengeDate, String currentDate, DialogRoundPuzzleCompleted.SoundCompletedDialogCallBack callBack, boolean isPastDate) {
        DialogRoundPuzzleCompleted dialog = new DialogRoundPuzzleCompleted();
        dialog.setAllRoundsCompleted(challengeDate, currentDate, isPastDate);
        dialog.setCallBack(callBack);
        dialog.show(getSupportFragmentManager(), "dialogRoundPuzzleCompleted");
    }

    // =============================================================== mini game

    private SharedPreferences miniGamePrefs() {
        // All mini-game and limited-sale flags of this class live in this private preferences
        // file.
        return getSharedPreferences("word.alchemy", Context.MODE_PRIVATE);
    }

    /**
     * The grid the mini-game home shows: the puzzle's letters, of which the first
     * getNoOfLettersShownOnGrid are shown and the rest are "?" tiles to be earned.
     */
    public void createGrid(String puzzleGrid) {
        List<Character> letters = new ArrayList<>();
        // The letters of the trimmed puzzle are shuffled, so which letters are shown differs from
        // grid to grid.
        for (char c : puzzleGrid.trim().toCharArray())
            letters.add(c);
        Collections.shuffle(letters, random);
        // shown is capped by the letter count: 9 letters with getNoOfLettersShownOnGrid 4 give 4
        // letters followed by 5 '?' tiles.
        int shown = Math.min(Storages_For_WordRun.getNoOfLettersShownOnGrid(), letters.size());
        StringBuilder grid = new StringBuilder();
        for (int i = 0; i < letters.size(); i++)
            grid.append(i < shown ? letters.get(i) : '?');
        Storages_For_WordRun.setCurrentlyDisplyedGrid(grid.toString());
        // The unshuffled letters are kept so revealMiniGameLetter can tell which letters are still
        // hidden, and the free-letter countdown restarts.
        miniGamePrefs().edit().putString("mg_grid_letters", puzzleGrid.trim())
                .putLong("mg_letter_time", System.currentTimeMillis()).apply();
    }

    public void updateMiniGameStats(String savedGameJson, boolean startGame) {
        // Only for guests and players; the reply is ignored.
        if (Storage.getGuestID() <= 0 && Storage.getPlayerID() <= 0)
            return;
        new GameServerInteraction(this).updateMiniGameStats(new Callback() {
            @Override
            public void responseRecieved(String response) {
            }
        }, savedGameJson, startGame);
    }

    public boolean checkPuzzleAvailable() {
        // True when the database holds a puzzle at the current puzzle index.
        return DBHelper.getInstance(this).getMiniGamePuzzles(Storages_For_WordRun.getCurrentPuzzleIndex()) != null;
    }

    /** Puzzles from the server replace the local stock, then the mini game can start. */
    public void getMiniGamePuzzlesFromServer(final boolean openAfterFetch) {
        // Offline nothing happens, not even with openAfterFetch.
        if (!CommonUtils.isNetworkAvailable(this))
            return;
        new GameServerInteraction(this).getMiniGamePuzzlesFromServer(new Callback() {
            @Override
            public void responseRecieved(String response) {
                ResponseObject object = parse(response);
                // puzzles must be a JSON object; its keys and values are stored as strings.
                if (object == null || object.getErrorCode() != 0 || object.getExtra_params() == null
                        || !(object.getExtra_params().get("puzzles") instanceof Map))
                    return;
                java.util.Hashtable<String, String> puzzles = new java.util.Hashtable<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) object.getExtra_params().get("puzzles")).entrySet())
                    puzzles.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                // An empty set keeps the old stock instead of wiping it.
                if (puzzles.isEmpty())
                    return;
                DBHelper dbHelper = DBHelper.getInstance(MainActivity.this);
                // The old stock is deleted just before the new stock is inserted.
                dbHelper.deleteAllPuzzles("miniGamePuzzles");
                dbHelper.insertMiniGamePuzzles(puzzles);
                if (openAfterFetch)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Passes refreshState false, so no second fetch starts.
                            moveToMiniGame(false, false, true);
                        }
                    });
            }
        }, Storages_For_WordRun.getCurrentPuzzleIndex());
    }

    /** How far the free-letter countdown has run, 0 to 100; at 100 a letter waits. */
    public int getLetterProgressPecentageMinigame() {
        long start = miniGamePrefs().getLong("mg_letter_time", 0);
        // A countdown that has not started reads 0.
        if (start == 0)
            return 0;
        long elapsed = System.currentTimeMillis() - start;
        // A linear share of 24 h: 6 h elapsed gives 6 * 100 / 24 = 25. The clamp makes a clock set
        // back read 0 and more than a day read 100.
        return (int) Math.min(100, Math.max(0, elapsed * 100 / MINI_GAME_LETTER_PERIOD));
    }

    /**
     * Sends the time left to the next free letter ("MINI_GAME_PROGRESS", TIME hh:mm:ss) to the
     * home screen's progress bars, every second while the activity is in front; a letter that is
     * due is revealed on the grid.
     */
    public void setPercentage() {
        // Removed first, so calls from screens and from the ticker leave only one pending tick.
        handlerOtherSession.removeCallbacks(miniGameTicker);
        if (Storages_For_WordRun.getShowMiniGame() == 0 || isFinishing())
            return;
        long start = miniGamePrefs().getLong("mg_letter_time", 0);
        if (start == 0)
            return;
        // start was read before the reveal resets it, so this tick still shows 00:00:00 and the
        // next tick shows the new countdown.
        if (getLetterProgressPecentageMinigame() >= 100)
            revealMiniGameLetter(true);
        // Time left, floored at zero. With 1 h 2 min 5 s left, seconds is 3725 and TIME is
        // 01:02:05.
        long left = Math.max(0, MINI_GAME_LETTER_PERIOD - (System.currentTimeMillis() - start));
        long seconds = left / 1000;
        // setPackage keeps the broadcast inside the app.
        sendBroadcast(new Intent("MINI_GAME_PROGRESS").setPackage(getPackageName())
                .putExtra("TIME", String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)));
        // No tick is scheduled while paused, and onResume does not repost it.
        if (!isPaused)
            handlerOtherSession.postDelayed(miniGameTicker, 1000);
    }

    /** Shows one hidden letter of the mini-game grid; the free letter that was due starts the next countdown. */
    private void revealMiniGameLetter(boolean due) {
        String grid = Storages_For_WordRun.getCurrentlyDisplyedGrid();
        String letters = miniGamePrefs().getString("mg_grid_letters", null);
        // A grid that is fully shown or not yet created has nothing to reveal. A due letter still
        // restarts the countdown, so it does not fire again every second.
        if (grid == null || letters == null || !grid.contains("?")) {
            if (due)
                miniGamePrefs().edit().putLong("mg_letter_time", System.currentTimeMillis()).apply();
            return;
        }
        // hidden is all letters minus the shown ones, one removal per shown letter, so duplicates
        // count: letters AABC with grid A?B? leave A and C.
        List<Character> hidden = new ArrayList<>();
        for (char c : letters.toCharArray())
            hidden.add(c);
        for (char c : grid.toCharArray())
            if (c != '?')
                hidden.remove(Character.valueOf(c));
        if (!hidden.isEmpty())
            grid = grid.replaceFirst("\\?", String.valueOf(hidden.get(random.nextInt(hidden.size()))));
        Storages_For_WordRun.setCurrentlyDisplyedGrid(grid);
        Storages_For_WordRun.setCurrentlyDisplyedGridOnHomeScreen(null);
        if (due)
            miniGamePrefs().edit().putLong("mg_letter_time", System.currentTimeMillis()).apply();
    }

    /** A wiggle on the mini-game icon while a free letter waits. */
    public void rotate(View view) {
        // Swings between -12° and 12° about the centre, 300 ms each way, until the view's
        // animation is cleared.
        RotateAnimation rotate = new RotateAnimation(-12f, 12f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        rotate.setDuration(300);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.REVERSE);
        view.startAnimation(rotate);
    }

    // =============================================================== notifications

    /** Registers the push token with the game server once. */
    public void callGcmService(String token) {
        new GameServerInteraction(this).updateTokenId(new Callback() {
            @Override
            public void responseRecieved(String response) {
                ResponseObject object = parse(response);
                // The registered flag is set only on error code 0, so after a failed call
                // registration can be tried again.
                if (object != null && object.getErrorCode() == 0)
                    Storage.setGcmIdRegistered(true);
            }
        }, token);
    }

    // =============================================================== misc

    /**
     * A drawable by its element, component or avatar name: lower case, without the characters a
     * resource name can't hold ("Fire Stone" is firestone).
     */
    public int getDrawableByName(String name) {
        if (name == null)
            return 0;
        // "Fire Stone" becomes firestone and "Mud-Pie 2" becomes mudpie2. getIdentifier returns 0
        // when no such drawable exists, which changeSideMenuTopView tests for.
        String resourceName = name.toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "");
        return getResources().getIdentifier(resourceName, "drawable", getPackageName());
    }

    /** 0 to bound-1. */
    public int getRandomVal(int bound) {
        // bound must be positive; otherwise Random.nextInt throws IllegalArgumentException.
        return random.nextInt(bound);
    }

    /** True with the given chance in percent. */
    public boolean checkProbability(int percent) {
        // Uniform over 0..99, so percent 30 is true for 30 of the 100 values; 0 is never true and
        // 100 or more is always true.
        return getRandomVal(100) < percent;
    }

    /** A call-to-action pulse. */
    public void scalePositiveButton(View view) {
        if (view == null)
            return;
        // Shrinks to 90% and back about the centre, 1.2 s each way, forever.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, .9f, 1f, .9f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation.setDuration(1200);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(scaleAnimation);
    }

    /** The game's colours on a framework alert dialog, once it shows. */
    public void colorAlertDialogTitle(final AlertDialog alert) {
        // Styling waits for onShow because the title, message and buttons exist only once the
        // dialog shows. It replaces any earlier OnShowListener on the dialog.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Resources resources = alert.getContext().getResources();
                int background = resources.getColor(R.color.bgColorPopUp);
                if (alert.getWindow() != null)
                    alert.getWindow().getDecorView().setBackgroundColor(background);
                // The title has no public id, so it is looked up by its resource name and may be
                // absent.
                TextView title = alert.findViewById(resources.getIdentifier("android:id/alertTitle", null, null));
                if (title != null) {
                    title.setTypeface(MyApp.roboto_Medium);
                    title.setTextColor(resources.getColor(R.color.popUpTittleColor));
                }
                TextView message = alert.findViewById(android.R.id.message);
                if (message != null) {
                    message.setTypeface(MyApp.roboto_light);
                    message.setTextColor(resources.getColor(R.color.popUpTittleColor));
                }
                // Buttons the dialog does not have come back null and are skipped.
                for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    Button button = alert.getButton(which);
                    if (button != null) {
                        button.setTypeface(MyApp.roboto_Medium);
                        button.setTextColor(resources.getColor(R.color.white));
                    }
                }
            }
        });
    }

    /** "Join our community": the game's page, at the moments the game screens pick. */
    public void communityPoppup() {
        if (isFinishing())
            return;
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(R.string.main_community)
                .setMessage(R.string.main_community_msg)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opened through openUrl, which falls back to a toast.
                        openUrl(getString(R.string.visit_website_link));
                    }
                })
                .setNegativeButton(R.string.nopes, null)
                .create();
        colorAlertDialogTitle(alert);
        alert.show();
    }

    /** Puts the player in the hall of fame once all stages are done. */
    public void insertValInHOF() {
        // Needs an account; the flag is set only when the server accepts.
        if (Storage.getGuestID() <= 0 && Storage.getPlayerID() <= 0)
            return;
        new GameServerInteraction(this).insertDataIntoHOF(new Callback() {
            @Override
            public void responseRecieved(String response) {
                ResponseObject object = parse(response);
                if (object != null && object.getErrorCode() == 0)
                    Storages_For_WordRun.setIsValUpdateInHOF(true);
            }
        });
    }

    public void showHowToPlayDialogWordRun() {
        if (isFinishing())
            return;
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(R.string.main_how_to_play)
                .setMessage(R.string.main_how_to_play_msg)
                .setPositiveButton(R.string.play, null)
                .create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Set on every dismissal, whether by the button or by back.
                Storages_For_WordRun.setHtpFirstTime(true);
            }
        });
        colorAlertDialogTitle(alert);
        alert.show();
    }

    public void appPermissionForScreenShot(Callback callback) {
        // The permission is asked only on API 23 to 28. Outside that range, or once granted, the
        // callback runs at once.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            screenShotPermissionCallback = callback;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SCREENSHOT_PERMISSION);
            return;
        }
        // Already granted or not asked for, so the caller is answered now.
        answer(callback);
    }

    private static void answer(Callback callback) {
        try {
            // Callers get an empty string; exceptions from their handler are recorded, not thrown.
            callback.responseRecieved("");
        } catch (Exception e) {
            CommonUtils.recordException(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial leaves the caller without any answer, and the stored callback is dropped either
        // way.
        if (requestCode == REQUEST_SCREENSHOT_PERMISSION && screenShotPermissionCallback != null
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            answer(screenShotPermissionCallback);
        screenShotPermissionCallback = null;
    }

    /** Saves a picture of the view as <stage name>/<file name>.png in the app's picture folder. */
    public void takeScreenShots(RelativeLayout view, String stageName, String fileName) {
        // At least 1x1 because createBitmap throws on zero sizes; a view that is not laid out yet
        // gives a blank 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File folder = new File(getExternalFilesDir(null), stageName);
        // The result of mkdirs is not checked; a folder that could not be made shows up as an
        // IOException on open, which is recorded.
        folder.mkdirs();
        // try-with-resources closes the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            CommonUtils.recordException(e);
        }
    }

    // =============================================================== lifecycle

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay-permission result is not passed on to Facebook's callback manager.
        if (requestCode == REQUEST_DRAW_OVERLAY)
            return;
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        AdHandler.getInstance(this).onResume();
        startMusic();
        // A new callback is made on each resume, bound to this instance; onPause sets it back to
        // null.
        callbackFromNotification = new NotificationCallback() {
            @Override
            public void notificationCallback(final String imageUrl, final String friendName) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        friendJoinedPopup(friendName);
                    }
                });
            }
        };
    }

    /** A friend joined: the mini game can be played with them now. */
    private void friendJoinedPopup(String friendName) {
        // Skipped during the splash and when finishing.
        if (isFinishing() || isSplashScreen)
            return;
        AlertDialog alert = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.main_friend_joined, friendName))
                .setPositiveButton(R.string.play_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moveToMiniGame(true, true, true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        colorAlertDialogTitle(alert);
        alert.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With isPaused true and the pending tick removed, the mini-game clock stays stopped until
        // setPercentage is called again.
        isPaused = true;
        callbackFromNotification = null;
        handlerOtherSession.removeCallbacks(miniGameTicker);
        AdHandler.getInstance(this).onPause();
        stopMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every runnable and message, both clocks included.
        handlerOtherSession.removeCallbacksAndMessages(null);
        // Dismissed here so that the dialog's window does not outlive the activity.
        if (loader != null && loader.isShowing())
            loader.dismiss();
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        AdHandler.getInstance(this).onClose();
    }
}
