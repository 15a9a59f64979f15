/*
 * Registers WifiTools' Wi-Fi state watcher, network scanner and connectivity listener, fires a
 * fixed series of broadcasts, and records each callback in heard. The series is sent twice: once
 * while listening and once after all three are stopped, when it must add nothing. The expected
 * list shows which broadcasts count. Of four Wi-Fi states only ENABLED and DISABLED call back, and
 * the connectivity listener hears only the connected broadcast sent after connection info is set.
 */
package com.weltatec.freeshare.localnet;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.weltatec.freeshare.interfaces.WifiStateChangeListener;
import com.weltatec.freeshare.localnet.wifi.WifiTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * WifiTools' listeners hear Wi-Fi on/off, scan results and a connection, and nothing once stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiToolsListenersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Not attached to the manager until the middle of sendAll, so the first connected broadcast
     * finds no network.
     */
    private final WifiInfo info = ShadowWifiInfo.newInstance();
    private final List<String> heard = new ArrayList<>();

    @Test
    public void broadcastsReachTheListenersUntilStopped() {
        // One scan result, so the scanner callback can read results.get(0).
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("FsBob", "", "", 0, 2412)));
        shadowOf(info).setSSID("FsBob");
        shadowOf(info).setBSSID("11:22:33:44:55:66");
        WifiTools tools = new WifiTools(app);
        tools.startWifiStatusWatcher(new WifiStateChangeListener() {
            @Override
            public void onWifiEnabled() {
                heard.add("enabled");
            }

            @Override
            public void onWifiDisabled() {
                heard.add("disabled");
            }
        });
        tools.startWifiNetworkScanner(results -> heard.add("scan " + results.get(0).SSID));
        tools.setConnectivityStateListener(() -> heard.add("connected"));

        sendAll();
        // ENABLING, UNKNOWN, the disconnect and the connected broadcast sent before any connection
        // info add no entries.
        assertEquals(Arrays.asList("enabled", "disabled", "scan FsBob", "connected"), heard);

        tools.stopWifiStatusWatcher();
        tools.stopWifiNetworkScanner();
        tools.cancelConnectivityStateListener();
        sendAll();
        // Still four, so none of the second run's broadcasts reached a listener.
        assertEquals(4, heard.size());
    }

    private void sendAll() {
        // Each state goes out as its own WIFI_STATE_CHANGED broadcast, in the EXTRA_WIFI_STATE
        // extra.
        for (int state : new int[]{WifiManager.WIFI_STATE_ENABLING, WifiManager.WIFI_STATE_ENABLED,
                WifiManager.WIFI_STATE_UNKNOWN, WifiManager.WIFI_STATE_DISABLED}) {
            send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
        }
        send(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // connected, no network named yet: ignored
        send(networkState(true));
        // From here the connection info names FsBob with its BSSID.
        shadowOf(wifi).setConnectionInfo(info);
        send(networkState(false));
        send(networkState(true));
    }

    private static Intent networkState(boolean on) {
        // One state feeds both the detailed state, by name (CONNECTED gives
        // DetailedState.CONNECTED), and the coarse state of the NetworkInfo.
        NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                        ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Receivers run on the main looper, so idling it delivers each broadcast before send
        // returns and keeps heard in send order.
        shadowOf(getMainLooper()).idle();
    }
}
