/*
 * Finishes sign-up and routes the user onward. commitUserProfile posts the model's fields and the
 * view's nickname to the registration-finish endpoint. On success it saves the returned user, then
 * fetches the user's base profile to record the mobile and WeChat binding flags. It then opens
 * either the bind-mobile screen or the main screen. The context must be an Activity, because the
 * profile callback casts it to start the next screen and finish the current one.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.UserBean
import com.talvetra.framework.bean.profile.ProfileBean
import com.talvetra.framework.http.HttpCallback
import com.talvetra.wowox.main.MainActivity
import com.talvetra.wowox.signInUp.bind.BindMobileActivity
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.wwhttp.exception.ApiException

class SignUpUploadUserProfileImpl(
        var context: Context,
        val model: ISignUpModel,
        val contractView: SignUpUploadUserProfileContract.View)
    : SignUpUploadUserProfileContract.Presenter {

    override fun commitUserProfile() {
        // Without a network a toast is shown and no request is sent; the progress dialog is left
        // as it is here.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }

        HttpRequest.post("/v1/account/login/regFinish")
                .baseUrl(ApiPaths.getBaseUrl())
                .param("deviceId", WowoAppHelper.readDeviceId())
                .param("wechatUnionId", model.getWechatUnionId())
                .param("apiToken", model.getApiToken())
                .param("nickName", contractView.getNickName())
                .param("headPhoto", model.getHeadPhoto())
                .param("personId", model.getPersonId())
                .param("regType", model.getRegType().toString())
                .param("imgIds", model.getImageIds())
                .param("gender", model.getGender())
                .param("mobile", model.getMobile())
                .execute(object : HttpCallback<UserBean>() {
                    override fun onSuccess(result: UserBean) {
                        // The user is saved and the profile fetch is started before the app is
                        // marked initialized and the current time is stored as the registration
                        // time.
                        GrowingIO.getInstance().track("registerSuccess", JsonBuilder().toJson())
                        handlerSignUpSuc(result)
                        WowoAppHelper.initialized = true
                        ObjectBoxUtils.setRegisterTime(System.currentTimeMillis())
                    }

                    override fun onError(e: ApiException) {
                        GrowingIO.getInstance().track("registerFail", JsonBuilder().put("reason", e.message).toJson())
                        // On a registration failure the dialog is closed and the server message is
                        // both tracked and shown, so the user can retry from this screen.
                        contractView.processDialog(false)
                        ToastManager.show(e.message)
                    }
                })
    }

    /**
     * Saves the user as a "register" login, then starts the asynchronous profile request. Later
     * steps don't wait for it: storing the mobile under phone_num and queueing a
     * SynFriendAndSessionTask.
     */
    private fun handlerSignUpSuc(bean: UserBean) {
        WowoAppHelper.getWowoApp().saveLoginUser(bean, "register")
        loadMyProfile(bean.user.wowoxId)
        AbTestConfig.putString("phone_num", model.getMobile())
        TaskRunner.execute(2, SynFriendAndSessionTask())
    }


    private fun loadMyProfile(wowoId: String) {
        HttpRequest.post("/v1/account/profile/userBaseProfile")
                .baseUrl(ApiPaths.getBaseUrl())
                .param("targetWowoxId", wowoId)
                .execute(object : HttpCallback<ProfileBean>() {
                    override fun onSuccess(bean: ProfileBean?) {
                        // When bean is null, the stored binding flags keep their earlier values,
                        // but the dialog is still closed and navigation still happens.
                        bean?.let {
                            ObjectBoxUtils.setMobileBind(bean.user.mobileBind)
                            ObjectBoxUtils.setWechatBind(bean.user.wechatBind)
                        }
                        contractView.processDialog(false)
                        val intent: Intent
                        // TextUtils.isEmpty treats null and "" alike. Either one sends the user to
                        // BindMobileActivity, tagged afterRegister; any other stored value opens
                        // MainActivity.
                        if (TextUtils.isEmpty(ObjectBoxUtils.getMobileBind())) {
                            intent = Intent(context, BindMobileActivity::class.java)
                            intent.putExtra("KEY_BIND_FROM", "afterRegister")
                        } else {
                            intent = Intent(context, MainActivity::class.java)
                        }
                        (context as Activity).startActivity(intent)
                        (context as Activity).finish()
                    }

                    override fun onError(e: ApiException) {
                        // On failure no navigation happens and the user stays on this screen.
                        ToastManager.show(e.message)
                        contractView.processDialog(false)
                    }
                })
    }

}
