package com.weltatec.freeshare.localnet.common;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.weltatec.freeshare.localnet.wifi.WifiTools;

import java.lang.reflect.Method;

/**
 * Network queries for the screens. Wi-Fi and hotspot state come from WifiTools; mobile data and
 * the hotspot name use hidden platform methods reached by reflection, and a failed call is printed
 * and answers false, null or no change.
 */
public class NetworkTool {

    private static NetworkTool networkTool = null;

    public static NetworkTool getInstance() {
        if (networkTool == null) {
            networkTool = new NetworkTool();
        }
        return networkTool;
    }

    public boolean isMobileDataOn(Context context) {
        boolean isDataOn = false;
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            isDataOn = telephonyManager.isDataEnabled();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isDataOn;
    }

    public void setMobileDataEnabled(Context context, boolean enabled) {
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // setDataEnabled is a hidden method reached by reflection.
            Method method = telephonyManager.getClass().getDeclaredMethod("setDataEnabled", boolean.class);
            method.setAccessible(true);
            method.invoke(telephonyManager, enabled);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the address of the hotspot owner this phone joined: the DHCP server of the Wi-Fi
     * connection, as dotted text. The int holds the first byte lowest, so 0x0100007f is 127.0.0.1.
     */
    public String getHostIpAddress(Context context) {
        int address = getWifiManager(context).getDhcpInfo().serverAddress;
        return (address & 0xff) + "." + ((address >> 8) & 0xff) + "."
                + ((address >> 16) & 0xff) + "." + ((address >> 24) & 0xff);
    }

    public boolean isConnectedToWifi(Context context) {
        return new WifiTools(context).isConnectedToWifi();
    }

    public String getConnectedWifiName(Context context) {
        return new WifiTools(context).getConnectedWifiName();
    }

    public String getWifiApIpAddress() {
        return WifiTools.getWifiApIpAddress();
    }

    public String getDeviceWiFiIpAddress() {
        return WifiTools.getDeviceWiFiIpAddress();
    }

    public boolean isHotspotOpen(Context context) {
        return new WifiTools(context).isHotspotEnabled();
    }

    /**
     * Returns the SSID of the stored hotspot configuration, or null if it can't be read.
     */
    public String getHotspotName(Context context) {
        String name = null;
        try {
            WifiManager wifiManager = getWifiManager(context);
            // getWifiApConfiguration is a hidden method reached by reflection.
            Method method = wifiManager.getClass().getDeclaredMethod("getWifiApConfiguration");
            method.setAccessible(true);
            WifiConfiguration configuration = (WifiConfiguration) method.invoke(wifiManager);
            name = configuration.SSID;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return name;
    }

    private WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
