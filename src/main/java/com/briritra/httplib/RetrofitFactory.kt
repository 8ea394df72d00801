/*
 * Builds one shared Retrofit client, created lazily under a lock on first access to instance, and
 * hands out service implementations from it. The base URL, the OkHttp client with 10-second
 * timeouts and body logging, and the lenient Gson converter are all fixed in init.
 */
package com.briritra.httplib

import android.util.Log
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitFactory private constructor() {

    private val mProductURL: String = "https://firmwareupdate.example"
    private val mTestURL: String = "http://192.168.91.107"
    /**
     * The firmware.server system property, if set, overrides the production URL. It is read once,
     * before init builds retrofit, because property initializers and init blocks run in
     * declaration order.
     */
    val baseUrl: String = System.getProperty("firmware.server") ?: mProductURL



    companion object {
        val instance: RetrofitFactory by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            RetrofitFactory()
        }
    }

    private val retrofit: Retrofit

    init {
        val gson = Gson().newBuilder().setLenient().serializeNulls().create()
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(initOkhttpClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    private fun initOkhttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(initLogInterceptor())
            .build()
    }

    private fun initLogInterceptor(): HttpLoggingInterceptor {
        val httpLoggingInterceptor = HttpLoggingInterceptor { message -> Log.e("Retrofit", message) }
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        return httpLoggingInterceptor
    }

    fun <T> getService(service: Class<T>): T {
        return retrofit.create(service)
    }


}
