package com.garvinor.hoawear

/**
 * Only the two authentication fields have defaults; the rest must be supplied.
 */
data class LoginUser(
    val id: String,
    val displayName: String,
    val authenticatedAt: String = "",  // Make optional with default value
    val authenticatedBy: String = "",  // Make optional with default value
    val attributes: UserAttributes
)
