/*
 * Gson-mapped holder for traffic totals, where each JSON key binds to the property of the same
 * name.
 */
package com.garvinor.hoawear.data

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable Int, so a key missing from the JSON leaves its field null rather than
 * zero.
 */
data class TrafficSummaryData(
    @SerializedName("ticketsCount")
    val ticketsCount: Int?,
    
    @SerializedName("vehiclesCount")
    val vehiclesCount: Int?,
    
    @SerializedName("accidentsCount")
    val accidentsCount: Int?,
    
    @SerializedName("blackPoints")
    val blackPoints: Int?,
    
    @SerializedName("ticketsAmount")
    val ticketsAmount: Int?
)
