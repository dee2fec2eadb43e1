/*
 * Runs the program up to its home screen with a StandInServer, waits until the shop catalogues are
 * loaded, opens the shop, sale and limited-sale lists, and taps packs. BillingClient.testPurchases
 * holds what the store reports as paid. A tap on a pack with the list empty shows "Purchase
 * Failed!", while a purchase placed in the list is consumed, which empties the list, and credits
 * golds. Static state is reset on both sides of each test: the ad handler is closed before, and
 * the test purchases and build type are reset after. waitFor advances the main looper and sleeps
 * so that worker threads can finish the network and billing calls.
 */
package com.nortalor.alchemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.nortalor.ads.AdHandler;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.MyConstants;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.service.LimitedSaleAlarmReceiver;
import com.nortalor.standin.StandInServer;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.RemoveAdPopup;
import com.nortalor.wordrun.fragment_dialog.google.LimitedSalePoupForGolds;
import com.nortalor.wordrun.fragment_dialog.google.SalePoupForGolds;
import com.nortalor.wordrun.fragment_screens.google.ShopScreen;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The shop from the program's start: catalogues from the stand-in shop server priced by the store,
 * unpaid purchases refused, a purchase a test pays for credited once, owned purchases restored at
 * start, and the sale, limited-sale and remove-ads popups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopTest {
    /**
     * A new server for each test, so the catalogues and gold totals start the same in every test.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // The ad handler keeps the first activity it served: start each test with none.
        AdHandler.getInstance(null).onClose();
        // The server is built and started only after the ad handler has been reset.
        server = new StandInServer();
        server.start();
    }

    @After
    public void stop() {
        // The purchase list is static: clearing it stops a purchase left unconsumed by a failed
        // test from reaching the next test.
        BillingClient.testPurchases.clear();
        // The Amazon test switches the build type before its start; it is set back here so that
        // later tests run as Google builds.
        CommonUtils.BUILD_TYPE = CommonUtils.GOOGLE;
        server.stop();
    }

    /** Runs the main looper (giving worker threads real time) until the condition holds. */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Checks the condition before each step, for at most 3000 steps of 100 ms looper time and
        // 20 ms sleep: about 300 s of looper time and at least 60 s of real time. The
        // AssertionError names what was awaited.
        for (int step = 0; step < 3000; step++) {
            if (condition.call()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static Purchase paid(String sku, String token) throws Exception {
        // Builds the purchase JSON from the arguments: paid("golds_100", "token-shop") gives
        // product golds_100, purchase token token-shop and order id GPA.token-shop, with a fixed
        // signature.
        return new Purchase("{\"orderId\":\"GPA." + token + "\",\"productId\":\"" + sku
                + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":0}", "signature");
    }

    static FullGameActivity startWithCatalogues(StandInServer server) throws Exception {
        // The cast holds because this program's start ends in FullGameActivity.
        final FullGameActivity game = (FullGameActivity) StartProgram.startToHome(server);
        waitFor("the shop catalogues", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An Amazon build waits only for the Amazon shop screen's data; a Google build
                // waits for three catalogues: the shop screen, the sale popup and the first
                // limited-sale popup.
                return CommonUtils.BUILD_TYPE == CommonUtils.AMAZON
                        ? game.amazon_bswShopSdkShopScreen.getShopData() != null
                        : game.google_bswShopSdkShopScreen.getShopData() != null
                        && game.google_bswShopSdkSalePopup.getShopData() != null
                        && game.google_limitedSalesPopup_1.getShopData() != null;
            }
        });
        return game;
    }

    /** Opens the shop from the gold counter and waits until its list shows every pack. */
    static RecyclerView openShop(final FragmentActivity game, final int packs) throws Exception {
        // The gold counter on the home screen opens the shop under MORE_CHIPS_SCREEN_TAG.
        game.findViewById(R.id.coins_layout_main_activity).performClick();
        // A one-element array lets the anonymous Callable hand the fragment it found back to this
        // method, because captured locals must be final.
        final Fragment[] shop = new Fragment[1];
        waitFor("the shop list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shop[0] = game.getSupportFragmentManager().findFragmentByTag(MyConstants.MORE_CHIPS_SCREEN_TAG);
                // getChildCount counts only the rows attached to the RecyclerView, so it reaches
                // the number of packs only once every row is laid out.
                return shop[0] != null && shop[0].getView() != null
                        && ((RecyclerView) shop[0].getView().findViewById(R.id.shopList)).getChildCount() == packs;
            }
        });
        return shop[0].getView().findViewById(R.id.shopList);
    }

    private static void waitForPrices(final RecyclerView list) throws Exception {
        waitFor("the store's prices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every row's price must be visible and read exactly "$0.99", the price each pack
                // gets in these tests; an empty list passes at once.
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView price = list.getChildAt(i).findViewById(R.id.price);
                    if (price.getVisibility() != View.VISIBLE || !"$0.99".equals(price.getText().toString()))
                        return false;
                }
                return true;
            }
        });
    }

    private static void buyAndWaitForToast(RecyclerView list, int position, final String message) throws Exception {
        // Clearing earlier toasts stops a toast with the same text from an earlier tap from ending
        // the wait early.
        ShadowToast.reset();
        // The tap on a pack's card starts the purchase flow for that pack.
        list.getChildAt(position).findViewById(R.id.singleCard).performClick();
        waitFor("the message \"" + message + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void googleShopListsTheCatalogueWithPricesAndRefusesAnUnpaidPurchase() throws Exception {
        FullGameActivity game = startWithCatalogues(server);
        // Golds are noted before the purchase, so the test can show that a refused purchase
        // credits nothing.
        int golds = Storages_For_WordRun.getTotalGoldsInWordRun();
        // The Google catalogue is expected to show 5 packs.
        RecyclerView list = openShop(game, 5);
        assertTrue(game.getSupportFragmentManager().findFragmentByTag(MyConstants.MORE_CHIPS_SCREEN_TAG) instanceof ShopScreen);
        waitForPrices(list);

        // The purchase list is empty, so the store reports nothing paid: the purchase fails, and
        // neither golds nor remove-ads change.
        buyAndWaitForToast(list, 0, "Purchase Failed!");
        assertEquals(golds, Storages_For_WordRun.getTotalGoldsInWordRun());
        assertFalse(Storage.isRemoveAds());
    }

    @Test
    public void salePopupFromTheAboutScreenListsSalePacksAndRefusesAnUnpaidPurchase() throws Exception {
        final FullGameActivity game = startWithCatalogues(server);
        int golds = Storages_For_WordRun.getTotalGoldsInWordRun();
        game.findViewById(R.id.aboutRow).performClick();
        // Half a second of looper time lets the about screen's fragment transaction finish before
        // its button is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Fragment about = StartProgram.shownScreen(game);
        about.getView().findViewById(R.id.checkSalepopup).performClick();
        final RecyclerView[] list = new RecyclerView[1];
        waitFor("the sale popup", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment popup = game.getSupportFragmentManager().findFragmentByTag("salepopup");
                if (!(popup instanceof SalePoupForGolds) || popup.getView() == null) return false;
                list[0] = popup.getView().findViewById(R.id.saleList);
                // The sale popup is expected to list 2 packs.
                return list[0].getChildCount() == 2;
            }
        });
        waitForPrices(list[0]);

        // Tapping the second sale pack, with nothing paid, is refused the same way as in the shop.
        buyAndWaitForToast(list[0], 1, "Purchase Failed!");
        assertEquals(golds, Storages_For_WordRun.getTotalGoldsInWordRun());
    }

    @Test
    public void limitedSaleShowsItsTimerAndPopupRemindsBeforeItEndsAndRefusesAnUnpaidPurchase() throws Exception {
        final FullGameActivity game = startWithCatalogues(server);
        int golds = Storages_For_WordRun.getTotalGoldsInWordRun();
        // startSale arms an alarm for LimitedSaleAlarmReceiver with the limited-sale action.
        game.google_limitedSalesPopup_1.startSale(LimitedSaleAlarmReceiver.class, LimitedSaleAlarmReceiver.ACTION_LIMITED_SALE);
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        Intent reminder = null;
        // Keeps the last scheduled alarm whose Intent names LimitedSaleAlarmReceiver; this loop
        // expects every scheduled Intent to have a component.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (LimitedSaleAlarmReceiver.class.getName().equals(intent.getComponent().getClassName()))
                reminder = intent;
        }
        // The receiver is called directly with the saved Intent rather than through the alarm, and
        // exactly one reminder notification is expected.
        new LimitedSaleAlarmReceiver().onReceive(game, reminder);
        final NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the reminder notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).getAllNotifications().size() == 1;
            }
        });

        // With the sale started, checkForLimitedSalePopup(true) returns true and shows the
        // limited-sale bar on the home screen.
        assertTrue(game.checkForLimitedSalePopup(true));
        assertEquals(View.VISIBLE, game.findViewById(R.id.limited_sale_parent).getVisibility());
        // Right after the sale started, the timer text begins with "23:".
        assertTrue(((TextView) game.findViewById(R.id.limited_sale_time)).getText().toString().startsWith("23:"));
        final RecyclerView list = limitedSaleList(game);
        waitForPrices(list);

        buyAndWaitForToast(list, 0, "Purchase Failed!");
        assertEquals(golds, Storages_For_WordRun.getTotalGoldsInWordRun());
        // A refused purchase leaves the limited sale running.
        assertTrue(game.google_limitedSalesPopup_1.checkIsSaleStarted());
    }

    private static RecyclerView limitedSaleList(final FragmentActivity game) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        waitFor("the limited-sale popup", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment popup = game.getSupportFragmentManager().findFragmentByTag("limitedSalePopup");
                if (!(popup instanceof LimitedSalePoupForGolds) || popup.getView() == null) return false;
                list[0] = popup.getView().findViewById(R.id.saleList);
                return list[0].getChildCount() == 1;
            }
        });
        return list[0];
    }

    @Test
    public void aPaidPurchaseIsCreditedOnceConsumedRemovesAdsAndStopsTheLimitedSale() throws Exception {
        final FullGameActivity game = startWithCatalogues(server);
        // The banner must be visible first, so that its later GONE state shows the purchase
        // removed ads.
        waitFor("the banner", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.findViewById(R.id.ad_layout).getVisibility() == View.VISIBLE;
            }
        });

        // a shop pack paid for by the test: the game's golds become the server's total
        RecyclerView shop = openShop(game, 5);
        // The purchase is queued just before the tap, so the store reports it as paid; consuming
        // it empties the list.
        BillingClient.testPurchases.add(paid("golds_100", "token-shop"));
        shop.getChildAt(0).findViewById(R.id.singleCard).performClick();
        waitFor("the shop purchase consumed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BillingClient.testPurchases.isEmpty();
            }
        });
        // After consumption the golds are at least 100, and any paid purchase turns remove-ads on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final int golds = Storages_For_WordRun.getTotalGoldsInWordRun();
        assertTrue(golds >= 100);
        assertTrue(Storage.isRemoveAds());

        // the same purchase token again: consumed, not credited twice
        BillingClient.testPurchases.add(paid("golds_100", "token-shop"));
        // The repeated tap, with the same purchase token queued again, is consumed without a
        // second credit.
        shop.getChildAt(0).findViewById(R.id.singleCard).performClick();
        waitFor("the repeated purchase consumed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BillingClient.testPurchases.isEmpty();
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(golds, Storages_For_WordRun.getTotalGoldsInWordRun());
        // Leaving the shop returns to the home screen, where the banner is now GONE.
        game.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, game.findViewById(R.id.ad_layout).getVisibility());

        // the limited sale's pack: credited, and the sale ends
        game.google_limitedSalesPopup_1.startSale(LimitedSaleAlarmReceiver.class, LimitedSaleAlarmReceiver.ACTION_LIMITED_SALE);
        game.checkForLimitedSalePopup(true);
        RecyclerView sale = limitedSaleList(game);
        BillingClient.testPurchases.add(paid("l_sale_1_golds_1000", "token-sale"));
        sale.getChildAt(0).findViewById(R.id.singleCard).performClick();
        waitFor("the limited-sale popup closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.getSupportFragmentManager().findFragmentByTag("limitedSalePopup") == null;
            }
        });
        // The limited-sale purchase was consumed, credited 1000 golds, stopped the sale and hid
        // its bar.
        assertTrue(BillingClient.testPurchases.isEmpty());
        assertEquals(golds + 1000, Storages_For_WordRun.getTotalGoldsInWordRun());
        assertFalse(game.google_limitedSalesPopup_1.checkIsSaleStarted());
        assertEquals(View.GONE, game.findViewById(R.id.limited_sale_parent).getVisibility());
    }

    @Test
    public void aPurchaseStillOwnedAtStartIsCreditedAndConsumed() throws Exception {
        FullGameActivity game = startWithCatalogues(server);
        // a first purchase, so that the game and the server count the same golds
        RecyclerView shop = openShop(game, 5);
        BillingClient.testPurchases.add(paid("golds_100", "token-first"));
        shop.getChildAt(0).findViewById(R.id.singleCard).performClick();
        waitFor("the first purchase consumed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BillingClient.testPurchases.isEmpty();
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Golds after the first purchase, the base for the 300 credited at the next start.
        final int golds = Storages_For_WordRun.getTotalGoldsInWordRun();

        // bought but not consumed (the game was closed before): the next start credits it
        BillingClient.testPurchases.add(paid("golds_300", "token-owned"));
        // The next start finds the queued purchase still owned, consumes it and credits its 300
        // golds.
        StartProgram.startToHome(server);
        waitFor("the owned purchase consumed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BillingClient.testPurchases.isEmpty();
            }
        });
        assertEquals(golds + 300, Storages_For_WordRun.getTotalGoldsInWordRun());
    }

    @Test
    public void removeAdPopupLeadsToTheShop() throws Exception {
        final FullGameActivity game = startWithCatalogues(server);
        // The popup's callback opens the shop through the activity; its error callback does
        // nothing.
        RemoveAdPopup popup = new RemoveAdPopup();
        popup.setCallback(new com.telsalix.structure.Callback() {
            @Override
            public void responseRecieved(String response) {
                game.switchToCoinsPurchaseScreen();
            }

            @Override
            public void error(com.android.volley.VolleyError error) {
            }
        });
        popup.show(game.getSupportFragmentManager(), "removeAdPopup");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The go-to-shop button runs the callback, which opens the shop screen under
        // MORE_CHIPS_SCREEN_TAG.
        popup.getView().findViewById(R.id.remove_ad_go_to_shop).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(game.getSupportFragmentManager().findFragmentByTag(MyConstants.MORE_CHIPS_SCREEN_TAG) instanceof ShopScreen);
        // The popup counts as closed if it is being removed, has no dialog, or its dialog is no
        // longer showing.
        assertTrue(popup.isRemoving() || popup.getDialog() == null || !popup.getDialog().isShowing());
    }

    @Test
    public void amazonShopListsTheCatalogueAndAPurchaseTheStoreRefusesCreditsNothing() throws Exception {
        // The build type is switched before the start, so the start loads the Amazon catalogue;
        // stop switches it back.
        CommonUtils.BUILD_TYPE = CommonUtils.AMAZON;
        FullGameActivity game = startWithCatalogues(server);
        int golds = Storages_For_WordRun.getTotalGoldsInWordRun();
        RecyclerView list = openShop(game, 5);
        assertTrue(game.getSupportFragmentManager().findFragmentByTag(MyConstants.MORE_CHIPS_SCREEN_TAG)
                instanceof com.nortalor.wordrun.fragment_screens.amazon.ShopScreen);
        // The first Amazon pack's sku is golds_100.
        assertEquals("golds_100", game.amazon_bswShopSdkShopScreen.getShopData().get(0).getSkuId());

        // The store refuses the purchase, so golds stay as they were.
        buyAndWaitForToast(list, 0, "Purchase Failed!");
        assertEquals(golds, Storages_For_WordRun.getTotalGoldsInWordRun());
    }
}
