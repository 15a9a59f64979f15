/*
 * Collects every image in the shared external media store, newest by date taken first, as image
 * data models for those with a positive size. Each row's thumbnail comes from a mini-thumbnail
 * lookup by id; if that path is null or the file is gone, the full image path stands in and the id
 * is added to the caller's list, the kind of id list ThumbExecutor takes to generate mini
 * thumbnails.
 */
package com.weltatec.freeshare.media.contentprovider;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import java.io.File;
import java.util.ArrayList;

public class ImageProvider {

    public static ArrayList<ContentDataModel> getImages(Context context, ArrayList<Long> thumbCommandList) {
        ArrayList<ContentDataModel> images = new ArrayList<>();

        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE
        };
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, sortOrder);

        // A null cursor from the query skips the loop and yields an empty list.
        while (cursor != null && cursor.moveToNext()) {
            long id              = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            // One extra query per image, run before the size check, so zero-size rows also get a
            // lookup.
            String mUrlThumb     = getImageThumb(context, id);
            String mUrl          = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            String mName         = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
            long mSizeLong       = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            // Fall back to the full image and queue the id for thumbnail generation
            if (!isThumbAvailable(mUrlThumb)) {
                mUrlThumb = mUrl;
                // The id is queued even when the row is then dropped for having size zero.
                thumbCommandList.add(id);
            }
            if (mSizeLong > 0) {
                images.add(ContentUtils.getImageDataModel(
                        mName, ContentUtils.getFormattedSize(mSizeLong),
                        mSizeLong, mUrl, mUrlThumb)
                );
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return images;
    }

    /**
     * True only when a path was found and a file exists there.
     */
    private static boolean isThumbAvailable(String thumbLink) {
        if (thumbLink != null) {
            File fileThumb = new File(thumbLink);
            return fileThumb.exists();
        }
        return false;
    }

    private static String getImageThumb(Context context, long id) {
        String mUrlThumb = null;
        Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(
                context.getContentResolver(),
                id, MediaStore.Images.Thumbnails.MINI_KIND, null);
        // Only the first matching thumbnail row is used; no row leaves the result null.
        if (cursor != null && cursor.moveToFirst()) {
            mUrlThumb = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
        }
        if (cursor != null) {
            cursor.close();
        }
        return mUrlThumb;
    }
}
