package com.fenvabex.mfl.face

import androidx.annotation.Keep

/**
 * SDK version "major.minor.patch" and the licence expiry date, if known.
 */
@Keep
class Version(version: String, val expiryDate: String?) {
    val major: Short
    val minor: Short
    val patch: Short

    init {
        val parts = version.split(".")
        major = parts[0].toShort()
        minor = parts[1].toShort()
        patch = parts[2].toShort()
    }
}
