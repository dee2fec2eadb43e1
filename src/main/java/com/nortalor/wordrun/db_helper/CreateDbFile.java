/*
 * Copies the bundled WordRunPuzzles.db from the app's assets over the app's database path, 1024
 * bytes at a time, and then sets the written flag in Storages_For_WordRun. copydatabase ignores
 * any failure silently, while createBundaledDatabase reports the result to an optional
 * SplashScreen callback. WordRunDbHelper calls copydatabase to restore the file after read and
 * delete errors.
 */
package com.nortalor.wordrun.db_helper;

import android.content.Context;

import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_screens.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CreateDbFile{
	
	Context ctx;
	/**
	 * The constructor only stores the context, but callers must still handle IOException because
	 * of the throws clause.
	 */
	public CreateDbFile(Context ctx)throws IOException{
		this.ctx=ctx;
	}
	
	/**
	 * Copy file from assets folder to data data folder for this particular application
	 */
	public void copydatabase(){
		try{
        InputStream ipStrm = ctx.getAssets().open("WordRunPuzzles.db");
    	OutputStream opStrm = new FileOutputStream(ctx.getDatabasePath("WordRunPuzzles.db").getPath());
    	byte[] buf = new byte[1024];
    	int len;
    	// read returns -1 at end of stream, and the loop also stops on 0, so each chunk written is
    	// exactly the bytes read.
    	while ((len = ipStrm.read(buf)) > 0){
        	opStrm.write(buf, 0, len);
    	}
    	opStrm.flush();
    	opStrm.close();
    	ipStrm.close();
    	// The flag is set only after the whole file has been written and both streams are closed,
    	// so after any exception it keeps its earlier value.
    	Storages_For_WordRun.setSucessfullyWriteDataInDB(true);
		}catch(Exception e){
		}
	}
	
	public void createBundaledDatabase(SplashScreen.DBWriteCallBack dbCallBack) {

		try {
			InputStream ipStrm = ctx.getAssets().open("WordRunPuzzles.db");
			OutputStream opStrm = new FileOutputStream(ctx
					.getDatabasePath("WordRunPuzzles.db").getPath());
			byte[] buf = new byte[1024];
			int len;
			while ((len = ipStrm.read(buf)) > 0) {
				opStrm.write(buf, 0, len);
			}
			opStrm.flush();
			opStrm.close();
			ipStrm.close();
			Storages_For_WordRun.setSucessfullyWriteDataInDB(true);
			// success runs after the flag is set, and a null callback simply skips the report in
			// either branch.
			if (dbCallBack != null)
				dbCallBack.success();
		} catch (Exception e) {
			if (dbCallBack != null)
				dbCallBack.failed();
		}
	}
	
	public void deleteDb() {		
		File absoluteDb = new File(ctx.getDatabasePath("WordRunPuzzles.db")
				.getPath());
		File absoluteDbShm = new File(ctx.getDatabasePath(
				"WordRunPuzzles.db").getPath() + "-shm");
		File absoluteDbWal = new File(ctx.getDatabasePath(
				"WordRunPuzzles.db").getPath() + "-wal");
	}
	
}
