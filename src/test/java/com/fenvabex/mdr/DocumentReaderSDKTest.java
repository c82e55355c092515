package com.fenvabex.mdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenvabex.mdr.data.model.MDRLicenseConfig;
import com.fenvabex.mdr.enums.DocumentType;
import com.fenvabex.mdr.scanner.ScanHost;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DocumentReaderSDKTest {

    private final List<String> answers = new ArrayList<>();

    /** A configuration in the SDK's format for this app, signed with a key of its own when asked. */
    private static String configuration(long expiresSeconds, boolean signed) throws Exception {
        String payload = Base64.getEncoder().encodeToString(("{\"expires\":" + expiresSeconds + "}").getBytes(StandardCharsets.UTF_8));
        byte[] json = ("{\"configuartion\":{\"bundleIds\":[\"com.garvinor.smartservices\"],\"licenseUpdatedOn\":\"2024-01-01\"},"
                + "\"license\":{\"payload_b64\":\"" + payload + "\"}}").getBytes(StandardCharsets.UTF_8);
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(key);
        new SecureRandom().nextBytes(iv);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        Signature rsa = Signature.getInstance("SHA256withRSA");
        rsa.initSign(pair.getPrivate());
        rsa.update(json);
        Base64.Encoder b64 = Base64.getEncoder();
        String pem = "-----BEGIN PUBLIC KEY-----" + b64.encodeToString(pair.getPublic().getEncoded()) + "-----END PUBLIC KEY-----";
        return String.join(".", b64.encodeToString(aes.doFinal(json)), b64.encodeToString(iv), b64.encodeToString(key),
                signed ? b64.encodeToString(rsa.sign()) : "", b64.encodeToString(pem.getBytes(StandardCharsets.UTF_8)));
    }

    private void initialize(String configuration) throws Exception {
        DocumentReaderSDK.INSTANCE.initializeDocumentReader(RuntimeEnvironment.getApplication(), new MDRLicenseConfig(configuration),
                (status, message) -> answers.add(status + " " + message));
    }

    @Test
    public void unsignedConfigurationAndExpiredLicenceAreRefusedAndTheReaderStaysClosed() throws Exception {
        initialize(configuration(System.currentTimeMillis() / 1000 + 86400, false));
        initialize(configuration(System.currentTimeMillis() / 1000 - 60, true));

        assertEquals(Arrays.asList("false INVALID_CONFIGURATION", "false Document reader license expired"), answers);
        assertFalse(DocumentReaderSDK.INSTANCE.getDocumentReaderIsReady());
        assertEquals("none", DocumentReaderSDK.INSTANCE.getVersion().getExpiryDate());

        ScanHost host = ScanHost.open();
        DocumentReaderSDK.INSTANCE.showDocumentReader(host, DocumentType.PASSPORT, null, host, host);
        assertEquals(Arrays.asList("ERROR The sdk is not initialized, initialize sdk before showing document reader."), host.events);
        assertFalse(host.scanning());
    }

    @Test
    public void withoutTheModelFileTheScanEndsInAnError() throws Exception {
        ScanHost host = ScanHost.open();
        host.startBehindTheCheck(DocumentType.PASSPORT);

        assertEquals(Arrays.asList("ERROR Failed to create document classifier", "state PASSPORT 1"), host.events);
        assertFalse(host.scanning());
    }

    @Test
    public void withoutTheModelFileAndWithATimeoutTheScanEndsInAnError() throws Exception {
        DocumentReaderSDK.INSTANCE.setTimeout(30);
        try {
            withoutTheModelFileTheScanEndsInAnError();
        } finally {
            DocumentReaderSDK.INSTANCE.setTimeout(0);
        }
    }
}
