/*
 * Loads an SDK license from raw resources or files, validates it, and exposes its feature flags
 * and A/B configs. init runs the loading on a single-thread executor and reads each usable source
 * through readLicense. It stores the first successful payload in the shared payloadOrNull field.
 * The feature getters read that field and throw LicenseException until init has stored a payload,
 * so init must finish first. readLicense decodes a Base64 payload from the license JSON and
 * rejects it on bad format, expiry, a foreign package name or a failed CryptoModule check.
 */
package com.calnevia.live.security

import android.content.Context
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.calnevia.live.security.exception.LicenseException
import com.calnevia.live.security.model.GetABTestingConfigurationResponse
import com.calnevia.live.security.model.License
import com.calnevia.live.security.model.LicensePayload
import com.calnevia.live.security.model.LicenseSource
import unnamed.Callback
import unnamed.SdkConfig
import unnamed.SdkException
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * The class is used for processing SDK license information.
 * */
object LicenseManager {
    /**
     * Null until init accepts a license; each later successful init replaces it whole rather than
     * merging.
     */
    private var payloadOrNull: LicensePayload? = null

    /**
     * The A/B configs of the loaded licence, the fallback when none are fetched or cached.
     */
    val configs: GetABTestingConfigurationResponse?
        get() = payloadOrNull?.configs
    private val gson = Gson()

    /**
     * Shared guard for the feature getters, so reading any of them before a successful init fails
     * instead of returning defaults.
     */
    private fun checkFeaturesIsInitialized() {
        if (payloadOrNull == null)
            throw LicenseException(
                "License is not initialized. Call 'OzLivenessSDK.init before using SDK",
            )
    }

    /**
     * Get info about the license.
     *
     * Note: The license must be initialized.
     * If the license is not initialized, an <code>LicenseException<code/> is thrown.
     * */
    internal val licensePayload: LicensePayload?
        get() {
            checkFeaturesIsInitialized()
            return payloadOrNull
        }

    /**
     * Checks whether to display the build number
     *
     * Note: The license must be initialized.
     * If the license is not initialized, an <code>LicenseException<code/> is thrown.
     */
    val showVersionNumber: Boolean
        get() {
            checkFeaturesIsInitialized()
            // Defaults to true when the payload has no features or the flag is null.
            return payloadOrNull?.features?.showVersionNumber ?: true
        }

    /**
     * The caller blocks until the background task ends, because get() waits on the submitted
     * future. With a callback, the result or failure goes to it; without one, a failure is
     * rethrown. onConfigsUpdated gets true when the new configs differ from the stored ones by
     * equals.
     */
    internal fun init(
        context: Context,
        licenseSources: List<LicenseSource>,
        callback: Callback<LicensePayload>? = null,
        onConfigsUpdated: (isConfigUpdated: Boolean) -> Unit
    ) {
        runCatching {
            Executors.newSingleThreadExecutor().submit(
                Callable {
                    // This one instance is thrown both when no source is usable and when no read
                    // yields a payload.
                    val isLicenceValid =
                        LicenseException("App must have a license")

                    // File paths are tried before asset ids
                    val orderedSources = licenseSources
                        .sortedWith { first, second ->
                            compareValues(
                                first is LicenseSource.LicenseAssetId,
                                second is LicenseSource.LicenseAssetId,
                            )
                        }
                    // File paths whose file is missing are dropped, while asset ids are always
                    // kept. Every remaining source is read, even after an earlier one succeeds.
                    val items = orderedSources
                        .filter { (it as? LicenseSource.LicenseFilePath)?.let { File(it.path).exists() } != false }
                        .ifEmpty { throw isLicenceValid }
                        .map { it to readLicense(context, it) }

                    // Only when every read failed are the messages joined, one line per source,
                    // preferring LicenseException.extMessage.
                    if (items.all { it.second.isFailure })
                        throw LicenseException(items.joinToString { "\n" + it.first + " - " + ((it.second.exceptionOrNull() as? LicenseException)?.extMessage ?: it.second.exceptionOrNull()?.message) })

                    // The first success in sorted order wins. For example, [asset 5, file /a]
                    // sorts to [file /a, asset 5], and if both are valid the payload from /a is
                    // stored.
                    items
                        .firstOrNull { it.second.isSuccess }
                        ?.second?.getOrNull()?.second
                        ?.let {
                            // Captured before overwriting so the comparison sees the previous
                            // licence's configs. On the first init it is null, so any non-null new
                            // configs report true.
                            val oldConfigs = LicenseManager.payloadOrNull?.configs
                            payloadOrNull = it
                            onConfigsUpdated(it.configs != oldConfigs)
                            it
                        } ?: throw isLicenceValid
                },
            ).get()
        }
            .onSuccess { callback?.onSuccess(it) }
            .onFailure { error ->
                callback?.onError(SdkException(cause = error.cause)) ?: throw error
            }
    }

