/*
 * Opens whatever a tapped notification points to, then closes itself. After _splashTime
 * milliseconds it chooses a target in this order: the "url" extra as a view intent, then an
 * activity class named by the "cn" extra, then a fixed store page. It sends a "clicked" event
 * naming that target, starts it, and finishes.
 */
package com.nortalor.alchemy.notification;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;

public class NotificationClicked extends Activity {
	// ----------------For Notification---------------
	/** Duration of wait **/
	protected int _splashTime = 0;

	/**
	 * Empty defaults make run fall back to the store page.
	 */
	String url = "";
	String cn = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e("BsWNotification", "In notification clicked");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("url")) {
				url = extras.getString("url");
			}
			if (extras.containsKey("cn")) {
				cn = extras.getString("cn");
			}
		}

		/** Note here that we declare the handler using anonymous inner class and override its 'run' method */
		new Handler().postDelayed(new Runnable() {

			public void run() {
				Intent mainIntent = null;
				HashMap<String, String> event = new HashMap<>();
				String ev_url = "https://play.google.com/store/apps/developer?id=Example+Developer";
				mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ev_url));
				Log.e("BsWNotification", "In run: close()");
				event.put(NotificationUtils.FLURRY_PROMOTED_URL, ev_url);
				try {
					// url wins over cn. If Class.forName cannot find the named class, the store
					// page is used instead.
					if (url.length() > 0) {
						ev_url = url;
						mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						event.put(NotificationUtils.FLURRY_PROMOTED_URL, url);
					} else if (cn.length() > 0) {
						try {
							ev_url = cn;
							mainIntent = new Intent(getApplicationContext(), Class.forName(cn));
							event.put(NotificationUtils.FLURRY_PROMOTED_URL, cn);
						} catch (Exception exc) {
							ev_url = "https://play.google.com/store/apps/developer?id=Example+Developer";
							mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ev_url));
							event.put(NotificationUtils.FLURRY_PROMOTED_URL, ev_url);
						}
					} else {
						ev_url = "https://play.google.com/store/apps/developer?id=Example+Developer";
						mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ev_url));
						event.put(NotificationUtils.FLURRY_PROMOTED_URL, ev_url);
					}
				}catch(Exception e){
					ev_url = "https://play.google.com/store/apps/developer?id=Example+Developer";
					mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ev_url));
					event.put(NotificationUtils.FLURRY_PROMOTED_URL, ev_url);
				}
				// CLEAR_TOP brings an existing instance of the target forward and clears the
				// activities above it.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try {
					// Sent before startActivity, so the event is recorded even when no activity
					// can handle the intent.
					NotificationUtils.sendNotificationEvent("word_alchemy", NotificationUtils.NOTIFICATION_CLICKED,
							ev_url);
					startActivity(mainIntent);

				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Log.e("BsWNotification", "Exception:" + e.getMessage());
				}

				// Runs whether or not the start succeeded, so this activity never stays on screen.
				NotificationClicked.this.finish();
			}
		}, _splashTime);
	}




}
