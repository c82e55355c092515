package com.garvinor.network;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.worklight.wlclient.api.WLClient;

import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

/** Test helpers: a local server where the app's MobileFirst client sends, and a bounded wait. */
public final class MfpTestServer {

    private static int efrPort;

    private MfpTestServer() {
    }

    /** Starts a server on the host and port of assets/mfpclient.properties and creates the WLClient. */
    public static MockWebServer start(Context context) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("mfpclient.properties")) {
            properties.load(in);
        }
        WLClient.createInstance(context);
        return start(InetAddress.getByName(properties.getProperty("wlServerHost")),
                Integer.parseInt(properties.getProperty("wlServerPort")));
    }

    /** One free port per test process for the face and document back-ends: their REST clients keep the base URLs they first read. */
    public static int efrPort() throws Exception {
        if (efrPort == 0) {
            try (ServerSocket free = new ServerSocket(0)) {
                efrPort = free.getLocalPort();
            }
        }
        return efrPort;
    }

    /** Starts a server on 127.0.0.1 at efrPort(). */
    public static MockWebServer startEfr() throws Exception {
        return start(InetAddress.getLoopbackAddress(), efrPort());
    }

    private static MockWebServer start(InetAddress host, int port) throws Exception {
        for (int attempt = 0; ; attempt++) {
            MockWebServer server = new MockWebServer();
            try {
                server.start(host, port);
                return server;
            } catch (BindException busy) { // another build's tests may hold the port for a moment
                if (attempt == 100) throw busy;
                Thread.sleep(100);
            }
        }
    }

    /** Runs the main looper until done holds (answers arrive on other threads), for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!done.getAsBoolean()) throw new AssertionError("no answer within 10 s");
    }
}
