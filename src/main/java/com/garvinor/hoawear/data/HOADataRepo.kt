package com.garvinor.hoawear.data

import android.content.Context
import android.content.SharedPreferences

import com.garvinor.hoawear.SosRequestData
import com.garvinor.network.manager.SmartWatchServiceManager

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import org.json.JSONException
import org.json.JSONObject

class HOADataRepo(private val context: Context) {

    private val PREFS_FILE_NAME = "MOISharedPref"
    private val USER_PROFILE_KEY = "userProfile"
    private val USER_LANGUAGE_KEY = "UserLang"
    private val IS_USER_LOGIN_KEY = "Login"

    /**
     * Lazy, so preferences open on first read, not at construction.
     */
    private val sharedPrefs: SharedPreferences by lazy {
        context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
    }

    init {
        // Every repository instance initialises the shared manager with its context.
        SmartWatchServiceManager.init(context)
    }

    // Method to map your method names to backend endpoints
    private fun mapMethodToEndpoint(method: String): String {
        // "traffic" and "login" share one endpoint, so they share cache, sync time and refresh
        // state. Unknown names pass through unchanged as the endpoint path.
        return when (method) {
            "traffic", "login" -> "UserProfileJAdapter/profile/traffic/summary"
            "fines" -> "TrafficServices/watch/traffic/fines"
            "notifications" -> "UserProfileJAdapter/profile/user/notifications"
            else -> method // fallback
        }
    }

    // Clear all caches manually
    fun clearAllCaches() {
        // Clearing "traffic" also clears what "login" maps to.
        clearCache("traffic")
        clearCache("notifications")
        clearCache("fines")
    }

    // Clear individual cache
    fun clearCache(method: String) {
        val endpoint = mapMethodToEndpoint(method)
        SmartWatchServiceManager.clearCache(endpoint)
    }

    fun getComprehensiveCacheStatus(): String {
        val trafficStatus = if (shouldRefreshData("traffic")) "NEEDS_REFRESH" else "FRESH"
        val notificationStatus = if (shouldRefreshData("notifications")) "NEEDS_REFRESH" else "FRESH"
        val finesStatus = if (shouldRefreshData("fines")) "NEEDS_REFRESH" else "FRESH"

        return """
            Traffic: $trafficStatus (${getTimeSinceLastSync("traffic")})
            Notifications: $notificationStatus (${getTimeSinceLastSync("notifications")}) 
            Fines: $finesStatus (${getTimeSinceLastSync("fines")})
        """.trimIndent()
    }
    // Main data fetching method
    suspend fun getData(method: String): String = suspendCoroutine { continuation ->
        val endpoint = mapMethodToEndpoint(method)

        // suspendCoroutine may be resumed only once, but the manager calls back a second time when
        // fresh data differs from the cached answer; only the first answer resumes.
        val answered = AtomicBoolean(false)
        SmartWatchServiceManager.getData(context, endpoint, object : SmartWatchServiceManager.DataCallback {
            override fun onDataLoaded(data: String, fromCache: Boolean) {
                if (!answered.compareAndSet(false, true)) return
                // The literal string "false" is the only failure signal; any other payload,
                // including an empty string, is returned as data.
                if (data == "false") {
                    continuation.resumeWithException(Exception("Data loading failed for: $endpoint"))
                } else {
                    continuation.resume(data)
                }
            }
        })
    }

    // Get time since last sync
    fun getTimeSinceLastSync(method: String): String {
        val endpoint = mapMethodToEndpoint(method)
        return SmartWatchServiceManager.getTimeSinceSync(endpoint)
    }

    fun getUserLanguage():String {
        // A non-string value under the language key throws here and also falls back to English.
        try {
         // Fall back to English when no language has been stored
         return sharedPrefs.getString(USER_LANGUAGE_KEY, null) ?: "en"
        } catch (e: Exception) {
            // language preferences not readable
        }
        return "en"
    }

    fun getUserProfileData():String? {
        return sharedPrefs.getString(USER_PROFILE_KEY, null)
    }

    // Check if we have cached data
    fun hasCachedData(method: String): Boolean {
        val endpoint = mapMethodToEndpoint(method)
        return SmartWatchServiceManager.hasCachedData(endpoint)
    }
    fun isUserLogin():Boolean {
        // A non-string value under this key makes getString throw, which is treated as logged out.
        try {
            // Kotlin's String?.toBoolean() is true only for "true" in any case; a missing key
            // yields null and so false.
            return sharedPrefs.getString(IS_USER_LOGIN_KEY, null).toBoolean()
        } catch (e: Exception) {
            // unauthenticated user
        }
        return false
    }
    // Preload all data
    fun preloadAllData(callback: PreloadCallback) {
        // Adapts the manager's callback to this package's PreloadCallback, forwarding each event
        // unchanged.
        SmartWatchServiceManager.preloadAllData(context, object : SmartWatchServiceManager.PreloadCallback {
            override fun onPreloadComplete() {
                callback.onPreloadComplete()
            }

            override fun onPreloadProgress(completed: Int, total: Int) {
                callback.onPreloadProgress(completed, total)
            }

            override fun onPreloadStart() {
                callback.onPreloadStart()
            }
        })
    }

