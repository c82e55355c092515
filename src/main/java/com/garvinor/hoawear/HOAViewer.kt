package com.garvinor.hoawear

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.garvinor.hoawear.data.DynamicWearEngineDataProvider
import com.garvinor.hoawear.data.HOADataRepo
import com.garvinor.hoawear.data.PreloadCallback
import com.garvinor.hoawear.data.sendManualWearEngineCommand
import com.garvinor.util.Utils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class HOAViewer(context: Context) : ViewModel() {

    private val TAG = "HOAViewer"
    /**
     * Holds the application context rather than the caller's, so the ViewModel does not keep an
     * Activity alive past its lifecycle.
     */
    private val context = context.applicationContext
    private var USE_FAKE_DATA = false

    // Wear Engine protocol service
    private val moiProtocolService = WearEngineProtocolManager(
        context = this.context,
        dataProvider = DynamicWearEngineDataProvider(this.context),
        watchPackageName = Utils.HOA_WATCH_PACKAGE_NAME,
        watchAppId = Utils.HOA_WATCH_APP_ID
    )

    // Protocol Messages Storage with timestamps
    private val protocolMessages = mutableListOf<ProtocolMessage>()

    // Data Source and Repository
    private val dataRepo = HOADataRepo(this.context)

    // Gson for JSON parsing
    private val gson = Gson()


    init {
        // Property initializers above run first, so the protocol service and repository already
        // exist here; the service starts before data preload begins.
        startProtocolService()

        // Preload all data immediately
        preloadData()
    }

    /**
     * Preload all data immediately when HOAViewer is created
     */
    fun preloadData() {
        dataRepo.preloadAllData(object : PreloadCallback {
            override fun onPreloadStart() {

            }

            override fun onPreloadProgress(completed: Int, total: Int) {

            }

            override fun onPreloadComplete() {

                // Launch coroutine to check and refresh data if needed
                viewModelScope.launch {
                    // The refresh check is deferred until preload reports completion.
                    checkAndRefreshDataIfNeeded()
                }
            }
        })
    }

    /**
     * Check and refresh data if needed
     */
    fun checkAndRefreshDataIfNeeded() {
        // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared; repository
        // exceptions are caught here and do not reach the scope.
        viewModelScope.launch {
            try {
                val needsRefresh = dataRepo.shouldRefreshAnyData()

                if (needsRefresh) {

                    val success = dataRepo.refreshAllData()

                    if (success) {

                    } else {

                    }
                } else {

                    // Log current data validity status

                    dataRepo.getComprehensiveCacheStatus()
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Add message to protocol messages list
     */
    private fun addProtocolMessage(message: ProtocolMessage) {
        // Newest message goes to index 0, so the oldest is always last; trimming the last index
        // after each insert holds the list at 50, e.g. the 51st add drops the oldest.
        protocolMessages.add(0, message) // Add to top for latest first
        if (protocolMessages.size > 50) {
            protocolMessages.removeAt(protocolMessages.size - 1) // Keep only last 50 messages
        }

        message.content
    }

    /**
     * Start the protocol service with callbacks
     */
    fun startProtocolService() {

        moiProtocolService.start(
            onDeviceConnected = { deviceName ->

            },
            onError = { error ->

            }
        )

        moiProtocolService.onError { error ->

        }

        // Listen for received requests
        moiProtocolService.onMessageReceived { request ->
            addProtocolMessage(
                ProtocolMessage(
                    timestamp = getCurrentTime(),
                    type = MessageType.RECEIVED_REQUEST,
                    command = parseCommand(request),
                    content = request,
                    success = true
                )
            )
        }

        // Listen for sent responses
        moiProtocolService.onResponseSent { response ->
            addProtocolMessage(
                ProtocolMessage(
                    timestamp = getCurrentTime(),
                    type = MessageType.SENT_RESPONSE,
                    command = parseCommand(response),
                    content = response,
                    success = true
                )
            )
        }
    }

    /**
     * Stop the protocol service
     */
    fun stopProtocolService() {
        moiProtocolService.stop()
    }

    /**
     * Get current time string
     */
    private fun getCurrentTime(): String {
        // A fresh formatter per call avoids sharing SimpleDateFormat's mutable state between
        // callbacks; output is device-local 24-hour time without a date, e.g. 14:05:09.
        val formatter = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        return formatter.format(Date())
    }

    /**
     * Parse command from JSON string
     */
    private fun parseCommand(jsonString: String): String {
        // Any failure, including malformed JSON or an empty string that Gson parses to null,
        // yields "UNKNOWN" instead of throwing.
        return try {
            val request = gson.fromJson(jsonString, WatchRequest::class.java)
            request.command
        } catch (e: Exception) {
            "UNKNOWN"
        }
    }

    /**
     * Manual command sending for testing
     */
    fun sendManualCommand(command: String) {
        sendManualWearEngineCommand(moiProtocolService, command)
    }

    /**
     * Clear all protocol messages
     */
    fun clearProtocolMessages() {
        protocolMessages.clear()
    }

    /**
     * User logout with protocol service acknowledgment
     */
    fun userLogout(isUserLogin: Boolean, language: String) {
        // Create logout response as object
        val logoutResponseObj = CommandResponse(
            command = "LOGOUT",
            status = 200,
            lang = language,
            data = null,
            success = true
        )

        // Convert to JSON using Gson
        val jsonResponse = Gson().toJson(logoutResponseObj)
        moiProtocolService.sendResponseToWatch(jsonResponse)
    }

    /**
     * Language change with acknowledgment
     */
    fun languageChanged(language: String) {
        // Create language change response as object
        val languageResponseObj = CommandResponse(
            command = "LANGUAGE_CHANGE",
            status = 200,
            lang = language,
            data = null,
            success = true
        )

        // Convert to JSON using Gson
        val jsonResponse = Gson().toJson(languageResponseObj)
        moiProtocolService.sendResponseToWatch(jsonResponse)
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the protocol service when the ViewModel is destroyed, whether or not
        // stopProtocolService was called earlier.
        release()
    }

    /**
     * Stops the bridge for good (receiver unregistered, WearEngine helper released), for a caller
     * that makes the ViewModel itself and replaces it on the next login.
     */
    fun release() {
        moiProtocolService.release()
    }

    /**
     * Get comprehensive cache status for debugging
     */
    fun getCacheStatus(): String {
        return dataRepo.getComprehensiveCacheStatus()
    }

    /**
     * Force refresh all data (for manual refresh)
     */
    fun forceRefreshAllData() {
        viewModelScope.launch {
            try {

                // Refreshes unconditionally, without the shouldRefreshAnyData check used by
                // checkAndRefreshDataIfNeeded.
                val success = dataRepo.refreshAllData()

                if (success) {

                    // Log comprehensive cache status

                    dataRepo.getComprehensiveCacheStatus()
                } else {

                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Check if cached data is available
     */
    fun hasCachedData(): Boolean {
        // True only when all three data sets are cached; one missing key makes it false.
        return dataRepo.hasCachedData("traffic") && 
               dataRepo.hasCachedData("notifications") &&
               dataRepo.hasCachedData("fines")
    }
}
