/*
 * Holds the user ID and request type string for an SOS request.
 */
package com.garvinor.hoawear

data class SOSRequest(
    val userId: String,
    val type: String
)
