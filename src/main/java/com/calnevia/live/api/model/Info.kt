package com.calnevia.live.api.model

import androidx.annotation.Keep

/**
 * The server's description of an uploaded media file; for a video, its stream properties.
 */
@Keep
data class Info(
    val video: AnalysesResponse.VideoResponse?
)
