/*
 * Wraps the Tencent QQ SDK in one lazily created instance bound to the application context,
 * offering login, logout, result forwarding and share variants to QQ friends, Qzone and Qzone
 * posts. The constructor creates one Tencent object and a QQShare built from its token; login and
 * Qzone calls go through tencent, friend shares through qqShare. Share methods build a fresh
 * Bundle of QQShare keys and hand it to the SDK with the caller's listener, so results arrive
 * later through IUiListener. handleLoginData hands an activity result on to the SDK so the login
 * listener hears of it.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.talvetra.framework.WowoAppHelper
import com.talvetra.wwutil.StringUtils
import com.tencent.connect.share.QQShare
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import java.io.File
import java.util.ArrayList

/**
 * QQ分享与登录接口
 */

class QQApi private constructor(val context: Context) {

    companion object {

        /**
         * Made on first access with the context from WowoAppHelper; Kotlin's lazy synchronizes by
         * default, so concurrent first calls still yield one instance.
         */
        val instance: QQApi by lazy {
            QQApi(WowoAppHelper.getContext())
        }

        /**
         * Read only in the constructor, so changing it after the instance exists has no effect on
         * tencent.
         */
        private var APPID: String = "YOUR_QQ_APP_ID"

        /** The code of an unknown error, reported to a share's listener when the share throws. */
        private const val ERROR_UNKNOWN = -6

        /**
         * 判断是否安装了qq
         */
        fun hasQQInstalled(): Boolean {
            // Goes through checkAppInstalled with its default context, so the installed package
            // list is scanned on every call.
            return checkAppInstalled("com.tencent.mobileqq")
        }
    }

    /**
     * Assigned in init; qqShare is built from this tencent's QQToken, so both work on one session.
     */
    var tencent: Tencent
    var qqShare: QQShare

    init {
        this.tencent = Tencent.createInstance(APPID, context)
        this.qqShare = QQShare(context, this.tencent.getQQToken())
    }

    /**
     * Returns the code from tencent.login unchanged; the login outcome itself reaches listener
     * only after handleLoginData forwards the activity result.
     */
    fun login(activity: Activity, scope: String, listener: IUiListener): Int {

        //退出登录
        if (!TextUtils.isEmpty(tencent.getAccessToken())) {
            // Whenever tencent.getAccessToken() is non-empty, the current session is logged out first, so each
            // login call starts a new login.
            logout(activity)
        }

        return tencent.login(activity, scope, listener)
    }

    fun login(activity: Activity, listener: IUiListener): Int {
        // Shorthand that requests the "all" scope.
        return login(activity, "all", listener)
    }

    /**
     * Uses the context passed in rather than the stored one; login passes its activity here.
     */
    fun logout(context: Context) {
        tencent.logout(context)
    }

    /**
     * Forwards the result to the static Tencent.onActivityResultData, which reports it to
     * loginListener.
     */
    fun handleLoginData(requestCode: Int, resultCode: Int, data: Intent, loginListener: IUiListener) {
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
    }

