/*
 * The authentication result Gson parses holds a session id, a user id, the access and expire token
 * strings, a Double expiry date, and an optional nested user profile.
 */
package com.calnevia.live.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * sessionId is a non-null Int, while every other top-level field is nullable.
 */
@Keep
data class AuthResponse(
    @SerializedName("session_id") val sessionId: Int,
    @SerializedName("user_id") val userId: String?,
    @SerializedName("access_token") val accessToken: String?,
    @SerializedName("expire_token") val expireToken: String?,
    @SerializedName("expire_date") val expireDate: Double?,
    @SerializedName("user") val user: User?
) {

    /**
     * In the nested profile only userId is non-null; the nullable Booleans isAdmin and isService
     * can hold null as well as true or false.
     */
    @Keep
    data class User(
        @SerializedName("user_id") val userId: String,
        @SerializedName("user_type") val userType: String?,
        @SerializedName("first_name") val firstName: String?,
        @SerializedName("last_name") val lastName: String?,
        @SerializedName("middle_name") val middleName: String?,
        @SerializedName("email") val email: String?,
        @SerializedName("company_id") val companyId: String?,
        @SerializedName("is_admin") val isAdmin: Boolean?,
        @SerializedName("is_service") val isService: Boolean?,
    )
}
