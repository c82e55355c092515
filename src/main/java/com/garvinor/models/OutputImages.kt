/*
 * Holds four output images, each as a nullable String.
 */
package com.garvinor.models

import androidx.annotation.Keep

@Keep
data class OutputImages(
    val front: String?,
    val back: String?,
    val portrait: String?,
    val signature: String?
)
