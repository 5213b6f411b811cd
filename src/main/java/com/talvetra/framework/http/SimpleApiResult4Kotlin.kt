/*
 * Parses a JSON reply with the fields ec, em and data, and passes the outcome to the overridable
 * onSuccess and onError hooks. A subclass fixes T as a concrete type argument, and the code reads
 * that argument by reflection to deserialize data. Each read of callBack builds a fresh proxy with
 * no tag. getCallBack(tag) instead records the tag in a companion list shared by all instances, so
 * cancle or cancleAll can stop later delivery. An ec equal to SIGN_OUT shows the message and posts
 * an ApiEvent, and neither hook runs.
 */
package com.talvetra.framework.http

import android.text.TextUtils
import android.util.Log
import com.core.glcore.util.JsonUtil
import com.talvetra.framework.utils.Rx
import com.talvetra.wwutil.CollectionUtils
import com.lanrerix.wwhttp.exception.ApiException
import com.mm.rifle.Rifle
import org.json.JSONObject
import unnamed.AppContext
import unnamed.ApiEvent
import unnamed.ApiListener
import unnamed.CallBackProxy
import unnamed.EventBus
import unnamed.Logger
import unnamed.ToastUtils
import java.lang.reflect.ParameterizedType

open class SimpleApiResult4Kotlin<T> : HttpResult<T>() {

    companion object {
        private const val SUCCESS = 0
        private const val SIGN_OUT = 40101
        private const val EC = "ec"
        private const val EM = "em"
        private const val DATA = "data"
        /**
         * Shared by all instances, this holds the tags of requests that may still deliver results;
         * duplicates are kept, and each remove drops one occurrence.
         */
        private val tagList = ArrayList<String>()

        /**
         * Once a tag is removed, hasCancle reports it as cancelled, so the matching getCallBack
         * listener drops its result.
         */
        fun cancle(tag: String) {
            if (CollectionUtils.isEmpty(tagList)) return
            tagList.remove(tag)
        }

        fun cancleAll() {
            if (CollectionUtils.isEmpty(tagList)) return
            tagList.clear()
        }
    }

    open fun onSuccess(result: T) {}
    open fun onError(e: ApiException) {}

