package com.garvinor.hoawear

/**
 * The data of a failed CommandResponse: what went wrong.
 */
data class ErrorData(val message: String)
