/*
 * Wraps one file transfer to the watch as a no-argument function. Invoking it builds a payload
 * message from the file and hands it to the helper's p2p client along with a callback. Progress,
 * the final result and any exception thrown while building or sending are each posted to the main
 * thread through the helper before the caller's lambdas run. The file's name and length are read
 * again each time they are logged.
 */
package com.garvinor.hoawear

import com.huawei.wearengine.device.Device
import com.huawei.wearengine.p2p.Message
import com.huawei.wearengine.p2p.SendCallback
import java.io.File

/**
 * Sends the file message to the watch and forwards the progress/result callbacks to the
 * main thread.
 */
internal class FileSendTask(
    private val file: File,
    private val helper: WearEngineHelper,
    private val device: Device,
    private val onProgress: ((Long) -> Unit)?,
    private val onSuccess: () -> Unit,
    private val onError: (String, Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        try {
            val message = Message.Builder().setPayload(file).build()
            helper.log("Sending file to watch: ${file.name} (${file.length()} bytes)")
            helper.p2pClient.send(
                device,
                message,
                object : SendCallback {
                    override fun onSendProgress(progress: Long) {
                        // onProgress is optional; when it is null the posted block does nothing,
                        // but the post still happens.
                        helper.runOnMainThread { onProgress?.invoke(progress) }
                        if (helper.config.verboseLogging) {
                            helper.log("File send progress: $progress bytes")
                        }
                    }

                    // Any code other than 207 goes to onError with the helper's text for that code
                    // plus the raw code itself.
                    override fun onSendResult(resultCode: Int) {
                        // 207 signals a successful transfer
                        if (resultCode == 207) {
                            helper.log("File sent successfully: ${file.name}")
                            helper.runOnMainThread { onSuccess() }
                        } else {
                            helper.log(
                                "Failed to send file: ${file.name}, code: $resultCode",
                            )
                            helper.runOnMainThread {
                                onError(
                                    "Failed to send file: ${helper.getErrorDescription(resultCode)}",
                                    resultCode,
                                )
                            }
                        }
                    }
                },
            )
        } catch (e: Exception) {
            // Only exceptions thrown synchronously by building or calling send land here; result
            // codes reported later arrive through onSendResult instead.
            helper.logError("Error sending file to device: ${file.name}", e)
            helper.runOnMainThread {
                onError(helper.getErrorMessage(e, "Failed to send file"), helper.getErrorCode(e))
            }
        }
    }
}
