// Stand-in for IBM MobileFirst's client (com.worklight.wlclient.api.WLClient), which no registry serves.
package com.worklight.wlclient.api;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Properties;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Holds the server address read from the app's assets/mfpclient.properties (wlServerProtocol,
 * wlServerHost, wlServerPort, wlServerContext; a wlServerPort system property overrides the port)
 * and the socket factory that HTTPS requests use.
 */
public class WLClient {
    private static WLClient instance;

    private volatile URI serverUri;
    private volatile SSLSocketFactory sslSocketFactory;

    private WLClient(URI serverUri) {
        this.serverUri = serverUri;
    }

    public static synchronized WLClient createInstance(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("mfpclient.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("mfpclient.properties not found in the app's assets", e);
        }
        String serverContext = properties.getProperty("wlServerContext", "/");
        if (!serverContext.endsWith("/")) {
            serverContext += "/";
        }
        instance = new WLClient(URI.create(properties.getProperty("wlServerProtocol", "http") + "://"
                + properties.getProperty("wlServerHost") + ":"
                + System.getProperty("wlServerPort", properties.getProperty("wlServerPort")) + serverContext));
        return instance;
    }

    /** The client made by createInstance, or null before it. */
    public static synchronized WLClient getInstance() {
        return instance;
    }

    /** Sends later requests to the given server (protocol, host, port and context path). */
    public void setServerUrl(URL url) {
        serverUri = URI.create(url.toString().endsWith("/") ? url.toString() : url + "/");
    }

    /** Pins HTTPS requests to the given trust (called by the certificate-pinning code by name). */
    public void setSSLSocketFactory(SSLSocketFactory socketFactory, X509TrustManager trustManager) {
        this.sslSocketFactory = socketFactory;
    }

    SSLSocketFactory getSSLSocketFactory() {
        return sslSocketFactory;
    }

    /** A path such as "adapters/A/p" or "/adapters/A/p" is taken below the server's context. */
    URI resolve(URI uri) {
        if (uri.isAbsolute()) {
            return uri;
        }
        String path = uri.toString();
        return serverUri.resolve(path.startsWith("/") ? path.substring(1) : path);
    }
}
