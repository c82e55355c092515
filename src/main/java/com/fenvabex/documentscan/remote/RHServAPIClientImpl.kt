package com.fenvabex.documentscan.remote

import com.garvinor.efr.data.DocumentRequest
import com.garvinor.models.MDRResponseModel

import java.util.concurrent.TimeUnit

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import unnamed.kl
import unnamed.kw
import unnamed.qu
import unnamed.ro
import unnamed.wu

object RHServAPIClientImpl {

    private var retrofit: Retrofit
    private var restApi: RHServAPIClient

    init {
        val logging = ro()
        logging.c(ro.a_2.BODY)

        val client = kl.a_2()
        client.f(30, TimeUnit.SECONDS)
        client.P(40, TimeUnit.SECONDS)
        client.M(40, TimeUnit.SECONDS)

        client.a(logging)

        retrofit = Retrofit.Builder()
            .baseUrl("")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .client(client.d())
            .build()
        restApi = retrofit.create(RHServAPIClient::class.java)
    }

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
    ): qu<MDRResponseModel> {
        return restApi.documentAnalysis(header, document)
            .d { error -> qu.b(errorSingle(error)) }
            .g(kw.b())
            .c(wu.b())
    }

}
