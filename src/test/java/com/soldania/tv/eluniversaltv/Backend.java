package com.soldania.tv.eluniversaltv;

import backend.BackendServer;

/**
 * Starts the backend stand-in once for the whole test run and points the JVM's proxy at it, as
 * the app's requests name the real hosts.
 */
public final class Backend {
    private Backend() { }

    public static synchronized void start() throws Exception {
        if (System.getProperty("http.proxyPort") == null) {
            BackendServer server = BackendServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
    }
}
