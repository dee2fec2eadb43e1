/*
 * Wraps the puzzle database as one shared helper: getInstance builds it once and opens a writable
 * and a readable handle that every later query and insert reuses. The insert methods write one row
 * per stage and, for each stage, one row per entry of its puzzle string list. The read methods map
 * stage rows by column position into StageInfo and split each puzzle string into Puzzles fields.
 * When a stage read or a delete throws, CreateDbFile copies the bundled file again; the stage
 * reads then reopen both handles and retry once.
 */
package com.nortalor.wordrun.db_helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.StageInfo;

import java.util.LinkedList;

public class WordRunDbHelper extends SQLiteOpenHelper{
	final public static int VERSION = 1;
	final public static  String DATABASE_NAME="WordRunPuzzles.db";
	final public static  String STAGE_INFO_TABLE="stage_info_table";
	final public static  String PUZZLES_IN_STAGES_INFO="puzzle_in_a_stage_info";
	final public static  String SPECIAL_STAGE_INFO_TABLE="special_stage_info_table";
	final public static  String SPECIAL_PUZZLES_IN_STAGES_INFO="special_puzzle_in_a_stage_info";
	SQLiteDatabase writableDb = null;
	SQLiteDatabase readableDb = null;
	/**
	 * The shared instance is null before the first getInstance and again after closeInstance.
	 */
	static WordRunDbHelper dbHelper;
	Context context;
	/**
	 * This is true only during the single recursive retry of a stage read, so a second failure
	 * returns instead of copying and recursing again.
	 */
	private boolean readRetried = false;

