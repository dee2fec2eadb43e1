/*
 * Splash activity that shows full screen while startup upkeep runs on a worker thread. That thread
 * clears inactivity topic subscriptions, logs return-day milestones, subscribes to a messaging
 * topic, resets daily-notification counters and reports a changed app version. Meanwhile two
 * delayed posts on the main thread open FullGameActivity after 1.5 s and finish this activity
 * after 3 s. Stored flags from Storage and Storages_For_WordRun decide which one-time steps are
 * skipped on later launches.
 */
package com.nortalor.alchemy;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.servicehandler.VolleyManager;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.ResponseObject;
import com.nortalor.alchemy.utility.AnalyticsHelper;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.notifications.SendNotifications;
import com.nortalor.service.NotificationAlarmReceiver;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.structure.ReadPuzzleFileFromServer;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class StartUpActivity extends AppCompatActivity{
	public interface CallBack {
		void completed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		AnalyticsHelper.init(this);
		hideSystemUI();
		// Network and storage work runs on a worker thread so the splash does not wait on it. The
		// launch timers below start right away and do not wait for this thread.
		Runnable runnable = new Runnable() {
			public void run() {
				NotificationAlarmReceiver.unSubscribeTopic("6_day_inactive");
				NotificationAlarmReceiver.unSubscribeTopic("8_day_inactive");
				NotificationAlarmReceiver.unSubscribeTopic("10_day_inactive");
				SendNotifications.saveHashMap(StartUpActivity.this, null);
				logReturnedUser();
				subscribeToFcm();
				changeValueForDailyNotification();
				updateApkNameAndAppVersion();
			}
		};
		new Thread(runnable).start();
		startMainActivity();
	}

	private void startMainActivity(){
		Runnable runnable = new Runnable() {
			public void run() {
				// Each delayed step checks isFinishing again because the activity may have been
				// closed during the delay.
				if (!isFinishing()) {
					startActivity(new Intent(StartUpActivity.this, FullGameActivity.class));
				}
			}
		};
		if (!isFinishing()) {
			new Handler().postDelayed(runnable, 1500);
		}
		Runnable runnable1 = new Runnable() {
			public void run() {
				if (!isFinishing()) {
					finish();
				}
			}
		};
		if (!isFinishing()) {
			// Finishing at 3 s, after the game activity was started at 1.5 s, keeps the splash
			// underneath until the next screen is showing.
			new Handler().postDelayed(runnable1, 3000);
		}
	}

	private void changeValueForDailyNotification() {
		Storages_For_WordRun.setTodayForDailyNotifications(CommonUtils.getTodayDateFormat());
		Storages_For_WordRun.setContinounsDayToGame(0);
	}
	private void subscribeToFcm() {
		// Once a country-specific subscription is recorded, nothing more is done. Example: base
		// topic T and country "IN" subscribe to "T-in", dropping an earlier plain "T"
		// subscription. With no country, a plain "T" subscription is made only once.
		if(Storages_For_WordRun.getIsTopicSubscribeWithCountry()) return;
		String topic = getString(com.nortalor.word.alchemy.R.string.subscribe_topic_appname);
		String countryName = Storage.getCurrentCountry();
		if(countryName != null && !countryName.isEmpty()) {
			topic = topic + "-" + countryName.toLowerCase();
			if (Storages_For_WordRun.getIsTopicSubscribeWithOutCountry()) {
				try {
					FirebaseMessaging.getInstance().unsubscribeFromTopic(getString(com.nortalor.word.alchemy.R.string.subscribe_topic_appname));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (Storages_For_WordRun.getIsTopicSubscribeWithOutCountry()) {
			return;
		}
		try {
			FirebaseMessaging.getInstance().subscribeToTopic(topic);
			// The plain-topic flag is set even when the country topic was used, so a later run
			// with no country does not subscribe to the plain topic again.
			Storages_For_WordRun.setIsTopicSubscribeWithOutCountry(true);
			if(countryName != null && !countryName.isEmpty()) {
				Storages_For_WordRun.setIsTopicSubscribeWithCountry(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void getLatestFileVersion() {
		GameServerInteraction gameServerInteraction = new GameServerInteraction(this);
		gameServerInteraction.getSpecialFileVersions(new Callback() {
			public void responseRecieved(String s) throws Exception {
				getLatestFileVersionInBackground(s);
			}
		});
	}
	/**
	 * Parses the "fVers" map from the response's extra params, mapping file key to version. For
	 * each key whose stored version differs, it asks ReadPuzzleFileFromServer to fetch that
	 * version. Parsing into a raw Hashtable leaves numbers as Double, so a value of 3.0 becomes 3
	 * before the compare.
	 */
	private void getLatestFileVersionInBackground(final String jsonString) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				ResponseObject responseObj = new Gson().fromJson(jsonString, ResponseObject.class);
				if (responseObj != null) {
					HashMap<String, Object> hmap;
					hmap = responseObj.getExtra_params();
					// A response without extra params or without "fVers" ends the work silently.
					if(hmap == null || !hmap.containsKey("fVers")) return;
					String fVers = new Gson().toJson(hmap.get("fVers"));
					Hashtable<String, Double> jsonConvert = (Hashtable<String, Double>) new Gson().fromJson(fVers, Hashtable.class);
					Set<String> keys = jsonConvert.keySet();
					int currentVer;
					for (String key : keys) {
						currentVer = jsonConvert.get(key).intValue();
						if (Storages_For_WordRun.getFilesCurrentVersions(key) != currentVer) {
							if (MyApp.getContext() == null) continue;
							new ReadPuzzleFileFromServer().sendRequestForReadingPuzzle(key, currentVer, MyApp.getContext());
						}
					}
				}
			}
		};
		new Thread(runnable).start();
	}
	private void logReturnedUser () {
		long currentTimeInMillis = System.currentTimeMillis();
		Storages_For_WordRun.getAlreadyABuyer();
		// The first launch time is stored once; the later milestones count from it.
		if (Storage.getUserDay1Log() == 0){
			Storage.setUserDay1Log(currentTimeInMillis);
		}
		long currentDay = currentTimeInMillis - Storage.getUserDay1Log();
		// Days are counted from 1, so a launch 6 days and 3 hours after the first gives toDays 6,
		// then 7, and sets the D7 flag. Only launches that fall exactly on day 7, 14 or 30 are
		// recorded, and each flag is set once.
		long days = TimeUnit.MILLISECONDS.toDays(currentDay) + 1;
		if(days == 7 && !Storage.getReturnedD7()) {
			Storage.setReturnedD7(true);
		} else if(days == 14 && !Storage.getReturnedD14()) {
			Storage.setReturnedD14(true);
		} else if(days == 30 && !Storage.getReturnedD30()) {
			Storage.setReturnedD30(true);
		}
	}
	private void updateApkNameAndAppVersion() {
		// Reporting needs a registered install, network access, a guest or player ID, and a
		// version that differs from the last one the server accepted.
		if(!Storage.getIsInstalledRegister()) return;
		if(!CommonUtils.isNetworkAvailable(StartUpActivity.this)) return;
		if(Storage.getGuestID() <= 0 && Storage.getPlayerID() <= 0) return;
		if(Storage.getCurrentAppVersion().equalsIgnoreCase(CommonUtils.getAppVersion(StartUpActivity.this)))
			return;
		GameServerInteraction gameServerInteraction = new GameServerInteraction(StartUpActivity.this);
		gameServerInteraction.updateAppVesrion_ApkName(new Callback() {
			@Override
			public void responseRecieved(String response) throws Exception {
				ResponseObject responseObject = new Gson().fromJson(response, ResponseObject.class);
				if(responseObject == null) return;
				// The new version is stored only when the server returns error code 0, so a failed
				// report is sent again on the next launch.
				if(responseObject.getErrorCode() == 0) {
					Storage.setCurrentAppVersion(CommonUtils.getAppVersion(StartUpActivity.this));
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the shared Volley instance when the splash is destroyed.
		VolleyManager.getSharedInstance(null).close();
	}

	private void hideSystemUI() {
		final int flag;
		if (Build.VERSION.SDK_INT >= 19)
			flag =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		else
			flag = 8;
		getWindow().getDecorView().setSystemUiVisibility(flag);
		final View decorView = getWindow().getDecorView();
		decorView
						.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
							@Override
							public void onSystemUiVisibilityChange(int visibility) {
								// If the status bar comes back, meaning the FULLSCREEN bit is
								// cleared, the same immersive flags are applied again.
								if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
									decorView.setSystemUiVisibility(flag);
								}
							}
						});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int flag;
		if (Build.VERSION.SDK_INT >= 19)
			flag =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		else
			flag = 8;
		// Flags are applied again each time focus returns, because dialogs or app switches can
		// bring the system bars back.
		if (hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(flag);
		}
	}
}
