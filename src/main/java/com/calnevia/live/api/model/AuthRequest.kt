/*
 * A login request body that nests a nullable email and password inside a credentials JSON object.
 */
package com.calnevia.live.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AuthRequest(@SerializedName("credentials") val credentials: Credentials?) {

    /**
     * Here Gson writes email and password under a nested credentials object.
     */
    @Keep
    data class Credentials(
        @SerializedName("email") val email: String?,
        @SerializedName("password") val password: String?,
    )
}
