/*
 * Converts images between forms: it downloads and decodes a bitmap from a URL, encodes a bitmap as
 * PNG bytes, and decodes such bytes back. Each method logs any failure and returns null instead of
 * throwing.
 */
package com.quavibex.durgaaarti.HelperClasses;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;


public class ImageUtility {
    private static final String TAG = "ImageUtility";

    public static Bitmap GetBitmap_From_URL(String src) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null when the body is not a decodable image, so a null result
            // can mean either a network error or bad data.
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
        return bitmap;
    }


    public static byte[] GetBytes_From_Bitmap(Bitmap bitmap) {
        byte[] img_bytes = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect. A null bitmap raises
            // an exception here, which is caught, and null is returned.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            img_bytes = baos.toByteArray();
        }
        catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return img_bytes;
    }


    public static Bitmap GetBitmap_From_Bytes(byte[] bytes) {
        Bitmap bitmap = null;
        try {
            // A null array throws on bytes.length and is caught, returning null. Undecodable bytes
            // also give null.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return bitmap;
    }



}
