package com.garvinor.hoawear.data

import com.google.gson.annotations.SerializedName

/**
 * User profile data
 */
data class ApiTrafficProfile(
    @SerializedName("TcfNo") val tcfNo: String?
)
