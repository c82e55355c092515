/*
 * Gson model of an A/B testing configuration response, with nested types for oval sizes, attempt
 * counts and recording settings. Nearly every property is nullable, so a key missing from the JSON
 * yields null and callers pick the fallback.
 */
package com.calnevia.live.security.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetABTestingConfigurationResponse(
    @SerializedName("relative_oval_sizes_16_9")
    val relativeOvalSizes169: RelativeOvalSizes?,
    @SerializedName("relative_oval_sizes_4_3")
    val relativeOvalSizes43: RelativeOvalSizes?,
    @SerializedName("attempts_count")
    val attemptsCount: AttemptsCount?,
    @SerializedName("short_action_duration")
    val shortActionDuration: Int?,
    @SerializedName("log_level")
    val logLevel: String?,
    @SerializedName("record_settings")
    val recordSettings: RecordSettings?,
    @SerializedName("save_failed_align_video")
    val saveFailedAlignVideo: Boolean?,
    @SerializedName("save_failed_action_video")
    val saveFailedActionVideo: Boolean?,
    @SerializedName("disable_mediarecorder")
    val disallowMultipleOutputs: Boolean?,
    @SerializedName("send_best_shot")
    val sendBestShot: Boolean?,
    @SerializedName("send_ondevice_frames")
    val sendOnDeviceFrames: Boolean?,
    @SerializedName("selfie_mask_threshold")
    val selfieMaskThreshold: Float?,
    @SerializedName("selfie_glasses_threshold")
    val selfieGlassesThreshold: Float?
) {

    /**
     * Shared by both aspect-ratio keys, once for 16:9 and once for 4:3.
     */
    @Keep
    data class RelativeOvalSizes(
        @SerializedName("big")
        val big: Float?,
        @SerializedName("default")
        val default: Float?,
        @SerializedName("small")
        val small: Float?,
        @SerializedName("blank")
        val blank: Float?
    )

    /**
     * Two attempt limits, common and single, each possibly absent.
     */
    @Keep
    data class AttemptsCount(
        @SerializedName("common")
        val common: Int?,
        @SerializedName("single")
        val single: Int?
    )

    @Keep
    data class RecordSettings(
        @SerializedName("bitrate")
        val bitrate: Int?,
        @SerializedName("resolution")
        val resolution: Resolution?
    ) {
        /**
         * Width and height are declared non-null, unlike every other field here.
         */
        @Keep
        data class Resolution(
            @SerializedName("width")
            val width: Int,
            @SerializedName("height")
            val height: Int
        )
    }
}