    /**
     * 分享链接到qq好友
     *
     * @param title    分享标题
     * @param imgUrl   分享图片
     * @param content  分享副标题
     * @param linkUrl  点击后的链接地址
     */
    fun shareToQQWithUrl(title: String, imgUrl: String, content: String, linkUrl: String, activity: Activity, listener: IUiListener?) {
        // Any exception while building or sending the share is caught, logged and reported to the
        // listener's onError. The same applies to the share methods below.
        try {
            // The default share type carries title, target URL, summary and image URL; the app
            // name is fixed as "Cue" in every share method here.
            val params = Bundle()
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title)
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, linkUrl)
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content)
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "Cue")
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl)
            qqShare.shareToQQ(activity, params, listener)
        } catch (e: Exception) {
            LogUtils.logException(e)
            // With the safe call, a null listener leaves the exception only logged; the UiError
            // carries ERROR_UNKNOWN and the exception's message.
            listener?.onError(UiError(ERROR_UNKNOWN, e.message, null))
        }

    }

    fun shareToQQWithLocalUrl(title: String, imgPath: String, content: String, linkUrl: String, activity: Activity, listener: IUiListener) {
        try {
            val params = Bundle()
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title)
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, linkUrl)
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content)
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "Cue")
            // Differs from shareToQQWithUrl only in this key, so imgPath is a file path on the
            // device; the listener here is non-null.
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgPath)
            qqShare.shareToQQ(activity, params, listener)
        } catch (e: Exception) {
            LogUtils.logException(e)
            listener.onError(UiError(ERROR_UNKNOWN, e.message, null))
        }

    }


    /**
     * 分享本地图片到qq空间（带标题，一句话，链接）
     *
     * @param title    分享标题
     * @param imgPath  分享图片的本地路径
     * @param content  分享副标题
     * @param linkUrl  点击后的链接地址
     */
    fun shareToQQZoneWithLocalImg(title: String, imgPath: String, content: String, linkUrl: String, activity: Activity, listener: IUiListener) {
        try {
            val params = Bundle()
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title)
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, linkUrl)
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content)
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "Cue")
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgPath)
            // Uses the QQShare keys but sends through tencent.shareToQzone. The caught exception is
            // logged only.
            tencent.shareToQzone(activity, params, listener)
        } catch (e: Exception) {
            LogUtils.logException(e)
        }

    }

    /**
     * 分享本地图片到qq空间（带标题，一句话，链接）
     *
     * @param title    分享标题
     * @param filePath 分享图片的本地文件
     * @param content  分享副标题
     * @param linkUrl  点击后的链接地址
     */
    fun shareToQQZoneWithLocalImg(title: String, filePath: File, content: String, linkUrl: String, activity: Activity, listener: IUiListener) {
        // Converts the File to its path string and delegates to the String overload.
        shareToQQZoneWithLocalImg(title, filePath.getPath(), content, linkUrl, activity, listener)
    }

    fun shareToQQZoneWithUrlImg(title: String, imgUrl: String, content: String, linkUrl: String, activity: Activity, listener: IUiListener) {
        // An empty imgUrl yields an empty list: for example imgUrl "" gives size 0, so the list
        // overload sends no image key at all.
        val list = ArrayList<String>()
        if (!StringUtils.isEmpty(imgUrl)) {
            list.add(imgUrl)
        }
        shareToQQZoneWithUrlImg(title, list, content, linkUrl, activity, listener)
    }

    /**
     * 分享网络图片到qq空间（带标题，一句话，链接）
     *
     * @param title    分享标题
     * @param imgUrls  图片地址列表
     * @param content  分享副标题
     * @param linkUrl  点击后的链接地址
     */
    fun shareToQQZoneWithUrlImg(title: String, imgUrls: ArrayList<String>, content: String, linkUrl: String, activity: Activity, listener: IUiListener) {
        try {
            val params = Bundle()
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title)
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, linkUrl)
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content)
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "Cue")
            // The image key is set only for a non-empty list, and as a string array list, so two
            // URLs are both sent under the one key.
            if (imgUrls.size > 0) {
                params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrls)
            }
            tencent.shareToQzone(activity, params, listener)
        } catch (e: Exception) {
            LogUtils.logException(e)
            listener.onError(UiError(ERROR_UNKNOWN, e.message, null))
        }

    }

    /**
     * 分享图片到qq空间说说（带一句话）
     *
     * @param imgUrl 分享图片
     * @param title  说说内容
     */
    fun shareToShuoShuoWithImg(imgUrl: String, title: String, activity: Activity, listener: IUiListener) {
        val list = ArrayList<String>()
        if (!StringUtils.isEmpty(imgUrl)) {
            list.add(imgUrl)
        }
        shareToShuoShuoWithImg(list, title, activity, listener)
    }

    /**
     * 分享图片到qq空间说说（带一句话）
     *
     * @param imgUrls 分享图片列表
     * @param title   说说内容
     */
    fun shareToShuoShuoWithImg(imgUrls: ArrayList<String>, title: String, activity: Activity, listener: IUiListener) {
        try {
            val params = Bundle()
            // 发表说说
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, 3)
            // Only summary, app name and images are sent; title becomes the summary text, and no
            // title or target URL keys are set.
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, title)
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "Cue")
            if (imgUrls.size > 0) {
                params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrls)
            }

            // Sent through publishToQzone rather than shareToQzone.
            tencent.publishToQzone(activity, params, listener)
        } catch (e: Exception) {
            LogUtils.logException(e)
            listener.onError(UiError(ERROR_UNKNOWN, e.message, null))
        }

    }


    /**
     * 分享网络图片到qq好友
     *
     * @param imgUrl 分享图片地址
     */
    fun shareToQQWithUrlImg(imgUrl: String, activity: Activity, listener: IUiListener?) {
        try {
            val params = Bundle()
            // Image-only share type: the bundle holds just the app name and one image URL, with no
            // title, summary or link.
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "Cue")
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl)
            qqShare.shareToQQ(activity, params, listener)
        } catch (e: Exception) {
            LogUtils.logException(e)
            listener?.onError(UiError(ERROR_UNKNOWN, e.message, null))
        }

    }

    /**
     * 分享本地图片到qq好友
     *
     * @param imgPath 分享图片的本地路径
     */
    fun shareToQQWithLocalImg(imgPath: String, activity: Activity, listener: IUiListener) {
        try {
            val params = Bundle()
            // Local-path counterpart of shareToQQWithUrlImg; the listener is non-null, so a caught
            // exception reaches onError.
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "Cue")
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgPath)
            qqShare.shareToQQ(activity, params, listener)
        } catch (e: Exception) {
            LogUtils.logException(e)
            listener.onError(UiError(ERROR_UNKNOWN, e.message, null))
        }

    }
}
