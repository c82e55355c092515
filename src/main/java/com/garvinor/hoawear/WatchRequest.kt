/*
 * Pairs a command name with an optional raw JSON payload, null by default.
 */
package com.garvinor.hoawear

import com.google.gson.JsonElement

data class WatchRequest(
    val command: String,
    val data: JsonElement? = null
)
