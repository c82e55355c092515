/*
 * Runs a set of liveness, biometry or document analyses over media files and reports status,
 * results or one error to a listener. Builder collects media, analyses and folder metadata, then
 * run checks the request and launches a coroutine on the main dispatcher. On-device analyses run
 * first and emit one result list, which is merged with the remote results. Remote analyses upload
 * the media, start the analyses and then poll until none is still processing. Both paths push
 * progress into a shared MutableStateFlow that a child coroutine forwards to the listener.
 */
package com.calnevia.live.core

import com.calnevia.live.R
import com.calnevia.live.api.model.AnalysesRequest
import com.calnevia.live.core.exceptions.PureLiveException
import com.calnevia.live.core.model.Analysis
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.core.model.PureLiveAnalysisResult
import com.calnevia.live.adapters.toAnalysisResult
import com.calnevia.live.adapters.toCancelable
import com.calnevia.live.adapters.toLibraryMedia
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import unnamed.AnalysisWithoutMediaException
import unnamed.DuplicateMediaException
import unnamed.EmptyAnalysesException
import unnamed.EmptyMediaException
import unnamed.JobHandles
import unnamed.LivenessSdk
import unnamed.NoNetworkError
import unnamed.RemoteAnalysisResult
import unnamed.SdkConfig

/**
 * Use [Builder] to assemble the request and [run] it.
 */
