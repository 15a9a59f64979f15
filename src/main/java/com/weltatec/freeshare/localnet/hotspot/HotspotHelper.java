package com.weltatec.freeshare.localnet.hotspot;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.weltatec.freeshare.data.constant.AppConstants;
import com.weltatec.freeshare.data.preference.AppPreference;
import com.weltatec.freeshare.data.preference.PrefKey;
import com.weltatec.freeshare.interfaces.TaskStateListener;
import com.weltatec.freeshare.localnet.threadutils.TaskBase;
import com.weltatec.freeshare.localnet.wifi.WifiTools;

import java.lang.reflect.Method;

/**
 * Switches on an open hotspot named NETWORK_NAME_PREFIX plus the display name, or switches it off
 * after setAPDisableCommand, and reports start and completion to the listener, if one is set. The
 * hidden Wi-Fi AP methods are reached by reflection; a failed call is printed and the task still
 * completes.
 */
public class HotspotHelper extends TaskBase {

    private WifiManager mWifiManager;
    private WifiTools mWifiTools;
    private TaskStateListener mTaskStateListener;
    private String hotspotName;
    private boolean enableAP = true;

    public HotspotHelper(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiTools = new WifiTools(context);
        hotspotName = AppConstants.NETWORK_NAME_PREFIX
                + AppPreference.getInstance(context).getString(PrefKey.NAME_KEY);
    }

    public void setListener(TaskStateListener taskStateListener) {
        mTaskStateListener = taskStateListener;
    }

    /**
     * Makes the task switch the hotspot off instead of on.
     */
    public void setAPDisableCommand() {
        enableAP = false;
    }

    public String getHotspotName() {
        return hotspotName;
    }

    @Override
    public void onTaskStart() {
        if (mTaskStateListener != null) {
            mTaskStateListener.onTaskStart();
        }
    }

    @Override
    public Object onTaskExecute(Object... params) {
        WifiConfiguration configuration = null;
        if (enableAP) {
            // Wi-Fi and the hotspot can't be on together.
            mWifiTools.disableWifi();
            configuration = new WifiConfiguration();
            configuration.SSID = hotspotName;
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            try {
                Method method = mWifiManager.getClass().getDeclaredMethod(
                        "setWifiApConfiguration", WifiConfiguration.class);
                method.setAccessible(true);
                method.invoke(mWifiManager, configuration);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            Method method = mWifiManager.getClass().getDeclaredMethod(
                    "setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.setAccessible(true);
            method.invoke(mWifiManager, configuration, enableAP);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void currentProgress(int value) {
        if (mTaskStateListener != null) {
            mTaskStateListener.currentProgress(value);
        }
    }

    @Override
    public void onTaskComplete(Object obj) {
        if (mTaskStateListener != null) {
            mTaskStateListener.onTaskCompleted(obj);
        }
    }
}
