/*
 * Two callbacks, one each for Wi-Fi being switched on or off.
 */
package com.weltatec.freeshare.interfaces;

public interface WifiStateChangeListener {
    void onWifiEnabled();

    void onWifiDisabled();
}
