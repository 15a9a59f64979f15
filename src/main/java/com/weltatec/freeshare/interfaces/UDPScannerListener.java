/*
 * Receives each node a scan finds: its data text and IP address.
 */
package com.weltatec.freeshare.interfaces;

public interface UDPScannerListener {
    void onNewNodeFound(String nodeData, String nodeIp);
}
