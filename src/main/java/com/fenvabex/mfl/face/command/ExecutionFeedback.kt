/*
 * Authenticates a signed, encrypted liveness response from the server, records the outcome in the
 * SDK's shared result, hands that result to the completion handler and saves the collected log.
 * The flow runs inside execute: it splits the response, decrypts it, verifies the signature,
 * checks the image hash and every image verdict, and then reports. It relies on state held by the
 * shared ExecutionCommand: publicKey and imageHash are read from it, and livenessResult is written
 * back to it. setExecutionInternalCallback must be called before execute, because execute casts
 * that callback and uses it.
 */
package com.fenvabex.mfl.face.command

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import androidx.annotation.Keep
import com.fenvabex.mfl.face.SDK
import com.fenvabex.mfl.face.encryption.CryptoHelper
import com.fenvabex.mfl.face.model.EFRSDKResponseData
import com.fenvabex.mfl.face.model.FeedbackMessage
import com.fenvabex.mfl.face.model.LivenessResponseData
import com.fenvabex.mfl.face.model.ProcessStatus
import com.fenvabex.mfl.face.pl.AnalysisStatus
import com.fenvabex.mfl.face.util.Logger
import com.google.gson.Gson
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.DateFormat
import java.util.Date
import java.util.regex.Pattern

/**
 * [ExecutionFeedback] class receives the liveness check response inside your application.
 * Any response received here is authenticated and processed within this framework.
 */

@Keep
class ExecutionFeedback(executionCommand: ExecutionCommand) {

    var executionFeedbackHandler: ExecutionFeedbackHandler? = null
        private set

    private var executionInternalCallback: SDK.ExecutionCallback? = null

    private val executionCommand: ExecutionCommand

    /**
     * [ExecutionFeedbackHandler] interface receives execution feedback from the SDK.
     */

    @Keep
    fun interface ExecutionFeedbackHandler {
        fun onExecutionFeedback(result: String)
    }

