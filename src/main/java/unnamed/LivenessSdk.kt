/*
 * Singleton entry point that holds the live configuration, builds and caches the MediaApi client,
 * and exposes login, upload, remote analysis, liveness capture and license setup. The server URL
 * and session tokens live in PreferenceStore. The service getter reads them, onTokenChanged writes
 * refreshed tokens back, and onConfigFieldSet clears them and drops the cached client when the URL
 * or permanent token changes. Kotlin runs property initializers and the init block in textual
 * order, so config exists before the init block runs.
 */
package unnamed

import android.content.Intent
import app.media.model.MediaSource
import com.calnevia.live.adapters.toLibraryCancelable
import com.calnevia.live.adapters.toPureLiveMedia
import com.calnevia.live.core.AnalysisRequest
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.core.model.Analysis
import com.calnevia.live.screens.LivenessActivity
import com.calnevia.live.security.LicenseManager
import com.calnevia.live.security.model.LicensePayload
import com.calnevia.live.security.model.LicenseSource
import java.lang.ref.WeakReference
import java.util.UUID


object LivenessSdk {

    /**
     * createLivenessIntent passes these constant names to the liveness screen as strings, so
     * renaming one changes what the screen receives.
     */
    enum class LivenessAction {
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
        OneShot
    }

    /**
     * Generated once, when the object is first initialized, so it stays the same for the whole
     * process.
     */
    val sessionId = UUID.randomUUID().toString()

    var callbackRef: WeakReference<Cancelable>? = null

    /**
     * Seeded from the stored server URL, and every reported field change goes to onConfigFieldSet.
     */
    var config = LivenessConfig(PreferenceStore.getString("com.ozforensics.liveness.sdk.SERVER_URL"), ::onConfigFieldSet)
        private set

    private var cachedService: MediaApi? = null

    /**
     * Runs on first access: logs the session start and fetches A/B configs without forcing.
     */
    init {
        AppLogger.enqueueEntry(
            CameraLogEvent.LogEntryBuilder(CameraLogEvent.LogEventType.SESSION_INIT).build()
        )
        AbTestingConfigManager.fetchConfigs(false)
    }


    val service: MediaApi
        get() = cachedService ?: run {
            val sever = config.baseUrl ?: PreferenceStore.getString("com.ozforensics.liveness.sdk.SERVER_URL").orEmpty()
            val token = config.permanentAccessToken
            // A permanent token takes priority. Otherwise the client starts from the stored
            // session tokens and reports refreshed ones through onTokenChanged so they are
            // persisted.
            if (token != null) {
                MediaApi(sever, token)
            } else {
                val localStorageToken = PreferenceStore.getString("com.ozforensics.liveness.sdk.TOKEN")
                val localStorageExpiredToken = PreferenceStore.getString("com.ozforensics.liveness.sdk.EXPIRE_TOKEN")
                MediaApi(sever, localStorageToken, localStorageExpiredToken, ::onTokenChanged)
            }.also { this.cachedService = it }
        }


    // Tokens are stored only when they come from the service currently in use
    internal fun onTokenChanged(service: MediaApi, token: String, expireToken: String) {
        // If the cache was cleared, the service getter builds a new instance, so tokens from the old
        // one are dropped.
        if (service == this.service) {
            PreferenceStore.put(
                "com.ozforensics.liveness.sdk.TOKEN" to token,
                "com.ozforensics.liveness.sdk.EXPIRE_TOKEN" to expireToken
            )
        }
    }


