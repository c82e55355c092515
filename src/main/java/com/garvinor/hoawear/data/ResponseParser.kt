/*
 * Converts raw JSON response bodies into small Gson JsonObject trees. Notifications, traffic
 * fines, a traffic summary and a user profile each have a parse method that reads the body into a
 * response class, copies fields into app models (missing strings become "" and missing counts 0)
 * and wraps the result under one key. createLoginResponse runs the summary and profile parsers and
 * merges their keys. Each method catches exceptions and returns null, so bad JSON, an unsuccessful
 * response and an absent payload look the same to the caller.
 */
package com.garvinor.hoawear.data

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.garvinor.hoawear.Fine
import com.garvinor.hoawear.LoginUser
import com.garvinor.hoawear.TrafficData
import com.garvinor.hoawear.TrafficProfile
import com.garvinor.hoawear.User
import com.garvinor.hoawear.UserAttributes
import com.garvinor.hoawear.WearNotification

/**
 * One Gson instance both reads the response classes and builds the JsonElement trees that are
 * returned.
 */
class ResponseParser(private val gson: Gson = Gson()) {

    companion object {
        private const val TAG = "ResponseParser"
    }

     /**
      * Sample body with the notifications list nested under data, beside isSuccessful and errors.
      */
     val NOTIFICATIONS_JSON_RESPONSE = """
        {
          "isSuccessful": true,
          "data": {
            "notifications": [
              {
                "language": "EN",
                "notificationDate": "2025-10-20T12:33:55",
                "textArabic": "We inform you that your application sent to us has been received, we are in the process of taking subsequent action, reference no. 251535549369, thank you. Ministry of Interior",
                "textEnglish": "We inform you that your application sent to us has been received, we are in the process of taking subsequent action, reference no. 251535549369, thank you. Ministry of Interior"
              },
              {
                "language": "EN",
                "notificationDate": "2025-10-16T13:13:29",
                "textArabic": " We inform you that your case sent to us has been received, we are in the process of taking subsequent action, reference no. 254155139923، قسم شرطة الروضة\n thank you.\nMinistry of Interior",
                "textEnglish": " We inform you that your case sent to us has been received, we are in the process of taking subsequent action, reference no. 254155139923، قسم شرطة الروضة\n thank you.\nMinistry of Interior"
              }
            ]
          },
          "errors": [],
          "exceptionInternal": null
        }
    """.trimIndent()

    /**
     * Bare shape: a top-level notifications array with no success flag and no data wrapper; a
     * newline is appended after trimIndent.
     */
    val WORKING_NOTIFICATIONS_JSON_RESPONSE = """
        {
          "notifications": [
            {
              "notificationDate": "2025-08-10T09:32:42",
              "textArabic": "تم استلام مدفوعاتك  ، شكرًا لاستخدامك في الخدمات الذكية لوزارة الداخلية الإماراتية.",
              "textEnglish": "Your payment has been received for 111, thanks for using in MOI UAE Smart Services."
            },
            {
              "notificationDate": "2025-08-10T09:33:45",
              "textArabic": "تم استلام مدفوعاتك  ، شكرًا لاستخدامك في الخدمات الذكية لوزارة الداخلية الإماراتية.",
              "textEnglish": "Your payment has been received for 222, thanks for using in MOI UAE Smart Services."
            },
            {
              "notificationDate": "2025-09-10T09:34:01",
              "textArabic": "تم استلام مدفوعاتك  ، شكرًا لاستخدامك في الخدمات الذكية لوزارة الداخلية الإماراتية.",
              "textEnglish": "Your payment has been received for 333, thanks for using in MOI UAE Smart Services."
            }
          ]
        }
        """.trimIndent() + "\n"

    /**
     * Same bare shape, pairing one long repeated English text with shorter ones.
     */
    val DYNAMIC_NOTIFICATIONS_JSON_RESPONSE = """
        {
          "notifications": [
            {
              "notificationDate": "2025-10-21T12:33:55",
              "textArabic": "We inform you that your application sent to us has been received, we are in the ",
              "textEnglish": "We inform you that your application sent to us has been received We inform you that your application sent to us has been received We inform you that your application sent to us has been received We inform you that your application sent to us has been received We inform you that your application sent to us has been received"
            },
            {
              "notificationDate": "2025-09-16T13:13:29",
              "textArabic": " We inform you that your case sent to us has been received, we are in the process of taking",
              "textEnglish": " We inform you that your case sent to us has been received, "
            }
          ]
        }
        """.trimIndent() + "\n"

