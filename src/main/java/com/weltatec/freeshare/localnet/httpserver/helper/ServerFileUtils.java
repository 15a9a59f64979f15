/*
 * Turns one asset file into a string; a single lazily created shared instance serves every caller,
 * and each read needs a Context to reach the asset manager.
 */
package com.weltatec.freeshare.localnet.httpserver.helper;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
reads the http server's files from the app assets
 */
public class ServerFileUtils {
    private static ServerFileUtils serverFileUtils;

    public static ServerFileUtils getInstance() {
        if (serverFileUtils == null) {
            serverFileUtils = new ServerFileUtils();
        }

        return serverFileUtils;
    }

    /**
     * Reads an asset, e.g. "server/index.html", as UTF-8 text.
     */
    public String getStringFromAsset(Context context, String path) throws IOException {
        InputStream inputStream = context.getAssets().open(path);
        try {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            // The bytes are gathered first and decoded only once at the end, so a multi-byte UTF-8
            // character split across two 4 KB chunks still decodes whole.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                content.write(buffer, 0, count);
            }
            return content.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }
}
