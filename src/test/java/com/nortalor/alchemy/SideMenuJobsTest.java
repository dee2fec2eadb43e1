package com.nortalor.alchemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.standin.StandInServer;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.DailyBonusScreen;
import com.nortalor.wordrun.structure.AllStageInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Daily bonus, hall of fame, side menu (settings, change name and avatar, about) and exit. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuJobsTest {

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
    public void firstLaunchOfTheDayShowsDailyBonusAndItsCoinCreditsOnce() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        registerGuest(game);
        // This flag is set before the second start, which is the launch expected to show the
        // bonus.
        Storages_For_WordRun.set_isWordRunUserIdUpdated(true);

        // Starting the game again counts as the next launch; the bonus popup appears later, so the
        // test waits for its fragment rather than looking for it at once.
        final FragmentActivity nextLaunch = StartProgram.startToHome(server);
        waitFor(() -> dailyBonus(nextLaunch) != null);
        DailyBonusScreen bonus = dailyBonus(nextLaunch);
        assertEquals(1, bonus.getCurrentDay());
        // On day 1 the amount comes from key "d_1". For example, 50 coins added to 200 must give
        // 250 both in storage and in the home screen's gold label.
        int dayGolds = bonus.dailyBounusCoinsValues.get("d_1");
        int before = Storages_For_WordRun.getTotalGoldsInWordRun();
        bonus.getView().findViewById(R.id.daily_coins_img_1).performClick();
        assertEquals(before + dayGolds, Storages_For_WordRun.getTotalGoldsInWordRun());
        assertEquals(String.valueOf(before + dayGolds),
                ((TextView) nextLaunch.findViewById(R.id.total_golds_main_activity)).getText().toString());
        // Tapping again or closing the popup credits nothing more.
        bonus.getView().findViewById(R.id.daily_coins_img_1).performClick();
        bonus.getView().findViewById(R.id.daily_popup_close_icon).performClick();
        // Lets any delayed work from the close run before the total is checked again.
        idle(1000);
        assertEquals(before + dayGolds, Storages_For_WordRun.getTotalGoldsInWordRun());

        FragmentActivity sameDay = StartProgram.startToHome(server);
        // This step checks that nothing appears, so a fixed idle is used instead of waitFor, which
        // would fail on a condition that never comes true.
        idle(3000);
        assertNull(dailyBonus(sameDay));
        assertEquals(before + dayGolds, Storages_For_WordRun.getTotalGoldsInWordRun());
    }

    @Test
    public void hallOfFameListsTheStandInsEntriesWithThePlayerOnceAllStagesAreDone() throws Exception {
        JSONObject grace = new JSONObject().put("u_id", "P9001").put("name", "Grace").put("av", "pic_2");
        assertEquals(0, callStandIn("in_hof", grace).getInt("errorCode"));
        FragmentActivity game = StartProgram.startToHome(server);
        registerGuest(game);
        Storage.setName("Ada");
        // Setting the current stage to the number of stages marks every stage as done, which the
        // test name gives as the condition for the player to be listed.
        Storages_For_WordRun.setCurrentStage(AllStageInfo.getInstance().getAllStageInfos().size());

        FragmentActivity nextLaunch = StartProgram.startToHome(server);
        // Waits until the new launch raises isValUpdateInHOF before the hall of fame is opened.
        waitFor(Storages_For_WordRun::isValUpdateInHOF);
        StartProgram.shownScreen(nextLaunch).getView().findViewById(R.id.hallOfFameparent).performClick();
        idle(200);
        Fragment popup = nextLaunch.getSupportFragmentManager().findFragmentByTag("hallOfFamePopup");
        assertNotNull(popup);
        final RecyclerView list = popup.getView().findViewById(R.id.hallOfFameList);
        // The item count arrives from the network. The idle that follows lets the RecyclerView lay
        // out both rows so that getChildAt can reach them, with Grace first and Ada second.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        idle(300);
        assertEquals(2, list.getChildCount());
        assertEquals("Grace", ((TextView) list.getChildAt(0).findViewById(R.id.userName)).getText().toString());
        assertEquals("Ada", ((TextView) list.getChildAt(1).findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void settingsChangeNameRefusesEmptyNameAndSendsNewNameAndAvatar() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        registerGuest(game);
        Storage.setName("Guest");
        // The player is in the stand-in's hall of fame, where a new name shows too.
        JSONObject entry = new JSONObject().put("u_id", "G" + Storage.getGuestID()).put("name", "Guest").put("av", "");
        assertEquals(0, callStandIn("in_hof", entry).getInt("errorCode"));
        game.findViewById(R.id.sideMenuButton).performClick();
        game.findViewById(R.id.settingsRow).performClick();
        idle(300);
        Fragment settings = game.getSupportFragmentManager().findFragmentByTag("side menu");
        assertEquals("SettingScreen", settings.getClass().getSimpleName());
        settings.getView().findViewById(R.id.settingProfileParent).performClick();
        AlertDialog nameDialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText nameField = nameDialog.findViewById(R.id.nameEditText);

        // A name made only of spaces is treated as empty: the dialog stays open and the stored
        // name is still "Guest".
        nameField.setText("   ");
        nameDialog.findViewById(R.id.call_continue).performClick();
        assertTrue(nameDialog.isShowing());
        assertEquals("Guest", Storage.getName());

        nameDialog.findViewById(R.id.profileImage).performClick();
        AlertDialog avatarDialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        idle(300);
        RecyclerView avatars = avatarDialog.findViewById(R.id.avatarList);
        // Position 5 in the avatar list is the one later expected as "pic_5"; picking it closes
        // the avatar dialog at once.
        avatars.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.profile_pics).performClick();
        assertFalse(avatarDialog.isShowing());
        nameField.setText("Ada Lovelace");
        nameDialog.findViewById(R.id.call_continue).performClick();
        idle(300);

        assertFalse(nameDialog.isShowing());
        assertEquals("pic_5", Storage.getAvatar());
        assertEquals("Ada Lovelace", ((TextView) game.findViewById(R.id.user_name_setting_screen)).getText().toString());
        assertEquals("Ada Lovelace", ((TextView) settings.getView().findViewById(R.id.settingName)).getText().toString());
        ImageView sideMenuAvatar = game.findViewById(R.id.side_menu_avatar);
        // The side menu's avatar image is filled in later, so the test waits for it.
        waitFor(() -> sideMenuAvatar.getDrawable() != null);
        waitFor(() -> "Ada Lovelace".equals(standInHallOfFame().optString("name")));
        assertTrue(standInHallOfFame().optString("avatar").endsWith("/pic_5.png"));
    }

    @Test
    public void aboutShowsVersionAndOpensItsLinks() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        game.findViewById(R.id.aboutRow).performClick();
        idle(300);
        Fragment about = StartProgram.shownScreen(game);
        assertEquals("AboutScreen", about.getClass().getSimpleName());
        assertEquals(game.getString(R.string.app_name) + " 1.0",
                ((TextView) about.getView().findViewById(R.id.appNameAndVersion)).getText().toString());

        about.getView().findViewById(R.id.visitWebsite).performClick();
        Intent website = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(Uri.parse(game.getString(R.string.visit_website_link)), website.getData());
        about.getView().findViewById(R.id.privacyLink).performClick();
        assertEquals(Uri.parse(game.getString(R.string.privacy_policy_link)), shadowOf(game).getNextStartedActivity().getData());

        // The developer panel (on while the game talks to the stand-in) moves the requests.
        EditText address = about.getView().findViewById(R.id.ipEditText);
        // The field shows the address that startToHome stored. After port 1 is entered and change
        // is pressed, serverUrl builds addresses on that host and port.
        assertEquals("127.0.0.1:" + server.port(), address.getText().toString());
        address.setText("127.0.0.1:1");
        about.getView().findViewById(R.id.changeButton).performClick();
        assertTrue(Storages_For_WordRun.serverUrl(GameServerInteraction.BASE_URL).startsWith("http://127.0.0.1:1/"));
    }

    @Test
    public void backOnHomeShowsExitScreenWhichStaysOrFinishes() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        game.onBackPressed();
        idle(300);
        assertEquals("ExitScreen", StartProgram.shownScreen(game).getClass().getSimpleName());
        // "No" returns to the home screen without finishing the activity; "Yes" below finishes it.
        StartProgram.shownScreen(game).getView().findViewById(R.id.exitNo).performClick();
        idle(300);
        assertEquals("WordAlchemyHomeScreen", StartProgram.shownScreen(game).getClass().getSimpleName());
        assertFalse(game.isFinishing());

        game.onBackPressed();
        idle(300);
        StartProgram.shownScreen(game).getView().findViewById(R.id.exitYes).performClick();
        assertTrue(game.isFinishing());
    }

    private static DailyBonusScreen dailyBonus(FragmentActivity game) {
        // Returns null while the bonus popup is not shown, which the same-day check relies on.
        return (DailyBonusScreen) game.getSupportFragmentManager().findFragmentByTag("dailyBonusScreen");
    }

    /** The game's own guest sign-up, as the shop does it for a player with no account. */
    private static void registerGuest(FragmentActivity game) throws Exception {
        ((MainActivity) game).createGuest(null);
        // A guest ID above zero is the sign that the sign-up reply has been stored.
        waitFor(() -> Storage.getGuestID() > 0);
    }

    private JSONObject standInHallOfFame() {
        // Checked exceptions are wrapped here so the method can be called inside waitFor's
        // BooleanSupplier lambda, which cannot throw them.
        try {
            return callStandIn("get_hof", new JSONObject()).getJSONObject("extra_params").getJSONArray("hof").getJSONObject(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A call from another device: the stand-in's envelope {json, msd = SHA-1 of json}. */
    private JSONObject callStandIn(String callName, JSONObject extraParams) throws Exception {
        // The request names the call and the app and carries its parameters under "extra_params".
        String json = new JSONObject().put("callName", callName).put("appName", "word_alchemy")
                .put("extra_params", extraParams).toString();
        // Each digest byte becomes two lowercase hex digits, so the 20-byte SHA-1 gives 40
        // characters.
        StringBuilder msd = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(json.getBytes(StandardCharsets.UTF_8)))
            msd.append(String.format("%02x", b));
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/WordalchemyService_1/PlayerRecordClientInteraction").openConnection();
        // Turning on output makes the request carry a body, so it is sent as a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("json", json).put("msd", msd).toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole reply; the tests treat an errorCode of 0 as the call being accepted.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Runs the main looper (giving the network threads real time) until done, for at most 20 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds are run: 20 s on the looper's clock but only 4 s of real sleep, plus
        // the time the work itself takes.
        for (int step = 0; step < 200 && !done.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }

    private static void idle(long millis) throws InterruptedException {
        // The time is rounded up to whole steps. For example, idle(250) runs three rounds, which
        // is 300 ms of looper time and 60 ms of sleep.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
