package com.weltatec.freeshare.image.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads installed apps' icons off the main thread, caches them in memory by package name, and ties
 * each ImageView to at most one pending load.
 */
public class DrawableLoader {

    private static DrawableLoader drawableLoader = null;
    private Context mContext = null;
    private LruCache<String, Drawable> mMemoryCache = null;
    private PackageManager packageManager = null;

    /**
     * The first caller's context is kept for the life of the process.
     */
    public static DrawableLoader getInstance(Context context) {

        if (drawableLoader == null) {
            drawableLoader = new DrawableLoader(context);
        }

        return drawableLoader;
    }

    public DrawableLoader(Context context) {
        mContext = context;

        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/32nd of the available memory for this memory cache.
        final int cacheSize = maxMemory / 32;

        // Example: a 256 MB heap gives 262144 KB, so the cache holds 8192 KB (8 MB) of icons.
        mMemoryCache = new LruCache<String, Drawable>(cacheSize) {

            @Override
            protected int sizeOf(String key, Drawable drawable) {

                // Icons that are not bitmaps (e.g. adaptive icons) count as one kilobyte
                if (!(drawable instanceof BitmapDrawable)) {
                    return 1;
                }

                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                // The cache size will be measured in kilobytes rather than
                // number of items.
                return (bitmap.getByteCount() / 1024);
            }
        };

        packageManager = mContext.getPackageManager();
    }

    public void loadDrawable(String data, ImageView mImageView) {

        // A cache hit sets the icon at once. Replacing the drawable also detaches any older
        // pending task, so that task's result is dropped in onPostExecute.
        final Drawable drawable = getBitmapFromMemCache(data);

        if (drawable != null) {
            mImageView.setImageDrawable(drawable);
        } else if (cancelPotentialWork(data, mImageView)) {

            // Start asynchronous thread to load the icon and show it on UI
            final BitmapWorkerTask task = new BitmapWorkerTask(data, mImageView);
            // This drawable shows nothing. It is how the view remembers which task owns it.
            final AsyncDrawable asyncDrawable = new AsyncDrawable(task);

            mImageView.setImageDrawable(asyncDrawable);
            // execute() passes no params, so doInBackground reads mData instead. AsyncTask's
            // default executor runs the loads one at a time.
            task.execute();
        }
    }

    public class BitmapWorkerTask extends AsyncTask<String, Void, Drawable> {

        public String mData = null;

        private final WeakReference<ImageView> imageViewReference;

        public BitmapWorkerTask(String data, ImageView imageView) {

            mData = data;

            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewReference = new WeakReference<>(imageView);
        }

        // Load the application icon in background.
        @Override
        protected Drawable doInBackground(String... params) {

            Drawable icon = null;
            try {
                // An unknown package leaves icon null. Nothing is cached, and the placeholder
                // stays.
                icon = packageManager.getApplicationIcon(mData);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (mData != null && icon != null) {
                // Stores the icon only if the key is absent, so when two loads of the same package
                // race, the first icon is kept.
                addBitmapToMemoryCache(mData, icon);
            }

            return icon;
        }

        // Once complete, see if ImageView is still around and set the icon.
        @Override
        protected void onPostExecute(Drawable icon) {

            super.onPostExecute(icon);

            // doInBackground may already have cached the icon. Only displaying it is skipped here.
            if (isCancelled()) {
                icon = null;
            }

            final ImageView imageView = getAttachedImageView();

            if (icon != null && imageView != null) {
                imageView.setImageDrawable(icon);
            }
        }

        private ImageView getAttachedImageView() {

            ImageView imageView = imageViewReference.get();
            BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

            // The view may have been rebound to another package since this task started. Only the
            // task its current AsyncDrawable points to may set the icon. A collected view yields
            // null.
            if (this == bitmapWorkerTask) {
                return imageView;
            }

            return null;
        }
    }


    /**
     * Returns true when a new load should start: either no task is pending, or the pending task is
     * for other data and is cancelled with interruption. Returns false when the same data is
     * already loading.
     */
    public static boolean cancelPotentialWork(String data, ImageView imageView) {

        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {

            final String bitmapData = bitmapWorkerTask.mData;

            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData == null || !bitmapData.equals(data)) {

                // Cancel previous task
                bitmapWorkerTask.cancel(true);

            } else {
                // The same work is already in progress
                return false;
            }
        }

        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * Returns null for a null view, a collected task, or any drawable that is not an
     * AsyncDrawable.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {

        if (imageView != null) {

            final Drawable drawable = imageView.getDrawable();

            if (drawable instanceof AsyncDrawable) {

                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }

        return null;
    }

    public Drawable getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void addBitmapToMemoryCache(String key, Drawable drawable) {

        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, drawable);
        }
    }

    /**
     * Placeholder that links an ImageView to its pending load. The task is held weakly, so the
     * drawable does not keep it alive.
     */
    static class AsyncDrawable extends BitmapDrawable {

        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(BitmapWorkerTask bitmapWorkerTask) {
            bitmapWorkerTaskReference = new WeakReference<>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }
}
