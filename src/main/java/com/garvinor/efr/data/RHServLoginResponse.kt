/*
 * Login reply wrapping Data with a success flag and an error list.
 */
package com.garvinor.efr.data

data class RHServLoginResponse(
    val data: Data,
    val errors: List<Any>,
    val succeeded: Boolean
)
