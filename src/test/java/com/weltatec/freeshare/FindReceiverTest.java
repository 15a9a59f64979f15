/*
 * Drives UserDiscoverActivity through Robolectric's Wi-Fi and connectivity shadows. The first test
 * starts with Wi-Fi off and a one-item selection. It scans, checks that only the "Fs" networks are
 * shown, taps one to join it and fakes a connection to that BSSID. It then expects the file sender
 * to start with the selection and the discover screen to finish. The second test checks that the
 * receiver views follow each new scan and that, after a Wi-Fi-disabled broadcast, the enable item
 * stays visible across a menu rebuild. Every broadcast waits until a receiver is registered.
 */
package com.weltatec.freeshare;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.weltatec.freeshare.activity.FileSenderActivity;
import com.weltatec.freeshare.activity.UserDiscoverActivity;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.weltatec.freeshare.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The discover screen lists the "Fs" networks of each Wi-Fi scan, joins the tapped one and, once
 * connected to its BSSID, opens the sender with the selection. With Wi-Fi off it offers to switch
 * it on.
 */
@RunWith(RobolectricTestRunner.class)
public class FindReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in a field so leave can close the activity after either test.
     */
    private ActivityController<UserDiscoverActivity> controller;

    @After
    public void leave() {
        // the shadow answers each startScan with a broadcast while it holds results
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        // Runs the activity through its closing callbacks so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void scanTapAndConnectionOpenSender() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is off before launch, and the check after setup expects the activity to have
        // switched it on.
        wifi.setWifiEnabled(false);
        ArrayList<ContentDataModel> selection = new ArrayList<>();
        selection.add(new ContentDataModel());
        selection.get(0).contentName = "photo.jpg";
        // The selection travels under "selectedListKey" and is checked again on the intent that
        // starts the sender.
        Intent intent = new Intent(app, UserDiscoverActivity.class).putExtra("selectedListKey", selection);
        controller = Robolectric.buildActivity(UserDiscoverActivity.class, intent).setup();
        UserDiscoverActivity activity = controller.get();
        assertTrue(wifi.isWifiEnabled());

        // nothing scanned yet: the list button has no receiver to offer
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals(app.getString(R.string.no_receiver_found), ShadowToast.getTextOfLatestToast());

        // Of three networks, only the two with the "Fs" prefix should appear, in scan order. That
        // fills user1 and user2 and leaves user3 gone.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("FsAlice", "02:00:00:00:00:01", "[ESS]", -40, 2412),
                ShadowScanResult.newInstance("Home", "02:00:00:00:00:02", "[WPA2-PSK]", -30, 2437),
                ShadowScanResult.newInstance("FsBob", "02:00:00:00:00:03", "[ESS]", -50, 2462)));
        broadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        TextView user1 = activity.findViewById(R.id.user1);
        waitFor(() -> user1.getVisibility() == View.VISIBLE);
        assertEquals("FsAlice", user1.getText().toString());
        assertEquals("FsBob", ((TextView) activity.findViewById(R.id.user2)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.user3).getVisibility());

        // Tapping a receiver should add one open network (key management NONE) and enable it. The
        // SSID is quoted, as WifiConfiguration stores it.
        user1.performClick();
        List<WifiConfiguration> joined = wifi.getConfiguredNetworks();
        assertEquals(1, joined.size());
        assertEquals("\"FsAlice\"", joined.get(0).SSID);
        assertTrue(joined.get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertTrue(shadowOf(wifi).isNetworkEnabled(joined.get(0).networkId));

        // The faked connection uses FsAlice's BSSID, so it matches the network that was tapped.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileSenderActivity.class.getName(), next.getComponent().getClassName());
        List<?> forwarded = (List<?>) next.getSerializableExtra("selectedListKey");
        assertEquals("photo.jpg", ((ContentDataModel) forwarded.get(0)).contentName);
        // Passing true as the default makes this fail if the extra is missing as well as if it is
        // true.
        assertFalse(next.getBooleanExtra("wifiStatusKey", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void viewsFollowEachScanAndWifiOffKeepsTheEnableItem() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        controller = Robolectric.buildActivity(UserDiscoverActivity.class,
                new Intent(app, UserDiscoverActivity.class)).setup();
        UserDiscoverActivity activity = controller.get();
        TextView user1 = activity.findViewById(R.id.user1), user2 = activity.findViewById(R.id.user2);
        // The first scan fills two views, so the next one can be seen to hide the second.
        scan(wifi, "FsAlice", "FsBob");
        waitFor(() -> user2.getVisibility() == View.VISIBLE);

        // the next scan has one receiver left, another one
        scan(wifi, "FsCarol");
        waitFor(() -> user2.getVisibility() != View.VISIBLE);
        assertEquals("FsCarol", user1.getText().toString());
        user1.performClick();
        // Only one network has been joined in this test, so the first configured network is the
        // one just tapped.
        assertEquals("\"FsCarol\"", wifi.getConfiguredNetworks().get(0).SSID);

        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolBar)).getMenu();
        waitFor(() -> menu.findItem(R.id.action_enable_wifi).isVisible());
        // The rebuilt menu must still show the enable item. That needs the disabled state to be
        // kept, not only applied once when the broadcast arrived.
        activity.invalidateOptionsMenu();
        waitFor(() -> true);
        assertTrue(menu.findItem(R.id.action_enable_wifi).isVisible());
    }

    private void scan(WifiManager wifi, String... names) {
        List<ScanResult> results = new ArrayList<>();
        for (String name : names) {
            // Each BSSID ends in the result's index, for example 00 for FsAlice and 01 for FsBob.
            // This keeps the address well formed for at most ten names.
            results.add(ShadowScanResult.newInstance(name, "02:00:00:00:00:0" + results.size(), "[ESS]", -40, 2412));
        }
        shadowOf(wifi).setScanResults(results);
        broadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    private void broadcast(Intent intent) {
        // ReactiveNetwork registers its receivers from an RxJava io thread
        waitFor(() -> shadowOf(app).hasReceiverForIntent(intent));
        // Sending before a receiver is registered would lose the broadcast, which is why the wait
        // comes first.
        app.sendBroadcast(intent);
    }
}
