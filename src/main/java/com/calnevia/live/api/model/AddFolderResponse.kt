/*
 * Gson maps the JSON key folder_id to the single folderId string.
 */
package com.calnevia.live.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AddFolderResponse(
    @SerializedName("folder_id") val folderId: String,
)
