/*
 * Process-wide singleton that installs the pinned TLS setup built by WLTrustManagerUtil into the
 * WLClient. initializeSecureWLClient runs four steps in a fixed order: build the pinned trust
 * manager and socket factory, fetch the WLClient instance, hand both objects to the client, then
 * check that each piece exists. Any failure is rethrown as SecurityException and sets
 * isInitialized to false.
 */
package com.garvinor.network.handshake;

import android.content.Context;

import com.worklight.wlclient.api.WLClient;

import java.lang.reflect.Method;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class SimplifiedCertificatePinningManager {
    private static final String TAG = "SimplifiedCertPin";
    private static SimplifiedCertificatePinningManager instance;

    private WLClient wlClient;
    private boolean isInitialized = false;

    private SimplifiedCertificatePinningManager() { }

    /**
     * Creates the single instance lazily on the first call; every later call returns that same
     * object with its state.
     */
    public static SimplifiedCertificatePinningManager getInstance() {
        if (instance == null) {
            instance = new SimplifiedCertificatePinningManager();
        }
        return instance;
    }

    public void initializeSecureWLClient(Context context, String certFileName) {
        try {
            // Initialize TrustManager with certificate
            WLTrustManagerUtil.initializeTrustManager(context, certFileName);

            // Get WLClient instance
            wlClient = WLClient.getInstance();

            // Apply custom SSL configuration to WLClient
            applyCustomSSLToWLClient();

            // Verify the setup
            verifyPinningSetup();

            // Reached only if all four steps returned normally; calling the method again reruns
            // every step and replaces WLTrustManagerUtil's static state.
            isInitialized = true;

        } catch (Exception e) {
            isInitialized = false;
            throw new SecurityException("Certificate initialization failed", e);
        }
    }

    private void applyCustomSSLToWLClient() {
        try {
            SSLSocketFactory socketFactory = WLTrustManagerUtil.getCustomSSLSocketFactory();
            X509TrustManager trustManager = WLTrustManagerUtil.getCustomTrustManager();

            // Try reflection method first, fall back to the default HTTPS socket factory
            if (!tryReflectionMethod(socketFactory, trustManager)) {
                // The fallback sets the default for every HttpsURLConnection opened afterwards in
                // the process, not only for WLClient traffic.
                HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
            }

        } catch (Exception e) {
            throw new SecurityException("SSL configuration failed", e);
        }
    }

    /**
     * Returns true after invoking the first of four candidate methods that the client's runtime
     * class itself declares with an (SSLSocketFactory, X509TrustManager) signature;
     * getDeclaredMethod ignores inherited methods. Any other exception, such as a failing invoke,
     * ends the search and returns false.
     */
    private boolean tryReflectionMethod(SSLSocketFactory socketFactory, X509TrustManager trustManager) {
        try {
            Class<?> clientClass = wlClient.getClass();

            String[] methodNames = {"setSSLSocketFactory", "configureSSL", "setTrustManager", "setSSLConfiguration"};

            for (String methodName : methodNames) {
                try {
                    Method method = clientClass.getDeclaredMethod(methodName, SSLSocketFactory.class, X509TrustManager.class);
                    // Needed so a private or protected method can be called reflectively.
                    method.setAccessible(true);
                    method.invoke(wlClient, socketFactory, trustManager);
                    return true;

                } catch (NoSuchMethodException e) {
                    continue;
                }
            }

            return false;

        } catch (Exception e) {
            e.getMessage();
            return false;
        }
    }

    private void verifyPinningSetup() {
        try {
            SSLSocketFactory socketFactory = WLTrustManagerUtil.getCustomSSLSocketFactory();
            X509TrustManager trustManager = WLTrustManagerUtil.getCustomTrustManager();

            // Turns missing components into a SecurityException, which the outer catch wraps again
            // with the pinning message.
            if (socketFactory == null || trustManager == null) {
                throw new SecurityException("SSL components not properly initialized");
            }

            if (wlClient == null) {
                throw new SecurityException("WLClient not created");
            }

            HttpsURLConnection.getDefaultSSLSocketFactory();

        } catch (Exception e) {
            throw new SecurityException("Certificate pinning verification failed", e);
        }
    }

    public boolean isInitialized() {
        return isInitialized;
    }
}