class AnalysisRequest private constructor(
    var analyses: List<Analysis>,
    var mediaList: Set<PureLiveAbstractMedia>,
    private val folderMeta: HashMap<String, String>,
    private val folderId: String?
) {

    private fun clearMediaFiles() {
        mediaList.forEach { runCatching { it.mediaFile.delete() } }
    }

    /**
     * Emits exactly one list, even when no analysis is on-device; an empty list still lets
     * flatMapMerge in run start the remote path. Each analysis sets the status before it runs, and
     * a DOCUMENTS analysis ends the flow with an error.
     */
    private fun runOnDeviceAnalyses(analyses: List<Analysis>, statusUpdatesFlow: MutableStateFlow<AnalysisStatus?>): Flow<List<PureLiveAnalysisResult>> = flow {
        analyses.map { analysis ->
            statusUpdatesFlow.value = AnalysisStatus.RunningAnalysis(analysis)
            when (analysis.type) {
                Analysis.Type.BIOMETRY -> PureLiveLivenessSDK.runOnDeviceBiometryAnalysis(analysis.mediaList)
                Analysis.Type.QUALITY -> PureLiveLivenessSDK.runOnDeviceLivenessAnalysis(analysis.mediaList)
                Analysis.Type.DOCUMENTS -> throw UnsupportedOperationException("Unsupported analysis type for an on-device mode")
            }
        }
            .let { emit(it) }
    }

    /**
     * Uploads every media of the request, not only the media of the remote analyses, so it relies
     * on the upload client to report progress through statusUpdatesFlow.
     */
    internal fun runRemoteAnalyses(analyses: List<Analysis>, statusUpdatesFlow: MutableStateFlow<AnalysisStatus?>) = flow {
        val client = LivenessSdk.service
        val uploadedMedia = mediaList
            .toList()
            .map { it.toLibraryMedia() }
            .let { client.uploadAndAnalyse(it, folderMeta, folderId, statusUpdatesFlow) }
        // This local folderId comes from the upload response and hides the constructor field for
        // the rest of the flow.
        val folderId = uploadedMedia.folderId
        analyses
            .map { analysis ->
                // Only the uploaded media that belong to this analysis, matched by file name
                AnalysesRequest.AnalyseRequest(
                    analysis.type.name,
                    null,
                    uploadedMedia.sourceMedia
                        .filter { media -> analysis.mediaList.any { it.mediaFile.name == media.originalName } }
                        .mapNotNull { it.mediaId }
                )
            }
            .run { AnalysesRequest(this) }
            .let { client.analyse(folderId, it) }

        // Only the first analysis is reported as running, since the server handles all of them
        // together.
        statusUpdatesFlow.value = AnalysisStatus.RunningAnalysis(analyses.first())
        // The first check comes after one interval. With 2 s intervals inside the 120 s bound,
        // that is at most about 60 checks. Running out of time is an error for the listener (a
        // cancellation would only end the merged flow silently).
        withTimeoutOrNull(REMOTE_ANALYSIS_TIMEOUT) {
            delay(POLL_INTERVAL_MS)
            while (true) {
                client.listAnalyses(folderId).run {
                    // A PROCESSING state on any analysis means another wait. Once none remains,
                    // the whole list is emitted once and the loop exits through the labelled
                    // return, which makes withTimeoutOrNull return Unit rather than null.
                    if (none { it.state == RemoteAnalysisResult.Resolution.PROCESSING.name }) {
                        emit(map {
                            RemoteAnalysisResult(
                                it.folderId,
                                it.type,
                                it.sourceMedia?.mapNotNull { sourceMedia -> sourceMedia.mediaId },
                                RemoteAnalysisResult.Resolution.fromName(it.resolution),
                                it.errorCode,
                                it.errorDetails,
                                it.errorMessage,
                            )
                        })
                        return@withTimeoutOrNull
                    }
                }
                delay(POLL_INTERVAL_MS)
            }
        } ?: throw TimeoutException("Analyses of folder $folderId did not finish in time")
    }.map {
        // Converts each server result into the public result type after polling has finished.
        it.map(RemoteAnalysisResult::toAnalysisResult)
    }

    /**
     * Creates a copy of this request.
     */
    fun build() = AnalysisRequest(analyses, mediaList, folderMeta, folderId)

    /**
     * Run this request.
     */
    fun run(listener: AnalysisListener): Cancelable {
        // These checks throw on the caller's thread before any coroutine starts, so invalid input
        // never reaches the listener as onError.
        if (analyses.isEmpty()) {
            throw EmptyAnalysesException()
        }
        analyses.firstOrNull { it.mediaList.isEmpty() }?.let {
            throw AnalysisWithoutMediaException(it)
        }
        // Because this runs on Dispatchers.Main, every listener callback arrives on the main
        // thread.
        val job = GlobalScope.launch(Dispatchers.Main) {
            val onDeviceAnalyses = analyses.filter { it.mode == Analysis.Mode.ON_DEVICE }
            val remoteAnalyses = analyses.filter { it.mode == Analysis.Mode.REMOTE }
            val statusUpdatesFlow = MutableStateFlow<AnalysisStatus?>(null)
            // StateFlow skips values equal to the current one, so a repeated identical status is
            // not delivered twice.
            val statusJob = launch {
                statusUpdatesFlow.collect { status -> status?.let { listener.onStatusChange(it) } }
            }
            // Each result holds the on-device results first and the remote results after them.
            // With no remote analyses, the on-device list is passed on unchanged.
            val result: Flow<List<PureLiveAnalysisResult>> =
                runOnDeviceAnalyses(onDeviceAnalyses, statusUpdatesFlow)
                    .flatMapMerge { onDeviceResponse ->
                        if (remoteAnalyses.isNotEmpty()) {
                            runRemoteAnalyses(remoteAnalyses, statusUpdatesFlow).map { remoteResult -> onDeviceResponse + remoteResult }
                        } else {
                            onDeviceResponse.let { flowOf(it) }
                        }
                    }
                    .catch { err ->
                        (when (err) {
                            is UnknownHostException -> PureLiveException(NoNetworkError())
                            else -> PureLiveException(err.message, err)
                        }).also {
                            // catch does not rethrow, so after onError the flow completes normally
                            // and collection still reaches statusJob.cancel. An
                            // UnknownHostException is reported as a NoNetworkError, and any other
                            // failure is wrapped with its message.
                            listener.onError(it)
                        }
                    }
            // onSuccess is called at most once, since each path emits one list.
            result.collect {
                listener.onSuccess(it)
            }
            statusJob.cancel()
        }
        return JobHandles.wrap(job).toCancelable()
    }

    /**
     * Run this request.
     */
    fun run(
        resultListener: (result: List<PureLiveAnalysisResult>) -> Unit,
        errorListener: (error: Exception) -> Unit,
        onStatusUpdateListener: ((AnalysisStatus) -> Unit)? = null
    ): Cancelable {
        // Adapts the three lambdas to AnalysisListener; status updates are dropped when no status
        // lambda is given.
        return run(object : AnalysisListener {
            override fun onError(error: PureLiveException) {
                errorListener.invoke(error)
            }

            override fun onStatusChange(status: AnalysisStatus) {
                onStatusUpdateListener?.invoke(status)
            }

            override fun onSuccess(result: List<PureLiveAnalysisResult>) {
                resultListener.invoke(result)
            }
        })
    }

    /**
     * Builder for the [AnalysisRequest].
     */
    class Builder {

        private var folderId: String? = null
        private val analyzes: ArrayList<Analysis> = ArrayList()
        /**
         * A LinkedHashSet keeps media in the order they were added and ignores a media already
         * present.
         */
        private val mediaList: LinkedHashSet<PureLiveAbstractMedia> = LinkedHashSet()
        private val folderMeta: HashMap<String, String> = HashMap()

        fun setFolderId(folderId: String?): Builder {
            this.folderId = folderId
            return this
        }

        fun addMedia(media: PureLiveAbstractMedia): Builder {
            this.mediaList.add(media)
            return this
        }

        fun addMedia(vararg medias: PureLiveAbstractMedia): Builder {
            this.mediaList.addAll(medias)
            return this
        }

        fun addMedia(list: List<PureLiveAbstractMedia>): Builder {
            this.mediaList.addAll(list)
            return this
        }

        fun addAnalyses(analyses: List<Analysis>): Builder {
            for (v in analyses) {
                addAnalysis(v)
            }
            return this
        }

        fun addAnalyses(vararg analyses: Analysis): Builder {
            for (v in analyses) {
                addAnalysis(v)
            }
            return this
        }

        /**
         * Media must be added before any analysis. An analysis is rejected if any of its media is
         * not among the media already added to this builder.
         */
        fun addAnalysis(analysis: Analysis): Builder {
            if (mediaList.isEmpty()) {
                throw EmptyMediaException()
            }
            analysis.mediaList.firstOrNull { mediaList.contains(it) == false }?.let {
                throw DuplicateMediaException(it)
            }
            this.analyzes.add(analysis)
            return this
        }

        /**
         * A later value for the same key replaces the earlier one.
         */
        fun addFolderMeta(vararg metaData: Pair<String, String>): Builder {
            for ((k, v) in metaData) {
                this.folderMeta[k] = v
            }
            return this
        }

        fun addFolderMeta(metaData: Map<String, String>): Builder {
            this.folderMeta.putAll(metaData)
            return this
        }

        /**
         * The builder's own collections are passed straight to the request.
         */
        fun build(): AnalysisRequest {
            return AnalysisRequest(analyzes, mediaList, folderMeta, folderId)
        }
    }

    sealed class AnalysisStatus {

        data class UploadingMedia(
            val media: PureLiveAbstractMedia,
            val index: Int,
            val from: Int,
            val percentage: Int? = null
        ) : AnalysisStatus() {
            override fun toString(): String {
                val statusString = SdkConfig.appContextNotNull.getString(
                    if (media.isVideo) R.string.network_upload_status_processing
                    else R.string.network_upload_status_processing_image
                )
                // index is zero-based, so index 0 of 3 with no percentage reads as "1/3 (0%)".
                return "$statusString ${index + 1}/$from (${percentage ?: 0}%)"
            }
        }

        data class RunningAnalysis(
            val analysis: Analysis
        ) : AnalysisStatus() {
            /**
             * The text does not depend on which analysis is running.
             */
            override fun toString(): String {
                val keysProcess = SdkConfig.appContextNotNull.getString(R.string.analysis_is_processing)
                return keysProcess
            }
        }
    }

    ///region Listener
    interface AnalysisListener {
        /**
         * Has an empty default body, so implementers only need the two result callbacks.
         */
        fun onStatusChange(status: AnalysisStatus) {}
        fun onSuccess(result: List<PureLiveAnalysisResult>)
        fun onError(error: PureLiveException)
    }

    companion object {
        /**
         * Upper bound in milliseconds for the whole remote polling loop; past it, the remote flow
         * fails with a TimeoutException that reaches onError.
         */
        private const val REMOTE_ANALYSIS_TIMEOUT = 120_000L
        private const val POLL_INTERVAL_MS = 2_000L
    }
    ///endregion
}
