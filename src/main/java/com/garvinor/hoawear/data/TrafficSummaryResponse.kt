/*
 * Wraps a traffic summary reply: a success flag, the summary in data, and any error list or
 * exception text.
 */
package com.garvinor.hoawear.data

import com.google.gson.annotations.SerializedName

/**
 * Only isSuccessful is non-nullable, so read it before data.
 */
data class TrafficSummaryResponse(
    @SerializedName("isSuccessful")
    val isSuccessful: Boolean,
    
    @SerializedName("data")
    val data: TrafficSummaryData?,
    
    @SerializedName("errors")
    val errors: List<String>?,
    
    @SerializedName("exceptionInternal")
    val exceptionInternal: String?
)
