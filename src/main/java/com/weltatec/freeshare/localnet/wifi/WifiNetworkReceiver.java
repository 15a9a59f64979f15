/*
 * Passes the WifiManager's latest scan results to a WifiScanResultListener each time the
 * registered broadcast arrives; WifiTools.startWifiNetworkScanner registers it for scan results.
 * The intent itself is not read, and with no listener or no manager the broadcast is ignored.
 */
package com.weltatec.freeshare.localnet.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.weltatec.freeshare.interfaces.WifiScanResultListener;

import java.util.List;

public class WifiNetworkReceiver extends BroadcastReceiver {

    private WifiScanResultListener mWifiScanResultListener;
    private WifiManager mWifiManager;

    public WifiNetworkReceiver(WifiScanResultListener listener, WifiManager manager){
        this.mWifiScanResultListener = listener;
        mWifiManager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(mWifiScanResultListener != null && mWifiManager != null){
            List<ScanResult> results  = mWifiManager.getScanResults();
            mWifiScanResultListener.onScanResult(results);
        }
    }
}
