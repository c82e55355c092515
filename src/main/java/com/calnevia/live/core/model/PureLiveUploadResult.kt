/*
 * Pairs a folder ID with its list of Media items; both fields are required.
 */
package com.calnevia.live.core.model

import androidx.annotation.Keep
import com.calnevia.live.api.model.Media

@Keep
data class PureLiveUploadResult(
    val folderId: String,
    val sourceMedia: List<Media>,
)
