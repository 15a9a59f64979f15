package com.weltatec.freeshare.image.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows image files scaled down to one dimension; Glide decodes them off the main thread.
 */
public class DiscBitmapLoader {

    private static DiscBitmapLoader discBitmapLoader = null;
    private int dimension;

    /**
     * The first caller's dimension is kept for the life of the process.
     */
    public static DiscBitmapLoader getInstance(int dimension) {
        if (discBitmapLoader == null) {
            discBitmapLoader = new DiscBitmapLoader(dimension);
        }
        return discBitmapLoader;
    }

    private DiscBitmapLoader(int dimension) {
        this.dimension = dimension;
    }

    public void loadBitmap(String path, ImageView imageView) {
        Glide.with(imageView.getContext()).load(path).override(dimension, dimension).into(imageView);
    }
}
