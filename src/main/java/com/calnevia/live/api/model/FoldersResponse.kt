/*
 * Maps one folder's JSON to Kotlin with Gson, pairing snake_case keys with camelCase properties.
 * The folder carries a creation time, an optional update time, metadata, resolution details, an
 * archive flag and a media list.
 */
package com.calnevia.live.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class, so Gson's reflection can still
 * find these fields.
 */
@Keep
data class FoldersResponse(
    @SerializedName("time_created") val timeCreated: Double,
    @SerializedName("time_updated") val timeUpdated: Double?,
    @SerializedName("meta_data") val metaData: MetaData?,
    @SerializedName("folder_id") val folderId: String?,
    @SerializedName("resolution_time") val resolutionTime: String?,
    @SerializedName("resolution_status") val resolutionStatus: String?,
    @SerializedName("resolution_endpoint") val resolutionEndpoint: String?,
    @SerializedName("resolution_state_hash") val resolutionStateHash: String?,
    @SerializedName("resolution_comment") val resolutionComment: String?,
    @SerializedName("resolution_suggest") val resolutionSuggest: String?,
    @SerializedName("is_archive") val isArchive: Boolean?,
    @SerializedName("media") val media: ArrayList<Media>
)
