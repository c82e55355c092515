/*
 * Holds a version string, split into three short numbers, and an expiry date that defaults to
 * none.
 */
package com.fenvabex.mdr

import androidx.annotation.Keep

@Keep
data class MDRVersion(private val version:String, val expiryDate:String="none") {
    val major:Short
    val minor:Short
    val patch:Short
    init {
        val spilt=version.split(".")
        // Construction throws unless there are at least three dot-separated numeric parts.
        major=spilt[0].toShort()
        minor=spilt[1].toShort()
        patch=spilt[2].toShort()
    }
}
