/*
 * Loads a comma-separated asset file line by line, adding each line's first column to
 * ReadCountryCodes' country list and its second column to its country_code list.
 */
package com.nortalor.alchemy.game;

import android.content.res.AssetManager;
import android.util.Log;

import com.nortalor.alchemy.MyApp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CsvReader {

	public static void readCsv(String fileName) {

		AssetManager manager = MyApp.getContext().getAssets();
		try {
			InputStream inStream = manager.open(fileName);

			BufferedReader buffReader = new BufferedReader(
					new InputStreamReader(inStream));
			String line = "";
			try {
				while ((line = buffReader.readLine()) != null) {
					// A line with no comma adds its first column, then throws at index 1, which
					// ends reading for the rest of the file.
					String[] colums = line.split(",");

					ReadCountryCodes.getInstance().country.add(colums[0]);
					ReadCountryCodes.getInstance().country_code.add(colums[1]);

				}
			} catch (Exception e) {
				Log.e("EXCEPTION", "" + e);
			}
		}catch (Exception e){

		}

	}
}
