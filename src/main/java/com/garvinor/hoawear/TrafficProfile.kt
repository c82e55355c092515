/*
 * Holds one string that Gson reads from the JSON key TcfNo.
 */
package com.garvinor.hoawear

import com.google.gson.annotations.SerializedName

data class TrafficProfile(@SerializedName("TcfNo") val tcfNo: String = "")
