/*
 * Background task that asks the media store for a mini thumbnail for each image id in a list, one
 * at a time.
 */
package com.weltatec.freeshare.media.contentprovider;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

public class ThumbExecutor extends AsyncTask<ArrayList<Long>, Void, Void> {
    private static final String TAG = "ThumbExecutor";
    private Context mContext;

    public ThumbExecutor(Context context) {
        mContext = context;
    }

    @SuppressWarnings(value = {"all"})
    @Override
    protected Void doInBackground(ArrayList<Long>... params) {
        // Only the first list passed to execute is processed.
        for (long id : params[0]) {
            MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
            try {
                // A half-second pause between ids spaces out the thumbnail requests.
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(TAG, "Creating thumb");
        }
        return null;
    }

}
