/*
 * Binds a WeChat account to the current user. The bind button starts a WeChat auth request, and
 * the auth code comes back as a WChatSignEvent to the subscriber on the main thread. The
 * subscriber is registered when this step is entered and unregistered when it is left. A non-empty
 * code is posted with the device id. On success the nickname is stored locally and the activity
 * finishes with result 10003 carrying the user's wechatBind value.
 */
package com.talvetra.wowox.signInUp.bind

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseStepFragment
import com.talvetra.framework.base.NoDoubleClickListener
import com.talvetra.framework.bean.UserBean
import com.talvetra.framework.event.WChatSignEvent
import unnamed.MainThreadSubscriber
import com.talvetra.framework.http.HttpCallback
import com.talvetra.wwutil.NetworkUtils
import com.talvetra.wowox.R
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.wwhttp.exception.ApiException
import kotlinx.android.synthetic.main.fragment_bind_wechat.*
import unnamed.ApiPaths
import unnamed.HttpRequest
import unnamed.ToastManager
import unnamed.WeChatShare

class BindWeChatFragment : BaseStepFragment() {
    // Receives the WeChat auth code and binds it to the account
    private val subscriber = object : MainThreadSubscriber<WChatSignEvent>() {
        override fun onEventMainThread(event: WChatSignEvent?) {
            // A null event or an empty code both fail this check and show the failure toast, so
            // the elvis fallback below only satisfies the type.
            if (!TextUtils.isEmpty(event?.code)) {
                bindWechat(event?.code ?: "")
            } else {
                ToastManager.show("获取微信授权失败")
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_bind_wechat;
    }

    override fun onLoad() {

    }

    override fun initViews(contentView: View?) {
        wechatBind.setOnClickListener(WeChatBindClickListener())
        toolbarBtnBack.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                activity?.finish()
            }
        })
    }

    fun bindWechat(code: String) {
        HttpRequest.post("/v1/account/bind/wechatBind").baseUrl(ApiPaths.getBaseUrl())
            .param("code", code)
            .param("deviceId", WowoAppHelper.readDeviceId())
            .execute(object : HttpCallback<UserBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }

                override fun onSuccess(result: UserBean) {
                    val intent: Intent = Intent()
                    // The locally stored value is the nickName, while the result extra carries
                    // wechatBind from the same user.
                    ObjectBoxUtils.setWechatBind(result.user.nickName);
                    intent.putExtra("on_result_value", result.user.wechatBind)
                    // The caller receives result code 10003, and finishing right after returns
                    // control to it.
                    activity?.setResult(10003, intent)
                    activity?.finish()
                }
            })
    }

    /**
     * Being nested rather than inner, it holds no fragment reference; it only triggers the auth
     * request, and the code returns through the subscriber.
     */
    class WeChatBindClickListener : NoDoubleClickListener() {
        override fun onNoDoubleClick(view: View?) {
            // Without a network no auth request is sent; a toast asks the user to check the
            // connection instead.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastManager.show("网络连接异常，请检测网络")
                return
            }
            WeChatShare.getInstance().sendAuthRequest()

        }
    }


    private fun registerSignInReceiver() {
        subscriber.register();
    }

    private fun unRegisterSignInReceiver() {
        // Any exception from unregistering is printed and swallowed, so leaving the step does not
        // fail.
        try {
            subscriber?.unregister()
        } catch (e: Exception) {
            e.printStackTrace();
        }

    }

    override fun onStepIn() {
        // Registering before super is called means the subscriber is in place before the base
        // step-in logic runs.
        registerSignInReceiver()
        super.onStepIn()

    }

    override fun onStepOut() {
        unRegisterSignInReceiver()
        super.onStepOut()
    }


}
