/*
 * Relays Wi-Fi network state broadcasts to a NetworkStateListener. It calls onConnected only when
 * the broadcast reports a connected network and the WifiManager's current connection has an SSID
 * and BSSID that pass the placeholder checks below. Nothing is reported on disconnection, and
 * onConnected can fire again for each later broadcast that passes the checks.
 */
package com.weltatec.freeshare.localnet.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.weltatec.freeshare.interfaces.NetworkStateListener;

public class NetworkStateReceiver extends BroadcastReceiver {

    private NetworkStateListener mNetworkStateListener;
    private WifiTools mWifiTools;

    public NetworkStateReceiver(NetworkStateListener networkStateListener, WifiTools wifiTools){
        this.mNetworkStateListener = networkStateListener;
        mWifiTools = wifiTools;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(mNetworkStateListener != null){
            // The connection state comes from the broadcast, but the SSID and BSSID come from a
            // fresh getConnectionInfo call; a broadcast without this extra reports nothing.
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = manager.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
            String bssid = wifiInfo.getBSSID();

            if(networkInfo != null){
                // Ensure there's a wifi connection.
                if(networkInfo.isConnected() && ssid != null &&
                        !ssid.contains("unknown ssid") && bssid != null &&
                        !bssid.contains("00:00:00:00:00:00")){

                    Log.e("TestLog", "Connected to 2: " + ssid + ", " + bssid + ", "
                            + mWifiTools.getDeviceWiFiIpAddress());
                    // The listener gets no SSID or BSSID and has to read them itself if it needs
                    // them.
                    mNetworkStateListener.onConnected();
                }
            }
        }
    }
}
