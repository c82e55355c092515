/*
 * Exposes a single entry-point object that forwards login, license setup, media upload and
 * analysis, and liveness-screen launching to LivenessSdk. The adapter extension functions convert
 * the public Pure-Live models and listeners to and from the library's types. init is the only
 * method here that hands a Context to SdkConfig. createStartIntent and clearActionVideos later
 * read that context back through SdkConfig.appContextNotNull. Results from the liveness screen
 * come back in an Intent, which getResultFromIntent and getErrorFromIntent read using the keys in
 * Extra.
 */
package com.calnevia.live.core

import android.content.Context
import android.content.Intent

import com.google.gson.JsonParser
import com.calnevia.live.adapters.toCancelable
import com.calnevia.live.adapters.toLibraryListener
import com.calnevia.live.adapters.toLibraryMedia
import com.calnevia.live.adapters.toMappedLibraryListener
import com.calnevia.live.adapters.toAnalysisResult
import com.calnevia.live.api.PureLiveService
import com.calnevia.live.core.localization.ResourceProvider
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.core.model.PureLiveAnalysis
import com.calnevia.live.core.model.PureLiveAnalysisResult
import com.calnevia.live.core.model.PureLiveMediaTag
import com.calnevia.live.core.model.PureLiveUploadResult
import com.calnevia.live.localization.CustomLocalization
import com.calnevia.live.screens.LivenessActivity
import com.calnevia.live.security.LicenseManager
import com.calnevia.live.security.model.LicensePayload
import com.calnevia.live.security.model.LicenseSource

import java.util.Locale

import kotlin.jvm.JvmOverloads
import kotlin.jvm.Throws

import unnamed.AppLogger
import unnamed.CheckCategory
import unnamed.DeviceInfo
import unnamed.LivenessSdk
import unnamed.MediaStorage
import unnamed.PreferenceStore
import unnamed.SdkConfig
import unnamed.SdkException
import unnamed.gson
import unnamed.toPhoneInfo

object PureLiveLivenessSDK {
    val service = PureLiveService()

    /**
     * Internal so that only this module sees it; setCustomLocalization is the public way to change
     * its strings.
     */
    internal val resourceProvider = ResourceProvider()

    val version = "6.4.1"

    /**
     * Setup config for sdk
     */
    val config = PureLiveConfig()

    /**
     * Serializes the device description with the shared gson instance, so callers get JSON text
     * rather than an object.
     */
    fun getPhoneInfo(): String = gson.toJson(DeviceInfo.toPhoneInfo())

    /**
     * Returns the A/B testing config stored for [key], or null if there is none
     */
    fun getABConfigForKey(key: String): String? {
        // Returns null when nothing has been stored yet; otherwise the stored value is expected to
        // be a JSON object whose keys are the test keys.
        val configs = PreferenceStore.getString("com.ozforensics.liveness.sdk.KEY_AB_TESTING_CONFIGS") ?: return null
        // asJsonObject throws if the stored text is valid JSON but not an object; a missing key
        // gives null. toString yields JSON text, so for a stored {"a":"x"} and key "a" the result
        // keeps its quotes as "x" with quote marks, not bare x.
        val result = JsonParser().parse(configs).asJsonObject.get(key)?.toString()
        // Logs the lookup even when the result is null.
        AppLogger.logTagged("PureLiveLivenessSDK", "Client requests ab-config for $key. Result $result")
        return result
    }

    fun setCustomLocalization(
        localization: CustomLocalization,
        locales: List<Locale>
    ) {
        resourceProvider.setCustomLocalization(localization, locales)
    }

    fun log(tag: String, message: String) {
        AppLogger.logTagged(tag, message)
    }

    fun isLoggedIn() = LivenessSdk.isAuthorized()

    fun getLicensePayload(): LicensePayload? {
        return LicenseManager.licensePayload
    }

    @Throws(SdkException::class)
    fun login(
        username: String,
        password: String,
        listener: StatusListener<String>
    ): Cancelable {
        return LivenessSdk.login(
            username,
            password,
            listener.toMappedLibraryListener { token -> token }
        ).toCancelable()
    }

    fun logout() {
        // Clears the token and its expiry by writing null for both keys in a single put call; no
        // request goes to LivenessSdk here.
        PreferenceStore.put(
            "com.ozforensics.liveness.sdk.TOKEN" to null,
            "com.ozforensics.liveness.sdk.EXPIRE_TOKEN" to null
        )
    }


    fun uploadMedia(
        mediaList: List<PureLiveAbstractMedia>,
        statusListener: StatusListener<PureLiveUploadResult>? = null,
        metadata: Map<String, String>? = null
    ): Cancelable = LivenessSdk.analyzeAsync(
        mediaList = mediaList.map { it.toLibraryMedia() },
        callback = statusListener?.toMappedLibraryListener { uploadResult ->
            PureLiveUploadResult(uploadResult.folderId, uploadResult.sourceMedia)
        },
        folderMeta = metadata
    ).toCancelable()

