/*
 * Integer codes for kinds of content: -1 means unknown, 51 to 59 are categories, and 60 marks a
 * header file.
 */
package com.weltatec.freeshare.data.constant;

public class MimeMap {

    public static final int CONTENT_MIME_UNKNOWN = -1;
    public static final int CONTENT_MIME_DEVICE_STORAGE = 51;
    public static final int CONTENT_MIME_EXTERNAL_STORAGE = 52;
    public static final int CONTENT_MIME_MEDIA_VIDEO = 53;
    public static final int CONTENT_MIME_MEDIA_AUDIO = 54;
    /**
     * The adapter checks for this code to choose the app-icon thumbnail path.
     */
    public static final int CONTENT_MIME_APP = 55;
    public static final int CONTENT_MIME_DOC = 56;
    public static final int CONTENT_MIME_ARCHIVE = 57;
    public static final int CONTENT_MIME_MEDIA_IMAGE = 58;
    public static final int CONTENT_MIME_FOLDER = 59;

    public static final int FILE_MIME_HEADER = 60;
}
