/*
 * Activity that serves the selected content over HTTP on the local network, either on the Wi-Fi
 * network the device has joined or on its own hotspot. A broadcast receiver, registered in
 * onCreate for connectivity and hotspot-state changes, stops any running ContentPublisher, checks
 * the network again with startOperation, and starts a new publisher if a network is present.
 * startOperation picks the address and name to show and switches layouts. On a hotspot it turns
 * mobile data off and records that in turnDataConnectionBack, so onDestroy can turn it back on.
 * When there is no network, the two buttons open the system Wi-Fi or wireless settings.
 */
package com.weltatec.freeshare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltatec.freeshare.R;
import com.weltatec.freeshare.data.constant.AppConstants;
import com.weltatec.freeshare.localnet.common.NetworkTool;
import com.weltatec.freeshare.localnet.httpserver.helper.ContentPublisher;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import java.util.ArrayList;

public class WebShareActivity extends BaseActivity {

    private Context mContext;
    private TextView networkNameView, serverAddressView;
    private RelativeLayout networkAvailableLayout, networkUnavailableLayout;
    private Button connectToWifiButton, createHotspotButton;
    private ArrayList<ContentDataModel> selectedData;
    private ContentPublisher contentPublisher;

    /**
     * Both are filled in by startOperation; myIPAddress is what the next startPublisher hands to
     * ContentPublisher.
     */
    private String myIPAddress;
    private String myNetworkName;
    /**
     * Recomputed on every startOperation; the receiver reads it right afterwards to decide whether
     * to start the server.
     */
    private boolean noNetwork = false;
    /**
     * Only ever set to true, so if mobile data was switched off once, onDestroy turns it back on,
     * even if later checks found data already off.
     */
    private boolean turnDataConnectionBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        initView();
        initData();
        initListeners();

        //check for connectivity
        startConnectivityStateObserver();
    }

    private void initView() {
        //set layout for activity
        setContentView(R.layout.activity_webshare);

        //initialize toolbar
        initiateToolbar();

        //init views of xml
        networkNameView = findViewById(R.id.networkNameView);
        serverAddressView = findViewById(R.id.serverAddressView);
        networkAvailableLayout = findViewById(R.id.networkAvailableLayout);
        networkUnavailableLayout = findViewById(R.id.networkUnavailableLayout);
        connectToWifiButton = findViewById(R.id.connectToWifiButton);
        createHotspotButton = findViewById(R.id.createHotspotButton);

    }

    private void initListeners() {
        connectToWifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open wifi setting
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        createHotspotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open wireless setting
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
    }

    private void initData() {
        //get selected file list from intent
        selectedData = (ArrayList<ContentDataModel>) getIntent().getSerializableExtra(AppConstants.SELECTED_LIST_KEY);
    }

    private void startOperation() {
        //check current network connectivity
        if (NetworkTool.getInstance().isConnectedToWifi(mContext)) {

            noNetwork = false;

            //get IP Address
            myIPAddress = NetworkTool.getInstance().getWifiApIpAddress();
            //Get wifi SSID
            myNetworkName = NetworkTool.getInstance().getConnectedWifiName(mContext);
            networkNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wifi_network, 0, 0, 0);

        } else if (NetworkTool.getInstance().isHotspotOpen(mContext)) {

            noNetwork = false;

            //get IP Address
            myIPAddress = NetworkTool.getInstance().getDeviceWiFiIpAddress();
            //Get wifi SSID
            myNetworkName = NetworkTool.getInstance().getHotspotName(mContext);
            networkNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hotspot_network, 0, 0, 0);

            //turn mobile data off while hotspot is on, remember to restore it
            if (NetworkTool.getInstance().isMobileDataOn(mContext)) {
                turnDataConnectionBack = true;
                NetworkTool.getInstance().setMobileDataEnabled(mContext, false);
            }
        } else {
            noNetwork = true;
        }

        //manage views
        if (noNetwork) {
            networkUnavailableLayout.setVisibility(View.VISIBLE);
            networkAvailableLayout.setVisibility(View.GONE);
        } else {
            networkUnavailableLayout.setVisibility(View.GONE);
            networkAvailableLayout.setVisibility(View.VISIBLE);

            //show network name
            networkNameView.setText(myNetworkName);

        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //stop existing server
            stopPublisher();
            //start checking operation
            startOperation();
            if (!noNetwork) {
                //start server since we have proper network
                startPublisher();
            }

        }
    };

    private void startConnectivityStateObserver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The hotspot state action is given as a literal string, next to the standard connectivity
        // action.
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void stopConnectivityStateObserver() {
        unregisterReceiver(broadcastReceiver);
    }

    private void startPublisher() {
        // A new publisher is created for each start and gets the current address and the view for
        // the server address.
        contentPublisher = new ContentPublisher(mContext, myIPAddress, serverAddressView);
        contentPublisher.execute(selectedData);
    }

    private void stopPublisher() {
        // contentPublisher is null until the first network broadcast starts a server.
        if (contentPublisher != null)
            contentPublisher.stopServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //check for network
        startOperation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPublisher();
        // Pairs with registerReceiver in startConnectivityStateObserver, called once from
        // onCreate.
        stopConnectivityStateObserver();
        //turn data connection back on
        if (turnDataConnectionBack)
            NetworkTool.getInstance().setMobileDataEnabled(mContext, true);
    }
}
