/*
 * Bundles text fields, check-digit results and output images, each of which may be null.
 */
package com.garvinor.models

import androidx.annotation.Keep

@Keep
data class DataDetails(
    val textFields: TextFields?,
    val mrzCheckDigits: MRZCheckDigits?,
    val outputImages: OutputImages?
)
