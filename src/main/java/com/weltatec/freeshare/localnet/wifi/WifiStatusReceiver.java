/*
 * Maps Wi-Fi state broadcasts to onWifiEnabled and onWifiDisabled calls on a
 * WifiStateChangeListener; WifiTools.startWifiStatusWatcher registers it for
 * WIFI_STATE_CHANGED_ACTION.
 */
package com.weltatec.freeshare.localnet.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.weltatec.freeshare.interfaces.WifiStateChangeListener;

public class WifiStatusReceiver extends BroadcastReceiver {

    private WifiStateChangeListener mWifiStateChangeListener;

    public WifiStatusReceiver(WifiStateChangeListener wifiStateChangeListener){
        mWifiStateChangeListener = wifiStateChangeListener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if(mWifiStateChangeListener != null){
            int extraWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN);

            // Only the settled enabled and disabled states are reported. The enabling and
            // disabling steps, and UNKNOWN, which is also the default when the extra is missing,
            // fall through and are ignored.
            switch(extraWifiState){
                case WifiManager.WIFI_STATE_DISABLED:
                    mWifiStateChangeListener.onWifiDisabled();
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    mWifiStateChangeListener.onWifiEnabled();
                    break;
            }
        }
    }
}
