/*
 * Shares an invite to WeChat (as a mini program) or to QQ, using content fetched from the server.
 * The `source` LiveData's observer maps the entry source to an `enterType` code. Each share method
 * sends that code to its endpoint and passes the response to the platform share call. If the
 * target app is missing, a toast is shown and no request is sent. Request failures show the server
 * message, or a fallback text when it is empty.
 */
package com.talvetra.framework.view.viewpager.invite

import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talvetra.framework.bean.MiniProgram
import com.talvetra.framework.bean.QQDataBean
import com.talvetra.framework.bean.feed.InviteCardItemBean
import com.talvetra.framework.http.SimpleApiResult4Kotlin
import com.lanrerix.wwhttp.exception.ApiException
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import unnamed.ApiPaths
import unnamed.HttpRequest
import unnamed.LogUtils
import unnamed.QQApi
import unnamed.ToastManager
import unnamed.WeChatShare

class InviteViewModel : ViewModel() {
    companion object {
        const val SOURCE_FROM_DIALOG = 0
        const val SOURCE_FROM_HOME_FEED = 1

        // Resolves the hosting activity directly or through one ContextWrapper level.
        fun getActivity(context: Context): FragmentActivity {
            // Only one wrapper level is unwrapped. A ContextWrapper whose baseContext is itself
            // another wrapper still fails the FragmentActivity check below and throws.
            return when (context) {
                is FragmentActivity -> {
                    context
                }
                is ContextWrapper -> {
                    context.baseContext
                }
                else -> {
                    throw IllegalArgumentException("can not find Activity")
                }
            }.let {
                if (it !is FragmentActivity) {
                    throw IllegalArgumentException("can not find Activity")
                } else {
                    it
                }
            }
        }
    }

    /**
     * Holds "1" only until the observer below runs during construction, after which it is "2".
     */
    var enterType: String = "1"

    /**
     * The observer is registered before the initial value is set, so setting SOURCE_FROM_DIALOG
     * already calls changeEnterType and every later setSourceFrom updates enterType right away.
     */
    var source: MutableLiveData<Int> = MutableLiveData<Int>().apply {
        observeForever {
            changeEnterType(it)
        }
        value = SOURCE_FROM_DIALOG
    }

    private fun changeEnterType(source: Int) {
        // For example, source 0 gives "2", source 1 gives "4", and any other value, such as 5,
        // gives "1".
        enterType = when (source) {
            SOURCE_FROM_DIALOG -> {
                "2"
            }
            SOURCE_FROM_HOME_FEED -> {
                "4"
            }
            else -> {
                "1"
            }
        }
    }

    fun setSourceFrom(s: Int) {
        // LiveData.setValue must run on the main thread; the observer updates enterType before
        // this call returns.
        this.source.value = s
    }

    fun setInviteData(bean: InviteCardItemBean) {
    }

    fun shareMiniProgram() {
        if (!WeChatShare.getInstance().isAppInstalled()) {
            ToastManager.show("当前手机未安装微信，请安装后重试")
            return
        }

        LogUtils.logInfo("forTest_view, shareMiniProgram -- : " + enterType)

        // enterType is read when the share starts, so the source must be set before calling this.
        val shareRequest =
            HttpRequest.post("/v1/account/profile/shareMyInfoToWechat").setBaseUrl(ApiPaths.getBaseUrl())
                .addParam("enterType", enterType)

        val shareTask = object : SimpleApiResult4Kotlin<MiniProgram>() {
            override fun onSuccess(data: MiniProgram) {
                WeChatShare.getInstance().shareMiniProgram(data)
            }

            override fun onError(exception: ApiException) {
                // TextUtils.isEmpty covers both a null and an empty message, and either one shows
                // the fallback text.
                if (TextUtils.isEmpty(exception.message)) {
                    ToastManager.show("邀请失败")
                } else {
                    ToastManager.show(exception.message)
                }
            }

        }

        shareRequest.execute(shareTask)
    }

    fun shareToQQ(context: Context) {
        if (!QQApi.hasQQInstalled()) {
            ToastManager.show("你还未安装QQ，请更换其他平台")
            return
        }

        LogUtils.logInfo("forTest_view, shareToQQ -- : " + enterType)

        val shareRequest =
            HttpRequest.post("/v1/account/profile/shareMyInfoToQQ").setBaseUrl(ApiPaths.getBaseUrl())
                .addParam("enterType", enterType)

        val shareTask = object : SimpleApiResult4Kotlin<QQDataBean>() {
            override fun onSuccess(data: QQDataBean) {
                // The context captured here is used only when the response arrives, and
                // getActivity may throw at that point.
                doShareToQQ(context, data)
            }

            override fun onError(exception: ApiException) {
                if (TextUtils.isEmpty(exception.message)) {
                    ToastManager.show("邀请失败")
                } else {
                    ToastManager.show(exception.message)
                }
            }

        }

        shareRequest.execute(shareTask)
    }

    /**
     * The context must be a FragmentActivity or wrap one directly, otherwise getActivity throws
     * IllegalArgumentException before anything is shared.
     */
    fun doShareToQQ(context: Context, result: QQDataBean) {
        val shareListener = object : IUiListener {
            // Completion and cancel are only logged; only an SDK error reaches the user as a
            // toast.
            override fun onComplete(response: Any?) {
                LogUtils.logInfo("onComplete: $response")
            }

            override fun onCancel() {
                LogUtils.logInfo("onCancel")
            }

            override fun onError(error: UiError?) {
                ToastManager.show("邀请失败，" + error?.errorMessage)
            }
        }
        QQApi.instance.shareToQQWithUrl(
            result.title,
            result.imageUrl,
            result.content,
            result.linkUrl,
            getActivity(context),
            shareListener
        )
    }
}
