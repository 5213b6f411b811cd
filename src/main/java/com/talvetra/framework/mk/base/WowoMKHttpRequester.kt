/*
 * Serves the library's HTTP requests through OkHttp and supplies the app's device id. Every GET
 * and form POST carries the session cookie and the app User-Agent, and each call builds its own
 * OkHttpClient with an HttpInterceptor. httpGetString decodes the bytes from httpGetBytes as
 * UTF-8, and httpGetBytes adds query parameters through createUrlFromParams. A non-success status
 * becomes an exception carrying the HTTP code.
 */
package com.talvetra.framework.mk.base

import com.talvetra.framework.WowoAppHelper
import talvetra.com.mklibrary.core.http.IHttpRequester
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import unnamed.HttpInterceptor
import unnamed.InterceptorConfig
import unnamed.LogConfig
import unnamed.Logger
import unnamed.SessionManager

class WowoMKHttpRequester : IHttpRequester {

    /**
     * Name of the device-id parameter, handed out by getDeviceParamsKey whatever way is passed.
     */
    val PARAMS_DEVICE = "sm_uid"

    @Throws(IOException::class)
    override fun httpGetString(url: String?, params: Map<String, String>?, headers: HashMap<String, String>?): String {
        Logger.info("mk_dev", "--------httpGetString")
        // A null body becomes an empty string, and so does an empty url, through the empty array.
        return httpGetBytes(url, params, headers)?.toString(Charsets.UTF_8) ?: ""
    }

    @Throws(IOException::class)
    override fun httpPostString(urlString: String?, formData: Map<String, String>?, headers: Map<String, String>?): String {
        val requestBuilder = Request.Builder()
        val bodyBuilder = FormBody.Builder()
        val headersBuilder = Headers.Builder()

        //防止请求参数为空
        bodyBuilder.add("androidForNotEmptyParams", "androidForNotEmptyParams")

        // Caller fields follow the fixed field, so the form body is never empty.
        formData?.forEach {
            bodyBuilder.add(it.key, it.value)
        }

        //添加cookie
        headersBuilder.add("Cookie", SessionManager.getSessionIdCookie())
        //添加UA

        headersBuilder.add("User-Agent", WowoAppHelper.getUserAgent())

        // Caller headers come after Cookie and User-Agent; Headers.Builder.add appends rather than
        // replaces, so a caller Cookie gives two Cookie headers.
        headers?.forEach { pair ->
            headersBuilder.add(pair.key, pair.value)
        }

        // A null url throws NullPointerException here, while httpGetBytes returns an empty result
        // instead.
        requestBuilder.url(urlString!!)
                .headers(headersBuilder.build())
                .post(bodyBuilder.build())
                .build()
        var call = OkHttpClient.Builder()
                .addInterceptor(HttpInterceptor(InterceptorConfig()))
                .build()
                .newCall(requestBuilder
                        .build())
        // execute() runs synchronously and blocks the calling thread until the response arrives.
        var resp = call.execute()
        if (!resp.isSuccessful) {
            resp.close()
            throw Exception("网络请求有误，错误码：" + resp.code)
        }

        // string() reads the whole body and closes it.
        return resp.body?.string() ?: ""
    }

    @Throws(IOException::class)
    override fun httpGetBytes(url: String?, params: Map<String, String>?, headers: HashMap<String, String>?): ByteArray? {
        Logger.info("mk_dev", "--------httpGetBytes")
        // A null or empty url returns an empty array without touching the network.
        if (url.isNullOrEmpty()) {
            return ByteArray(0)
        }
        val requestBuilder = Request.Builder()
        val headersBuilder = Headers.Builder()
        //添加cookie
        headersBuilder.add("Cookie", SessionManager.getSessionIdCookie())
        //添加UA
        headersBuilder.add("User-Agent", WowoAppHelper.getUserAgent())
        headers?.forEach { pair ->
            headersBuilder.add(pair.key, pair.value)
        }

        val request = requestBuilder.get()
                .headers(headersBuilder.build())
                .url(createUrlFromParams(url!!, params))
                .build()

        // resp lives outside the try so the finally block can close the body on both the success
        // and the error path.
        var resp: Response? = null
        try {
            val call = OkHttpClient.Builder()
                    .addInterceptor(HttpInterceptor(InterceptorConfig()))
                    .build()
                    .newCall(request)
            resp = call.execute()
            if (!resp.isSuccessful) {
                throw Exception("网络请求有误，错误码：" + resp.code)
            }

            return resp.body?.bytes()
        }finally {
            resp?.body?.close()
        }
    }

    override fun httpPostBytes(urlString: String?, formData: Map<String, String>?, headers: Map<String, String>?): ByteArray {
        Logger.info("mk_dev", "--------httpPostBytes")
        return ByteArray(0)
    }

    override fun saveFile(url: String?, file: File?, params: Map<String, String>?, headers: Map<String, String>?) {
        Logger.info("mk_dev", "--------saveFile")
    }

    /**
     * 获取设备唯一id
     */
    override fun getDeviceId(way: Int): String {
        return WowoAppHelper.getDeviceId()
    }

    /**
     * 设备唯一id的参数名
     */
    override fun getDeviceParamsKey(way: Int): String {
        return PARAMS_DEVICE
    }

    override fun uploadFiles(url: String?, formData: Map<String, String>?, files: Array<out File>?, fileKeys: Array<out String>?, headers: Map<String, String>?): String {
        Logger.info("mk_dev", "--------uploadFiles")
        return ""
    }

    /**
     * 拼接参数
     */
    private fun createUrlFromParams(url: String, params: Map<String, String>?): String {
        // With no parameters the url is returned unchanged.
        if (params == null || params.isEmpty()) return url
        try {
            val sb = StringBuilder()
            sb.append(url)
            if (url.indexOf('&') > 0 || url.indexOf('?') > 0) {
                sb.append("&")
            } else {
                sb.append("?")
            }

            params.forEach { e ->
                sb.append(e.key).append("=")
                        .append(URLEncoder.encode(e.value, "UTF-8"))
                        .append("&")
            }
            // Removes the trailing '&'; params is non-empty here, so there is always one to
            // remove.
            sb.deleteCharAt(sb.length - 1)
            return sb.toString()
        } catch (e: UnsupportedEncodingException) {
            // If the encoding fails, the error is logged and the url goes out without parameters.
            LogConfig.logError(e)
        }

        return url
    }
}
