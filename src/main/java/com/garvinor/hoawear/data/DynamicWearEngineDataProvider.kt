/*
 * Answers watch commands by turning data from HOADataRepo into CommandResponse objects. Each
 * handler fetches data under a key, hands it to ResponseParser and wraps the result with a command
 * name, status code and the user's language. Any exception becomes a failed response carrying an
 * ErrorData message instead of being thrown. Preloading, refreshing and cache checks are passed
 * straight to the repository.
 */
package com.garvinor.hoawear.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.garvinor.hoawear.CommandResponse
import com.garvinor.hoawear.ErrorData
import com.garvinor.hoawear.SosRequestData
import com.garvinor.hoawear.WearEngineDataProvider

class DynamicWearEngineDataProvider(private val context: Context) : WearEngineDataProvider {

    private val gson = Gson()
    private val dataRepository = HOADataRepo(context)
    private val responseParser = ResponseParser()
    /**
     * Called for every response, including failures, so each reply carries the language stored at
     * that moment.
     */
    private fun getLang(): String{
        return dataRepository.getUserLanguage()
    }

    private fun isUseLogin(): Boolean{
        return dataRepository.isUserLogin()
    }

    fun getCacheStatus() = dataRepository.getComprehensiveCacheStatus()

    override suspend fun handleFines(): CommandResponse {
        return try {
            val finesData = dataRepository.getData("fines")

            val data = responseParser.parseTrafficFines(finesData)
            CommandResponse("FINE", 200,getLang(), true, data)
        } catch (e: Exception) {
            // Fetch and parse errors both end here as status 500, with the exception message in
            // the text.
            CommandResponse("FINE", 500,getLang(), false,
                ErrorData("Fines failed: ${e.message}"))
        }
    }

   suspend override fun handleLogin(): CommandResponse {
        return try {
            // A logged-out user makes check throw, so the reply is 401 with the message "user not
            // logged in" and no data is fetched.
            check(isUseLogin()) { "user not logged in" }
            val userProfileData = dataRepository.getUserProfileData()
            val trafficDataResponse = dataRepository.getData("traffic")
            // A null result from the parser is turned into an exception, so it also produces a
            // failed 401 reply.
            val loginResponse = responseParser.createLoginResponse(trafficDataResponse, userProfileData.toString())
                ?: error("no readable user profile or traffic summary")

            CommandResponse("LOGIN", 200,getLang(), true, loginResponse)
        } catch (e: Exception) {
            // Every failure maps to 401, including parse errors, not only authentication.
            CommandResponse("LOGIN", 401,getLang(), false,
                ErrorData("Login failed: ${e.message}"))
        }
    }

    override suspend fun handleNotifications(): CommandResponse {
        return try {
            val notificationsData = dataRepository.getData("notifications")

            val data = responseParser.parseNotifications(notificationsData)
            CommandResponse("NOTIFICATION", 200,getLang(), true, data)
        } catch (e: Exception) {
            CommandResponse("NOTIFICATION", 500,getLang(), false,
                ErrorData("Notifications failed: ${e.message}"))
        }

    }

    override suspend fun handleSOS(sosRequest: SosRequestData): CommandResponse {
        return try {
            // The service reply is kept only as its toString text in serviceMessage below.
            val civilResponse = dataRepository.sendSOSService(sosRequest)

            val data = JsonObject().apply {
                addProperty("success", true)
                addProperty("userId", sosRequest.id)
                addProperty("type", "CIVIL_DEFENSE")
                // Device clock in milliseconds when the reply is built, not when the SOS was
                // raised.
                addProperty("timestamp", System.currentTimeMillis())
                addProperty("serviceMessage", civilResponse.toString())
            }

            CommandResponse("SOS", 200, getLang(), true, data)
        } catch (e: Exception) {
            CommandResponse("SOS", 500, getLang(), false,
                ErrorData("SOS failed: ${e.message}"))
        }
    }

    /**
     * True only when all three keys are cached; one missing key gives false.
     */
    fun hasCachedData(): Boolean {
        return dataRepository.hasCachedData("traffic") &&
                dataRepository.hasCachedData("notifications") &&
                dataRepository.hasCachedData("fines")
    }

    fun preloadData(callback: PreloadCallback) {
        dataRepository.preloadAllData(callback)
    }

    suspend fun refreshAllData() {
        dataRepository.refreshAllData()
    }

    companion object {
        private const val TAG = "HOA DynamicWearEngineDataProvider"
    }
}
