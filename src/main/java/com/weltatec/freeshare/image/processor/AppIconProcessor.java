package com.weltatec.freeshare.image.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Draws installed apps' icons into bitmaps.
 */
public class AppIconProcessor {

    private static AppIconProcessor appIconProcessor = null;
    private Context mContext;

    /**
     * The first caller's application context is kept for the life of the process.
     */
    public static AppIconProcessor getInstance(Context context) {
        if (appIconProcessor == null) {
            appIconProcessor = new AppIconProcessor(context.getApplicationContext());
        }
        return appIconProcessor;
    }

    private AppIconProcessor(Context context) {
        mContext = context;
    }

    /**
     * The icon of the installed package at its own size; null when the package is unknown.
     */
    public Bitmap getAppIconBitmap(String packageName) {
        try {
            Drawable icon = mContext.getPackageManager().getApplicationIcon(packageName);
            // Icons without an intrinsic size (e.g. a plain colour) get a 1 pixel side
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                    Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