    /**
     * The trafficData and loginUser objects are lifted out and set side by side only when both
     * bodies parse, giving {"loginUser": {...}, "trafficData": {...}}. If either parser returns
     * null, so does this method, even when the other body was valid.
     */
    fun createLoginResponse(trafficSummaryJson: String, userProfileJson: String): JsonObject? {
        try {
            val trafficResult = parseTrafficSummary(trafficSummaryJson)
            val userResult = parseUserProfile(userProfileJson)

            if (trafficResult != null && userResult != null) {
                val trafficData = trafficResult.getAsJsonObject("trafficData")
                val loginUser = userResult.getAsJsonObject("loginUser")

                val result = JsonObject()
                result.add("loginUser", loginUser)
                result.add("trafficData", trafficData)

                return result
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Needs isSuccessful true and a notifications list under data. Each entry becomes a
     * WearNotification, with a null date or text replaced by "", and the result is returned as
     * {"notifications": [...]}. An empty list still succeeds and gives an empty array.
     */
    fun parseNotifications(jsonResponse: String): JsonObject? {
        try {
            val response: NotificationResponse = gson.fromJson(jsonResponse, NotificationResponse::class.java)

            if (response.isSuccessful && response.data?.notifications != null) {
                val wearNotifications = response.data.notifications.map { apiNotification ->
                    WearNotification(
                        notificationDate = apiNotification.notificationDate ?: "",
                        textArabic = apiNotification.textArabic ?: "",
                        textEnglish = apiNotification.textEnglish ?: ""
                    )
                }

                val result = JsonObject()
                result.add("notifications", gson.toJsonTree(wearNotifications))


                return result
            } else {
                return null
            }
        } catch (e: Exception) {

            // Malformed JSON lands here. So does a body that Gson reads as null, because accessing
            // its flag then throws.
            return null
        }
    }


    /**
     * Uses the same gate as notifications, but on data.tickets. Each ticket's Arabic and English
     * descriptions and its amount go into a Fine, with missing values as "", returned as
     * {"tickets": [...]}. The error field is never read.
     */
    fun parseTrafficFines(jsonResponse: String): JsonObject? {
        try {
            val response = gson.fromJson(jsonResponse, TrafficFinesResponse::class.java)
            if (response.isSuccessful && response.data?.tickets != null) {
                val fines = response.data.tickets.map { f ->
                    Fine(
                        violationNameArabic = f.materialArabicDesc ?: "",
                        violationNameEnglish = f.materialEnglishDesc ?: "",
                        ticketAmount = (f.amount ?: "")
                    )
                }
                val json = JsonObject().apply { add("tickets", gson.toJsonTree(fines)) }

                return json
            } else {
                return null
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Any of the five counters absent from data defaults to 0. For example, data holding only
     * ticketsCount 3 and blackPoints 2 yields zeros for vehiclesCount, accidentsCount and
     * ticketsAmount, so a missing counter can't be told from a real zero. The result is wrapped as
     * {"trafficData": {...}}, the key createLoginResponse extracts.
     */
    fun parseTrafficSummary(jsonResponse: String): JsonObject? {
        try {
            val response: TrafficSummaryResponse = gson.fromJson(jsonResponse, TrafficSummaryResponse::class.java)

            if (response.isSuccessful && response.data != null) {
                val trafficData = TrafficData(
                    ticketsCount = response.data.ticketsCount ?: 0,
                    vehiclesCount = response.data.vehiclesCount ?: 0,
                    accidentsCount = response.data.accidentsCount ?: 0,
                    blackPoints = response.data.blackPoints ?: 0,
                    ticketsAmount = response.data.ticketsAmount ?: 0
                )

                val result = JsonObject()
                result.add("trafficData", gson.toJsonTree(trafficData))

                return result
            } else {
                return null
            }
        } catch (e: Exception) {
            return null
        }
    }
    /**
     * No success flag is checked: any body with a user object produces a result. Fields fall back
     * between sources: id takes attributes.uid, then user.id, then ""; displayName takes
     * attributes.nameEn, then user.displayName; email takes attributes.email, then
     * attributes.mail. A user with id and displayName but no attributes keeps those two values and
     * gets "" for everything else.
     */
    fun parseUserProfile(jsonResponse: String): JsonObject? {
        try {
            val response: UserProfileResponse = gson.fromJson(jsonResponse, UserProfileResponse::class.java)

            if (response.user != null) {
                // User resolves the id and display-name fallbacks once so that LoginUser can copy
                // them; its last positional argument is passed as null.
                val user = User(
                    id = response.user.attributes?.uid ?: response.user.id ?: "",
                    displayName = response.user.attributes?.nameEn ?: response.user.displayName ?: "",
                    email = response.user.attributes?.email ?: response.user.attributes?.mail ?: "",
                    phoneNumber = response.user.attributes?.phone_number ?: "",
                    null
                )

                // Here uid and nameEn don't fall back to user.id or displayName, so with no
                // attributes they stay "" even when LoginUser.id is set. trafficData stays null
                // because createLoginResponse places the summary beside loginUser instead.
                val userAttributes = UserAttributes(
                    nameEn = response.user.attributes?.nameEn ?: "",
                    fullNameEn = response.user.attributes?.fullNameEn ?: "",
                    email = response.user.attributes?.email ?: response.user.attributes?.mail ?: "",
                    phoneNumber = response.user.attributes?.phone_number ?: "",
                    uid = response.user.attributes?.uid ?: "",
                    trafficProfile = response.user.attributes?.trafficProfile?.let {
                        // Built only when the response has a traffic profile, otherwise null; a
                        // missing tcfNo becomes "".
                        TrafficProfile(tcfNo = it.tcfNo ?: "")
                    },
                    trafficData = null
                )

                val loginUser = LoginUser(
                    id = user.id,
                    displayName = user.displayName,
                    attributes = userAttributes
                )

                val result = JsonObject()
                result.add("loginUser", gson.toJsonTree(loginUser))

                return result
            } else {
                return null
            }
        } catch (e: Exception) {
            return null
        }
    }

}
