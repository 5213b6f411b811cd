/*
 * Runs the sign-in screen. A WeChat auth code or an SMS verify code becomes a login request, and
 * its UserBean goes to handlerSignEvent. Users with ifReg == 2 stay on this screen: their user and
 * regType go into the model and the page switches to index 1. Any other user is saved as the
 * logged-in user, their profile is loaded, and the activity is replaced by the bind-mobile or main
 * screen. The one lazy model instance carries the mobile from getPhoneCode to mobileLogin. The
 * event subscribers must be registered for WeChat results to reach this presenter.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.UserBean
import com.talvetra.framework.event.WChatSignEvent
import com.talvetra.framework.bean.profile.ProfileBean
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.utils.permission.PermissionManager
import com.talvetra.wowox.main.MainActivity
import com.talvetra.wowox.signInUp.bind.BindMobileActivity
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.wwhttp.exception.ApiException

/**
 * activity is used for permission requests and navigation; contractView receives every UI
 * callback.
 */
class SignInUpImpl(var activity: Activity, var contractView: SignInUpContract.View) :
    SignInUpContract.Presenter {

    companion object {

        /**
         * Preference key for the mobile saved on an existing-user login. WeChat login stores an
         * empty string under it.
         */
        const val PHONE_NUM = "phone_num"
        /**
         * Request codes passed to requestPermissions, one per permission set, so their results can
         * be told apart.
         */
        const val CODE_MAIN_PERMISSION = 10001
        const val CODE_RECORD_PERMISSION = 10002

    }

    /**
     * Created on first access and then reused, so getSignUpmodel and both phone-login steps share
     * the same state.
     */
    private val signUpModelLazy: ISignUpModel by lazy {
        SignUpModel()
    }


    // 发起微信授权
    override fun signIn() {
        WeChatShare.getInstance().sendAuthRequest()
    }

    /**
     * Handles the result of the WeChat auth request sent by signIn. A non-empty code goes to the
     * login API; a null event or an empty code only shows a toast.
     */
    private val weChatSignSubscriber = object : MainThreadSubscriber<WChatSignEvent>() {
        override fun onEventMainThread(event: WChatSignEvent?) {
            if (!TextUtils.isEmpty(event?.code)) {
                requestWowoSignInUpAPI(event?.code)
            } else {
                ToastUtils.showDefault("获取微信授权失败")
            }
        }
    }

    /**
     * A sign-out event only closes the progress dialog.
     */
    private val signOutSubscriber = object : MainThreadSubscriber<SignOutEvent>() {
        override fun onEventMainThread(event: SignOutEvent?) {
            contractView.dismissProcessDialog()
        }

    }

    /**
     * Register both subscribers before signIn so that the auth event posted afterwards reaches
     * weChatSignSubscriber.
     */
    override fun registerSignInReceiver() {
        weChatSignSubscriber.register()
        signOutSubscriber.register()
    }

    override fun unRegisterSignInReceiver() {
        // An exception from either unregister call is caught and printed, so teardown carries on.
        try {
            weChatSignSubscriber.unregister()
            signOutSubscriber.unregister()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getSignUpmodel(): ISignUpModel = signUpModelLazy

    /**
     * Returns true only when none of the three permissions is denied. Otherwise it requests just
     * the denied ones and returns false, and the caller has to wait for the permission result.
     * Example: if only the storage write permission is denied, denies holds one entry and only
     * that permission is requested.
     */
    override fun checkMainPermission(): Boolean {
        val perms = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val denies = PermissionManager.getInstance().filterDenied(ProcessContext.getContext(), *perms)
        if (CollectionUtils.isEmpty(denies)) {
            return true
        }
        PermissionManager.getInstance().requestPermissions(activity, denies.toTypedArray(), CODE_MAIN_PERMISSION)
        return false
    }

    /**
     * Works the same way for camera and microphone, under CODE_RECORD_PERMISSION.
     */
    override fun checkRecordPermission(): Boolean {
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val denies = PermissionManager.getInstance().filterDenied(ProcessContext.getContext(), *perms)
        if (CollectionUtils.isEmpty(denies)) {
            return true
        }
        PermissionManager.getInstance().requestPermissions(activity, denies.toTypedArray(), CODE_RECORD_PERMISSION)
        return false
    }

    override fun getPhoneCode(mobile: String) {
        // With no network, it returns before touching the model, so any earlier mobile stays
        // stored.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showDefault("网络连接异常，请检测网络")
            return
        }
        // Stored before the request so mobileLogin sends the same number. It stays stored even if
        // this request fails.
        signUpModelLazy.setMobile(mobile)
        HttpRequest.post("/v1/common/verify/getPhoneCode")
                .addCommonParams(CommonParams.getCommonParams())
                .addParam("mobile", mobile)
                .addParam("type", "1")
                .addParam("countryCode", "86")
                .execute(object : HttpCallback<String>() {
                    override fun onError(e: ApiException) {
                        ToastUtils.showDefault(e.message)
                    }

                    override fun onSuccess(t: String) {
                        // Success only moves the view to page 4; the response string is not used.
                        contractView.switch(4)
                    }
                })
    }

    override fun mobileLogin(verifyCode: String) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showDefault("网络连接异常，请检测网络")
            return
        }
        // On error this dialog is closed in onError. On success it is closed by handlerSignEvent
        // or loadMyProfile.
        contractView.showProcessDialog()
        HttpRequest.post("/v1/account/login/mobileLogin")
                .addCommonParams(CommonParams.getCommonParams())
                .addParam("verifyCode", verifyCode)
                .addParam("mobile", signUpModelLazy.getMobile())
                .addParam("type", "1")
                .addParam("deviceId", WowoAppHelper.readDeviceId())
                .addParam("countryCode", "86")
                .execute(object : HttpCallback<UserBean>() {
                    override fun onError(e: ApiException) {
                        ToastUtils.showDefault(e.message)
                        contractView.dismissProcessDialog()
                    }

                    override fun onSuccess(t: UserBean) {
                        handlerSignEvent(t, signUpModelLazy.getMobile())
                    }
                })
    }

    /**
     * Called by weChatSignSubscriber with the auth code. It follows the same pattern as
     * mobileLogin, and the device id is sent as both cflag and deviceId.
     */
    fun requestWowoSignInUpAPI(code: String?) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showDefault("网络连接异常，请检测网络")
            return
        }
        contractView.showProcessDialog()
        HttpRequest.post("/v1/account/login/wechatLogin")
                .addCommonParams(CommonParams.getCommonParams())
                .addParam("code", code)
                .addParam("cflag", WowoAppHelper.readDeviceId())
                .addParam("deviceId", WowoAppHelper.readDeviceId())
                .execute(object : HttpCallback<UserBean>() {
                    override fun onError(e: ApiException) {
                            // An empty error message falls back to a generic toast. The failure is
                            // also tracked, with the raw message as its reason.
                            if (TextUtils.isEmpty(e.message)) {
                                ToastUtils.showDefault("登录失败")
                            } else {
                                ToastUtils.showDefault(e.message)
                            }
                            contractView.dismissProcessDialog()
                            GrowingIO.getInstance().track("weChatLoginFail", JsonBuilder().put("reason", e.message).toJson())

                    }

                    override fun onSuccess(t: UserBean) {
                        GrowingIO.getInstance().track("weChatLoginSuccess", JsonBuilder().toJson())
                        // WeChat login has no phone number, so an empty string goes into
                        // handlerSignEvent.
                        handlerSignEvent(t, "")
                    }
                })
    }

    fun handlerSignEvent(bean: UserBean, mobile: String) {
        // 2 表示新用户，需要走注册流程
        if (bean.ifReg == 2) {
            contractView.dismissProcessDialog()
            GrowingIO.getInstance().track("startRegister", JsonBuilder().toJson())
            signUpModelLazy.setUser(bean.user)
            contractView.switch(1)
            signUpModelLazy.setRegType(bean.regType)
            showEntryFaceDdialog()
        } else {
            WowoAppHelper.getWowoApp().saveLoginUser(bean, "login")
            loadMyProfile(bean.user.wowoxId)
            AbTestConfig.putString(PHONE_NUM, mobile)
            // The friend and session sync starts without waiting for the profile request.
            TaskRunner.execute(2, SynFriendAndSessionTask())
        }
    }

    private fun loadMyProfile(wowoId: String?) {
        // With an empty id the flow ends here with a toast, and the activity stays open.
        if (TextUtils.isEmpty(wowoId)) {
            ToastUtils.showDefault("登录失败请重试")
            contractView.dismissProcessDialog()
            return
        }
        HttpRequest.post("/v1/account/profile/userBaseProfile")
            .addCommonParams(CommonParams.getCommonParams())
            .addParam("targetWowoxId", wowoId)
            .execute(object : HttpCallback<ProfileBean>() {
                override fun onError(e: ApiException) {
                    ToastUtils.showDefault(e.message)
                    contractView.dismissProcessDialog()
                }

                override fun onSuccess(bean: ProfileBean?) {

                    // A null bean skips the update, so the routing below reads whatever bind state
                    // was stored earlier.
                    bean?.let {
                        ObjectBoxUtils.setMobileBind(bean.user.mobileBind)
                        ObjectBoxUtils.setWechatBind(bean.user.wechatBind)
                    }

                    contractView.dismissProcessDialog()
                    val intent: Intent
                    // Routing reads the stored mobile bind, not the response. If it is empty,
                    // BindMobileActivity opens with KEY_BIND_FROM set to afterLogin; otherwise
                    // MainActivity opens. Either way, finish removes the sign-in screen.
                    if (TextUtils.isEmpty(ObjectBoxUtils.getMobileBind())) {
                        intent = Intent(activity, BindMobileActivity::class.java)
                        intent.putExtra("KEY_BIND_FROM", "afterLogin")
                    } else {
                        intent = Intent(activity, MainActivity::class.java)
                    }
                    activity.startActivity(intent)
                    activity.finish()
                }
            })
    }

    override fun showEntryFaceDdialog() {

        // Once the model reports that the splash has been shown, nothing happens.
        if (signUpModelLazy.hasShownSplash()) {
            return
        }

        // The listener is set before show. Its OK click switches to page 2 and then dismisses the
        // dialog.
        contractView.getSignUpDialog().setListener(object : SignUpSplashDialog.OnSureClickListener {
            override fun onSureClick() {
                contractView.switch(2)
                contractView.getSignUpDialog().dismiss()
            }
        })
        contractView.getSignUpDialog().show()
    }
}
