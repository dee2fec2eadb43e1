/*
 * Runs PendingRequestManager against a local JDK HttpServer that records every request body and
 * answers with a status the test can switch. The setup points Storages_For_WordRun at that server.
 * A first submit gets 500 and must stay queued; then the status becomes 200, and the same body
 * must arrive again and the queue must empty. Retries are driven by advancing the Robolectric main
 * looper by RETRY_DELAY_MS while the HTTP exchange itself runs on other threads.
 */
package com.nortalor.wordrun.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nortalor.alchemy.servicehandler.VolleyManager;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/** A daily-challenge submit that failed is kept and sent again until the server answers. */
@RunWith(RobolectricTestRunner.class)
public class PendingRequestManagerTest {
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads it while the test thread changes it from
     * 500 to 200.
     */
    private volatile int status = 500;
    /**
     * Copy-on-write because bodies are added on the server thread and counted on the test thread.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back for the stored address
        // below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                bodies.add(text(exchange.getRequestBody()));
                byte[] answer = "{\"status\":true}".getBytes("UTF-8");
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

    private static String text(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        byte[] bytes = out.toByteArray();
        // A body starting with the gzip magic bytes 0x1f 0x8b is unzipped, so compressed and plain
        // request bodies both come back as text.
        if (bytes.length > 1 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
            InputStream unzipped = new GZIPInputStream(new ByteArrayInputStream(bytes));
            out.reset();
            for (int n; (n = unzipped.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Lets retry time pass until the server has had count requests. */
    private void awaitRequests(int count) throws InterruptedException {
        // A ten-second wall-clock cap, so a request that never arrives fails the assert below
        // instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (bodies.size() < count && System.currentTimeMillis() < end) {
            // Each pass advances Robolectric's paused main looper by one retry delay, which fires
            // any scheduled retry; the short sleep gives the HTTP threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PendingRequestManager.RETRY_DELAY_MS));
            Thread.sleep(20);
        }
        assertEquals(count, bodies.size());
    }

    @Test
    public void aFailedSubmitIsKeptAndSentAgainUntilTheServerAnswers() throws Exception {
        PendingRequestManager.addRequest("submit_daily_score", "2024-05-01", true, 1, 1, 0);
        // The request is stored before any send, so it is in the pending list at once.
        assertEquals(1, Storages_For_WordRun.getPendingRequest().size());

        awaitRequests(1);
        JSONObject sent = new JSONObject(bodies.get(0));
        assertEquals("submit_daily_score", sent.getJSONObject("header").getString("callName"));
        JSONObject data = sent.getJSONObject("data");
        assertEquals("2024-05-01", data.getString("date"));
        assertTrue(data.getBoolean("oldDate"));
        assertEquals(1, data.getInt("round2"));
        assertEquals(0, data.getInt("round3"));
        // After the 500 answer the request is still pending.
        assertEquals(1, Storages_For_WordRun.getPendingRequest().size());

        status = 200;
        awaitRequests(2);
        // The retry must resend a body identical to the first.
        assertEquals(bodies.get(0), bodies.get(1));
        long end = System.currentTimeMillis() + 10000;
        // The main looper is idled until the handling of the 200 answer has run and cleared the
        // stored request.
        while (!Storages_For_WordRun.getPendingRequest().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(Storages_For_WordRun.getPendingRequest().isEmpty());
    }
}
