/*
 * Each pending submission is one string of six ';'-joined fields: type, date, past-date flag and
 * three round values. The strings are kept in a set, so adding an identical submission twice keeps
 * one copy. addRequest stores the entry and arms a single delayed retry on the main thread. When
 * the retry fires, sendPendingRequests clears the flag, resends each stored entry, removes an
 * entry once the server answers and arms the next retry on an error.
 */
package com.nortalor.wordrun.helper;

import android.os.Handler;
import android.os.Looper;

import com.nortalor.alchemy.MyApp;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.wordrun.constants.Storages_For_WordRun;

import java.util.HashSet;
import java.util.Set;

/**
 * Daily-challenge submissions that did not reach the server. They are kept in
 * Storages_For_WordRun's pending requests, so they outlive the session, and all of them are sent
 * again RETRY_DELAY_MS after a failure, until the server has answered each.
 */
public class PendingRequestManager {
    static final long RETRY_DELAY_MS = 60 * 1000L;
    private static final String SUBMIT_DAILY_SCORE = "submit_daily_score";
    private static final String SEPARATOR = ";";
    /**
     * True while a retry is posted and has not yet run; it is read and written under the class
     * lock.
     */
    private static boolean retryScheduled;

    public static void addRequest(String type, String date, boolean isPastDate, int rnd1, int rnd2, int rnd3) {
        // The stored set must not be changed in place: change a copy and store that.
        Set<String> pending = new HashSet<>(Storages_For_WordRun.getPendingRequest());
        // No field may contain ';'. An extra separator splits the entry into more than six fields,
        // and such an entry is discarded unsent on the next pass.
        pending.add(type + SEPARATOR + date + SEPARATOR + isPastDate + SEPARATOR + rnd1 + SEPARATOR + rnd2 + SEPARATOR + rnd3);
        Storages_For_WordRun.setPendingRequest(pending);
        scheduleRetry();
    }

    private static synchronized void scheduleRetry() {
        if (retryScheduled)
            return;
        retryScheduled = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                sendPendingRequests();
            }
        }, RETRY_DELAY_MS);
    }

    private static void sendPendingRequests() {
        synchronized (PendingRequestManager.class) {
            // Cleared before sending so that an onError from this pass can post the next retry.
            retryScheduled = false;
        }
        // Loops over a copy, because remove() stores a new set while entries are still being
        // handled.
        for (final String request : new HashSet<>(Storages_For_WordRun.getPendingRequest())) {
            String[] fields = request.split(SEPARATOR);
            // Entries of another type or with the wrong field count are dropped, so they are never
            // retried.
            if (!SUBMIT_DAILY_SCORE.equals(fields[0]) || fields.length != 6) {
                remove(request);
                continue;
            }
            new GameServerInteraction(MyApp.getContext()).submitRoundCompleted(new GameServerInteraction.ResponseCallBack() {
                @Override
                public void onResponse(String json) {
                    remove(request);
                }

                @Override
                public void onError(String errorString) {
                    // The failed entry stays stored, so the next pass sends it again together with
                    // the others. Several failures in one pass still post only one retry.
                    scheduleRetry();
                }
            }, fields[1], Boolean.parseBoolean(fields[2]), Integer.parseInt(fields[3]),
                    Integer.parseInt(fields[4]), Integer.parseInt(fields[5]));
        }
    }

    private static void remove(String request) {
        Set<String> pending = new HashSet<>(Storages_For_WordRun.getPendingRequest());
        pending.remove(request);
        // An empty set is removed from storage instead of being stored empty.
        if (pending.isEmpty())
            Storages_For_WordRun.removePendingRequest();
        else
            Storages_For_WordRun.setPendingRequest(pending);
    }
}
