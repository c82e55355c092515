/*
 * Top-level reply whose user key is parsed into a nullable ApiUser.
 */
package com.garvinor.hoawear.data

import com.google.gson.annotations.SerializedName

data class UserProfileResponse(
    @SerializedName("user")
    val user: ApiUser?
)
