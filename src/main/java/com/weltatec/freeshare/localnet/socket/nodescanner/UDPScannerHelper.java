/*
 * Builds the UDP discovery payloads for this device from the connected Wi-Fi name, its BSSID and
 * the display name read from AppPreference, and drives UDPScannerTools with them. startUDPScanner
 * must run first, since it opens the socket that every send and receive here uses.
 * runSignalReceiver then keeps a blocking receive loop on its own thread, and broadcastSignal
 * sends request packets from another thread. stopUDPScanner ends both by closing that socket.
 */
package com.weltatec.freeshare.localnet.socket.nodescanner;

import android.content.Context;

import com.weltatec.freeshare.data.preference.AppPreference;
import com.weltatec.freeshare.data.preference.PrefKey;
import com.weltatec.freeshare.dataparser.NodeDataParser;
import com.weltatec.freeshare.interfaces.UDPScannerListener;
import com.weltatec.freeshare.localnet.wifi.WifiTools;

public class UDPScannerHelper {

    private String mBroadcastIp;
    private String myRequestData;
    private String myResponseData;
    private WifiTools mWifiTools;
    private UDPScannerTools mUdpScannerTools;
    /**
     * Read from preferences once in the constructor, so a name changed later is not seen by this
     * object.
     */
    private String displayName;

    public UDPScannerHelper(Context context, WifiTools wifiTools) {
        mWifiTools = wifiTools;
        AppPreference preference = AppPreference.getInstance(context);
        displayName = preference.getString(PrefKey.NAME_KEY);
        mUdpScannerTools = new UDPScannerTools(context);
    }

    public void setUDPListener(UDPScannerListener udpScannerListener){
        mUdpScannerTools.setUDPListener(udpScannerListener);
    }

    public void broadcastSignal(){
        // Computed on the caller's thread so the worker thread only sends; it is null when no
        // local address is found.
        mBroadcastIp = mWifiTools.getHotspotBroadcastIpAddress();
        // "a9f0b08fc4e72a16b0522e71b4190b0ebf6e5e30" for Broadcast request packet
        // "669bc0cc593029941b703952f17e9dbf8d1a5ff6" for Broadcast response packet

        myRequestData = NodeDataParser.encodeNodeData(mWifiTools.getConnectedWifiName(),
                mWifiTools.getConnectedWifiBssid(), displayName, "",
                "a9f0b08fc4e72a16b0522e71b4190b0ebf6e5e30",
                "2");

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Three identical datagrams go out back to back, so the loss of one UDP packet
                // does not hide this device.
                for(int x = 1; x <= 3; x++){
                    mUdpScannerTools.broadcastSignal(mBroadcastIp, myRequestData);
                }
            }
        });
        thread.start();
    }


    public void runSignalReceiver(){
        // Same fields as the request except the signal type; the receive loop sends this text back
        // to each requester.
        myResponseData = NodeDataParser.encodeNodeData(mWifiTools.getConnectedWifiName(),
                mWifiTools.getConnectedWifiBssid(), displayName, "",
                "669bc0cc593029941b703952f17e9dbf8d1a5ff6",
                "2");

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mUdpScannerTools.catchSignal(myResponseData);
            }
        });
        thread.start();
    }

    public void startUDPScanner(){
        mUdpScannerTools.startScanner();
    }

    public void stopUDPScanner(){
        mUdpScannerTools.stopScanner();
    }
}
