/*
 * Holds one media record mapped from JSON by Gson, with each field bound to its snake_case key
 * through @SerializedName. Every field is nullable, so a key missing from the JSON leaves that
 * field null.
 */
package com.calnevia.live.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Media(
    @SerializedName("time_created")
    val timeCreated: Double?,
    @SerializedName("time_updated")
    val timeUpdated: Double?,
    @SerializedName("meta_data")
    val metaData: MetaData?,
    @SerializedName("media_id")
    val mediaId: String?,
    @SerializedName("media_type")
    val mediaType: String?,
    @SerializedName("info")
    val info: Info?,
    @SerializedName("tags")
    val tags: List<String>?,
    @SerializedName("original_name")
    val originalName: String?,
    @SerializedName("video_id")
    val videoId: String?,
    @SerializedName("video_url")
    val videoUrl: String?,
    @SerializedName("preview_url")
    val previewUrl: String?,
    @SerializedName("image_id")
    val imageId: String?,
    @SerializedName("original_url")
    val originalUrl: String?,
    @SerializedName("thumb_url")
    val thumbUrl: String?
)
