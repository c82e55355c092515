/*
 * Starts the document reader SDK from a license configuration string, shows a toast on failure and
 * passes the outcome on. It also reports scan results back to the calling screen through the
 * context, which must implement MDRResults. Failures go as a JSON object and successes as the
 * given string, each tagged with the document type and a success flag.
 */
package com.garvinor.smartservices

import android.content.Context
import android.widget.Toast
import com.fenvabex.mdr.DocumentReaderSDK
import com.fenvabex.mdr.data.model.MDRLicenseConfig
import com.fenvabex.mdr.handler.MDRInitializationHandler
import com.fenvabex.mfl.face.SDK
import com.garvinor.efr.data.RHServLoginResponse
import com.garvinor.efr.data.RHServeTempKeyResponse
import com.garvinor.interfaces.MDRResults
import java.text.MessageFormat
import org.json.JSONException
import org.json.JSONObject

class MDRScanner {

    fun MDRScanner(context: Context) {

    }

    private fun showSDKVersion() {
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
    }
    companion object{
        private var rhServToken: RHServeTempKeyResponse? = null
        private var rhServLoginResponse: RHServLoginResponse? = null
        private var isArabic : Boolean = false
        /**
         * Produces {"success":false,"errorType":...,"message":...}. If a put throws, the partly
         * filled object is still sent. A null context, or one that is not an MDRResults, makes the
         * cast throw before onResult runs.
         */
        fun navigateFailure(mContext: Context?, message : String, scanDocType : String, errorType : String){

            var mdrResultObj = JSONObject()

            try {
                mdrResultObj.put("success",false)
                mdrResultObj.put("errorType",errorType)
                mdrResultObj.put("message",message)
            } catch (e: JSONException) {
                System.out.print(e)
            }

            (mContext as MDRResults).onResult(mdrResultObj, false, scanDocType)
        }
        /**
         * Passes resultData unchanged, without JSON wrapping, with true as the flag; the cast rule
         * of navigateFailure applies.
         */
        fun navigateSuccess(mContext: Context?, resultData : String, scanDocType : String){
            (mContext as MDRResults).onResult(resultData, true, scanDocType)
        }

        fun showToast(message: String, mContext : MainActivity) {
            val duration = Toast.LENGTH_LONG
            Toast.makeText(mContext, message, duration).show()
        }

        /**
         * JSONException is declared and not caught here, so it reaches the caller.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun initializeDocReaderSDK(configData: String, mContext: MainActivity, answer: MDRInitializationHandler) {
             val MDRLicenseConfig = MDRLicenseConfig(configData)
             DocumentReaderSDK.initializeDocumentReader(mContext, MDRLicenseConfig, object : MDRInitializationHandler {
                 override fun onInitialisationCompleted(isSuccess: Boolean, message: String) {
                     // The toast goes through runOnUiThread, so it is shown on the main thread
                     // whatever thread delivers the callback. answer still hears every result,
                     // whether it succeeded or not.
                     if(!isSuccess) {
                         mContext.runOnUiThread { showToast("$message", mContext) }
                     }
                     answer.onInitialisationCompleted(isSuccess, message)
                 }
             })
        }

    }
}
