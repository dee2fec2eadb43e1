/*
 * Sends a gzip-compressed JSON body as an HTTP POST off the main thread and passes the response
 * text to a Callback. A caller executes the task with an HttpRequestObject. doInBackground calls
 * the static sendHttpRequest, and onPostExecute delivers the result on the main thread, where null
 * means the request failed.
 */
package com.nortalor.alchemy.servicehandler;

import android.os.AsyncTask;
import android.util.Log;

import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.HttpRequestObject;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.apache.http.conn.ConnectTimeoutException;

public class SendHttpRequestTask  extends AsyncTask<HttpRequestObject, Void, String> {

    /**
     * Set from the request in doInBackground and read later in onPostExecute, which AsyncTask runs
     * afterwards; it stays null until the task executes.
     */
    Callback callback = null;

    @Override
    protected String doInBackground(HttpRequestObject... input) {
        // Only the first argument is used; any further HttpRequestObjects passed to execute are
        // ignored.
        HttpRequestObject object = input[0];

        String Url = object.url;
        String jsonParams = object.jsonParams;

        callback = object.callback;

        String data = null;

        // sendHttpRequest catches its own exceptions and returns null, so data ends up null on any
        // failure.
        try {
            data = sendHttpRequest(Url, jsonParams);
        } catch(Exception exha) {
            System.out.println("Exception on sendHttpRequest = " + exha);
        }

        Log.e("Wordament","Data recieved: "+data);

        return data;
    }

    @Override
    protected void onPostExecute(String data) {
        // Exceptions thrown by the callback are caught and logged, so they do not escape onto the
        // main thread.
        try {
            callback.responseRecieved(data);
        } catch (Exception e) {
            Log.e("Exception", data);
        }
    }

    /**
     * Being static synchronized, it locks on the class, so concurrent tasks send one request at a
     * time. Connect and read timeouts are both 7000 ms.
     */
    public static synchronized String sendHttpRequest(String  Url, String jsonParams) throws IOException {
        HttpURLConnection conn = null;
        // Starts empty; any caught failure returns null instead of a partial body.
        String data = "";

        try {
            URL url = new URL(Url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(7000);
            conn.setReadTimeout(7000);

            // For Posting data
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");

            String contentType = "application/json";

            conn.setRequestProperty("Content-Type", contentType);
            conn.setRequestProperty("Content-Encoding", "gzip");

            OutputStream os = conn.getOutputStream();
            byte[] rawData = jsonParams.getBytes();
            GZIPOutputStream ox = null;
            // Closing the gzip stream writes its trailer; without the close the body sent would be
            // an incomplete gzip stream.
            try {
                ox = new GZIPOutputStream(new BufferedOutputStream(os));
                ox.write(rawData);
            } finally {
                if (ox != null) ox.close();
            }

            os.flush();
            conn.connect();

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            String line = null;
            // readLine drops line terminators, so a two-line reply "{" then "}" comes back as
            // "{}".
            while ((line = reader.readLine()) != null) {
                data += line;
            }
            return data;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException exsta) {
            exsta.printStackTrace();
        } catch (ConnectTimeoutException exta) {
            exta.printStackTrace();
        } catch(IOException exio) {
            exio.printStackTrace();
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        return null;
    }
}
