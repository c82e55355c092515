/*
 * Retrofit service for the remote calls: configuration fetch, document analysis and login. Each
 * returns an RxJava 1 Single that emits one parsed body or an error.
 */
package com.fenvabex.documentscan.remote

import com.garvinor.efr.data.ConfigurationResponse
import com.garvinor.efr.data.DocumentRequest
import com.garvinor.efr.data.RHServLoginRequest
import com.garvinor.efr.data.RHServLoginResponse
import com.garvinor.models.MDRResponseModel

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Streaming

import rx.Single

interface RHServAPIClient {

    @GET("sdk/configuration")
    fun config(@Header("Authorization") header: String): Single<ConfigurationResponse>

    @POST("sdk/ocr/analyze")
    @Streaming
    fun documentAnalysis(
        @Header("Authorization") header: String,
        @Body body: DocumentRequest,
    ): Single<MDRResponseModel>

    @POST("auth/access/login")
    fun login(
        @Body rhServLoginRequest: RHServLoginRequest
    ): Single<RHServLoginResponse>
}
