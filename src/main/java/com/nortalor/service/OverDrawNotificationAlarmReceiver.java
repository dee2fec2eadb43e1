/*
 * Runs the same day-counter cycle as NotificationAlarmReceiver, without the saved-payload and
 * topic steps. On the first run of a new calendar day it raises the counter in
 * Storages_For_WordRun and sends that day's notification, then books its own next alarm. Both
 * receivers read and write that same stored counter.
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class OverDrawNotificationAlarmReceiver extends BroadcastReceiver {
    private PendingIntent sender;
    public static final String ACTION_DAILY_NOTIFICATION = "send_daily_notification";
    /**
     * Set in onReceive before checkForDailyNotfication reads it.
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

        // The counter only advances when the stored date is missing or is not today, so repeat
        // alarms on one day send nothing.
        if (Storages_For_WordRun.getTodayForDailyNotifications(context) == null || !Storages_For_WordRun.getTodayForDailyNotifications(context).equalsIgnoreCase(CommonUtils.getTodayDateFormat())) {
            continueDays++;
            Storages_For_WordRun.setContinounsDayToGame(continueDays);
            // Three-day windows pick the type; days 10–12, 16–18 and 22 onward send nothing, so a
            // stored 9 becomes 10 with no notification.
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
        }
        Log.d("NOTIFICATION", "checkForDailyNotion  Day : " + continueDays);
        setAlarm(context);
    }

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
        // Targeting this class gives an intent that differs from NotificationAlarmReceiver's,
        // despite the shared action and request code 0, so the two alarms do not replace each
        // other.
        Intent alarmIntent = new Intent(context, OverDrawNotificationAlarmReceiver.class);
        alarmIntent.setAction(ACTION_DAILY_NOTIFICATION);
        sender = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Storages_For_WordRun.getTimeForDailyNotification(context));
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // With hour 20, a run at 21:10 books 20:00 tomorrow and a run at 7:00 books 20:00 today.
        if (Storages_For_WordRun.getTimeForDailyNotification(context) <= Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A one-shot alarm, kept going only because each broadcast calls setAlarm again.
        am.set(AlarmManager.RTC, calendar.getTimeInMillis(), sender);
        Log.d("NOTIFICATION", "setAlarm again  time  : " + Storages_For_WordRun.getTimeForDailyNotification(context));

    }

    private String getTodayDate() {
        return context.getSharedPreferences("com.wordathon", Context.MODE_PRIVATE).getString("getTodatDate", "");
    }
}
