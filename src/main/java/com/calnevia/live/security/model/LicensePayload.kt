/*
 * Holds a license's JSON content, mapped by Gson: expiry, feature switches, permitted app IDs and
 * a configuration response. Every field is nullable, so a missing key reads as null.
 */
package com.calnevia.live.security.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LicensePayload(
    @SerializedName("expires")
    val expires: Float?,
    @SerializedName("features")
    val features: Features?,
    @SerializedName("app_ids")
    val appIds: List<String>?,
    @SerializedName("configs")
    val configs: GetABTestingConfigurationResponse?,
) {
    /**
     * These are feature flags. A missing key leaves its Boolean null, so each caller must choose
     * its own default.
     */
    @Keep
    class Features(
        @SerializedName("watermark")
        val watermark: Boolean?,
        @SerializedName("liveness")
        val liveness: Boolean?,
        @SerializedName("on-device-liveness")
        val onDeviceLiveness: Boolean?,
        @SerializedName("version-on-screen")
        val showVersionNumber: Boolean?,
    )
}
