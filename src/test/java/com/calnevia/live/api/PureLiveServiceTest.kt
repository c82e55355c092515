package com.calnevia.live.api

import android.os.Looper
import com.calnevia.live.LivenessServer
import com.calnevia.live.LivenessServer.Companion.await
import com.calnevia.live.api.model.AddFolderResponse
import com.calnevia.live.api.model.AnalysesRequest
import com.calnevia.live.api.model.AnalysesResponse
import com.calnevia.live.api.model.FoldersResponse
import com.calnevia.live.api.model.Media
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.core.model.PureLiveMediaTag
import java.util.concurrent.ArrayBlockingQueue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.CameraLogEvent
import unnamed.LivenessSdk
import unnamed.TelemetryPostCallback

/** PureLiveService's calls and the telemetry post, against a liveness server on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class PureLiveServiceTest {
    private lateinit var server: LivenessServer

    @Before
    fun start() {
        server = LivenessServer().startSdk()
            .answer("POST /api/folders", """{"folder_id":"F1","time_created":1,"media":[{"media_id":"M0"}]}""")
            .answer("POST /api/folders/F1/media", """[{"media_id":"M1","tags":["photo_id_front"]}]""")
            .answer("POST /api/folders/F1/analyses", """[{"time_created":1,"analyse_id":"A1","state":"PROCESSING"}]""")
            .answer("GET /api/folders/F1/analyses", """[{"time_created":1,"analyse_id":"A1","state":"FINISHED","resolution":"SUCCESS"}]""")
            .answer("DELETE /api/folders/F1", "")
            .answer("POST /api/event_sessions", "")
    }

    @After
    fun stop() {
        PureLiveLivenessSDK.config.permanentAccessToken = null
        server.shutdown()
    }

    private fun <T : Any> call(start: (LivenessServer.Listener<T>) -> Unit): T {
        val listener = LivenessServer.Listener<T>()
        start(listener)
        await { listener.done }
        return listener.result ?: throw listener.error!!
    }

    @Test
    fun eachCallReachesItsEndpointAndHandsBackTheAnswer() {
        val service = PureLiveLivenessSDK.service
        assertEquals("F1", call<AddFolderResponse> { service.addFolder(it) }.folderId)
        // Every request carries the app's and the SDK's identity.
        val folder = server.requests("POST /api/folders").single()
        assertEquals(listOf("1.0.0", "6.4.1", "android"), listOf("X-Lamb-App-Version", "X-Forensic-SDK-Version", "X-Lamb-Device-Platform").map { folder.getHeader(it) })
        val media = call<List<Media>> {
            service.uploadMediaToFolderWithSpecificId(false, byteArrayOf(1, 2), "photo_1", "id.jpg", "F1", PureLiveMediaTag.PhotoIdFront, it)
        }
        assertEquals("M1", media.single().mediaId)
        val upload = server.requests("POST /api/folders/F1/media").single().body.readUtf8()
        assertTrue(upload.contains("filename=\"id.jpg\"") && upload.contains("{\"photo_1\":[\"photo_id_front\"]}"))

        val analyses = AnalysesRequest(listOf(AnalysesRequest.AnalyseRequest("QUALITY", null, listOf("M1"))))
        assertEquals("A1", call<List<AnalysesResponse>> { service.addFolderAnalyzes("F1", analyses, it) }.single().analyseId)
        assertEquals("SUCCESS", call<List<AnalysesResponse>> { service.getAnalyzesForFolder("F1", it) }.single().resolution)

        assertEquals("F1", call<FoldersResponse> {
            service.uploadPersonalizationVideo(byteArrayOf(3), "video_1", "me.mp4", PureLiveMediaTag.VideoSelfieScan, it)
        }.folderId)
        val etalon = server.requests("POST /api/folders").last().body.readUtf8()
        assertTrue(etalon.contains("\"folder_id\":\"etalon\"") && etalon.contains("[\"video_selfie\",\"video_selfie_scan\",\"orientation_portrait\"]"))

        service.deleteAnalysisFolder("F1")
        await { server.requests("DELETE /api/folders/F1").isNotEmpty() }
    }

    @Test
    fun telemetryIsPostedOnlyWithAToken() {
        val event = CameraLogEvent.LogEntryBuilder(CameraLogEvent.LogEventType.ACTION_START).actionId("act-1").build()
        val sent = ArrayBlockingQueue<Boolean>(1)
        LivenessSdk.service.reportEventSessions(listOf(event), TelemetryPostCallback(sent))
        assertFalse(sent.poll()!!)

        PureLiveLivenessSDK.config.permanentAccessToken = "permanent"
        LivenessSdk.service.reportEventSessions(listOf(event), TelemetryPostCallback(sent))
        await { sent.isNotEmpty() }
        assertTrue(sent.poll()!!)
        val posted = server.requests("POST /api/event_sessions").single().body.readUtf8()
        assertTrue(posted, posted.contains("\"records\":[{\"event_type\":\"action_start\"") && posted.contains("\"action_id\":\"act-1\""))
        assertTrue(posted.contains("\"session_id\":\"${LivenessSdk.sessionId}\""))
    }

    @Test
    fun aCallCancelledWhileItRunsReportsNoError() {
        server.answer("POST /api/folders", """{"folder_id":"F1"}""", delayMs = 1000)
        val listener = LivenessServer.Listener<AddFolderResponse>()
        val call = PureLiveLivenessSDK.service.addFolder(listener)
        await { server.requests("POST /api/folders").isNotEmpty() }
        call.cancel()
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(listener.done)
    }
}
