/*
 * An AsyncTask that publishes a content list over HTTP. onPreExecute sets the template asset path
 * and shows the address being configured. doInBackground fills the template with the list through
 * DynamicHTMLWrapper. onPostExecute shows the address, then replaces the server held in
 * ServerWrapper.httpServer with one serving the new page. Without an IP address httpURL stays null
 * and no new server is created.
 */
package com.weltatec.freeshare.localnet.httpserver.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.weltatec.freeshare.R;
import com.weltatec.freeshare.localnet.httpserver.core.RunHttpServer;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import java.io.File;
import java.util.ArrayList;

/*
this class use for collect server information and publish for
access http://ip:port .call Http server.
 */
public class ContentPublisher extends AsyncTask<ArrayList<ContentDataModel>, Void, Void> {
    private static final String TAG = "ContentPublisher";
    private Context mContext;
    private int httpServerPort;
    private String myIPAddress;
    private String httpURL;
    private String serverScriptFile;
    private TextView serverAddressView;
    private String serverScript;

    public ContentPublisher(Context context, String ipAddress, TextView serverAddressView) {
        mContext = context;
        myIPAddress = ipAddress;
        this.serverAddressView = serverAddressView;

        //Load Http server configuration
        httpServerPort = mContext.getResources().getInteger(R.integer.http_server_port);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        serverScriptFile = "server" + File.separator + "index.html";

        if (myIPAddress != null) {
            httpURL = "http://" + myIPAddress + ":" + httpServerPort + "/";
            serverAddressView.setText(mContext.getResources().getString(R.string.configuring));
        }

    }

    @Override
    protected Void doInBackground(ArrayList<ContentDataModel>... arrayLists) {
        //build the index page from the content list
        try {
            DynamicHTMLWrapper htmlWrapper = DynamicHTMLWrapper.getInstance();
            // Only the first list passed to execute is used. If building the page fails,
            // serverScript stays null, and the new server then refuses every file path through
            // isPublished.
            serverScript = htmlWrapper.getServerScript(mContext, serverScriptFile, arrayLists[0]);

        } catch (Exception er) {
            er.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        serverAddressView.setText(httpURL);
        // The old instance is stopped first so it gives up the port before a new one is created on
        // that same port.
        stopServer();
        startServer();

    }

    public void startServer() {
        try {

            // A null httpURL means no IP address was given, so no server is created.
            if (httpURL != null) {

                ServerWrapper.httpServer = new RunHttpServer(mContext, serverScript, httpServerPort);
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    public void stopServer() {
        if (ServerWrapper.httpServer != null) {
            ServerWrapper.httpServer.stopServerTask();
        }
    }

}
