package com.garvinor.network.handshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garvinor.network.MfpTestServer;
import com.garvinor.util.Utils;
import com.worklight.wlclient.api.WLClient;
import com.worklight.wlclient.api.WLFailResponse;
import com.worklight.wlclient.api.WLResourceRequest;
import com.worklight.wlclient.api.WLResponse;
import com.worklight.wlclient.api.WLResponseListener;

import java.io.InputStream;
import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "publicFingerprint" pinning: assets/tempStg.der is the only trusted certificate of the
 * MobileFirst client afterwards. pins.p12 holds the keys of three local servers: "pinned" (the
 * asset's certificate), "expired" (same key, dates past) and "other" (another key).
 */
@RunWith(RobolectricTestRunner.class)
public class SimplifiedCertificatePinningManagerTest {

    private static final char[] PASSWORD = "changeit".toCharArray();

    @Test
    public void onlyTheValidPinnedCertificateIsTrusted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WLClient.createInstance(context);
        // the "publicFingerprint" action's check: SimplifiedCertificatePinningManager.initializeSecureWLClient(ctx, "tempStg.der")
        assertTrue(Utils.isCertificatePinning(context));
        assertTrue(SimplifiedCertificatePinningManager.getInstance().isInitialized());

        List<String> outcomes = new ArrayList<>();
        for (String alias : new String[]{"pinned", "expired", "other"}) {
            outcomes.add(alias + ": " + requestThroughServerWith(alias));
        }
        assertEquals("[pinned: answered, expired: refused, other: refused]", outcomes.toString());
    }

    private static String requestThroughServerWith(String alias) throws Exception {
        KeyStore all = KeyStore.getInstance("PKCS12");
        try (InputStream in = SimplifiedCertificatePinningManagerTest.class.getResourceAsStream("/pins.p12")) {
            all.load(in, PASSWORD);
        }
        KeyStore one = KeyStore.getInstance("PKCS12");
        one.load(null, null);
        one.setKeyEntry(alias, all.getKey(alias, PASSWORD), PASSWORD, all.getCertificateChain(alias));
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(one, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        MockWebServer server = new MockWebServer();
        server.useHttps(tls.getSocketFactory(), false);
        server.enqueue(new MockResponse().setBody("{}"));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            List<String> outcome = new CopyOnWriteArrayList<>();
            new WLResourceRequest(new URI(server.url("/adapters/Utilities/ping").toString()), WLResourceRequest.GET)
                    .send(new WLResponseListener() {
                        @Override
                        public void onSuccess(WLResponse response) {
                            outcome.add("answered");
                        }

                        @Override
                        public void onFailure(WLFailResponse response) {
                            outcome.add("refused");
                        }
                    });
            MfpTestServer.await(() -> !outcome.isEmpty());
            return outcome.get(0);
        } finally {
            server.shutdown();
        }
    }
}
