package com.weltatec.freeshare.localnet.wifi;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.net.wifi.ScanResult;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the "Fs"-prefixed networks from the last scan. Positions in wifiNameList and mWifiList
 * match, and the ids in attemptToConnect index both.
 */
public class WifiHelper {

    private String selectedBssid;
    private WifiTools mWifiTools;
    private List<ScanResult> mWifiList;
    private String[] wifiNameList;
    private int lastScanSize;

    public WifiHelper(WifiTools wi){
        lastScanSize = 0;
        mWifiList = new ArrayList<>();
        mWifiTools = wi;
    }

    public void wifiNetworkNameViewManager(List<ScanResult> wifiNetworkList, TextView wifiName1,
                                           TextView wifiName2, TextView wifiName3){
        int networkSize = wifiNetworkList.size();

        // Rebuilds only when the raw result count changes. A scan with the same count but
        // different networks keeps the old lists.
        if(lastScanSize != networkSize){ // new network found
            lastScanSize = networkSize;

            ArrayList<String> tempWifiList = new ArrayList<>();
            clearWifiList();

            for(int i=0; i < networkSize; i++){
                String ssid = wifiNetworkList.get(i).SSID;
                if(ssid.startsWith("Fs")){
                    tempWifiList.add(ssid);
                    mWifiList.add(wifiNetworkList.get(i));
                }
            }
            networkSize = tempWifiList.size();
            wifiNameList = new String[networkSize];
            tempWifiList.toArray(wifiNameList);

            // At most three names are shown. Further matches stay in the lists but have no view.
            if(networkSize > 0){
                foundDevice(wifiName1, wifiNameList[0]);
            }
            if(networkSize > 1){
                foundDevice(wifiName2, wifiNameList[1]);
            }
            if(networkSize > 2){
                foundDevice(wifiName3, wifiNameList[2]);
            }
        }
    }

    private void foundDevice(TextView view, String name){
        // A view that is already visible is left as it is, text included, so it keeps the first
        // name it showed.
        if(view.getVisibility() != View.VISIBLE){
            AnimatorSet growSet = new AnimatorSet();
            growSet.setDuration(400);
            growSet.setInterpolator(new AccelerateDecelerateInterpolator());
            ArrayList<Animator> animationList = new ArrayList<>();
            ObjectAnimator growScalXAnimator = ObjectAnimator.ofFloat(view, "ScaleX", 0f, 1.2f, 1.0f);
            animationList.add(growScalXAnimator);
            ObjectAnimator growScalYAnimator = ObjectAnimator.ofFloat(view, "ScaleY", 0f, 1.2f, 1.0f);
            animationList.add(growScalYAnimator);
            growSet.playTogether(animationList);
            view.setVisibility(View.VISIBLE);
            growSet.start();
            view.setText(name);
        }
    }

    /**
     * id must be below wifiNameList.length. Only emptiness is checked.
     */
    public boolean attemptToConnect(int id){
        boolean connectAttempt = false;
        if(mWifiTools != null && wifiNameList != null &&
                wifiNameList.length > 0) {
            setSelectedBSSID(id);
            String ssid = wifiNameList[id];
            connectAttempt = mWifiTools.connectToOpenWifi(ssid);
        } else {
            Log.e(WifiHelper.class.getSimpleName(), "Attempt to connect wifi null");
        }
        return connectAttempt;
    }

    private void setSelectedBSSID(int id){
        if(mWifiList != null && !mWifiList.isEmpty()){
            String currentBssid = mWifiList.get(id).BSSID;
            selectedBssid = currentBssid;
            Log.e(WifiHelper.class.getSimpleName(), "selected mac: " + currentBssid);
        } else {
            Log.e(WifiHelper.class.getSimpleName(), "setSelectedBSSID null");
        }
    }

    public boolean isWifiConnectionAttemptSuccessful(){
        String connectedBssid = mWifiTools.getConnectedWifiBssid();
        Log.e(WifiHelper.class.getSimpleName(), "selected mac: " + selectedBssid
                + ", connected mac: " + connectedBssid);

        // Counts as success only when the connected BSSID equals the selected one. It is false if
        // either is unknown.
        return (connectedBssid == null || selectedBssid == null) ? false :
                connectedBssid.equals(selectedBssid);
    }

    public String[] getWifiNameList(){
        return wifiNameList;
    }

    /**
     * lastScanSize is not reset here, so a later scan with an unchanged count does not refill the
     * lists.
     */
    public void clearWifiList(){
        if(mWifiList != null && !mWifiList.isEmpty()){
            mWifiList.clear();
        }
        wifiNameList = null;
        Log.e(WifiHelper.class.getSimpleName(), "mWifiList cleared");
    }
}
