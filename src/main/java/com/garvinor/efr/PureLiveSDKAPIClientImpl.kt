/*
 * Wraps the endpoint interface in two proxies built once, when the object is first used, sharing
 * one OkHttp client with basic logging, a 30 second connect timeout and 40 second read and write
 * timeouts. liveness goes to pureLiveBaseUrl, while config and getTemporaryKey go to mdrBaseUrl.
 * Each public method maps failures through errorSingle, runs the request on the io scheduler and
 * delivers the result on the Android main thread.
 */
package com.garvinor.efr

import com.garvinor.efr.data.PureLiveCommandResponse
import com.garvinor.efr.data.RHServeTempKeyResponse

import java.util.concurrent.TimeUnit

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import okhttp3.MediaType as ContentType
import okhttp3.OkHttpClient as HttpClient
import okhttp3.RequestBody as RequestPayload
import okhttp3.logging.HttpLoggingInterceptor as LoggingInterceptor
import rx.Single as SingleTask
import rx.android.schedulers.AndroidSchedulers as MainThreadSchedulers
import rx.schedulers.Schedulers as BackgroundSchedulers

object PureLiveSDKAPIClientImpl {

    private lateinit var retrofit: Retrofit
    private val restApi: PureLiveSDKAPIClient
    private lateinit var retrofitPureLive: Retrofit
    private val restApiPureLive: PureLiveSDKAPIClient

    // Maps HTTP errors to an exception carrying the status code, everything else to a generic message
    private fun errorSingle(error: Throwable): Throwable {
        return try {
            if (error is HttpException) {
                // A 404 response becomes Exception("404"). If response() is null, the !! throws
                // and the catch below yields the generic message, so callers never see the raw
                // HttpException.
                Exception(error.response()!!.code().toString())
            } else {
                Exception("Something went wrong")
            }
        } catch (e: Exception) {
            Exception("Something went wrong")
        }
    }

    /**
     * Runs on first access of the object, so APIConstants must already hold both URLs; values set
     * later are never read, and an unparsable base URL makes Retrofit throw here.
     */
    init {
        val logging = LoggingInterceptor()

        // BASIC logs only the request and response lines, not headers or bodies.
        logging.setLevel(LoggingInterceptor.Level.BASIC)

        val okHttpClient = HttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .addInterceptor(logging)
            .build()

        retrofit = Retrofit.Builder().baseUrl(APIConstants.mdrBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .client(okHttpClient)
            .build()

        restApi = retrofit.create(PureLiveSDKAPIClient::class.java)

        retrofitPureLive = Retrofit.Builder().baseUrl(APIConstants.pureLiveBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .client(okHttpClient)
            .build()
        restApiPureLive = retrofitPureLive.create(PureLiveSDKAPIClient::class.java)
    }

    fun liveness(headerToken: String, command: String): SingleTask<PureLiveCommandResponse> {

        // The command string is sent verbatim as a text/plain body, not converted to JSON by Gson.
        val mediaType = ContentType.parse("text/plain")

        val requestBody = RequestPayload.create(mediaType,command)

        // Only this call uses the PureLive proxy. subscribeOn runs the network work on the io
        // scheduler, and observeOn hands the result or mapped error to the main thread.
        return restApiPureLive.liveness(headerToken, requestBody)
            .onErrorResumeNext { error -> SingleTask.error(errorSingle(error)) }
            .subscribeOn(BackgroundSchedulers.io())
            .observeOn(MainThreadSchedulers.mainThread())
    }

    /** The signed SDK configuration and the temporary key, from mdrBaseUrl. */
    fun config(headerToken: String): SingleTask<PureLiveCommandResponse> {
        return restApi.config(headerToken)
            .onErrorResumeNext { error -> SingleTask.error(errorSingle(error)) }
            .subscribeOn(BackgroundSchedulers.io())
            .observeOn(MainThreadSchedulers.mainThread())
    }

    fun getTemporaryKey(headerToken: String): SingleTask<RHServeTempKeyResponse> {
        return restApi.getTemporaryKey(headerToken)
            .onErrorResumeNext { error -> SingleTask.error(errorSingle(error)) }
            .subscribeOn(BackgroundSchedulers.io())
            .observeOn(MainThreadSchedulers.mainThread())
    }

}
