package com.nortalor.alchemy.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortalor.standin.StandInServer;
import com.nortalor.wordrun.constants.Storages_For_WordRun;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notification server's three calls, with the address setting on to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerInteractionTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Clearing the store's static sharedPreferences field makes it open its preference file
        // again in this test's application, so values saved in an earlier test aren't read.
        Field field = Storages_For_WordRun.class.getDeclaredField("sharedPreferences");
        field.setAccessible(true);
        field.set(null, null);
        server = new StandInServer();
        server.start();
        Storages_For_WordRun.setIp("127.0.0.1:" + server.port());
        Storages_For_WordRun.setIpChanged(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theNotificationMapFollowsTheSavedMessageId() {
        HashMap<String, String> first = ServerInteraction.callServiceToGetNotificationParams("1.0");
        assertTrue(first.size() >= 8);
        assertEquals("1", first.get("is_on"));
        assertEquals("1", first.get("id"));
        assertEquals(17, ServerInteraction.callServiceToGetTime("1.0"));

        // Worked case: before any id is saved the map's id is "1" and the time is 17; after
        // message id 1 is saved they become "2" and 18. So both answers follow the saved id, not a
        // fixed reply.
        ServerInteraction.saveMsgId(1);

        assertEquals("2", ServerInteraction.callServiceToGetNotificationParams("1.0").get("id"));
        assertEquals(18, ServerInteraction.callServiceToGetTime("1.0"));
    }

    @Test
    public void thePopupMapHasTheFieldsThePopupReads() {
        HashMap<String, String> popup = ServerInteraction.callServiceToGetPopupParams("1.0");

        assertTrue(popup.size() >= 6);
        assertEquals("1", popup.get("is_on"));
        assertTrue(popup.get("message").length() > 0);
    }
}
