/*
 * Runs the sender activity against a ServerSocket the test binds itself. Test content files are
 * written by item and passed to the activity in the intent. A peer thread records, in arrival
 * order, the deserialized details object and the bytes after it for each accepted connection, and
 * the assertions compare these with the selection. The peer and controller fields are shared with
 * leave, which closes the server socket if one was bound and tears the activity down.
 */
package com.weltatec.freeshare;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.support.design.widget.CollapsingToolbarLayout;
import android.widget.TextView;

import com.weltatec.freeshare.activity.FileSenderActivity;
import com.weltatec.freeshare.localnet.socket.filesharing.FileDetails;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static com.weltatec.freeshare.TestSupport.bytes;
import static com.weltatec.freeshare.TestSupport.rows;
import static com.weltatec.freeshare.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sender screen sends the header and then each file to the hotspot owner, which the DHCP info
 * of the Wi-Fi shadow names as this machine; the peer is a plain socket on 2348.
 */
@RunWith(RobolectricTestRunner.class)
public class SendTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<FileSenderActivity> controller;
    /**
     * Stays null in the test with no listening peer; leave checks for that.
     */
    private ServerSocket peer;

    @After
    public void leave() throws Exception {
        if (peer != null) peer.close();
        controller.get().finish();
        controller.pause().stop().destroy();
    }

    /**
     * Expects three connections in order: the header, then photo.jpg, then song.mp3, with the
     * header's bytes holding the serialized list of both items.
     */
    @Test
    public void sendsHeaderThenEachFileToPeer() throws Exception {
        byte[] photo = bytes(6144, 3), song = bytes(100, 7);
        ArrayList<ContentDataModel> selection = new ArrayList<>();
        selection.add(item("photo.jpg", 58, photo));
        selection.add(item("song.mp3", 54, song));

        peer = new ServerSocket();
        // Reuse lets the test bind 2348 again soon after an earlier test closed a socket on it.
        peer.setReuseAddress(true);
        peer.bind(new InetSocketAddress("127.0.0.1", 2348));
        // Written from the peer thread and read on the test thread, hence a thread-safe list.
        List<Object[]> received = new CopyOnWriteArrayList<>();
        Thread peerThread = new Thread(() -> {
            try {
                // Three accepts match one header plus the two selected files.
                for (int i = 0; i < 3; i++) {
                    try (Socket socket = peer.accept()) {
                        // Each connection starts with a serialized details object; readAllBytes
                        // then takes the content until the sender closes its side.
                        Object details = new ObjectInputStream(socket.getInputStream()).readObject();
                        received.add(new Object[] {details, socket.getInputStream().readAllBytes()});
                    }
                }
            } catch (Exception e) {
                // Errors are only printed; a failed connection shows up as a smaller count in the
                // assertion below.
                e.printStackTrace();
            }
        });
        peerThread.start();

        FileSenderActivity activity = startSender(selection);
        CollapsingToolbarLayout bar = activity.findViewById(R.id.collapsing_toolbar);
        waitFor(() -> "2 files sent".equals(String.valueOf(bar.getTitle())));
        // The five-second bound keeps a stuck accept from holding the test forever.
        peerThread.join(5000);

        assertEquals(3, received.size());
        FileDetails header = (FileDetails) received.get(0)[0];
        // The header travels as a file with type code 60, and its content deserializes to the list
        // of selected items.
        assertEquals(60, header.getFileMimeType());
        List<?> list = (List<?>) new ObjectInputStream(
                new ByteArrayInputStream((byte[]) received.get(0)[1])).readObject();
        // Index 1 is song.mp3, so the list keeps the selection's order.
        assertEquals("song.mp3", ((FileDetails) list.get(1)).getFileName());
        assertEquals("photo.jpg", ((FileDetails) received.get(1)[0]).getFileName());
        assertArrayEquals(photo, (byte[]) received.get(1)[1]);
        assertArrayEquals(song, (byte[]) received.get(2)[1]);

        assertEquals("photo.jpg 100, song.mp3 100, ", rows(activity.findViewById(R.id.recyclerView)));
        // 6144 + 100 = 6244 bytes in all, shown as 6.1 KB.
        assertEquals("6.1 KB", ((TextView) activity.findViewById(R.id.sizeView)).getText().toString());
    }

    /**
     * With nothing listening on the port, the connection is refused, and the activity reports it
     * with the error_sending_file dialog.
     */
    @Test
    public void noPeerListeningShowsSendError() throws Exception {
        ArrayList<ContentDataModel> selection = new ArrayList<>();
        selection.add(item("song.mp3", 54, bytes(100, 7)));
        startSender(selection);

        // Waits for any dialog, since only the error one is expected here.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.error_sending_file), message.getText().toString());
    }

    private FileSenderActivity startSender(ArrayList<ContentDataModel> selection) {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x0100007f; // 127.0.0.1
        // Set before the activity is built, so the address is already in place when it looks up
        // the hotspot owner.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        Intent intent = new Intent(app, FileSenderActivity.class);
        intent.putExtra("selectedListKey", selection);
        intent.putExtra("wifiStatusKey", true);
        controller = Robolectric.buildActivity(FileSenderActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Writes the content to a real file and fills the model fields used here: name, type code,
     * byte length and path.
     */
    private ContentDataModel item(String name, int mime, byte[] data) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), data);
        ContentDataModel item = new ContentDataModel();
        item.contentName = name;
        item.contentMimeType = mime;
        item.contentSizeLong = data.length;
        item.contentUrl = file.getPath();
        return item;
    }
}
