/*
 * Shows a server-driven notification each time its alarm fires and then arms the next alarm. On a
 * broadcast, a background task fetches parameters from the server, but only while a network is
 * connected. It shows a notification unless a named package is installed, saves the message id,
 * sends "shown" events, and re-arms the alarm for the hour the server gave. getNotificationParams
 * fills the instance fields and the task reads them. SetAlarm and CancelAlarm build the same
 * PendingIntent (same target, request code 0), so setting replaces the pending alarm and
 * cancelling removes it.
 */
package com.nortalor.alchemy.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.nortalor.alchemy.MyApp;
import com.nortalor.alchemy.R;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyAlarm extends BroadcastReceiver {

    /**
     * Used when no hour was fetched or the fetched hour is not a number.
     */
    public static final int	DEFAULT_HOUR		= 17;

    String					from				= "";
    String					message				= "";
    /**
     * Nothing is shown until the server sends exactly "1" here.
     */
    String					isOn				= "no";
    String					hour				= "" + DEFAULT_HOUR;
    String					cn					= "";
    String					url					= "";
    String					pckg				= "";
    int						message_id			= 0;
    /**
     * Obtained in onReceive and finished at the end of the background task, after the next alarm
     * is set.
     */
    PendingResult			pendingResult;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("BsWNotification", "On alarm ring tring tring");
        // Keeps the broadcast, and so the process, alive until the task has shown and re-armed.
        pendingResult = goAsync();
        // No URLs are passed; the task reads its inputs from the fields instead.
        new SetNotification().execute();
    }

    public class SetNotification extends AsyncTask<URL, Integer, Long> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("BsWNotification", "0.0000");
        }

        @Override
        protected Long doInBackground(URL... urls) {
            Context context = MyApp.getContext();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // Short-circuit order means the server is contacted only with a live connection. If
            // either check fails, no notification is shown, but the alarm is still re-armed
            // further down.
            if (networkInfo != null && networkInfo.isConnected() && getNotificationParams()) {
                Log.i("BsWNotification", "3");
                if (isOn.compareTo("1") == 0) {
                    boolean showNotification = false;
                    {
                        boolean pckgExists = false;
                        // An empty package name skips the lookup, so the notification is shown. A
                        // package that is installed suppresses it, for example a value naming an
                        // app already on the device.
                        if(pckg.length() > 0) // check if specified package exists
                        {
                            pckgExists = isPackageExists(pckg);

                        }
                        if(!pckgExists)
                            showNotification = true;
                        else
                            showNotification = false;

                    }

                    if(showNotification) {


                        // Extras are added only when non-empty, so NotificationClicked falls back
                        // to its default page when neither is set.
                        Intent notificationIntent = new Intent(context, NotificationClicked.class);
                        notificationIntent
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        if (url.length() > 0) {
                            Log.i("BsWNotification", "Url is : " + url);
                            notificationIntent.putExtra("url", url);
                        }
                        if (cn.length() > 0) {
                            Log.i("BsWNotification", "classname is : " + cn);
                            notificationIntent.putExtra("cn", cn);
                        }
                        // With request code 0 and FLAG_UPDATE_CURRENT, an existing pending intent
                        // is reused with its extras replaced by this notification's.
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                .setSmallIcon(R.drawable.ic_launcher).setContentTitle(from).setContentText(message)
                                .setAutoCancel(true);

                        builder.setContentIntent(contentIntent);
                        NotificationManager nm = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        // Fixed id 0, so each new notification replaces the previous one.
                        nm.notify(0, builder.build());
                        Log.i("BsWNotification", "Notification shown!!!");

                        // Save the message id
                        ServerInteraction.saveMsgId(message_id);

                        // Notification Shown event
                        if (url.length() > 0) {
                            NotificationUtils.sendNotificationEvent("word_alchemy",
                                    NotificationUtils.NOTIFICATION_SHOWN, url);
                        }

                        if (cn.length() > 0) {
                            NotificationUtils.sendNotificationEvent("word_alchemy",
                                    NotificationUtils.NOTIFICATION_SHOWN, cn);
                        }
                    }
                }
            }

            // Integer.parseInt throws on null or text, which keeps 17. For example "9" gives 9,
            // while "9pm" gives 17.
            int h = DEFAULT_HOUR;
            try {
                h = Integer.parseInt(hour);
            } catch (Exception e) {
            }
            // False so that an hour already passed today moves to tomorrow.
            SetAlarm(h, false);
            // Must come after SetAlarm, because finishing releases the broadcast and the process
            // may be stopped.
            pendingResult.finish();

            return null;
        }
    }




    /**
     * Linear scan of installed applications, true on the first exact package-name match.
     */
    public boolean isPackageExists(String pckg)
    {
        boolean found = false;
        List<ApplicationInfo> a = MyApp.getContext().getPackageManager().getInstalledApplications(0);
        for(ApplicationInfo each : a)
        {
            if(each.packageName.equals(pckg))
            {
                found = true;
                break;
            }
        }
        return found;
    }



    /**
     * Sent to the server with the parameter request. Falls back to "1.0" when the package lookup
     * fails.
     */
    public String getVersion() {

        String version = "1.0";
        try {

            PackageInfo pInfo =
                    MyApp.getContext().getPackageManager().getPackageInfo(MyApp.getContext().getPackageName(), 0);
            version = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;

    }

    /**
     * Returns true only when the map holds at least 8 entries. The count is checked, not the keys,
     * so a missing key leaves its field null.
     */
    boolean getNotificationParams() {
        Log.i("BsWNotification", "Getting notification params");
        Boolean result = false;

        HashMap<String, String> param_map = ServerInteraction.callServiceToGetNotificationParams(getVersion());
        if (param_map != null) {
            Log.i("BsWNotification", "Got map from server of size " + param_map.size());
        } else {
            Log.i("BsWNotification", "Got null map");
        }
        if (param_map != null && param_map.size() >= 8) {
            String id = "0";
            try {
                from = param_map.get("title");
                message = param_map.get("message");
                isOn = param_map.get("is_on");
                hour = param_map.get("time");
                url = param_map.get("url");
                pckg = param_map.get("package_check");
                cn = param_map.get("activity_name");
                id = param_map.get("id");
                result = true;
            } catch (Exception e) {
                id = "0";
            }

            // A non-numeric or missing id gives message_id 0.
            try {
                message_id = Integer.parseInt(id);
            } catch (Exception e) {
                message_id = 0;
            }
            Log.i("BsWNotification", "Parameters rcvd  ");
        }
        return result;
    }

    /**
     * Schedules the alarm for today at _hour and the minute supplied by
     * ServerInteraction.getMins(). Example: at 18:30 with _hour 17 and mins 5, today's 17:05 has
     * passed, so the alarm is set for 17:05 tomorrow.
     */
    public void SetAlarm(int _hour, boolean _daily)
    {
        Log.i("BsWNotification", "Set alarm at " + _hour);
        Context context = MyApp.getContext();

        int mins = ServerInteraction.getMins();

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, MyAlarm.class);
        // Flags 0 and request code 0 must match CancelAlarm for cancelling to find this alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        Date currentTime = new Date();
        Calendar cc = Calendar.getInstance();
        cc.setTime(currentTime);
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.setTime(currentTime);
        alarmTime.set(Calendar.HOUR_OF_DAY, _hour);
        alarmTime.set(Calendar.MINUTE, mins);
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
        // If the time set is before the current time, set time for the next day

        if (!_daily && alarmTime.before(cc)) {
            // The Calendar is lenient, so adding a day on the last day of the year rolls over into
            // January of the next year.
            alarmTime.set(Calendar.DAY_OF_YEAR, alarmTime.get(Calendar.DAY_OF_YEAR) + 1);

            Log.i("BsWNotification", "Alarm time before current time");
        }
        long millis = alarmTime.getTimeInMillis();
        // When _daily is true a past time is kept, and AlarmManager fires an alarm set in the past
        // right away.
        am.set(AlarmManager.RTC_WAKEUP, millis, pi);

        Log.i("BsWNotification","Alarm Set at "+alarmTime.get(Calendar.HOUR_OF_DAY)+ ":"+ alarmTime.get(Calendar.MINUTE));
    }

    /**
     * Matches the alarm by an equal Intent (same component, no extras) and request code 0.
     */
    public void CancelAlarm(Context context) {
        Intent intent = new Intent(context, MyAlarm.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancel the alarm
        alarmManager.cancel(sender);
    }
}
