/*
 * Login body for the login endpoint; both fields are mutable and nullable.
 */
package com.garvinor.efr.data

data class RHServLoginRequest(
    var email: String?,
    var password: String?
)
