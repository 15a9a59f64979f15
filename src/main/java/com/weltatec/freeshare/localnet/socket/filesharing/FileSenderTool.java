/*
 * Sends one file per call. It connects to port 2348 at the given address with an 8-second connect
 * timeout and writes the FileDetails as a serialized object. It then streams the file bytes and
 * closes the socket, which marks the end of the data for the receiver. Progress is reported as
 * whole percents of the file's size on disk. The socket is kept in a field so stopFileSender can
 * close it and end a transfer in progress. Any failure calls onError, closes the socket and closes
 * the file.
 */
package com.weltatec.freeshare.localnet.socket.filesharing;

import com.weltatec.freeshare.interfaces.FileProgressListener;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/*
use for sending file to receiver socket
 */
public class FileSenderTool {
    private Socket senderSocket;
    private FileProgressListener mFileProgressListener;

    private int lastProgress = 0;

    public void setOnFileProgressListener(FileProgressListener fileProgressListener) {
        mFileProgressListener = fileProgressListener;
    }

    public void sendFile(String serverIP, FileDetails fileDetails) {
        // Reset for each file, so progress compares against a fresh value.
        lastProgress = 0;
        FileInputStream fileInputStream = null;
        try {
            senderSocket = new Socket();

            SocketAddress socketAddress = new InetSocketAddress(
                    InetAddress.getByName(serverIP),
                    2348);
            senderSocket.connect(socketAddress, 8000);

            ObjectOutputStream objectOutput = new ObjectOutputStream(senderSocket.getOutputStream());
            objectOutput.writeObject(fileDetails);
            objectOutput.flush();
            //here onProgress invoke

            mFileProgressListener.onStart(fileDetails);

            // The raw bytes follow the flushed object directly on the same socket stream.
            final BufferedOutputStream dataOutputStream = new BufferedOutputStream(senderSocket.getOutputStream());
            fileInputStream = new FileInputStream(fileDetails.getFileUrl());

            int bytes = 0;

            // The size comes from the file on disk, not from fileDetails. An empty file never
            // enters the loop, so no division by zero happens.
            long length = fileInputStream.getChannel().size();  //file length
            long count = 0; //counter

            byte[] buffer = new byte[2048];

            while ((bytes = fileInputStream.read(buffer)) > 0) {

                count = count + bytes; //increments count

                // For example 2048 bytes sent of 4096 gives 50.
                int percent = (int) ((count * 100) / length);
                if (lastProgress != percent) {
                    lastProgress = percent;
                    mFileProgressListener.onProgress(fileDetails, percent);
                }

                dataOutputStream.write(buffer, 0, bytes);

            }
            dataOutputStream.flush();
            // Closing this stream closes the socket, and the receiver's read then returns -1,
            // ending its copy loop.
            dataOutputStream.close();

            fileInputStream.close();
            senderSocket.close();
            // With the field cleared, a later stopFileSender does nothing.
            senderSocket = null;
            mFileProgressListener.onCompleted(fileDetails);

        } catch (Exception er) {
            er.printStackTrace();
            mFileProgressListener.onError();
            // Closes the socket left by the failed attempt before the file stream is closed.
            stopFileSender();
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        }
    }

    public void stopFileSender() {
        if (senderSocket != null) {
            try {
                senderSocket.close();
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
    }
}