    /**
     * The listener built here carries no tag, so cancle and cancleAll have no effect on it.
     */
    val callBack: CallBackProxy<*, *>
        get() {

            return object : CallBackProxy<HttpResult<String>, String>(object : ApiListener<String> {
                override fun onError(e: ApiException) {
                    this@SimpleApiResult4Kotlin.onError(e)
                }

                override fun onSuccess(result: String) {
                    // An empty body counts as a failure: a toast is shown and onError receives
                    // this result's own code.
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.showShort("请求失败")
                        this@SimpleApiResult4Kotlin.onError(ApiException(UnknownError(), this@SimpleApiResult4Kotlin.code, "请求失败，请重试"))
                    } else {
                        if (AppContext.debuggable) {
                            Log.e("HTTP", result)
                        }
                        try {
                            val jsonObject = JSONObject(result)
                            // A missing ec becomes -1, which falls into the generic error branch
                            // with em as the message.
                            val ec = jsonObject.optInt(EC, -1)
                            val em = jsonObject.optString(EM)
                            if (ec == SUCCESS) {
                                // getString throws when data is absent, and the catch block below
                                // turns that into onError.
                                val jsonData = jsonObject.getString(DATA)
                                // The cast works only when this object's class directly extends
                                // SimpleApiResult4Kotlin with a concrete T, such as an anonymous
                                // subclass; otherwise the ClassCastException ends up in the catch
                                // block.
                                val genericSuperclass = this@SimpleApiResult4Kotlin.javaClass.genericSuperclass
                                        as ParameterizedType
                                val type = genericSuperclass.actualTypeArguments[0]
                                // Non-empty data for a non-String T is parsed with Gson through
                                // Rx.background, and a parse failure becomes error 1001 that is
                                // also sent to Rifle; String targets or empty data take the
                                // synchronous JsonUtil path below.
                                if (!TextUtils.isEmpty(jsonData) && type != String::class.java) {
                                    Rx.background({ GsonProvider.getGson().fromJson<Any>(jsonData, type) }, { t ->
                                        this@SimpleApiResult4Kotlin.onSuccess(t as T)
                                    }, { throwable ->
                                        val apiException = ApiException(throwable, 1001, "数据解析失败")
                                        this@SimpleApiResult4Kotlin.onError(apiException)

                                        Rifle.reportException(apiException)
                                    })
                                } else {
                                    this@SimpleApiResult4Kotlin.onSuccess(JsonUtil.getInstance().fromJson(jsonData, type) as T)
                                }
                            } else if (ec == SIGN_OUT) {
                                // 登录失效
                                ToastUtils.showShort(em)
                                // Listeners of this event handle the sign-out; this callback
                                // delivers nothing further.
                                EventBus.post(ApiEvent("SimpleApiResult4Kotlin"))
                            } else {
                                this@SimpleApiResult4Kotlin.onError(ApiException(UnknownError(), ec, em))
                            }
                        } catch (e: Exception) {
                            // Debug builds pass code 1001 and release builds pass a user-facing
                            // message; both paths report the exception to Rifle.
                            if (AppContext.debuggable) {
                                this@SimpleApiResult4Kotlin.onError(ApiException(e, 1001))
                            } else {
                                this@SimpleApiResult4Kotlin.onError(ApiException(e, "请求失败，请重试"))
                            }
                            if (AppContext.debuggable) {
                                Logger.error("Json", e)
                            }
                            Rifle.reportException(e)
                        }
                    }
                }
            }) {}
        }

    /**
     * 可以取消tag
     */
    fun getCallBack(cancleTag: String): CallBackProxy<*, *> {
        // The tag is registered before the request and must still be in tagList when the result
        // arrives for delivery to happen.
        tagList.add(cancleTag)
        return object : CallBackProxy<HttpResult<String>, String>(object : ApiListener<String> {
            override fun onError(e: ApiException) {
                // Errors are dropped too once the tag has been cancelled.
                if (hasCancle(cancleTag)) {
                    return
                }
                this@SimpleApiResult4Kotlin.onError(e)
            }

            override fun onSuccess(result: String) {
                if (AppContext.debuggable) {
                    Logger.debug("HTTP", result)
                }
                // This check runs after logging, so cancelled responses still appear in the debug
                // log.
                if (hasCancle(cancleTag)) {
                    return
                }
                try {
                    val jsonObject = JSONObject(result)
                    val ec = jsonObject.optInt(EC, -1)
                    val em = jsonObject.optString(EM)
                    if (ec == SUCCESS) {
                        val jsonData = jsonObject.getString(DATA)
                        val genericSuperclass = this@SimpleApiResult4Kotlin.javaClass.genericSuperclass
                                as ParameterizedType
                        val type = genericSuperclass.actualTypeArguments[0]
                        // Unlike callBack, parsing here always runs synchronously through
                        // JsonUtil, even for empty data, and failures are not sent to Rifle.
                        val rawType = JsonUtil.getInstance().fromJson<Any>(jsonData, type)
                        this@SimpleApiResult4Kotlin.onSuccess(rawType as T)
                    } else if (ec == SIGN_OUT) {
                        ToastUtils.showShort(em)
                        EventBus.post(ApiEvent("SimpleApiResult4Kotlin"))
                    } else {
                        // The exception carries only em, not the server's ec.
                        this@SimpleApiResult4Kotlin.onError(ApiException(UnknownError(), em))
                    }
                } catch (e: Exception) {
                    this@SimpleApiResult4Kotlin.onError(ApiException(e, 1001))
                    if (AppContext.debuggable) {
                        Logger.error("Json", e)
                    }
                }
            }
        }) {}
    }

    /**
     * When the tag is still listed, this consumes it and returns false, so delivery goes ahead; a
     * missing tag returns true and the result is dropped. Example: getCallBack("a") adds "a", and
     * onSuccess removes it and proceeds; if cancle("a") ran first, "a" is absent and the result is
     * ignored.
     */
    private fun hasCancle(cancleTag: String): Boolean {
        try {
            if (!CollectionUtils.isEmpty(tagList) && tagList.contains(cancleTag)) {
                tagList.remove(cancleTag)
                return false
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
