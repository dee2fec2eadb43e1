package com.nortalor.wordrun.helper;

import android.content.res.AssetManager;
import android.util.Log;

import com.nortalor.alchemy.MyApp;
import com.nortalor.wordrun.constants.Storages_For_WordRun;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Loads the word-meter table, an asset of "key,value" lines, into the meter values of
 * Storages_For_WordRun, and marks the table as loaded once the whole file was read.
 */
public class ReadMeterFile {

    public static void readCsv(String fileName) {
        AssetManager manager = MyApp.getContext().getAssets();
        // The reader and the asset stream are closed whether reading succeeds or fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open(fileName)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] columns = line.split(",");
                // Blank or one-column lines are skipped; columns after the second are ignored.
                if (columns.length >= 2)
                    Storages_For_WordRun.setMeterValue(columns[0].trim(), columns[1].trim());
            }
            // The flag Storages_For_WordRun.getMeteredVal reads, in the same preferences file.
            MyApp.getContext().getSharedPreferences("word.alchemy", 0).edit()
                    .putBoolean("m_valueSet", true).apply();
        } catch (IOException e) {
            Log.e("ReadMeterFile", e.toString());
        }
    }
}
