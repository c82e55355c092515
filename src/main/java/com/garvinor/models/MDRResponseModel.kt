/*
 * Top-level response holding a success flag, transaction id, timestamps and nullable data details.
 */
package com.garvinor.models

import androidx.annotation.Keep

@Keep
data class MDRResponseModel(
    val success: Boolean,
    val transactionId: String?,
    val createdAt: String?,
    val updatedAt: String?,
    val data: DataDetails?
)
