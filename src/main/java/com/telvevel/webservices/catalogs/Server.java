package com.telvevel.webservices.catalogs;

/**
 * Direccion del servicio: host y path tal como se escriben, o la URL completa.
 */
public class Server {
    private String host;
    private String path;

    public Server(String host, String path) {
        this.host = host;
        this.path = path;
    }

    public Server(String url) {
        this(url, "");
    }

    public String getUrl() {
        return host + path;
    }
}
