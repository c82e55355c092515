/*
 * User identity and contact details; traffic data defaults to null.
 */
package com.garvinor.hoawear

data class User(
    val id: String,
    val displayName: String,
    val email: String,
    val phoneNumber: String,
    val trafficData: TrafficData? = null
)
