/*
 * Listens on TCP port 2348 and receives one file per connection, one connection at a time. Each
 * connection carries a serialized FileDetails and then the raw bytes until the sender closes. The
 * details choose the destination folder and name and give the expected size for progress.
 * keepRunning and serverSocket are shared with stopFileReceiver, which ends both the accept loop
 * and a copy in progress. A failed transfer calls onError and the loop accepts the next sender,
 * while a failing accept ends receiveFile with onError.
 */
package com.weltatec.freeshare.localnet.socket.filesharing;

import com.weltatec.freeshare.data.cache.ObjectCacheTools;
import com.weltatec.freeshare.interfaces.FileProgressListener;
import com.weltatec.freeshare.utility.Utils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/*
this class use for receiving files, it start server-socket and listen for any
client connection. once a connection is established receive file and saved to local directory
 */
public class FileReceiverTool {
    private ServerSocket serverSocket;
    private FileProgressListener mFileProgressListener;
    /**
     * Cleared by stopFileReceiver. It is read before each accept and after each buffer write.
     */
    private boolean keepRunning;

    private int lastProgress = 0;

    public FileReceiverTool() {
    }

    public void startFileReceiver() {
        try {
            keepRunning = true;
            // If binding fails the error is only printed, and receiveFile then fails at accept.
            serverSocket = new ServerSocket(2348);

        } catch (Exception er) {
            er.printStackTrace();
        }

    }

    public void stopFileReceiver() {
        if (serverSocket != null) {
            try {
                // The flag is cleared before close. A blocked accept then throws into the outer
                // catch, which calls onError.
                keepRunning = false;
                serverSocket.close();
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
    }

    public void setOnFileProgressListener(FileProgressListener fileProgressListener) {
        mFileProgressListener = fileProgressListener;
    }

    public void receiveFile() {
        try {
            Socket receiverSocket;
            while (keepRunning) {

                receiverSocket = serverSocket.accept();
                OutputStream outputStream = null;
                // A failed transfer is reported, and the next sender is still accepted
                try {
                    // A sender that stalls for more than 8 seconds makes read throw, and the
                    // transfer counts as failed.
                    receiverSocket.setSoTimeout(8000);
                    lastProgress = 0;

                    ObjectInputStream objectInputStream = ObjectCacheTools.openRestrictedStream(
                            receiverSocket.getInputStream(), FileDetails.class);
                    final FileDetails fileDetail = (FileDetails) objectInputStream.readObject();

                    mFileProgressListener.onStart(fileDetail);

                    String destinationDir = Utils.getClassifiedDirectory(fileDetail.getFileMimeType());
                    String sourceName = Utils.buildFileName(
                            fileDetail.getFileName(), fileDetail.getFileExtension());

                    String destinationFile = Utils.prepareStoragePath(destinationDir, sourceName);
                    // From here on the listener sees the local destination path.
                    fileDetail.setFileUrl(destinationFile);

                    final DataInputStream dataInputStream =
                            new DataInputStream(new BufferedInputStream(receiverSocket.getInputStream()));

                    outputStream = new FileOutputStream(destinationFile);

                    //here onProgress invoke
                    int bytes;
                    byte[] buffer = new byte[2048];
                    long length = fileDetail.getFileSize(); //file length
                    long count = 0; //counter

                    while ((bytes = dataInputStream.read(buffer)) != -1) {
                        count = count + bytes; //increments count
                        // The count is multiplied in long before dividing, so 2048 of 10000 bytes
                        // gives 20. A length of zero makes this division throw, and the transfer
                        // is reported as failed.
                        int percent = (int) ((count * 100) / length);
                        // onProgress fires only when the whole-number percent changes.
                        if (lastProgress != percent) {
                            lastProgress = percent;
                            mFileProgressListener.onProgress(fileDetail, percent);
                        }
                        outputStream.write(buffer, 0, bytes);
                        // A stop during a copy ends it after the current buffer. The short count
                        // then raises the EOFException below.
                        if(keepRunning==false)
                        {
                            break;
                        }


                    }

                    outputStream.close();
                    receiverSocket.close();
                    // The sender stopped early, or this receiver was stopped
                    if (count < length) {
                        throw new EOFException("received " + count + " of " + length + " bytes");
                    }
                    mFileProgressListener.onCompleted(fileDetail);
                } catch (Exception er) {
                    // Only this transfer fails. The streams are closed and the while loop goes on
                    // to the next accept.
                    er.printStackTrace();
                    mFileProgressListener.onError();
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    receiverSocket.close();
                }

            }
        } catch (Exception er) {
            // Reached when accept fails, including after stopFileReceiver closes the socket.
            er.printStackTrace();
            mFileProgressListener.onError();
        }
    }

}
