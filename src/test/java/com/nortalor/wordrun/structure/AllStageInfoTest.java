/*
 * Copies the bundled puzzle database into the Robolectric app's database folder before each test.
 * The tests then check that AllStageInfo's lists agree with direct WordRunDbHelper reads: stage
 * names in table order, and puzzle counts and grids for the last basic stage and for the second
 * special pack. The second test also shows that getAllSpecialStageInfosNew and
 * getAllSpecialStageInfos both show an unlock written to the table after the first read.
 */
package com.nortalor.wordrun.structure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.nortalor.wordrun.db_helper.CreateDbFile;
import com.nortalor.wordrun.db_helper.WordRunDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

/** The stage catalogue as the screens read it, from the bundled database the splash copies. */
@RunWith(RobolectricTestRunner.class)
public class AllStageInfoTest {
    private WordRunDbHelper dbHelper;

    @Before
    public void copyBundledDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The databases folder is created first because the copy writes into it, and a fresh
        // Robolectric application may not have it yet.
        context.getDatabasePath(WordRunDbHelper.DATABASE_NAME).getParentFile().mkdirs();
        new CreateDbFile(context).createBundaledDatabase(null);
        dbHelper = WordRunDbHelper.getInstance(context);
    }

    @After
    public void close() {
        dbHelper.closeInstance();
    }

    @Test
    public void stagesAndTheirPuzzlesComeFromTheDatabaseInTableOrder() {
        LinkedList<StageInfo> stages = AllStageInfo.getInstance().getAllStageInfos();
        LinkedList<StageInfo> rows = dbHelper.getAllStageInfo();
        assertEquals(rows.size(), stages.size());
        for (int i = 0; i < rows.size(); i++)
            assertEquals(rows.get(i).stageName, stages.get(i).stageName);

        StageInfo last = stages.getLast();
        // noOfPuzzles is a stored count; it must match the number of puzzle rows actually read.
        assertEquals(last.noOfPuzzles, last.getGameInStage().size());
        assertArrayEquals(dbHelper.getPuzzles(last.stageNo).get(0).grid, last.getGameInStage().get(0).grid);
    }

    @Test
    public void packsReadTheirOwnPuzzlesAndAReReadShowsAnUnlock() {
        StageInfo pack = AllStageInfo.getInstance().getAllSpecialStageInfosNew().get(1);
        assertEquals(0, pack.isUnlocked);
        // A pack's stageNo is the basic stage it opens after: its puzzles are the pack's own.
        assertArrayEquals(dbHelper.getSpecialPuzzles(pack.stageNo).get(0).grid, pack.getSpecialGameInStage().get(0).grid);
        assertEquals(pack.noOfPuzzles, pack.getSpecialGameInStage().size());

        dbHelper.insertPackUnlockedDataIntoSpecialStageInfoTable(pack.stageNo, 1);
        // get(1) is read again after the insert, so the list has to be rebuilt from the table, not
        // kept from the earlier call.
        assertEquals(1, AllStageInfo.getInstance().getAllSpecialStageInfosNew().get(1).isUnlocked);
        assertEquals(1, AllStageInfo.getInstance().getAllSpecialStageInfos().get(1).isUnlocked);
    }
}
