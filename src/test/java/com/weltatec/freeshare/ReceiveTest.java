/*
 * Drives the receiver activity under Robolectric and plays the sending peer from inside the test,
 * either with the app's FileSenderTool or with raw sockets on port 2348. Each test starts the
 * activity with startReceiver, which returns only once the toolbar title shows the waiting text.
 * It then writes a serialized header list with sendHeader and sends the files that list names. The
 * assertions read the saved files under external storage and the activity's views. The controller
 * field is shared with leave, which tears the activity down after every test.
 */
package com.weltatec.freeshare;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weltatec.freeshare.activity.FileReceiverActivity;
import com.weltatec.freeshare.data.cache.ObjectCacheTools;
import com.weltatec.freeshare.data.preference.AppPreference;
import com.weltatec.freeshare.data.preference.PrefKey;
import com.weltatec.freeshare.interfaces.FileProgressListener;
import com.weltatec.freeshare.localnet.socket.filesharing.FileDetails;
import com.weltatec.freeshare.localnet.socket.filesharing.FileSenderTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.weltatec.freeshare.TestSupport.bytes;
import static com.weltatec.freeshare.TestSupport.rows;
import static com.weltatec.freeshare.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The receiver screen opens the hotspot, listens on 2348 and takes a header and files from a peer
 * on this machine (the app's own FileSenderTool).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startReceiver and read by leave, so each test has to start the receiver before it
     * ends.
     */
    private ActivityController<FileReceiverActivity> controller;

    @After
    public void leave() {
        // leaving stops the receiver, which frees port 2348 and the AsyncTask executor
        controller.get().finish();
        // Runs after finish() has marked the activity as finishing, in the order pause, stop,
        // destroy.
        controller.pause().stop().destroy();
    }

    /**
     * Full path: the receiver shows the hotspot name, saves both files byte for byte, and lists
     * them with full progress, total size and elapsed time.
     */
    @Test
    public void peerSendsHeaderAndTwoFiles() throws Exception {
        FileReceiverActivity activity = startReceiver();
        TextView networkName = activity.findViewById(R.id.networkNameViewer);
        // The network name is the stored display name with the prefix "Fs".
        assertEquals("Fs" + AppPreference.getInstance(app).getString(PrefKey.NAME_KEY),
                networkName.getText().toString());

        // bytes(size, seed) gives repeatable contents; 6144 bytes is exactly the 6 KB given as
        // size text in the header.
        byte[] photo = bytes(6144, 3), song = bytes(100, 7);
        ArrayList<FileDetails> header = new ArrayList<>();
        header.add(new FileDetails("photo.jpg", ".jpg", 6144, source("photo.jpg", photo), "", 58, "6 KB"));
        header.add(new FileDetails("song.mp3", ".mp3", 100, source("song.mp3", song), "", 54, "100 B"));
        // The header goes out before either file; the loop then sends each file as its own
        // transfer to the loopback address.
        FileSenderTool peer = sendHeader(header);
        for (FileDetails fd : header) {
            // Each file is sent with the five-argument constructor, copying name, extension, size,
            // path and the numeric type code from its header entry.
            peer.sendFile("127.0.0.1", new FileDetails(fd.getFileName(), fd.getFileExtension(),
                    fd.getFileSize(), fd.getFileUrl(), fd.getFileMimeType()));
        }

        CollapsingToolbarLayout bar = activity.findViewById(R.id.collapsing_toolbar);
        // waitFor pumps the main looper while the background transfers run, until the title counts
        // both files.
        waitFor(() -> "2 files received".equals(String.valueOf(bar.getTitle())));
        // Received files land in a "Free Share" folder of external storage, in Images and Musics
        // subfolders; the byte comparisons show the contents arrived intact.
        File home = new File(Environment.getExternalStorageDirectory(), "Free Share");
        assertArrayEquals(photo, Files.readAllBytes(new File(home, "Images/photo.jpg").toPath()));
        assertArrayEquals(song, Files.readAllBytes(new File(home, "Musics/song.mp3").toPath()));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Progress 100 on both rows means each transfer reached full progress.
        assertEquals("photo.jpg 100, song.mp3 100, ", rows(list));
        // 6144 + 100 = 6244 bytes, and 6244 / 1024 ≈ 6.1 KB.
        assertEquals("6.1 KB", ((TextView) activity.findViewById(R.id.sizeView)).getText().toString());
        // Only non-empty is checked because the elapsed time varies from run to run.
        assertTrue(((TextView) activity.findViewById(R.id.timeView)).getText().length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.infoLayout).getVisibility());
    }

    /**
     * Two broken transfers each raise the error dialog, and the receiver keeps listening, so a
     * later good file from the same header is still saved.
     */
    @Test
    public void failedTransfersShowTheErrorAndLaterFilesStillArrive() throws Exception {
        startReceiver();
        try (Socket socket = new Socket("127.0.0.1", 2348)) {
            OutputStream out = socket.getOutputStream();
            // Plain text instead of a serialized object cannot be read as a header; the socket
            // stays open until the first dialog shows.
            out.write("not a file header".getBytes("UTF-8"));
            out.flush();
            waitFor(() -> ShadowDialog.getShownDialogs().size() == 1);
        }
        // The latest dialog is the one just counted; its message view holds the
        // error_receiving_file text.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.error_receiving_file), message.getText().toString());

        byte[] song = bytes(100, 7);
        ArrayList<FileDetails> header = new ArrayList<>();
        // "cut.mp3" is a bare name with no file written for it; its content comes only from the
        // hand-built socket below.
        header.add(new FileDetails("cut.mp3", ".mp3", 100, "cut.mp3", "", 54, "100 B"));
        header.add(new FileDetails("next.mp3", ".mp3", 100, source("next.mp3", song), "", 54, "100 B"));
        FileSenderTool peer = sendHeader(header);
        // the sender stops after 40 of 100 bytes
        try (Socket socket = new Socket("127.0.0.1", 2348)) {
            // Writes the per-file details as a Java serialized object and then the raw content
            // bytes on the same stream.
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(new FileDetails("cut.mp3", ".mp3", 100, "cut.mp3", 54));
            out.flush();
            socket.getOutputStream().write(bytes(40, 5));
        }
        // Waiting for a count of 2 tells this dialog apart from the earlier one.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);

        // The same tool that sent the header now sends the second entry, so the receiver is still
        // serving that header after the failures.
        peer.sendFile("127.0.0.1", new FileDetails("next.mp3", ".mp3", 100, header.get(1).getFileUrl(), 54));
        File next = new File(Environment.getExternalStorageDirectory(), "Free Share/Musics/next.mp3");
        // The file length is polled instead of the title because only one of the two header
        // entries completes.
        waitFor(() -> next.length() == 100);
        assertArrayEquals(song, Files.readAllBytes(next.toPath()));
    }

    /** The app's own sender, after it has sent the header list. */
    private FileSenderTool sendHeader(ArrayList<FileDetails> header) {
        // The list is serialized to headerData.ser in the files directory and then sent as an
        // ordinary file with type code 60.
        String headerPath = new File(app.getFilesDir(), "headerData.ser").getPath();
        ObjectCacheTools.getInstance().writeObject(headerPath, header);
        FileSenderTool peer = new FileSenderTool();
        // An empty listener is set before any sendFile call so the tool has one to report to.
        peer.setOnFileProgressListener(new FileProgressListener() {
            public void onStart(FileDetails fd) { }
            public void onProgress(FileDetails fd, int percentage) { }
            public void onCompleted(FileDetails fd) { }
            public void onError() { }
        });
        // The size is read from the written file, so it matches the serialized bytes.
        peer.sendFile("127.0.0.1", new FileDetails("headerData.ser", ".ser",
                new File(headerPath).length(), headerPath, 60));
        return peer;
    }

    /**
     * setup() runs create, start and resume; the method returns only when the receiver is ready to
     * accept connections.
     */
    private FileReceiverActivity startReceiver() {
        controller = Robolectric.buildActivity(FileReceiverActivity.class,
                new Intent(app, FileReceiverActivity.class)).setup();
        CollapsingToolbarLayout bar = controller.get().findViewById(R.id.collapsing_toolbar);
        // the receiver binds 2348 on the main thread right before the title shows this
        waitFor(() -> app.getString(R.string.waiting_for_sender).equals(String.valueOf(bar.getTitle())));
        return controller.get();
    }

    /**
     * Writes the data into the app's files directory and returns the path for use as a source path
     * in FileDetails.
     */
    private String source(String name, byte[] data) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), data);
        return file.getPath();
    }
}
