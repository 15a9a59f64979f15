/*
 * Receives the list of Wi-Fi scan results once a scan delivers them.
 */
package com.weltatec.freeshare.interfaces;

import android.net.wifi.ScanResult;

import java.util.List;

public interface WifiScanResultListener {
    void onScanResult(List<ScanResult> scanResults);
}
