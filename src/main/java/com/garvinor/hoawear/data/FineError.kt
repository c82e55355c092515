package com.garvinor.hoawear.data

import com.google.gson.annotations.SerializedName

// Data Models for proper JSON parsing

data class FineError(
    @SerializedName("errorCode") val errorCode: Int,
    @SerializedName("errorArabicDesc") val errorArabicDesc: String?,
    @SerializedName("errorEnglishDesc") val errorEnglishDesc: String?,
    @SerializedName("internalErrorCode") val internalErrorCode: Int
)
