/*
 * Builds one shared Retrofit client over OkHttp when the object is initialized, and exposes
 * wrapped document analysis and configuration calls. Each wrapper maps failures through
 * errorSingle, so callers only ever see a plain Exception with a short message. Each one also runs
 * the request on the IO scheduler and delivers its result on the Android main thread.
 */
package com.fenvabex.documentscan.remote

import com.garvinor.efr.APIConstants
import com.garvinor.efr.data.ConfigurationResponse
import com.garvinor.efr.data.DocumentRequest
import com.garvinor.models.MDRResponseModel

import java.util.concurrent.TimeUnit

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object RHServAPIClientImpl {

    private var retrofit: Retrofit
    private var restApi: RHServAPIClient

    /**
     * The connect timeout is 30 s, and the write and read timeouts are 40 s each. BASIC logging
     * records request and response lines without their bodies.
     */
    init {
        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC)

        val client = OkHttpClient.Builder()
        client.connectTimeout(30, TimeUnit.SECONDS)
        client.writeTimeout(40, TimeUnit.SECONDS)
        client.readTimeout(40, TimeUnit.SECONDS)

        client.addInterceptor(logging)

        retrofit = Retrofit.Builder()
            .baseUrl(APIConstants.mdrBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .client(client.build())
            .build()
        restApi = retrofit.create(RHServAPIClient::class.java)
    }

    /**
     * Turns any failure into an Exception whose message is the HTTP status code, so a 404 response
     * gives the message "404". If the response is missing, the !! throws, that exception is
     * caught, and the generic text is used. Non-HTTP errors also get the generic text.
     */
    private fun errorSingle(error: Throwable): Throwable {
        var err: Throwable
        if (error is HttpException) {
            err = try {
                Exception(error.response()!!.code().toString())
            } catch (e: Exception) {
                Exception("Something went wrong")
            }
        } else {
            err = Exception("Something went wrong")
        }
        return err
    }

    fun analyseDocument(
        header: String,
        document: DocumentRequest,
    ): Single<MDRResponseModel> {
        return restApi.documentAnalysis(header, document)
            .onErrorResumeNext { error -> Single.error(errorSingle(error)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun config(header: String): Single<ConfigurationResponse> {
        return restApi.config(header)
            .onErrorResumeNext { error -> Single.error(errorSingle(error)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
