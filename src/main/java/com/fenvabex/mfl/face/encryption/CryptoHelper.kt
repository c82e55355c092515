package com.fenvabex.mfl.face.encryption

import android.util.Base64
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The SDK's message crypto, on the primitives of the document reader's ConfigVerifier: AES/CBC
 * with PKCS7 padding and SHA256withRSA signatures over an X.509 RSA key, all parts Base64.
 * A message is "cipherText.iv.aesKey[.signature]"; [encrypt] writes the first three parts, so
 * [decryptAes] reads back what it writes.
 */
object CryptoHelper {
    private const val AES_MODE = "AES/CBC/PKCS7PADDING"

    @JvmStatic
    fun decryptAes(data: String, aesKey: String, iv: String): String {
        val cipher = Cipher.getInstance(AES_MODE)
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(Base64.decode(aesKey, Base64.DEFAULT), "AES"),
            IvParameterSpec(Base64.decode(iv, Base64.DEFAULT))
        )
        return String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), Charsets.UTF_8)
    }

    /**
     * Verifies [signatureB64] over the bytes that [base64Data] encodes with the Base64 X.509
     * [publicKeyB64]; throws when the key or signature cannot be read.
     */
    @JvmStatic
    fun verifySignature(base64Data: String, signatureB64: String, publicKeyB64: String): Boolean {
        val publicKey = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(publicKeyB64, Base64.DEFAULT)))
        val signature = Signature.getInstance("SHA256withRSA")
        signature.initVerify(publicKey)
        signature.update(Base64.decode(base64Data, Base64.DEFAULT))
        return signature.verify(Base64.decode(signatureB64, Base64.DEFAULT))
    }

    /**
     * Encrypts [plain] with the Base64 AES key [aesKey] under a fresh random IV, giving
     * "cipherText.iv.aesKey".
     */
    @JvmStatic
    fun encrypt(plain: String, aesKey: String): String {
        val iv = ByteArray(16)
        SecureRandom().nextBytes(iv)
        val cipher = Cipher.getInstance(AES_MODE)
        cipher.init(
            Cipher.ENCRYPT_MODE,
            SecretKeySpec(Base64.decode(aesKey, Base64.DEFAULT), "AES"),
            IvParameterSpec(iv)
        )
        val cipherText = cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(cipherText, Base64.NO_WRAP) + "." +
            Base64.encodeToString(iv, Base64.NO_WRAP) + "." + aesKey.trim()
    }
}
