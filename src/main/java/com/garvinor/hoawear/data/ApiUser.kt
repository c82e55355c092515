package com.garvinor.hoawear.data

import com.google.gson.annotations.SerializedName

/**
 * User data structure
 */
data class ApiUser(
    @SerializedName("id") val id: String?,
    @SerializedName("displayName") val displayName: String?,
    @SerializedName("authenticatedAt") val authenticatedAt: String?,
    @SerializedName("authenticatedBy") val authenticatedBy: String?,
    @SerializedName("attributes") val attributes: UserAttributesData?
)
