/*
 * Drives the my-QR-code screen: it fetches a QR code URL from the server, renders it to a bitmap
 * and hands it to the attached view. Later it captures the shown view as an image to share to
 * WeChat or save to the album. Before a WeChat share it checks for a stored binding nickname. If
 * there is none and a week has passed since the last prompt, it keeps the pending image path and
 * target in fields, registers the subscriber and starts WeChat authorization. The subscriber then
 * tries to bind with the returned code and performs the pending share either way.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.GetQrCodeBean
import com.talvetra.framework.bean.UserBean
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.utils.BitmapUtil
import com.talvetra.framework.utils.PathUtil
import com.talvetra.framework.utils.Rx
import com.talvetra.wwutil.DisplayUtil
import com.talvetra.wwutil.NetworkUtils
import com.talvetra.wwutil.image.ViewCaptureUtil
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.wwhttp.exception.ApiException
import unnamed.ShareTarget.Option as ShareType
import com.talvetra.framework.event.WChatSignEvent
import com.talvetra.wowox.qrcode.model.QrCodeData
import java.io.File

class MyQrCodePresenter : IMyQrCodeInterface.IPresenter {
    /**
     * Handles one authorization attempt: checkWechatBind registers it just before the auth
     * request, and the handler unregisters itself after one event, so later events are ignored
     * until the next attempt.
     */
    private val subscriber: MainThreadSubscriber<WChatSignEvent> = object : MainThreadSubscriber<WChatSignEvent>() {
        override fun onEventMainThread(event: WChatSignEvent?) {
            if (!TextUtils.isEmpty(event?.code)) {
                // With an authorization code the bind request is sent and the share moves into its
                // callback, so it runs on both error and success; an empty or null code shares
                // immediately.
                HttpRequest.post("/v1/account/bind/wechatBind").baseUrl(ApiPaths.getBaseUrl())
                    .param("code", event?.code)
                    .param("deviceId", WowoAppHelper.readDeviceId())
                    .execute(object : HttpCallback<UserBean>() {
                        override fun onError(e: ApiException) {
                            shareToWeixin(mShareImagePath, mShareImageType)
                        }

                        override fun onSuccess(result: UserBean) {
                            val user: WowoUserBean = result.user
                            // Storing the nickname makes later checkWechatBind calls skip
                            // authorization and share directly.
                            ObjectBoxUtils.setWechatBind(user.nickName)
                            shareToWeixin(mShareImagePath, mShareImageType)
                        }
                    })
            } else {
                shareToWeixin(mShareImagePath, mShareImageType)
            }

            // Runs right after the bind request is started, not after its response, so the
            // callback still fires but no further events arrive.
            unregister()
        }
    }

    private var mView: IMyQrCodeInterface.IView? = null
    /**
     * Pending share target, written only when authorization starts and read by the subscriber when
     * the sign event comes back.
     */
    private var mShareImagePath: String? = null
    private var mShareImageType: ShareType = ShareType.WFriend

    override fun attachView(mvpView: IMyQrCodeInterface.IView?) {
        mView = mvpView
    }

    override fun detachView() {
        mView = null
    }

    // 获取二维码
    override fun getMyQrCode(type: Int) {
        // Without network no request is sent and the view falls back to its retry state.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            mView?.showRetryView()
            return
        }
        HttpRequest.post("/v1/common/qrcode/getQrCode")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("type", type.toString())
            .execute(object : HttpCallback<GetQrCodeBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.showDebug(e.message)
                    mView?.showRetryView()
                }

                override fun onSuccess(result: GetQrCodeBean) {
                    // An empty codeUrl is treated like a failure and shows the retry view.
                    if (!TextUtils.isEmpty(result.codeUrl)) {
                        QrCodeHelper.generateQrCodeBitmap(result.codeUrl, { bitmap ->
                            QrCodeData().let {
                                it.codeUrl = result.codeUrl
                                it.bitmap = bitmap
                                mView?.showQrCodeView(it)
                            }
                        })
                    } else {
                        mView?.showRetryView()
                    }
                }
            })
    }

    // 分享或保存二维码
    override fun shareOrSaveQrCode(rootView: View, type: ShareType) {
        // Capture runs off the main thread; an empty path in the callback means capture or save
        // failed.
        getSharedQrCodePath(rootView) {
            when (type) {
                ShareType.WFriend, ShareType.WTimeLine -> {
                    if (TextUtils.isEmpty(it)) {
                        ToastManager.show("分享失败")
                    } else {
                        checkWechatBind(it, type)
                    }
                }
                ShareType.saveLocal -> {
                    if (TextUtils.isEmpty(it)) {
                        ToastManager.show("保存失败")
                    } else {
                        // Copies the temporary capture to the timestamped album file from
                        // getSavedPath.
                        FileUtil.saveToAlbum(mView?.getBaseActivity(), it, getSavedPath())
                        ToastManager.show("保存成功")
                    }
                }
            }
        }
    }

    // check微信是否绑定
    private fun checkWechatBind(imagePath: String?, type: ShareType) {
        if (!WeChatShare.getInstance().isAppInstalled()) {
            ToastManager.show("当前手机未安装微信，请安装后重试")
            return
        }

        // A stored nickname means the account is already bound, so the share goes out without
        // authorization.
        if (!TextUtils.isEmpty(ObjectBoxUtils.getWechatBind())) {
            shareToWeixin(imagePath, type)
            return
        }

        // 没有绑定，是否超过一周时间
        val lastShareMiniTime = AbTestConfig.getLong("last_share_mini_time", 0)
        // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, one week; with no stored time the default 0
        // makes the first unbound share prompt. The time is saved when prompting, so shares within
        // the next week go out directly, even if the user declined.
        if (System.currentTimeMillis() - lastShareMiniTime >= 7 * 24 * 60 * 60 * 1000) {
            mShareImagePath = imagePath
            mShareImageType = type
            subscriber.register()
            WeChatShare.getInstance().sendAuthRequest()
            AbTestConfig.putLong("last_share_mini_time", System.currentTimeMillis())
        } else {
            shareToWeixin(imagePath, type)
        }
    }

    /**
     * Only the two WeChat targets send anything; saveLocal reaches the empty branch.
     */
    private fun shareToWeixin(imagePath: String?, type: ShareType) {
        when (type) {
            ShareType.WFriend -> {
                WeChatShare.getInstance().shareImagePathToSession(imagePath)
            }
            ShareType.WTimeLine -> {
                WeChatShare.getInstance().shareImagePathToTimeline(imagePath)
            }
            else -> {
            }
        }
    }

    // 获取二维码图片path
    private fun getSharedQrCodePath(view: View, callback: (String?) -> Unit) {
        // Renders the view at its current size over a fixed background color and writes it to a
        // temp path at quality 100. A failed save gives an empty string, and the error callback
        // also gives one, so callers see either a path or an empty string.
        Rx.background({
            val bitmap = ViewCaptureUtil.captureView(view, view.width, view.height, DisplayUtil.getColor(com.talvetra.wowox.R.color.wowo_color_ffa8e6cf))
            val path = PathUtil.getTempImagePath()
            if (BitmapUtil.saveImage(bitmap, path, 100)) path else ""
        }, {
            callback.invoke(it)
        }, {
            callback.invoke("")
        })
    }

    // 获取二维码保存到本地的path
    private fun getSavedPath(): String {
        // Names the file by the current milliseconds, as in <millis>.jpg, so saves in different
        // milliseconds do not overwrite each other.
        val suffix = ".jpg"
        val time = System.currentTimeMillis().toString()
        val savePath = time + suffix
        return File(FileUtil.getLocalAlbumPath(savePath, false)).absolutePath
    }

}
