package com.garvinor.hoawear

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.huawei.wearengine.HiWear
import com.huawei.wearengine.WearEngineException
import com.huawei.wearengine.auth.AuthCallback
import com.huawei.wearengine.auth.AuthClient
import com.huawei.wearengine.auth.Permission
import com.huawei.wearengine.device.Device
import com.huawei.wearengine.device.DeviceClient
import com.huawei.wearengine.p2p.Message
import com.huawei.wearengine.p2p.P2pClient
import com.huawei.wearengine.p2p.Receiver
import com.huawei.wearengine.p2p.SendCallback
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * WearEngineHelper - A comprehensive helper class for Huawei Wear Engine SDK integration
 *
 * This class provides a simplified interface for P2P communication with Huawei wearable devices,
 * handling permissions, device management, message sending/receiving, and file transfers.
 *
 * **Thread Safety**: This class implements thread-safe patterns using atomic operations for state management
 * and synchronization blocks for critical sections.
 *
 * @param context Application or Activity context
 * @param config WearEngineConfig containing all necessary configuration
 *
 * @constructor Creates a new WearEngineHelper instance
 */
class WearEngineHelper private constructor(
    private val context: Context,
    private val config: WearEngineConfig
) {

    companion object {
        // Maximum message size for lite wearable devices (in bytes)
        private const val MAX_LARGE_MESSAGE_SIZE = 4096
        private const val MAX_MESSAGE_SIZE = 1024

        // Device type constants
        private const val DEVICE_TYPE_LITE_WEARABLE = 0

        // Default log tag and helper error codes
        private const val DEFAULT_LOG_TAG = "WearEngineHelper"
        /**
         * Helper codes are negative, so they stay apart from the positive SDK and ping codes
         * handled in getErrorDescription.
         */
        private const val ERROR_CODE_FILE_TOO_LARGE = -1006
        private const val ERROR_CODE_FILE_ACCESS_DENIED = -1005
        private const val ERROR_CODE_FILE_NOT_FOUND = -1004
        private const val ERROR_CODE_MESSAGE_TOO_LARGE = -1003
        private const val ERROR_CODE_INVALID_INPUT = -1002
        private const val ERROR_CODE_HELPER_RELEASED = -1001

        // File size constants
        private const val MAX_FILE_SIZE = 100 * 1024 * 1024 // 100MB

        // Temporary file and default message constants
        private const val TEMP_FILE_PREFIX = "wear_engine_temp"
        private const val SOMETHING_WENT_WRONG = "Something went wrong"
    }

    /**
     * Carries the helper's message and code, so coroutine callers get the same values as the
     * callback API.
     */
    data class WearEngineError(val msg: String, val code: Int) : Throwable(msg)

    /**
     * Configuration for creating WearEngineHelper instances
     *
     * @property liteWatchFingerprintDebug Debug fingerprint (SHA-256) for lite wearable devices
     * @property liteWatchFingerprintRelease Release fingerprint (SHA-256) for lite wearable devices
     * @property watchPackageName Custom watch app package name (optional)
     * @property watchAppId Watch app BUNDLE_ID (optional)
     * @property permissions Array of required Wear Engine permissions
     * @property liteWearableDebugMode Whether to use debug fingerprint for lite wearables
     * @property logTag Custom log tag for debugging
     * @property verboseLogging Enable verbose logging
     */
    data class WearEngineConfig(
        val liteWatchFingerprintDebug: String?,
        val liteWatchFingerprintRelease: String?,
        val watchPackageName: String? = null,
        val watchAppId: String? = null,
        val permissions: Array<Permission> = arrayOf(Permission.DEVICE_MANAGER),
        val liteWearableDebugMode: Boolean = false,
        val logTag: String = WearEngineHelper.DEFAULT_LOG_TAG,
        val verboseLogging: Boolean = false
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as WearEngineConfig

            if (liteWatchFingerprintDebug != other.liteWatchFingerprintDebug) return false
            if (liteWatchFingerprintRelease != other.liteWatchFingerprintRelease) return false
            if (watchPackageName != other.watchPackageName) return false
            if (watchAppId != other.watchAppId) return false
            // Arrays are compared by content. A data class alone would compare array references.
            if (!permissions.contentEquals(other.permissions)) return false
            if (liteWearableDebugMode != other.liteWearableDebugMode) return false
            if (logTag != other.logTag) return false
            return verboseLogging == other.verboseLogging
        }

        /**
         * liteWatchFingerprintDebug is left out of the hash. Configs that differ only there hash
         * the same but are still unequal under equals.
         */
        override fun hashCode(): Int {
            var result = watchPackageName?.hashCode() ?: 0
            result = 31 * result + (liteWatchFingerprintRelease?.hashCode() ?: 0)
            result = 31 * result + (watchAppId?.hashCode() ?: 0)
            result = 31 * result + permissions.contentHashCode()
            result = 31 * result + liteWearableDebugMode.hashCode()
            result = 31 * result + logTag.hashCode()
            result = 31 * result + verboseLogging.hashCode()
            return result
        }
    }

    /**
     * Builder for creating WearEngineHelper configurations
     *
     * This builder provides a fluent API for configuring WearEngineHelper instances
     * with all necessary parameters while maintaining immutability.
     *
     * @param context Application or Activity context
     */
    class Builder(private val context: Context) {
        private var watchPackageName: String? = null
        private var watchAppId: String? = null
        private var permissions: Array<Permission> = arrayOf(Permission.DEVICE_MANAGER)
        private var liteWearableDebugMode: Boolean = false
        private var logTag: String = WearEngineHelper.DEFAULT_LOG_TAG
        private var verboseLogging: Boolean = false
        private var liteWatchFingerprintDebug: String? = null
        private var liteWatchFingerprintRelease: String? = null

        /**
         * Sets the debug fingerprint for lite wearable devices
         * @param fingerprint SHA-256 fingerprint for debugging lite wearable devices
         * @return Builder instance for method chaining
         */
        fun setLiteWatchFingerprintDebug(fingerprint: String): Builder {
            this.liteWatchFingerprintDebug = fingerprint
            return this
        }

        /**
         * Sets the release fingerprint for lite wearable devices
         * @param fingerprint SHA-256 fingerprint for release builds of lite wearable devices
         * @return Builder instance for method chaining
         */
        fun setLiteWatchFingerprintRelease(fingerprint: String): Builder {
            this.liteWatchFingerprintRelease = fingerprint
            return this
        }

        /**
         * Sets a custom watch app package name
         * @param packageName Watch app package name
         * @return Builder instance for method chaining
         */
        fun setWatchPackageName(packageName: String): Builder {
            this.watchPackageName = packageName
            return this
        }

        /**
         * Sets a custom watch app BUNDLE_ID
         * @param appId Watch app BUNDLE_ID
         * @return Builder instance for method chaining
         */
        fun setWatchAppId(appId: String): Builder {
            this.watchAppId = appId
            return this
        }

        /**
         * Sets custom Wear Engine permissions
         * @param permissions Array of required permissions
         * @return Builder instance for method chaining
         */
        fun setPermissions(permissions: Array<Permission>): Builder {
            // The array is stored as given, so later changes by the caller show up in the built
            // config.
            this.permissions = permissions
            return this
        }

        /**
         * Enables or disables lite wearable debug mode
         * @param isDebug Whether to use debug fingerprint for lite wearables
         * @return Builder instance for method chaining
         */
        fun setLiteWearableDebugMode(isDebug: Boolean): Builder {
            this.liteWearableDebugMode = isDebug
            return this
        }

        /**
         * Sets a custom log tag for debugging
         * @param tag Log tag prefix
         * @return Builder instance for method chaining
         */
        fun setLogTag(tag: String): Builder {
            this.logTag = tag
            return this
        }

        /**
         * Enables verbose logging for debugging
         * @param enable Whether to enable detailed logs
         * @return Builder instance for method chaining
         */
        fun enableVerboseLogging(enable: Boolean): Builder {
            this.verboseLogging = enable
            return this
        }

        /**
         * Builds the WearEngineHelper instance with the current configuration
         * @return Configured WearEngineHelper instance
         */
        fun build(): WearEngineHelper {
            val config = WearEngineConfig(
                liteWatchFingerprintDebug = liteWatchFingerprintDebug,
                liteWatchFingerprintRelease = liteWatchFingerprintRelease,
                watchPackageName = watchPackageName,
                watchAppId = watchAppId,
                permissions = permissions,
                liteWearableDebugMode = liteWearableDebugMode,
                logTag = logTag,
                verboseLogging = verboseLogging
            )
            return WearEngineHelper(context, config)
        }
    }

    // Lazy initialized clients
    private val authClient: AuthClient by lazy {
        HiWear.getAuthClient(context)
    }

    private val deviceClient: DeviceClient by lazy {
        HiWear.getDeviceClient(context)
    }

    /**
     * Built once, on first use, from whatever device is known at that moment. If no device has
     * been looked up yet, the client is set up as non-lite, and it is never rebuilt when a lite
     * device is found later.
     */
    private val p2pClient: P2pClient by lazy {
        initP2pClient()
    }

    // Thread-safe state management
    private val connectedDevice = AtomicReference<Device?>(null)
    private val isLiteWearable = AtomicReference<Boolean?>(null)
    private val receiver = AtomicReference<Receiver?>(null)
    private val pendingReceiver = AtomicReference<Receiver?>(null)
    private val isReleased = AtomicBoolean(false)

    /**
     * Initializes the P2P client with proper configuration
     * @return Configured P2pClient instance
     */
    private fun initP2pClient(): P2pClient {
        val client = HiWear.getP2pClient(context)

        // Update lite wearable status before initializing client
        val currentDevice = connectedDevice.get()
        // A null device compares unequal to DEVICE_TYPE_LITE_WEARABLE, so with no device yet this
        // yields false and stores false, not null.
        val isLite = currentDevice?.deviceType == DEVICE_TYPE_LITE_WEARABLE
        isLiteWearable.set(isLite)

        log("Initializing P2pClient, isLiteWearable: $isLite")

        // Set custom package name if provided
        config.watchPackageName?.let { client.setPeerPkgName(it) }

        // Set fingerprint based on device type
        if (isLite) {
            val fingerprint = if (config.liteWearableDebugMode) {
                config.liteWatchFingerprintDebug
            } else {
                config.liteWatchFingerprintRelease
            }
            // A missing lite fingerprint is only logged. The client is still returned, and sends
            // to the lite watch are left to fail on the device side.
            if(fingerprint != null) {
                client.setPeerFingerPrint(fingerprint)
            } else {
                logError("!!!!-------------------------------------------------------------------!!!!")
                logError("Fingerprint is null for a lite wearable device. P2P communication will fail.")
                logError("!!!!-------------------------------------------------------------------!!!!")
            }
        } else {
            // Non-lite watches get watchAppId passed as the peer fingerprint. If it is null, no
            // fingerprint is set at all.
            config.watchAppId?.let { client.setPeerFingerPrint(it) }
        }

        return client
    }

    /**
     * Requests the required Wear Engine permissions
     * @param onPermissionResult Called with true if permissions are granted, false otherwise
     */
    private fun checkAndRequestPermissions(onPermissionResult: (Boolean) -> Unit) {
        // Goes straight to a permission request every time, without checking first what is already
        // granted.
        requestPermissions { granted ->
            onPermissionResult(granted)
        }
    }

    /**
     * Checks if the required Wear Engine permissions are granted
     * @param callback Called with true if all permissions are granted, false otherwise
     */
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun checkPermissions(callback: (Boolean) -> Unit) {
        try {
            authClient.checkPermissions(config.permissions)
                .addOnSuccessListener { granted ->
                    val allGranted = granted.all { it == true }
                    log("Permission check result: $allGranted")
                    callback(allGranted)
                }
                .addOnFailureListener { e ->
                    logError("Error checking permissions", e)
                    callback(false)
                }
        } catch (e: Exception) {
            logError("Exception while checking permissions", e)
            callback(false)
        }
    }

    /**
     * Checks if the watch app is installed and running
     * @param onAppRunning Called when the watch app is running
     * @param onError Called when there's an error with the watch app, with error message and code
     */
    private fun checkWatchAppStatus(onAppRunning: () -> Unit, onError: (String, Int) -> Unit) {
        val device = connectedDevice.get() ?: run {
            // Code 7 is reused here although getErrorDescription maps it to "Permissions not
            // granted".
            runOnMainThread{ onError("No device available for ping", 7) }
            return
        }

        try {
            p2pClient.ping(device) { result ->
                log("Ping result: $result")
                when (result) {
                    // Ping results: 202 means running, 201 installed but not running, 200 not
                    // installed. Only 202 leads on to onAppRunning.
                    202 -> {
                        log("Watch app is running")
                        runOnMainThread{ onAppRunning() }
                    }
                    201 -> {
                        log("Watch app is installed but not running")
                        runOnMainThread { onError("Watch app not running", 201) }
                    }
                    200 -> {
                        log("Watch app is not installed")
                        runOnMainThread { onError("Watch app not installed", 200) }
                    }
                    else -> {
                        log("Ping failed with code: $result")
                        runOnMainThread { onError("Ping failed: ${getErrorDescription(result)}", result) }
                    }
                }
            }.addOnFailureListener { exception ->
                logError("Error pinging watch app", exception)
                runOnMainThread { onError("Error checking watch app: ${getErrorMessage(exception)}", getErrorCode(exception)) }
            }
        } catch (e: Exception) {
            logError("Exception while checking watch app status", e)
            runOnMainThread { onError("Error checking watch app: ${getErrorMessage(e)}", getErrorCode(e)) }
        }
    }

    /**
     * Cleans up all temporary files created by this helper
     */
    private fun cleanupAllTempFiles() {
        try {
            val cacheDir = context.cacheDir
            // Matches by prefix only. Every such file in the cache directory is deleted, whichever
            // call or instance wrote it.
            val tempFiles = cacheDir.listFiles { file ->
                file.name.startsWith(TEMP_FILE_PREFIX)
            }
            tempFiles?.forEach { file ->
                try {
                    if (file.delete()) {
                        log("Cleaned up temp file: ${file.name}")
                    }
                } catch (e: Exception) {
                    logError("Error cleaning up temp file: ${file.name}", e)
                }
            }
        } catch (e: Exception) {
            logError("Error during temp files cleanup", e)
        }
    }

    /**
     * Cleans up a temporary file safely
     * @param tempFile The file to delete (may be null)
     */
    private fun cleanupTempFile(tempFile: File?) {
        try {
            tempFile?.let { file ->
                if (file.exists() && file.delete()) {
                    log("Temporary file cleaned up: ${file.name}")
                }
            }
        } catch (e: Exception) {
            logError("Error cleaning up temporary file: ${tempFile?.name}", e)
        }
    }

    /**
     * Dispatches a message to the watch with proper error callback
     * @param messageBytes The message content as bytes
     * @param onSuccess Called when the message is sent successfully
     * @param onError Called when there's an error sending the message
     */
    private fun dispatchMessageToWatch(messageBytes: ByteArray, onSuccess: () -> Unit, onError: (String, Int) -> Unit) {
        val device = connectedDevice.get() ?: run {
            runOnMainThread{ onError("No connected device available", 16) }
            return
        }

        try {
            val message = Message.Builder().setPayload(messageBytes).build()

            log("Sending message to watch (${messageBytes.size} bytes)")

            p2pClient.send(device, message, object : SendCallback {
                override fun onSendProgress(progress: Long) {
                    if (config.verboseLogging) {
                        log("Send progress: $progress bytes")
                    }
                }

                override fun onSendResult(resultCode: Int) {
                    log("Message sending result: $resultCode")
                    // 207 means success, the same result code as in sendFileToWatch. The progress
                    // callback above logs only when verboseLogging is on.
                    if (resultCode == 207) {
                        log("Message sent successfully")
                        runOnMainThread{ onSuccess() }
                    } else {
                        log("Failed to send message, code: $resultCode")
                        runOnMainThread{ onError("Failed to send message: ${getErrorDescription(resultCode)}", resultCode) }
                    }
                }
            })
        } catch (e: Exception) {
            logError("Error sending message to device", e)
            runOnMainThread{ onError("Error sending message to device: ${getErrorMessage(e)}", getErrorCode(e)) }
        }
    }

    /**
     * Gets the currently connected Huawei watch
     * @param onDeviceConnected Called when a connected device is found, with the device name
     * @param onError Called when there's an error or no device is found
     * @param onSuccess Called when the device is successfully retrieved
     */
    private fun getConnectedDevice(
        onDeviceConnected: (String) -> Unit,
        onError: (String, Int) -> Unit,
        onSuccess: () -> Unit
    ) {
        // The lock covers only issuing the request. The success listener runs later and takes the
        // lock again before it sets connectedDevice and isLiteWearable.
        synchronized(deviceLock) {
            try {
                deviceClient.bondedDevices
                    .addOnSuccessListener { devices ->
                        synchronized(deviceLock) {
                            // The first connected bonded device wins, in the order the SDK lists
                            // them. Bonded but disconnected devices are skipped.
                            val connected = devices.firstOrNull { it.isConnected() }
                            if (connected == null) {
                                runOnMainThread{ onError("No connected watch found", 16) }
                                return@addOnSuccessListener
                            }

                            log("Connected device: ${connected.name} (${connected.model}) - Type: ${connected.deviceType}")

                            connectedDevice.set(connected)
                            val isLite = connected.deviceType == DEVICE_TYPE_LITE_WEARABLE
                            isLiteWearable.set(isLite)
                            // onDeviceConnected and onSuccess run in this order, in the same
                            // main-thread block. Callers chain their next step on onSuccess.
                            runOnMainThread{
                                onDeviceConnected(connected.name)
                                onSuccess()
                            }
                        }
                    }
                    .addOnFailureListener { e ->
                        logError("Failed to get bonded devices", e)
                        runOnMainThread{ onError("Failed to get bonded devices: ${getErrorMessage(e)}", getErrorCode(e)) }
                    }
            } catch (e: Exception) {
                logError("Exception getting connected device", e)
                runOnMainThread{ onError("Error getting connected device: ${getErrorMessage(e)}", getErrorCode(e)) }
            }
        }
    }

    /**
     * Gets the error code from a WearEngineException
     * @param e The exception to extract the error code from
     * @param defaultCode Default error code if the exception is not a WearEngineException
     * @return The extracted error code
     */
    private fun getErrorCode(e: Exception, defaultCode: Int = 1): Int {
        // Only WearEngineException carries an SDK code. Everything else gets defaultCode, which is
        // 1 ("Generic error").
        return if (e is WearEngineException) {
            e.errorCode
        } else {
            defaultCode
        }
    }

    /**
     * Gets a human-readable description for an error code
     * @param errorCode The error code to describe
     * @return Human-readable error description
     */
    private fun getErrorDescription(errorCode: Int): String {
        return when (errorCode) {
            207 -> "Success"
            201 -> "Watch app not running"
            202 -> "Watch app running"
            200 -> "Watch app not installed"
            16 -> "Device not connected"
            7 -> "Permissions not granted"
            1 -> "Generic error"
            ERROR_CODE_FILE_TOO_LARGE -> "File too large"
            ERROR_CODE_FILE_ACCESS_DENIED -> "File access denied"
            ERROR_CODE_FILE_NOT_FOUND -> "File not found"
            ERROR_CODE_MESSAGE_TOO_LARGE -> "Message too large"
            ERROR_CODE_INVALID_INPUT -> "Invalid input"
            ERROR_CODE_HELPER_RELEASED -> "Helper released"
            else -> "Unknown error (code: $errorCode)"
        }
    }

    /**
     * Gets a user-friendly error message from a WearEngineException
     * @param e The exception to extract the message from
     * @param defaultMessage Default message if the exception doesn't contain one
     * @return The extracted or default error message
     */
    private fun getErrorMessage(e: Exception, defaultMessage: String = SOMETHING_WENT_WRONG): String {
        // Only WearEngineException messages reach the caller. Other exceptions always yield
        // defaultMessage.
        return if (e is WearEngineException) {
            e.message ?: defaultMessage
        } else {
            defaultMessage
        }
    }

    /**
     * Checks if any suitable Huawei watch is connected
     * @param onResult Called with true if a suitable watch is connected, false otherwise
     *
     */
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    fun hasConnectedWatch(onResult: (Boolean) -> Unit) {
        deviceClient.hasAvailableDevices()
            .addOnSuccessListener { available ->
                log("Has available devices: $available")
                // Unlike the other public callbacks, this result is not moved to the main thread.
                // Any failure is reported as false.
                onResult(available)
            }
            .addOnFailureListener { e ->
                logError("Failed to get available devices", e)
                onResult(false)
            }
    }

    /**
     * Logs debug messages with the helper's log tag
     * @param message The message to log
     */
    private fun log(message: String) {
        Log.d(config.logTag, message)
    }

    /**
     * Logs error messages with the helper's log tag
     * @param message The error message to log
     * @param throwable Optional exception for stack trace
     */
    private fun logError(message: String, throwable: Exception? = null) {
        if (throwable != null) {
            Log.e(config.logTag, message, throwable)
        } else {
            Log.e(config.logTag, message)
        }
    }

    /**
     * Synchronization lock for device connections
     */
    private val deviceLock = Any()

    // Main thread handler for UI operations
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Runs the action on the main thread, directly if already on it
     * @param action The action to run on the main thread
     */
    private fun runOnMainThread(action: () -> Unit) {
        // On the main thread the action runs immediately, before the caller's next line. From any
        // other thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post { action() }
        }
    }

    /**
     * Requests required Wear Engine permissions
     * @param callback Called with true if permissions are granted, false otherwise
     */
    private fun requestPermissions(callback: (Boolean) -> Unit) {
        try {
            authClient.requestPermission(
                object : AuthCallback {
                    override fun onOk(permissions: Array<out Permission>?) {
                        log("Permissions granted: ${permissions?.joinToString()}")
                        // Any non-empty grant counts as success, even if fewer permissions come
                        // back than config.permissions asked for.
                        callback(permissions?.isNotEmpty() == true)
                    }

                    override fun onCancel() {
                        log("Permission request cancelled")
                        callback(false)
                    }
                },
                *config.permissions
            ).addOnSuccessListener {
                log("Permission request initiated successfully")
            }
                .addOnFailureListener { exception ->
                    logError("Error initiating permission request", exception)
                    callback(false)
                }
        } catch (e: Exception) {
            logError("Exception while requesting permissions", e)
            callback(false)
        }
    }

    /**
     * Sends a file to the connected watch
     * @param file The file to send (must be readable and within size limits)
     * @param onDeviceConnected Called when device is connected, with the device name
     * @param onSuccess Called when file is sent successfully
     * @param onError Called when there's an error, with error message and code
     * @param onProgress Optional callback for send progress updates
     */
    fun sendFileToWatch(
        file: File,
        onDeviceConnected: (String) -> Unit,
        onSuccess: () -> Unit,
        onError: (String, Int) -> Unit,
        onProgress: ((Long) -> Unit)? = null
    ) {
        // All checks up to the permission request fail fast, before any permission or device work
        // is started.
        if (isReleased.get()) {
            runOnMainThread{ onError("WearEngineHelper has been released", ERROR_CODE_HELPER_RELEASED) }
            return
        }

        // Validate file
        if (!file.exists()) {
            runOnMainThread{ onError("File does not exist: ${file.absolutePath}", ERROR_CODE_FILE_NOT_FOUND) }
            return
        }

        if (!file.canRead()) {
            runOnMainThread{ onError("File is not readable: ${file.absolutePath}", ERROR_CODE_FILE_ACCESS_DENIED) }
            return
        }

        // The limit is strict greater-than. A file of exactly 104,857,600 bytes is accepted.
        if (file.length() > MAX_FILE_SIZE) {
            runOnMainThread{ onError("File too large: ${file.length()} bytes", ERROR_CODE_FILE_TOO_LARGE) }
            return
        }

        checkAndRequestPermissions { hasPermissions ->
            if (hasPermissions) {
                getConnectedDevice(onDeviceConnected, onError) {
                    // getConnectedDevice has just set connectedDevice, but release may have
                    // cleared it in between. That is why it is read again here.
                    val device = connectedDevice.get() ?: run {
                        runOnMainThread{ onError("No connected device available", 16) }
                        return@getConnectedDevice
                    }

                    try {
                        val fileMessage = Message.Builder()
                            .setPayload(file)
                            .build()

                        log("Sending file to watch: ${file.name} (${file.length()} bytes)")

                        p2pClient.send(device, fileMessage, object : SendCallback {
                            override fun onSendProgress(progress: Long) {
                                // Progress is delivered on the main thread, so onProgress may
                                // update UI directly.
                                runOnMainThread {
                                    log("File send progress: $progress bytes")
                                    onProgress?.invoke(progress)
                                }
                            }

                            override fun onSendResult(resultCode: Int) {
                                log("File sending result: $resultCode")
                                // 207 is the send-success result. Any other code is passed to
                                // onError unchanged.
                                if (resultCode == 207) {
                                    log("File sent successfully")
                                    runOnMainThread { onSuccess() }
                                } else {
                                    log("Failed to send file, code: $resultCode")
                                    runOnMainThread {
                                        onError("Failed to send file, code: $resultCode", resultCode)
                                    }
                                }
                            }
                        })
                    } catch (e: Exception) {
                        logError("Error sending file to device", e)
                        runOnMainThread {
                            // Non-SDK exceptions are reported with code 1, the "Generic error"
                            // code in getErrorDescription.
                            onError("Error sending file to device: ${e.message}", 1)
                        }
                    }
                }
            } else {
                runOnMainThread{ onError("Insufficient permissions for file transfer", 7) }
            }
        }
    }

    /**
     * Sends a large message to the watch by creating a temporary file
     * @param data The large message content to send as string
     * @param onDeviceConnected Called when device is connected, with the device name
     * @param onSuccess Called when message is sent successfully
     * @param onError Called when there's an error, with error message and code
     */
    fun sendLargeMessageToWatch(
        data: String,
        onDeviceConnected: (String) -> Unit,
        onSuccess: () -> Unit,
        onError: (String, Int) -> Unit
    ) {
        if (isReleased.get()) {
            runOnMainThread{ onError("WearEngineHelper has been released", ERROR_CODE_HELPER_RELEASED) }
            return
        }

        if (data.isEmpty()) {
            runOnMainThread{ onError("Data cannot be empty", ERROR_CODE_INVALID_INPUT) }
            return
        }

        var tempFile: File? = null
        try {
            val bytes = data.toByteArray(Charsets.UTF_8)
            val isLite = isLiteWearable.get()

            // The lite flag is unknown until a device lookup has run, so look the device up first
            if (isLite == null) {
                checkAndRequestPermissions { hasPermissions ->
                    if (hasPermissions) {
                        getConnectedDevice({ }, onError) {
                            sendLargeMessageToWatch(data, onDeviceConnected, onSuccess, onError)
                        }
                    } else {
                        runOnMainThread{ onError("Insufficient permissions for file transfer", 7) }
                    }
                }
                return
            }

            // Check size limits for lite wearable devices
            if (isLite == true && bytes.size > MAX_LARGE_MESSAGE_SIZE) {
                runOnMainThread{ onError("Message too large for lite wearable device", ERROR_CODE_MESSAGE_TOO_LARGE) }
                return
            }

            // Create string as temporary file
            tempFile = File(context.cacheDir, "${TEMP_FILE_PREFIX}_${System.currentTimeMillis()}_${java.util.UUID.randomUUID()}.tmp")
            // The cache directory must exist before writeBytes below. Building the File object
            // above does not create anything on disk.
            context.cacheDir.mkdirs() // Ensure cache directory exists

            tempFile.writeBytes(bytes)

            // The temp file is deleted on both the success path and the error path. Those
            // callbacks already run on the main thread, so the runOnMainThread calls inside them
            // run directly.
            sendFileToWatch(tempFile, onDeviceConnected, {
                // Success - cleanup temp file safely
                cleanupTempFile(tempFile)
                runOnMainThread{ onSuccess() }
            }, { errorMsg, code ->
                // Error - cleanup temp file safely
                cleanupTempFile(tempFile)
                runOnMainThread{ onError(errorMsg, code) }
            })
        } catch (e: Exception) {
            // Error - cleanup temp file safely
            cleanupTempFile(tempFile)
            logError("Error creating temporary file for large message", e)
            runOnMainThread{ onError("Error creating temporary file: ${getErrorMessage(e)}", getErrorCode(e)) }
        }
    }

    /**
     * Sends a message to the connected watch
     *
     * This method validates message sizes for lite wearables and handles permission checks.
     * For file transfers, use sendFileToWatch instead.
     *
     * @param data The message content to send as string
     * @param onDeviceConnected Called when device is connected, with the device name
     * @param onSuccess Called when message is sent successfully
     * @param onError Called when there's an error, with error message and code
     */
    fun sendMessageToWatch(
        data: String,
        onDeviceConnected: (String) -> Unit,
        onSuccess: () -> Unit,
        onError: (String, Int) -> Unit
    ) {
        if (isReleased.get()) {
            runOnMainThread{ onError("WearEngineHelper has been released", ERROR_CODE_HELPER_RELEASED) }
            return
        }

        if (data.isEmpty()) {
            runOnMainThread{ onError("Data cannot be empty", ERROR_CODE_INVALID_INPUT) }
            return
        }

        // Permissions are requested only after the empty and size checks pass. Encoding is done
        // once, and those bytes are what get sent.
        try {
            val bytes = data.toByteArray(Charsets.UTF_8)
            val isLite = isLiteWearable.get()

            // Check size limits for lite wearable devices
            if (isLite == true && bytes.size > MAX_MESSAGE_SIZE) {
                runOnMainThread{ onError("Message too large for lite wearable device", ERROR_CODE_MESSAGE_TOO_LARGE) }
                return
            }

            checkAndRequestPermissions { hasPermissions ->
                if (hasPermissions) {
                    sendMessageToWatchImpl(bytes, onDeviceConnected, onSuccess, onError)
                } else {
                    runOnMainThread{ onError("Insufficient permissions for message transfer", 7) }
                }
            }
        } catch (e: Exception) {
            logError("Error in sendMessageToWatch", e)
            runOnMainThread{ onError("Error sending message: ${getErrorMessage(e)}", getErrorCode(e)) }
        }
    }

    /**
     * Implementation of message sending with device connection and watch app status check
     * @param messageBytes The message bytes to send
     * @param onDeviceConnected Called when device is connected, with the device name
     * @param onSuccess Called when message is sent successfully
     * @param onError Called when there's an error, with error message and code
     */
    private fun sendMessageToWatchImpl(
        messageBytes: ByteArray,
        onDeviceConnected: (String) -> Unit,
        onSuccess: () -> Unit,
        onError: (String, Int) -> Unit
    ) {
        // Order: find the device, then ping the watch app, and send only when the app reports
        // running (202).
        getConnectedDevice(onDeviceConnected, onError) {
            if (isLiteWearable.get() == true && messageBytes.size > MAX_MESSAGE_SIZE) {
                runOnMainThread{ onError("Message too large for lite wearable device", ERROR_CODE_MESSAGE_TOO_LARGE) }
                return@getConnectedDevice
            }
            checkWatchAppStatus({
                // Watch app is running, now send the message
                dispatchMessageToWatch(messageBytes, onSuccess, onError)
            }, onError)
        }
    }

    /**
     * Unregisters the current receiver. Internal use only.
     */
    private fun unregisterReceiverInternal() {
        // A receiver is non-null only after registerReceiver has used p2pClient. So this never
        // triggers the lazy client build.
        receiver.get()?.let { currentReceiver ->
            try {
                p2pClient.unregisterReceiver(currentReceiver)
                log("Receiver unregistered")
            } catch (e: Exception) {
                logError("Error unregistering receiver", e)
            }
            // Cleared even if unregistering threw, so a later call does not retry a stale
            // receiver.
            receiver.set(null)
        }
    }

    /**
     * Checks and requests the permissions asynchronously. Suspends in coroutines.
     * @return Boolean indicating if all permissions are granted.
     */
    suspend fun checkAndRequestPermissionsAsync(): Boolean = suspendCancellableCoroutine { cont ->
        checkAndRequestPermissions { hasPermissions ->
            cont.resume(hasPermissions)
        }
    }

    /**
     * Checks if any suitable Huawei watch is connected. Suspends in coroutines.
     * @return Boolean indicating if a suitable watch is connected.
     */
    suspend fun hasConnectedWatchAsync(): Boolean = suspendCancellableCoroutine { cont ->
        hasConnectedWatch { hasWatch ->
            cont.resume(hasWatch)
        }
    }

    /**
     *  Checks whether the watch app variant is installed on the connected watch. Suspends in coroutines.
     * @return Boolean indicating if the app is installed on the watch.
     */
    suspend fun hasWatchAppInstalledAsync(): Boolean = suspendCancellableCoroutine { cont ->
        isWatchAppInstalled(
            { isInstalled ->
                cont.resume(isInstalled)
            }, { error, code ->
                cont.resumeWithException(WearEngineError(error, code))
            })
    }

    /**
     * Checks whether the watch app variant is installed on the connected watch.
     *
     * @param onResult Called when the check is complete with true if installed, false otherwise
     * @param onError Called when there's an error, with error message and code
     */
    fun isWatchAppInstalled(onResult: (Boolean) -> Unit, onError: (String, Int) -> Unit) {
        checkAndRequestPermissions { hasPermissions ->
            if (hasPermissions) {
                getConnectedDevice(onDeviceConnected = { }, onError = onError, onSuccess = {
                        // Check status of the watch that's connected, not one specifically configured.
                        checkWatchAppStatus(// Running
                            { runOnMainThread { onResult(true) } }, { error, code ->
                                // Installed but not running still counts as installed.
                                if (code == 201) {
                                    runOnMainThread { onResult(true) }
                                } else {
                                    runOnMainThread { onError(error, code) }
                                }
                            })
                    })

            } else {
                runOnMainThread { onError("Insufficient permissions to check watch app", 7) }
            }
        }
    }

    /**
     * Registers a receiver to listen for messages and files from the connected watch.
     *
     * **Message Types:**
     * - **Plain Text Messages**: Received as UTF-8 String, sent via `sendMessageToWatch()`
     * - **File Transfers**: Received as File objects, sent via `sendFileToWatch()`
     *
     *  Note: This overwrites any previously set receiver - only one receiver can be active at a time.
     *
     * @param onDeviceConnected Called when device is connected, with the device name
     * @param onMessageReceived Called when a text message is received
     * @param onError Called when there's an error, with error message and code
     * @param onFileReceived Optional callback for file receipt
     */
    fun registerReceiver(
        onDeviceConnected: (String) -> Unit,
        onMessageReceived: (String) -> Unit,
        onError: (String, Int) -> Unit,
        onFileReceived: ((File) -> Unit)? = null
    ) {
        if (isReleased.get()) {
            runOnMainThread{ onError("WearEngineHelper has been released", ERROR_CODE_HELPER_RELEASED) }
            return
        }

        checkAndRequestPermissions { hasPermissions ->
            if (hasPermissions) {
                getConnectedDevice(onDeviceConnected, onError) {
                    synchronized(receiverLock) {
                        // Only one receiver can be active at a time
                        unregisterReceiverInternal()

                        val device = connectedDevice.get()
                        if (device == null) {
                            runOnMainThread { onError("No connected device available", 16) }
                            return@synchronized
                        }

                        // Files arrive with a file attached, text messages as a payload
                        val newReceiver = Receiver { message ->
                            val receivedFile = message.file
                            // A message with a file attached goes only to onFileReceived. If that
                            // callback is null, the file notification is dropped.
                            if (receivedFile != null) {
                                log("File received: ${receivedFile.name}")
                                runOnMainThread { onFileReceived?.invoke(receivedFile) }
                            } else {
                                // A message with no data arrives as an empty string rather than
                                // null.
                                val text = String(message.data ?: ByteArray(0), Charsets.UTF_8)
                                log("Message received (${text.length} chars)")
                                runOnMainThread { onMessageReceived(text) }
                            }
                        }

                        pendingReceiver.set(newReceiver)
                        p2pClient.registerReceiver(device, newReceiver)
                            .addOnSuccessListener {
                                // The receiver is stored only after registration succeeds. A
                                // failed registration therefore leaves no receiver set, because
                                // the old one was already removed above.
                                synchronized(receiverLock) {
                                    if (isReleased.get() || pendingReceiver.get() !== newReceiver) {
                                        try {
                                            p2pClient.unregisterReceiver(newReceiver)
                                        } catch (e: Exception) {
                                            logError("Error unregistering receiver", e)
                                        }
                                    } else {
                                        unregisterReceiverInternal()
                                        receiver.set(newReceiver)
                                        log("Receiver registered")
                                    }
                                }
                            }
                            .addOnFailureListener { e ->
                                logError("Failed to register receiver", e)
                                runOnMainThread { onError("Failed to register receiver: ${getErrorMessage(e)}", getErrorCode(e)) }
                            }
                    }
                }
            } else {
                runOnMainThread{ onError("Insufficient permissions to register receiver", 7) }
            }
        }
    }

    /**
     * Releases all resources held by this helper instance
     */
    fun release() {
        // compareAndSet makes release run once. Later calls only log. The send and register
        // methods check this flag and fail with ERROR_CODE_HELPER_RELEASED.
        if (!isReleased.compareAndSet(false, true)) {
            log("WearEngineHelper already released")
            return
        }

        try {
            // The receiver is unregistered before the device reference is dropped.
            synchronized(receiverLock) {
                unregisterReceiverInternal()
            }
            // Clear device references
            synchronized(deviceLock) {
                connectedDevice.set(null)
            }
            // Clean up any remaining temporary files
            cleanupAllTempFiles()
            log("WearEngineHelper resources released")
        } catch (e: Exception) {
            logError("Error during release", e)
        }
    }

    // Synchronization lock for receiver operations
    private val receiverLock = Any()

    /**
     * Unregisters the current receiver. Call this in Activity.onDestroy() or when the receiver is no longer needed.
     */
    fun unregisterReceiver() {
        // Safe to call repeatedly. With no receiver set, nothing happens.
        synchronized(receiverLock) {
            unregisterReceiverInternal()
        }
    }
}
