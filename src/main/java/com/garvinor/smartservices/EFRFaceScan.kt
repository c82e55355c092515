/*
 * Sets up the face SDK from a configuration string and a token, builds its secret key, selects
 * English or Arabic once setup succeeds, and reports the outcome to the caller's handler. The
 * caller must assign rhServToken before initializePureLiveSDK runs, because key building returns
 * null without it. The language choice sits in a companion field between the call and the SDK's
 * completion callback, so all callers of this object share it.
 */
package com.garvinor.smartservices

import android.util.Base64
import android.widget.Toast
import com.fenvabex.mfl.face.SDK
import com.fenvabex.mfl.face.model.EFRSDKConfigurationData
import com.fenvabex.mfl.face.model.EFRSDKResponseData
import com.fenvabex.mfl.face.model.FeedbackMessage
import com.fenvabex.mfl.face.model.SecretKey
import com.garvinor.efr.data.RHServLoginResponse
import com.garvinor.efr.data.RHServeTempKeyResponse
import java.text.MessageFormat
import java.util.Locale
import org.json.JSONException

class EFRFaceScan {
    companion object {

        // The temporary key the caller fetched; generateSecretKey takes its expiry.
        @JvmStatic var rhServToken: RHServeTempKeyResponse? = null
        private var rhServLoginResponse: RHServLoginResponse? = null
        private var isArabic : Boolean = false
        /**
         * Combines the passed code and Base64 text with the token's expiry. It returns null
         * whenever rhServToken is unset, even when both arguments are given.
         */
        fun generateSecretKey(tokenCode: Long, tokenValue: String): SecretKey? {
            // Get the right secret key
            rhServToken?.let {
                val encodeByte: ByteArray = Base64.decode(tokenValue, Base64.NO_WRAP)
                printInfoLog("SecretKey: $tokenValue :  code:  $tokenCode expiry of token: ${it.expiry} ")
                return SecretKey(tokenCode, encodeByte, it.expiry)
            }

            return null
        }

        /**
         * Unlike generateSecretKey, this takes the code, key text and expiry all from rhServToken,
         * so it needs no arguments. It returns null while the token is unset.
         */
        fun getSecretKey() : SecretKey? {
            // Get the right secret key
            rhServToken?.let {
                val tokenCode = it.code
                val secretKeyParsed = it.value
                val encodeByte: ByteArray = Base64.decode(secretKeyParsed, Base64.NO_WRAP)
                printInfoLog("SecretKey: $secretKeyParsed :  code:  $tokenCode expiry of token: ${it.expiry} ")
                return SecretKey(tokenCode, encodeByte, it.expiry)
            }

            return null
        }

        /**
         * Does nothing when the SDK reports no version. Fields fill the pattern in order, so major
         * 1, minor 2 and patch 3 give "1.2.3". The fixed literal appears in parentheses after the
         * expiry.
         */
        fun showSDKVersion() {
            // SDK version
            val version = SDK.getInstance().version ?: return
            val expiry = version.expiryDate

            val sdkVersionString = "6.10.6"
            val versionString = MessageFormat.format(
                "EFR-MobileSDK version  {0}.{1}.{2} expiry: {3} ({4})",
                version.major,
                version.minor,
                version.patch,
                expiry,
                sdkVersionString
            )
            printInfoLog("SDK Initialization info ::: $versionString")
        }

        /**
         * Shows a long-duration toast, using the activity as its context.
         */
        fun showToast(message: String, mContext : MainActivity) {
            val duration = Toast.LENGTH_LONG
            Toast.makeText(mContext, message, duration).show()
        }

        // Logging is disabled; messages are discarded
        fun printInfoLog(log: String) {
        }

        /**
         * Any language tag other than exactly "ar", such as "ar-SA" or "AR", selects English. A
         * JSONException is printed and swallowed, and in that case answer is never called.
         */
        @JvmStatic
        fun initializePureLiveSDK(configData: String, tokenCode : Long, tokenValue : String, langString: String, mContext: MainActivity,
                                  answer: SDK.InitializationHandler) {
            try {
                    // Stored before initialize because the completion lambda reads this field
                    // later, not the parameter.
                    isArabic = langString == "ar"
                    // Prepare initialization params
                    val efrsdkConfigurationData = EFRSDKConfigurationData().apply {
                        configuration = EFRSDKResponseData(configData, 200)
                        // Null here when rhServToken is unset.
                        secretKey = generateSecretKey(tokenCode,tokenValue)
                    }

                    //MARK: - Init SDK
                    SDK.getInstance().enableDebug = true
                    SDK.getInstance().initialize(
                        mContext,
                        efrsdkConfigurationData
                    ) { feedbackMessage ->
                        if (feedbackMessage == FeedbackMessage.OK) {
                            printInfoLog("SDK Initialization success: ${feedbackMessage.value}")

                            val supportedLanguageLocales: List<Locale> = listOf(
                                Locale.forLanguageTag("en"),
                                Locale.forLanguageTag("ar")
                            )
                            if (isArabic){
                                //set currently active language
                                SDK.getInstance()
                                    .setLanguage(Locale("ar"), supportedLanguageLocales)
                            }else{
                                //set currently active language
                                SDK.getInstance().setLanguage(Locale("en"), supportedLanguageLocales)
                            }
                            showSDKVersion()

                        } else {
                            printInfoLog("SDK Initialization failed: ${feedbackMessage.value}")
                        }
                        // Runs on success and failure alike, after language and version handling.
                        answer.onInitialisationCompleted(feedbackMessage)
                    }
            }catch (e: JSONException) {
                System.out.print(e)
            }
        }
    }
}
