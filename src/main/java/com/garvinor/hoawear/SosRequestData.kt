package com.garvinor.hoawear

/**
 * Latitude and longitude are strings here, unlike SOSRequestObj. The four nullable fields default
 * to null when omitted.
 */
data class SosRequestData(
    val id: String,
    val eid: String? = null, // Make eid optional with default null
    val nameEn: String,
    val fullNameEn: String,
    val email: String,
    val phoneNumber: String,
    val uid: String,
    val unifiedId: String? = null, // Make unifiedId optional with default null
    val userLanguage: String? = null, // Make userLanguage optional with default null
    val loggedIn: Boolean? = null, // Make loggedIn optional with default null
    val latitude: String,
    val longitude: String
)
