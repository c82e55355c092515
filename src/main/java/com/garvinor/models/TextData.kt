/*
 * Pairs a nullable text value with its nullable source.
 */
package com.garvinor.models

import androidx.annotation.Keep

@Keep
data class TextData(
    val value: String?,
    val source: String?
)
