package com.weltatec.freeshare.image.processor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * Scales images down and carries them as Base64 text (the thumbnails of the file header).
 */
public class ImageScalar {

    /**
     * Compresses the bitmap and returns it as Base64 text; "" for no bitmap.
     */
    public static String getEncodedBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(format, quality, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Writes the image bytes held in Base64 text to the file at path; empty text writes no file.
     */
    public static void storeEncodedImage(String text, String path) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(path);
            try {
                outputStream.write(Base64.decode(text, Base64.DEFAULT));
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the image file, halving its size while both sides stay at least the requested ones.
     * Null for no path or a file that isn't an image.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
