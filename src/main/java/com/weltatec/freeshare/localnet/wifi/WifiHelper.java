/*
 * Turns Wi-Fi scan results into a list of the networks whose SSID starts with
 * AppConstants.NETWORK_NAME_PREFIX, shows the first three names in three TextViews, and connects
 * to one of them by index. mWifiList and wifiNameList are filled together in scan order, so index
 * i in one matches index i in the other. attemptToConnect relies on this to record the chosen
 * BSSID, which isWifiConnectionAttemptSuccessful later compares with the connected one.
 * lastScanNetworks holds a text signature of the last scan, so an unchanged scan leaves the views
 * and lists alone.
 */
package com.weltatec.freeshare.localnet.wifi;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.net.wifi.ScanResult;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.weltatec.freeshare.data.constant.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class WifiHelper {

    private String selectedBssid;
    private WifiTools mWifiTools;
    private List<ScanResult> mWifiList;
    private String[] wifiNameList;
    /**
     * Signature of the last handled scan, with one line per result: the BSSID, a space, then the
     * SSID. Null forces the next scan to be handled.
     */
    private String lastScanNetworks;

    public WifiHelper(WifiTools wifiTools){
        mWifiList = new ArrayList<>();
        mWifiTools = wifiTools;
    }

    public void wifiNetworkNameViewManager(List<ScanResult> wifiNetworkList, TextView wifiName1,
                                           TextView wifiName2, TextView wifiName3){
        // Holds the raw result count here; after filtering it is reused for the number of matching
        // names.
        int networkSize = wifiNetworkList.size();
        StringBuilder scanNetworks = new StringBuilder();
        for (ScanResult scanResult : wifiNetworkList) {
            scanNetworks.append(scanResult.BSSID).append(' ').append(scanResult.SSID).append('\n');
        }

        // Rebuilds when the scan holds other networks, or the same ones in another order
        if(!scanNetworks.toString().equals(lastScanNetworks)){ // new network found
            ArrayList<String> tempWifiList = new ArrayList<>();
            clearWifiList();
            // Set after clearWifiList, which resets it to null, so the new signature is kept.
            lastScanNetworks = scanNetworks.toString();

            for(int i=0; i < networkSize; i++){
                String ssid = wifiNetworkList.get(i).SSID;
                if(ssid.startsWith(AppConstants.NETWORK_NAME_PREFIX)){
                    tempWifiList.add(ssid);
                    // Added only on a match, so both lists keep the same length and order.
                    mWifiList.add(wifiNetworkList.get(i));
                }
            }
            networkSize = tempWifiList.size();
            wifiNameList = new String[networkSize];
            tempWifiList.toArray(wifiNameList);

            // At most three names are shown. Further matches stay in the lists but have no view.
            // A view with no network behind it any more is hidden.
            if(networkSize > 0){
                foundDevice(wifiName1, wifiNameList[0]);
            } else {
                wifiName1.setVisibility(View.GONE);
            }
            if(networkSize > 1){
                foundDevice(wifiName2, wifiNameList[1]);
            } else {
                wifiName2.setVisibility(View.GONE);
            }
            if(networkSize > 2){
                foundDevice(wifiName3, wifiNameList[2]);
            } else {
                wifiName3.setVisibility(View.GONE);
            }
        }
    }

    private void foundDevice(TextView view, String name){
        // The view always shows the name at its position; only a view that appears is animated.
        view.setText(name);
        // The grow animation runs for 400 ms and scales from 0 up to 1.2 and back to 1.0. The view
        // is made visible first so the scaling can be seen.
        if(view.getVisibility() != View.VISIBLE){
            AnimatorSet growSet = new AnimatorSet();
            growSet.setDuration(400);
            growSet.setInterpolator(new AccelerateDecelerateInterpolator());
            ArrayList<Animator> animationList = new ArrayList<>();
            ObjectAnimator growScaleXAnimator = ObjectAnimator.ofFloat(view, "ScaleX", 0f, 1.2f, 1.0f);
            animationList.add(growScaleXAnimator);
            ObjectAnimator growScaleYAnimator = ObjectAnimator.ofFloat(view, "ScaleY", 0f, 1.2f, 1.0f);
            animationList.add(growScaleYAnimator);
            growSet.playTogether(animationList);
            view.setVisibility(View.VISIBLE);
            growSet.start();
        }
    }

    /**
     * An id past the current list, e.g. from a list shown before a rescan, attempts nothing.
     */
    public boolean attemptToConnect(int id){
        boolean connectAttempt = false;
        if(mWifiTools != null && wifiNameList != null &&
                wifiNameList.length > id) {
            // The BSSID is recorded before connecting, so the later check compares against the
            // network picked here even when another network shares its SSID.
            setSelectedBSSID(id);
            String ssid = wifiNameList[id];
            // True only means WifiManager accepted the enable request;
            // isWifiConnectionAttemptSuccessful checks whether the device joined that access
            // point.
            connectAttempt = mWifiTools.connectToOpenWifi(ssid);
        } else {
            Log.e(WifiHelper.class.getSimpleName(), "Attempt to connect wifi null");
        }
        return connectAttempt;
    }

    private void setSelectedBSSID(int id){
        if(mWifiList != null && !mWifiList.isEmpty()){
            // Uses the same index as wifiNameList, which holds because both lists are filled in
            // one pass.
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

        // Either side null yields false. A selected "aa:bb:cc:dd:ee:01" and a connected
        // "aa:bb:cc:dd:ee:02" also give false, even when both carry the same SSID.
        return (connectedBssid == null || selectedBssid == null) ? false :
                connectedBssid.equals(selectedBssid);
    }

    public String[] getWifiNameList(){
        return wifiNameList;
    }

    /**
     * The next scan refills the lists, even with the networks of the last one.
     */
    public void clearWifiList(){
        lastScanNetworks = null;
        if(mWifiList != null && !mWifiList.isEmpty()){
            mWifiList.clear();
        }
        // With no name list, attemptToConnect refuses every id until a later scan refills it.
        wifiNameList = null;
        Log.e(WifiHelper.class.getSimpleName(), "mWifiList cleared");
    }
}
