package com.weltatec.freeshare.localnet.httpserver.core;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.Properties;

/*
small HTTP/1.0 server: listens on a port, hands every request to serve()
on its own thread and writes back the Response it returns
 */
public abstract class LiteAndroidServer {
    private static final String MIME_PLAINTEXT = "text/plain";
    private static final String MIME_DEFAULT_BINARY = "application/octet-stream";
    private final ServerSocket serverSocket;

    /**
     * Starts listening on the given port, on all interfaces, at once.
     *
     * @param port
     * @throws IOException when the port can't be bound
     */
    public LiteAndroidServer(int port) throws IOException {
        serverSocket = new ServerSocket(port);
        Thread acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        startSession(serverSocket.accept());
                    }
                } catch (IOException er) {
                    // the listening socket was closed by stop()
                }
            }
        });
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /**
     * Answers one request.
     *
     * @param uri    decoded path, without the query string
     * @param method : POST, GET
     * @param header request headers, names lower-cased
     * @param parms  query parameters
     * @param files  uploaded files (none are parsed)
     * @return the response, or null for 404
     */
    public abstract Response serve(String uri, String method, Properties header, Properties parms, Properties files);

    /**
     * Tells how much of the served file has been sent, in percent.
     */
    abstract void getResponseProgress(int progressValue);

    /**
     * Tells that the served file has been sent, with the HTTP status code.
     */
    abstract void getResponseFile(String fileName, int status);

    /**
     * Closes the listening socket, which ends the accept thread.
     */
    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException er) {
            er.printStackTrace();
        }
    }

    /**
     * Answers with the bytes of homeDir/fileName, or 404 when it isn't there. A directory is
     * answered with the plain list of its names when allowDirectoryListing, else 403.
     */
    protected Response serveFile(String fileName, Properties header, File homeDir, boolean allowDirectoryListing) {
        File file = new File(homeDir, fileName);
        try {
            if (file.isDirectory()) {
                if (!allowDirectoryListing) {
                    return errorResponse("403 Forbidden");
                }
                StringBuilder listing = new StringBuilder();
                String[] names = file.list();
                if (names != null) {
                    for (String name : names) {
                        listing.append(name).append('\n');
                    }
                }
                return new Response("200 OK", MIME_PLAINTEXT,
                        new ByteArrayInputStream(listing.toString().getBytes("UTF-8")));
            }
            String mimeType = URLConnection.guessContentTypeFromName(fileName);
            Response response = new Response("200 OK",
                    mimeType != null ? mimeType : MIME_DEFAULT_BINARY, new FileInputStream(file));
            response.fileName = fileName;
            response.length = file.length();
            return response;
        } catch (IOException er) {
            return errorResponse("404 Not Found");
        }
    }

    private Response errorResponse(String status) {
        try {
            return new Response(status, MIME_PLAINTEXT, new ByteArrayInputStream(status.getBytes("UTF-8")));
        } catch (IOException er) {
            return new Response(status, MIME_PLAINTEXT, null);
        }
    }

    private void startSession(final Socket socket) {
        Thread sessionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handleRequest(socket);
                } catch (IOException er) {
                    er.printStackTrace();
                } finally {
                    try {
                        socket.close();
                    } catch (IOException er) {
                        er.printStackTrace();
                    }
                }
            }
        });
        sessionThread.setDaemon(true);
        sessionThread.start();
    }

    private void handleRequest(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        OutputStream out = socket.getOutputStream();

        //request line: method, uri and query string
        String requestLine = in.readLine();
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        if (parts.length < 2) {
            sendResponse(out, errorResponse("400 Bad Request"));
            return;
        }
        String method = parts[0];
        String uri = parts[1];
        Properties parms = new Properties();
        try {
            int queryStart = uri.indexOf('?');
            if (queryStart >= 0) {
                for (String pair : uri.substring(queryStart + 1).split("&")) {
                    int equals = pair.indexOf('=');
                    if (equals >= 0) {
                        parms.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                                URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                    } else if (pair.length() > 0) {
                        parms.put(URLDecoder.decode(pair, "UTF-8"), "");
                    }
                }
                uri = uri.substring(0, queryStart);
            }
            //a '+' in a path is no space
            uri = URLDecoder.decode(uri.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException er) {
            sendResponse(out, errorResponse("400 Bad Request"));
            return;
        }

        //headers up to the empty line
        Properties header = new Properties();
        String line;
        while ((line = in.readLine()) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                header.put(line.substring(0, colon).trim().toLowerCase(Locale.US),
                        line.substring(colon + 1).trim());
            }
        }

        Response response = serve(uri, method, header, parms, new Properties());
        sendResponse(out, response != null ? response : errorResponse("404 Not Found"));
    }

    private void sendResponse(OutputStream out, Response response) throws IOException {
        InputStream data = response.data;
        try {
            String head = "HTTP/1.0 " + response.status + "\r\n"
                    + "Content-Type: " + response.mimeType + "\r\n"
                    + (response.length >= 0 ? "Content-Length: " + response.length + "\r\n" : "")
                    + "\r\n";
            out.write(head.getBytes("UTF-8"));
            if (data != null) {
                byte[] buffer = new byte[8192];
                long sent = 0;
                int count;
                while ((count = data.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    sent += count;
                    if (response.fileName != null && response.length > 0) {
                        getResponseProgress((int) (sent * 100 / response.length));
                    }
                }
            }
            out.flush();
            if (response.fileName != null) {
                getResponseFile(response.fileName, Integer.parseInt(response.status.split(" ")[0]));
            }
        } finally {
            if (data != null) {
                data.close();
            }
        }
    }

    /**
     * An HTTP response: status (e.g. "200 OK"), mime type and body.
     */
    public class Response {
        private final String status;
        private final String mimeType;
        private final InputStream data;
        //set by serveFile for progress reports
        private String fileName;
        private long length = -1;

        public Response(String status, String mimeType, InputStream data) {
            this.status = status;
            this.mimeType = mimeType;
            this.data = data;
        }
    }
}
