/*
 * Response body of the liveness and config calls, a single string in data.
 */
package com.garvinor.efr.data

data class PureLiveCommandResponse(
    val data: String
)
