/*
 * Runs the program from a first install up to its home screen with Robolectric, with a
 * StandInServer as its backend, and checks each notification path. The paths covered are the daily
 * alarm, push messages, the push token and topics, the promo notification and popup, the install
 * referrer and the version report. Each test acts through Android shadows: it fires scheduled
 * alarms, feeds push messages straight into the messaging service, and sends broadcasts. It then
 * polls with waitFor or idle, which advance the main looper and also sleep so that background
 * threads get real time. A new server is started before each test and stopped after it.
 * standInProfile reads the server's user record by reflection to check what reached it.
 */
package com.nortalor.alchemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.nortalor.alchemy.notification.MyAlarm;
import com.nortalor.alchemy.notification.NotificationClicked;
import com.nortalor.alchemy.notification.PopupClicked;
import com.nortalor.alchemy.notification.ServerInteraction;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.MyConstants;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.service.NotificationAlarmReceiver;
import com.nortalor.service.UpdateInstanceIDService;
import com.nortalor.standin.StandInServer;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.InviteFriendsForGoldPopup;
import com.nortalor.wordrun.fragment_screens.GameScreen_WordRun;
import com.nortalor.wordrun.structure.BottomWordsWithTextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Notifications from the start on a first install: the daily alarm, its notification and tap,
 * push messages, token and topics, the notification server's promo notification and popup, the
 * install referrer and the version sent to the game server.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    /**
     * A new server for each test, so no test sees the users or profiles another one created.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstInstallArmsTheDailyAlarmWhoseFiringPostsTheDaysNotificationAndReArmsIt() throws Exception {
        // startToHome returns the activity showing the home screen, after the first start's server
        // calls and alarm setup.
        FragmentActivity game = StartProgram.startToHome(server);
        // dailyAlarm asserts that an alarm for NotificationAlarmReceiver exists and carries the
        // daily action, so the test fails here if the first start armed nothing.
        ShadowAlarmManager.ScheduledAlarm alarm = dailyAlarm(game);
        Calendar at = Calendar.getInstance();
        // The trigger time must fall exactly on the hour stored as the daily notification hour, at
        // minute 0, and lie in the future.
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(Storages_For_WordRun.getTimeForDailyNotification(game), at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());

        // On the day the game was opened the alarm posts nothing (day 0) and re-arms itself.
        fire(game, alarm);
        assertEquals(0, shadowOf(notifications(game)).getAllNotifications().size());
        // Opening the game on the day itself leaves the stored day counter at 0.
        assertEquals(0, Storages_For_WordRun.getContinounsDayToGame(game));
        // The firing re-armed the alarm: a scheduled alarm for the same receiver exists again, and
        // it triggers later than now.
        ShadowAlarmManager.ScheduledAlarm next = dailyAlarm(game);
        assertTrue(next.triggerAtTime > System.currentTimeMillis());

        // A day without opening the game: day 1 is the daily bonus reminder.
        Storages_For_WordRun.setTodayForDailyNotifications("20000101");
        fire(game, next);
        // The day-1 notification is expected under notification id 1; waitForNotification polls
        // until the shadow manager holds one under that id.
        Notification posted = waitForNotification(game, 1);
        assertEquals(1, Storages_For_WordRun.getContinounsDayToGame(game));
        // Title and small text are drawn from resource string arrays, so the test accepts any
        // entry of each array rather than one fixed string.
        assertTrue(Arrays.asList(game.getResources().getStringArray(R.array.defaultNotiTitle_dailyNoti))
                .contains(text(game, posted, R.id.notification_title)));
        assertTrue(Arrays.asList(game.getResources().getStringArray(R.array.defaultSmallTextForDailyNoti))
                .contains(text(game, posted, R.id.smallText_notification)));
        // After posting, the alarm is armed again for the following day.
        assertNotNull(dailyAlarm(game));
    }

    @Test
    public void tappingTheDay7NotificationOpensTheGameWithALetterRevealedAndTheInvitePayloadOpensTheInvitePopup() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        // A counter of 6 plus a changed stored day makes this firing the day-7 case, whose
        // notification the test expects under id 2.
        Storages_For_WordRun.setContinounsDayToGame(6);
        Storages_For_WordRun.setTodayForDailyNotifications("20000101");
        fire(game, dailyAlarm(game));
        Notification posted = waitForNotification(game, 2);
        // getSavedIntent reads the Intent wrapped in the notification's PendingIntent without
        // sending it, so its target and extras can be checked.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(FullGameActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("REVEAL_LETTER", tap.getStringExtra("actions"));

        // Golds are noted before the tap, so the test can show that the revealed letter costs
        // nothing.
        int golds = Storages_For_WordRun.getTotalGoldsInWordRun();
        // setup runs the activity through create, start and resume with the tap Intent, as a
        // launch from the notification would.
        ActivityController<FullGameActivity> opened = Robolectric.buildActivity(FullGameActivity.class, tap).setup();
        waitFor(() -> StartProgram.shownScreen(opened.get()) instanceof GameScreen_WordRun);
        // Two seconds of looper time let the REVEAL_LETTER action take effect once the game screen
        // is up; exactly one letter must then be hinted.
        idle(2000);
        assertEquals(1, hintedLetters((GameScreen_WordRun) StartProgram.shownScreen(opened.get())));
        assertEquals(golds, Storages_For_WordRun.getTotalGoldsInWordRun());

        // A tap while the game runs (singleTask: a new intent) with the invite action.
        opened.newIntent(new Intent(opened.get(), FullGameActivity.class).putExtra("actions", "OPEN_INVITE_POPUP"));
        idle(500);
        assertTrue(opened.get().getSupportFragmentManager().findFragmentByTag("inviteFriendsForGoldpopup") instanceof InviteFriendsForGoldPopup);
    }

    @Test
    public void pushMessagesArePostedOrSavedForTheNextAlarmAndTheTokenReachesTheServer() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        // The service is built directly, and messages are handed to onMessageReceived as the
        // messaging library would deliver them.
        UpdateInstanceIDService push = Robolectric.buildService(UpdateInstanceIDService.class).create().get();

        Map<String, String> generic = new HashMap<>();
        // With this type value the message text is expected in the small view of a notification
        // posted under id 5.
        generic.put("notication_type", "5");
        generic.put("text", "Word of the week is here");
        push.onMessageReceived(new RemoteMessage(generic));
        assertEquals("Word of the week is here", text(game, waitForNotification(game, 5), R.id.smallText_notification));

        // An empty topic: kept for the next alarm, which posts it.
        Map<String, String> later = new HashMap<>();
        later.put("notication_type", "7");
        later.put("subsTopic", "");
        later.put("text", "Unscramble TAC");
        push.onMessageReceived(new RemoteMessage(later));
        idle(300);
        // The message is stored rather than posted: only the type-5 notification from above exists
        // so far.
        assertNotNull(Storages_For_WordRun.getSavedNoti(game));
        assertEquals(1, shadowOf(notifications(game)).getAllNotifications().size());
        // The next daily firing posts the stored message under id 7 and clears the stored copy.
        fire(game, dailyAlarm(game));
        assertEquals("Unscramble TAC", text(game, waitForNotification(game, 7), R.id.smallText_notification));
        assertNull(Storages_For_WordRun.getSavedNoti(game));

        // A new token, with the install registered (a guest), is sent at the next start.
        ((MainActivity) game).createGuest(null);
        // The guest must exist first; the token is only expected to reach the server once the
        // install is registered.
        waitFor(() -> Storage.getGuestID() > 0);
        // onNewToken alone does not send anything; the next startToHome is what sends the token,
        // and it sets the registered flag that waitFor polls.
        push.onNewToken("push-token-1");
        StartProgram.startToHome(server);
        waitFor(Storage::getGcmIdRegistered);
        // The server's profile for this device must hold exactly the token handed to the service.
        assertEquals("push-token-1", standInProfile().get("token").getAsString());
    }

    @Test
    public void aFriendJoinedPushOpensTheFriendJoinedPopupInTheGameAndASilentOneReArmsAMissingAlarm() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        UpdateInstanceIDService push = Robolectric.buildService(UpdateInstanceIDService.class).create().get();
        Storage.setPlayerID(7);
        Map<String, String> joined = new HashMap<>();
        joined.put("notication_type", "4");
        joined.put("actions", "OPEN_MINI_GAME");
        // The image URL points at the StandInServer's own port, so any image fetch stays local to
        // the test.
        joined.put("image_url", "http://127.0.0.1:" + server.port() + "/imgs/sam.png");
        joined.put("text", "Sam joined");
        push.onMessageReceived(new RemoteMessage(joined));
        // While the game is showing, this type appears as an AlertDialog whose message names the
        // friend, and no notification is posted.
        waitFor(() -> friendJoinedPopup() != null);
        assertEquals(game.getString(R.string.main_friend_joined, "Sam"), shadowOf(friendJoinedPopup()).getMessage().toString());
        assertEquals(0, shadowOf(notifications(game)).getAllNotifications().size());

        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm daily = dailyAlarm(game);
        // Both the scheduled alarm and its PendingIntent are cancelled, so no alarm for
        // NotificationAlarmReceiver remains, as alarmFor then confirms.
        alarms.cancel(daily.operation);
        daily.operation.cancel();
        assertNull(alarmFor(game, NotificationAlarmReceiver.class));
        Map<String, String> silent = new HashMap<>();
        silent.put("notication_type", "6");
        // A type-6 message with no text arms the daily alarm again and posts nothing.
        push.onMessageReceived(new RemoteMessage(silent));
        assertNotNull(dailyAlarm(game));
        assertEquals(0, shadowOf(notifications(game)).getAllNotifications().size());
    }

    /**
     * Scans every dialog shown so far and returns the first AlertDialog that is still showing and
     * whose message starts with "Sam "; it returns null when there is none, which waitFor keeps
     * polling.
     */
    private static AlertDialog friendJoinedPopup() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && dialog.isShowing() && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith("Sam "))
                return (AlertDialog) dialog;
        return null;
    }

    @Test
    public void thePromoNotificationAndPopupComeFromTheNotificationServerOnceADay() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        // The popup comes from the start's call to the notification server.
        waitFor(() -> promoPopup() != null);
        AlertDialog popup = promoPopup();
        assertEquals("Try today's daily challenge!", shadowOf(popup).getMessage().toString());
        // Pressing the positive button records the popup's message id as 1 and starts
        // PopupClicked.
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(1, ServerInteraction.getPopupMsgId());
        assertEquals(PopupClicked.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // The promo notification is driven by its own alarm, addressed to MyAlarm rather than to
        // the daily receiver.
        ShadowAlarmManager.ScheduledAlarm promo = alarmFor(game, MyAlarm.class);
        fire(game, promo);
        // The promo notification is posted under id 0, with title and text taken from the server's
        // message.
        Notification posted = waitForNotification(game, 0);
        assertEquals("Word Alchemy", shadowOf(posted).getContentTitle().toString());
        assertEquals("A new daily challenge is waiting for you.", shadowOf(posted).getContentText().toString());
        // After posting, the message id is recorded as 1 and the MyAlarm alarm is armed again.
        waitFor(() -> ServerInteraction.getMsgId() == 1);
        waitFor(() -> alarmFor(game, MyAlarm.class) != null);
        // Its tap: NotificationClicked, with neither address nor class, opens the developer's store page.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // Building the activity from the saved tap Intent runs the same path a real tap would.
        NotificationClicked clicked = Robolectric.buildActivity(NotificationClicked.class, tap).setup().get();
        idle(100);
        assertTrue(shadowOf(clicked).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));
        // The activity finishes itself once it has started the store page.
        assertTrue(clicked.isFinishing());

        // The same day's next start shows no popup.
        ShadowDialog.reset();
        // Three seconds of looper time give this second start the time to make its server calls,
        // and still no promo popup may appear.
        StartProgram.startToHome(server);
        idle(3000);
        assertNull(promoPopup());
    }

    /**
     * Finds a dialog by its "New Game!" title; unlike friendJoinedPopup it does not check
     * isShowing, which is why ShadowDialog.reset is needed before the second start.
     */
    private static AlertDialog promoPopup() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && "New Game!".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())))
                return (AlertDialog) dialog;
        return null;
    }

    @Test
    public void theInstallReferrerReachesTheServer() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        ((MainActivity) game).createGuest(null);
        // The guest is created first, so the server holds a user record; standInProfile throws an
        // AssertionError when there is none.
        waitFor(() -> Storage.getGuestID() > 0);

        // A broadcast with the install-referrer action, limited to this package, reaches the
        // receiver that the manifest declares for it.
        game.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(game.getPackageName()).putExtra("referrer", "utm_source=friends"));
        // The referrer is polled for, because it reaches the server some time after the broadcast
        // returns.
        waitFor(() -> standInProfile().has("ref"));
        assertEquals("utm_source=friends", standInProfile().get("ref").getAsString());
    }

    @Test
    public void aRegisteredInstallTellsTheServerItsApkAndVersionAtTheNextStart() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        ((MainActivity) game).createGuest(null);
        waitFor(() -> Storage.getGuestID() > 0);
        // Before the next start the profile has no apkName field; the report is only expected at a
        // start with a registered install.
        assertFalse(standInProfile().has("apkName"));
        // Finishing the activity lets the next startToHome begin a fresh start.
        game.finish();

        StartProgram.startToHome(server);
        waitFor(() -> standInProfile().has("apkName"));
        assertEquals(MyConstants.APK_NAME, standInProfile().get("apkName").getAsString());
        // After the report, the stored current app version catches up with the installed one.
        waitFor(() -> Storage.getCurrentAppVersion().equals(CommonUtils.getAppVersion(game)));
    }

    @Test
    public void theStartSubscribesTheAppsPushTopicAndMovesToTheCountrysOnceThePhoneTellsIt() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        // The topic name comes from the resource class of another package.
        String topic = game.getString(com.nortalor.word.alchemy.R.string.subscribe_topic_appname);
        waitFor(() -> FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));
        game.finish();

        // With the SIM country set to "gb" before the second start, the start subscribes the topic
        // with a "-gb" suffix and drops the plain one.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("gb");
        StartProgram.startToHome(server);
        waitFor(() -> FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic + "-gb"));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));
    }

    // ------------------------------------------------------------------ helpers

    private static NotificationManager notifications(Context context) {
        // The notification manager whose shadow records every posted notification by id.
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowAlarmManager.ScheduledAlarm dailyAlarm(Context context) {
        // Fails the test if the receiver's alarm is missing or carries another action.
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(context, NotificationAlarmReceiver.class);
        assertNotNull(alarm);
        assertEquals(NotificationAlarmReceiver.ACTION_DAILY_NOTIFICATION, shadowOf(alarm.operation).getSavedIntent().getAction());
        return alarm;
    }

    /**
     * Returns the first scheduled alarm whose saved Intent names the given receiver class,
     * skipping Intents that have no component, or null when none matches.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarmFor(Context context, Class<?> receiver) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && receiver.getName().equals(intent.getComponent().getClassName()))
                return alarm;
        }
        return null;
    }

    /** The alarm goes off: its broadcast reaches the manifest's receiver. */
    private static void fire(Context context, ShadowAlarmManager.ScheduledAlarm alarm) throws InterruptedException {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // fireAlarm sends the alarm's PendingIntent broadcast; the following 300 ms of looper time
        // let the receiver's work run.
        shadowOf(alarms).fireAlarm(alarm);
        idle(300);
    }

    private static Notification waitForNotification(Context context, int id) throws InterruptedException {
        // Polls until the id is posted, then reads it again, because the supplier cannot return
        // the value it found.
        waitFor(() -> shadowOf(notifications(context)).getNotification(id) != null);
        return shadowOf(notifications(context)).getNotification(id);
    }

    /** A text of the notification's own (small) view. */
    private static String text(Context context, Notification notification, int id) {
        // Inflates the notification's custom RemoteViews into a throwaway FrameLayout, so a
        // TextView inside it can be read; the id must belong to a TextView in that view.
        Context app = RuntimeEnvironment.getApplication();
        return ((TextView) notification.contentView.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }

    private static int hintedLetters(GameScreen_WordRun screen) throws Exception {
        // Reads the private field bottomWordsWithTextView declared on the screen's superclass, a
        // map whose values are BottomWordsWithTextView, and counts every true flag in each one's
        // isTextViewByHint.
        Field field = screen.getClass().getSuperclass().getDeclaredField("bottomWordsWithTextView");
        field.setAccessible(true);
        int hinted = 0;
        for (Object word : ((Map<?, ?>) field.get(screen)).values())
            for (boolean byHint : ((BottomWordsWithTextView) word).isTextViewByHint)
                if (byHint) hinted++;
        return hinted;
    }

    /** The stand-in's record of the guest made on this device. */
    private JsonObject standInProfile() {
        try {
            // Reads the server's private users map while holding the server's monitor, and returns
            // the profile of the first user in iteration order.
            Field field = StandInServer.class.getDeclaredField("users");
            field.setAccessible(true);
            synchronized (server) {
                for (Object user : ((Map<?, ?>) field.get(server)).values()) {
                    Field profile = user.getClass().getDeclaredField("profile");
                    profile.setAccessible(true);
                    return (JsonObject) profile.get(user);
                }
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an unchecked exception, so callers such as waitFor
            // lambdas need no try block.
            throw new IllegalStateException(e);
        }
        throw new AssertionError("no user on the stand-in");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds, each giving 100 ms of looper time and 20 ms of real sleep:
        // about 20 s of looper time and at least 4 s of real time. The final assert turns a
        // timeout into a test failure.
        for (int step = 0; step < 200 && !done.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle(long millis) throws InterruptedException {
        // Runs one 100 ms looper step for each started 100 ms: idle(300) runs 3 steps, idle(2000)
        // runs 20, idle(50) runs 1 and idle(0) runs none.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
