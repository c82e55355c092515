/*
 * Wraps the backend API behind callback-style and suspend methods, keeping one mutable access
 * token that an OkHttp authenticator reuses or refreshes whenever a request comes back
 * unauthenticated. Callback methods pass a suspend block and the caller's callback to
 * JobHandles.launchRequest, and most suspend methods hand the client a fresh random UUID string as
 * their first argument. Logging in or refreshing goes through saveToken, which replaces the stored
 * token and reports the new values to the optional tokenCallback. Upload methods build a multipart
 * body from the media bytes plus a JSON part with device metadata and per-file tags, and
 * uploadAndAnalyse chains folder lookup or creation, source expansion, de-duplication and
 * sequential uploads.
 */
package unnamed

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import app.media.model.MediaSource
import app.network.api.ApiService
import com.google.gson.JsonElement
import com.calnevia.live.adapters.toPureLiveMedia
import com.calnevia.live.api.model.AddFolderResponse
import com.calnevia.live.api.model.AnalysesRequest
import com.calnevia.live.api.model.AnalysesResponse
import com.calnevia.live.api.model.AuthRequest
import com.calnevia.live.api.model.AuthResponse
import com.calnevia.live.api.model.EventSessionsRequest
import com.calnevia.live.api.model.FoldersResponse
import com.calnevia.live.api.model.Media
import com.calnevia.live.api.model.Payload
import com.calnevia.live.api.model.RefreshTokenRequest
import com.calnevia.live.core.AnalysisRequest
import okhttp3.Authenticator
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.Route
import java.io.File
import java.io.FileInputStream
import java.util.UUID
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow

class MediaApi {
    // Tag marking requests that were already retried with a fresh token
    object SkipAuth

    private val baseUrl: String
    private val client: ApiService
    /**
     * Null until a token is supplied or saved; while null, getValidToken throws
     * UnauthorizedException, so authenticated retries fail until login or saveToken succeeds.
     */
    private var token: AccessToken? = null
    /**
     * Receives this instance, the new access token and the new refresh value each time saveToken
     * stores a token.
     */
    private val tokenCallback: ((MediaApi, String, String) -> Unit)?

    constructor(baseUrl: String, token: String) {
        // The refresh value is null here, so getValidToken never refreshes and always hands back
        // this same access string; tokenCallback stays null.
        this.baseUrl = baseUrl
        this.client = ApiService.create(baseUrl, TokenAuthenticator())
        this.token = AccessToken(token, null, 0)
        this.tokenCallback = null
    }

    constructor(
        baseUrl: String,
        token: String?,
        refreshToken: String?,
        tokenCallback: (MediaApi, String, String) -> Unit
    ) {
        this.baseUrl = baseUrl
        this.client = ApiService.create(baseUrl, TokenAuthenticator())
        // Both strings must be present to start with a token; if either is null the instance
        // starts signed out.
        this.token =
            if (token != null && refreshToken != null) AccessToken(token, refreshToken, 0) else null
        this.tokenCallback = tokenCallback
    }

