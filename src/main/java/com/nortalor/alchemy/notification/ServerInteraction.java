/*
 * Fetches notification timing and content from a remote service and keeps notification state in
 * the "notif_prefs" SharedPreferences file. Each request method builds its own HTTP client and
 * sends a GET carrying the app version and the next id (the stored id plus one). It turns the
 * response bytes into a String map through deserialize and shuts the client down whatever the
 * outcome. The request methods only read the stored ids; they advance only when a caller uses the
 * matching save method.
 */
package com.nortalor.alchemy.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.nortalor.alchemy.MyApp;
import com.nortalor.wordrun.constants.Storages_For_WordRun;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class ServerInteraction {
	/**
	 * The literal "notif_prefs" repeated in every accessor below must stay equal to this value, or
	 * reads and writes would go to different preference files.
	 */
	public static final String SHARED_PREFS = "notif_prefs";

	public static final String PREFS_MINS = "minute";

	public static final String PREFS_MSG = "msgId";
	public static final String PREFS_POPUP_ID = "popup_msgId";

	public static final String PREFS_EXIT_POPUP_ID = "exit_popup_msgId";
	public static final String PREFS_EXIT_POPUP_DATE = "exit_popup_date";

	public static final String PREFS_ICON_ID = "icon_id";
	public static final String PREFS_POPUP_DATE = "popup_date";

	/**
	 * The result depends on how far the request got: 0 if it fails before the body is read, 17 if
	 * the body has no usable "time" entry, otherwise the parsed value. For example, a map
	 * {"time":"9"} gives 9, while {"time":"9pm"} makes parseInt throw after hour was already set,
	 * so 17 is returned.
	 */
	public static int callServiceToGetTime(String version) {
		HttpEntity entityResponse = null;

		HashMap<String, String> notificationMap = null;
		// stays 0 when the request itself fails
		int hour = 0;
		DefaultHttpClient httpClient = null;

		try {
			// With no stored id, getMsgId gives 0, so the first request asks for id 1.
			int msgId = getMsgId() + 1;
			BasicHttpParams httpParameters = new BasicHttpParams();
			// Timeouts are in milliseconds: 60 seconds to connect and 90 seconds between reads of
			// the response.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 90000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

			httpClient = new DefaultHttpClient();
			httpClient.setParams(httpParameters);
			HttpGet httpGet = null;
			httpGet = new HttpGet(Storages_For_WordRun.serverUrl(
					"https://notify.example:8080/NotificationService1/NotificationClientInteraction?appName=word_alchemy"
							+ "&callName=time&version=" + version + "&id="
							+ msgId));

			HttpResponse responseGet = httpClient.execute(httpGet);
			entityResponse = responseGet.getEntity();
			byte[] bytes = EntityUtils.toByteArray(entityResponse);
			// default hour when the server sends no usable time
			hour = 17;

			try {
				// If deserialize returns null, containsKey throws a NullPointerException, which
				// the empty catch absorbs, so the hour stays at 17.
				notificationMap = (HashMap<String, String>) deserialize(bytes);

				if (notificationMap.containsKey("time")) {
					hour = Integer.parseInt(notificationMap.get("time"));
				}
			} catch (Exception e) {

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// A new client is built for every call, so its connection manager is shut down here on
			// success and on each caught exception.
			if (httpClient != null && httpClient.getConnectionManager() != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return hour;

	}

	/**
	 * Returns null if the request fails, the body cannot be read back as an object, or the cast
	 * fails; otherwise it returns the decoded map, which may be empty.
	 */
	public static HashMap<String, String> callServiceToGetNotificationParams(
			String version) {
		HttpEntity entityResponse = null;

		HashMap<String, String> notificationMap = null;
		DefaultHttpClient httpClient = null;

		try {
			int msgId = getMsgId() + 1;
			Log.i("BsWNotification", "***MessageId :" + msgId);
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 90000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

			httpClient = new DefaultHttpClient();
			httpClient.setParams(httpParameters);
			HttpGet httpGet = null;
			httpGet = new HttpGet(Storages_For_WordRun.serverUrl(
					"https://notify.example:8080/NotificationService1/NotificationClientInteraction?appName=word_alchemy"
							+ "&callName=notification&version="
							+ version + "&id=" + msgId));

			HttpResponse responseGet = httpClient.execute(httpGet);
			entityResponse = responseGet.getEntity();
			byte[] bytes = EntityUtils.toByteArray(entityResponse);

			try {
				// The cast is unchecked: deserialize only admits HashMap and String classes, but
				// the map's keys and values are not checked to be Strings here.
				notificationMap = (HashMap<String, String>) deserialize(bytes);

				if (notificationMap != null) {
					Log.i("BsWNotification", "***Map Size "
							+ notificationMap.size());
				} else {
					Log.i("BsWNotification", "***Map is null");
				}
			} catch (Exception e) {
				Log.i("BsWNotification", "***Map is null");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null && httpClient.getConnectionManager() != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return notificationMap;
	}

	/**
	 * Reads a single object from the bytes and returns null on any exception, including an empty
	 * array, a corrupt stream, or a class that the filter below rejects.
	 */
	static Object deserialize(byte[] bytes) {

		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

		ObjectInput in = null;
		Object o = null;
		try {
			in = new ObjectInputStream(bais) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// Only HashMap and String may be resolved; any other class named in the stream
					// stops reading with InvalidClassException, which the outer catch turns into a
					// null result.
					String name = desc.getName();
					if (!HashMap.class.getName().equals(name)
							&& !String.class.getName().equals(name)) {
						throw new InvalidClassException(name,
								"Unexpected class in notification data");
					}
					return super.resolveClass(desc);
				}

				// Dynamic proxy classes are always refused, whatever interfaces they name.
				@Override
				protected Class<?> resolveProxyClass(String[] interfaces)
						throws IOException, ClassNotFoundException {
					throw new InvalidClassException("Proxy",
							"Unexpected class in notification data");
				}
			};
			o = in.readObject();
		} catch (Exception ex) {

		} finally {
			// The close calls share one try, so if closing bais throws, in is left unclosed; any
			// exception here is ignored.
			try {
				bais.close();
				in.close();
			} catch (Exception ex) {
			}
		}

		return o;
	}

	/**
	 * apply writes to disk asynchronously, so a read made right after this call in the same
	 * process still sees the new value through the in-memory preferences.
	 */
	public static void saveMsgId(int msgId) {
		SharedPreferences sharedPreferences = MyApp.getContext()
				.getSharedPreferences("notif_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(PREFS_MSG, msgId);

		Log.i("BsWNotification", "***" + msgId + " msgid saved!");
		editor.apply();
	}

	/**
	 * Returns 0 when no id has been saved, and callServiceToGetTime and
	 * callServiceToGetNotificationParams add 1 to that value for their requests.
	 */
	public static int getMsgId() {
		SharedPreferences sharedPreferences = MyApp.getContext()
				.getSharedPreferences("notif_prefs", Context.MODE_PRIVATE);
		int msg = 0;

		if (sharedPreferences.contains(PREFS_MSG)) {
			msg = sharedPreferences.getInt(PREFS_MSG, 0);
		}

		Log.i("BsWNotification", "***" + msg + " msgid returned!");
		return msg;
	}

	/**
	 * Returns the same minute on every call once it exists: the first call picks a random value
	 * from 0 to 59 and saves it.
	 */
	public static int getMins() {
		SharedPreferences sharedPreferences = MyApp.getContext()
				.getSharedPreferences("notif_prefs", Context.MODE_PRIVATE);
		int minute;
		if (sharedPreferences.contains(PREFS_MINS)) {
			minute = sharedPreferences.getInt(PREFS_MINS, 0);
		} else {
			minute = new Random().nextInt(60);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt(PREFS_MINS, minute);
			editor.apply();
		}
		return minute;
	}

	public static void savePopupMsgId(int msgId) {
		SharedPreferences sharedPreferences = MyApp.getContext()
				.getSharedPreferences("notif_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(PREFS_POPUP_ID, msgId);
		Log.i("BsWPopup", msgId + " popid saved!");

		editor.apply();
	}

	public static void saveExitPopupMsgId(int msgId) {
		SharedPreferences sharedPreferences = MyApp.getContext()
				.getSharedPreferences("notif_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(PREFS_EXIT_POPUP_ID, msgId);
		Log.i("BsWExitPopup", msgId + " popid saved!");

		editor.apply();
	}

	public static void saveIconId(int iconId) {
		SharedPreferences sharedPreferences = MyApp.getContext()
				.getSharedPreferences("notif_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(PREFS_ICON_ID, iconId);

		editor.apply();
	}

	/**
	 * Stores today's date as yyyy-MM-dd in the device's default time zone, for example 2-digit
	 * month and day such as 2024-03-07, so dates saved on the same day compare equal as strings.
	 */
	public static void savePopupDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String stringDate = dateFormat.format(new Date());
		SharedPreferences sharedPreferences = MyApp.getContext()
				.getSharedPreferences("notif_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PREFS_POPUP_DATE, stringDate);
		Log.i("BsWPopup", stringDate + " date saved!");

		editor.apply();
	}

	public static void saveExitPopupDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String stringDate = dateFormat.format(new Date());
		SharedPreferences sharedPreferences = MyApp.getContext()
				.getSharedPreferences("notif_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PREFS_EXIT_POPUP_DATE, stringDate);
		Log.i("BsWExitPopup", stringDate + " date saved!");

		editor.apply();
	}

	/**
	 * Returns 0 when no popup id is stored; callServiceToGetPopupParams requests this value plus
	 * one.
	 */
	public static int getPopupMsgId() {
		SharedPreferences sharedPreferences = MyApp.getContext()
				.getSharedPreferences("notif_prefs", Context.MODE_PRIVATE);

		int msg = 0;
		if (sharedPreferences.contains(PREFS_POPUP_ID)) {
			msg = sharedPreferences.getInt(PREFS_POPUP_ID, 0);
		}

		Log.i("BsWPopup", msg + " popupid returned!");
		return msg;
	}

	public static int getIconId() {
		SharedPreferences sharedPreferences = MyApp.getContext()
				.getSharedPreferences("notif_prefs", Context.MODE_PRIVATE);
		int icon = 0;
		if (sharedPreferences.contains(PREFS_ICON_ID)) {
			icon = sharedPreferences.getInt(PREFS_ICON_ID, 0);
		}

		return icon;
	}

	/**
	 * Uses its own key, separate from the popup id, so the two ids advance independently.
	 */
	public static int getExitPopupMsgId() {
		SharedPreferences sharedPreferences = MyApp.getContext()
				.getSharedPreferences("notif_prefs", Context.MODE_PRIVATE);

		int msg = 0;
		if (sharedPreferences.contains(PREFS_EXIT_POPUP_ID)) {
			msg = sharedPreferences.getInt(PREFS_EXIT_POPUP_ID, 0);
		}

		Log.i("BsWExitPopup", msg + " popupid returned!");
		return msg;
	}

	/**
	 * Returns an empty string when no popup date has been saved, otherwise the yyyy-MM-dd value
	 * written by savePopupDate.
	 */
	public static String getPopupDate() {
		SharedPreferences sharedPreferences = MyApp.getContext()
				.getSharedPreferences("notif_prefs", Context.MODE_PRIVATE);

		String date = "";
		if (sharedPreferences.contains(PREFS_POPUP_DATE)) {
			date = sharedPreferences.getString(PREFS_POPUP_DATE, "");
		}

		Log.i("BsWPopup", date + " date returned!");
		return date;
	}

	public static String getExitPopupDate() {
		SharedPreferences sharedPreferences = MyApp.getContext()
				.getSharedPreferences("notif_prefs", Context.MODE_PRIVATE);

		String date = "";
		if (sharedPreferences.contains(PREFS_EXIT_POPUP_DATE)) {
			date = sharedPreferences.getString(PREFS_EXIT_POPUP_DATE, "");
		}

		Log.i("BsWExitPopup", date + " date returned!");
		return date;
	}

	/**
	 * Same request and decoding path as callServiceToGetNotificationParams, except that the id
	 * comes from the popup id and the call name is popup; it returns null on any failure.
	 */
	public static HashMap<String, String> callServiceToGetPopupParams(
			String version) {
		HttpEntity entityResponse = null;

		HashMap<String, String> notificationMap = null;
		DefaultHttpClient httpClient = null;

		try {
			int msgId = getPopupMsgId() + 1;
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 90000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

			httpClient = new DefaultHttpClient();
			httpClient.setParams(httpParameters);
			HttpGet httpGet = null;
			httpGet = new HttpGet(Storages_For_WordRun.serverUrl(
					"https://notify.example:8080/NotificationService1/NotificationClientInteraction?appName=word_alchemy"
							+ "&callName=popup&version=" + version + "&id="
							+ msgId));

			HttpResponse responseGet = httpClient.execute(httpGet);
			entityResponse = responseGet.getEntity();
			byte[] bytes = EntityUtils.toByteArray(entityResponse);

			try {
				notificationMap = (HashMap<String, String>) deserialize(bytes);
			} catch (Exception e) {

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null && httpClient.getConnectionManager() != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return notificationMap;
	}

	/**
	 * Makes no request and returns null, so callers get no map from this method.
	 */
	public static HashMap<String, String> callServiceToGetExitPopupParams(
			String version) {
		return null;
	}

	/**
	 * Makes no request and returns null, in the same way as callServiceToGetExitPopupParams.
	 */
	public static HashMap<String, String> callServiceToGetIconParams(String version) {
		return null;
	}
}
