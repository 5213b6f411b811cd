/*
 * Runs the sign-in and sign-up screen. It requests SMS codes and logs in either by phone code or
 * by a WeChat code that arrives through a local broadcast, then sends the returned user into
 * registration or into MainActivity. The receiver is registered in init, so the owning view must
 * call unRegisterSignInReceiver when it is done. Both login paths end in handlerSignEvent. The
 * lazily built SignUpModel carries the mobile number, user, registration type and blur threshold
 * from one step to the next.
 */
package com.talvetra.wowox.signInUp.presenter

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils

import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.WowoBaseApplication
import com.talvetra.framework.bean.UserBean
import com.talvetra.framework.bean.profile.ProfileBean
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.utils.permission.PermissionManager
import com.talvetra.wowo.bgm.SignUpSplashDialog
import com.talvetra.wowox.main.MainActivity
import com.talvetra.wowox.signInUp.contract.SignInUpContract
import com.talvetra.wowox.signInUp.model.ISignUpModel
import com.talvetra.wowox.signInUp.model.SignUpModel
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.wwhttp.exception.ApiException

import org.json.JSONObject

import unnamed.ApiRequest
import unnamed.CommonParams
import unnamed.ContextHolder
import unnamed.LoginHelper
import unnamed.ToastUtils
import unnamed.TrackParams

class SignInUpImpl(activity: Activity, contractView: SignInUpContract.View) : SignInUpContract.Presenter {

    var activity: Activity = activity
    var contractView: SignInUpContract.View = contractView
    /**
     * Built on first access during init; the same instance must be passed to unregisterReceiver,
     * or unregistering fails.
     */
    private val stateBroadCast by lazy {
        ChangeStateBroadCast()
    }
    /**
     * Shared state between the separate network calls: getPhoneCode writes the mobile that
     * mobileLogin later reads.
     */
    private val signUpModel: ISignUpModel by lazy {
        SignUpModel()
    }

    override fun getSignUpmodel(): ISignUpModel {
        return this.signUpModel
    }


    /**
     * This runs after activity and contractView are assigned because their declarations come
     * earlier, so registerReceiver sees a non-null activity.
     */
    init {
        registerSignInReceiver()
    }

    override fun signIn() {
        LoginHelper.getInstance().login()
    }

