package com.calnevia.live.core

import android.content.Context
import android.graphics.Color
import android.util.Base64
import com.calnevia.live.LivenessServer
import com.calnevia.live.LivenessServer.Companion.await
import com.calnevia.live.api.logging.JournalObserver
import com.calnevia.live.api.logging.PureLiveLogging
import com.calnevia.live.core.exceptions.LicenseException
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.core.model.PureLiveMediaTag
import com.calnevia.live.customizations.PureLiveCustomization
import com.calnevia.live.customizations.PureLiveFaceFrameCustomization
import com.calnevia.live.security.model.LicensePayload
import com.calnevia.live.security.model.LicenseSource
import java.io.File
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.LivenessSdk
import unnamed.PreferenceStore
import unnamed.SdkConfig

/** The SDK's public entry points as an app calls them, against a liveness server on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class PureLiveLivenessSDKTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: LivenessServer

    @Before
    fun start() {
        server = LivenessServer().startSdk()
    }

    @After
    fun stop() = server.shutdown()

    private fun licenceFile(payload: String): LicenseSource {
        val file = File(app.filesDir, "licence-${payload.hashCode()}.json")
        val b64 = Base64.encodeToString(payload.toByteArray(), Base64.NO_WRAP)
        file.writeText("""{"payload_b64":"$b64","signature":"c2ln","enc_public_key":"a2V5"}""")
        return LicenseSource.LicenseFilePath(file.path)
    }

    private fun refusal(vararg sources: LicenseSource): String {
        val listener = LivenessServer.Listener<LicensePayload>()
        PureLiveLivenessSDK.init(app, sources.toList(), listener)
        val cause = listener.error!!.cause
        assertTrue("cause $cause", cause is LicenseException)
        return cause!!.message!!
    }

    @Test
    fun initRefusesEachBadLicenceWithItsReason() {
        val future = System.currentTimeMillis() / 1000 + 86_400
        val features = """"features":{"liveness":true}"""
        assertTrue(refusal(LicenseSource.LicenseFilePath(File(app.filesDir, "none.json").path)).contains("App must have a license"))
        assertTrue(refusal(licenceFile("""{"expires":$future,"app_ids":["${app.packageName}"]}""")).contains("Bad license format"))
        assertTrue(refusal(licenceFile("""{$features,"expires":1000,"app_ids":["${app.packageName}"]}""")).contains("License is expired"))
        assertTrue(refusal(licenceFile("""{$features,"expires":$future,"app_ids":["other.app"]}""")).contains("does not support this applicationId"))
        // Everything the code checks before the key holds: the signature cannot be verified here.
        assertTrue(refusal(licenceFile("""{$features,"expires":$future,"app_ids":["${app.packageName}"]}""")).contains("Corrupted license"))
        // The app's raw licence resource carries no payload.
        assertTrue(refusal(LicenseSource.LicenseAssetId(com.garvinor.smartservices.R.raw.forensics)).contains("LicenseAssetId"))
        // Nothing was accepted, so the licence stays uninitialised.
        assertTrue(runCatching { PureLiveLivenessSDK.getLicensePayload() }.exceptionOrNull() is com.calnevia.live.security.exception.LicenseException)
    }

    @Test
    fun configurationRoundTripsAndAUrlChangeDropsTheSession() {
        val config = PureLiveLivenessSDK.config
        config.customization = PureLiveCustomization(
            frameCustomization = PureLiveFaceFrameCustomization(PureLiveFaceFrameCustomization.GeometryType.RECTANGLE, strokeColorFaceInFrame = Color.BLUE),
        )
        assertEquals(PureLiveFaceFrameCustomization.GeometryType.RECTANGLE, config.customization.frameCustomization.geometryType)
        assertEquals(Color.BLUE, config.customization.frameCustomization.strokeColorFaceInFrame)
        config.attemptSettings = PureLiveLivenessSDK.PureLiveAttemptsSettings(2, 5)
        assertEquals(PureLiveLivenessSDK.PureLiveAttemptsSettings(2, 5), config.attemptSettings)

        config.currentLocale = Locale("ar")
        assertEquals("ar", SdkConfig.appContextNotNull.resources.configuration.locales[0].language)
        config.currentLocale = Locale.ENGLISH

        PreferenceStore.put("com.ozforensics.liveness.sdk.TOKEN" to "t", "com.ozforensics.liveness.sdk.EXPIRE_TOKEN" to "e")
        assertTrue(PureLiveLivenessSDK.isLoggedIn())
        val before = LivenessSdk.service
        config.baseURL = server.server.url("/other/").toString()
        assertFalse(PureLiveLivenessSDK.isLoggedIn())
        assertNotSame(before, LivenessSdk.service)
        assertEquals(server.server.url("/other/").toString(), PreferenceStore.getString("com.ozforensics.liveness.sdk.SERVER_URL"))
        val tokenService = LivenessSdk.service
        config.permanentAccessToken = "permanent"
        assertNotSame(tokenService, LivenessSdk.service)
        config.permanentAccessToken = null
    }

    @Test
    fun abConfigIsFetchedCachedAndApplied() {
        SdkConfig.consentGranted = false
        assertNull(PureLiveLivenessSDK.getABConfigForKey("attempts_count"))
        server.answer("GET /api/ab-testings-configs", """{"attempts_count":{"single":3,"common":7},"send_best_shot":true,"log_level":"error"}""")
        PureLiveLivenessSDK.config.baseURL = server.server.url("/").toString() + "v1/"
        await { SdkConfig.attemptsCount != null && SdkConfig.consentGranted } // consentGranted is set after the rest
        assertEquals("""{"single":3,"common":7}""", PureLiveLivenessSDK.getABConfigForKey("attempts_count"))
        assertEquals(7, SdkConfig.attemptsCount?.common)
        assertTrue(SdkConfig.consentGranted)
        assertEquals(SdkConfig.LogLevel.ERROR, SdkConfig.logLevel)
        SdkConfig.logLevel = null
    }

    @Test
    fun loginStoresTheTokenThatLaterCallsCarryAndLogoutDropsIt() {
        val far = System.currentTimeMillis() / 1000 + 100_000
        server.answer("POST /api/authorize/auth", """{"access_token":"A1","expire_token":"E1","expire_date":$far}""")
        server.answer("GET /api/analyses/x", "", status = 401)
        val events = CopyOnWriteArrayList<String>()
        PureLiveLivenessSDK.config.logging = PureLiveLogging(journalObserver = JournalObserver { events.add(it) })
        val listener = LivenessServer.Listener<String>()
        PureLiveLivenessSDK.login("user@example.com", "secret", listener)
        await { listener.done }
        assertEquals("A1", listener.result)
        assertEquals("A1", PreferenceStore.getString("com.ozforensics.liveness.sdk.TOKEN"))
        assertTrue(PureLiveLivenessSDK.isLoggedIn())
        assertTrue(server.requests("POST /api/authorize/auth").single().body.readUtf8().contains("\"email\":\"user@example.com\""))
        // The request reached the app's journal as a telemetry event.
        assertTrue(events.any { it.contains("eventType=request") && it.contains("api/authorize/auth") })
        PureLiveLivenessSDK.config.logging = PureLiveLogging()

        // A refused call is retried once with the stored token.
        val analysis = LivenessServer.Listener<com.calnevia.live.api.model.AnalysesResponse>()
        PureLiveLivenessSDK.service.getAnalysis("x", analysis)
        await { analysis.done }
        assertEquals(listOf(null, "A1"), server.requests("GET /api/analyses/x").map { it.getHeader("X-Forensic-Access-Token") })

        PureLiveLivenessSDK.logout()
        assertFalse(PureLiveLivenessSDK.isLoggedIn())
    }

    @Test
    fun aLoginAnsweredAfterTheServerChangedIsRefusedAndAFailedRefreshPassesThe401On() {
        server.answer("POST /api/authorize/auth", """{"access_token":"A1","expire_token":"E1","expire_date":1}""", delayMs = 1500)
        val listener = LivenessServer.Listener<String>()
        PureLiveLivenessSDK.login("user@example.com", "secret", listener)
        Thread.sleep(300)
        PureLiveLivenessSDK.config.baseURL = server.server.url("/v2/").toString()
        await { listener.done }
        assertEquals("baseURL has been changed during login", listener.error!!.message)
        assertFalse(PureLiveLivenessSDK.isLoggedIn())

        // An expired session token that cannot be refreshed leaves the caller with the server's refusal.
        server.answer("POST /v2/api/authorize/auth", """{"access_token":"A1","expire_token":"E1","expire_date":1}""")
        server.answer("POST /v2/api/authorize/refresh", "{}", status = 403)
        val login = LivenessServer.Listener<String>()
        PureLiveLivenessSDK.login("user@example.com", "secret", login)
        await { login.done }
        server.answer("GET /api/analyses/x", "", status = 401)
        val analysis = LivenessServer.Listener<com.calnevia.live.api.model.AnalysesResponse>()
        PureLiveLivenessSDK.service.getAnalysis("x", analysis)
        await { analysis.done }
        assertTrue(analysis.error!!.message!!.contains("401"))
        assertEquals(1, server.requests("POST /v2/api/authorize/refresh").size)
    }

    @Test
    fun aTokenNearExpiryIsRefreshedBeforeTheRetry() {
        val soon = System.currentTimeMillis() / 1000 + 100
        server.answer("POST /api/authorize/auth", """{"access_token":"A1","expire_token":"E1","expire_date":$soon}""")
        server.answer("POST /api/authorize/refresh", """{"access_token":"A2","expire_token":"E2","expire_date":${soon + 100_000}}""")
        server.answer("GET /api/analyses/x", "", status = 401)
        val login = LivenessServer.Listener<String>()
        PureLiveLivenessSDK.service.auth("user@example.com", "secret", login)
        await { login.done }
        val analysis = LivenessServer.Listener<com.calnevia.live.api.model.AnalysesResponse>()
        PureLiveLivenessSDK.service.getAnalysis("x", analysis)
        await { analysis.done }
        val refresh = server.requests("POST /api/authorize/refresh").single()
        assertEquals("A1", refresh.getHeader("X-Forensic-Access-Token"))
        assertTrue(refresh.body.readUtf8().contains("\"expire_token\":\"E1\""))
        assertEquals("A2", server.requests("GET /api/analyses/x").last().getHeader("X-Forensic-Access-Token"))
        assertEquals("A2", PreferenceStore.getString("com.ozforensics.liveness.sdk.TOKEN"))
    }

    @Test
    fun recordedVideosAreClearedAndOnDeviceAnalysisReportsTheModuleAbsent() {
        val clip = File(app.getDir("pl_video", Context.MODE_PRIVATE), "a.mp4").apply { writeText("mp4") }
        PureLiveLivenessSDK.clearActionVideos()
        assertFalse(clip.exists())

        val video = PureLiveAbstractMedia.PureLiveVideo(PureLiveMediaTag.VideoSelfieSmile, clip.path)
        val result = PureLiveLivenessSDK.runOnDeviceLivenessAnalysis(listOf(video))
        assertTrue(result.moduleNotFound)
        assertTrue(PureLiveLivenessSDK.runOnDeviceBiometryAnalysis(listOf(video)).moduleNotFound)
    }
}
