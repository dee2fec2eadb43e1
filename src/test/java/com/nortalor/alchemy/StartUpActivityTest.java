package com.nortalor.alchemy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.nortalor.standin.StandInServer;
import com.nortalor.wordrun.fragment_screens.StageScreen;
import com.nortalor.wordrun.fragment_screens.WordAlchemyHomeScreen;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: launcher, splash, home screen; and home's play button. */
@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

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
    public void startReachesHomeScreenInFullGameActivity() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        assertTrue(game instanceof FullGameActivity);
        assertTrue(StartProgram.shownScreen(game) instanceof WordAlchemyHomeScreen);
    }

    @Test
    public void playOnHomeOpensStageScreen() throws Exception {
        FragmentActivity game = StartProgram.startToHome(server);
        StartProgram.shownScreen(game).getView().findViewById(R.id.play_as_guestButton).performClick();
        // Idling the main looper for 500 ms of simulated time lets the click's queued screen
        // change run before the shown screen is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(StartProgram.shownScreen(game) instanceof StageScreen);
    }
}
