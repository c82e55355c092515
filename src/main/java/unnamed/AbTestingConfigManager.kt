/*
 * Loads A/B-testing settings through RetryPolicy, caches the JSON in PreferenceStore and copies
 * each setting into SdkConfig. fetchConfigs applies fallback settings and cancels any pending
 * request, then schedules a new request with an AbTestingCallback. That callback either stores and
 * applies the response or schedules a retry on error. A "Not found" error instead clears the
 * stored entry and reapplies the fallbacks. applyAbTestingConfigs picks one config source, writes
 * every SdkConfig field from it and logs the values present.
 */
package unnamed

import android.util.Size
import com.google.gson.JsonElement
import com.calnevia.live.security.LicenseManager
import com.calnevia.live.security.model.GetABTestingConfigurationResponse

object AbTestingConfigManager {

    /**
     * Handle of the scheduled request; it is cancelled before a new fetch replaces it and cleared
     * when a result arrives.
     */
    private var pendingRequest: Cancelable? = null
    /**
     * Set when a fetch starts; while it is true, only a forced call to fetchConfigs starts another
     * request.
     */
    private var requestInProgress: Boolean = false

    private class AbTestingCallback : Callback<JsonElement> {
        override fun onSuccess(result: JsonElement) {
            pendingRequest = null
            val json = gson.toJson(result)
            AppLogger.logTagged("FaceCheckSDK", json)
            PreferenceStore.put("com.ozforensics.liveness.sdk.KEY_AB_TESTING_CONFIGS" to json)
            applyAbTestingConfigs(json)
        }

        override fun onError(error: SdkException) {
            // Only an error whose message is exactly "Not found" counts as no configuration; any
            // other error schedules a retry with the same callback, passing false where
            // fetchConfigs passes true.
            val isConfigurationNotFound = (error.message == "Not found")
            pendingRequest =
                if (isConfigurationNotFound) null
                else RetryPolicy.instance.scheduleRequest(false, this)
            if (isConfigurationNotFound) {
                // The stored entry is overwritten with null before the fallback chain runs,
                // because that chain ends with the stored entry.
                PreferenceStore.put("com.ozforensics.liveness.sdk.KEY_AB_TESTING_CONFIGS" to null)
                applyAbTestingConfigs(null)
            }
        }
    }

    fun fetchConfigs(force: Boolean) {
        if (!requestInProgress || force) {
            requestInProgress = true
            // Passing null makes SdkConfig use the license configs or the cached copy while the
            // new request runs.
            applyAbTestingConfigs(null)
            // Cancelling first keeps an older request from delivering a result after the new one
            // starts.
            pendingRequest?.cancel()
            pendingRequest =
                RetryPolicy.instance.scheduleRequest(true, AbTestingCallback())
        }
    }