    @JvmOverloads
    fun uploadMediaAndAnalyze(
        mediaList: List<PureLiveAbstractMedia>,
        requiredAnalyzes: List<PureLiveAnalysis> = listOf(PureLiveAnalysis.QUALITY),
        statusListener: StatusListener<List<PureLiveAnalysisResult>>? = null,
        metadata: Map<String, String>? = null
    ): Cancelable = LivenessSdk.analyze(
        mediaList = mediaList.map { it.toLibraryMedia() },
        requiredAnalyzes = requiredAnalyzes.map { analysis ->
            CheckCategory.fromName(analysis.name)
        },
        callback = statusListener?.toMappedLibraryListener { results ->
            results.map { result ->
                result.toAnalysisResult()
            }
        },
        folderMeta = metadata
    ).toCancelable()

    fun runOnDeviceBiometryAnalysis(mediaList: List<PureLiveAbstractMedia>): PureLiveAnalysisResult {
        return try {
            // The class is looked up by name at runtime, so this module builds without the
            // on-device module on its classpath.
            val onDeviceSdkClass =
                Class.forName("com.calnevia.live.ondevice.core.OnDeviceSDK")
            // objectInstance is the singleton of a Kotlin object, used as the receiver for the
            // reflective call.
            val onDeviceSdkInstance = onDeviceSdkClass.kotlin.objectInstance
            val method =
                onDeviceSdkClass.getMethod("runOnDeviceBiometryAnalysis", List::class.java)

            // The cast assumes the on-device method returns the same PureLiveAnalysisResult type;
            // a mismatch falls to the generic catch below.
            method.invoke(onDeviceSdkInstance, mediaList) as PureLiveAnalysisResult
        } catch (_: ReflectiveOperationException) {
            // Reflection failures become a FAILED result with moduleNotFound set, so callers get a
            // value instead of an exception.
            PureLiveAnalysisResult(
                resolution = PureLiveAnalysisResult.Resolution.FAILED,
                message = "Cannot find classes for on-device analyses. Please try to add the on-device module.",
                moduleNotFound = true
            )
        } catch (e: Exception) {
            // Any other exception also becomes FAILED, carrying its message, which may be null.
            PureLiveAnalysisResult(
                resolution = PureLiveAnalysisResult.Resolution.FAILED,
                message = e.message
            )
        }
    }

    /**
     * Same reflective path as runOnDeviceBiometryAnalysis, differing only in the method name
     * looked up.
     */
    fun runOnDeviceLivenessAnalysis(mediaList: List<PureLiveAbstractMedia>): PureLiveAnalysisResult {
        return try {
            val onDeviceSdkClass =
                Class.forName("com.calnevia.live.ondevice.core.OnDeviceSDK")
            val onDeviceSdkInstance = onDeviceSdkClass.kotlin.objectInstance
            val method =
                onDeviceSdkClass.getMethod("runOnDeviceLivenessAnalysis", List::class.java)

            method.invoke(onDeviceSdkInstance, mediaList) as PureLiveAnalysisResult
        } catch (_: ReflectiveOperationException) {
            PureLiveAnalysisResult(
                resolution = PureLiveAnalysisResult.Resolution.FAILED,
                message = "Cannot find classes for on-device analyses. Please try to add the on-device module.",
                moduleNotFound = true
            )
        } catch (e: Exception) {
            PureLiveAnalysisResult(
                resolution = PureLiveAnalysisResult.Resolution.FAILED,
                message = e.message
            )
        }
    }

    fun init(
        context: Context,
        licenseSources: List<LicenseSource>,
        statusListener: StatusListener<LicensePayload>? = null,
    ) {
        // The context is registered before license setup starts.
        SdkConfig.init(context)
        LivenessSdk.initLicense(
            licenseSources = licenseSources,
            callback = statusListener?.toLibraryListener()
        )
    }

    fun clearActionVideos() {
        // Uses the context stored by init, not one passed in here.
        MediaStorage.clearPlVideoCache(SdkConfig.appContextNotNull)
    }

    /**
     * Create intent for launch [LivenessActivity]
     */
    fun createStartIntent(actions: List<PureLiveAction>): Intent {
        // The when is exhaustive over PureLiveAction, so adding a constant without a branch here
        // stops compilation.
        val sdkActions = actions.map {
            when (it) {
                PureLiveAction.Smile -> LivenessSdk.LivenessAction.Smile
                PureLiveAction.ZoomIn -> LivenessSdk.LivenessAction.ZoomIn
                PureLiveAction.ZoomOut -> LivenessSdk.LivenessAction.ZoomOut
                PureLiveAction.EyeBlink -> LivenessSdk.LivenessAction.EyeBlink
                PureLiveAction.HeadUp -> LivenessSdk.LivenessAction.HeadUp
                PureLiveAction.HeadDown -> LivenessSdk.LivenessAction.HeadDown
                PureLiveAction.HeadLeft -> LivenessSdk.LivenessAction.HeadLeft
                PureLiveAction.HeadRight -> LivenessSdk.LivenessAction.HeadRight
                PureLiveAction.Blank -> LivenessSdk.LivenessAction.Blank
                PureLiveAction.Scan -> LivenessSdk.LivenessAction.Scan
                PureLiveAction.OneShot -> LivenessSdk.LivenessAction.OneShot
            }
        }
        return LivenessSdk.createLivenessIntent(sdkActions)
        .apply {
                // Points the intent explicitly at LivenessActivity in the app's context, replacing
                // any component set by createLivenessIntent.
                setClass(
                    SdkConfig.appContextNotNull,
                    LivenessActivity::class.java
                )
            }
    }

