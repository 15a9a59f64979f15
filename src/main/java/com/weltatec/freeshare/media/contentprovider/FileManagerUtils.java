/*
 * Turns a File into a ContentDataModel for a file browser, and opens a file in another app through
 * a view intent. setFileDataModel picks a type and icon from whether the file is a directory,
 * otherwise from its lower-cased path suffix, and builds the model through ContentUtils. openFile
 * runs its own suffix chain to choose an intent MIME type string. The two suffix lists are
 * separate, so a new extension has to be added to both methods to be classified and opened alike.
 */
package com.weltatec.freeshare.media.contentprovider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weltatec.freeshare.R;
import com.weltatec.freeshare.data.constant.MimeMap;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class FileManagerUtils {
    /**
     * Sets the data model for receiving Files
     * */
    public static ContentDataModel setFileDataModel(Context mContext, File file) {
        ContentDataModel model;
        // With the icon set below, this unknown type is what a file with an unrecognised suffix
        // keeps.
        int contentMimeType = MimeMap.CONTENT_MIME_UNKNOWN;
        String mLabel = "";

        // For a directory File.length is not defined as its content size; the folder branch still
        // stores it as contentSizeLong but labels the folder by child count.
        long fileSize       = file.length();
        String fileName     = file.getName();
        String filePath     = file.getPath();
        int fileTypeIconRes = R.drawable.ic_file_unknown;

        // Hidden files yield a null model, so callers must check the result for null.
        if (!file.isHidden()) {
            if (file.isDirectory()) {
                String text = mContext.getResources().getString(R.string.item_text);
                contentMimeType = MimeMap.CONTENT_MIME_FOLDER;
                // Label is the count of non-hidden direct children, a space, then the item_text
                // string; a folder with three visible children starts with 3.
                mLabel = String.valueOf(FileManagerUtils.getFileListWithoutHiddenFile(file)) + " " + text;
                fileTypeIconRes = R.drawable.ic_file_folder;
                model = ContentUtils.getFileDataModel(fileName, mLabel, fileSize, filePath, contentMimeType, fileTypeIconRes);
            } else {
                // Suffixes are tested on a lower-cased copy of the whole path, so .JPG and .jpg
                // match alike; Locale.US keeps locale rules such as Turkish dotless i out of the
                // lower-casing.
                String url = filePath.toLowerCase(Locale.US);
                mLabel = ContentUtils.getFormattedSize(fileSize);
                // Branches are tested in order and the first matching suffix wins; every suffix
                // includes the dot, so a name with no extension falls through to the unknown case.
                if (url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".pdf")
                        || url.endsWith(".ppt") || url.endsWith(".pptx")
                        || url.endsWith(".xls") || url.endsWith(".xlsx")
                        || url.endsWith(".rtf") || url.endsWith(".txt")) {
                    contentMimeType = MimeMap.CONTENT_MIME_DOC;
                    fileTypeIconRes = R.drawable.ic_file_doc;
                    model = ContentUtils.getFileDataModel(fileName, mLabel, fileSize, filePath, contentMimeType, fileTypeIconRes);
                } else if (url.endsWith(".zip") || url.endsWith(".rar")) {
                    contentMimeType = MimeMap.CONTENT_MIME_ARCHIVE;
                    fileTypeIconRes = R.drawable.ic_file_archive;
                    model = ContentUtils.getFileDataModel(fileName, mLabel, fileSize, filePath, contentMimeType, fileTypeIconRes);
                } else if (url.endsWith(".m4p") || url.endsWith(".3gpp")
                        || url.endsWith(".mp3") || url.endsWith(".wma")
                        || url.endsWith(".wav") || url.endsWith(".ogg")
                        || url.endsWith(".m4a") || url.endsWith(".aac")
                        || url.endsWith(".ota") || url.endsWith(".imy")
                        || url.endsWith(".rtx") || url.endsWith(".rtttl")
                        || url.endsWith(".xmf") || url.endsWith(".mid")
                        || url.endsWith(".mxmf") || url.endsWith(".amr")
                        || url.endsWith(".flac")) {
                    // Audio gets a plain file model with no artist or album art; .3gpp lands here
                    // while .3gp counts as video below, as neither suffix ends the other.
                    contentMimeType = MimeMap.CONTENT_MIME_MEDIA_AUDIO;
                    fileTypeIconRes = R.drawable.ic_file_audio;
                    model = ContentUtils.getFileDataModel(fileName, mLabel, fileSize, filePath, contentMimeType, fileTypeIconRes);
                } else if (url.endsWith(".jpg") || url.endsWith(".jpeg")
                        || url.endsWith(".png") || url.endsWith(".gif"))  {
                    contentMimeType = MimeMap.CONTENT_MIME_MEDIA_IMAGE;
                    fileTypeIconRes = R.drawable.ic_file_photo;
                    // Images are the only type built with a thumbnail, using their own path as
                    // thumbUrl.
                    model = ContentUtils.getMediaFileDataModel(fileName, mLabel, fileSize, filePath, contentMimeType, fileTypeIconRes, filePath);
                } else if (url.endsWith(".3gp") || url.endsWith(".mpg")
                        || url.endsWith(".mpeg") || url.endsWith(".mpe")
                        || url.endsWith(".mp4")  || url.endsWith(".avi")
                        || url.endsWith(".mov")  || url.endsWith(".mkv")
                        || url.endsWith(".webm") || url.endsWith(".flv")
                        || url.endsWith(".wmv")) {
                    contentMimeType = MimeMap.CONTENT_MIME_MEDIA_VIDEO;
                    fileTypeIconRes = R.drawable.ic_file_video;
                    // Videos, like audio, get no thumbnail or duration here.
                    model = ContentUtils.getFileDataModel(fileName, mLabel, fileSize, filePath, contentMimeType, fileTypeIconRes);
                } else if (url.endsWith(".apk")) {
                    contentMimeType = MimeMap.CONTENT_MIME_APP;
                    fileTypeIconRes = R.drawable.ic_file_apk;
                    model = ContentUtils.getFileDataModel(fileName, mLabel, fileSize, filePath, contentMimeType, fileTypeIconRes);
                } else {
                    // Any other suffix, including .vcf which openFile does recognise, keeps the
                    // unknown type and icon.
                    model = ContentUtils.getFileDataModel(fileName, mLabel, fileSize, filePath, contentMimeType, fileTypeIconRes);
                }
            }
        } else {
            model = null;
        }

        return model;
    }

    /**
     * Gets the number of files in the directory (filters hidden ones) to show in the label
     * */
    private static int getFileListWithoutHiddenFile(File root) {
        // Counts only direct children that are not hidden; nested contents are not counted.
        File[] files = root.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.isHidden();
            }
        });
        // listFiles returns null for directories that cannot be read
        return files == null ? 0 : files.length;
    }

    /**
     * Searches the device to find any possible application for opening the selected file
     * @param url String value, file link to open
     * */
    public static void openFile(Context context, String url) {
        try {
            File file = new File(url);
            // Uri.fromFile gives a file-scheme Uri for the path exactly as passed in.
            Uri uri = Uri.fromFile(file);
            // Lower-cased copy used only for suffix matching; the Uri keeps the original casing.
            String fileUrl = url.toLowerCase(Locale.US);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (fileUrl.endsWith(".doc") || fileUrl.endsWith(".docx"))
                intent.setDataAndType(uri, "application/msword");
            else if (fileUrl.endsWith(".pdf"))
                intent.setDataAndType(uri, "application/pdf");
            else if (fileUrl.endsWith(".ppt") || fileUrl.endsWith(".pptx"))
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            else if (fileUrl.endsWith(".xls") || fileUrl.endsWith(".xlsx"))
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            else if (fileUrl.endsWith(".zip") || fileUrl.endsWith(".rar"))
                intent.setDataAndType(uri, fileUrl.endsWith(".zip") ? "application/zip" : "application/x-rar-compressed");
            else if (fileUrl.endsWith(".rtf"))
                intent.setDataAndType(uri, "application/rtf");
            else if (fileUrl.endsWith(".m4p") || fileUrl.endsWith(".3gpp")
                    || fileUrl.endsWith(".mp3") || fileUrl.endsWith(".wma")
                    || fileUrl.endsWith(".wav") || fileUrl.endsWith(".ogg")
                    || fileUrl.endsWith(".m4a") || fileUrl.endsWith(".aac")
                    || fileUrl.endsWith(".ota") || fileUrl.endsWith(".imy")
                    || fileUrl.endsWith(".rtx") || fileUrl.endsWith(".rtttl")
                    || fileUrl.endsWith(".xmf") || fileUrl.endsWith(".mid")
                    || fileUrl.endsWith(".mxmf") || fileUrl.endsWith(".amr")
                    || fileUrl.endsWith(".flac"))
                intent.setDataAndType(uri, "audio/x-wav");
            else if (fileUrl.endsWith(".gif"))
                intent.setDataAndType(uri, "image/gif");
            else if (fileUrl.endsWith(".jpg") || fileUrl.endsWith(".jpeg") || fileUrl.endsWith(".png"))
                intent.setDataAndType(uri, "image/jpeg");
            else if (fileUrl.endsWith(".txt"))
                intent.setDataAndType(uri, "text/plain");
            else if (fileUrl.endsWith(".3gp") || fileUrl.endsWith(".mpg")
                    || fileUrl.endsWith(".mpeg") || fileUrl.endsWith(".mpe")
                    || fileUrl.endsWith(".mp4")  || fileUrl.endsWith(".avi")
                    || fileUrl.endsWith(".mov")  || fileUrl.endsWith(".mkv")
                    || fileUrl.endsWith(".webm") || fileUrl.endsWith(".flv")
                    || fileUrl.endsWith(".wmv"))
                intent.setDataAndType(uri, "video/*");
            else if (fileUrl.endsWith(".apk"))
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            else if (fileUrl.endsWith(".vcf"))
                intent.setDataAndType(uri, "text/x-vcard");
            else
                intent.setDataAndType(uri, "*/*");
            // Needed when context is not an Activity, since starting an activity from another kind
            // of context without a new task flag throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The transition override exists only on Activity, so it is skipped for other
            // contexts.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.anim_zoom_enter, R.anim.anim_zoom_exit );
            }
        } catch (ActivityNotFoundException ex) {
            // Thrown when no installed app handles the intent; it is only logged, so the caller
            // gets no result and the user sees nothing happen.
            ex.printStackTrace();

        }catch (Exception e) {
            // Any other failure while building or sending the intent is logged the same way.
            e.printStackTrace();
        }
    }
}