    fun execute(responseData: EFRSDKResponseData) {
        Logger.log("ExecutionFeedback.execute() invoked from client application.")

        /*
         * Verifies the signature of the liveness response, then checks the image hash and
         * every individual image result. Any mismatch is treated as a spoofing attempt.
         */
        val message: FeedbackMessage = run {
            Logger.log("ExecutionCommand.processLivenessResult() invoked.")
            // The response is split on literal dots, so "a.b.c.d" gives four parts; any parts
            // after the fourth are ignored, and fewer than four is rejected at once.
            val resultParts = Pattern.compile("\\.").split(responseData.data)
            if (resultParts.size < 4) {
                Logger.log("processLivenessResult-> invalid configuration, config size is ${resultParts.size}")
                return@run FeedbackMessage.SERVER_FAILURE
            }
            val encryptedKey = resultParts[0]
            val fingerPrint = resultParts[1]
            val configuration = resultParts[2]
            val signature = resultParts[3]

            val privateKey =
                CryptoHelper.decryptAes(encryptedKey, configuration, fingerPrint)
            // The signature is checked against the Base64 form of the decrypted text, using
            // DEFAULT flags with their line breaks, in the same way as
            // ExecutionCommand.verifyConfiguration.
            val base64Configuration = String(Base64.encode(privateKey.toByteArray(Charsets.UTF_8), Base64.DEFAULT))

            try {
                // publicKey is the key stored by verifyConfiguration, so that method must have
                // succeeded before this point.
                val verificationStatus =
                    CryptoHelper.verifySignature(base64Configuration, signature, executionCommand.publicKey)
                Logger.log("processLivenessResult-> signature verification status $verificationStatus")
                if (!verificationStatus) {
                    return@run FeedbackMessage.SERVER_FAILURE
                }
            } catch (e: Exception) {
                // Any exception thrown during verification gives SERVER_FAILURE, whichever branch
                // is taken.
                if (TextUtils.isEmpty("processLivenessResult-> exception thrown ${e.message}")) {
                    return@run FeedbackMessage.SERVER_FAILURE
                } else {
                    return@run FeedbackMessage.SERVER_FAILURE
                }
            }
            // Gson can return null here, for example for empty text; that case is handled through
            // checked below.
            val livenessResultData = Gson().fromJson(privateKey, LivenessResponseData::class.java)
            executionCommand.livenessResult = livenessResultData
            // status starts as SUCCESS and any failed check sets it to FAILED. The checks do not
            // stop early, so each failing condition still logs its own message.
            var status = AnalysisStatus.SUCCESS
            // let returns its block's last expression, which is a statement here, so checked is
            // Unit whenever the data is non-null and null only when the data itself is null.
            val checked = livenessResultData?.let {
                if (!TextUtils.equals(
                        livenessResultData.hashData.image,
                        executionCommand.imageHash
                    )
                ) {
                    Logger.log("processLivenessResult-> image hash is different.")
                    status = AnalysisStatus.FAILED
                }
                if (livenessResultData.result.images == null || livenessResultData.result.images.isEmpty()) {
                    Logger.log("processLivenessResult-> image list size is zero.")
                    status = AnalysisStatus.FAILED
                } else for (detection in livenessResultData.result.images) {
                    if (!detection.passed) {
                        status = AnalysisStatus.FAILED
                    }
                }
            }
            if (checked == null) {
                Logger.log("processLivenessResult-> livenessResultData is null.")
                status = AnalysisStatus.FAILED
            }
            if (status == AnalysisStatus.SUCCESS) FeedbackMessage.OK else FeedbackMessage.SPOOFING_DETECTED
        }

        // The cast requires the callback passed to setExecutionInternalCallback to be an
        // InternalCallbackImpl; if it is null or of another type, execute fails here.
        val callback =
            executionInternalCallback as SDK.InternalCallbackImpl
        if (message == FeedbackMessage.OK) {
            SDK.getInstance().result.lastWarningMessage = arrayOf(message)
            SDK.getInstance().result.bestFaceResult.status = ProcessStatus.PASSED

            // livenessResult was set above and is non-null on this path, because OK is only
            // reached with non-null data.
            callback.sdk.generateXMPData(
                callback.sdk.faceCropList,
                callback.sdk.executionCommand.livenessResult!!.requestId
            )

        } else {
            // On failure the portraits are cleared, so no face image is delivered with a failed
            // result.
            SDK.getInstance().result.bestFaceResult.portraits.clear()
            SDK.getInstance().result.lastWarningMessage = arrayOf(message)
            SDK.getInstance().result.bestFaceResult.status = ProcessStatus.FAILED
        }

        callback.sdk.assertCompletionHandler()
        SDK.getInstance().completionHandler!!.onCompleted(SDK.getInstance().result)
        SDK.getInstance().completionHandler = null

        Logger.log("submitFaceForLivenessCheck-> face liveness result sent to client application.")

        // Write the collected log, prefixed with device and SDK details, to the app's files folder.
        val context = callback.sdk.context
        val applicationContext = context.applicationContext
        val packageName = context.packageName
        val version = SDK.getInstance().version!!
        // For example, version parts 2, 1 and 3 produce "2.1.3".
        val sdkVersion = "${version.major.toInt()}.${version.minor.toInt()}.${version.patch.toInt()}"
        val date = DateFormat.getDateTimeInstance().format(Date())
        val device = Build.MANUFACTURER + " " + Build.MODEL
        val header = "|========================================================\n\u2502 EFR MobileSDK " + sdkVersion +
                "\n\u2502 Device: " + device + "\n\u2502 OS Version: " + Build.VERSION.SDK_INT + "\n\u2502 Bundle ID: " +
                packageName + "\n\u2502 Date: " + date + "\n|========================================================\n"
        val logText = header + Logger.buffer.content.toString()
        var writer: FileWriter? = null
        try {
            val filesDir = applicationContext.filesDir
            // FileWriter without append replaces mfl_log.txt, so the file holds only the latest
            // run's log.
            writer = FileWriter(File(filesDir, "mfl_log.txt"))
            writer.write(logText)
        } catch (e: IOException) {
        } finally {
            // The log buffer is emptied even when writing fails, so the next run starts with a
            // fresh buffer.
            Logger.buffer.clear()
            try {
                writer?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun setExecutionInternalCallback(callback: SDK.ExecutionCallback?) {
        executionInternalCallback = callback
    }

    fun setHandler(handler: ExecutionFeedbackHandler) {
        executionFeedbackHandler = handler
    }

    init {
        this.executionCommand = executionCommand
    }
}
