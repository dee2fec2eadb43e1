/*
 * Calls BswShopServerInteraction directly against a StandInServer and decodes each reply with Gson
 * into a ResponseObject. The shared callback stores the reply text and flags any answer, errors
 * included. await idles the main looper until that flag is set, resets it for the next call and
 * parses the stored text. One test reads the shop detail of config 1, the other the map of shop
 * ids.
 */
package com.telsalix.servicehandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nortalor.standin.StandInServer;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.telsalix.structure.Callback;
import com.telsalix.structure.ResponseObject;
import com.telsalix.structure.ShopData;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop server's calls, through BswShopServerInteraction and VolleySingleton, to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BswShopServerInteractionTest {

    private StandInServer server;
    private String reply;
    private boolean replied;

    private final Callback callback = new Callback() {
        @Override
        public void responseRecieved(String response) {
            reply = response;
            replied = true;
        }

        @Override
        public void error(VolleyError error) {
            // An error only sets the flag; reply keeps its earlier value.
            replied = true;
        }
    };

    @Before
    public void setUp() throws Exception {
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
        VolleySingleton.dispose();
        server.stop();
    }

    private ResponseObject await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!replied && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no reply from the stand-in", replied);
        // Resetting the flag lets one test await several calls in turn.
        replied = false;
        return new Gson().fromJson(reply, ResponseObject.class);
    }

    @Test
    public void theShopDetailOfAConfigListsItsItems() throws Exception {
        new BswShopServerInteraction(RuntimeEnvironment.getApplication()).getShopDataFromServer(callback, "word_alchemy", 1);
        ResponseObject response = await();

        assertEquals(0, response.getErrorCode());
        // extra_params comes back as a generic map, so shopDetail is turned back into JSON and
        // parsed again as ShopData[].
        ShopData[] items = new Gson().fromJson(new Gson().toJson(response.getExtra_params().get("shopDetail")), ShopData[].class);
        assertEquals("golds_100", items[0].getSkuId());
        assertEquals(100, items[0].getQuantity());
        // Image URLs are absolute and point at the StandInServer's own address and port.
        assertTrue(items[0].getImageUrl().startsWith("http://127.0.0.1:" + server.port() + "/"));
    }

    @Test
    public void theShopIdsNameEveryConfigTheAmazonBuildUses() throws Exception {
        new BswShopServerInteraction(RuntimeEnvironment.getApplication()).getShopIds(callback, "word_alchemy");
        Map<?, ?> ids = (Map<?, ?>) await().getExtra_params().get("ids");

        // Gson reads JSON numbers in an untyped map as Double, hence 1.0 and 2.0 rather than ints.
        assertEquals(1.0, ids.get("wordalchemy_shop_config"));
        assertEquals(2.0, ids.get("wordalchemy_sale_config"));
        // Each of the fifteen keys, wordalchemy_l_sale_1 to wordalchemy_l_sale_15, must be
        // present; their values are not checked.
        for (int i = 1; i <= 15; i++) assertTrue(ids.containsKey("wordalchemy_l_sale_" + i));
    }
}
