/*
 * Gson-mapped envelope for a notifications reply: a success flag, an optional NotificationData
 * payload, and optional error strings and internal exception text.
 */
package com.garvinor.hoawear.data

import com.google.gson.annotations.SerializedName

data class NotificationResponse(
    @SerializedName("isSuccessful") val isSuccessful: Boolean,
    @SerializedName("data") val data: NotificationData?,
    @SerializedName("errors") val errors: List<String>?,
    @SerializedName("exceptionInternal") val exceptionInternal: String?
)
