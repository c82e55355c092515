/*
 * Scan result in which every field except success is nullable, so a reply may omit them.
 */
package com.garvinor.efr.data

import com.garvinor.models.DataDetails

data class MDRScanResponse(
    val success: Boolean,
    val transactionId: String?,
    val createdAt: String?,
    val updatedAt: String?,
    val data: DataDetails?
)