    /**
     * Blocks the OkHttp thread until a valid token is known, then builds the retry request;
     * returning null tells OkHttp to give up and deliver the failed response.
     */
    inner class TokenAuthenticator : Authenticator {

        private inner class AuthCallback(
            private val ref: Ref.ObjectRef<okhttp3.Request?>,
            private val response: Response,
            private val latch: CountDownLatch
        ) : Callback<String> {
            override fun onStatusChanged(status: String) {}

            /**
             * Rebuilds the failed request with the token in the header and tags it with SkipAuth,
             * so a second failure of this retry is not authenticated again and cannot loop.
             */
            override fun onSuccess(result: String) {
                response.request().newBuilder()
                    .header("X-Forensic-Access-Token", result)
                    .tag(SkipAuth::class.java, SkipAuth)
                    .build()
                    .apply {
                        ref.element = this
                    }
                latch.countDown()
            }

            /**
             * Leaves ref empty, so authenticate returns null and the original failure reaches the
             * caller.
             */
            override fun onError(error: SdkException) {
                latch.countDown()
            }
        }


        override fun authenticate(route: Route?, response: Response): Request? {
            val request = response.request()
            // Unauthenticated endpoints and requests already retried once are never retried.
            if (ApiService.isUnauthenticatedUrl(
                    baseUrl,
                    request.url()
                ) || request.tag(SkipAuth::class.java) != null
            ) {
                return null
            }

            val ref = Ref.ObjectRef<Request?>()
            val latch = CountDownLatch(1)
            // getValidToken may call onSuccess before returning (token still fresh), in which case
            // the latch is already at zero and await returns at once; it then returns null, hence
            // the null-safe cancel.
            val cancel = getValidToken(AuthCallback(ref, response, latch))
            try {
                latch.await()
            } catch (e: Throwable) {
                cancel?.cancel()
                throw e
            }
            return ref.element
        }
    }

    /**
     * Turns per-byte-body progress into an UploadingMedia status carrying the source's position
     * and the total count; does nothing when no flow is given.
     */
    class ProgressListener(
        private val flow: MutableStateFlow<AnalysisRequest.AnalysisStatus?>?,
        private val source: MediaSource,
        private val index: Int,
        private val sources: List<MediaSource>
    ) : ProgressRequestBody.Listener {
        override fun onProgress(progress: Int) {
            flow?.value = AnalysisRequest.AnalysisStatus.UploadingMedia(
                source.toPureLiveMedia(),
                index,
                sources.size,
                progress
            )
        }
    }

    /**
     * expireToken is sent as the refresh credential by refreshTokenBlock; expireDate is compared
     * against the current time in epoch seconds.
     */
    class AccessToken(
        val access: String,
        val expireToken: String?,
        val expireDate: Long
    )

    // Refreshes the token when less than 5000 seconds remain before it expires
    fun getValidToken(callback: Callback<String>): Cancelable? {
        val token = token ?: throw UnauthorizedException()
        /**
         * Example: expireDate 1,000,000 and now 996,000 leaves 4,000, below the limit, so a
         * refresh runs and its result reaches the callback later; tokens without a refresh value
         * are never refreshed.
         */
        if (token.expireToken != null &&
            token.expireDate - System.currentTimeMillis() / 1000 < 5000
        ) {
            return JobHandles.launchRequest({ refreshTokenBlock(token) }, callback)
        }
        /**
         * Fresh token: the callback runs synchronously on the caller's thread and nothing needs
         * cancelling.
         */
        val result = token.access
        callback.onSuccess(result)
        return null
    }


    fun getAnalysis(
        analyseId: String,
        callback: Callback<AnalysesResponse>?
    ) = JobHandles.launchRequest({
        fetchAnalysis(analyseId)
    }, callback)

    suspend fun fetchAnalysis(analyseId: String): AnalysesResponse {
        return client.getAnalysis(UUID.randomUUID().toString(), analyseId)
    }

    suspend fun listAnalyses(id: String) =
        client.getAnalyses(UUID.randomUUID().toString(), id)

    fun listFolderAnalyses(
        folderId: String,
        callback: Callback<List<AnalysesResponse>>?,
    ) = JobHandles.launchRequest({ listAnalyses(folderId) }, callback)

    fun createFolder(callback: Callback<AddFolderResponse>?) = JobHandles.launchRequest({
        createFolderRequest(null)
    }, callback)


    fun deleteFolderAsync(
        folderId: String,
        callback: Callback<Unit>?,
    ) = JobHandles.launchRequest({
        deleteFolder(folderId)
    }, callback)


    fun requestAnalyses(
        folderId: String,
        analyses: AnalysesRequest,
        callback: Callback<List<AnalysesResponse>>?,
    ) = JobHandles.launchRequest({ analyse(folderId, analyses) }, callback)


