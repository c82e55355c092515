/*
 * Tokens and an untyped errors value nested inside the login response body.
 */
package com.garvinor.efr.data

data class Data(
    val errors: Any,
    val refreshToken: String,
    val token: String
)
