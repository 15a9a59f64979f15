/*
 * Collects every video in the shared external media store, newest by date taken first, as video
 * data models with a formatted size and an hh:mm:ss duration. For each row it looks up an existing
 * thumbnail path by video id; when that path is null or names no file, it asks the store for a
 * micro thumbnail using the row's id and bucket id. Rows with a size of zero or less are dropped.
 */
package com.weltatec.freeshare.media.contentprovider;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import java.io.File;
import java.util.ArrayList;

public class VideoProvider {
    private static final String TAG = "VideoProvider";
    public static ArrayList<ContentDataModel> getVideos(Context context) {
        ArrayList<ContentDataModel> videos = new ArrayList<>();

        String[] projection = {
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns.DURATION

        };
        String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, sortOrder
        );
        // A null cursor skips the loop, giving an empty list.
        while (cursor != null && cursor.moveToNext()) {
            long id              = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
            // Bucket id is read only to pass as the group id of the thumbnail request below.
            long bId             = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
            String mUrlThumb     = getVideoThumbs(context, id);
            String mUrl          = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
            String mName         = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME));
            long mSizeLong       = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
            long mDuration       = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));

            // The thumbnail is requested for its side effect; the returned bitmap is discarded and
            // mUrlThumb keeps the value looked up above.
            if (!isThumbAvailable(mUrlThumb)) {
                MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, bId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
            }

            // Duration in milliseconds becomes text here; 3,725,000 ms gives 01:02:05.
            if (mSizeLong > 0) {
                videos.add(ContentUtils.getVideoDataModel(
                        mName,
                        ContentUtils.getFormattedSize(mSizeLong),
                        mSizeLong,
                        mUrl,
                        mUrlThumb,
                        ContentUtils.getFormattedDuration(mDuration))
                );
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return videos;
    }

    /**
     * Returns the DATA path of the first thumbnail row for this video id, of any kind, or null
     * when there is none.
     */
    private static String getVideoThumbs(Context context, long id) {
        String[] projections = {
                MediaStore.Video.Thumbnails.DATA
        };

        // The id is a long concatenated into the selection, so that part of the text is only a
        // number.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                projections,
                MediaStore.Video.Thumbnails.VIDEO_ID + " = " + id,
                null,
                null
        );

        String url = null;
        if (cursor != null && cursor.moveToFirst()) {
            url = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
        }
        if (cursor != null) {
            cursor.close();
        }
        return url;
    }

    /**
     * True only when a path was found and a file exists at it.
     */
    private static boolean isThumbAvailable(String thumbLink) {
        if (thumbLink != null) {
            File fileThumb = new File(thumbLink);
            return fileThumb.exists();
        }
        return false;
    }
}
