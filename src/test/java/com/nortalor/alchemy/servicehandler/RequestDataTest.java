/*
 * Robolectric tests that send one game-server request through GameServerInteraction and
 * RequestData to a JDK HttpServer on a free local port. The server records the path and the
 * gunzipped body of each request, then answers with a fixed JSON reply and the status the test
 * chose. The first test checks the path, that the body's msd field is the SHA-1 hex of its json
 * field, and the call name. The second sets status 500 and expects a null answer.
 */
package com.nortalor.alchemy.servicehandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nortalor.alchemy.structure.Callback;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A game-server request as it leaves through RequestData, seen by a local server. */
@RunWith(RobolectricTestRunner.class)
public class RequestDataTest {

    private HttpServer server;
    /**
     * The handler runs on the HTTP server's own thread, so the fields it reads or writes are
     * volatile to be seen across threads.
     */
    private volatile int status = 200;
    private volatile String path;
    private volatile String body;
    private String reply;
    private boolean replied;

    private final Callback callback = new Callback() {
        @Override
        public void responseRecieved(String response) {
            reply = response;
            replied = true;
        }
    };

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back from the server's address
        // below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                path = exchange.getRequestURI().getPath();
                // Request bodies arrive gzip-compressed, so they are unpacked before being
                // recorded.
                body = unzip(exchange.getRequestBody());
                // The reply body is sent whatever status is set, so the 500 case still carries a
                // body.
                byte[] answer = "{\"errorCode\":0,\"extra_params\":{}}".getBytes("UTF-8");
                exchange.sendResponseHeaders(status, answer.length);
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
        VolleyManager.getSharedInstance(null).close();
        server.stop(0);
    }

    /**
     * Reads the whole raw body into memory first, then reads it again through a gzip stream into
     * the reset buffer. Each loop ends when read returns -1 at the end of its stream.
     */
    private static String unzip(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        InputStream unzipped = new GZIPInputStream(new ByteArrayInputStream(out.toByteArray()));
        out.reset();
        for (int n; (n = unzipped.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    /**
     * Polls for up to 10 seconds, idling the main looper where the callback is delivered. Unlike
     * the reply flag in other tests it is never lowered, as each test awaits only once.
     */
    private void await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!replied && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no reply", replied);
    }

    /**
     * Each digest byte becomes two lowercase hex digits, so a SHA-1 digest gives 40 characters.
     */
    private static String sha1Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    @Test
    public void aSignedRequestGoesToTheDeveloperAddress() throws Exception {
        new GameServerInteraction(RuntimeEnvironment.getApplication()).getSpecialFileVersions(callback);
        await();

        assertEquals("/WordalchemyService_1/PlayerRecordClientInteraction", path);
        JSONObject sent = new JSONObject(body);
        String json = sent.getString("json");
        // The msd field must be the SHA-1 of the json field's exact text, so the hash is taken
        // over the string as sent, before it is parsed.
        assertEquals(sha1Hex(json), sent.getString("msd"));
        assertEquals("FVerS", new JSONObject(json).getString("callName"));
        assertEquals(0, new JSONObject(reply).getInt("errorCode"));
    }

    @Test
    public void aFailedRequestAnswersNull() throws Exception {
        // With status 500 the request fails, and the callback is expected to receive null instead
        // of the body.
        status = 500;
        new GameServerInteraction(RuntimeEnvironment.getApplication()).getSpecialFileVersions(callback);
        await();

        assertNull(reply);
    }
}