    /**
     * requestToken stores the token first; saveToken already throws when accessToken is null, so
     * the non-null assertion here never fails.
     */
    fun login(
        email: String,
        password: String,
        callback: Callback<String>?,
    ) = JobHandles.launchRequest({ requestToken(email, password).accessToken!! }, callback)


    fun reportEventSessions(
        entries: List<CameraLogEvent>,
        callback: Callback<Unit>?,
    ) = if (token == null) {
        callback?.onError(SdkException())
        null
    } else {
        JobHandles.launchRequest(
            { client.createEventSession(UUID.randomUUID().toString(), EventSessionsRequest(entries)) },
            callback
        )
    }

    /**
     * Creates a new folder together with the media in one call, merging tags into the folder
     * metadata.
     */
    fun uploadMedia(
        isVideoSelfie: Boolean,
        mediaData: ByteArray,
        mediaName: String,
        mediaFileName: String,
        tag: FaceMode,
        callback: Callback<FoldersResponse>?,
        tags: Map<String, String>? = null,
        mediaTags: List<String>? = null,
    ) = JobHandles.launchRequest({
        uploadMediaRequest(
            isVideoSelfie = isVideoSelfie,
            mediaBytes = mediaData,
            keyName = mediaName,
            originalName = mediaFileName,
            fileTag = tag,
            tags = tags,
            mediaTags = mediaTags,
        )
    }, callback)

    /**
     * Adds media to an existing folder and returns the media list the server reports; no progress
     * listener is attached.
     */
    fun uploadFolderMedia(
        isVideoSelfie: Boolean,
        mediaData: ByteArray,
        mediaName: String,
        mediaFileName: String,
        folderId: String,
        tag: FaceMode,
        callback: Callback<List<Media>>?,
        mediaTags: List<String>? = null,
    ) = JobHandles.launchRequest({
        uploadMediaList(
            isVideoSelfie,
            mediaData,
            mediaName,
            mediaFileName,
            folderId,
            tag,
            mediaTags,
            null,
        )
    }, callback)

    fun uploadEtalonMedia(
        mediaData: ByteArray,
        mediaName: String,
        mediaFileName: String,
        tag: FaceMode,
        callback: Callback<FoldersResponse>?,
    ) = JobHandles.launchRequest({
        // Always tagged as a video selfie and sent with the folder id "etalon".
        uploadMediaRequest(
            isVideoSelfie = true,
            mediaBytes = mediaData,
            keyName = mediaName,
            originalName = mediaFileName,
            fileTag = tag,
            folderId = "etalon",
        )
    }, callback)

    /**
     * Grabs three frames (start, an early point, end), scales them to 240 by 320 and zips them
     * into a file; any failure along the way yields null instead of throwing.
     */
    fun extractVideoFrames(
        source: MediaSource.VideoSource
    ): File? = try {
        val retriever = MediaMetadataRetriever()
        val bitmaps: List<Bitmap?> = try {
        FileInputStream(source.videoPath).use { retriever.setDataSource(it.fd) }

        // Metadata gives milliseconds; times(1000) converts to microseconds, the unit
        // getFrameAtTime expects. Missing metadata gives 0, so all three frames are taken at time
        // 0.
        val durationMs: Long =
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLong()
                ?.times(1000)
                ?: 0

        // Example: a 10 s clip gives 10,000,000 µs, so frames at 0, 4,000,000 for VideoSelfieScan
        // (divided by 2.5) or 5,000,000 otherwise, and 10,000,000.
        listOf(
            0L,
            (durationMs / when (source.tag) {
                FaceMode.VideoSelfieScan -> 2.5
                else -> 2.0
            }).toLong(),
            durationMs
        ).map {
            retriever.getFrameAtTime(it)
        }
        } finally {
            // Released in finally so the retriever is freed even when opening the file or reading
            // a frame throws.
            retriever.release()
        }

        val resized: List<Bitmap?> = bitmaps.map {
            // Frames the retriever could not decode stay null and are dropped on the next line;
            // filtering is disabled in scaling.
            it?.let { bitmap -> Bitmap.createScaledBitmap(bitmap, 240, 320, false) }
        }
        val filteredBitmaps: List<Bitmap> = resized.filterNotNull()

        MediaStorage.zipBitmaps(SdkConfig.appContextNotNull, filteredBitmaps)
    } catch (e: Throwable) {
        null
    }

