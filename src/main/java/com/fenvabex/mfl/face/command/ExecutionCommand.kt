package com.fenvabex.mfl.face.command

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.fenvabex.mfl.face.encryption.CryptoHelper
import com.fenvabex.mfl.face.model.Configuration
import com.fenvabex.mfl.face.model.FeedbackMessage
import com.fenvabex.mfl.face.model.LivenessConfiguration
import com.fenvabex.mfl.face.model.LivenessResponseData
import com.fenvabex.mfl.face.util.Logger
import com.google.gson.Gson
import java.util.Locale
import java.util.regex.Pattern

class ExecutionCommand {
    val licenseStorage: LicenseStorage
    var configuration: LivenessConfiguration? = null
    var livenessResult: LivenessResponseData? = null
    var imageHash: String? = null
    var publicKey = ""
    /** The configuration's AES key (Base64), with which commands to the server are encrypted. */
    var encryptionKey = ""

    /**
     * [verifyConfiguration] accepts the SDK configuration, verifies its signature with the
     * public key carried in the configuration and checks the application's bundle id against it.
     */
    fun verifyConfiguration(context: Context, preConfig: String): FeedbackMessage {
        Logger.log("ExecutionCommand.verifyConfiguration() invoked.")

        /* Split pre-configuration into array using regular expression. This step is equivalent
         * to token splitting in programming language.
         */
        val preConfigArray = Pattern.compile("\\.").split(preConfig)

        /*
         * In case, pre-configuration array length is less than 5,
         * it seems a case of incorrect configuration parameter.
         */if (preConfigArray.size < 5) {
            Logger.log("verifyConfiguration-> invalid configuration, config size is ${preConfigArray.size}")
            return FeedbackMessage.INVALID_CONFIGURATION
        }

        val encryptedKey = preConfigArray[0]
        val fingerPrint = preConfigArray[1]
        val configuration = preConfigArray[2]
        val signature = preConfigArray[3]

        publicKey = String(Base64.decode(
            (preConfigArray[4]),
            Base64.DEFAULT
        ), Charsets.UTF_8)
            .replace("-----BEGIN PUBLIC KEY-----", "")
            .replace(System.lineSeparator(), "")
            .replace("-----END PUBLIC KEY-----", "")

        /* Invoke AES Decryption.
         */
        val privateKey =
            CryptoHelper.decryptAes(encryptedKey, configuration, fingerPrint)
        val base64Configuration = String(Base64.encode(privateKey.toByteArray(Charsets.UTF_8), Base64.DEFAULT))

        /*
         * Provision of signature verification using standard mechanism.
         */try {
            val verificationStatus = CryptoHelper.verifySignature(base64Configuration, signature, publicKey)
            Logger.log("verifyConfiguration-> signature verification status $verificationStatus")
            if (!verificationStatus) {
                return FeedbackMessage.INVALID_CONFIGURATION
            }
        } catch (e: Exception) {
            if (TextUtils.isEmpty("verifyConfiguration-> exception thrown ${e.message}")) {
                return FeedbackMessage.INVALID_CONFIGURATION
            } else {
                return FeedbackMessage.INVALID_CONFIGURATION
            }
        }

        /*
         * In case, configuration is successfully returned, it is now the time to parse it using GSON.
         */
        val sdkConfiguration = privateKey.replace("\\n", "")
            .replace("\\r", "")
            .replace("\\", "")
            .replace("\"{", "{")
            .replace("}\"", "}")
        val configurationData =
            Gson().fromJson(sdkConfiguration, LivenessConfiguration::class.java)
        this.configuration = configurationData
        this.encryptionKey = configuration

        // Check the application's package name against the configured bundle ids.
        return if (hasMatchingBundleId(context, configurationData.configuartion)) {
            Logger.log("verifyConfiguration-> valid bundle id IS available.")
            FeedbackMessage.OK
        } else {
            Logger.log("getConfiguration-> valid bundle id NOT available.")
            FeedbackMessage.INVALID_CONFIGURATION
        }
    }

    init {
        licenseStorage = LicenseStorage()
    }

    fun hasMatchingBundleId(context: Context?, configuration: Configuration?): Boolean {
        return if (configuration == null) {
            false
        } else {
            if (configuration.bundleIds != null) {
                for (temp in configuration.bundleIds) {
                    if (temp.lowercase(Locale.ROOT)
                            .contains(
                                context!!.packageName.lowercase(
                                    Locale.ROOT
                                )
                            )
                    ) {
                        return true
                    }
                }
            }
            false
        }
    }
}
