/*
 * Gson holder for the tickets list, which is null when the key is absent.
 */
package com.garvinor.hoawear.data

import com.google.gson.annotations.SerializedName

data class TrafficFinesData(
    @SerializedName("tickets") val tickets: List<ApiTrafficFines>?
)
