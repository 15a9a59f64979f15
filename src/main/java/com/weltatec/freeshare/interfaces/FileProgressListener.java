/*
 * Callbacks that follow one file's transfer: start, percent progress, completion, and error.
 */
package com.weltatec.freeshare.interfaces;

import com.weltatec.freeshare.localnet.socket.filesharing.FileDetails;

public interface FileProgressListener {
    void onStart(FileDetails fileDetails);

    void onProgress(FileDetails fileDetails, int percentage);

    void onCompleted(FileDetails fileDetails);

    void onError();
}
