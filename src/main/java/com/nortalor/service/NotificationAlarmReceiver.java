/*
 * Runs a daily notification cycle driven by an alarm. Each broadcast first posts any notification
 * payload saved in storage. On the first run of a new calendar day, it then raises the stored day
 * counter, sends the notification chosen for that day and joins or leaves a Firebase topic, and
 * finally books the next alarm. The counter and the last-notified date live in
 * Storages_For_WordRun, so state carries across receiver instances, and the cycle continues only
 * because every run ends in setAlarm.
 */
package com.nortalor.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.notifications.SendNotifications;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class NotificationAlarmReceiver extends BroadcastReceiver {
    public static final String SIXTH_DAY_REG_TOPIC = "6_day_inactive";
    public static final String EIGHT_DAY_REG_TOPIC = "8_day_inactive";
    public static final String TENTH_DAY_REG_TOPIC = "10_day_inactive";

    private PendingIntent sender;
    public static final String ACTION_DAILY_NOTIFICATION = "send_daily_notification";
    /**
     * Assigned by onReceive before checkForDailyNotfication runs, since that method reads this
     * field rather than taking a parameter.
     */
    Context context;


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NOTIFICATION", "onReceive");
        this.context = context;
        checkForDailyNotfication();
    }

    private void checkForDailyNotfication() {
        int continueDays = Storages_For_WordRun.getContinounsDayToGame(context);
        // A saved payload is sent once: a "subsTopic" entry has its value swapped for "showNoti",
        // and storage is cleared before sending so the next alarm does not post the same payload
        // again.
        HashMap<String, String> data = getHashMap(context);
        if (data != null) {
            if (data.containsKey("subsTopic")) {
                data.put("subsTopic", "showNoti");
            }
            SendNotifications.saveHashMap(context, null);
            SendNotifications.sendNotification(context, data);
        }
        // The counter moves only when the stored date is missing or differs from today's (compared
        // ignoring case), so a second alarm on the same day sends nothing new; this method does
        // not write that date itself.
        if (Storages_For_WordRun.getTodayForDailyNotifications(context) == null || !Storages_For_WordRun.getTodayForDailyNotifications(context).equalsIgnoreCase(CommonUtils.getTodayDateFormat())) {
            continueDays++;
            Storages_For_WordRun.setContinounsDayToGame(continueDays);
            // Days 10–12, 16–18 and from 22 on match no branch and send nothing; for example, a
            // stored 11 becomes 12 and only the counter is saved.
            if (continueDays == 1 || continueDays == 2 || continueDays == 3) {
                setDailyNotification(context, "1", null);
            }else if (continueDays == 4 || continueDays == 5 || continueDays == 6) {
                setDailyNotification(context, "7", null);
            } else if (continueDays == 7 || continueDays == 8 || continueDays == 9) {
                setDailyNotification(context, "2", "REVEAL_LETTER");
            } else if (continueDays == 13 || continueDays == 14 || continueDays == 15) {
                setDailyNotification(context, "3", "OPEN_INVITE_POPUP");
            } else if (continueDays == 19 || continueDays == 20 || continueDays == 21) {
                if (Storage.getPlayerID() > 0) {
                    setDailyNotification(context, "8", null);
                } else {
                    setDailyNotification(context, "7", null);
                }
            }
            // Each topic is joined on one day and left the next, so a device stays in it for a
            // single day: a stored 5 becomes 6 and joins 6_day_inactive, and the next day's 7
            // leaves it.
            if (continueDays == 6) {
                subscribeTopic(SIXTH_DAY_REG_TOPIC);
            } else if (continueDays == 7) {
                unSubscribeTopic(SIXTH_DAY_REG_TOPIC);
            } else if (continueDays == 8) {
                subscribeTopic(EIGHT_DAY_REG_TOPIC);
            } else if (continueDays == 9) {
                unSubscribeTopic(EIGHT_DAY_REG_TOPIC);
            } else if (continueDays == 10) {
                subscribeTopic(TENTH_DAY_REG_TOPIC);
            } else if (continueDays == 11) {
                unSubscribeTopic(TENTH_DAY_REG_TOPIC);
            }
        }
        Log.d("NOTIFICATION", "checkForDailyNotion  Day : " + continueDays);
        setAlarm(context);
    }

    /**
     * HashMap accepts a null value, so "actions" is present with null when the caller passes none.
     */
    private void setDailyNotification(Context context, String notication_type, String actions) {
        Map<String, String> data = new HashMap<>();
        data.put("notication_type", notication_type);
        data.put("actions", actions);
        data.put("priority_flag", "1");
        data.put("priority_flag", "1");
        SendNotifications.sendNotification(context, data);
        Log.d("NOTIFICATION", "setDailyNotification  data : " + data);
    }

    private void setAlarm(Context context) {
        Intent alarmIntent = new Intent(context, NotificationAlarmReceiver.class);
        alarmIntent.setAction(ACTION_DAILY_NOTIFICATION);
        // The class, action and request code are the same each time, so this PendingIntent matches
        // the earlier one and AlarmManager.set replaces the alarm already pending for it rather
        // than adding a second.
        sender = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Storages_For_WordRun.getTimeForDailyNotification(context));
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The alarm moves to tomorrow once the stored hour is reached: with hour 9, a run at 14:30
        // or at 9:05 books 9:00 the next day, while hour 18 at 14:30 books 18:00 today.
        if (Storages_For_WordRun.getTimeForDailyNotification(context) <= Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC is not a wakeup type, so a sleeping device gets the broadcast when it next wakes;
        // set is one-shot, which is why each run books the next.
        am.set(AlarmManager.RTC, calendar.getTimeInMillis(), sender);
        Log.d("NOTIFICATION", "setAlarm again  time  : " + Storages_For_WordRun.getTimeForDailyNotification(context));

    }


    private String getTodayDate() {
        return context.getSharedPreferences("com.wordathon", Context.MODE_PRIVATE).getString("getTodatDate", "");
    }


    /**
     * Static so it can be called without a receiver instance; any exception from the messaging
     * call is caught and ignored, so the log line still runs.
     */
    public static void subscribeTopic(String topicName) {

        try {
            FirebaseMessaging.getInstance().subscribeToTopic(topicName);
        } catch (Exception e) {
        }

        Log.d("NOTIFICATION", "subscribeTopic  " + topicName);
    }



    public static void unSubscribeTopic(String topicName) {

        try {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName);
        } catch (Exception e) {
        }
        Log.d("NOTIFICATION", "unSubscribeTopic  " + topicName);
    }

    /**
     * Returns null when nothing is saved, and otherwise parses the stored JSON into a string map;
     * the anonymous TypeToken subclass carries the generic type that Gson needs, since
     * HashMap.class alone would lose it.
     */
    public HashMap<String, String> getHashMap(Context context) {

        String json = Storages_For_WordRun.getSavedNoti(context);
        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            return gson.fromJson(json, type);
        } else {
            return null;
        }
    }

}