    private fun onConfigFieldSet(config: LivenessConfig, field: LivenessConfig.SettingKey, emptyFlag: Boolean) {
        val urlChanged = field == LivenessConfig.SettingKey.BASE_URL && emptyFlag
        val tokenChanged = field == LivenessConfig.SettingKey.PERMANENT_ACCESS_TOKEN && emptyFlag
        if (field == LivenessConfig.SettingKey.LOCALIZATION && emptyFlag) {
            // Re-localizes the app context with the current config's locale, and does nothing
            // while appContext is null.
            SdkConfig.appContext = SdkConfig.appContext?.let { ViewUtils.localize(it, this.config.currentLocale) }
        }
        // A new server or permanent token invalidates the cached service and the stored session
        if (urlChanged || tokenChanged) {
            cachedService = null
            PreferenceStore.put(
                "com.ozforensics.liveness.sdk.SERVER_URL" to config.baseUrl,
                "com.ozforensics.liveness.sdk.TOKEN" to null,
                "com.ozforensics.liveness.sdk.EXPIRE_TOKEN" to null
            )
        }
        // This runs on every reported field change. A/B configs are force-refetched only when the
        // base URL changed, while resources are refreshed each time.
        AbTestingConfigManager.fetchConfigs(urlChanged)
        PureLiveLivenessSDK.resourceProvider.update()
    }


    fun login(username: String, password: String, listener: Callback<String>): Cancelable {
        // The URL is captured here so LoginListener can reject the result if the URL changes
        // before login completes.
        val serverUrl = config.baseUrl ?: throw SdkException("Please set OzConfig with baseURL != null")
        return service.login(username, password, LoginListener(serverUrl, listener))
    }


    fun analyzeAsync(
        mediaList: List<MediaSource>,
        callback: Callback<FolderUploadResult>?,
        folderMeta: Map<String, String>?
    ): Cancelable {
        return JobHandles.launchRequest({
            // The service is read inside the lambda rather than at call time, so the client cached
            // when the lambda executes is the one used.
            service.uploadAndAnalyse(mediaList, folderMeta, null, null)
        }, callback)
    }


    /**
     * JvmOverloads gives Java callers a variant without folderMeta, and a null folderMeta is sent
     * as an empty map.
     */
    @JvmOverloads
    fun analyze(
        mediaList: List<MediaSource>,
        requiredAnalyzes: List<CheckCategory>,
        callback: Callback<List<RemoteAnalysisResult>>?,
        folderMeta: Map<String, String>? = null
    ): Cancelable {
        return AnalysisRequest.Builder()
            .addMedia(mediaList.map { it.toPureLiveMedia() })
            .apply {
                // Each category becomes one remote Analysis over the whole media list, matched by
                // name, so valueOf throws for a category without a matching type. For example, two
                // categories and three media give two analyses that each list all three media.
                requiredAnalyzes.forEach { category ->
                    addAnalysis(
                        Analysis(
                            Analysis.Type.valueOf(category.name),
                            Analysis.Mode.REMOTE,
                            mediaList.map { it.toPureLiveMedia() }
                        )
                    )
                }
            }
            .addFolderMeta(folderMeta ?: emptyMap())
            .build()
            .run(AnalysisListenerAdapter(callback))
            .toLibraryCancelable()
    }


    /**
     * Attempt limits come from config first and SdkConfig second, and both may end up null.
     */
    fun createLivenessIntent(actions: List<LivenessAction>): Intent =
        LivenessActivity.createStartIntent(
            SdkConfig.appContextNotNull,
            actions.map { it.name }.toTypedArray(),
            config.attemptSettings?.singleCount ?: SdkConfig.attemptsCount?.single,
            config.attemptSettings?.commonCount ?: SdkConfig.attemptsCount?.common,
            config.allowDebugVisualization
        )


    fun initLicense(
        licenseSources: List<LicenseSource>,
        callback: Callback<LicensePayload>?
    ) {
        // ResetCallback is passed as the reset handler, so invoking it clears the applied A/B
        // configs.
        LicenseManager.init(SdkConfig.appContextNotNull, licenseSources, callback, ResetCallback)
    }


    /**
     * This checks only that the stored URL and both tokens are present, not expiry or server-side
     * validity.
     */
    fun isAuthorized(): Boolean =
        PreferenceStore.getString("com.ozforensics.liveness.sdk.SERVER_URL") != null &&
                PreferenceStore.getString("com.ozforensics.liveness.sdk.TOKEN") != null &&
                PreferenceStore.getString("com.ozforensics.liveness.sdk.EXPIRE_TOKEN") != null
}
