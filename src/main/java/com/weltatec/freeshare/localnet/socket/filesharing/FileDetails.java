/*
 * A serializable description of one transferred file. The sender writes it ahead of the file bytes
 * and the receiver reads it back. The seven-argument constructor adds a thumbnail string and a
 * size label for the header list, while the five-argument one leaves both null. fileUrl is the
 * only field with a setter, which the receiver uses to swap the sender's path for its local
 * destination.
 */
package com.weltatec.freeshare.localnet.socket.filesharing;

import java.io.Serializable;

public class FileDetails implements Serializable {
    /**
     * Image encoded by ImageScalar, or an empty string when there is no thumbnail.
     */
    private String thumbData;
    private String fileUrl;
    private String fileName;
    /**
     * The receiver divides its byte count by this value for percent progress and compares the two
     * to detect a short transfer.
     */
    private long fileSize;
    private String fileSizeLabel;
    private String fileExtension;
    private int fileMimeType = -1;

    public FileDetails(String fileName,
                       String fileExtension,
                       long fileSize,
                       String fileUrl,
                       String thumbData,
                       int fileMimeType,
                       String fileSizeLabel) {
        this.fileName = fileName;
        this.fileExtension = fileExtension;
        this.fileSize = fileSize;
        this.fileUrl = fileUrl;
        this.thumbData = thumbData;
        this.fileMimeType = fileMimeType;
        this.fileSizeLabel = fileSizeLabel;
    }

    public FileDetails(String fileName,
                       String fileExtension,
                       long fileSize,
                       String fileUrl,
                       int fileMimeType) {
        this.fileName = fileName;
        this.fileExtension = fileExtension;
        this.fileSize = fileSize;
        this.fileUrl = fileUrl;
        this.fileMimeType = fileMimeType;

    }

    /**
     * Called by the receiver to point at the saved local file.
     */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getThumbData() {
        return thumbData;
    }

    public int getFileMimeType() {
        return fileMimeType;
    }

    public String getFileSizeLabel() {
        return fileSizeLabel;
    }


}
