/*
 * A notification whose title, details and time are all plain strings.
 */
package com.garvinor.hoawear

data class UserNotification(
    val title: String,
    val details: String,
    val time: String
)
