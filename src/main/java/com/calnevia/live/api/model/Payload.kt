package com.calnevia.live.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import unnamed.LivenessSdk

/**
 * All fields default to null. Gson skips null fields by default, so unset sections are left out of
 * the payload.
 */
@Keep
data class Payload(
    @SerializedName("folder_id") val folderId: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("folder:meta_data") val metaData: MetaData? = null,
    @SerializedName("media:tags") val mediaTags: Map<String, List<String>>? = null,
) {
    /**
     * frontCamera holds "true" or "false" as text. Its default reads LivenessSdk.config
     * when a MetaData is built, so that config must be ready first.
     */
    @Keep
    data class MetaData(
        @SerializedName("phone_info") val phoneInfo: PhoneInfo? = null,
        @SerializedName("debug_type") val debugType: String? = null,
        // Defaults to the negation of the SDK's camera setting
        @SerializedName("front_camera") val frontCamera: String = (!LivenessSdk.config.useMainCamera).toString(),
    ) {
        @Keep
        data class PhoneInfo(
            @SerializedName("manufacturer") val manufacturer: String? = null,
            @SerializedName("device") val device: String? = null,
            @SerializedName("model") val model: String? = null,
            @SerializedName("build_number") val buildNumber: String? = null,
            @SerializedName("version_liveness_sdk") val versionLivenessSDK: String? = null,
            @SerializedName("version_sdk") val versionAndroidSDK: String? = null,
        )
    }
}
