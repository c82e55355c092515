package com.garvinor.hoawear

/**
 * A reply or command sent to the watch as JSON (Gson); the property names are the keys the watch
 * reads. data is a JsonObject, an ErrorData or null.
 */
data class CommandResponse(
    val command: String,
    val status: Int,
    val lang: String,
    val success: Boolean,
    val data: Any?
)
