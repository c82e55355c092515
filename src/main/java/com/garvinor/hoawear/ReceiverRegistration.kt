/*
 * Installs a single incoming-message listener for the watch held in the helper's connectedDevice,
 * as a no-argument function. Under the helper's receiverLock it unregisters the previous receiver,
 * builds a new one, stores it in helper.receiver and asks the p2p client to register it. Each
 * incoming message is checked against isReleased and then dispatched on the main thread: type 2
 * goes to the optional file callback, and every other type is decoded as text. Every failure path
 * reports through onError on the main thread.
 */
package com.garvinor.hoawear

import com.huawei.wearengine.p2p.Receiver
import java.io.File

/**
 * Registers the incoming-message Receiver on the connected watch, replacing any receiver
 * registered before. Received messages and errors are delivered on the main thread.
 */
internal class ReceiverRegistration(
    private val helper: WearEngineHelper,
    private val onError: (String, Int) -> Unit,
    private val onFileReceived: ((File) -> Unit)?,
    private val onMessageReceived: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The device is read once, so this registration targets the watch connected at this
        // moment.
        val device = helper.connectedDevice.get()
        if (device == null) {
            helper.runOnMainThread { onError("No connected watch found", 16) }
            return
        }
        // Holding receiverLock keeps concurrent registrations from interleaving their unregister
        // and store steps.
        synchronized(helper.receiverLock) {
            helper.unregisterReceiverInternal()
            try {
                val newReceiver =
                    Receiver { message ->
                        // Messages arriving after release are dropped
                        if (helper.isReleased.get()) return@Receiver
                        helper.log("Received message type: ${message.type}")
                        helper.runOnMainThread {
                            // Exceptions thrown by the caller's callbacks are caught and only
                            // logged here; they never reach onError.
                            try {
                                when (message.type) {
                                    // File message
                                    2 -> {
                                        val file: File? = message.file
                                        if (file != null) {
                                            helper.log(
                                                "Received file: ${file.name} (${file.length()} bytes)",
                                            )
                                            onFileReceived?.invoke(file)
                                        } else {
                                            helper.log("Received file message but file is null")
                                        }
                                    }
                                    else -> {
                                        val data = message.data
                                        if (data != null) {
                                            // Payload bytes are decoded as UTF-8, and invalid
                                            // sequences are replaced rather than thrown.
                                            val text = String(data, Charsets.UTF_8)
                                            // take(100) caps the logged text at 100 characters,
                                            // and the ellipsis is appended even to shorter
                                            // messages.
                                            helper.log("Received text message: ${text.take(100)}...")
                                            onMessageReceived(text)
                                        } else {
                                            helper.log("Received message but data is null")
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                helper.logError(
                                    "Error processing received message",
                                    e,
                                )
                            }
                        }
                    }
                // The receiver is stored before registration completes. The failure listener
                // clears it only while it is still the stored receiver.
                helper.receiver.set(newReceiver)
                helper.p2pClient
                    .registerReceiver(device, newReceiver)
                    .addOnSuccessListener {
                        helper.log("Receiver registered successfully")
                    }.addOnFailureListener { e ->
                        helper.logError("Failed to register receiver", e)
                        // For example, if registration A fails after registration B has stored its
                        // receiver, the stored value is no longer A's newReceiver, so B's receiver
                        // stays in place.
                        helper.receiver.compareAndSet(newReceiver, null)
                        helper.runOnMainThread {
                            onError(
                                helper.getErrorMessage(e, "Failed to register receiver"),
                                helper.getErrorCode(e),
                            )
                        }
                    }
            } catch (e: Exception) {
                // Catches exceptions thrown synchronously while building the receiver or starting
                // registration.
                helper.logError("Error creating receiver", e)
                helper.runOnMainThread {
                    onError(
                        helper.getErrorMessage(e, "Failed to create receiver"),
                        helper.getErrorCode(e),
                    )
                }
            }
        }
    }
}
