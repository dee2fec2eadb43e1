/*
 * Starts a StandInServer, points Storages_For_WordRun at it and copies the bundled database.
 * ReadPuzzleFileFromServer is then asked to fetch version 2 of the stages file. The test polls the
 * stored file version until it reads 2, then expects one more stage, named Phoenix, with ten
 * puzzles.
 */
package com.nortalor.wordrun.structure;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.nortalor.standin.StandInServer;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.db_helper.CreateDbFile;
import com.nortalor.wordrun.db_helper.WordRunDbHelper;

import java.lang.reflect.Field;
import java.util.LinkedList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A puzzle file of a newer version, downloaded from the stand-in into the puzzle database. */
@RunWith(RobolectricTestRunner.class)
public class ReadPuzzleFileFromServerTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Clearing the static sharedPreferences field by reflection drops the instance an earlier
        // test left in it, so the address and versions set here go to this test's preferences.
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
    public void aNewerStagesFileAddsItsStagesToTheDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getDatabasePath(WordRunDbHelper.DATABASE_NAME).getParentFile().mkdirs();
        new CreateDbFile(context).createBundaledDatabase(null);
        WordRunDbHelper dbHelper = WordRunDbHelper.getInstance(context);
        int bundled = dbHelper.getAllStageInfo().size();
        // The server is set to offer version 2, so the request for version 2 finds a file to send.
        server.setFileVersion("stages", 2);

        new ReadPuzzleFileFromServer().sendRequestForReadingPuzzle("stages", 2, context);
        long end = System.currentTimeMillis() + 10000;
        // The download finishes off the test thread, so the version is polled for up to ten
        // seconds; the assert below fails if it never reaches 2.
        while (Storages_For_WordRun.getFilesCurrentVersions("stages") != 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        assertEquals(2, Storages_For_WordRun.getFilesCurrentVersions("stages"));
        LinkedList<StageInfo> stages = dbHelper.getAllStageInfo();
        assertEquals(bundled + 1, stages.size());
        assertEquals("Phoenix", stages.getLast().stageName);
        assertEquals(10, dbHelper.getPuzzles(stages.getLast().stageNo).size());
        dbHelper.closeInstance();
    }
}
