/*
 * Bridges a watch app and a phone-side data provider. Watch messages arrive through the helper's
 * receiver and are parsed as JSON commands. Each command is sent to the provider on an IO
 * coroutine, and the serialized reply goes back to the watch as a large message. start must run
 * before any request is handled, because it creates the scope that handleWatchRequest launches
 * into. stop cancels that scope and unregisters the receiver, and release also frees the helper.
 */
package com.garvinor.hoawear

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.huawei.wearengine.auth.Permission
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class WearEngineProtocolManager(private val context: Context,
                                val dataProvider: WearEngineDataProvider,
                                private val watchPackageName: String,
                                private val watchAppId: String,
                                private var onMessageReceived: (String) -> Unit = {},
                                private var onResponseSent: (String) -> Unit = {},
                                private var onError: (String) -> Unit = {}) {

    internal val TAG = "WearEngineProtocolService"

    private val wearEngineHelper = WearEngineHelper.Builder(context).setPermissions(arrayOf(Permission.DEVICE_MANAGER)).setWatchPackageName(watchPackageName).setWatchAppId(watchAppId).setLiteWearableDebugMode(false) // Set to true for debugging
        .setLogTag(TAG).enableVerboseLogging(false) // Set to true for detailed logs
        .build()

    private val gson = Gson()

    // Set only by start; calling handleWatchRequest before start throws because this property is
    // not yet initialized.
    private lateinit var serviceScope: CoroutineScope

    fun start(onDeviceConnected: (String) -> Unit = {}, onError: (String) -> Unit = this.onError) {
        // Initialize coroutine scope when service starts
        serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

        // This replaces the constructor's error listener only when a new one is passed. The default
        // keeps the current listener.
        this.onError = onError

        // Receiver errors go to the onError parameter captured here, so an error handler set later
        // through the setter does not reach them. The message listener is read when each message
        // arrives, so one set later still applies.
        wearEngineHelper.registerReceiver(
            onDeviceConnected = { deviceName ->
                Log.d(TAG, "Watch connected: $deviceName")
                onDeviceConnected(deviceName)
            }, onMessageReceived = { message ->
                Log.d(TAG, "Message received from watch: $message")
                onMessageReceived(message) // Notify external listeners
                handleWatchRequest(message)
            }, onError = { errorMessage, errorCode ->
                Log.e(TAG, "Error: $errorMessage (Code: $errorCode)")
                onError("$errorMessage (code: $errorCode)")
            })
    }

    fun stop() {
        wearEngineHelper.unregisterReceiver()
        // Cancel all coroutines
        if (::serviceScope.isInitialized && serviceScope.isActive) {
            serviceScope.cancel()
        }
    }

    internal fun handleWatchRequest(requestJson: String) {
        serviceScope.launch {
            try {
                // Parse the JSON request
                val request = gson.fromJson(requestJson, WatchRequest::class.java)

                Log.d(TAG, "Command: ${request.command}")
                // Matching is exact and case-sensitive, so "login" reaches the else branch and
                // gets a status 500 "Unknown command" reply.
                val response = when (request.command) {
                    "LOGIN" -> {
                        val data = dataProvider.handleLogin()
                        gson.toJson(data)
                    }

                    "SOS" -> {
                        handleSOSRequest(request.data)
                    }

                    "FINE" -> {
                        val data = dataProvider.handleFines()
                        gson.toJson(data)
                    }

                    "NOTIFICATION" -> {
                        val data = dataProvider.handleNotifications()
                        gson.toJson(data)
                    }

                    else -> createErrorResponse(request.command, "Unknown command")
                }

                // A send failure is only reported to the error listener; the reply is not retried.
                sendResponseToWatch(response) { errorMessage, errorCode ->
                    onError("Failed to send response: $errorMessage (code: $errorCode)")
                }

            } catch (e: Exception) {
                Log.e(TAG, "Error handling watch request: ${e.message}")
                // The command name is unknown here because parsing may not have finished, so the
                // reply uses "UNKNOWN".
                val errorResponse = createErrorResponse("UNKNOWN", "Invalid request format")
                sendResponseToWatch(errorResponse) { errorMessage, errorCode ->
                    onError("Failed to send response: $errorMessage (code: $errorCode)")
                }
            }
        }
    }

    // Fixed to "en"; every error reply built by createErrorResponse carries it.
    val lang: String
        get() = "en"

    private suspend fun handleSOSRequest(data: JsonElement?): String {
        return try {
            // A null, primitive or array payload does not fail the request; the provider still
            // gets a request with every field empty.
            val sosRequest = when {
                data?.isJsonObject == true -> {
                    gson.fromJson(data, SosRequestData::class.java)
                }

                else -> {
                    // Default SOS request if no data provided
                    SosRequestData(id = "", nameEn = "", fullNameEn = "", email = "", phoneNumber = "", uid = "", latitude = "", longitude = "")
                }
            }

            val sosResponse = dataProvider.handleSOS(sosRequest)

            gson.toJson(sosResponse)


        } catch (e: Exception) {
            Log.e(TAG, "Error handling SOS request: ${e.message}")
            // SOS failures become an error reply here, so the outer catch never replaces them with
            // "Invalid request format".
            createErrorResponse("SOS", "SOS failed: ${e.message}")
        }
    }

    fun sendResponseToWatch(
        response: String,
        onError: (String, Int) -> Unit = { _, _ -> }
    ) {
        // The listener runs before the send, so it sees the reply even when delivery later fails.
        onResponseSent(response) // Notify external listeners

        // The onDeviceConnected callback is ignored for replies.
        wearEngineHelper.sendLargeMessageToWatch(data = response, onDeviceConnected = {}, onSuccess = {
            Log.d(TAG, "Large response sent successfully: ${response.length} characters")
        }, onError = { errorMessage, errorCode ->
            Log.e(TAG, "Failed to send response: $errorMessage (code: $errorCode)")
            onError(errorMessage, errorCode)
        })
    }

    // The reply goes through the passed service rather than this instance. The lang parameter
    // hides the property, and the default no-op error handler means send failures are only logged.
    fun sendLogoutCommand(service: WearEngineProtocolManager, lang: String) {
        val logoutCommand = Gson().toJson(
            CommandResponse(
                command = "LOGOUT", status = 200, lang = lang, success = true, data = null
            )
        )
        service.sendResponseToWatch(logoutCommand)
    }

    // Tells the watch to switch to newLanguage with status 200 and no data. Failures are only
    // logged, because the default error handler is used.
    fun sendLanguageChangeCommand(service: WearEngineProtocolManager, newLanguage: String) {
        val languageCommand = Gson().toJson(
            CommandResponse(
                command = "LANGUAGE_CHANGE", status = 200, lang = newLanguage, success = true, data = null
            )
        )
        service.sendResponseToWatch(languageCommand)
    }

    // Every error reply has status 500, success false and the message wrapped in ErrorData, for
    // example {command: "SOS", status: 500, lang: "en", success: false}.
    fun createErrorResponse(command: String, errorMessage: String): String {

        val response = CommandResponse(
            command = command, status = 500, lang = lang, success = false, data = ErrorData(errorMessage)
        )

        return gson.toJson(response)
    }

    // Public method to set custom message handler
    fun onMessageReceived(onMessageReceived: (String) -> Unit) {
        this.onMessageReceived = onMessageReceived
    }

    // Public method to set custom response handler
    fun onResponseSent(onResponseSent: (String) -> Unit) {
        this.onResponseSent = onResponseSent
    }

    // Public method to set custom error handler
    fun onError(onError: (String) -> Unit) {
        this.onError = onError
    }

    fun release() {
        // Unregisters the receiver and cancels pending requests, then frees the helper.
        stop()
        wearEngineHelper.release()
    }
}
