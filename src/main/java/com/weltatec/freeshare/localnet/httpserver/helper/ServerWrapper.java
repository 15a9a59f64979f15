/*
 * Holds the HTTP server instance that ContentPublisher starts and stops.
 */
package com.weltatec.freeshare.localnet.httpserver.helper;

import com.weltatec.freeshare.localnet.httpserver.core.RunHttpServer;

public class ServerWrapper {
    public static RunHttpServer httpServer;
}
