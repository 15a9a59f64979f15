/*
 * Drives UDPScannerHelper over loopback. Before each test a scanner starts listening, and each
 * test sends datagrams from a short-lived socket, then waits until the listener has collected them
 * in found as data and sender-address pairs. The tests check four things: a node request is
 * reported and answered with the device's name and BSSID, unparsable packets and nodes without a
 * BSSID are dropped, a node from another address is reported with that address, and a second
 * receiver that cannot get the port leaves its loop.
 */
package com.weltatec.freeshare.localnet;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.weltatec.freeshare.data.preference.AppPreference;
import com.weltatec.freeshare.data.preference.PrefKey;
import com.weltatec.freeshare.dataparser.NodeDataParser;
import com.weltatec.freeshare.localnet.socket.nodescanner.UDPScannerHelper;
import com.weltatec.freeshare.localnet.socket.nodescanner.UDPScannerTools;
import com.weltatec.freeshare.localnet.wifi.WifiTools;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.weltatec.freeshare.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * UDP node discovery on port 2346. The reply goes to port 2346 of the requester, here the
 * scanner itself, which reports it too, as it reports every node with the address it came from.
 */
@RunWith(RobolectricTestRunner.class)
public class UdpNodeScannerTest {

    /**
     * REQUEST goes into every node the tests send, while the scanner's replies carry RESPONSE as
     * their sigType, which is how the checks tell replies from requests.
     */
    private static final String REQUEST = "a9f0b08fc4e72a16b0522e71b4190b0ebf6e5e30";
    private static final String RESPONSE = "669bc0cc593029941b703952f17e9dbf8d1a5ff6";
    /**
     * The scanner's receiving thread adds to this list while the test thread streams over it in
     * waitFor, so a copy-on-write list avoids concurrent modification.
     */
    private final List<String[]> found = new CopyOnWriteArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private UDPScannerHelper scanner;

    @Before
    public void startScanner() {
        // The shadowed connection gives the scanner an SSID and a BSSID; the same BSSID is
        // expected back in its replies.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("11:22:33:44:55:66");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        scanner = new UDPScannerHelper(app, new WifiTools(app));
        scanner.setUDPListener((data, ip) -> found.add(new String[]{data, ip}));
        scanner.startUDPScanner();
        // This call returns at once, since the tests go on to send packets, so reports reach found
        // from another thread.
        scanner.runSignalReceiver();
    }

    @After
    public void stopScanner() {
        scanner.stopUDPScanner();
    }

    @Test
    public void requestIsReportedAndAnsweredWithOwnName() throws Exception {
        String request = node("Peer", "aa:bb:cc:dd:ee:ff");
        send(request);
        // Two reports are awaited. The first is the request itself from 127.0.0.1. The second is
        // the scanner's own reply, which also lands on the watched port and is reported like any
        // node.
        waitFor(() -> found.size() >= 2);

        assertEquals(request, found.get(0)[0]);
        assertEquals("127.0.0.1", found.get(0)[1]);
        // The second entry is the reply. Its name must match the stored preference and its BSSID
        // the shadowed Wi-Fi info.
        JSONObject reply = new JSONObject(found.get(1)[0]);
        assertEquals(RESPONSE, reply.getString("sigType"));
        assertEquals(AppPreference.getInstance(app).getString(PrefKey.NAME_KEY), reply.getString("name"));
        assertEquals("11:22:33:44:55:66", reply.getString("bssid"));
    }

    @Test
    public void packetsThatAreNoNodeAreNotReported() throws Exception {
        // Encoded with a null BSSID.
        String missingKey = node("Old", null);
        String last = node("Last", "b2");
        // The bad packets sit between two good ones. Waiting for both replies and for Last itself
        // therefore gives the receive loop time to handle everything sent before Last.
        for (String packet : new String[]{node("First", "b1"), missingKey, "no node", last}) {
            send(packet);
        }
        waitFor(() -> found.stream().filter(f -> f[0].contains(RESPONSE)).count() >= 2
                && found.stream().anyMatch(f -> f[0].equals(last)));

        assertFalse(found.stream().anyMatch(f -> f[0].equals(missingKey) || f[0].equals("no node")));
    }

    @Test
    public void eachNodeIsReportedWithItsOwnAddress() throws Exception {
        send(node("Peer", "b1"));
        waitFor(() -> found.size() >= 2);
        String answer = NodeDataParser.encodeNodeData("\"Home\"", "b2", "Other", "", RESPONSE, "2");
        send(answer, "127.0.0.2");
        waitFor(() -> found.stream().anyMatch(f -> f[0].equals(answer)));

        assertTrue(found.stream().anyMatch(f -> f[0].equals(answer) && f[1].equals("127.0.0.2")));
        assertFalse(found.stream().anyMatch(f -> f[0].equals(answer) && !f[1].equals("127.0.0.2")));
    }

    @Test
    public void receiverWithoutItsPortStops() throws Exception {
        // A second instance that tries the same port while the scanner from startScanner still
        // holds it.
        UDPScannerTools second = new UDPScannerTools(app);
        // the scanner started before holds port 2346
        second.startScanner();
        Thread receiver = new Thread(() -> second.catchSignal(""));
        receiver.start();
        // Waits at most two seconds; if catchSignal is still looping, isAlive stays true and the
        // assertion fails.
        receiver.join(2000);
        boolean stillRunning = receiver.isAlive();
        // Cleared before asserting, so a receiver that did not stop can end its loop rather than
        // outlive the test.
        second.keepRunning = false;
        assertFalse(stillRunning);
    }

    private static String node(String name, String bssid) {
        // Every test node shares the SSID, the REQUEST type and the last value; only name and
        // BSSID vary.
        return NodeDataParser.encodeNodeData("\"Home\"", bssid, name, "", REQUEST, "2");
    }

    private static void send(String data) throws Exception {
        send(data, "127.0.0.1");
    }

    private static void send(String data, String from) throws Exception {
        // Binding to the given loopback address, with port 0 choosing any free port, sets the
        // source address the scanner sees.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName(from))) {
            byte[] bytes = data.getBytes();
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), 2346));
        }
    }
}
