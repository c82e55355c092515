/*
 * Holds a user's attributes as parsed by Gson, including name, identifier and contact fields and a
 * nested ApiTrafficProfile.
 */
package com.garvinor.hoawear.data

import com.google.gson.annotations.SerializedName

/**
 * Both mail and email are mapped as separate keys, and phone_number keeps the JSON key's
 * snake_case spelling, with every field nullable.
 */
data class UserAttributesData(
    @SerializedName("eid")
    val eid: String?,
    
    @SerializedName("nameAr")
    val nameAr: String?,
    
    @SerializedName("mail")
    val mail: String?,
    
    @SerializedName("nameEn")
    val nameEn: String?,
    
    @SerializedName("fullNameEn")
    val fullNameEn: String?,
    
    @SerializedName("uid")
    val uid: String?,
    
    @SerializedName("phone_number")
    val phone_number: String?,
    
    @SerializedName("trafficProfile")
    val trafficProfile: ApiTrafficProfile?,
    
    @SerializedName("email")
    val email: String?
)
