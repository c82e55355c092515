/*
 * Keeps key material from a native library and uses it for AES-CBC encryption and decryption and
 * for checking licence signatures. init must run first: it fills xored and xorKey. Every other
 * entry point combines these with dexor and splits the result into a key and an IV with
 * getKeyAndIV. isLicenseValid uses that key to decrypt the licence's public key, then checks an
 * RSA SHA-512 signature over the licence payload.
 */
package com.calnevia.live.security

import android.util.Base64

import com.calnevia.live.security.model.License

import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal object CryptoModule {

    /**
     * Resolved from the library loaded in init and called with this object's package name.
     */
    private external fun getXored(packageName: String): String
    private external fun getXorKey(packageName: String): String

    /**
     * Reading either one before init has set it throws UninitializedPropertyAccessException.
     */
    private lateinit var xored: String
    private lateinit var xorKey: String

    private fun decryptWithAES(encrypted: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val keySpec = SecretKeySpec(key, "AES")
        cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(iv))
        return cipher.doFinal(encrypted)
    }

    private fun encryptWithAES(encrypted: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val keySpec = SecretKeySpec(key, "AES")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, IvParameterSpec(iv))
        return cipher.doFinal(encrypted)
    }

    private fun ByteArray.derToPublicRSAKey(): PublicKey {
        val keyFactory = KeyFactory.getInstance("RSA")
        val keySpec = X509EncodedKeySpec(this)
        return keyFactory.generatePublic(keySpec)
    }

    // XORs the Base64-decoded value with the Base64-decoded key, repeating the key as needed
    private fun String.dexor(key: String): String {
        val inArray = Base64.decode(this, Base64.NO_WRAP)
        val keyArray = Base64.decode(key, Base64.NO_WRAP)
        val outArray = ByteArray(inArray.size)
        for (i in inArray.indices) {
            // With a 4-byte key, byte 5 is XORed with key byte 5 % 4 = 1.
            outArray[i] = (inArray[i].toInt() xor keyArray[i % keyArray.size].toInt()).toByte()
        }
        return Base64.encodeToString(outArray, Base64.NO_WRAP)
    }

    private fun getKeyAndIV(b64Value: String): Pair<ByteArray, ByteArray> {
        val bytes = Base64.decode(b64Value, Base64.DEFAULT)
        // For a 48-byte value, bytes 0 to 31 become the 256-bit AES key and bytes 32 to 47 become
        // the 16-byte IV.
        return bytes.take(32).toByteArray() to bytes.takeLast(16).toByteArray()
    }

    private fun verifySignature(message: ByteArray, sign: ByteArray, derEncodedPublicKey: ByteArray): Boolean {
        val publicKey = derEncodedPublicKey.derToPublicRSAKey()
        val signature = Signature.getInstance("SHA512withRSA").apply {
            initVerify(publicKey)
            update(message)
        }
        return signature.verify(sign)
    }

    internal fun init() {
        // Where the native library is absent no key material is loaded: the licence signature
        // then cannot be verified and nothing can be encrypted, so both refuse.
        try {
            System.loadLibrary("sdk_secrets")
            xored = getXored(this.javaClass.`package`!!.name)
            xorKey = getXorKey(this.javaClass.`package`!!.name)
        } catch (e: UnsatisfiedLinkError) {
        }
    }

    internal fun decrypt(data: ByteArray): ByteArray {
        val keyAndIV = getKeyAndIV(xored.dexor(xorKey))
        return decryptWithAES(data, keyAndIV.first, keyAndIV.second)
    }

    internal fun encrypt(data: ByteArray): ByteArray {
        val keyAndIV = getKeyAndIV(xored.dexor(xorKey))
        return encryptWithAES(data, keyAndIV.first, keyAndIV.second)
    }

    internal fun isLicenseValid(license: License): Boolean {
        return try {
            val (AESKey, AESIV) = getKeyAndIV(xored.dexor(xorKey))
            // The licence carries its DER public key AES-encrypted and Base64-encoded. Decrypting
            // it yields the X.509 bytes that verifySignature parses.
            val decryptedRSAKey = decryptWithAES(Base64.decode(license.encodedPublicKey.toByteArray(), Base64.NO_WRAP), AESKey, AESIV)
            val payload = Base64.decode(license.payloadB64, Base64.NO_WRAP)
            val signature = Base64.decode(license.signature, Base64.NO_WRAP)
            // A failed check is thrown so that it ends in the catch and gives false, the same as a
            // decoding or cipher error.
            if (!verifySignature(payload, signature, decryptedRSAKey)) throw Exception()
            // Returns straight from isLicenseValid, not just from the try block.
            return true
        }catch (e: Exception) { false }
    }
}
