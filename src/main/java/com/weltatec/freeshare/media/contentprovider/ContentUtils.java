/*
 * Shared helpers for the content providers: byte sizes and millisecond durations become display
 * labels, image cells are sized from the screen width, and ContentDataModel objects are built for
 * images, applications, videos, audio, plain files and media files. Each builder creates a fresh
 * model, fills only the fields for its kind and fixes the MIME type constant, except the two file
 * builders, which take it from the caller. Providers compute the labels first and pass them in
 * together with the raw values.
 */
package com.weltatec.freeshare.media.contentprovider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;

import com.weltatec.freeshare.data.constant.MimeMap;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class ContentUtils {

    private static ContentUtils contentUtils;
    /**
     * Unit labels indexed by powers of 1024: index 0 is bytes, index 4 is terabytes.
     */
    private static final String[] units = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Creates a single instance lazily on first call; every method here is static, so the instance
     * holds no state.
     */
    public static ContentUtils getInstance() {
        if (contentUtils == null) {
            contentUtils = new ContentUtils();
        }
        return contentUtils;
    }

    public static String getFormattedSize(long size) {
        // log10 of zero or a negative size gives no usable unit index
        if (size <= 0) {
            return "0 " + units[0];
        }
        // Number of whole powers of 1024 in size, found as log base 1024; for 1536 bytes, about
        // 3.186 divided by 3.010 truncates to 1.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // Scales to the chosen unit and keeps up to two decimals, with separators from the default
        // locale: 1536 becomes 1.5 KB, and 5,000,000 gives 2 groups and 4.77 MB.
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    @SuppressLint("DefaultLocale")
    public static String getFormattedDuration(long duration) {
        // Splits milliseconds into hours, leftover minutes and leftover seconds by subtracting the
        // larger units already counted; 3,725,000 ms gives 1 hour, 62 minus 60 is 2 minutes, 3725
        // minus 3720 is 5 seconds, so 01:02:05. Hours never wrap, and %02d only sets a minimum
        // width, so 100 hours prints as 100.
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration),
               TimeUnit.MILLISECONDS.toMinutes(duration) -
               TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
               TimeUnit.MILLISECONDS.toSeconds(duration) -
               TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    public static int getImageDimension(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // One third of the screen width in pixels, by integer division: a display 1080 pixels wide
        // gives 360.
        return (displayMetrics.widthPixels / 3);
    }

    /**
     * Get Data Model for Images
     * */
    public static ContentDataModel getImageDataModel(String contentName, String contentSizeLabel, long contentSizeLong,
                                                     String contentUrl, String thumbUrl) {
        // Image models fill the thumbnail path; fields not assigned here keep whatever a new
        // ContentDataModel holds.
        ContentDataModel contentDataModel = new ContentDataModel();
        contentDataModel.contentName        = contentName;
        contentDataModel.contentMimeType    = MimeMap.CONTENT_MIME_MEDIA_IMAGE;
        contentDataModel.contentSizeLabel   = contentSizeLabel;
        contentDataModel.contentSizeLong    = contentSizeLong;
        contentDataModel.contentUrl         = contentUrl;
        contentDataModel.thumbUrl           = thumbUrl;

        return contentDataModel;
    }

    /**
     * Get Data Model for Applications
     * */
    public static ContentDataModel getApplicationDataModel(String contentName, String contentSizeLabel, long contentSizeLong,
                                                           String contentUrl, String applicationPackageName, int fileTypeIconResourceCode) {
        // Application models carry the package name and icon resource; from ApplicationProvider,
        // contentUrl is the APK path.
        ContentDataModel contentDataModel = new ContentDataModel();
        contentDataModel.contentName            = contentName;
        contentDataModel.contentMimeType        = MimeMap.CONTENT_MIME_APP;
        contentDataModel.contentSizeLabel       = contentSizeLabel;
        contentDataModel.contentSizeLong        = contentSizeLong;
        contentDataModel.contentUrl             = contentUrl;
        contentDataModel.applicationPackageName = applicationPackageName;
        contentDataModel.fileTypeIconResourceCode = fileTypeIconResourceCode;

        return contentDataModel;
    }

    /**
     * Get Data Model for Videos
     * */
    public static ContentDataModel getVideoDataModel(String contentName, String contentSizeLabel, long contentSizeLong,
                                                     String contentUrl, String thumbUrl, String mediaDuration) {
        // Video duration arrives already formatted as text, as VideoProvider produces with
        // getFormattedDuration.
        ContentDataModel contentDataModel = new ContentDataModel();
        contentDataModel.contentName        = contentName;
        contentDataModel.contentMimeType    = MimeMap.CONTENT_MIME_MEDIA_VIDEO;
        contentDataModel.contentSizeLabel   = contentSizeLabel;
        contentDataModel.contentSizeLong    = contentSizeLong;
        contentDataModel.contentUrl         = contentUrl;
        contentDataModel.thumbUrl           = thumbUrl;
        contentDataModel.mediaDuration      = mediaDuration;

        return contentDataModel;
    }
    /**
     * Get Data Model for Audios
     * */
    public static ContentDataModel getAudioDataModel(String contentName, String contentSizeLabel, long contentSizeLong,
                                                     String contentUrl, String thumbUrl, String musicArtistName) {
        // Audio models keep the album art path in thumbUrl, which MusicProvider may pass as null,
        // plus the artist name.
        ContentDataModel contentDataModel = new ContentDataModel();
        contentDataModel.contentName        = contentName;
        contentDataModel.contentMimeType    = MimeMap.CONTENT_MIME_MEDIA_AUDIO;
        contentDataModel.contentSizeLabel   = contentSizeLabel;
        contentDataModel.contentSizeLong    = contentSizeLong;
        contentDataModel.contentUrl         = contentUrl;
        contentDataModel.thumbUrl           = thumbUrl;
        contentDataModel.musicArtistName    = musicArtistName;

        return contentDataModel;
    }

    /**
     * Get Data Model for Regular Files
     * */
    public static ContentDataModel getFileDataModel(String contentName, String contentSizeLabel, long contentSizeLong,
                                                    String contentUrl, int contentMimeType, int fileTypeIconResourceCode) {
        // Unlike the fixed-type builders, the MIME type comes from the caller, so FileManagerUtils
        // passes folder, document, archive or unknown constants through this one method.
        ContentDataModel contentDataModel = new ContentDataModel();
        contentDataModel.contentName            = contentName;
        contentDataModel.contentMimeType        = contentMimeType;
        contentDataModel.contentSizeLabel       = contentSizeLabel;
        contentDataModel.contentSizeLong        = contentSizeLong;
        contentDataModel.contentUrl             = contentUrl;
        contentDataModel.fileTypeIconResourceCode = fileTypeIconResourceCode;

        return contentDataModel;
    }
    /**
     * Get Data Model for Media Files
     * */
    public static ContentDataModel getMediaFileDataModel(String contentName, String contentSizeLabel, long contentSizeLong,
                                                    String contentUrl, int contentMimeType, int fileTypeIconResourceCode,
                                                    String thumbUrl) {
        // Same as getFileDataModel but also sets a thumbnail path; FileManagerUtils uses it only
        // for images, passing the image file itself as thumbnail.
        ContentDataModel contentDataModel = new ContentDataModel();
        contentDataModel.contentName            = contentName;
        contentDataModel.contentMimeType        = contentMimeType;
        contentDataModel.contentSizeLabel       = contentSizeLabel;
        contentDataModel.contentSizeLong        = contentSizeLong;
        contentDataModel.contentUrl             = contentUrl;
        contentDataModel.fileTypeIconResourceCode = fileTypeIconResourceCode;
        contentDataModel.thumbUrl               = thumbUrl;

        return contentDataModel;
    }

}