    fun applyAbTestingConfigs(json: String?) {
        // Falls back to the license configs, then to the cached copy.
        val abTestingConfig =
            json?.let {
                try {
                    // A parse failure yields null, so malformed JSON falls through to the license
                    // configs just as a null argument does.
                    gson.fromJson(it, GetABTestingConfigurationResponse::class.java)
                } catch (e: Exception) {
                    null
                }
            } ?: LicenseManager.configs
            ?: PreferenceStore.getString("com.ozforensics.liveness.sdk.KEY_AB_TESTING_CONFIGS")?.let {
                try {
                    gson.fromJson(it, GetABTestingConfigurationResponse::class.java)
                } catch (e: Exception) {
                    null
                }
            }

        val report = StringBuilder("SDK uses ab-configs: \n")
        abTestingConfig?.relativeOvalSizes169?.let { ovalSizes ->
            report.append("relative_oval_sizes_16_9: ")
            report.append(gson.toJson(ovalSizes))
            report.append("\n")
        }
        // Fields are assigned even when the value is absent, so a source that lacks a value clears
        // the one an earlier call set.
        SdkConfig.ovalSizesFront = abTestingConfig?.relativeOvalSizes169
        abTestingConfig?.relativeOvalSizes43?.let { ovalSizes ->
            report.append("relative_oval_sizes_4_3: ")
            report.append(gson.toJson(ovalSizes))
            report.append("\n")
        }
        SdkConfig.ovalSizesBack = abTestingConfig?.relativeOvalSizes43
        abTestingConfig?.attemptsCount?.let { attemptsCount ->
            report.append("attempts_count: ")
            report.append(gson.toJson(attemptsCount))
            report.append("\n")
        }
        SdkConfig.attemptsCount = abTestingConfig?.attemptsCount
        // The text is uppercased and matched to a SdkConfig.LogLevel constant name; an unmatched
        // name gives null instead of throwing.
        val logLevel = abTestingConfig?.logLevel?.uppercase()?.let { levelText ->
            runCatching { SdkConfig.LogLevel.valueOf(levelText) }.getOrNull()
        }
        logLevel?.let { level ->
            report.append("log_level: ")
            report.append(level)
            report.append("\n")
        }
        SdkConfig.logLevel = logLevel
        abTestingConfig?.recordSettings?.bitrate?.let { bitrate ->
            report.append("bitrate: ")
            report.append(bitrate)
            report.append("\n")
        }
        SdkConfig.timeoutMs = abTestingConfig?.recordSettings?.bitrate
        // Only positive dimensions are accepted, and the size is put in landscape order: a
        // resolution of 720 by 1280 becomes Size(1280, 720).
        val previewSize = abTestingConfig?.recordSettings?.resolution?.takeIf { resolution ->
            resolution.width > 0 && resolution.height > 0
        }?.let { resolution ->
            report.append("resolution: ")
            report.append(gson.toJson(resolution))
            report.append("\n")
            Size(
                maxOf(resolution.width, resolution.height),
                minOf(resolution.width, resolution.height)
            )
        }
        SdkConfig.previewSize = previewSize
        abTestingConfig?.shortActionDuration?.let { attemptsLimit ->
            report.append("short_action_duration: ")
            report.append(attemptsLimit)
            report.append("\n")
        }
        SdkConfig.attemptsLimit = abTestingConfig?.shortActionDuration
        abTestingConfig?.saveFailedActionVideo?.let { isDebugEnabled ->
            report.append("save_failed_action_video: ")
            report.append(isDebugEnabled)
            report.append("\n")
        }
        // Only an explicit true enables this flag; an absent value or false gives false.
        SdkConfig.debugEnabled = abTestingConfig?.saveFailedActionVideo == true
        abTestingConfig?.disallowMultipleOutputs?.let { isAnalyticsEnabled ->
            report.append("disable_mediarecorder: ")
            report.append(isAnalyticsEnabled)
            report.append("\n")
        }
        // Unlike the other flags, an absent value defaults to true here.
        SdkConfig.analyticsEnabled = abTestingConfig?.disallowMultipleOutputs ?: true
        abTestingConfig?.sendBestShot?.let { isConsentGranted ->
            report.append("send_best_shot: ")
            report.append(isConsentGranted)
            report.append("\n")
        }
        SdkConfig.consentGranted = abTestingConfig?.sendBestShot == true
        abTestingConfig?.sendOnDeviceFrames?.let { isTestModeEnabled ->
            report.append("send_ondevice_frames: ")
            report.append(isTestModeEnabled)
            report.append("\n")
        }
        SdkConfig.testMode = abTestingConfig?.sendOnDeviceFrames == true
        abTestingConfig?.selfieMaskThreshold?.let { selfieMaskThreshold ->
            report.append("selfie_mask_threshold: ")
            report.append(selfieMaskThreshold)
            report.append("\n")
        }
        SdkConfig.smileThreshold = abTestingConfig?.selfieMaskThreshold
        abTestingConfig?.selfieGlassesThreshold?.let { selfieGlassesThreshold ->
            report.append("selfie_glasses_threshold: ")
            report.append(selfieGlassesThreshold)
            report.append("\n")
        }
        SdkConfig.faceScore = abTestingConfig?.selfieGlassesThreshold
        AppLogger.logTagged("FaceCheckSDK", report.toString())
    }
}
