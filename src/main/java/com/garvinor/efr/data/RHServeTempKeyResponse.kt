/*
 * Temporary key reply: a numeric code, an expiry string and the key value.
 */
package com.garvinor.efr.data

data class RHServeTempKeyResponse(
    val code: Long,
    val expiry: String,
    val value: String
)
