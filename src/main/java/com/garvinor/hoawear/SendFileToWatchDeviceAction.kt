/*
 * Starts a file send when invoked: reads the helper's connected device, then has the helper check
 * the watch app with a ready callback carrying the file, device and callbacks.
 */
package com.garvinor.hoawear

import java.io.File

internal class SendFileToWatchDeviceAction(
    private val helper: WearEngineHelper,
    private val onError: (String, Int) -> Unit,
    private val file: File,
    private val onProgress: (Long) -> Unit,
    private val onSuccess: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        val device = helper.connectedDevice.get()
        // With no device, the error is posted through runOnMainThread and the app check is
        // skipped.
        if (device == null) {
            helper.runOnMainThread(SendFileToWatchNoDeviceError(onError))
            return
        }
        helper.checkWatchAppStatus(
            SendFileToWatchReady(file, helper, device, onProgress, onSuccess, onError),
            onError,
        )
    }
}
