/*
 * Gson fills one notification from JSON: language, date string, and Arabic and English texts, each
 * nullable.
 */
package com.garvinor.hoawear.data

import com.google.gson.annotations.SerializedName

data class ApiNotification(
    @SerializedName("language") val language: String?,
    @SerializedName("notificationDate") val notificationDate: String?,
    @SerializedName("textArabic") val textArabic: String?,
    @SerializedName("textEnglish") val textEnglish: String?
)
