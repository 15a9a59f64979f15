/*
 * Wraps WifiManager and ConnectivityManager for the local-network code. It reports the connected
 * SSID and BSSID, turns Wi-Fi on and off, tells whether the hotspot is on, finds this device's
 * site-local address and derives a broadcast address from it, and joins open networks by SSID. It
 * also registers three broadcast receivers, each through a start or set method. The matching stop
 * or cancel method unregisters the receiver that call stored, and a stop with no earlier start
 * does nothing.
 */
package com.weltatec.freeshare.localnet.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.weltatec.freeshare.interfaces.NetworkStateListener;
import com.weltatec.freeshare.interfaces.WifiScanResultListener;
import com.weltatec.freeshare.interfaces.WifiStateChangeListener;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class WifiTools {

    private Context mContext;
    private WifiStatusReceiver mWifiStatusReceiver;
    private WifiNetworkReceiver mWifiNetworkReceiver;
    private NetworkStateReceiver mNetworkStateReceiver;
    private WifiManager mWifiManager;
    private ConnectivityManager connectivityManager;
    private NetworkInfo mNetworkInfo;

    public WifiTools(Context context) {
        this.mContext = context;
        // The WifiManager is taken from the application context, while the receivers below are
        // registered on the given context.
        this.mWifiManager = (WifiManager) mContext.getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mNetworkInfo = connectivityManager.getActiveNetworkInfo();
    }

    public boolean isConnectedToWifi(){
        boolean isWifiConnect = false;
        if (connectivityManager != null) {
            NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            isWifiConnect = mWifi.isConnected();
        }
        return isWifiConnect;
    }

    public String getConnectedWifiName(){
        String ssid = null;
        if(mWifiManager != null){
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            // Android reports the SSID in double quotes when it is UTF-8 text, e.g. "\"Node1\"",
            // or as "<unknown ssid>" when none is known.
            ssid = wifiInfo.getSSID();
        }
        return ssid;
    }

    public String getConnectedWifiBssid(){
        String bssid = null;
        if(mWifiManager != null){
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            bssid = wifiInfo.getBSSID();
        }
        return bssid;
    }

    public boolean isWifiEnabled(){
        return (mWifiManager != null) && mWifiManager.isWifiEnabled();
    }

    public void enableWifi(){
        // The current state is checked first, so no request is sent when Wi-Fi is already in the
        // wanted state.
        if(mWifiManager != null && !isWifiEnabled()){
            mWifiManager.setWifiEnabled(true);
        }
    }

    public void disableWifi(){
        if(mWifiManager != null && isWifiEnabled()){
            mWifiManager.setWifiEnabled(false);
        }
    }

    public boolean isHotspotEnabled(){
        boolean state = false;
        try{
            // getWifiApState is not public API, so it is looked up by reflection. If it cannot be
            // found or called, the exception is printed and the hotspot counts as off.
            Method method = mWifiManager.getClass().getDeclaredMethod("getWifiApState");
            method.setAccessible(true);
            int actualState = (Integer) method.invoke(mWifiManager, (Object[]) null);
            int AP_STATE_ENABLING = 12, AP_STATE_ENABLED = 13;
            // Both the enabling state and the enabled state count as on.
            state = actualState == AP_STATE_ENABLING || actualState == AP_STATE_ENABLED;

        } catch(Exception ex){
            ex.printStackTrace();
        }
        return state;
    }

    /**
     * Returns the first site-local address (for IPv4: 10/8, 172.16/12 and 192.168/16) found across
     * all interfaces in enumeration order, without checking which interface it belongs to. Returns
     * null when none is found or when enumeration fails.
     */
    public static String getDeviceWiFiIpAddress(){
        try{
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements();){
                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements();){
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (inetAddress.isSiteLocalAddress()){
                        return inetAddress.getHostAddress();
                    }
                }
            }

        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void startWifiNetworkScanner(WifiScanResultListener wifiScanResultListener){
        if(mWifiManager != null){
            IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            intentFilter.setPriority(100);
            // The receiver is kept in a field so stopWifiNetworkScanner can unregister the same
            // instance; a second start replaces the stored one.
            mWifiNetworkReceiver = new WifiNetworkReceiver(wifiScanResultListener, mWifiManager);
            mContext.registerReceiver(mWifiNetworkReceiver, intentFilter);
        }
    }

    public void stopWifiNetworkScanner(){
        if(mWifiNetworkReceiver != null){
            mContext.unregisterReceiver(mWifiNetworkReceiver);
        }
    }

    public void startWifiStatusWatcher(WifiStateChangeListener wifiStateChangeListener){
        if(mWifiManager != null){
            IntentFilter intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mWifiStatusReceiver = new WifiStatusReceiver(wifiStateChangeListener);
            mContext.registerReceiver(mWifiStatusReceiver, intentFilter);
        }
    }

    public void stopWifiStatusWatcher(){
        if(mWifiStatusReceiver != null){
            mContext.unregisterReceiver(mWifiStatusReceiver);
        }
    }

    public void setConnectivityStateListener(NetworkStateListener networkStateListener){
        if(mWifiManager != null){

            IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.setPriority(100);
            // Passing this lets the receiver log the device address when it reports a connection.
            mNetworkStateReceiver = new NetworkStateReceiver(networkStateListener, this);
            mContext.registerReceiver(mNetworkStateReceiver, intentFilter);
        }
    }

    public void cancelConnectivityStateListener(){
        if(mNetworkStateReceiver != null){
            mContext.unregisterReceiver(mNetworkStateReceiver);
        }
    }

    public boolean connectToOpenWifi(String ssidName){
        boolean status = false;
        if (mWifiManager != null) {
            List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
            // The list is null while Wi-Fi is off
            if (configuredNetworks == null) {
                configuredNetworks = new ArrayList<>();
            }
            // Saved configurations hold the SSID in double quotes, so "Node1" is compared as
            // "\"Node1\"".
            String ssid = "\"" + ssidName + "\"";

            for (WifiConfiguration wifiConfig : configuredNetworks) {
                if (wifiConfig.SSID.equals(ssid)) {
                    mWifiManager.disconnect();
                    // Every matching configuration is enabled in turn, and status keeps the result
                    // of the last one. Passing true to enableNetwork also disables the other
                    // configured networks.
                    status = mWifiManager.enableNetwork(wifiConfig.networkId, true);
                    Log.e("TestLog", "connectToOpenWifi: connecting to configured network");
                }
            }
            // There is no configured wifi for the given ssid. So, connect for the first time
            if(!status){
                // Also reached when a matching configuration exists but enabling it failed, so a
                // second open configuration with the same SSID is then added.
                WifiConfiguration conf = new WifiConfiguration();
                conf.SSID = ssid;
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                // addNetwork returns -1 on failure, and enableNetwork(-1, true) then returns
                // false.
                int netId = mWifiManager.addNetwork(conf);
                mWifiManager.disconnect();
                status = mWifiManager.enableNetwork(netId, true);
                Log.e("TestLog", "connectToOpenWifi: connecting to open network for the first time");
            }
            // Reconnect is requested even when no network was enabled.
            mWifiManager.reconnect();
        }
        return status;
    }

    public static String getWifiApIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();

                // Skips loopback, virtual, down and point-to-point interfaces and any interface
                // without a hardware address, leaving physical ones such as a Wi-Fi or hotspot
                // interface.
                if (intf.isLoopback() || intf.isVirtual() || !intf.isUp() ||
                        intf.isPointToPoint() || intf.getHardwareAddress() == null) {
                    continue;
                }
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // A 4-byte address is IPv4, so only an IPv4 site-local address is returned.
                    if (inetAddress.getAddress().length == 4 &&
                            inetAddress.isSiteLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public String getHotspotBroadcastIpAddress(){
        String broadCastIp = null;
        // With the hotspot on, the device's own access-point address is used; otherwise its
        // address as a Wi-Fi client is used.
        String myIpAddress = isHotspotEnabled() ? getWifiApIpAddress() : getDeviceWiFiIpAddress();
        if(myIpAddress != null){
            String[] ipPart = myIpAddress.split("\\.");
            broadCastIp = ipPart[0] + "." + ipPart[1] + "." + ipPart[2] + "." + 255;
        }
        return broadCastIp;
    }
}
