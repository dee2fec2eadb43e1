/*
 * Schedules the notification alarm on a background thread. The task asks the server for the hour
 * only when a network connection is active, otherwise it uses DEFAULT_HOUR. It then passes that
 * hour to MyAlarm.SetAlarm, sending the app's version name with the request.
 */
package com.nortalor.alchemy.notification;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.nortalor.alchemy.MyApp;

public class SetAlarmTask extends AsyncTask<String, Integer, Long> {

	public static final int DEFAULT_HOUR = 17;
	
	@Override
	protected Long doInBackground(String... params) {
		MyAlarm notificationAlarm = new MyAlarm();
		int hour = DEFAULT_HOUR;
		
		ConnectivityManager cm = (ConnectivityManager) MyApp.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		
		// With no active network the hour stays 17. A connected but failed request returns 0 from
		// callServiceToGetTime, and that 0 is passed to SetAlarm as the hour.
		if (info != null && info.isConnected()) {
			hour = ServerInteraction.callServiceToGetTime(getVersion());
		}

		Log.i("BsWNotification", "Setting Alarm: In AlarmTask");
		notificationAlarm.SetAlarm(hour, false);

		return null;
	}

	/**
	 * Returns the installed package's versionName, or "1.0" if the package cannot be found.
	 */
	public String getVersion() {
		final PackageManager pm = MyApp.getContext().getPackageManager();
		PackageInfo packageInfo;
		String fileName = "";

		try {
			packageInfo = pm.getPackageInfo(MyApp.getContext()
					.getPackageName(), 0);
			fileName = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {

			Log.i("BsWNotification",
					"Err in gettting config file name : " + e.getMessage());
			e.printStackTrace();

			fileName = "1.0";

		}
		return fileName;
	}
	
	
}
