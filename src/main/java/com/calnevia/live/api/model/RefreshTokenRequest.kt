/*
 * Wraps one mutable token string, serialized under the JSON key expire_token.
 */
package com.calnevia.live.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RefreshTokenRequest(
    @SerializedName("expire_token")
    var expireToken: String = ""
)
