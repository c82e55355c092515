/*
 * Checks a configuration string made of five dot-separated Base64 parts: encrypted data, IV, AES
 * key, signature and public key. The data is AES-CBC decrypted, and the RSA SHA-256 signature over
 * the plaintext is verified with the key carried in the string. The plaintext is then unescaped
 * and parsed as JSON, and its bundleIds list is matched against the app's package name, giving
 * "OK" or "INVALID_CONFIGURATION".
 */
package com.fenvabex.mdr.command

import android.content.Context
import android.util.Base64
import com.fenvabex.mdr.utils.DocLogger
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Locale
import java.util.regex.Pattern
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

class ConfigVerifier {
    /**
     * Set to the stripped key body before the signature is checked, so it changes even when
     * verification fails.
     */
    var publicKey: String = ""
    /**
     * Assigned as soon as the JSON parses, so it holds the new document even when the bundle check
     * then fails; earlier failures keep the previous value.
     */
    var configuration: JSONObject? = null
    // Verifies the configuration's signature and that it lists this app's package name
    fun verifyConfiguration(context: Context, config: String):String {
        DocLogger.debug("ExecutionCommand.verifyConfiguration() invoked.")
        // Trailing empty parts are dropped by split, and any parts after the fifth are ignored.
        val finalConfig = Pattern.compile("\\.").split(config)
        if(finalConfig.size<5){
            DocLogger.debug("verifyConfiguration-> invalid configuration, config size is ${finalConfig.size}")
            return "INVALID_CONFIGURATION"
        }
        val encryptedData = finalConfig[0]
        val ivKey = finalConfig[1]
        val aesKey = finalConfig[2]
        val signature = finalConfig[3]
        val publicKey = finalConfig[4]

        //Decode the Base64 PEM public key and strip its header, line breaks and footer
        val decodedBase64PublicKey = Base64.decode(publicKey, Base64.DEFAULT)
        val decodedPublicKey = String(decodedBase64PublicKey, charset = Charsets.UTF_8)
        val removeBegin = decodedPublicKey.replace("-----BEGIN PUBLIC KEY-----", "")
        val removeNewLine = removeBegin.replace(System.lineSeparator(), "")
        val removeEnd = removeNewLine.replace("-----END PUBLIC KEY-----", "")

        this.publicKey = removeEnd


        //Decrypt with AES Key.

        val aesCipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")

        val decodeBase64IV = Base64.decode(ivKey, Base64.DEFAULT)
        val iv = IvParameterSpec(decodeBase64IV)

        val aesKeySpec = Base64.decode(aesKey, Base64.DEFAULT)
        // Decoding, init and doFinal sit outside the try below, so a wrong IV length, bad key or
        // padding error throws to the caller instead of returning INVALID_CONFIGURATION.
        aesCipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(aesKeySpec, "AES"),
            iv
        )

        val aesDecrypted = aesCipher.doFinal(Base64.decode(encryptedData, Base64.DEFAULT))

        // The plaintext passes through a UTF-8 string and Base64 and is decoded again at the
        // signature update, so the signed bytes are the UTF-8 re-encoding of the plaintext.
        val aesDecryptedData = String(aesDecrypted, charset = Charsets.UTF_8).toByteArray(charset = Charsets.UTF_8)
        val byteArrayConfig =
            String(Base64.encode(aesDecryptedData, Base64.DEFAULT), charset = Charsets.UTF_8)

        try {
            //Signature verification
            val pubicKeySpec = X509EncodedKeySpec(Base64.decode(this.publicKey, Base64.DEFAULT))
            val keyFactory = KeyFactory.getInstance("RSA")
            val publicKey: PublicKey = keyFactory.generatePublic(pubicKeySpec)
            val containerSignature = Signature.getInstance("SHA256withRSA")
            containerSignature.initVerify(publicKey)
            containerSignature.update(Base64.decode(byteArrayConfig, Base64.DEFAULT))
            // the signature arrives Base64 encoded
            val decodeBase64Signature =
                Base64.decode(signature.toByteArray(charset = Charsets.UTF_8), Base64.DEFAULT)
            val verifyResult = containerSignature.verify(decodeBase64Signature)

            DocLogger.debug("verifyConfiguration-> signature verification status $verifyResult")

            if (!verifyResult) {
                return "INVALID_CONFIGURATION"
            }

        } catch (e: Exception) {
            DocLogger.log("verifyConfiguration-> exception thrown ${e.message}")
            return "INVALID_CONFIGURATION"
        }

        // Removes escaped line breaks and every backslash, then unquotes nested objects, so the
        // text {"a":"{\"b\":1}"} becomes {"a":{"b":1}}; backslashes inside values are removed too.
        val cleanJson = aesDecrypted.toString(charset = Charsets.UTF_8)
            .replace("\\n", "")
            .replace("\\r", "")
            .replace("\\", "").replace("\"{", "{").replace("}\"", "}")

        //flatten the json
        val configJson = JSONObject(cleanJson)

        this.configuration = configJson

        // getJSONObject throws if this key is absent or not an object, and that exception is not
        // caught here.
        val containsBundleID = hasMatchingBundleId(context, configJson.getJSONObject("configuartion"))

        if (containsBundleID) {
            DocLogger.debug("verifyConfiguration-> valid bundle id IS available.")
            return "OK"
        } else {
            DocLogger.debug("getConfiguration-> valid bundle id NOT available.")
            return "INVALID_CONFIGURATION"
        }
    }

    /**
     * Returns true when any entry contains the package name, ignoring case, so entry
     * com.example.app.debug matches package com.example.app; a null document or empty array gives
     * false, a missing bundleIds throws.
     */
    fun hasMatchingBundleId(context: Context, document: JSONObject?): Boolean {
        if (document == null) return false

        val bundleIdArray = document.getJSONArray("bundleIds")
        for (i in 0 until bundleIdArray.length()) {
            val bundleId = bundleIdArray.getString(i).lowercase(Locale.ROOT)
            val installedBundleId = context.packageName.lowercase(Locale.ROOT)
            if (bundleId.contains(installedBundleId)) {
                return true
            }
        }

        return false
    }
}
