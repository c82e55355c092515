/*
 * Request carrying a bundle id and a front document, with the back document optional.
 */
package com.garvinor.efr.data

import androidx.annotation.Keep

@Keep
data class DocumentRequest(
    val bundleId: String,
    val document: String,
    val documentBack: String?
)
