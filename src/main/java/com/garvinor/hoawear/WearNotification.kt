/*
 * Holds one notification's date string and its Arabic and English texts.
 */
package com.garvinor.hoawear

data class WearNotification(
    val notificationDate: String,
    val textArabic: String,
    val textEnglish: String,
)
