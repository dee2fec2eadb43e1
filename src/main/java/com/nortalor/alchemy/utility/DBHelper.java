/*
 * Keeps one shared SQLite helper over a single database file with four tables: requests and gifts
 * sent to friends, messages received from friends, friends' picture URLs, and mini-game puzzles.
 * getInstance builds the helper lazily, and the constructor opens a writable and a readable handle
 * that every method then reuses. closeAllInstance must be the last call on an instance, because it
 * nulls those handles; the next getInstance builds a fresh helper. Storing app friends starts an
 * asynchronous fetch of invitable friends, and its callback feeds the results back into the same
 * insert method on a new thread. Sent rows are counted per recipient for today, and received rows
 * are returned keyed by message id.
 */
package com.nortalor.alchemy.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.nortalor.alchemy.structure.GetMessagesFromFacebookFriends;
import com.nortalor.alchemy.structure.SendRequestToFacebookFriends;
import com.nortalor.facebook.util.facebookuserfriend.GetUserFriends;
import com.nortalor.facebook.util.listeners.GetUserInfoListener;
import com.nortalor.wordrun.constants.Storages_For_WordRun;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "Puzzles.db";
	public static final String ASK_FOR_COINS_AND_SEND_GIFT = "ask_for_coins_and_send_gift";
	public static final String FB_FRINEDS_PIC_URL_TABLE = "friendsPicUrlListTable";
	public static final String GOT_MESSAGES = "facebook_friends_messages";
	public static final String MINIGAME_PUZZLES = "miniGamePuzzles";
	Context context;
	/**
	 * Raising this from 1 to 2 is what makes onUpgrade run its only branch; any other version pair
	 * changes nothing there.
	 */
	public static final int VERSION = 2;
	// Data base
	SQLiteDatabase writableDb = null;
	SQLiteDatabase readableDb = null;

	// Today's date
	public String todayDate = null;

	/**
	 * The cached instance that getInstance returns; closeAllInstance resets it to null so that the
	 * next call builds a new one.
	 */
	static DBHelper dbHelper;

	public static DBHelper getInstance(Context c) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(c);
		}
		return dbHelper;
	}

	/**
	 * Opening the handles here runs onCreate or onUpgrade on first use, so the schema is ready
	 * before any other method touches a table.
	 */
	private DBHelper(Context c) {
		super(c, DBHelper.DATABASE_NAME, null, VERSION);
		context = c;
		writableDb = getWritableDatabase();
		readableDb = getReadableDatabase();
	}

	/**
	 * msg_id is the primary key in both message tables and pic_url is the key of the URL table, so
	 * a repeated id or URL cannot add a second row.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// creating one table to save those friends to whom we have already sent
		// help request/gift sent
		db.execSQL("create table " + ASK_FOR_COINS_AND_SEND_GIFT
				+ "(msg_id integer," + "to_ids integer," + "type text,"
				+ "date DATE," + "isGoldRequest integer default 0"+ ",PRIMARY KEY(msg_id))");

		// creating one table to save uids from whom we have received help
		// request/gift request
		db.execSQL("create table " + GOT_MESSAGES
				+ "(msg_id integer,from_ids integer," + "fromFbName text,"
				+ "type text," + "requestId text," + "date DATE," + "isGoldRequest integer default 0"
				+ ",PRIMARY KEY(msg_id))");

		db.execSQL("create table " + FB_FRINEDS_PIC_URL_TABLE
				+ "(pic_url text," + "isInvitableFriend integer"
				+ ",PRIMARY KEY(pic_url))");
		
		/*to save all puzzles of miniGame table start*/
		db.execSQL("create table " + MINIGAME_PUZZLES
				+ "(id integer,puzzles text,PRIMARY KEY(id))");
		/*to save all puzzles of miniGame table end*/
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		// Only the 1-to-2 step is handled: the puzzles table is dropped and recreated empty, so
		// its puzzles must be inserted again, and both message tables gain isGoldRequest with a
		// default of 0.
		if (oldVer == 1 && newVer == 2) {
			/*recreates table to store all of minigame puzzles*/
			db.execSQL("DROP TABLE IF EXISTS " + MINIGAME_PUZZLES);
			db.execSQL("create table " + MINIGAME_PUZZLES
					+ "(id integer,puzzles text,PRIMARY KEY(id))");
			
			db.execSQL("ALTER TABLE "+ASK_FOR_COINS_AND_SEND_GIFT+" ADD COLUMN isGoldRequest INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE "+GOT_MESSAGES+" ADD COLUMN isGoldRequest INTEGER DEFAULT 0");
		} 
	}
 	/*
	 * This method returns all the pic urls stored in
	 * friendsPicUrlListTable
	 */
	public Vector<String> getAllFbFriends() {
		Vector<String> picUrls = new Vector<String>();
		Cursor cursor = readableDb
				.rawQuery("select pic_url from " + FB_FRINEDS_PIC_URL_TABLE,
						null);
		// An empty table yields an empty Vector, never null.
		while (cursor.moveToNext()) {
			picUrls.add(cursor.getString(0));
		}
		cursor.close();
		return picUrls;
	}
	/*
	 * This method returns the pic urls of all invitable friends stored in
	 * friendsPicUrlListTable
	 */
	public Vector<String> getAllInvitableFriendsList() {
		Vector<String> picUrls = new Vector<String>();
		Cursor cursor = readableDb.rawQuery("select pic_url from "
				+ FB_FRINEDS_PIC_URL_TABLE + " where isInvitableFriend=1", null);
		while (cursor.moveToNext()) {
			picUrls.add(cursor.getString(0));
		}
		cursor.close();
		return picUrls;
	}

	/**
	 * isAppFriend selects both the stored form of the URL and the isInvitableFriend flag, and it
	 * decides whether the invitable-friends fetch is started.
	 */
	public void insertFbFriends(HashSet<String> fbFriendlistPicUrl,
			 boolean isAppFriend) {
		for (String picUrl : fbFriendlistPicUrl) {
			ContentValues contentValues = new ContentValues();
			if(isAppFriend){
				// App friends are stored after conversion through CommonUtils.getUrl with flag 0;
				// invitable friends are stored exactly as received with flag 1.
				contentValues.put("pic_url", CommonUtils.getUrl(picUrl));
				contentValues.put("isInvitableFriend", 0);
			}else{
				contentValues.put("pic_url", picUrl);
				contentValues.put("isInvitableFriend", 1);
			}
			// A URL that is already stored breaks the pic_url primary key, so insert returns -1
			// and that one row is skipped while the loop goes on.
			writableDb.insert(FB_FRINEDS_PIC_URL_TABLE, null, contentValues);
		}
		// The callback re-enters this method with false, so the fetch happens once per app-friend
		// call and never repeats itself.
		if (isAppFriend) {
			getAllInvitableFriendsFromGraphAPI();
		}
		
		// The count is the size of the input set, not the number of rows actually inserted; for
		// example, 4 URLs that are all already stored still set the flag, while 3 leave it as it
		// was.
		if (fbFriendlistPicUrl.size() >= 4) {
			Storages_For_WordRun.setWeHaveThreeFbFriends(true);
		}
	}
	/**
	 * Nothing is fetched when context is null.
	 */
	private void getAllInvitableFriendsFromGraphAPI() {
		if(context != null){
		new GetUserFriends(context).getAllInvitableFriends(new GetUserInfoListener() {
			@Override
			public void onSucces(JSONObject jo) {
				try {
					// Each entry is read along data[i].picture.data.url; if any key is missing, a
					// JSONException abandons the whole batch and nothing is inserted.
					JSONArray json=jo.getJSONArray("data");
				final HashSet<String> fbFriendsData=new HashSet<String>();
					for(int i=0;i<json.length();i++){
						JSONObject js1=json.getJSONObject(i);
						JSONObject js2=js1.getJSONObject("picture");
						JSONObject js3=js2.getJSONObject("data");
						String picUrl=js3.getString("url");
						fbFriendsData.add(picUrl);
					}
					// The insert runs on its own thread rather than on the thread that delivers
					// the callback.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							insertFbFriends(fbFriendsData, false);
						}
					}).start();
				
				} catch (JSONException e) {				
					e.printStackTrace();
				}
				
			}
			
			// A failed fetch is ignored, so only the app-friend rows are stored.
			@Override
			public void onFail() {
				
				
			}
		});
	}
	}

	/*
	 * This method stores the uids of friends which we are sending request/gift
	 * in ASK_FOR_COINS_AND_SEND_GIFT on particular day
	 */
	public void insertInAskForFriendsAndSendGift(
			SendRequestToFacebookFriends[] sendRequestToFacebookFriendsArray) {
		// Each element becomes one row; an element whose msg_id is already stored is skipped
		// because the insert fails on the key.
		for (SendRequestToFacebookFriends sendRequestToFacebookFriends : sendRequestToFacebookFriendsArray) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("msg_id",
					sendRequestToFacebookFriends.getMsgId());
			contentValues.put("to_ids",
					sendRequestToFacebookFriends.getToIds());
			contentValues.put("type", sendRequestToFacebookFriends.getMessage());
			contentValues.put("date", sendRequestToFacebookFriends.getDate());
			contentValues.put("isGoldRequest", sendRequestToFacebookFriends.getIsGoldRequest());
			writableDb.insert(ASK_FOR_COINS_AND_SEND_GIFT, null,
					contentValues);
		}
	}

	/*
	 * This method will delete all data from help request and gift request older
	 * than seven days from ASK_FOR_COINS_AND_SEND_GIFT TABLE
	 */
	public void deleteDataOlderthanSevendays() {
		// date('now','-7 day') yields a yyyy-MM-dd text, which is compared as text with the stored
		// dates, so rows dated exactly seven days ago are removed as well.
		writableDb
				.execSQL("DELETE FROM "+ ASK_FOR_COINS_AND_SEND_GIFT +" WHERE date <= date('now','-7 day')");
	}

	/*
	 * This function select the uids from ASK_FOR_COINS_AND_SEND_GIFT of
	 * particular date and of given type like gift to request and returns it in
	 * HashMap.
	 * 
	 * @param type :- Contains type of the pupose of sending the request like
	 * for help request or gift request
	 */
	public HashMap<String, Integer> getFriendsToWhomUsentRequest(String type,int isGoldRequest) {
		// Only rows dated today (from getDate) that match both the type and the gold flag are
		// counted.
		HashMap<String, Integer> friendlist = new HashMap<String, Integer>();
		Cursor cursor = readableDb
				.rawQuery(
						"select to_ids from "
								+ ASK_FOR_COINS_AND_SEND_GIFT
								+ " where date = ? and type=? and isGoldRequest="+isGoldRequest,
						new String[] { getDate(), type });
		Log.e("select ", ASK_FOR_COINS_AND_SEND_GIFT);
		String k = null;
		String key;
		// Counts the rows per recipient id; for example, to_ids values 5, 5 and 9 give {5=2, 9=1},
		// and no matching rows give an empty map.
		while (cursor.moveToNext()) {
			key = cursor.getString(0);
			if (friendlist.containsKey(key)) {
				k = key;
				friendlist.put(k, friendlist.get(k) + 1);
			} else {
				k = key;
				friendlist.put(k, 1);

			}
		}
		cursor.close();
		return friendlist;
	}

	public void insertMessages(
			SendRequestToFacebookFriends[] sendRequestToFacebookFriendsArray) {
		for (SendRequestToFacebookFriends sendRequestToFacebookFriends : sendRequestToFacebookFriendsArray) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("msg_id",
					sendRequestToFacebookFriends.getMsgId());
			contentValues.put("from_ids",
					sendRequestToFacebookFriends.getFromIds());
			contentValues.put("fromFbName",
					sendRequestToFacebookFriends.getFromFbName());
			contentValues.put("type",
					sendRequestToFacebookFriends.getMessage());
			contentValues.put("requestId",
					sendRequestToFacebookFriends.getRequestId());
			contentValues.put("date", sendRequestToFacebookFriends.getDate());
			contentValues.put("isGoldRequest",sendRequestToFacebookFriends.getIsGoldRequest());
			// A row whose msg_id is already stored is dropped without an error, and the remaining
			// rows are still inserted.
			try {
				writableDb.insert(GOT_MESSAGES, null, contentValues);
			} catch (SQLiteConstraintException e) {
			}
		}
	}
	
	/*
	 * This method will delete message by message id from GOT_MESSAGES
	 * @param msgId :- Contain message id which we want to deleted
	 */ 
	public void deleteMessageFromMessageList(int msgId){
		// Removes at most one row, since msg_id is the key; an unknown id deletes nothing.
		writableDb.delete(GOT_MESSAGES, "msg_id = " + msgId, null);
	}

	/**
	 * Column indexes follow the table's column order: 0 msg_id, 1 from_ids, 2 fromFbName, 3 type,
	 * 4 requestId, 6 isGoldRequest. Only types Help and Gift, in any case, become entries; other
	 * rows are skipped.
	 */
	public HashMap<Integer, GetMessagesFromFacebookFriends> getFacebookFriendsMessages() {
		HashMap<String, Integer> likeGiftList = new HashMap<String, Integer>();
		HashMap<String, Integer> loveGiftList = new HashMap<String, Integer>();
		HashMap<Integer, GetMessagesFromFacebookFriends> friendlist = new HashMap<Integer, GetMessagesFromFacebookFriends>();
		try {

			Cursor cursor = readableDb.rawQuery("select * from "
					+ GOT_MESSAGES, null);
			while (cursor.moveToNext()) {
				String key = null;
				String k = null;
				String type = cursor.getString(3);
				if (type.equalsIgnoreCase("Help")) {
					key = cursor.getString(1);
					if (likeGiftList.containsKey(key)) {
						k = key;
						likeGiftList.put(k, likeGiftList.get(k) + 1);
					} else {
						k = key;
						likeGiftList.put(k, 1);

					}

					GetMessagesFromFacebookFriends getMessagesFromFacebookFriends = new GetMessagesFromFacebookFriends();
					getMessagesFromFacebookFriends.setMsgId(cursor.getInt(0));
					getMessagesFromFacebookFriends.setFromId(k);
					getMessagesFromFacebookFriends.setPicUrl(CommonUtils
							.getUrl(k));
					getMessagesFromFacebookFriends.setMessage(type);
					getMessagesFromFacebookFriends.setFromName(cursor
							.getString(2));
					getMessagesFromFacebookFriends.setRequestId(cursor
							.getString(4));
					getMessagesFromFacebookFriends.setIsGoldRequest(cursor.getInt(6));
					// Keying by msg_id gives one entry per message, even when one sender has
					// several.
					friendlist.put(cursor.getInt(0),
							getMessagesFromFacebookFriends);
				} else if (type.equalsIgnoreCase("Gift")) {
					key = cursor.getString(1);
					if (loveGiftList.containsKey(key)) {
						k = key;
						loveGiftList.put(k, loveGiftList.get(k) + 1);
					} else {
						k = key;
						loveGiftList.put(k, 1);
					}

					GetMessagesFromFacebookFriends getMessagesFromFacebookFriends = new GetMessagesFromFacebookFriends();
					getMessagesFromFacebookFriends.setMsgId(cursor.getInt(0));
					getMessagesFromFacebookFriends.setFromId(k);
					getMessagesFromFacebookFriends.setPicUrl(CommonUtils
							.getUrl(k));
					getMessagesFromFacebookFriends.setMessage(type);
					getMessagesFromFacebookFriends.setFromName(cursor
							.getString(2));
					getMessagesFromFacebookFriends.setRequestId(cursor
							.getString(4));
					getMessagesFromFacebookFriends.setIsGoldRequest(cursor.getInt(6));
					friendlist.put(cursor.getInt(0),
							getMessagesFromFacebookFriends);
				}
			}
			cursor.close();
		} catch (Exception e) {
		}

		return friendlist;
	}
	
	
	/*Function to insert puzzles in database*/
	public boolean insertMiniGamePuzzles(Hashtable<String, String> codeWithPuzzles){
		
		try{
			
			// The statement is compiled once and rebound for each key; VALUES is positional, so it
			// relies on the column order id, puzzles.
			SQLiteStatement stmt = writableDb.compileStatement("INSERT INTO miniGamePuzzles VALUES (?,?);");
			
			// All inserts share one transaction. If a key is not numeric or an id is already
			// stored, the exception skips setTransactionSuccessful, endTransaction rolls every
			// insert back, and the exception reaches the caller.
			writableDb.beginTransaction();
			
			if (codeWithPuzzles != null && codeWithPuzzles != null && codeWithPuzzles.size() > 0) {
				for(String code : codeWithPuzzles.keySet()){
					stmt.bindLong(1,(int)Integer.parseInt(code));
					stmt.bindString(2, codeWithPuzzles.get(code));
					stmt.executeInsert();
				}
				
			}
			
			writableDb.setTransactionSuccessful();
			
		}finally{
			writableDb.endTransaction();
		}
		// true comes back on every normal return, including a null or empty map that inserts
		// nothing; failures surface only as exceptions.
		return true;
	}
	/**
	 * Returns "id,puzzles", for example "12,abc" for code 12 with stored text abc, or null when no
	 * row has that id.
	 */
	public String getMiniGamePuzzles(int miniGamePuzzleCode){
		String miniGamePuzzle = null;
		
		
		String sql = "select * from " + MINIGAME_PUZZLES + " where id = ?" ;
		
			Cursor cursor = readableDb.rawQuery(sql,new String[]{Integer.toString(miniGamePuzzleCode)});
			while(cursor.moveToNext()){
				miniGamePuzzle = cursor.getInt(0)+","+cursor.getString(1);
			}
			cursor.close();
		
		return miniGamePuzzle;
	}
	/**
	 * Empties the whole mini-game puzzles table.
	 */
	public void deleteAllPuzzles(String tableName){
		writableDb.execSQL("DELETE FROM "+MINIGAME_PUZZLES);
	}

	/**
	 * Returns todayDate whenever it has been set on this instance; otherwise it formats the
	 * current day as yyyy-MM-dd, which is the form that getFriendsToWhomUsentRequest matches
	 * against the stored date column.
	 */
	private String getDate() {
		if (todayDate != null) {
			return todayDate;
		} else {
			SimpleDateFormat todayDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd", Locale.getDefault());
			Date todayDate = new Date();
			return todayDateFormat.format(todayDate);
		}

	}
	/*
	 * Made to make sure that we are not leaking data base. those instances
	 * which are static. As i realize that we can have only one static data base
	 * instance for that reason this method will clear all static instances and
	 * released database
	 */
	public void closeAllInstance() {
		if (dbHelper != null) {
			dbHelper = null;
		}
		if (writableDb != null) {
			writableDb.close();
			writableDb = null;
		}
		if (readableDb != null) {
			readableDb.close();
			readableDb = null;
		}
	}

}