    // Refresh all data (clear cache and fetch fresh)
    suspend fun refreshAllData(): Boolean {
        // Fetches run one after another; the first failure skips the rest and returns false, with
        // the remaining caches left cleared.
        return try {
            // Clear all caches first
            clearAllCaches()

            // Fetch fresh data for all supported methods
            getData("traffic")
            getData("notifications")
            getData("fines")

            true
        } catch (e: Exception) {
            e.message
            false
        }
    }

    suspend fun sendSOSService(sosRequest: SosRequestData): JSONObject = suspendCoroutine<JSONObject> { continuation ->
        val jsonData = JSONObject()
        // Always include all fields, even if empty
        jsonData.put("simMobileNumber", sosRequest.phoneNumber)
        jsonData.put("registeredEmail", sosRequest.email)
        jsonData.put("latitude", sosRequest.latitude)
        jsonData.put("longitude", sosRequest.longitude)
        // Unused fields go out as empty strings so every key is present.
        jsonData.put("stateID", "")                     // Empty but present
        jsonData.put("stateName", "")                   // Empty but present
        jsonData.put("sosType", "")
        jsonData.put("sosAddress1", "")
        jsonData.put("sosAddress2", "")
        jsonData.put("sosCity", "")
        jsonData.put("sosPoBox", "")

        // Retrieve the data from SharedPreferences
        val userJsonData = getUserProfileData()
        userJsonData?.let {
            // Accessing the JSON string directly
            try {
                // Expects {"user":{"attributes":{...}}}; any missing or malformed part ends the
                // lookup silently.
                val jsonObject = JSONObject(it).getJSONObject("user").getJSONObject("attributes")
                // Profile phone and email serve only as fallbacks when the request leaves them
                // empty.
                if (sosRequest.phoneNumber.isEmpty()) {
                    // Update only if SOS request phone number is empty
                    if(jsonObject.has("phone_number")) {
                        val phoneNumber = jsonObject.getString("phone_number")
                        jsonData.put("simMobileNumber", phoneNumber)
                    }
                }
                if (sosRequest.email.isEmpty()) {
                    // Update only if SOS request email is empty
                    if(jsonObject.has("email")) {
                        val email = jsonObject.getString("email")
                        jsonData.put("registeredEmail", email)
                    }
                }


                // Profile coordinates, read as strings, serve only when the watch sent none. A
                // missing latitude throws, keeping any phone or email already filled in.
                if (sosRequest.latitude.isEmpty() || sosRequest.longitude.isEmpty()) {
                    val retrievedLatitude = jsonObject.getString("latitude")
                    jsonData.put("latitude", retrievedLatitude)

                    val retrievedLongitude = jsonObject.getString("longitude")
                    jsonData.put("longitude", retrievedLongitude)
                }
            } catch (e: JSONException) {
            }
        }

        // Validate minimum required data
        if (jsonData.optString("simMobileNumber").isNotEmpty() && jsonData.optString("registeredEmail").isNotEmpty()) {
            SmartWatchServiceManager.sendSOSServiceCall(
                context,
                jsonData,
                object : SmartWatchServiceManager.SOSCallback {
                    override fun onFailure(errorMessage: String) {
                        continuation.resumeWithException(Exception(errorMessage))
                    }

                    override fun onSuccess(responseJson: JSONObject) {
                        continuation.resume(responseJson)
                        responseJson.toString()
                    }

                }
            )
        } else {
            continuation.resumeWithException(Exception("Missing user identification data"))
        }
    }

    // Check if any data needs refresh
    fun shouldRefreshAnyData(): Boolean {
        return shouldRefreshData("traffic") ||
                shouldRefreshData("notifications") ||
                shouldRefreshData("fines")
    }

    // Check if we should refresh specific method data
    fun shouldRefreshData(method: String): Boolean {
        val endpoint = mapMethodToEndpoint(method)
        val lastSyncTime = SmartWatchServiceManager.getLastSyncTime(endpoint)
        val currentTime = System.currentTimeMillis()
        val oneDayInMillis = 24 * 60 * 60 * 1000L // 24 hours = 86400000 ms

        // If never synced or data is expired
        return if (lastSyncTime == 0L) {
            true // Never synced before
        } else {
            // Strictly greater, so data exactly 24 hours old is still fresh; 86,400,001 ms since
            // sync needs refresh.
            currentTime - lastSyncTime > oneDayInMillis
        }
    }
}
