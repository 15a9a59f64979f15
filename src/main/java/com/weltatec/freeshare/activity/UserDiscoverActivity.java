/*
 * Activity that finds nearby Wi-Fi networks, shows them as three tappable user views plus a full
 * list dialog, joins the one the user picks, and then opens FileSenderActivity with the content
 * passed in. On create it either turns off an active hotspot through HotspotHelper, enabling Wi-Fi
 * when that task completes, or enables Wi-Fi directly. It then starts a Wi-Fi state watcher that
 * switches between the scanner view and the no-connection view, and subscribes to two
 * ReactiveNetwork streams: access-point scans, which feed mWifiHelper, and connectivity changes,
 * which end a connection attempt. A tap shows an indefinite "connecting" snackbar, and the
 * mySnackBar field stays non-null until a connectivity event reports that attempt. The
 * subscriptions and the watcher are released in onDestroy.
 */
package com.weltatec.freeshare.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltatec.freeshare.R;
import com.weltatec.freeshare.application.FreeShareApplication;
import com.weltatec.freeshare.data.constant.AppConstants;
import com.weltatec.freeshare.interfaces.DialogActionListener;
import com.weltatec.freeshare.interfaces.ListDialogActionListener;
import com.weltatec.freeshare.interfaces.TaskStateListener;
import com.weltatec.freeshare.interfaces.WifiStateChangeListener;
import com.weltatec.freeshare.localnet.common.NetworkTool;
import com.weltatec.freeshare.localnet.hotspot.HotspotHelper;
import com.weltatec.freeshare.localnet.wifi.WifiHelper;
import com.weltatec.freeshare.localnet.wifi.WifiTools;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;
import com.weltatec.freeshare.utility.DialogUtils;
import com.weltatec.freeshare.utility.LeakWatcher;
import com.weltatec.freeshare.widget.MySnackBar;
import com.github.pwittchen.reactivenetwork.library.ConnectivityStatus;
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserDiscoverActivity extends BaseActivity {

    private static final int WIFI_LISTENER_PREPARING_DELAY = 1500;
    private static final int WIFI_PREPARING_DELAY = 1000;
    private Context mContext;
    private FreeShareApplication mFreeShareApplication;
    private WifiHelper mWifiHelper;
    private HotspotHelper mHotspotHelper;
    private WifiTools mWifiTools;
    private TextView user1;
    private TextView user2;
    private TextView user3;
    private FloatingActionButton allWifiListButton;
    /**
     * Names taken from mWifiHelper when the list button is tapped; toggleScannerView sets this
     * back to null when Wi-Fi turns off, so an old list is not kept.
     */
    private String[] wifiNameList;
    private Activity mActivity;
    /**
     * Non-null only while a connection attempt's progress bar is on screen;
     * dismissConnectingProgress uses it so each attempt produces at most one result message.
     */
    private MySnackBar mySnackBar;
    private ProgressDialog mProgressDialog;
    private RippleBackground rippleBackground;
    private ArrayList<ContentDataModel> selectedData;
    /**
     * Wi-Fi state as it was before this activity enabled it, forwarded to FileSenderActivity under
     * WIFI_STATUS_KEY.
     */
    private boolean wasWifiEnabled;
    /**
     * Both subscriptions are kept in fields only so onDestroy can unsubscribe them.
     */
    private Subscription wifiAccessPoint;
    private Subscription wifiConnectivity;
    private RelativeLayout noConnectionView;
    private RelativeLayout scannerViewContainer;
    /**
     * Stays null until onPrepareOptionsMenu runs, which is why toggleScannerView checks for null
     * before touching it.
     */
    private MenuItem wifiEnableMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get id of items and init object
        initVar();
        // Order matters here. initVar must run first because initFunctionality reads mContext and
        // mFreeShareApplication. The views must exist before the Wi-Fi watcher and the scan
        // subscription start writing to them.
        initView();
        initFunctionality();
        initListener();
    }

    private void initVar() {
        //get selected file list from intent
        selectedData = (ArrayList<ContentDataModel>) getIntent().getSerializableExtra(AppConstants.SELECTED_LIST_KEY);
        mActivity = this;
        mFreeShareApplication = (FreeShareApplication) getApplication();
        // mContext comes from the application and feeds WifiTools and the ReactiveNetwork
        // observers, while mActivity is kept for dialogs, toasts and intents that need an
        // activity.
        mContext = mFreeShareApplication.getGlobalContext();
    }

    private void initListener() {
        //click on discovery animation buttons
        user1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConnectingProgress();
                // Each of the three views maps to a fixed index, 0, 1 or 2. The snackbar is shown
                // before the attempt starts so the later connectivity callback has a bar to
                // dismiss.
                mWifiHelper.attemptToConnect(0);
            }
        });

        user2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConnectingProgress();
                mWifiHelper.attemptToConnect(1);
            }
        });

        user3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConnectingProgress();
                mWifiHelper.attemptToConnect(2);
            }
        });

        //click on send button
        allWifiListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is fetched again on every tap; a null result leads to the "no receiver"
                // toast instead of the dialog.
                wifiNameList = mWifiHelper.getWifiNameList();
                if (wifiNameList != null) {

                    DialogUtils.showListDialog(mActivity, getString(R.string.select_receiver), wifiNameList, new ListDialogActionListener() {
                        @Override
                        public void onItemSelected(int itemIndex) {
                            showConnectingProgress();
                            // The dialog's row position is passed unchanged as the connection
                            // index.
                            mWifiHelper.attemptToConnect(itemIndex);
                        }
                    });

                } else {
                    Toast.makeText(mActivity, getString(R.string.no_receiver_found), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void initView() {
        //set xml layout
        setContentView(R.layout.activity_user_discover);

        //init toolbar
        initiateToolbar();
        showHomeIcon();

        //init views
        rippleBackground = findViewById(R.id.discoveryAnimationView);
        user1 = findViewById(R.id.user1);
        user2 = findViewById(R.id.user2);
        user3 = findViewById(R.id.user3);
        //start ripple animation
        rippleBackground.startRippleAnimation();
        allWifiListButton = findViewById(R.id.sendButton);
        scannerViewContainer = findViewById(R.id.scannerViewContainer);
        noConnectionView = findViewById(R.id.noConnectionView);
    }

    private void initFunctionality() {

        mWifiTools = new WifiTools(mContext);
        mWifiHelper = new WifiHelper(mWifiTools);
        // Read before any enableWifi call below, so it records the user's own setting rather than
        // the one this activity forces.
        wasWifiEnabled = mWifiTools.isWifiEnabled();

        //get current Hotspot state
        boolean isAPEnabled = mWifiTools.isHotspotEnabled();

        // With the hotspot on, Wi-Fi is enabled only in onTaskCompleted, after the helper has run
        // the disable command; otherwise Wi-Fi is enabled at once.
        if (isAPEnabled) {
            //create helper obj to disable ap
            mHotspotHelper = new HotspotHelper(mFreeShareApplication);
            mHotspotHelper.setListener(new TaskStateListener() {
                @Override
                public void onTaskStart() {
                    //show progress dialog
                    mProgressDialog = DialogUtils.showProgressDialog(mActivity, getString(R.string.initializing), false);
                }

                @Override
                public void currentProgress(int progress) {
                    //no progress show
                }

                @Override
                public void onTaskCompleted(Object result) {
                    //turn wifi on once hotspot is disabled
                    mWifiTools.enableWifi();
                    // mProgressDialog is assigned in onTaskStart, so this dismiss depends on
                    // onTaskStart having been called before completion.
                    mProgressDialog.dismiss();
                }
            });

            //send command to disable hotspot
            mHotspotHelper.setAPDisableCommand();
            mHotspotHelper.execute();

        } else {
            //turn wifi on
            mWifiTools.enableWifi();
        }

        //register wifi state change listener
        mWifiTools.startWifiStatusWatcher(new WifiStateChangeListener() {

            @Override
            public void onWifiEnabled() {
                toggleScannerView(false);
            }

            @Override
            public void onWifiDisabled() {
                toggleScannerView(true);
            }
        });

        //scan all wifi networks
        wifiAccessPoint = new ReactiveNetwork().observeWifiAccessPoints(mContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ScanResult>>() {
                    @Override
                    public void call(List<ScanResult> scanResults) {
                        mWifiHelper.wifiNetworkNameViewManager(scanResults, user1, user2, user3);
                    }
                });

        //Check Wifi Connectivity
        wifiConnectivity = new ReactiveNetwork().observeConnectivity(mContext)
                .subscribeOn(Schedulers.io())
                .filter(ConnectivityStatus.isEqualTo(ConnectivityStatus.WIFI_CONNECTED))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConnectivityStatus>() {
                    @Override
                    public void call(ConnectivityStatus connectivityStatus) {

                        if (connectivityStatus == ConnectivityStatus.WIFI_CONNECTED) {

                            //successfully connected with wifi network

                            if (mWifiHelper.isWifiConnectionAttemptSuccessful()) {
                                //dismiss connecting alert
                                dismissConnectingProgress(true);

                                //open sender activity
                                Intent senderIntent = new Intent(mActivity, FileSenderActivity.class);
                                //pass selected data
                                senderIntent.putExtra(AppConstants.SELECTED_LIST_KEY, selectedData);
                                // Sent along so that the receiving activity gets the Wi-Fi state
                                // from before this screen changed it.
                                senderIntent.putExtra(AppConstants.WIFI_STATUS_KEY, wasWifiEnabled);
                                //start sender activity
                                startActivity(senderIntent);
                                //close user discover activity
                                finish();
                            } else {
                                //connection failed
                                dismissConnectingProgress(false);
                            }
                        }else {
                            dismissConnectingProgress(false);
                        }
                    }
                });

        //check if data connection is on
        // and show connectivity info to send files
        dataCheckerAlert();

    }

    /**
     * Toggle Scanner view between no network view and normal view
     */
    private void toggleScannerView(boolean shouldHideScannerView) {
        // The hide branch clears both the cached names and the helper's list and hides all three
        // user views. The show branch does not make those views visible again.
        if (shouldHideScannerView) {
            wifiNameList = null;
            mWifiHelper.clearWifiList();
            //wifi is disabled
            scannerViewContainer.setVisibility(View.GONE);
            noConnectionView.setVisibility(View.VISIBLE);
            rippleBackground.stopRippleAnimation();
            user1.setVisibility(View.GONE);
            user2.setVisibility(View.GONE);
            user3.setVisibility(View.GONE);

            if (wifiEnableMenuItem != null) {
                wifiEnableMenuItem.setVisible(true);
            }

        } else {
            //wifi is enabled
            scannerViewContainer.setVisibility(View.VISIBLE);
            noConnectionView.setVisibility(View.GONE);
            rippleBackground.startRippleAnimation();

            if (wifiEnableMenuItem != null) {
                wifiEnableMenuItem.setVisible(false);
            }
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_enable_wifi:
                //enable wifi
                mWifiTools.enableWifi();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        // Reached only for the two handled items; any other item returns the superclass result.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_discovery, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //get wifi enable menu item
        wifiEnableMenuItem = menu.findItem(R.id.action_enable_wifi);
        //shown together with the no-wifi view, as toggleScannerView keeps them
        wifiEnableMenuItem.setVisible(noConnectionView.getVisibility() == View.VISIBLE);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //remove listeners
        wifiAccessPoint.unsubscribe();
        wifiConnectivity.unsubscribe();
        //remove Status Listener
        mWifiTools.stopWifiStatusWatcher();

        //analyze reference leaks
        LeakWatcher.analyzeReferenceLeak(this);
    }

    @Override
    public void onBackPressed() {
        // Back, and the toolbar home button that calls this, asks for confirmation first; only a
        // positive answer finishes the activity, and "no" leaves the scan running.
        DialogUtils.showDialogPrompt(mActivity,
                null, getString(R.string.cancel_send_alert),
                getString(R.string.yes),
                getString(R.string.no),
                new DialogActionListener() {
                    @Override
                    public void onPositiveClick() {
                        mActivity.finish();
                    }
                });
    }

    private void showConnectingProgress() {
        //create snackbar
        mySnackBar = MySnackBar.getInstance();
        //set connecting message
        mySnackBar.create(allWifiListButton, getString(R.string.connecting_please_wait), Snackbar.LENGTH_INDEFINITE);
        //show bar
        mySnackBar.show();
    }

    private void dismissConnectingProgress(boolean isConnectionSuccessful) {

        // With no attempt in progress nothing is shown. For example, if the connectivity stream
        // reports a Wi-Fi connection before any tap and the helper reports no success, mySnackBar
        // is null and no failure bar appears.
        if (mySnackBar != null) {
            //dismiss bar
            mySnackBar.dismiss();
            // only a new attempt reports again
            mySnackBar = null;

            if (!isConnectionSuccessful) {
                //show failure alert
                MySnackBar mySnackBar = MySnackBar.getInstance();
                mySnackBar.create(allWifiListButton, getString(R.string.failed_to_connect), Snackbar.LENGTH_SHORT);
                mySnackBar.show();
            }
        }
    }

    private void dataCheckerAlert() {

        //check if data connection is on
        boolean isDataOn = NetworkTool.getInstance().isMobileDataOn(mContext);
        // A long snackbar warns once, while this activity is being created, if mobile data is on.
        if (isDataOn) {
            //make alert
            MySnackBar mySnackBar = MySnackBar.getInstance();
            mySnackBar.create(allWifiListButton, getString(R.string.mobile_data_warning), Snackbar.LENGTH_LONG);
            mySnackBar.show();
        }
    }

}
