/*
 * Collects every audio file in the shared external media store as audio data models, in whatever
 * order the provider returns, since no sort is given. For each track the album id is read and a
 * second query on the albums table fetches that album's art path, which becomes thumbUrl; rows
 * with a size of zero or less are dropped.
 */
package com.weltatec.freeshare.media.contentprovider;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import java.util.ArrayList;

public class MusicProvider {

    public static ArrayList<ContentDataModel> getMusics(Context context) {
        ArrayList<ContentDataModel> music = new ArrayList<>();

        String[] projection = {
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.ARTIST
        };
        String sortOrder  = null;
        String selection = null;
        String[] selectionArgs  = null;

        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder);

        // A null cursor leaves the loop at once and the method returns an empty list.
        while (cursor != null && cursor.moveToNext()) {
            int albumId          = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            // Runs one albums query per track, so tracks on the same album repeat the same lookup.
            String mUrlThumb     = getMusicThumb(context, albumId);
            String mUrl          = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            String mName         = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            long mSizeLong       = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
            String mArtistName   = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));

            if (mSizeLong > 0) {
                music.add(ContentUtils.getAudioDataModel(
                        mName,
                        ContentUtils.getFormattedSize(mSizeLong),
                        mSizeLong,
                        mUrl,
                        mUrlThumb,
                        mArtistName)
                );
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return music;
    }

    /**
     * Returns the ALBUM_ART value of the first matching album row, which can itself be null, or
     * null when no row matches.
     */
    private static String getMusicThumb(Context context, int id) {
        String mUrlThumb = null;
        // The selection names the _id column through MediaStore.Audio.Media._ID; in the albums
        // table that column is the album id, so it matches the value read from ALBUM_ID, bound as
        // a string argument.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.Albums.ALBUM_ART
                },
                MediaStore.Audio.Media._ID + "=?",
                new String[] {
                        Long.toString(id)
                },
                null
        );
        if (cursor != null && cursor.moveToFirst()) {
            mUrlThumb = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
        }
        if (cursor != null) {
            cursor.close();
        }
        return mUrlThumb;
    }

}
