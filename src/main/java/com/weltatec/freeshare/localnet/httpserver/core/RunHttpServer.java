/*
 * Answers HTTP requests for the shared content. Paths ending in .css, .png or .ico are read from
 * the app's bundled "server" assets. JPEG paths and download paths come from the device file
 * system, and any other path gets the generated index page held in serverScript. File system paths
 * are served only when isPublished finds them quoted in that page, so the page also works as the
 * list of allowed files. Download links carry a ":content" suffix, which is stripped before the
 * file is handed to the superclass's serveFile. A null return covers refused paths, .js paths and
 * any exception.
 */
package com.weltatec.freeshare.localnet.httpserver.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/*
this class use to serve http server content
 */
public class RunHttpServer extends LiteAndroidServer {
    private static final String FILE_TYPE_CSS = ".css";
    private static final String FILE_TYPE_PNG = ".png";
    private static final String FILE_TYPE_ICO = ".ico";
    private static final String FILE_TYPE_JPG = ".jpg";
    private static final String FILE_TYPE_JAVASCRIPT = ".js";
    private String TAG = toString();
    private Context mContext;
    /**
     * The full index page HTML. It is served for every unmatched path and searched by isPublished.
     */
    private String serverScript;

    /**
     * Last progress value passed to getResponseProgress. This class only stores it.
     */
    private int previousProgressValue = 0;

    public RunHttpServer(Context context,
                         String htmlContent,
                         int port) throws IOException {
        super(port);
        mContext = context;
        serverScript = htmlContent;

    }

    /**
     * Serves assets, local files and the generated index page for a request.
     *
     * @param uri
     * @param method : POST, GET
     * @param header
     * @param parms
     * @param files
     * @return the response, or null for script requests and failures
     */
    @Override
    public Response serve(String uri, String method, Properties header, Properties parms, Properties files) {
        Log.e(toString(), "[Devon]::Request for: " + uri);
        InputStream responseInputStream = null;
        try {
            // A null uri and any path ending in .js skip every branch and reach the final return
            // null.
            if (uri != null && !uri.endsWith(FILE_TYPE_JAVASCRIPT)) {
                if (uri.endsWith(FILE_TYPE_CSS)) {
                    // Asset paths are "server" plus the request path, so "/css/main.css" opens the
                    // asset "server/css/main.css".
                    responseInputStream = mContext.getAssets().open("server" + uri);
                    return new Response("200 OK", "text/css", responseInputStream);
                } else if (uri.endsWith(FILE_TYPE_PNG)) {
                    responseInputStream = mContext.getAssets().open("server" + uri);
                    return new Response("200 OK", "image/png", responseInputStream);

                } else if (uri.endsWith(FILE_TYPE_ICO)) {
                    responseInputStream = mContext.getAssets().open("server" + uri);
                    return new Response("200 OK", "image/x-icon", responseInputStream);
                } else if (uri.endsWith(FILE_TYPE_JPG)) {
                    // JPEG requests name an absolute file path, such as an image thumbnail linked
                    // from the index page. Only paths quoted in that page are opened.
                    if (!isPublished(uri)) {
                        return null;
                    }
                    responseInputStream = new FileInputStream(uri);
                    return new Response("200 OK", "image/jpeg", responseInputStream);

                } else if (uri.endsWith(":content")) {
                    if (!isPublished(uri)) {
                        return null;
                    }
                    // For example "/sdcard/Music/a.mp3:content" becomes "/sdcard/Music/a.mp3",
                    // with name "a.mp3" and parent "/sdcard/Music". isPublished checks the path
                    // with the suffix still on, because the page's links include it.
                    String fileUrl = uri.replace(":content", "");
                    File fileInfo = new File(fileUrl);
                    String fileName = fileInfo.getName();
                    File fileParent = fileInfo.getParentFile();
                    return serveFile(fileName, header, fileParent, true);

                } else {
                    // getBytes uses the platform default charset. A null serverScript throws here
                    // and the catch returns null.
                    responseInputStream = new ByteArrayInputStream(serverScript.getBytes());
                    return new Response("200 OK", "text/html", responseInputStream);
                }
            }
        } catch (Exception er) {
            er.printStackTrace();
        }

        return null;

    }

    /**
     * Tells whether the given path is linked from the generated index page.
     */
    private boolean isPublished(String uri) {
        // The path is HTML-encoded the same way DynamicHTMLWrapper encodes it, then wrapped in
        // double quotes so it must match a whole src or href value. For example "/sdcard/a&b.jpg"
        // is searched as "\"/sdcard/a&amp;b.jpg\"". A path containing a quote character, or a null
        // page, is refused.
        return serverScript != null
                && uri.indexOf('"') < 0
                && serverScript.contains("\"" + TextUtils.htmlEncode(uri) + "\"");
    }

    public void stopServerTask() {
        // Errors from stop are printed and swallowed.
        try {
            stop();
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    @Override
    void getResponseProgress(int progressValue) {
        if (previousProgressValue != progressValue) {
            previousProgressValue = progressValue;
        }
    }

    /**
     * Callback left empty.
     */
    @Override
    void getResponseFile(String fileName, int status) {

    }
}
