/*
 * Computes an HMAC-SHA256 tag over face bytes, keyed by the SDK's configured secret or, when none
 * is set, by the built-in default key.
 */
package com.fenvabex.mfl.face.util;

import com.fenvabex.mfl.face.SDK;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {
    // Fallback key used when the SDK has no HMAC secret key configured
    public static final byte[] DEFAULT_KEY = "HMAC_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);

    /**
     * Returns the 32-byte tag, or null if building the key, getting the Mac or hashing throws.
     */
    public static byte[] sign(byte[] faceBytes){
        byte[] code = HmacSigner.DEFAULT_KEY;
        if(SDK.getInstance().getHmacSecretKey() != null)
            code = SDK.getInstance().getHmacSecretKey().getValue();
        try {
            SecretKeySpec signingKey = new SecretKeySpec(code, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            return mac.doFinal(faceBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
