/*
 * Exercises the HTTP side of web sharing and the web share activity's network views. The first
 * test writes files to external storage and runs ContentPublisher on a selection of them, with a
 * TextView that receives the server URL. It then fetches the index page and links through get,
 * which returns code, content type and body together. The second test holds AsyncTask work in a
 * paused executor, switches the shadow connectivity from disconnected to connected Wi-Fi,
 * broadcasts the change and runs the held tasks before it checks the views. stopServer stops any
 * server left in ServerWrapper.httpServer.
 */
package com.weltatec.freeshare;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.weltatec.freeshare.activity.WebShareActivity;
import com.weltatec.freeshare.localnet.common.NetworkTool;
import com.weltatec.freeshare.localnet.httpserver.helper.ContentPublisher;
import com.weltatec.freeshare.localnet.httpserver.helper.ServerWrapper;
import com.weltatec.freeshare.media.contentprovider.ContentUtils;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.weltatec.freeshare.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web share: the publisher serves the index page of the selection and the listed files only, and
 * the activity shows the network state.
 */
@RunWith(RobolectricTestRunner.class)
public class WebShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read from resources, the same value the URLs built below use.
     */
    private final int port = app.getResources().getInteger(R.integer.http_server_port);

    @After
    public void stopServer() {
        if (ServerWrapper.httpServer != null) {
            ServerWrapper.httpServer.stopServerTask();
        }
    }

    @Test
    public void publisherServesListedFilesAndRefusesOthers() throws Exception {
        byte[] photo = new byte[3000];
        for (int i = 0; i < photo.length; i++) photo[i] = (byte) (i * 7);
        File photoFile = write("DCIM/IMG_0001.jpg", photo);
        File thumb = write("DCIM/.thumbnails/11.jpg", new byte[]{1, 2, 3});
        // Names with & and a quote check how the index page escapes its links.
        File song = write("Music/Rock & Roll.mp3", "la la".getBytes("UTF-8"));
        File live = write("Music/\"Live\".mp3", "oh".getBytes("UTF-8"));
        File other = write("Music/secret.mp3", "not listed".getBytes("UTF-8"));
        // Three of the four content files are selected; secret.mp3 is written but left out so its
        // refusal can be checked.
        ArrayList<ContentDataModel> selection = new ArrayList<>(Arrays.asList(
                ContentUtils.getImageDataModel("Beach day.jpg", "2.93 KB", photo.length,
                        photoFile.getPath(), thumb.getPath()),
                ContentUtils.getAudioDataModel("Our song.mp3", "5 B", 5, song.getPath(), null, "Me"),
                ContentUtils.getAudioDataModel("Live.mp3", "2 B", 2, live.getPath(), null, "Me")));

        TextView addressView = new TextView(app);
        // The publisher runs on the selection and writes the server URL into addressView, so
        // waiting for that text means the server is ready.
        new ContentPublisher(app, "127.0.0.1", addressView).execute(selection);
        String url = "http://127.0.0.1:" + port + "/";
        waitFor(() -> url.equals(addressView.getText().toString()));

        // The page must show the display names given to the models, not the file names on disk.
        String page = new String(get("/").body, "UTF-8");
        assertTrue(page, page.contains("Beach day.jpg") && page.contains("Our song.mp3"));
        // Captures each href ending in ":content" in page order: photo, song, then live.
        Matcher links = Pattern.compile("href=\"([^\"]*:content)\"").matcher(page);
        assertTrue(links.find());
        // The first link is used as written, since the photo path has no characters the page
        // escapes.
        assertArrayEquals(photo, get(links.group(1)).body);
        assertTrue(links.find());
        // The song link goes through html first to turn entities such as &amp; back into
        // characters.
        assertArrayEquals("la la".getBytes("UTF-8"), get(html(links.group(1))).body);
        // a quote in a path is written as &quot; and keeps the link whole
        assertTrue(links.find());
        assertEquals(live.getPath() + ":content", html(links.group(1)));

        // The thumbnail path from the selection is served directly, without the ":content" suffix,
        // as a JPEG.
        Response thumbnail = get(thumb.getPath());
        assertEquals("image/jpeg", thumbnail.type);
        assertArrayEquals(new byte[]{1, 2, 3}, thumbnail.body);
        // Icons under /images are served too, here as PNG.
        assertEquals("image/png", get("/images/ic_file_audio.png").type);

        // 404 for a file outside the selection, and for a selected file asked for by its bare path
        // without ":content".
        assertEquals(404, get(other.getPath() + ":content").code);
        assertEquals(404, get(photoFile.getPath()).code);
    }

    @Test
    public void activityShowsUnavailableLayoutThenWifiName() throws Exception {
        // Holds AsyncTask background work until runAll, so the network state can be changed first.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // no active network; Wi-Fi known to the device but disconnected
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // This newInstance form takes isAvailable true and isConnected false.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));

        Intent intent = new Intent(app, WebShareActivity.class)
                .putExtra("selectedListKey", new ArrayList<ContentDataModel>());
        WebShareActivity activity = Robolectric.buildActivity(WebShareActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        // With no active network, the unavailable layout shows and the available one is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.networkUnavailableLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.networkAvailableLayout).getVisibility());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Wi-Fi becomes both the type-specific and the active network.
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(connection);
        // Idle, runAll, idle: the broadcast is handled on the main thread, the held background
        // work runs, then its posted results reach the views.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        executor.runAll();
        shadowOf(getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.networkUnavailableLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.networkAvailableLayout).getVisibility());
        assertEquals("\"Home\"", ((TextView) activity.findViewById(R.id.networkNameView)).getText().toString());
        // no site-local address here: no address, no server; with one, its URL
        String ip = NetworkTool.getInstance().getWifiApIpAddress();
        assertEquals(ip == null ? "" : "http://" + ip + ":" + port + "/",
                ((TextView) activity.findViewById(R.id.serverAddressView)).getText().toString());
    }

    /**
     * Decodes HTML entities so a link taken from the page can be used or compared as a plain path.
     */
    private static String html(String text) {
        return Html.fromHtml(text).toString();
    }

    /**
     * Writes under the external storage directory, creating parent folders such as
     * DCIM/.thumbnails first.
     */
    private static File write(String name, byte[] bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /**
     * Holds what get reads from one response.
     */
    private static class Response {
        int code;
        String type;
        byte[] body;
    }

    /**
     * The multi-argument URI constructor percent-encodes the path, so spaces and quotes in file
     * names reach the server as valid URL characters.
     */
    private Response get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)
                new URI("http", null, "127.0.0.1", port, path, null, null).toURL().openConnection();
        Response response = new Response();
        response.code = connection.getResponseCode();
        response.type = connection.getContentType();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Codes from 400 up carry their body on the error stream, which can be null; the null
        // check in the loop then leaves the body empty.
        try (InputStream in = response.code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
        }
        response.body = body.toByteArray();
        connection.disconnect();
        return response;
    }
}
