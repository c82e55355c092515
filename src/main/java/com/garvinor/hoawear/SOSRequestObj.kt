package com.garvinor.hoawear

/**
 * Only userId and type are required. Omitted fields default to empty or zero, so an unset location
 * reads as 0.0, 0.0.
 */
data class SOSRequestObj(
    val userId: String,
    val type: String,

    // Contact information
    val simMobileNumber: String = "",
    val registeredEmail: String = "",

    // Location information
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,

    // State information
    val stateID: Int = 0,
    val stateName: String = "",

    // SOS type and address information
    val sosType: String = "",
    val sosAddress1: String = "",
    val sosAddress2: String = "",
    val sosCity: String = "",
    val sosPoBox: String = "",
)
