/*
 * Gson fills one traffic fine: Arabic and English descriptions plus an amount kept as nullable
 * string.
 */
package com.garvinor.hoawear.data

import com.google.gson.annotations.SerializedName

data class ApiTrafficFines(
    @SerializedName("materialArabicDesc") val materialArabicDesc: String?,
    @SerializedName("materialEnglishDesc") val materialEnglishDesc: String?,
    @SerializedName("amount") val amount: String?
)