    /**
     * Logs id, type and resolution of every analysis created, then returns the server's list
     * unchanged.
     */
    suspend fun analyse(folderId: String, body: AnalysesRequest): List<AnalysesResponse> {
        val result = client.createAnalyses(UUID.randomUUID().toString(), folderId, body)
        result.forEach { analyses ->
            AppLogger.logTagged(
                "FaceCheck",
                "Analysis ${analyses.analyseId} ${analyses.type} ${analyses.resolution}",
            )
        }
        return result
    }

    /**
     * Saving happens before returning, so a response missing any token field throws here and the
     * caller never sees it.
     */
    suspend fun requestToken(email: String, password: String): AuthResponse {
        val body = AuthRequest(AuthRequest.Credentials(email, password))
        val response = client.authorize(UUID.randomUUID().toString(), body)
        saveToken(response)
        return response
    }

    suspend fun deleteFolder(folderId: String) {
        client.deleteFolder(UUID.randomUUID().toString(), folderId)
    }

    /**
     * Sends only JSON metadata (device info plus optional extra tags) under a multipart content
     * type to create an empty folder.
     */
    suspend fun createFolderRequest(additionalTags: Map<String, String>? = null): AddFolderResponse {
        val folderTag = Payload(
            metaData = Payload.MetaData(
                phoneInfo = DeviceInfo.toPhoneInfo()
            )
        )

        val topJson = gson.toJsonTree(folderTag).asJsonObject
        // Extra tags are added only if the serialized payload contains this object; otherwise they
        // are silently dropped. A key already present is overwritten.
        val folderMetaJson = topJson.getAsJsonObject("folder:meta_data")

        if (folderMetaJson != null && additionalTags != null) {
            for ((key, value) in additionalTags) {

                folderMetaJson.addProperty(key, value)
            }
        }

        val payloadJson = topJson.toString()

        val body = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            payloadJson
        )

