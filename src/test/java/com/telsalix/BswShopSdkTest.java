/*
 * Drives BswShopSdk end to end against a local JDK HttpServer that records the request path and
 * gzipped body and always answers with a two-item catalogue. After setConfigId, the test idles the
 * Robolectric main looper until the GetShopList callback fires. It then checks the servlet path,
 * callName and configId that were sent. Finally it clears the instance and builds a second one
 * with no listener, whose getShopData must return the same items from the local cache.
 */
package com.telsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telsalix.com.telsalix.utility.DBHelper;
import com.telsalix.listener.GetShopList;
import com.telsalix.servicehandler.VolleySingleton;
import com.telsalix.structure.ShopData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

/** The shop catalogue fetched through the developer address, and kept for offline use. */
@RunWith(RobolectricTestRunner.class)
public class BswShopSdkTest {
    private HttpServer server;
    /**
     * Volatile because the handler thread writes these fields and the test thread reads them after
     * the callback.
     */
    private volatile String path;
    private volatile String body;
    private ShopData[] received;

    @Before
    public void setUp() throws IOException {
        // Singletons left by tests before hold the application of their own test.
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).dispose();
        VolleySingleton.dispose();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                path = exchange.getRequestURI().getPath();
                body = unzip(exchange.getRequestBody());
                // No item in this reply has a price, which is why getItemPrice is expected to be
                // null below.
                byte[] answer = ("{\"errorCode\":0,\"extra_params\":{\"isLimited\":0,\"shopDetail\":["
                        + "{\"skuId\":\"golds_100\",\"quantity\":100,\"imageUrl\":\"a.png\"},"
                        + "{\"skuId\":\"golds_500\",\"quantity\":500,\"imageUrl\":\"b.png\"}]}}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        server.start();
        Storages_For_WordRun.setIp("127.0.0.1:" + server.getAddress().getPort());
        Storages_For_WordRun.setIpChanged(true);
    }

    @After
    public void tearDown() {
        VolleySingleton.dispose();
        server.stop(0);
    }

    private static String unzip(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // This helper assumes the body is gzipped; a plain body would make GZIPInputStream throw.
        InputStream unzipped = new GZIPInputStream(in);
        for (int n; (n = unzipped.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    @Test
    public void aFetchedCatalogueIsServedAgainFromTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BswShopSdk shop = new BswShopSdk(context, "word_alchemy", "shop_config", new GetShopList() {
            @Override
            public void onSuccess(ShopData[] result) {
                received = result;
            }
        });
        // The fetch is awaited after setConfigId(3), and the configId sent in the body must be 3.
        shop.setConfigId(3);
        long end = System.currentTimeMillis() + 10000;
        // received is set from the main looper, so the looper is idled on each pass; after ten
        // seconds the loop gives up and assertNotNull reports the failure.
        while (received == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(received);
        assertEquals("/BswShopSdkService/BswShopServlet", path);
        JSONObject sent = new JSONObject(body);
        assertEquals("getShopDetail", sent.getString("callName"));
        assertEquals(3, sent.getJSONObject("extra_params").getInt("configId"));
        assertEquals(500, received[1].getQuantity());
        assertNull(received[1].getItemPrice());

        // Another session: the same items, in the same order, come from the cache.
        shop.clearData();
        // A null listener is enough here, because this instance is only read through getShopData
        // and never awaited.
        BswShopSdk later = new BswShopSdk(context, "word_alchemy", "shop_config", null);
        ArrayList<ShopData> cached = later.getShopData();
        // Two items, in the server's order and with the skuId and imageUrl it sent, show that the
        // whole list was stored.
        assertEquals(2, cached.size());
        assertEquals("golds_500", cached.get(1).getSkuId());
        assertEquals("b.png", cached.get(1).getImageUrl());
    }
}
