/*
 * Drives the app end to end under Robolectric through its Facebook features: login creating a
 * player, the invite and share intents, a friend's gift and letter messages, a shared puzzle link,
 * friends' pictures on the stage list, and the e-mail asked for after a purchase. Each test gets a
 * fresh StandInServer started before it and stopped after it, and any current Facebook token is
 * cleared on both sides. Facebook's side is played by swapping the activity's InitFacebook for one
 * whose Graph calls answer at once, and by calling its private login callback through reflection.
 * Other devices' actions go through callStandIn, which posts hashed envelopes straight to the
 * local server, while waitFor and idle advance the main looper so the app's network threads and UI
 * catch up.
 */
package com.nortalor.alchemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.fragment.app.Fragment;
import com.nortalor.wordrun.fragment_dialog.GameScreen_WordRun_AfterSharing;
import com.nortalor.wordrun.fragment_dialog.ShareGameAnswerPopup;
import com.nortalor.wordrun.structure.CacheServiceData;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.Row;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.DBHelper;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.MessagePopup;
import com.nortalor.wordrun.fragment_screens.GameScreen_WordRun;
import com.nortalor.wordrun.fragment_screens.GamesInaStage;
import com.nortalor.wordrun.fragment_screens.MiniGameHomeScreen;
import com.nortalor.wordrun.fragment_screens.StageScreen;
import org.json.JSONArray;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.android.billingclient.api.BillingClient;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.facebook.util.facebookdemo.InitFacebook;
import com.nortalor.facebook.util.listeners.GetUserInfoListener;
import com.nortalor.standin.StandInServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Facebook login and player creation, invites, friends' messages and a shared puzzle, from the
 * program's start. Facebook can't be reached: the test plays its part, handing the login callback
 * a token and the Graph listeners the user's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookJobsTest {

    /**
     * The Facebook user id the test plays; tokens, Graph answers and message recipients all use
     * it.
     */
    private static final String FB_ID = "1000001";
    /**
     * The only friend the Graph friends list returns, and the sender of the gift and letter
     * messages.
     */
    private static final String FRIEND_ID = "1000002";
    /**
     * Created anew before each test and stopped after it.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Clears a token an earlier test left so this test's app does not start logged in; the
        // call is skipped while the SDK is not yet initialised.
        if (FacebookSdk.isInitialized())
            AccessToken.setCurrentAccessToken(null);
        server = new StandInServer();
        server.start();
    }

    @After
    public void stopServer() {
        // Cleared again after the test before the server stops.
        if (FacebookSdk.isInitialized())
            AccessToken.setCurrentAccessToken(null);
        server.stop();
    }

    @Test
    public void homeLoginCreatesPlayerAndShowsAfterLoginLayout() throws Exception {
        // Home's view is read at once so the layout shown only after login can be checked as still
        // hidden.
        FragmentActivity game = StartProgram.startToHome(server);
        View home = StartProgram.shownScreen(game).getView();
        assertEquals(View.GONE, home.findViewById(R.id.homeScreenAfterFirstTwoLevel).getVisibility());
        // The Graph answers must be in place before the login callback runs, so the user and
        // friends it fetches come from this test.
        playFacebookGraph((MainActivity) game);

        home.findViewById(R.id.facebookLoginHomeScreen).performClick();
        // The login button opens a dialog first; its positive button goes on to the Facebook
        // login.
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // The test answers for Facebook's login screen by telling the SDK callback the login
        // succeeded.
        facebookLoginSucceeds((MainActivity) game);

        // A positive id shows the server answered the player creation the login started.
        waitFor(() -> Storage.getPlayerID() > 0);
        waitFor(() -> home.findViewById(R.id.homeScreenAfterFirstTwoLevel).getVisibility() == View.VISIBLE);
        // The player's friends on the game are kept for their pictures.
        assertTrue(DBHelper.getInstance(game).getAllFbFriends().contains(CommonUtils.getUrl(FRIEND_ID)));
        // The stand-in knows the player by its Facebook id: the same user logging in elsewhere
        // gets the same player.
        JSONObject again = callStandIn("c_player", new JSONObject().put("p_info", new JSONObject().put("id", FB_ID)));
        // Creating a player again for the same Facebook id must return the id already stored, not
        // a new one.
        assertEquals(Storage.getPlayerID(), again.getJSONObject("extra_params").getInt("p_id"));
    }

    @Test
    public void inviteSendsTheLinkThroughAShareChooser() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        // With a player and token already present, the home screen's second Facebook button is
        // clicked.
        loggedIn(game);
        StartProgram.shownScreen(game).getView().findViewById(R.id.facebookLoginHomeScreen2).performClick();

        // Robolectric records the activities the app starts instead of opening them; the chooser
        // is the next one.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The link is cut from where the app's deep-link base begins to the end of the text, so
        // any message before it is skipped.
        String link = text.substring(text.indexOf(game.getString(R.string.main_deep_link_base)));
        assertEquals("invite_friends", Uri.parse(link).getQueryParameter("source"));
        // The link carries the inviting player's id as uid.
        assertEquals(String.valueOf(Storage.getPlayerID()), Uri.parse(link).getQueryParameter("uid"));
    }

    @Test
    public void acceptingAFriendsGiftAddsItsGoldsOnceAndReturnsOne() throws Exception {
        // A friend sends this player a gift of golds.
        JSONObject gift = new JSONObject().put("fromIds", FRIEND_ID).put("fromFbName", "Bo").put("toIds", FB_ID)
                .put("message", "Gift").put("requestId", "r1").put("isGoldRequest", 0).put("date", "2026-01-01");
        // The friend sends the gift through the server before this player's app runs;
        // isGoldRequest 0 is the gift case, 1 the letter case in the next test.
        callStandIn("golds_req", new JSONObject().put("name", "Bo").put("req_data", new JSONArray().put(gift)));
        // A first launch logs the player in; the launch after it is the one that fetches the
        // messages.
        loggedIn(StartProgram.startToHome(server));
        Storages_For_WordRun.setAlreadyShowMessage(true);

        // The next launch fetches the friend's messages.
        FragmentActivity game = StartProgram.startToHome(server);
        // Exactly one message must arrive: the gift sent above.
        waitFor(() -> DBHelper.getInstance(game).getFacebookFriendsMessages().size() == 1);
        StartProgram.shownScreen(game).getView().findViewById(R.id.play_as_guestButton_after_sencondLevel).performClick();
        waitFor(() -> StartProgram.shownScreen(game) instanceof StageScreen);
        // The grid's children are laid out on later looper turns, so the test idles before reading
        // child 0.
        idle(500);
        ((StageScreen) StartProgram.shownScreen(game)).gridView.getChildAt(0).findViewById(R.id.stageInfoCard).performClick();
        waitFor(() -> StartProgram.shownScreen(game) instanceof GamesInaStage);
        idle(500);
        ((GamesInaStage) StartProgram.shownScreen(game)).gridView.getChildAt(0)
                .findViewById(R.id.comleteViewOfStageScreen).performClick();
        waitFor(() -> StartProgram.shownScreen(game) instanceof GameScreen_WordRun);
        // The game screen gets longer to build its grid and message button before they are
        // clicked.
        idle(2000);
        View screen = StartProgram.shownScreen(game).getView();
        // Read just before accepting, so the expected total is this plus one ask-a-friend value,
        // e.g. 200 and a value of 10 give 210.
        int golds = Storages_For_WordRun.getTotalGoldsInWordRun();

        screen.findViewById(R.id.messageLayout).performClick();
        MessagePopup popup = acceptFirstMessage(game);
        waitFor(() -> Storages_For_WordRun.getTotalGoldsInWordRun() == golds + Storages_For_WordRun.getAskAFriendsGoldValue());
        waitFor(() -> !popup.isAdded());
        // The accepted message is removed from the local database.
        assertEquals(0, DBHelper.getInstance(game).getFacebookFriendsMessages().size());
        // The gift went back to the friend; reopening shows no message and adds nothing.
        JSONObject friendsMessages = callStandIn("l_msgs", new JSONObject().put("fbId", FRIEND_ID));
        // Returning the gift puts a message from this player first in the friend's list on the
        // server.
        assertEquals(FB_ID, friendsMessages.getJSONObject("extra_params").getJSONArray("msgs").getJSONObject(0).getString("fromIds"));
        screen.findViewById(R.id.messageLayout).performClick();
        idle(300);
        // With no messages left, the message button opens the no-messages dialog instead of the
        // popup.
        assertNotNull(game.getSupportFragmentManager().findFragmentByTag("messageDialog_ifNoMessages"));
        // The total is unchanged, so the gift was credited only once.
        assertEquals(golds + Storages_For_WordRun.getAskAFriendsGoldValue(), Storages_For_WordRun.getTotalGoldsInWordRun());
    }

    @Test
    public void aFriendsLetterAcceptedInTheMiniGameShowsAHiddenLetter() throws Exception {
        JSONObject letter = new JSONObject().put("fromIds", FRIEND_ID).put("fromFbName", "Bo").put("toIds", FB_ID)
                .put("message", "Gift").put("requestId", "r2").put("isGoldRequest", 1).put("date", "2026-01-01");
        callStandIn("golds_req", new JSONObject().put("name", "Bo").put("req_data", new JSONArray().put(letter)));
        // The first launch logs in; the next launch, below, fetches the letter.
        loggedIn(StartProgram.startToHome(server));
        // The next launch fetches the friend's letter and shows the mini game.
        FragmentActivity game = StartProgram.startToHome(server);
        // Both the message and the mini game's current puzzle must be stored before its icon is
        // clicked.
        waitFor(() -> DBHelper.getInstance(game).getFacebookFriendsMessages().size() == 1
                && DBHelper.getInstance(game).getMiniGamePuzzles(Storages_For_WordRun.getCurrentPuzzleIndex()) != null);
        View home = StartProgram.shownScreen(game).getView();
        View icon = home.findViewById(R.id.minigame_icon_home_screen1);
        (icon.isShown() ? icon : home.findViewById(R.id.minigame_icon_home_screen2)).performClick();
        waitFor(() -> StartProgram.shownScreen(game) instanceof MiniGameHomeScreen);
        idle(500);
        // Counts the hidden cells by stripping every character but '?': "AB?C?" leaves "??", so 2.
        int hidden = Storages_For_WordRun.getCurrentlyDisplyedGrid().replaceAll("[^?]", "").length();

        StartProgram.shownScreen(game).getView().findViewById(R.id.messageLayout_minigameHomeScreen).performClick();
        acceptFirstMessage(game);
        // Accepting the letter reveals exactly one hidden cell.
        waitFor(() -> Storages_For_WordRun.getCurrentlyDisplyedGrid().replaceAll("[^?]", "").length() == hidden - 1);
        // A letter went back to the friend.
        JSONObject friendsMessages = callStandIn("l_msgs", new JSONObject().put("fbId", FRIEND_ID));
        // The letter sent back to the friend keeps isGoldRequest 1, the letter case.
        assertEquals(1, friendsMessages.getJSONObject("extra_params").getJSONArray("msgs").getJSONObject(0).getInt("isGoldRequest"));
    }

    @Test
    public void sharedPuzzleLinkOpensThePuzzleAndSolvingItOffersTheAnswersShare() throws Exception {
        // A friend shares stage 1's second game (the third of the stage) from its game screen.
        FragmentActivity friendsGame = StartProgram.startToHome(server);
        // Progress is set ahead so the stage card at adapter position 1 and the game at position 2
        // can be opened; the link checked below names them stage 1 and game 2.
        Storages_For_WordRun.setCurrentStage(1);
        Storages_For_WordRun.setCurrentStageGame(2);
        openStageList(friendsGame);
        ((StageScreen) StartProgram.shownScreen(friendsGame)).gridView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.stageInfoCard).performClick();
        idle(1000);
        ((RecyclerView) StartProgram.shownScreen(friendsGame).getView().findViewById(R.id.games_grid_view))
                .findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.comleteViewOfStageScreen).performClick();
        idle(2000);
        // The share button may start other activities before the send intent, so intents are taken
        // until an ACTION_SEND one comes.
        StartProgram.shownScreen(friendsGame).getView().findViewById(R.id.generalSharing_bottomView).performClick();
        Intent shared = shadowOf(friendsGame).getNextStartedActivity();
        while (!Intent.ACTION_SEND.equals(shared.getAction()))
            shared = shadowOf(friendsGame).getNextStartedActivity();
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        // The link is the text's last line: everything after the final newline.
        Uri link = Uri.parse(text.substring(text.lastIndexOf('\n') + 1));
        assertEquals("1", link.getQueryParameter("stage"));
        assertEquals("2", link.getQueryParameter("game"));
        // A regular stage game's link has no special parameter.
        assertNull(link.getQueryParameter("special"));
        // The friend's activity is closed so the linked activity is the only one showing.
        friendsGame.finish();

        // The link opens the game (the manifest's link filter is FullGameActivity's), which shows the puzzle.
        Intent view = new Intent(Intent.ACTION_VIEW, link);
        // Resolving the intent checks that the manifest routes the link to FullGameActivity, which
        // the test then builds with it directly.
        assertEquals(FullGameActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        // setup() runs create, start and resume with the view intent, as a tapped link would.
        FragmentActivity game = Robolectric.buildActivity(FullGameActivity.class, view).setup().get();
        waitFor(() -> StartProgram.shownScreen(game) instanceof GameScreen_WordRun_AfterSharing);
        Fragment puzzle = StartProgram.shownScreen(game);
        // The sharing screen's private fields, read by reflection, must hold the linked stage and
        // game.
        assertEquals(1, (int) field(puzzle, "stage_no"));
        assertEquals(2, (int) field(puzzle, "game_no"));

        // Solving uses real swipes on the grid, so the app's own end-of-puzzle path runs.
        solve(puzzle);
        waitFor(() -> game.getSupportFragmentManager().findFragmentByTag("shareGameAnswerPopup") != null);
        Fragment popup = game.getSupportFragmentManager().findFragmentByTag("shareGameAnswerPopup");
        // The popup's answer must begin the shared text.
        String answer = ((ShareGameAnswerPopup) popup).answer;
        popup.getView().findViewById(R.id.share_game_answer).performClick();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(answer));
    }

    @Test
    public void theStageListShowsAFriendsPictureOnTheStageTheFriendIsOn() throws Exception {
        // A Facebook friend plays too and is on stage 2; the player's friends went up at an earlier login.
        int friend = callStandIn("c_player", new JSONObject().put("p_info", new JSONObject().put("id", FRIEND_ID)))
                .getJSONObject("extra_params").getInt("p_id");
        // Puts the friend on stage 2, game 4 on the server.
        callStandIn("up_stats", new JSONObject().put("u_id", friend).put("s", 2).put("g", 4));
        FragmentActivity game = StartProgram.startToHome(server);
        loggedIn(game);
        // The friends list is uploaded after loggedIn, as an earlier login would have done, tying
        // the friend to this player.
        callStandIn("up_fb_frns", new JSONObject().put("u_id", Storage.getPlayerID()).put("fbFrns_ids", FRIEND_ID));

        // The first visit of the stage list asks where the friends are; the next one shows them.
        openStageList(game);
        // The first visit's request fills the cache of friends per stage; that list was drawn
        // without it.
        waitFor(() -> CacheServiceData.getInstance().getWhichFriendOnWhichStage() != null);
        // Leaving and reopening draws the list again with the cache filled.
        game.onBackPressed();
        idle(500);
        openStageList(game);
        idle(500);
        RecyclerView stages = ((StageScreen) StartProgram.shownScreen(game)).gridView;
        // Position 2, the friend's stage, shows the pictures; position 1 shows none.
        assertEquals(View.VISIBLE, stages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.profilePictures_view_Layout).getVisibility());
        assertEquals(View.GONE, stages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.profilePictures_view_Layout).getVisibility());
    }

    @Test
    public void aBuyerLoggedInWithoutEmailIsAskedForItAndTheEmailReachesTheServer() throws Exception {
        FullGameActivity game = ShopTest.startWithCatalogues(server);
        // The token lacks the email permission, so the purchase leads to asking for it.
        loggedIn(game, "public_profile", "user_friends");
        playFacebookGraph(game);
        RecyclerView shop = ShopTest.openShop(game, 5);
        // The billing client's queued purchase is added before the click; an empty queue shows the
        // purchase flow took it.
        BillingClient.testPurchases.add(ShopTest.paid("golds_100", "token-shop"));
        shop.getChildAt(0).findViewById(R.id.singleCard).performClick();
        waitFor(() -> BillingClient.testPurchases.isEmpty());
        idle(500);

        // The bought pack asks for the e-mail; Facebook's login grants it.
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        facebookLoginSucceeds(game);
        // The e-mail from the Graph answer must reach the server's profile for this Facebook id.
        waitFor(() -> "ann@example.org".equals(standInEmail()));
    }

    /** The messages popup the test just opened: its first message accepted and returned. */
    private static MessagePopup acceptFirstMessage(FragmentActivity game) throws Exception {
        // Lets the popup open before it is looked up by its tag.
        idle(300);
        MessagePopup popup = (MessagePopup) game.getSupportFragmentManager().findFragmentByTag("messagePopUp");
        RecyclerView list = popup.getView().findViewById(R.id.friendsList);
        // The list is measured and laid out by hand so its first row exists for getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView accept = list.getChildAt(0).findViewById(R.id.sendRequest);
        // The first row must be a received message that can be accepted and returned.
        assertEquals("Accept And Return", accept.getText().toString());
        accept.performClick();
        // Returned so callers can wait for it to close.
        return popup;
    }

    /** Home's play button (the one its layout shows) opens the stage list. */
    private static void openStageList(FragmentActivity game) throws Exception {
        View home = StartProgram.shownScreen(game).getView();
        // Home shows one of two play buttons depending on its layout; whichever is shown is
        // clicked.
        View play = home.findViewById(R.id.play_as_guestButton);
        (play.isShown() ? play : home.findViewById(R.id.play_as_guestButton_after_sencondLevel)).performClick();
        waitFor(() -> StartProgram.shownScreen(game) instanceof StageScreen);
    }

    /** A player who logged in before: Facebook's token and the stand-in's player for it. */
    private void loggedIn(FragmentActivity game) throws Exception {
        // Grants all three permissions so nothing asks for more.
        loggedIn(game, "public_profile", "email", "user_friends");
    }

    private void loggedIn(FragmentActivity game, String... permissions) throws Exception {
        // Creates or finds the player for the Facebook id on the server and stores its id locally.
        JSONObject player = callStandIn("c_player", new JSONObject().put("p_info", new JSONObject().put("id", FB_ID)));
        Storage.setPlayerID(player.getJSONObject("extra_params").getInt("p_id"));
        // The token uses the app's Facebook app id and the given permissions; the remaining
        // constructor arguments are null.
        AccessToken.setCurrentAccessToken(new AccessToken("token-" + FB_ID, game.getString(R.string.facebook_app_id), FB_ID,
                Arrays.asList(permissions), null, null, null, null, null, null));
    }

    // ------------------------------------------------------------------ Facebook's part

    /** Graph answers for this user: the project's listeners get the user's JSON. */
    private static void playFacebookGraph(MainActivity main) {
        // Replaces the activity's Facebook helper with an anonymous subclass whose Graph calls
        // answer synchronously with fixed JSON.
        main.initFaceBook = new InitFacebook(main.getApplicationContext(), main, main.callbackManager) {
            @Override
            public void getUserBasicInfo(GetUserInfoListener listener) {
                try {
                    // The user JSON includes an e-mail, which the purchase test expects the server
                    // to receive.
                    listener.onSucces(new JSONObject().put("id", FB_ID).put("name", "Ann Player")
                            .put("first_name", "Ann").put("last_name", "Player").put("email", "ann@example.org"));
                } catch (Exception e) {
                    // JSON building declares a checked exception, rethrown unchecked since the
                    // overridden method cannot throw it.
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void getUserFriend(GetUserInfoListener listener) {
                try {
                    // Friends come in Graph's data array shape, holding only the one friend.
                    listener.onSucces(new JSONObject("{\"data\":[{\"id\":\"" + FRIEND_ID + "\",\"first_name\":\"Bo\"}]}"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    /** Facebook's login screen said yes: the SDK's callback gets the token and user. */
    @SuppressWarnings("unchecked")
    private static void facebookLoginSucceeds(MainActivity main) throws Exception {
        // The same token is made current and passed in the LoginResult, so both agree on the user
        // and permissions.
        AccessToken token = new AccessToken("token-" + FB_ID, main.getString(R.string.facebook_app_id), FB_ID,
                Arrays.asList("public_profile", "email", "user_friends"), null, null, null, null, null, null);
        AccessToken.setCurrentAccessToken(token);
        // loginCallback is a private field of InitFacebook, reached by reflection on the
        // activity's helper.
        Field callback = InitFacebook.class.getDeclaredField("loginCallback");
        callback.setAccessible(true);
        ((FacebookCallback<LoginResult>) callback.get(main.initFaceBook))
                .onSuccess(new LoginResult(token, new HashSet<>(token.getPermissions()), Collections.emptySet()));
    }

    // ------------------------------------------------------------------ helpers

    private static void clickLatestDialog(int button) {
        // Robolectric's latest shown dialog; the test fails if none was shown.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The framework and AndroidX AlertDialog are separate classes, so each is cast to its own
        // type to reach its buttons.
        if (dialog instanceof android.app.AlertDialog)
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        else
            ((AlertDialog) dialog).getButton(button).performClick();
        // Runs queued main-looper work so the click's effects are visible on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A call from another device: the stand-in's envelope {json, msd = SHA-1 of json}. */
    private JSONObject callStandIn(String callName, JSONObject extraParams) throws Exception {
        // The request names the call and the app, with the call's parameters under extra_params.
        String json = new JSONObject().put("callName", callName).put("appName", "word_alchemy")
                .put("extra_params", extraParams).toString();
        // msd is the lowercase hex SHA-1 of the exact json string: 20 bytes give 40 characters,
        // each byte zero-padded, e.g. 0x0a as "0a".
        StringBuilder msd = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(json.getBytes(StandardCharsets.UTF_8)))
            msd.append(String.format("%02x", b));
        // Posts to the local server's port on the player record path.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/WordalchemyService_1/PlayerRecordClientInteraction").openConnection();
        // setDoOutput gives the request a body, which makes HttpURLConnection send it as POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("json", json).put("msd", msd).toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the body completes the call; an error status makes getInputStream throw, failing
        // the test.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The e-mail the stand-in keeps for the player of this Facebook user. */
    private String standInEmail() {
        // Reads the server's private users map under a lock on the server object.
        synchronized (server) {
            // Looks for a user with this Facebook id and an e-mail in its Gson profile; none gives
            // null, which waitFor keeps polling on.
            for (Object user : ((java.util.Map<?, ?>) field(server, "users")).values())
                if (FB_ID.equals(field(user, "fbId")) && ((com.google.gson.JsonObject) field(user, "profile")).has("email"))
                    return ((com.google.gson.JsonObject) field(user, "profile")).get("email").getAsString();
        }
        return null;
    }

    /** Swipes the puzzle's words on its grid, one after another, until none is left. */
    private static void solve(Fragment screen) throws Exception {
        // Waits until the last grid row has a positive bottom edge, so row positions exist for
        // touch coordinates.
        waitFor(() -> {
            Row[] rows = field(screen, "rows");
            return rows != null && rows.length > 0 && rows[rows.length - 1] != null && rows[rows.length - 1].bottom > 0;
        });
        // At most ten rounds; each swipes one planned path and re-reads the remaining words.
        for (int guard = 0; guard < 10; guard++) {
            List<String> remaining = field(screen, "remainngPossibleWords");
            if (remaining.isEmpty())
                return;
            Cell_Info[][] cells = field(screen, "cell_info");
            // Copies the letters into a plain grid for the planner; null cells stay null.
            String[][] letters = new String[cells.length][];
            for (int r = 0; r < cells.length; r++) {
                letters[r] = new String[cells[r].length];
                for (int c = 0; c < cells[r].length; c++)
                    letters[r][c] = cells[r][c] == null ? null : cells[r][c].alphabet;
            }
            // StartProgram.plan gets the letters and a copy of the remaining words and returns
            // cells as row and column pairs; null means no path.
            List<int[]> path = StartProgram.plan(letters, new ArrayList<>(remaining));
            assertNotNull("no way to find " + remaining + " on the grid", path);
            Row[] rows = field(screen, "rows");
            Column[] cols = field(screen, "cols");
            View grid = field(screen, "myView");
            // Every event of one swipe shares this down time, making them one gesture.
            long down = SystemClock.uptimeMillis();
            for (int i = 0; i < path.size(); i++) {
                // Touches the cell's centre: a column from 100 to 200 and a row from 40 to 80 give
                // (150, 60).
                float x = (cols[path.get(i)[1]].left + cols[path.get(i)[1]].right) / 2f;
                float y = (rows[path.get(i)[0]].top + rows[path.get(i)[0]].bottom) / 2f;
                // The first point presses and later ones move; the last also lifts, ending the
                // word.
                grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
                if (i == path.size() - 1)
                    grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            }
            // Gives the app time to accept the word before the next round.
            idle(1500);
        }
        // Reached after ten rounds with words still left.
        throw new AssertionError("puzzle not solved");
    }
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            // Only fields declared on the object's own class are found, not inherited ones.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test.
            throw new IllegalStateException(e);
        }
    }

    private static void idle(long millis) throws InterruptedException {
        // Advances the looper clock 100 ms per step, rounding up (150 ms gives two steps); the
        // short real sleep lets background threads run.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper (giving the network threads real time) until done, for at most 20 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 steps of 100 ms looper time, 20 s in all, stopping early once the condition
        // holds.
        for (int step = 0; step < 200 && !done.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Fails if the condition is still false after the last step.
        assertTrue(done.getAsBoolean());
    }
}
