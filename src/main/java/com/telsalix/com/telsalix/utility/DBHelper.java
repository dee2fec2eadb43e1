/*
 * Keeps one SQLite table of (config, position, data) rows, where data is a ShopData written to
 * JSON with Gson and read back ordered by position. A single shared helper is reached through
 * getInstance and built on the application context. insertInShopDataTable swaps a config's rows
 * inside one transaction. dispose closes the database and clears the shared field, so the next
 * getInstance builds a new helper.
 */
package com.telsalix.com.telsalix.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.telsalix.structure.ShopData;

import java.util.ArrayList;

/**
 * Offline cache of the shop items of each config name, in the order the server sent them. Each
 * item is kept as its JSON.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ShopSdk.db";
    private static final int VERSION = 1;
    private static final String SHOP_TABLE = "shop_data";
    /**
     * The shared helper. getInstance sets it and dispose clears it, both holding the
     * DBHelper.class lock.
     */
    private static DBHelper dbHelper;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * A static synchronized method locks DBHelper.class, the same lock dispose takes. Building the
     * helper on the application context keeps it from holding on to an activity.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (dbHelper == null)
            dbHelper = new DBHelper(context.getApplicationContext());
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no key, so a config can hold many rows. position records each item's index in
        // the array it was saved from.
        db.execSQL("CREATE TABLE " + SHOP_TABLE + " (config TEXT, position INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<ShopData> getShopDataFromTable(String config) {
        ArrayList<ShopData> shopDatas = new ArrayList<>();
        Gson gson = new Gson();
        // The config is bound as an argument, not joined into the SQL. A config with no rows gives
        // an empty list, never null.
        Cursor cursor = getReadableDatabase().rawQuery("select data from " + SHOP_TABLE
                + " where config = ? order by position", new String[]{config});
        while (cursor.moveToNext()) {
            shopDatas.add(gson.fromJson(cursor.getString(0), ShopData.class));
        }
        cursor.close();
        return shopDatas;
    }

    public boolean shoptableHasdata(String config) {
        Cursor cursor = getReadableDatabase().rawQuery("select count(*) from " + SHOP_TABLE
                + " where config = ?", new String[]{config});
        // count(*) returns a single row, so this is true only when the config has at least one
        // cached item.
        boolean hasData = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        return hasData;
    }

    /**
     * The new items replace those cached for the config.
     */
    public void insertInShopDataTable(ShopData[] shopDatas, String config) {
        SQLiteDatabase db = getWritableDatabase();
        Gson gson = new Gson();
        // If any delete or insert throws, setTransactionSuccessful is never reached,
        // endTransaction rolls back, and the old rows stay. An empty array leaves the config with
        // no rows.
        db.beginTransaction();
        try {
            db.delete(SHOP_TABLE, "config = ?", new String[]{config});
            for (int i = 0; i < shopDatas.length; i++) {
                ContentValues values = new ContentValues();
                values.put("config", config);
                // The array index becomes the position, so the third item is stored with 2 and
                // comes back third.
                values.put("position", i);
                values.put("data", gson.toJson(shopDatas[i]));
                db.insert(SHOP_TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAllDataFromShopTable(String config) {
        getWritableDatabase().delete(SHOP_TABLE, "config = ?", new String[]{config});
    }

    /**
     * Closes the database; the next getInstance opens it again.
     */
    public void dispose() {
        synchronized (DBHelper.class) {
            // The field is cleared only while it still points to this helper, so disposing an old
            // helper does not drop a newer one.
            if (dbHelper == this)
                dbHelper = null;
        }
        close();
    }
}
