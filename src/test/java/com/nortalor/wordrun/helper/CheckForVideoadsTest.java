/*
 * Checks the video-offer ration through CheckForVideoads against a bare Robolectric activity: two
 * grants, then a refusal, then a grant again once the stored window start is moved back a full
 * eight hours.
 */
package com.nortalor.wordrun.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nortalor.wordrun.constants.Storages_For_WordRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Video offers are rationed: two in each window of eight hours (the defaults). */
@RunWith(RobolectricTestRunner.class)
public class CheckForVideoadsTest {

    @Test
    public void theRationRunsOutAndComesBackWithTheNextWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertTrue(CheckForVideoads.checkForGetBonusCoins_VideoAds(activity, true));
        assertTrue(CheckForVideoads.checkForGetBonusCoins_VideoAds(activity, false));
        assertFalse(CheckForVideoads.checkForGetBonusCoins_VideoAds(activity, true));

        // Moving the window start eight hours into the past, rather than waiting, makes the next
        // check fall in a fresh window.
        Storages_For_WordRun.setStartTimeForVideoAds(System.currentTimeMillis() - 8 * 60 * 60 * 1000L);
        assertTrue(CheckForVideoads.checkForGetBonusCoins_VideoAds(activity, false));
    }
}
