/*
 * Gson-mapped user attributes, where only phoneNumber is read from an explicit JSON key,
 * phone_number.
 */
package com.garvinor.hoawear

import com.google.gson.annotations.SerializedName

/**
 * Traffic profile and traffic data are nullable without defaults, so every caller must pass them,
 * even as null.
 */
data class UserAttributes(
    val eid: String = "",
    val nameEn: String,
    val fullNameEn: String,
    val email: String,
    @SerializedName("phone_number")
    val phoneNumber: String,
    val uid: String,
    val unifiedId: String = "",
    val userLanguage: String = "",
    val loggedIn: Boolean = true,
    val trafficProfile: TrafficProfile?,
    val trafficData: TrafficData?
)