    /**
     * Any failure ends as a LicenseException, so init can read its messages the same way for every
     * source.
     */
    private fun readLicense(
        context: Context,
        licenseSource: LicenseSource,
    ): Result<Pair<License, LicensePayload>> =
        runCatching {
            // An asset id of 0 or an empty file gives null text, which makes the parsing below
            // fail and be recovered as a LicenseException.
            val licenseText = when (licenseSource) {
                is LicenseSource.LicenseAssetId ->
                    (SdkConfig.appContextNotNull.resources.takeIf { licenseSource.id != 0 })
                        ?.openRawResource(licenseSource.id)
                        ?.run { String(readBytes()) }

                is LicenseSource.LicenseFilePath ->
                    File(licenseSource.path)
                        .readBytes()
                        .takeIf { it.isNotEmpty() }
                        ?.let { String(it) }
            }

            val license = gson.fromJson(licenseText, License::class.java)

            // The license JSON carries the payload as NO_WRAP Base64 of UTF-8 JSON.
            val licensePayloadJson =
                Base64.decode(license.payloadB64, Base64.NO_WRAP)
                    .toString(Charsets.UTF_8)

            val licensePayload =
                gson.fromJson(licensePayloadJson, LicensePayload::class.java).apply {
                    if (features == null) {
                        throw LicenseException("Bad license format")
                    }
                }

            val expiredAtInSeconds: Long? = licensePayload.expires?.toLong()
            val supportedPackageList: List<String>? = licensePayload.appIds
            if (expiredAtInSeconds == null || supportedPackageList == null) {
                throw LicenseException("Bad license format")
            }
            // expires is in epoch seconds, scaled to milliseconds. With expires = 1000, any
            // current time past 1,000,000 ms gives a positive difference, so the license counts as
            // expired.
            val expireTimeLicense = ((System.currentTimeMillis() - expiredAtInSeconds * 1000).toFloat())
            if (expireTimeLicense > 0) throw LicenseException("License is expired")

            // The running app's package name must appear exactly in appIds.
            if (context.packageName !in supportedPackageList) {
                throw LicenseException(
                    "License does not support this applicationId. " +
                        "Supported ids are: ${supportedPackageList.joinToString()}",
                )
            }

            // Runs last, only for payloads that passed the format, expiry and package checks.
            if (!CryptoModule.isLicenseValid(license)) throw LicenseException("Corrupted license")

            license to licensePayload
        }
            .recoverCatching { error ->
                throw when (error) {
                    is JsonSyntaxException -> LicenseException(
                        error.message ?: "can't parse a license",
                    )

                    is LicenseException -> error

                    else -> LicenseException(error.message ?: "can't fetch a license")
                }
            }

    /** @return `true` if SDK Liveness feature is turned on. */
    val isLivenessEnabled: Boolean
        get() {
            checkFeaturesIsInitialized()
            // A missing features object or null flag counts as disabled, unlike showVersionNumber.
            return payloadOrNull?.features?.liveness == true
        }

    /**@return `true` if SDK logo is displayed*/
    val isLogoVisible: Boolean
        get() {
            checkFeaturesIsInitialized()

            return payloadOrNull?.features?.watermark == true
        }

    /**
     * Like the other flags, a missing or null onDeviceLiveness value counts as disabled.
     */
    val isOnDeviceLivenessEnabled: Boolean
        get() {
            checkFeaturesIsInitialized()

            return payloadOrNull?.features?.onDeviceLiveness == true
        }
}
