package com.calnevia.live.core

import android.content.Context
import com.calnevia.live.LivenessServer
import com.calnevia.live.LivenessServer.Companion.await
import com.calnevia.live.core.exceptions.PureLiveException
import com.calnevia.live.core.model.Analysis
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.core.model.PureLiveAnalysis
import com.calnevia.live.core.model.PureLiveAnalysisResult
import com.calnevia.live.core.model.PureLiveMediaTag
import com.calnevia.live.core.model.PureLiveUploadResult
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.SdkConfig

/** Uploads and analyses through PureLiveLivenessSDK and AnalysisRequest, against a liveness server on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class AnalysisRequestTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: LivenessServer
    private val video by lazy {
        val file = File(app.filesDir, "smile.mp4").apply { writeBytes(ByteArray(20_000) { it.toByte() }) }
        val shot = File(app.filesDir, "smile.jpg").apply { writeText("jpeg") }
        PureLiveAbstractMedia.PureLiveVideo(PureLiveMediaTag.VideoSelfieSmile, file.path, shot.path, null)
    }

    @Before
    fun start() {
        server = LivenessServer().startSdk()
            .answer("POST /api/folders", """{"folder_id":"F1"}""")
            .answer("POST /api/folders/F1/media", """[{"media_id":"M1","original_name":"smile.mp4"}]""")
    }

    @After
    fun stop() {
        SdkConfig.consentGranted = false
        server.shutdown()
    }

    private fun analyses(state: String, resolution: String?) =
        """[{"time_created":1,"analyse_id":"A1","folder_id":"F1","type":"QUALITY","state":"$state","resolution":${resolution?.let { "\"$it\"" }},"source_media":[{"media_id":"M1"}]}]"""

    @Test
    fun uploadCreatesAFolderAndTagsTheVideo() {
        val listener = LivenessServer.Listener<PureLiveUploadResult>()
        PureLiveLivenessSDK.uploadMedia(listOf(video), listener, mapOf("client" to "c-7"))
        await { listener.done }
        assertEquals("F1", listener.result!!.folderId)
        assertEquals("M1", listener.result!!.sourceMedia.single().mediaId)
        assertTrue(server.requests("POST /api/folders").first().body.readUtf8().contains("\"client\":\"c-7\""))
        val upload = server.requests("POST /api/folders/F1/media").single().body.readUtf8()
        assertTrue(upload, upload.contains("\"media:tags\":{\"video_") && upload.contains("[\"video_selfie\",\"video_selfie_smile\",\"orientation_portrait\"]"))
    }

    @Test
    fun analysisPollsUntilNothingIsProcessingAndReportsTheResults() {
        server.answer("POST /api/folders/F1/analyses", analyses("PROCESSING", null))
            .answer("GET /api/folders/F1/analyses", analyses("PROCESSING", null), analyses("FINISHED", "SUCCESS"))
        val listener = LivenessServer.Listener<List<PureLiveAnalysisResult>>()
        PureLiveLivenessSDK.uploadMediaAndAnalyze(listOf(video), listOf(PureLiveAnalysis.QUALITY), listener)
        await(stepMs = 1000) { listener.done }
        val result = listener.result!!.single()
        assertEquals(PureLiveAnalysisResult.Resolution.SUCCESS, result.resolution)
        assertEquals("F1", result.folderId)
        assertEquals(listOf("M1"), result.sourceMedia)
        assertEquals(2, server.requests("GET /api/folders/F1/analyses").size)
        assertTrue(server.requests("POST /api/folders/F1/analyses").single().body.readUtf8().contains("\"source_media\":[\"M1\"]"))
    }

    @Test
    fun aBestShotIsUploadedAsAPhotoAndCountedInTheProgress() {
        // The A/B configuration asks for best shots.
        SdkConfig.consentGranted = true
        server.answer("POST /api/folders/F1/analyses", analyses("FINISHED", "SUCCESS"))
            .answer("GET /api/folders/F1/analyses", analyses("FINISHED", "SUCCESS"))
        val statuses = CopyOnWriteArrayList<AnalysisRequest.AnalysisStatus>()
        val results = CopyOnWriteArrayList<List<PureLiveAnalysisResult>>()
        AnalysisRequest.Builder().addMedia(video)
            .addAnalysis(Analysis(Analysis.Type.QUALITY, Analysis.Mode.REMOTE, listOf(video)))
            .build()
            .run({ results.add(it) }, { throw it }, { statuses.add(it) })
        await(stepMs = 1000) { results.isNotEmpty() }
        val uploads = server.requests("POST /api/folders/F1/media").map { it.body.readUtf8() }
        assertTrue(uploads.any { it.contains("[\"photo_selfie\"]") })
        val uploading = statuses.filterIsInstance<AnalysisRequest.AnalysisStatus.UploadingMedia>()
        assertTrue(uploading.isNotEmpty() && uploading.all { it.from == 2 })
    }

    @Test
    fun aServerErrorAndATimeoutReachTheListener() {
        server.answer("POST /api/folders", "{}", status = 500)
        val failed = LivenessServer.Listener<List<PureLiveAnalysisResult>>()
        PureLiveLivenessSDK.uploadMediaAndAnalyze(listOf(video), listOf(PureLiveAnalysis.QUALITY), failed)
        await { failed.done }
        assertTrue(failed.error.toString(), failed.error!!.toString().contains("500"))

        server.answer("POST /api/folders", """{"folder_id":"F1"}""")
            .answer("POST /api/folders/F1/analyses", analyses("PROCESSING", null))
            .answer("GET /api/folders/F1/analyses", analyses("PROCESSING", null))
        val errors = CopyOnWriteArrayList<Exception>()
        AnalysisRequest.Builder().addMedia(video)
            .addAnalysis(Analysis(Analysis.Type.QUALITY, Analysis.Mode.REMOTE, listOf(video)))
            .build()
            .run({ }, { errors.add(it) })
        await(stepMs = 5000) { errors.isNotEmpty() }
        assertTrue(errors.single() is PureLiveException)
        assertTrue(errors.single().message!!.contains("did not finish in time"))
    }

    @Test
    fun onDeviceAnalysesReportTheModuleAbsentAndABuilderRefusesMediaItLacks() {
        val results = CopyOnWriteArrayList<List<PureLiveAnalysisResult>>()
        AnalysisRequest.Builder().addMedia(video)
            .addAnalysis(Analysis(Analysis.Type.BIOMETRY, Analysis.Mode.ON_DEVICE, listOf(video)))
            .build()
            .run({ results.add(it) }, { throw it })
        await { results.isNotEmpty() }
        assertTrue(results.single().single().moduleNotFound)

        val other = PureLiveAbstractMedia.PureLiveDocumentPhoto(PureLiveMediaTag.PhotoIdFront, "/none.jpg")
        val refused = runCatching {
            AnalysisRequest.Builder().addMedia(video).addAnalysis(Analysis(Analysis.Type.DOCUMENTS, Analysis.Mode.REMOTE, listOf(other)))
        }.exceptionOrNull()
        assertTrue(refused is unnamed.DuplicateMediaException)
        assertTrue(runCatching { AnalysisRequest.Builder().addMedia(video).build().run({ }, { }) }.exceptionOrNull() is unnamed.EmptyAnalysesException)
    }
}