    fun getErrorFromIntent(data: Intent?): String? {
        // A null intent or an absent extra both give null.
        return data?.getStringExtra(Extra.EXTRA_ERROR_MESSAGE)
    }

    /**
     * Get result from intent after launch [LivenessActivity]
     */
    fun getResultFromIntent(data: Intent?): List<PureLiveAbstractMedia>? {
        // A missing extra gives null, not an empty list; elements that are not
        // PureLiveAbstractMedia are dropped, so an array of 3 holding one foreign Parcelable
        // yields a list of 2.
        return data?.getParcelableArrayExtra(Extra.EXTRA_MEDIA_RESULT)
            ?.mapNotNull { it as? PureLiveAbstractMedia }
            ?.toList()
    }

    /**
     * List of available actions
     */
    enum class PureLiveAction {
        Smile,
        ZoomIn,
        ZoomOut,
        EyeBlink,
        HeadUp,
        HeadDown,
        HeadLeft,
        HeadRight,
        Scan,
        Blank,
        OneShot;

        companion object {
            /**
             * @return null if [tag] is not supported.
             */
            fun fromPureLiveMediaTagString(tag: String): PureLiveAction? {
                // Matches on each tag's value string; an unknown string and a known tag with no
                // action both give null.
                return PureLiveMediaTag.values().find { it.value == tag }
                    ?.let { fromPureLiveMediaTag(it) }
            }

            /**
             * @return null if [tag] is not supported.
             */
            fun fromPureLiveMediaTag(tag: PureLiveMediaTag): PureLiveAction? {
                // OneShot is never returned, because no tag branch maps to it.
                return when (tag) {
                    PureLiveMediaTag.VideoSelfieLeft -> HeadLeft
                    PureLiveMediaTag.VideoSelfieRight -> HeadRight
                    PureLiveMediaTag.VideoSelfieDown -> HeadDown
                    PureLiveMediaTag.VideoSelfieHigh -> HeadUp
                    PureLiveMediaTag.VideoSelfieZoomIn -> ZoomIn
                    PureLiveMediaTag.VideoSelfieZoomOut -> ZoomOut
                    PureLiveMediaTag.VideoSelfieSmile -> Smile
                    PureLiveMediaTag.VideoSelfieEyes -> EyeBlink
                    PureLiveMediaTag.VideoSelfieScan -> Scan
                    PureLiveMediaTag.Blank -> Blank
                    else -> null
                }
            }
        }
    }

    /**
     * Actions attempts limits
     */
    data class PureLiveAttemptsSettings(
        /**
         * Attempts for one action
         */
        val singleCount: Int,
        /**
         * Attempts for all actions
         */
        val commonCount: Int
    )

    /**
     * Intent keys shared by the liveness screen and this object; EXTRA_MEDIA_RESULT and
     * EXTRA_ERROR_MESSAGE are read by getResultFromIntent and getErrorFromIntent.
     */
    object Extra {
        const val EXTRA_RESULT_CODE = "com.ozforensics.liveness.sdk.EXTRA_RESULT_CODE"
        const val EXTRA_MEDIA_RESULT = "com.ozforensics.liveness.sdk.MEDIA_RESULT"
        const val EXTRA_ACTIONS = "com.ozforensics.liveness.sdk.ACTIONS"
        const val REQUEST_CODE = "com.ozforensics.liveness.sdk.REQUEST_CODE"
        const val EXTRA_TOTAL_ATTEMPTS = "com.ozforensics.liveness.sdk.TOTAL_ATTEMPTS"
        const val EXTRA_ATTEMPTS = "com.ozforensics.liveness.sdk.ATTEMPTS"
        const val EXTRA_ALLOW_DEBUG_VISUALIZATION =
            "com.ozforensics.liveness.sdk.ALLOW_DEBUG_VISUALIZATION"
        const val EXTRA_ERROR_MESSAGE = "com.ozforensics.liveness.sdk.ERROR_MESSAGE"
    }

    /**
     * Cancels the running liveness screen, if any; failures are ignored
     */
    val livenessScreenCancelable: Cancelable = object : Cancelable {
        override fun cancel() {
            try {
                // A null reference or an already-cleared referent makes this a no-op, and any
                // exception from cancel is swallowed.
                LivenessSdk.callbackRef?.get()?.cancel()
            } catch (e: Exception) {
            }
        }
    }
}
