/*
 * Sends a content list to one receiver address in two phases, chosen by the command string passed
 * to onTaskExecute. "hpc" builds a list of FileDetails with thumbnails and size labels, writes it
 * to a header file and sends that file with mime type FILE_MIME_HEADER. "fsc" sends the actual
 * files in list order. Each file, header included, uses its own connection through the one
 * FileSenderTool. stopSender sets isCancelled, which the file loop checks before each file, and
 * closes the current socket so a transfer in progress fails. The header phase does not check the
 * flag.
 */
package com.weltatec.freeshare.localnet.socket.filesharing;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.weltatec.freeshare.data.cache.ObjectCacheTools;
import com.weltatec.freeshare.data.constant.AppConstants;
import com.weltatec.freeshare.data.constant.MimeMap;
import com.weltatec.freeshare.image.processor.AppIconProcessor;
import com.weltatec.freeshare.image.processor.ImageScalar;
import com.weltatec.freeshare.interfaces.FileProgressListener;
import com.weltatec.freeshare.localnet.threadutils.TaskBase;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;
import com.weltatec.freeshare.utility.Utils;

import java.io.File;
import java.util.ArrayList;

/*
this class coordinate between application layer and {@FileSenderTool}
 */
public class FileSenderHelper extends TaskBase {
    /**
     * Commands read from the first argument of onTaskExecute.
     */
    public static final String FILE_SEND_COMMAND = "fsc";
    public static final String HEADER_PROCESSING_COMMAND = "hpc";
    private FileSenderTool mFileSenderTool;
    private ArrayList<ContentDataModel> arrayList;
    private Context mContext;
    private String ipAddress;
    /**
     * Written by stopSender and read by the sending loop. volatile makes the write visible to the
     * sending thread.
     */
    private volatile boolean isCancelled=false;

    public FileSenderHelper(Context context, String ipAddress, ArrayList<ContentDataModel> arrayList) {
        mContext = context;
        this.ipAddress = ipAddress;
        this.arrayList = arrayList;
        mFileSenderTool = new FileSenderTool();
    }

    public void setOnFileProgressListener(FileProgressListener fileProgressListener) {
        mFileSenderTool.setOnFileProgressListener(fileProgressListener);
    }

    /**
     * Builds one FileDetails per item with a thumbnail and size label, then sends the whole list
     * as one file.
     */
    private void prepareAndSendFileHeaderData() {
        ArrayList<FileDetails> headerDataList = new ArrayList<FileDetails>();
        String imageData;
        Bitmap bitmap;
        for (ContentDataModel contentDataModel : arrayList) {
            String fileExtension = Utils.getFileExtension(contentDataModel.contentUrl);
            // A null extension is sent as an empty string.
            if (fileExtension == null) {
                fileExtension = "";
            }

            // With neither a thumbUrl nor an icon code, the item gets an empty thumbnail.
            if (contentDataModel.thumbUrl != null || contentDataModel.fileTypeIconResourceCode != -1) {
                // Apps use their icon looked up by package name, encoded as PNG at quality 90, or
                // an empty string when no icon is found.
                if (contentDataModel.contentMimeType == MimeMap.CONTENT_MIME_APP) {
                    imageData = "";
                    AppIconProcessor appIconProcessor =
                            AppIconProcessor.getInstance(mContext);

                    bitmap = appIconProcessor.getAppIconBitmap(contentDataModel.applicationPackageName);
                    if (bitmap != null) {
                        imageData = ImageScalar.getEncodedBitmap(bitmap, Bitmap.CompressFormat.PNG, 90);
                    }

                } else {
                    // Other types decode thumbUrl with a 512 by 384 size hint and encode it as
                    // JPEG at quality 60.
                    bitmap = ImageScalar
                            .decodeSampledBitmapFromFile(contentDataModel.thumbUrl, 512, 384);

                    imageData = ImageScalar.
                            getEncodedBitmap(bitmap, Bitmap.CompressFormat.JPEG, 60);
                }

            } else {
                imageData = "";
            }

            FileDetails fileDetails = new FileDetails(
                    contentDataModel.contentName,
                    fileExtension,
                    contentDataModel.contentSizeLong,
                    contentDataModel.contentUrl,
                    imageData,
                    contentDataModel.contentMimeType,
                    contentDataModel.contentSizeLabel
            );
            headerDataList.add(fileDetails);
            
        }

        // The list is written as one object to the header file in the system directory, and that
        // file is then sent like any other.
        String headerFilePath = Utils
                .prepareStoragePath(AppConstants.SYSTEM_DIRECTORY, AppConstants.HEADER_FILE_NAME);
        ObjectCacheTools
                .getInstance()
                .writeObject(headerFilePath, headerDataList);

        File headerFile = new File(headerFilePath);
        String fileExtension = Utils.getFileExtension(headerFilePath);
        if (fileExtension == null) {
            fileExtension = "";
        }

        // The size is the header file's length after the write, so the receiver's progress matches
        // the stored list.
        FileDetails fileDetails = new FileDetails(headerFile.getName(),
                fileExtension,
                headerFile.length(),
                headerFilePath,
                MimeMap.FILE_MIME_HEADER);

        mFileSenderTool.sendFile(ipAddress, fileDetails);

    }

    private void sendFile() {
        FileDetails fileDetails;
        String fileExtension;
        for (ContentDataModel contentDataModel : arrayList) {
            // Cancellation is checked only between files. A file already being sent is ended by
            // the socket close in stopSender.
            if(isCancelled)
            {
                break;
            }
            fileExtension = Utils.getFileExtension(contentDataModel.contentUrl);
            if (fileExtension == null) {
                fileExtension = "";
            }
            fileDetails = new FileDetails(contentDataModel.contentName,
                    fileExtension,
                    contentDataModel.contentSizeLong,
                    contentDataModel.contentUrl,
                    contentDataModel.contentMimeType);

            mFileSenderTool.sendFile(ipAddress, fileDetails);
        }

    }

    @Override
    public void onTaskStart() {
        Log.e(FileSenderHelper.class.getSimpleName(), "Sending start");

    }

    @Override
    public Object onTaskExecute(Object... objects) {
        // The first argument must be a String. Any value other than the two commands sends
        // nothing.
        String command = (String) objects[0];

        if (command.equals(HEADER_PROCESSING_COMMAND)) {
            prepareAndSendFileHeaderData();
        } else if (command.equals(FILE_SEND_COMMAND)) {
            sendFile();
        }

        return null;
    }


    @Override
    public void onTaskComplete(Object result) {
        Log.e(FileSenderHelper.class.getSimpleName(), "Sending complete");
    }

    @Override
    public void currentProgress(int progressValue) {

    }

    /**
     * Sets the flag before closing the socket, so the loop stops before the next file.
     */
    public void stopSender(){
        isCancelled=true;
        mFileSenderTool.stopFileSender();
    }
}
