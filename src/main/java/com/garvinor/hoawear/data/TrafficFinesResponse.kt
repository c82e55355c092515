/*
 * Gson envelope for a fines response; parseTrafficFines reads only isSuccessful and data, never
 * error.
 */
package com.garvinor.hoawear.data

import com.google.gson.annotations.SerializedName

data class TrafficFinesResponse(
    @SerializedName("isSuccessful") val isSuccessful: Boolean,
    @SerializedName("error") val error: FineError?,
    @SerializedName("data") val data: TrafficFinesData?
)