	/**
	 * Opening both handles here means a failure to open the file surfaces from getInstance, before
	 * any query runs.
	 */
	private WordRunDbHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
		this.context=context;
		writableDb = this.getWritableDatabase();
		readableDb = this.getReadableDatabase();
	}
	
	/**
	 * There is no synchronization, so the null check and assignment assume calls from one thread;
	 * once the instance exists, the context passed on later calls is not used.
	 */
	public static WordRunDbHelper getInstance(Context context) {
		if (dbHelper == null)
			dbHelper = new WordRunDbHelper(context);
		return dbHelper;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// tables come with the database file copied from assets
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	// for inserting Data into stage info table for each stage

	public boolean insertDataIntoStageInfoTable(LinkedList<StageInfo> stgInfo) {
		// This holds only the id from the last insert, so the result reflects the last stage
		// alone: if stage A inserts and stage B fails with -1, the method returns false, and an
		// empty list also returns false.
		long insValForStagesTab=0;

		for (int i = 0; i < stgInfo.size(); i++) {
			ContentValues contentVal = new ContentValues();
			contentVal.put("stageNo",stgInfo.get(i).stageNo);
			contentVal.put("stageName", stgInfo.get(i).stageName);
			contentVal.put("gridSize", stgInfo.get(i).gridSizeOfStage);
			contentVal.put("noOfPuzzles",stgInfo.get(i).noOfPuzzles);
			contentVal.put("timeToSolveParticularPuzzle",stgInfo.get(i).timeToSolveParticularPuzzle);
		
			// If an exception occurs while adding the component columns, it is ignored and the row
			// is inserted with whatever values were added.
			try{
			contentVal.put("component1_name",stgInfo.get(i).component1);
			contentVal.put("component2_name",stgInfo.get(i).component2);
			}catch(Exception e){}
			
			try {
				insValForStagesTab = writableDb.insert(STAGE_INFO_TABLE, null,
						contentVal);
				Log.e("InsertedStages",String.valueOf(insValForStagesTab));
			} catch (Exception e) {
				Log.e("DataBaseExc",e.toString());
			}
			// Puzzle rows are written for each stage even when its stage row failed, and their
			// result does not affect the returned value.
			insertDataIntoPuzzleInaStageInfoTable(this,stgInfo.get(i).stageNo,stgInfo.get(i).gridSizeOfStage,stgInfo.get(i).gameInStageAsString);
		
		}
		if (insValForStagesTab > 0)
			return true;
		else
			return false;

	}
	
	/**
	 * This mirrors insertDataIntoStageInfoTable for the special tables, adding display name, sku
	 * and unlock flag. It sets the written flag after the loop and returns true whatever the
	 * insert ids were; an exception inside the loop skips the flag but still returns true.
	 */
	public boolean insertDataIntoSpecialStageInfoTable(LinkedList<StageInfo> stgInfo) {
		long insertId = 0;

		try {
			for (int i = 0; i < stgInfo.size(); i++) {
				ContentValues contentVal = new ContentValues();
				contentVal.put("stageNo",stgInfo.get(i).stageNo);
				contentVal.put("stageName", stgInfo.get(i).stageName);
				contentVal.put("gridSize", stgInfo.get(i).gridSizeOfStage);
				contentVal.put("noOfPuzzles",stgInfo.get(i).noOfPuzzles);
				contentVal.put("displayName",stgInfo.get(i).displayName);
				contentVal.put("sku",stgInfo.get(i).sku);
				contentVal.put("isUnlocked",stgInfo.get(i).isUnlocked);
				contentVal.put("timeToSolveParticularPuzzle",stgInfo.get(i).timeToSolveParticularPuzzle);
			
				try{
				contentVal.put("component1_name",stgInfo.get(i).component1);
				contentVal.put("component2_name",stgInfo.get(i).component2);
				}catch(Exception e){}
				
				try {
					insertId = writableDb.insert(SPECIAL_STAGE_INFO_TABLE, null,
							contentVal);
					Log.e("InsertedSpecialStages",String.valueOf(insertId));
				} catch (Exception e) {
					Log.e("DataBaseExc",e.toString());
				}
				insertDataIntoSpecialPuzzleInaStageInfoTable(this,stgInfo.get(i).stageNo,stgInfo.get(i).gridSizeOfStage,stgInfo.get(i).gameInStageAsString);
			}
			Storages_For_WordRun.setSucessfullyWriteDataInDB(true);
		} catch (Exception ec) {
		}
		return true;
	}
	
	public boolean insertPackUnlockedDataIntoSpecialStageInfoTable(int stageNo,int isUnlocked) {
		long insertId = 0;

		try {
			ContentValues contentVal = new ContentValues();
			contentVal.put("isUnlocked",isUnlocked);
			try {
				// update returns the number of rows changed, so 0 means no special stage has this
				// stageNo, yet the method still returns true.
				insertId = writableDb.update(SPECIAL_STAGE_INFO_TABLE, contentVal,"stageNo = ?", new String[]{""+stageNo});
				Log.e("InsertedSpecialStages",String.valueOf(insertId));
			} catch (Exception e) {
				Log.e("DataBaseExc",e.toString());
			}	
		} catch (Exception ec) {
			Log.e("DataBaseExc",ec.toString());
		}
		return true;
	}
	
	/**
	 * This is the same as the stageNo overload but matches by sku; the string concatenation turns
	 * a null sku into the text "null", which then becomes the match value.
	 */
	public boolean insertPackUnlockedDataIntoSpecialStageInfoTable(String sku,int isUnlocked) {
		long insertId = 0;

		try {
			ContentValues contentVal = new ContentValues();
			contentVal.put("isUnlocked",isUnlocked);
			try {
				insertId = writableDb.update(SPECIAL_STAGE_INFO_TABLE, contentVal,"sku = ?", new String[]{""+sku});
				Log.e("InsertedSpecialStages",String.valueOf(insertId));
			} catch (Exception e) {
				Log.e("DataBaseExc",e.toString());
			}	
		} catch (Exception ec) {
			Log.e("DataBaseExc",ec.toString());
		}
		return true;
	}
	
	public boolean clearPackUnlockedDataIntoSpecialStageInfoTable() {
		long insertId = 0;

		try {
			ContentValues contentVal = new ContentValues();
			contentVal.put("isUnlocked",0);
			try {
				// This relocks every special stage whose isUnlocked is exactly 1; rows holding any
				// other value are left as they are.
				insertId = writableDb.update(SPECIAL_STAGE_INFO_TABLE, contentVal,"isUnlocked = ?", new String[]{"1"});
				Log.e("InsertedSpecialStages",String.valueOf(insertId));
			} catch (Exception e) {
				Log.e("DataBaseExc",e.toString());
			}	
		} catch (Exception ec) {
			Log.e("DataBaseExc",ec.toString());
		}
		return true;
	}
	
	
	//PUZZLES_IN_STAGES
	private boolean insertDataIntoPuzzleInaStageInfoTable(WordRunDbHelper obj,int stageNumber,int gridSizetoInsert, LinkedList<String> game) {
		// Writes one row per puzzle string, with gameNo as the zero-based index in the list: three
		// strings give gameNo 0, 1 and 2 for this stage. obj supplies the writable handle, and
		// both callers pass this.
		long ins = 0;
		
		int gamee = 0;
		try {
			while(gamee < game.size()) {
					ContentValues contents = new ContentValues();
					contents.put("stageNo",stageNumber);
					contents.put("gameNo",gamee);
					contents.put("gridSize",gridSizetoInsert);
					contents.put("puzzle",game.get(gamee));
					try {
						ins = obj.writableDb.insert(PUZZLES_IN_STAGES_INFO, null, contents);
						
					} catch (Exception excpp) {
					}
					gamee++;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// As with the stage insert, only the last puzzle row decides the result, and an empty list
		// returns false.
		if (ins > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Uses the same row layout as insertDataIntoPuzzleInaStageInfoTable but writes to the special
	 * puzzle table and logs each insert id; all exceptions are ignored.
	 */
	private boolean insertDataIntoSpecialPuzzleInaStageInfoTable(WordRunDbHelper obj,int stageNumber,int gridSizetoInsert, LinkedList<String> game) {
		long ins = 0;
		
		int gamee = 0;
		try {
			while(gamee < game.size()) {
					ContentValues contents = new ContentValues();
					contents.put("stageNo",stageNumber);
					contents.put("gameNo",gamee);
					contents.put("gridSize",gridSizetoInsert);
					contents.put("puzzle",game.get(gamee));
					try {
						ins = obj.writableDb.insert(SPECIAL_PUZZLES_IN_STAGES_INFO, null, contents);	
					} catch (Exception excpp) {
					}
					Log.e("InsertedSpecialPuzzle",String.valueOf(ins));

					gamee++;
			}
		} catch (Exception ex) {
		}
		if (ins > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Reads every row of the stage info table; on a read error the bundled
	 * database is copied again and the read is retried.
	 */
	public LinkedList<StageInfo> getAllStageInfo() {
		Cursor cursorData = null;
		StageInfo insertionInforStagesInfo;
		
		LinkedList<StageInfo> insertionIn = new LinkedList<StageInfo>();

		try {
			// select * is read by position, so the table's columns must run stageNo, stageName,
			// component1, component2, gridSize, noOfPuzzles, time; the inserts use ContentValues,
			// which match by name, so their put order does not matter.
			cursorData = readableDb.rawQuery("select * from "+STAGE_INFO_TABLE, null);
			while (cursorData.moveToNext()) {
				insertionInforStagesInfo=new StageInfo();
				insertionInforStagesInfo.stageNo = cursorData.getInt(0);  //Stage No
				insertionInforStagesInfo.stageName = cursorData.getString(1);  //Stage Name
				insertionInforStagesInfo.component1 = cursorData.getString(2);  //component1
				insertionInforStagesInfo.component2 = cursorData.getString(3);   //component2
				insertionInforStagesInfo.gridSizeOfStage = cursorData.getInt(4);  //gridSize
				insertionInforStagesInfo.noOfPuzzles = cursorData.getInt(5);  //numberofPuzzle
				insertionInforStagesInfo.timeToSolveParticularPuzzle = cursorData.getInt(6);  //time To solve
												
				insertionIn.add(insertionInforStagesInfo);
			}
			cursorData.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("Splas read", e.toString());
			// On the retried call, a second failure returns the rows collected before it instead
			// of copying again.
			if (readRetried)
				return insertionIn;
			// The file is copied over the database path first, then both handles are closed and
			// reopened, so the new handles see the copied file.
			try {CreateDbFile createdb=new CreateDbFile(context);createdb.copydatabase();
				if (writableDb != null) {
					writableDb.close();
					writableDb = null;
				}
				if (readableDb != null) {
					readableDb.close();
					readableDb = null;
				}
				writableDb = this.getWritableDatabase();
				readableDb = this.getReadableDatabase();
			}
			catch(Exception ed){
				ed.printStackTrace();
			}
			// Retries once; if the copy cannot fix the error, the rows read so far are returned.
			readRetried = true;
			try {
				return getAllStageInfo();
			} finally {
				// This is cleared in finally so that a later call, whether the retry succeeded or
				// failed, may again copy and retry.
				readRetried = false;
			}
		}
		return insertionIn;

	}
	
	/**
	 * Reads every row of the special stage info table; on a read error the bundled
	 * database is copied again, the connections are reopened and the read is retried.
	 */
	public LinkedList<StageInfo> getAllSpecialStageInfos() {
		Cursor cursorData = null;
		StageInfo insertionInforStagesInfo;
		
		LinkedList<StageInfo> insertionIn = new LinkedList<StageInfo>();

		try {
			// Positions 7 to 9 read display name, sku and the unlock flag, so the special table
			// needs these after the seven columns it shares with the stage table.
			cursorData = readableDb.rawQuery("select * from "+SPECIAL_STAGE_INFO_TABLE, null);
			while (cursorData.moveToNext()) {
				insertionInforStagesInfo=new StageInfo();
				insertionInforStagesInfo.stageNo = cursorData.getInt(0);  //Stage No
				insertionInforStagesInfo.stageName = cursorData.getString(1);  //Stage Name
				insertionInforStagesInfo.component1 = cursorData.getString(2);  //component1
				insertionInforStagesInfo.component2 = cursorData.getString(3);   //component2
				insertionInforStagesInfo.gridSizeOfStage = cursorData.getInt(4);  //gridSize
				insertionInforStagesInfo.noOfPuzzles = cursorData.getInt(5);  //numberofPuzzle
				insertionInforStagesInfo.timeToSolveParticularPuzzle = cursorData.getInt(6);  //time To solve
				insertionInforStagesInfo.displayName = cursorData.getString(7); //displayName
				insertionInforStagesInfo.sku = cursorData.getString(8); //sku
				insertionInforStagesInfo.isUnlocked = cursorData.getInt(9); //isUnlocked
												
				insertionIn.add(insertionInforStagesInfo);
			}
			cursorData.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("Splas read", e.toString());
			if (readRetried)
				return insertionIn;
			try {
				CreateDbFile createdb=new CreateDbFile(context);createdb.copydatabase();
				   if (writableDb != null) {
					   writableDb.close();
						writableDb = null;
					}
				   if (readableDb != null) {
					   	readableDb.close();
						readableDb = null;
					}
				   writableDb = this.getWritableDatabase();
					readableDb = this.getReadableDatabase();
			}
			catch(Exception ed){
				ed.printStackTrace();
			}
			// Retries once, like getAllStageInfo.
			readRetried = true;
			try {
				return getAllSpecialStageInfos();
			} finally {
				readRetried = false;
			}
		}
		return insertionIn;

	}
	
	
	/**
	 * Each puzzle value holds five comma-separated fields: grid size, grid, words, rows for words
	 * and valid words, the last three joined with colons. For example "2,abcd,ab:cd,0:1,ab:cd:ba"
	 * gives gridSize 2, words ab and cd, rows 0 and 1. Fewer fields, or a non-numeric first field,
	 * throw from here uncaught.
	 */
	public LinkedList<Puzzles> getPuzzles(int stageNo) {
		
		LinkedList<Puzzles> puzzles = new LinkedList<Puzzles>();
		String[] split;
		
				
		Cursor c = readableDb.rawQuery("select gridSize,puzzle from puzzle_in_a_stage_info where stageNo = ?", new String[] { Integer.toString(stageNo) });
		// If moveToFirst returns false, the stage has no puzzle rows and the empty list is
		// returned.
		if (c != null && c.moveToFirst()) {
		do {
			split = c.getString(1).split(",");
			Puzzles pzlTemp = new Puzzles();
			pzlTemp.gridSize = Integer.parseInt(split[0]);
			pzlTemp.setGrid(split[1]);
			pzlTemp.setWords(split[2].split(":"));
			pzlTemp.rowsForWords = split[3].split(":");
			pzlTemp.setValidPossibleWords(split[4].split(":"));
			puzzles.add(pzlTemp);
		} while (c.moveToNext());
		}
		if (c != null) {
		c.close();
		}
		return puzzles;
		}
	
	/**
	 * Parses rows exactly like getPuzzles, for the special puzzle table, keeping the order the
	 * cursor returns them in.
	 */
	public LinkedList<Puzzles> getSpecialPuzzles(int stageNo) {
		
		LinkedList<Puzzles> puzzles = new LinkedList<Puzzles>();
		String[] split;
		
				
		Cursor c = readableDb.rawQuery("select gridSize,puzzle from special_puzzle_in_a_stage_info where stageNo = ?", new String[] { Integer.toString(stageNo) });
		while (c.moveToNext()) {
			split = c.getString(1).split(",");
			Puzzles pzlTemp = new Puzzles();
			pzlTemp.gridSize = Integer.parseInt(split[0]);
			pzlTemp.setGrid(split[1]);
			pzlTemp.setWords(split[2].split(":"));
			pzlTemp.rowsForWords = split[3].split(":");
			pzlTemp.setValidPossibleWords(split[4].split(":"));
			puzzles.add(pzlTemp);
		}
		c.close();
		return puzzles;
		}
	
	/**
	 * Stage 63 splits stages into two groups. A stgNo above 63 deletes every row of this grid size
	 * with stageNo above 63; otherwise it deletes every row of this grid size with stageNo up to
	 * 63. For example, stgNo 70 with gridSize 5 removes stages 64 and up of size 5, not only stage
	 * 70.
	 */
	public void deletedDataFromStageInfotable(int stgNo,int gridSize){
		try{
		if(stgNo>63)
		writableDb.delete(STAGE_INFO_TABLE, "gridSize = ? AND stageNo > ?",new String[]{String.valueOf(gridSize),String.valueOf(63)});
		else
		writableDb.delete(STAGE_INFO_TABLE, "gridSize = ? AND stageNo <= ?",new String[]{String.valueOf(gridSize),String.valueOf(63)});
		}catch(SQLException e){
			e.printStackTrace();
			// On a delete error the bundled file is copied back; unlike the stage reads, the
			// current handles stay open as they are.
			try {CreateDbFile createdb=new CreateDbFile(context);
			createdb.copydatabase();
			}
			catch(Exception ed){
				ed.printStackTrace();
			}
		}
	}
	
	/**
	 * Applies the same split at stage 63 to the puzzle rows, matching
	 * deletedDataFromStageInfotable for one grid size and group.
	 */
	public void deltedDatafromPuzzleInfotable(int stgNo,int gridSize){
		try{
			if(stgNo>63)
		writableDb.delete(PUZZLES_IN_STAGES_INFO, "gridSize = ? AND stageNo > ?",new String[]{String.valueOf(gridSize),String.valueOf(63)});
		else
			writableDb.delete(PUZZLES_IN_STAGES_INFO, "gridSize = ? AND stageNo <= ?",new String[]{String.valueOf(gridSize),String.valueOf(63)});
		}catch(SQLException e){
			e.printStackTrace();
			try {CreateDbFile createdb=new CreateDbFile(context);
			createdb.copydatabase();
			}
			catch(Exception ed){
				ed.printStackTrace();
			}
		}	
	}
	
	/**
	 * The where clause is null, so every row of the special stage table is deleted whatever
	 * gridSize and stgNo are.
	 */
	public void deletedDataFromSpecialStageInfotable(int gridSize,int stgNo){
		try{
		writableDb.delete(SPECIAL_STAGE_INFO_TABLE, null,null);
		}catch(SQLException e){
			e.printStackTrace();
			try {
				CreateDbFile createdb=new CreateDbFile(context);
				createdb.copydatabase();
			}
			catch(Exception ed){
				ed.printStackTrace();
			}
		}
	}
	
	/**
	 * The where clause is null, so every special puzzle row is deleted regardless of the
	 * arguments.
	 */
	public void deltedDatafromSpecialPuzzleInfotable(int gridSize,int stgNo){
		try{
		writableDb.delete(SPECIAL_PUZZLES_IN_STAGES_INFO, null, null);
		}catch(SQLException e){
			e.printStackTrace();
			try {
				CreateDbFile createdb=new CreateDbFile(context);
				createdb.copydatabase();
			}
			catch(Exception ed){
				ed.printStackTrace();
			}
		}	
	}
	
	/**
	 * Clears the shared instance and context and closes both open handles, so the next getInstance
	 * builds a new helper; this object should not be used afterwards.
	 */
	public void closeInstance() {
		if (dbHelper != null)
			dbHelper = null;
		if (context != null)
			context = null;
		
		if ((writableDb != null) && (writableDb.isOpen())) {
			writableDb.close();
			writableDb = null;
		}
		if ((readableDb != null) && (readableDb.isOpen())) {
			readableDb.close();
			readableDb = null;
		}
	}
}
