/*
 * Tells where to load a license from: a file path or an integer asset id.
 */
package com.calnevia.live.security.model

import androidx.annotation.Keep

@Keep
sealed class LicenseSource {
    data class LicenseFilePath(val path: String) : LicenseSource()
    data class LicenseAssetId(val id: Int) : LicenseSource()
}
