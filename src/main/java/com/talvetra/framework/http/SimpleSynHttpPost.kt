/*
 * Sends a JSON string as a blocking HTTP POST and returns the response body as text. One shared
 * OkHttpClient with 10-second connect, read and write timeouts serves every call, and the calling
 * thread waits until a response arrives or a timeout occurs. A non-200 status, a missing body or
 * any thrown error yields an empty string instead of an exception.
 */
package com.talvetra.framework.http

import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

object SimpleSynHttpPost {

    private val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()

    private var client: OkHttpClient? = OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10,
            TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build()

    fun post(url: String, json: String): String {
        val body = RequestBody.create(JSON, json)
        val request = Request.Builder()
                .url(url)
                .post(body)
                .build()
        return try {
            val response = client?.newCall(request)?.execute()
            // use closes the response after its body is read, and it also accepts null, so a null
            // response goes to the else branch.
            response.use {
                // Only exactly 200 counts as success; other 2xx codes such as 204 return "".
                if (response != null && response.code == 200) {
                    response.body?.string() ?: ""
                } else {
                    ""
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }

    }

}
