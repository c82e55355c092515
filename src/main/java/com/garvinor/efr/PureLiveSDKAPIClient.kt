/*
 * Declares the Retrofit endpoints that the client object turns into calls; each returns an rx
 * Single, and the base URL a path resolves against depends on which Retrofit instance creates the
 * proxy.
 */
package com.garvinor.efr

import com.garvinor.efr.data.PureLiveCommandResponse
import com.garvinor.efr.data.RHServLoginRequest
import com.garvinor.efr.data.RHServLoginResponse
import com.garvinor.efr.data.RHServeTempKeyResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Streaming

import okhttp3.RequestBody as RequestPayload
import rx.Single as SingleTask

interface PureLiveSDKAPIClient {

    /**
     * Posting to "." sends the body to the base URL itself, with no path added.
     */
    @Streaming
    @POST(".")
    fun livenessApi(@Header("Authorization") token: String, @Body body: RequestPayload): SingleTask<PureLiveCommandResponse>

    @Streaming
    @POST("sdk/liveness")
    fun liveness(@Header("Authorization") token: String, @Body body: RequestPayload): SingleTask<PureLiveCommandResponse>

    @GET("sdk/configuration")
    fun config(@Header("Authorization") token: String): SingleTask<PureLiveCommandResponse>

    @GET("rhapi/Mgmt/GetTemporaryKey")
    fun getTemporaryKey(@Header("Authorization") token: String): SingleTask<RHServeTempKeyResponse>

    /**
     * The only endpoint here that sends no Authorization header.
     */
    @POST("auth/access/login")
    fun login(@Body request: RHServLoginRequest?): SingleTask<RHServLoginResponse>
}
