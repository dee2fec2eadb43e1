/*
 * Round-trips saved game state through BundleToJSON and back through the two restore helpers, one
 * for the main game and one for the mini-game, checking that each key comes back with its original
 * type: a string list, ints and strings.
 */
package com.nortalor.wordrun.helper;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.nortalor.alchemy.utility.BundleToJSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** A game saved to the server as JSON comes back as the Bundle its screen restores. */
@RunWith(RobolectricTestRunner.class)
public class JsontoBundleForWordRunTest {

    @Test
    public void aWordRunGameComesBackWithItsTypes() throws Exception {
        Bundle saved = new Bundle();
        saved.putStringArrayList("cell_info", new ArrayList<>(Arrays.asList("0,0,C", "0,1,A")));
        saved.putInt("currentWordForHint", 2);
        saved.putString("puzzleGrid", "[C, A, T, S]");

        // The restore helper gets only the JSON text and must rebuild every key and type from it.
        Bundle restored = JsontoBundleForWordRun.onSaveInstanceState(BundleToJSON.toString(saved));
        assertEquals(saved.getStringArrayList("cell_info"), restored.getStringArrayList("cell_info"));
        // The -1 default makes a missing or wrongly typed key fail instead of reading as 0.
        assertEquals(2, restored.getInt("currentWordForHint", -1));
        assertEquals("[C, A, T, S]", restored.getString("puzzleGrid"));
    }

    @Test
    public void aMiniGameComesBackWithItsTypes() throws Exception {
        Bundle saved = new Bundle();
        saved.putString("bottomWords", "CAT,DOG");
        saved.putInt("totalScore", 120);
        saved.putInt("runningTime", 45);

        Bundle restored = JsontoBundleForWordRunMiniGame.onSaveInstanceState(BundleToJSON.toString(saved));
        assertEquals("CAT,DOG", restored.getString("bottomWords"));
        assertEquals(120, restored.getInt("totalScore", -1));
        assertEquals(45, restored.getInt("runningTime", -1));
    }
}
