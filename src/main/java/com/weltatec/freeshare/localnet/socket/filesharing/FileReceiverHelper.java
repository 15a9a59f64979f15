/*
 * Runs FileReceiverTool through the TaskBase lifecycle. onTaskStart opens a fresh listening
 * socket, and onTaskExecute blocks in the receive loop until stopReceiver closes that socket. The
 * receive loop needs the socket that onTaskStart opens.
 */
package com.weltatec.freeshare.localnet.socket.filesharing;

import com.weltatec.freeshare.interfaces.FileProgressListener;
import com.weltatec.freeshare.localnet.threadutils.TaskBase;

/*
controller of FileReceiverTool
 */
public class FileReceiverHelper extends TaskBase {
    private FileReceiverTool mFileReceiverTool;

    public FileReceiverHelper() {
        mFileReceiverTool = new FileReceiverTool();
    }

    public void setOnFileProgressListener(FileProgressListener fileProgressListener) {
        mFileReceiverTool.setOnFileProgressListener(fileProgressListener);
    }

    @Override
    public void onTaskStart() {
        // Any earlier socket is closed first, so it does not hold the fixed port when the new one
        // binds.
        mFileReceiverTool.stopFileReceiver();
        mFileReceiverTool.startFileReceiver();
    }

    @Override
    public Object onTaskExecute(Object... objects) {
        mFileReceiverTool.receiveFile();
        return null;
    }

    @Override
    public void onTaskComplete(Object result) {

    }

    @Override
    public void currentProgress(int progressValue) {

    }

    public void stopReceiver() {
        mFileReceiverTool.stopFileReceiver();
    }
}