        return client.createFolderMetadata(UUID.randomUUID().toString(), body)
    }

    /**
     * Logs size with integer division, so 1,500 bytes prints as 1 KB.
     */
    suspend fun uploadMediaRequest(
        isVideoSelfie: Boolean,
        mediaBytes: ByteArray,
        keyName: String,
        originalName: String,
        fileTag: FaceMode,
        tags: Map<String, String>? = null,
        mediaTags: List<String>? = null,
        folderId: String? = null,
    ): FoldersResponse {
        AppLogger.logTagged("FaceCheck", "Try upload ${fileTag.tagName}")
        AppLogger.logTagged("FaceCheck", "Size: ${mediaBytes.size / 1024} KB")

        val mediaPart = MultipartBody.Part.createFormData(
            keyName,
            originalName,
            RequestBody.create(
                MediaType.parse("multipart/form-data"),
                mediaBytes
            )
        )
        val mediaDataPayload = Payload.MetaData(
            phoneInfo = DeviceInfo.toPhoneInfo()
        )

        // Example: a video selfie with tagName X and mediaTags [a] ends up tagged [video_selfie,
        // X, orientation_portrait, a] under keyName; a photo gets [X, a].
        val fileTags = if (isVideoSelfie) {
            listOf(
                "video_selfie",
                fileTag.tagName,
                "orientation_portrait",
            )
        } else {
            listOf(
                fileTag.tagName
            )
        }
        // A null folderId lets the server create a new folder; uploadEtalonMedia passes "etalon".
        val payload = Payload(
            folderId = folderId,
            metaData = mediaDataPayload,
            mediaTags = mapOf(
                keyName to (fileTags + (mediaTags ?: listOf()))
            )
        )
        val topJson = gson.toJsonTree(payload).asJsonObject


        // Same merge rule as in createFolderRequest: tags are added only when this object exists
        // in the JSON.
        val folderMetaJson = topJson.getAsJsonObject("folder:meta_data")

        if (folderMetaJson != null && tags != null) {
            for ((key, value) in tags) {

                folderMetaJson.addProperty(key, value)
            }
        }

        val payloadJson = topJson.toString()

        val jsonPart = RequestBody.create(MediaType.parse("multipart/form-data"), payloadJson)


        val folderResponse = client.createFolderWithMedia(
            UUID.randomUUID().toString(),
            mediaPart,
            jsonPart,
        )
        AppLogger
            .logTagged("FaceCheck", "Successful upload. Folder id: ${folderResponse.folderId}")
        // Only the first media entry is logged; the full response is returned.
        val media = folderResponse.media.firstOrNull()
        AppLogger
            .logTagged("FaceCheck", "Successful upload. Media id: ${media?.mediaId}}")
        return folderResponse
    }

    /**
     * Unlike uploadMediaRequest, the folder must already exist, the body reports progress through
     * the listener, and no extra folder tags are merged.
     */
    @JvmOverloads
    suspend fun uploadMediaList(
        isVideoSelfie: Boolean,
        mediaBytes: ByteArray,
        keyName: String,
        originalName: String,
        folderId: String,
        fileTag: FaceMode,
        mediaTags: List<String>?,
        progressListener: ProgressRequestBody.Listener?,
    ): List<Media> {
        AppLogger.logTagged("FaceCheck", "Try upload ${fileTag.tagName}")
        AppLogger.logTagged("FaceCheck", "Size: ${mediaBytes.size / 1024} KB")
        val mediaPart = MultipartBody.Part.createFormData(
            keyName,
            originalName,
            ProgressRequestBody(
                mediaBytes,
                MediaType.parse("multipart/form-data")!!,
                progressListener
            )
        )
        val mediaDataPayload = Payload.MetaData(
            phoneInfo = DeviceInfo.toPhoneInfo()
        )

        val fileTags = if (isVideoSelfie) {
            listOf(
                "video_selfie",
                fileTag.tagName,
                "orientation_portrait",
            )
        } else {
            listOf(
                fileTag.tagName
            )
        }
        val payload = Payload(
            metaData = mediaDataPayload,
            mediaTags = mapOf(
                keyName to (fileTags + (mediaTags ?: listOf()))
            )
        )

        // Serialized straight from the payload, since no JSON object is edited here.
        val jsonPart = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            gson.toJson(payload)
        )

        val folderResponse = client.uploadMedia(
            UUID.randomUUID().toString(),
            folderId,
            mediaPart,
            jsonPart,
        )
        AppLogger
            .logTagged("FaceCheck", "Successful upload. Folder id: $folderId")
        val media = folderResponse.firstOrNull()
        AppLogger
            .logTagged("FaceCheck", "Successful upload. Media id: ${media?.mediaId}")
        return folderResponse
    }

    /**
     * Uploads every source not already in the folder, one after another, and returns the folder id
     * with old plus new media; no analysis is started here.
     */
    suspend fun uploadAndAnalyse(
        sources: List<MediaSource>,
        payload: Map<String, String>?,
        folderId: String?,
        progressFlow: MutableStateFlow<AnalysisRequest.AnalysisStatus?>?
    ): FolderUploadResult {
        if (sources.isEmpty()) {
            throw SdkException("List shouldn't be empty")
        }
        // Existing media is fetched only for a given folder and is used to skip files uploaded
        // earlier, which makes repeated calls resumable.
        val existedMedia = if (folderId == null) {
            emptyList()
        } else {
            client.getMedia(folderId)
        }

        // The new folder is created through LivenessSdk.service with the payload as extra metadata
        // tags.
        val actualFolderId =
            folderId ?: LivenessSdk.service.createFolderRequest(payload).folderId

        // Each source expands to itself, plus a best-shot photo when consent is granted, plus a
        // zipped frame set in test mode, both only for video sources.
        val expandedSources =
            sources.map {
                listOfNotNull(
                    it,
                    if (SdkConfig.consentGranted && it is MediaSource.VideoSource && it.bestShotPath != null) {
                        MediaSource.PhotoSource(FaceMode.PhotoSelfie, it.bestShotPath)
                    } else {
                        null
                    },
                    if (SdkConfig.testMode && it is MediaSource.VideoSource)
                        extractVideoFrames(source = it)
                            .let {
                                if (it?.exists() == true && it.length() > 0) it else null
                            }
                            ?.let { file ->
                                MediaSource.ShotSetSource(
                                    it.tag,
                                    file.absolutePath,
                                    listOf("supp_ondeviceframe")
                                )
                            }
                    else null,
                )
            }
                .flatten()
                .distinctBy {
                    // Duplicates by file name keep the first occurrence, so the original source
                    // wins over derived ones sharing a name.
                    it.toFile().name
                }

        val existFileNames = existedMedia.map { it.originalName }
        // Matching is by file name against each existing media's originalName, so a different file
        // with the same name is skipped too.
        val newSources = expandedSources.filter { !existFileNames.contains(it.toFile().name) }
        // mapIndexed runs each suspend upload to completion before the next starts; the status is
        // set before each upload and then updated by ProgressListener.
        val uploadedMedias = newSources
            .mapIndexed { index, source ->
                progressFlow?.value = AnalysisRequest.AnalysisStatus.UploadingMedia(
                    source.toPureLiveMedia(),
                    index,
                    newSources.size
                )
                val bytes = source.toFile().readBytes()
                // Prefix by source kind plus current milliseconds, e.g. photo_ followed by the
                // time value.
                val keyName =
                    when (source) {
                        is MediaSource.PhotoSource -> "photo_"
                        is MediaSource.VideoSource -> "video_"
                        is MediaSource.ShotSetSource -> "shotset_"
                    } + System.currentTimeMillis()
                // source.tag must be non-null or this throws; only the first returned media per
                // upload is kept, and empty responses are dropped.
                LivenessSdk.service.uploadMediaList(
                    source is MediaSource.VideoSource,
                    bytes,
                    keyName,
                    source.toFile().name,
                    actualFolderId,
                    source.tag!!,
                    source.tags,
                    ProgressListener(
                        progressFlow,
                        source,
                        index,
                        newSources
                    ),
                )
                    .firstOrNull()
            }
            .filterNotNull()
        return FolderUploadResult(actualFolderId, existedMedia + uploadedMedias)
    }

    /**
     * All three fields are required; on success the stored token is replaced before tokenCallback
     * runs, so the callback sees this instance already updated.
     */
    fun saveToken(response: AuthResponse): String {
        val accessToken = response.accessToken
        val expireToken = response.expireToken
        val expireDate = response.expireDate
        if (accessToken == null || expireToken == null || expireDate == null) {
            throw SdkException("No token received")
        }
        token = AccessToken(accessToken, expireToken, expireDate.toLong())
        tokenCallback?.invoke(this, accessToken, expireToken)
        return accessToken
    }

    /**
     * Sends the current access token together with the refresh value, then stores and returns the
     * new access token; getValidToken only calls it when the refresh value is present.
     */
    private suspend fun refreshTokenBlock(token: AccessToken): String =
        saveToken(client.refreshToken(token.access, RefreshTokenRequest(token.expireToken.orEmpty())))

    /**
     * Returns the raw JSON from getAbTestingConfigs to the callback without parsing it.
     */
    fun fetchProfile(callback: Callback<JsonElement>?): Cancelable? {
        return JobHandles.launchRequest({ client.getAbTestingConfigs() }, callback)
    }
}
