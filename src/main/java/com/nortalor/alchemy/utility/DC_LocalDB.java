/*
 * Stores daily-challenge data per date in its own SQLite file: calendar results, per-round stats,
 * puzzle texts, and the status of unlocked dates. getInstance builds the helper lazily and the
 * constructor opens both handles. Each per-user read or write picks an id at call time: the player
 * id if it is positive, otherwise the guest id if positive, otherwise "0". Because of this, a
 * change of account changes which rows are seen. Every save uses insert-or-replace, swallows
 * exceptions and reports success only when the returned row id is above 0. Saves write through the
 * static instance's handle, so they need getInstance to have run and closeAllInstance not to have
 * run since.
 */
package com.nortalor.alchemy.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nortalor.wordrun.structure.DCCalendar;
import com.nortalor.wordrun.structure.Rounds;

import java.util.HashMap;

public class DC_LocalDB extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "DailyChallenge.db";
	
	Context context;
	/**
	 * Raising this makes onUpgrade run the table creation in onCreate again.
	 */
	public static final int VERSION = 1;
	// Data base
	SQLiteDatabase writableDb = null;
	SQLiteDatabase readableDb = null;
	
	public static final String DC_CALENDAR = "dc_calendar";
	public static final String DC_STATS = "dc_stats";
	public static final String DC_DATE = "date";
	public static final String DC_PUZZLES = "dc_puzzles";
	public static final String DC_PUZZLE1 = "puzzle1";
	public static final String DC_PUZZLE2 = "puzzle2";
	public static final String DC_PUZZLE3 = "puzzle3";
	public static final String DC_STATE1 = "stat1";
	public static final String DC_STATE2 = "stat2";
	public static final String DC_STATE3 = "stat3";
	public static final String DC_AWARD = "award";
	public static final String DC_IS_COMPLETED = "isCompleted";
	public static final String DC_UNLOCKED_DATE = "dc_unlocked_date";
	public static final String DC_ID = "uniqueId";
	public static final String DC_STATUS = "status";
	
	/**
	 * The cached instance; the save methods reach the writable handle through it, not through
	 * this.
	 */
	static DC_LocalDB dc_localDB;

	public static DC_LocalDB getInstance(Context c) {
		if (dc_localDB == null) {
			dc_localDB = new DC_LocalDB(c);
		}
		return dc_localDB;
	}

	private DC_LocalDB(Context c) {
		super(c, DC_LocalDB.DATABASE_NAME, null, VERSION);
		context = c;
		writableDb = getWritableDatabase();
		readableDb = getReadableDatabase();
	}

	/**
	 * The calendar, stats and unlocked-date tables are keyed by date plus id, so a replace
	 * overwrites that user's row for that day; dc_puzzles has no key.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//table to store calendar data
		db.execSQL("CREATE TABLE " + DC_CALENDAR + 
		" (" + DC_ID + " TEXT, " + DC_DATE + " TEXT, " + DC_AWARD + " INTEGER, " +
				DC_IS_COMPLETED + " INTEGER, PRIMARY KEY("+DC_ID+", "+DC_DATE+"))");
		
		//table to store puzzle data of respective date
		db.execSQL("CREATE TABLE " + DC_PUZZLES + 
				" (" + DC_DATE + " TEXT, " + DC_PUZZLE1 + " TEXT, "
				+ DC_PUZZLE2 + " TEXT,"+DC_PUZZLE3+" TEXT)");
		db.execSQL("CREATE TABLE " + DC_STATS +" (" + DC_DATE + " TEXT, " + DC_STATE1 + 
				" INTEGER, " + DC_STATE2 + " INTEGER, " + DC_STATE3 +" INTEGER, " +
						DC_ID + " TEXT, PRIMARY KEY("+DC_DATE+", "+DC_ID+"))");
		
		//table to store dc date and the user's status to get a quick display
		db.execSQL("CREATE TABLE " + DC_UNLOCKED_DATE +" (" + DC_DATE + " TEXT, " +
				DC_STATUS + " INTEGER DEFAULT 0, " + DC_ID + " TEXT, PRIMARY KEY("+
				DC_DATE+","+DC_ID+"))");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(newVersion>oldVersion){
			onCreate(db);
		}
		
	}
	
	/**
	 * Made to make sure that we are not leaking data base. those instances
	 * which are static. As i realize that we can have only one static data base
	 * instance for that reason this method will clear all static instances and
	 * released database
	 */
	public void closeAllInstance() {
		// The static reference is cleared so that the next getInstance builds a fresh helper with
		// open handles.
		if (dc_localDB != null) {
			dc_localDB = null;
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
	
	/** Function to store the stats in db, if already exists just overwrites**/
	public boolean saveDCStats(String date, Rounds stats){
		boolean result;
		// The stored stats are read first so that a round already marked 1 is never lowered.
		Rounds previousStats = getDCStats(date);
		int status = 0;
		try{
			String id = "0";
			if(Storage.getPlayerID()>0){
				id = String.valueOf(Storage.getPlayerID());
			}else if(Storage.getGuestID()>0){
				id = String.valueOf(Storage.getGuestID());
			}
			ContentValues values = new ContentValues();
			values.put(DC_ID, id);
			values.put(DC_DATE, date);
			// For example, a stored (1,0,0) saved with new stats (0,1,0) writes (1,1,0).
			if(previousStats != null && previousStats.getStat1() == 1){
				//a stat that is already 1 stays 1, otherwise the new stat is saved
				values.put(DC_STATE1, 1);
			}else{
				values.put(DC_STATE1, stats.getStat1());
			}
			if(previousStats != null && previousStats.getStat2() == 1){
				values.put(DC_STATE2, 1);
			}else{
				values.put(DC_STATE2, stats.getStat2());
			}
			if(previousStats != null && previousStats.getStat3() == 1){
				values.put(DC_STATE3, 1);
			}else{
				values.put(DC_STATE3, stats.getStat3());
			}
			// insertWithOnConflict returns the new row id or -1, so a failed write gives false
			// below.
			status = (int) dc_localDB.writableDb.insertWithOnConflict(DC_STATS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}catch(Exception e){
		}
		result = status>0; 
		return result;
	}
	
	public Rounds getDCStats(String date){
		Rounds stats = null;
		try{
			String id = "0";
			if(Storage.getPlayerID()>0){
				id = String.valueOf(Storage.getPlayerID());
			}else if(Storage.getGuestID()>0){
				id = String.valueOf(Storage.getGuestID());
			}
			Cursor cursor = readableDb.rawQuery("select "+DC_STATE1+","+DC_STATE2+","+DC_STATE3+
					" from "+DC_STATS+
					" where "+DC_DATE+" = ? and "+DC_ID+" = ?", new String[]{date, id});
			cursor.getCount();
			// The date and id key allows at most one row, and the loop keeps the last one read.
			if (cursor.moveToFirst()) {
				Rounds rounds;
				do {
					int state1 = cursor.getInt(cursor.getColumnIndex(DC_STATE1));
					int state2 = cursor.getInt(cursor.getColumnIndex(DC_STATE2));
					int state3 = cursor.getInt(cursor.getColumnIndex(DC_STATE3));
					rounds = new Rounds();
					rounds.setStat1(state1);
					rounds.setStat2(state2);
					rounds.setStat3(state3);
					stats = rounds;
				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch(Exception e){
			// Errors are logged and null is returned, the same as when there is no row.
			Utils.devError("Error at DCLocalDB.getDCStats(String) Handled: Error - "+
					e.getMessage());
		}
		
		return stats;
	}
	
	/**Function to store the puzzles templates of the given date
	 */
	public boolean saveDCPuzzles(String date, Rounds templates){
		boolean result;
		int status = 0;
		try{
			ContentValues values = new ContentValues();
			values.put(DC_DATE, date);
			values.put(DC_PUZZLE1, templates.getPuzzle1());
			values.put(DC_PUZZLE2, templates.getPuzzle2());
			values.put(DC_PUZZLE3, templates.getPuzzle3());
			// With no key on dc_puzzles, the replace never finds a conflict, so each save appends
			// another row for the date.
			status = (int) dc_localDB.writableDb.insertWithOnConflict(DC_PUZZLES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}catch(Exception e){
		}
		result = status>0;
		return result;
	}
	
	public Rounds getDCPuzzles(String date){
		Rounds puzzles = null;
		Cursor cursor = readableDb.rawQuery("select "+DC_PUZZLE1+","+DC_PUZZLE2+","+
				DC_PUZZLE3+
				" from "+DC_PUZZLES+
				" where "+DC_DATE+" = ?", new String[]{date});
		// When several rows share the date, the last one read wins; no row gives null.
		if (cursor.moveToFirst()) {
			Rounds rounds;
			do {
				String puzzle1 = cursor.getString(cursor.getColumnIndex(DC_PUZZLE1));
				String puzzle2 = cursor.getString(cursor.getColumnIndex(DC_PUZZLE2));
				String puzzle3 = cursor.getString(cursor.getColumnIndex(DC_PUZZLE3));
				rounds = new Rounds();
				rounds.setPuzzle1(puzzle1);
				rounds.setPuzzle2(puzzle2);
				rounds.setPuzzle3(puzzle3);
				puzzles = rounds;
			} while (cursor.moveToNext());
		}
		cursor.close();
		return puzzles;
	}
	
	public boolean saveDCCalendar(String date, DCCalendar model){
		boolean result;
		int status = 0;
		try{
			String id = "0";
			if(Storage.getPlayerID()>0){
				id = String.valueOf(Storage.getPlayerID());
			}else if(Storage.getGuestID()>0){
				id = String.valueOf(Storage.getGuestID());
			}
			ContentValues values = new ContentValues();
			values.put(DC_DATE, date);
			values.put(DC_ID, id);
			values.put(DC_IS_COMPLETED, model.isCompleted());
			values.put(DC_AWARD, model.getAward());
			status = (int) dc_localDB.writableDb.insertWithOnConflict(DC_CALENDAR, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}catch(Exception e){
		}
		result = status>0;
		return result;
	}
	
	/**
	 * Returns null when the current id has no row for the date.
	 */
	public DCCalendar getDCCalendar(String date){
		DCCalendar calendar = null;
		String id = "0";
		if(Storage.getPlayerID()>0){
			id = String.valueOf(Storage.getPlayerID());
		}else if(Storage.getGuestID()>0){
			id = String.valueOf(Storage.getGuestID());
		}
		Cursor cursor = readableDb.rawQuery("select "+DC_IS_COMPLETED+","+DC_AWARD+
				" from "+DC_CALENDAR+
				" where "+DC_DATE+" = ? and "+DC_ID+" = ? LIMIT 1", new String[]{date, id});
		if (cursor.moveToFirst()) {
			int isCompleted = cursor.getInt(cursor.getColumnIndex(DC_IS_COMPLETED));
			int award = cursor.getInt(cursor.getColumnIndex(DC_AWARD));
			DCCalendar model = new DCCalendar();
			model.setCompleted(isCompleted);
			model.setAward(award);
			calendar = model;
		}
		cursor.close();
		return calendar;
	}
	/**save date and status in db of dc**/
	public boolean saveDCUnlockedDate(String date, int status){
		boolean result;
		int value = 0;
		try{
			String id = "0";
			if(Storage.getPlayerID()>0){
				id = String.valueOf(Storage.getPlayerID());
			}else if(Storage.getGuestID()>0){
				id = String.valueOf(Storage.getGuestID());
			}
			ContentValues values = new ContentValues();
			values.put(DC_DATE, date);
			values.put(DC_ID, id);
			// Saving again for the same date and id overwrites the earlier status.
			values.put(DC_STATUS, status);
			value = (int) dc_localDB.writableDb.insertWithOnConflict(DC_UNLOCKED_DATE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}catch(Exception e){
		}
		result = value>0;
		return result;
	}
	/**
	 * Maps each date to its status for the current id; when nothing is stored, the map is empty,
	 * never null.
	 */
	public HashMap<String, Integer> getDCUnlockedDate(){
		HashMap<String, Integer> calendarStatus = new HashMap<String, Integer>();
		String id = "0";
		if(Storage.getPlayerID()>0){
			id = String.valueOf(Storage.getPlayerID());
		}else if(Storage.getGuestID()>0){
			id = String.valueOf(Storage.getGuestID());
		}
		
		Cursor cursor = readableDb.rawQuery("select "+DC_DATE+","+DC_STATUS+
				" from "+DC_UNLOCKED_DATE+" where "+DC_ID+" = ?", new String[]{id});
		if (cursor.moveToFirst()) {	
			do{
				String date = cursor.getString(cursor.getColumnIndex(DC_DATE));
				int status = cursor.getInt(cursor.getColumnIndex(DC_STATUS));
				calendarStatus.put(date, status);
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		return calendarStatus;
	}
}
