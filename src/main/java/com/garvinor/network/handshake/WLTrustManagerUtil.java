/*
 * Builds a TLS trust setup pinned to one certificate read from the app's assets and keeps it in
 * static fields shared across the process. initializeTrustManager must run first: it loads the
 * certificate, wraps it in a custom X509TrustManager, then builds a TLS socket factory around that
 * manager. The two getters throw IllegalStateException while their field is still unset. Each
 * server chain is checked in three stages: the validity period and signature algorithm of every
 * certificate, signature-chain verification against a keystore holding only the pinned
 * certificate, and a public-key match with that certificate.
 */
package com.garvinor.network.handshake;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Objects;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class WLTrustManagerUtil {
    private static final String TAG = "WLTrustManagerUtil";

    private static Certificate pCertificate;
    private static X509TrustManager customTrustManager;
    private static SSLSocketFactory customSSLSocketFactory;

    /**
     * Initializes the TrustManager with certificate pinning
     */
    public static void initializeTrustManager(Context context, String certFileName) {
        try {
            // Load certificate from assets
            pCertificate = loadCertificateFromAssets(context, certFileName);
            if (pCertificate == null) {
                throw new SecurityException("Failed to load certificate: " + certFileName);
            }

            // Create the custom TrustManager
            createCustomTrustManager();
            // Must follow createCustomTrustManager, because the socket factory embeds whatever
            // customTrustManager value is set at that moment.
            createCustomSSLSocketFactory();

        } catch (Exception e) {
            throw new SecurityException("TrustManager initialization failed", e);
        }
    }

    /**
     * Load certificate from assets directory
     */
    private static Certificate loadCertificateFromAssets(Context context, String certFileName) {
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(certFileName);

            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // Parses only one certificate from the stream; if the file bundles several
            // certificates, only that one is kept.
            Certificate certificate = certificateFactory.generateCertificate(inputStream);

            inputStream.close();
            return certificate;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Create custom X509TrustManager with certificate pinning
     */
    private static void createCustomTrustManager() throws Exception {

        // An empty in-memory keystore (loaded with nulls) holds a single entry under the alias
        // "pinned". The default trust manager built from it therefore anchors trust only at the
        // pinned certificate, not at system CAs.
        KeyStore pinnedKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        pinnedKeyStore.load(null, null);
        pinnedKeyStore.setCertificateEntry("pinned", pCertificate);

        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(pinnedKeyStore);

        X509TrustManager chainVerifier = null;
        // Takes the first X509TrustManager the factory returns; finding none aborts
        // initialization.
        for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                chainVerifier = (X509TrustManager) tm;
                break;
            }
        }
        if (chainVerifier == null) {
            throw new IllegalStateException("No X509TrustManager available for pinned certificate");
        }
        final X509TrustManager pinnedChainVerifier = chainVerifier;

        customTrustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
                // Not used for server-side verification
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {

                // The steps run in order and each throws CertificateException on failure, so a
                // chain must pass the validity and algorithm checks before any signature
                // verification is attempted.
                if (chain == null || chain.length == 0) {
                    throw new CertificateException("Certificate chain is empty");
                }

                // Step 1: Basic certificate validation
                validateCertificateChain(chain);

                // Step 2: Verify the chain signatures up to the pinned certificate
                pinnedChainVerifier.checkServerTrusted(chain, authType);

                // Step 3: Certificate pinning validation
                validateCertificatePinning(chain);

            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // Return only our pinned certificate
                if (pCertificate instanceof X509Certificate) {
                    return new X509Certificate[]{(X509Certificate) pCertificate};
                }
                return new X509Certificate[0];
            }
        };
    }

    /**
     * Create SSL Socket Factory using our custom TrustManager
     */
    private static void createCustomSSLSocketFactory() throws Exception {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; the only trust manager is the
        // pinned one.
        sslContext.init(null, new TrustManager[]{customTrustManager}, new SecureRandom());
        customSSLSocketFactory = sslContext.getSocketFactory();
    }

    /**
     * Get the custom TrustManager for WLClient
     */
    public static X509TrustManager getCustomTrustManager() {
        if (customTrustManager == null) {
            throw new IllegalStateException("TrustManager not initialized. Call initializeTrustManager() first.");
        }
        return customTrustManager;
    }

    /**
     * Get the custom SSL Socket Factory
     */
    public static SSLSocketFactory getCustomSSLSocketFactory() {
        if (customSSLSocketFactory == null) {
            throw new IllegalStateException("TrustManager not initialized. Call initializeTrustManager() first.");
        }
        return customSSLSocketFactory;
    }

    private static void validateCertificateChain(X509Certificate[] chain) throws CertificateException {

        // Checks every certificate in the chain, root included, against the current time with
        // checkValidity, wrapping any failure.
        for (int i = 0; i < chain.length; i++) {
            X509Certificate cert = chain[i];

            try {

                // Check if certificate is not expired
                cert.checkValidity();
                Objects.toString(cert.getSubjectDN());


            } catch (Exception e) {

                throw new CertificateException("Certificate expired or not yet valid", e);
            }

            // Check signature algorithm (no weak algorithms)
            String sigAlgName = cert.getSigAlgName();

            // A case-sensitive substring test on the algorithm name: SHA1withRSA or MD5withRSA is
            // rejected, while SHA256withRSA passes.
            if (sigAlgName.contains("MD5") || sigAlgName.contains("SHA1")) {
                throw new CertificateException("Weak signature algorithm: " + sigAlgName);
            }
        }

    }

    private static void validateCertificatePinning(X509Certificate[] chain) throws CertificateException {

        boolean matchFound = false;

        // Passes if any certificate in the chain, whether leaf, intermediate or root, has the same
        // public key as the pinned one.
        for (X509Certificate cert : chain) {

            if (certificatesMatch(cert, pCertificate)) {
                matchFound = true;

                break;
            }
        }

        if (!matchFound) {

            throw new CertificateException("Certificate pinning validation failed");
        }

    }

    /**
     * Compares the encoded public keys byte for byte, so a reissued certificate with the same key
     * still matches; any exception, such as a null argument, yields false.
     */
    private static boolean certificatesMatch(Certificate cert1, Certificate cert2) {
        try {
            // Compare public keys
            byte[] encoded1 = cert1.getPublicKey().getEncoded();
            byte[] encoded2 = cert2.getPublicKey().getEncoded();

            return Arrays.equals(encoded1, encoded2);

        } catch (Exception e) {
            return false;
        }
    }
}
