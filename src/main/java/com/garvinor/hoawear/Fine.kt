package com.garvinor.hoawear

/**
 * One traffic fine as the watch shows it, in the "tickets" list of a FINE reply.
 */
data class Fine(
    val violationNameArabic: String,
    val violationNameEnglish: String,
    val ticketAmount: String
)
