package com.talvetra.framework.http

import java.util.concurrent.TimeUnit
import unnamed.MediaType
import unnamed.OkHttpClient
import unnamed.Request
import unnamed.RequestBody

object SimpleSynHttpPost {

    private val JSON = MediaType.a("application/json; charset=utf-8")

    /**
     * Every limit set on the builder is 10 seconds.
     */
    private var client: OkHttpClient? = OkHttpClient().newBuilder().a(10, TimeUnit.SECONDS).b(10,
            TimeUnit.SECONDS).c(10, TimeUnit.SECONDS).build()

    /**
     * Blocks until the call finishes, so it must run off the main thread. Any failure or non-200
     * status yields "", which looks the same as an empty body.
     */
    fun post(url: String, json: String): String {
        val body = RequestBody.create(JSON, json)
        val request = Request.Builder()
                .a(url)
                .a(body)
                .d()
        return try {
            val response = client?.newCall(request)?.execute()
            if (response != null && response.code() == 200) {
                response.body().string()
            } else {
                ""
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }

    }

}
