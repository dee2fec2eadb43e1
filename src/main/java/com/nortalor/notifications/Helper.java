/*
 * Downloads and decodes an image from a URL string on the calling thread, blocking until done. It
 * returns null for a null or empty string, on any IOException, including a malformed URL, or when
 * BitmapFactory cannot decode the data.
 */
package com.nortalor.notifications;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Helper {

    public static Bitmap loadBitmapFromUri(String fileUri) {
        Bitmap img = null;
        if (fileUri != null && !fileUri.isEmpty()) {

            URL url = null;
            try {
                url = new URL(fileUri);
                img = BitmapFactory.decodeStream((InputStream) url.getContent());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return img;
    }
}
