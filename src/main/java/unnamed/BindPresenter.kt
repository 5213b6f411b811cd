/*
 * Binds a mobile number in two network steps: getVerifyCode requests a code for a number and, on
 * success, moves the step activity to the verify-code fragment; bindPhone then submits that code
 * together with the remembered number. The only shared state is mMobile, so getVerifyCode must
 * succeed before bindPhone is called. Both steps stop with a toast when no network is available,
 * and server errors are shown as toasts carrying the exception message.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseStepGroupActivity
import com.talvetra.framework.http.HttpCallback
import com.talvetra.wowox.signInUp.view.SignUpStepVerifyCodeFragment
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.wwhttp.exception.ApiException

class BindPresenter constructor(val context: BaseStepGroupActivity, val constractView: BindConstract.View) :
    BindConstract.Presenter {

    /**
     * Only getVerifyCode sets this; bindPhone sends whatever it holds, which is empty if no code
     * was ever requested.
     */
    private var mMobile = ""

    override fun bindPhone(verifyCode: String) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }
        HttpRequest.post("/v1/account/bind/mobileBind")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("mobile", mMobile)
            .param("verifyCode", verifyCode.trim())
            .param("countryCode", "86")
            .param("deviceId", WowoAppHelper.readDeviceId())
            .execute(object : HttpCallback<String>() {
                override fun onSuccess(result: String) {
                    // Stores the bound number locally, then hands it back to the launching screen
                    // with result code 10002 under "on_result_value" before closing the activity.
                    ObjectBoxUtils.setMobileBind(mMobile)
                    val intent = Intent()
                    intent.putExtra("on_result_value", mMobile)
                    context.setResult(10002, intent)
                    context.finish()
                }

                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }
            })
    }

    override fun getVerifyCode(mobile: String) {
        // Fails only when both the stored number and the new argument are empty.
        if (TextUtils.isEmpty(mMobile) && TextUtils.isEmpty(mobile)) {
            ToastManager.show("手机号不能为空")
            return
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }
        // A blank argument keeps the earlier number, so resending a code with "" reuses the number
        // from the first request.
        mMobile = if (TextUtils.isEmpty(mobile)) mMobile else mobile
        HttpRequest.post("/v1/common/verify/getPhoneCode")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("mobile", mMobile)
            .param("type", "2")
            .param("countryCode", "86")
            .execute(object : HttpCallback<String>() {
                override fun onSuccess(result: String) {
                    val arg = Bundle()
                    arg.putBoolean("KEY_BIND_FROM", false)
                    context.navigateTo(SignUpStepVerifyCodeFragment::class.java, arg)
                }

                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }
            })
    }
}