    private fun registerSignInReceiver() {
        // The action string must match the one checked in ChangeStateBroadCast.onReceive, or codes
        // are dropped.
        val filter: IntentFilter = IntentFilter("com.talvetra.momo.wx.code_success")
        // On API 33 and up the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // sent by other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(stateBroadCast, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(stateBroadCast, filter)
        }
    }

    override fun unRegisterSignInReceiver() {

        // unregisterReceiver throws if the receiver is not registered, for example on a second
        // call; the exception is caught and only logged.
        try {
            activity.unregisterReceiver(stateBroadCast)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Returns true only when all three permissions are already granted. Otherwise it asks only for
     * the denied ones and returns false; the answer comes back in the activity's permission
     * callback tagged with CODE_MAIN_PERMISSION.
     */
    override fun checkMainPermission(): Boolean {
        val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val deniedPermissions = PermissionManager.getInstance().getDeniedPermissions(ContextHolder.getContext(), permissions)

        if (CollectionUtils.isEmpty(deniedPermissions)) {
            return true
        }


        PermissionManager.getInstance().requestPermissions(activity,
                deniedPermissions.toTypedArray(), CODE_MAIN_PERMISSION)
        return false
    }

    /**
     * Works the same way for camera and microphone; a partial grant still triggers a request for
     * just the remaining ones, tagged CODE_RECORD_PERMISSION.
     */
    override fun checkRecordPermission(): Boolean {
        val permissions: Array<String> = arrayOf(Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO)
        val deniedPermissions = PermissionManager.getInstance().getDeniedPermissions(ContextHolder.getContext(), permissions)
        if (CollectionUtils.isEmpty(deniedPermissions)) {
            return true
        }


        PermissionManager.getInstance().requestPermissions(activity,
                deniedPermissions.toTypedArray(), CODE_RECORD_PERMISSION)
        return false
    }

    //获取登录验证码
    override fun getPhoneCode(mobile: String) {

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showDefault("网络连接异常，请检测网络")
            return
        }

        // Stored before the request is sent, so the number stays in the model even when sending
        // the code fails.
        getSignUpmodel().setMobile(mobile)


        // Type and country code are fixed values; on success the view moves to state 4, and on
        // error only the message is shown.
        ApiRequest.create("/v1/common/verify/getPhoneCode")
                .params(CommonParams.get())
                .param("mobile", mobile)
                .param("type", "1")
                .param("countryCode", "86")
                .subscribe(object : HttpCallback<String>() {

                    override fun onSuccess(result: String) {
                        contractView.changeState(4)
                    }

                    override fun onError(e: ApiException) {
                        ToastUtils.showDefault(e.message)
                    }
                }.toSubscriber().build())
    }

    /**
     * str is the verification code. The mobile number is read from the model, so getPhoneCode must
     * have run first or the stored value is sent as is. The loading view hidden here only on
     * error; on success handlerSignEvent or loadMyProfile hides it.
     */
    override fun mobileLogin(str: String) {


        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showDefault("网络连接异常，请检测网络")
            return
        }

        contractView.showLoading()

        ApiRequest.create("/v1/account/login/mobileLogin")
                .params(CommonParams.get())
                .param("verifyCode",str)
                .param("mobile", getSignUpmodel().getMobile())
                .param("type","1")
                .param("deviceId", WowoAppHelper.getDeviceId())
                .param("countryCode","86")
                .subscribe(object : HttpCallback<UserBean>(){
                    override fun onSuccess(result: UserBean) {
                        handlerSignEvent(result)
                    }

                    override fun onError(e: ApiException) {
                        ToastUtils.showDefault(e.message)
                        contractView.hideLoading()
                    }

                }.toSubscriber().build())

    }


    /**
     * code may be empty, or null when the broadcast carried no extras, and is sent unchanged. The
     * device id goes out under both cflag and deviceId.
     */
    fun requestWowoSignInUpAPI(code: String?) {

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showDefault("网络连接异常，请检测网络")
            return
        }

        contractView.showLoading()

        ApiRequest.create("/v1/account/login/wechatLogin")
                .params(CommonParams.get())
                .param("code", code)
                .param("cflag",WowoAppHelper.getDeviceId())
                .param("deviceId",WowoAppHelper.getDeviceId())
                .subscribe(object : HttpCallback<UserBean>() {
                    override fun onSuccess(result: UserBean) {

                        GrowingIO.getInstance().track("weChatLoginSuccess", TrackParams().build())
                        handlerSignEvent(result)
                    }

                    override fun onError(e: ApiException) {
                        // Falls back to a generic failure toast when the exception has no message;
                        // the failure reason is also tracked.
                        if ( TextUtils.isEmpty(e.message)){
                            ToastUtils.showDefault("登录失败")
                        }else{
                            ToastUtils.showDefault(e.message)
                        }

                        contractView.hideLoading()
                        GrowingIO.getInstance().track("weChatLoginFail", TrackParams().put("reason", e.message).build())

                    }
                }.toSubscriber().build())

    }


    /**
     * Shared end point of phone and WeChat login; the returned ifReg value decides whether the
     * user must register.
     */
    fun handlerSignEvent(bean: UserBean) {

        //根据用户状态，跳转到主页或者是注册页面
        if (bean.ifReg == 2) {//需要注册

            // Registration path: stores the partial user and regType, switches the view to state
            // 1, shows the face-entry dialog and fetches the blur threshold asynchronously.
            contractView.hideLoading()

            GrowingIO.getInstance().track("startRegister", TrackParams().build())

            getSignUpmodel().setUser(bean.user)
            contractView.changeState(1)
            getSignUpmodel().setRegType(bean.regType)
            showEntryFaceDdialog()
            loadAlgorithmParams()

        } else {

            // Existing-user path: saves the user and bind flags from the login response, then
            // loadMyProfile hides loading and opens the main screen.
            val application: WowoBaseApplication = WowoAppHelper.getWowoApp()
            application!!.saveUser(bean)

            ObjectBoxUtils.setMobileBind(bean!!.user.mobileBind)
            ObjectBoxUtils.setWechatBind(bean!!.user.wechatUnionId)

            loadMyProfile(bean.user.wowoxId)
        }
    }

    /**
     * An empty id stops here with a retry toast, leaving the user on the current screen.
     */
    private fun loadMyProfile(wowoId: String?) {

        if (TextUtils.isEmpty(wowoId)) {
            ToastUtils.showDefault("登录失败请重试")
            contractView.hideLoading()
            return
        }

        ApiRequest.create("/v1/account/profile/userBaseProfile")
                .params(CommonParams.get())
                .param("targetWowoxId", wowoId)
                .subscribe(object : HttpCallback<ProfileBean>() {
                    override fun onSuccess(bean: ProfileBean?) {

                        // Bind flags from the profile overwrite those saved from the login
                        // response. A null profile skips this but still opens MainActivity and
                        // finishes the current activity.
                        if (bean != null) {
                            ObjectBoxUtils.setMobileBind(bean!!.user.mobileBind)
                            ObjectBoxUtils.setWechatBind(bean!!.user.wechatUnionId)
                        }

                        contractView.hideLoading()

                        val intent = Intent(activity, MainActivity::class.java)
                        activity.startActivity(intent)
                        activity.finish()
                    }

                    override fun onError(e: ApiException) {
                        ToastUtils.showDefault(e.message)
                        contractView.hideLoading()
                    }
                }.toSubscriber().build())
    }


    /**
     * 加载算法信息
     */
    private fun loadAlgorithmParams() {
        // Runs only on the registration path. optDouble yields NaN when the key is missing, so NaN
        // can be stored as the threshold. A parse error leaves the previous value in the model,
        // and a request error only shows a toast; registration continues either way.
        ApiRequest.create("/v1/common/algorithm/getMotionBlurResultParams")
                .params(CommonParams.get())
                .subscribe(object : HttpCallback<String>() {
                    override fun onSuccess(s: String?) {
                        try {
                            val jsonObject = JSONObject(s)

                            val motionBlurResultThreshold = jsonObject.optDouble("motionBlurResultThreshold").toFloat()

                            getSignUpmodel().setMotionBlurResultThreshold(motionBlurResultThreshold)
                        } catch (e: Exception) {

                        }
                    }

                    override fun onError(e: ApiException) {
                        ToastUtils.showDefault(e.message)
                    }
                }.toSubscriber().build())
    }

    /**
     * 跳转到人脸录入
     */
    override fun showEntryFaceDdialog() {
        // The listener is set again on each call. Confirming moves the view to state 2 and closes
        // the dialog.
        contractView.getSignUpDialog().setOnConfirmListener(object : SignUpSplashDialog.OnConfirmListener() {
            override fun onConfirm() {
                contractView.changeState(2)
                contractView.getSignUpDialog().dismiss() }
        })
        contractView.getSignUpDialog().show()
    }



    /**
     * Declared inner so it can call requestWowoSignInUpAPI on this presenter. The code comes from
     * the "param_wx_code" extra: it is empty when the extra is missing and null when the intent
     * has no extras.
     */
    inner class ChangeStateBroadCast : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            if (TextUtils.equals("com.talvetra.momo.wx.code_success", intent.getAction())) {
                var bundle = intent.extras
                val code = bundle?.getString("param_wx_code", "")

                //请求我悟接口
                requestWowoSignInUpAPI(code)
            }


        }

    }

    companion object {

        /**
         * Request codes that tell the two permission requests apart in the activity's result
         * callback.
         */
        const val CODE_MAIN_PERMISSION = 0x2711
        const val CODE_RECORD_PERMISSION = 0x2712
    }
}
