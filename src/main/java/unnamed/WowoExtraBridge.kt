/*
 * Handles JavaScript bridge calls from a hosted web page in two namespaces: sharing an image to a
 * chosen app, and device actions such as location and vibration. Before running a share or
 * location request, runCommand checks the current page's host with checkBridgePermission. Replies
 * go back in two ways: directly through sendCallback or sendCallbackWithMessage, or indirectly as
 * an MKEvent posted on EventBus, both keyed by the page's "callback" id. Sharing first decodes an
 * optional base64 image into a file with parseBase64File, then postShareToApp hands it to the
 * matching app SDK. The share dialog and the Weibo and QQ calls need an activity, which
 * bindActivity must set beforehand.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.os.Vibrator
import android.text.TextUtils
import android.util.Base64
import com.galravan.mdlog.MDLog
import com.talvetra.framework.utils.permission.PermissionManager
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.FileUtils
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import talvetra.com.mklibrary.core.base.ui.MKWebView
import talvetra.com.mklibrary.core.utils.PerformanceManager
import talvetra.com.mklibrary.core.utils.UrlPermissionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

/**
 * Holds two pieces of state between calls: the bound activity and the most recent location reply.
 */
class WowoExtraBridge(val mkWebView: MKWebView) : ExtraBridge(mkWebView) {

    val TAG = "WowoExtraBridge"

    /**
     * Set only by bindActivity. The share dialog and the Weibo and QQ share calls read it when
     * they run.
     */
    private var activity: Activity? = null

    /**
     * Replaced by a fresh LocationInfo on each location request, then filled from that request's
     * fix before the reply is built.
     */
    private var locInfo: LocationInfo? = null

    /**
     * Returns this so the call can be chained after construction. A Context that is not an
     * Activity makes the cast throw. The exception is caught and printed, and activity keeps its
     * previous value, which is null if it was never bound.
     */
    fun bindActivity(context: Context): WowoExtraBridge {

        try {
            this.activity = context as Activity
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this
    }


    /**
     * Dispatches first by namespace, then by method name, comparing against JsBridgeNames. Share
     * and location requests run only when the page's host passes checkBridgePermission; vibrate
     * has no such check. Every path returns false, and any namespace or method that matches
     * nothing is ignored.
     */
    override fun runCommand(namespace: String?, method: String?, params: JSONObject?): Boolean {

        if (namespace == JsBridgeNames.Share.namespace()) {
            if (TextUtils.equals(method, JsBridgeNames.Share.shareToApp())) {
                // A null params skips the share without a reply. The debug log below still runs
                // for any call in the share namespace.
                params?.also {
                    val url = this.currentUrl
                    if (checkBridgePermission(url))
                        shareToApp(params)
                }
            }
            LogUtil.debug("sample_dev", "---------$params")
        } else if (namespace == JsBridgeNames.Device.namespace()) {
            if (method == JsBridgeNames.Device.location()) {
                val url = this.currentUrl
                if (checkBridgePermission(url))
                    getLocationLocal(params)
            } else if (method == JsBridgeNames.Device.unsupportedC()) {
                // The two unsupported methods only show a debug toast and send no callback to the
                // page.
                ToastUtils.showDebug("暂不支持")
            } else if (method == JsBridgeNames.Device.vibrate()) {
                // Vibrates for 50 ms. Nothing happens when activityContext is null.
                activityContext?.let {
                    val vibrator = (it.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                    vibrator.vibrate(50)
                }
            } else if (method == JsBridgeNames.Device.unsupportedE()) {
                ToastUtils.showDebug("暂不支持")
            }

        }
        return false

    }

    /**
     * Replies to the JS callback named in params["callback"]. Missing permission posts
     * MKEvent type 1; an invalid fix or a JSON error sends the failure message with code
     * "1".
     */
    private fun getLocationLocal(jsonObject: JSONObject?) {

        // Without an activity context the call ends with no reply at all, unlike the permission
        // and fix failures below, which do answer the page.
        activityContext ?: return

        val callbackId = jsonObject?.getString("callback") ?: return

        // An empty callback id also ends the call silently, because there would be nothing to
        // reply to.
        if (TextUtils.isEmpty(callbackId)) {
            return
        }
        locInfo = LocationInfo()
        // When permission is missing, the reply goes through EventBus instead of sendCallback, so
        // whatever handles MKEvent type 1 answers the page.
        if (!haveLocationPermission()) {

            // 没有权限直接回调 code = 1
            EventBus.post(MKEvent(1, callbackId))

        } else {
            // The reply comes from this listener, so getLocationLocal returns before the page gets
            // its answer.
            LocationDispatcher.locateWithType(4, object : LocationCallbackListener {
                override fun onLocation(l: Location?, fromCache: Boolean, resultCode: ResultCode?, provider: LocationProvider?) {
                    // Only a fix accepted by isValidLocation is reported. The non-null assertions
                    // below depend on this check having passed.
                    if (LocationUtils.isValidLocation(l)) {
                        locInfo?.latitude = l!!.latitude
                        locInfo?.longitude = l!!.longitude
                        // Location gives accuracy as a Float, widened here to Double, so a 12.5f
                        // radius is sent as 12.5.
                        locInfo?.accuracy = l!!.accuracy.toDouble()
                        // This local shadows the parameter of the same name. It becomes the reply
                        // body, for example {"latitude":31.2,"longitude":121.5,"accuracy":12.5}.
                        val jsonObject = JSONObject()
                        try {
                            jsonObject.put("latitude", locInfo?.latitude)
                            jsonObject.put("longitude", locInfo?.longitude)
                            jsonObject.put("accuracy", locInfo?.accuracy)
                            sendCallback(callbackId, jsonObject.toString())
                        } catch (e: Exception) {
                            sendCallbackWithMessage(callbackId, "", "获取地理位置失败", "1")
                        }

                    } else {
                        sendCallbackWithMessage(callbackId, "", "获取地理位置失败", "1")
                    }
                }
            })
        }
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked; it is held when none is denied.
     */
    private fun haveLocationPermission(): Boolean {

        // Checks against the process-wide context rather than the bound activity, so the result
        // does not depend on bindActivity.
        val denied = PermissionManager.getInstance().checkDeniedPermissions(ProcessContext.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
        return CollectionUtils.isEmpty(denied)
    }

    /**
     * Reads a share request from the page and shows ShareDialog on the UI thread. Choosing the
     * WeChat friend or timeline target shares the top-level url, pic, title and text as a link.
     * Keys that are missing read as empty strings through optString.
     */
    private fun shareShowPanel(jsonObject: JSONObject) {
        val url = jsonObject.optString("url")
        val text = jsonObject.optString("text")
        val pic = jsonObject.optString("pic")
        val title = jsonObject.optString("title")
        val callback = jsonObject.optString("callback")
        val webSource = jsonObject.optString("web_source")

        // pics的数组可以为空，所以可以为null
        val picsJson = jsonObject.optJSONArray("pics")
        val pics = ArrayList<String>()
        // A missing or empty array leaves the list empty instead of failing.
        if (picsJson != null && picsJson.length() > 0) {
            val size = picsJson.length()
            for (i in 0 until size) {
                pics.add(picsJson.getString(i))
            }
        }

        val appsJson = jsonObject.optJSONArray("apps")
        val apps = ArrayList<String>()
        // Same rule as pics: a missing or empty "apps" array leaves apps empty, so the configs map
        // below stays empty too.
        if (appsJson != null && appsJson.length() > 0) {
            val size = appsJson.length()
            for (i in 0 until size) {
                apps.add(appsJson.getString(i))
            }
        }
        // Maps each listed app name to its own settings taken from configs[app]. An app with no
        // entry in configs is left out, and a missing configs object leaves the map empty. Every
        // entry carries the same top-level callback and web_source.
        val map = HashMap<String, WebShareParams>()
        if (apps.size > 0) {
            val jsonObjectConfig = jsonObject.optJSONObject("configs")
            if (jsonObjectConfig != null) {
                for (app in apps) {
                    val appConfig = jsonObjectConfig.optJSONObject(app)
                    if (appConfig != null) {
                        val web = WebShareParams()
                        web.shareUrl = appConfig.optString("url")
                        web.shareText = appConfig.optString("text")
                        web.sharePicUrl = appConfig.optString("pic")
                        web.shareTitle = appConfig.optString("title")
                        // resource is copied as JSON text only when the key is present.
                        if (appConfig.has("resource")) {
                            web.resource = appConfig.optJSONObject("resource").toString()
                        }
                        // A missing "sdk" key reads as 0 through optInt.
                        web.shareMode = appConfig.optInt("sdk")
                        web.defaultContent = appConfig.optString("sdk_text")
                        web.callBack = callback
                        web.webSource = webSource
                        web.miniprogramUrl = appConfig.optString("share_type")
                        map[app] = web
                    }
                }
            }
        }

        // Nothing is shown if no activity has been bound, because of the safe call on activity.
        activity?.runOnUiThread {
            val shareDialog = ShareDialog(activity, false)
            shareDialog.setOnShareTargetListener(object : ShareDialog.OnShareTargetListener {
                override fun onShareTargetSelected(target: ShareDialog.Target) {
                    // Targets other than these two fall through the when and do nothing.
                    when (target) {
                        ShareDialog.Target.WFriend -> WeChatShare.getInstance().shareLinkToSession(url, pic, title, text)
                        ShareDialog.Target.WTimeLine -> WeChatShare.getInstance().shareLinkToTimeline(url, pic, title, text)
                    }
                }
            })
            shareDialog.show()

        }
    }

    /**
     * A non-empty "data" (base64 image) takes precedence over "pic". Decoding and writing the file
     * run off the main thread. The result is posted back to Main because the share SDKs open UI. A
     * failed decode does not share; it sends the failure message with code "1" to the callback.
     */
    private fun shareToApp(jsonObject: JSONObject) {

        val pic = jsonObject.optString("pic")
        val base64 = jsonObject.optString("data")
        // For example, a non-empty "data" is decoded to a file and shared with isFile true. An
        // empty "data" passes the page's "pic" value on unchanged with isFile false.
        if (!TextUtils.isEmpty(base64)) {

            GlobalScope.launch {
                val imagePath = parseBase64File(base64)
                withContext(Dispatchers.Main) {
                    if (TextUtils.isEmpty(imagePath)) {
                        val callbackId = jsonObject.optString("callback")
                        if (!TextUtils.isEmpty(callbackId)) {
                            sendCallbackWithMessage(callbackId, "", "分享失败", "1")
                        }
                    } else {
                        postShareToApp(jsonObject, imagePath, true)
                    }
                }
            }

        } else {
            postShareToApp(jsonObject, pic, false)
        }
    }

    /**
     * WeChat and Weibo post MKEvent type 2 once the share is started, before its outcome is
     * known. WeChat posts before the SDK call and Weibo after it. QQ and qzone report through the
     * listener instead: "0" for success, "1" for error or cancel.
     */
    private fun postShareToApp(jsonObject: JSONObject, pic: String, isFile: Boolean) {

        // The "app" value picks the target. A missing or unknown value matches no branch, so
        // nothing is shared and no reply is sent.
        val app = jsonObject.optString("app")
        val title = jsonObject.optString("title")
        when (app) {
            "weixin_friend" -> {

                // When the target app is not installed, each branch shows a toast and returns
                // without any callback, so the page gets no reply.
                if (!WeChatShare.getInstance().isAppInstalled()) {
                    ToastUtils.showDefault("你还未安装微信，请更换其他平台")
                    return
                }
                val callbackId = jsonObject.optString("callback")
                if (!TextUtils.isEmpty(callbackId)) {
                    EventBus.post(MKEvent(2, callbackId))
                }
                // pic is passed unchanged, whether it holds a decoded file path or the page's own
                // "pic" value.
                WeChatShare.getInstance().shareImagePathToTimeline(pic)
            }
            "weixin" -> {
                if (!WeChatShare.getInstance().isAppInstalled()) {
                    ToastUtils.showDefault("你还未安装微信，请更换其他平台")
                    return
                }
                val callbackId = jsonObject.optString("callback")
                if (!TextUtils.isEmpty(callbackId)) {
                    EventBus.post(MKEvent(2, callbackId))
                }
                WeChatShare.getInstance().shareImagePathToSession(pic)
            }
            "sina" -> {
                if (!SinaApi.hasWeiboInstalled()) {
                    ToastUtils.showDefault("你还未安装微博，请更换其他平台")
                    return
                }

                val api = SinaApi.instance

                val textObject = TextObject()

                textObject.text = title


                // With isFile false the image object gets no path, so only the title text comes
                // from this request.
                val imageObject = ImageObject()
                if (isFile) {
                    imageObject.imagePath = pic
                }

                api.sendMultiMessage(activity, textObject, imageObject)
                val callbackId = jsonObject.optString("callback")
                if (!TextUtils.isEmpty(callbackId)) {
                    EventBus.post(MKEvent(2, callbackId))
                }

            }
            "qq" -> {
                if (!QQApi.hasQQInstalled()) {
                    ToastUtils.showDefault("你还未安装QQ，请更换其他平台")
                    return
                }

                // Each handler reads the callback id from the captured jsonObject at the moment it
                // fires.
                val listener = object : IUiListener {
                    override fun onComplete(response: Any?) {
                        Logger.logInfo("onComplete: $response")
                        val callbackId = jsonObject.optString("callback")
                        if (!TextUtils.isEmpty(callbackId)) {
                            sendCallbackWithMessage(callbackId, "", "分享成功", "0")
                        }
                    }

                    override fun onError(uiError: UiError?) {
                        ToastUtils.showDefault("分享失败，" + uiError?.errorMessage)
                        val callbackId = jsonObject.optString("callback")

                        if (!TextUtils.isEmpty(callbackId)) {
                            sendCallbackWithMessage(callbackId, "", "分享失败", "1")
                        }
                    }

                    override fun onCancel() {
                        Logger.logInfo("onCancel")
                        val callbackId = jsonObject.optString("callback")

                        if (!TextUtils.isEmpty(callbackId)) {
                            sendCallbackWithMessage(callbackId, "", "分享取消", "1")
                        }
                    }
                }
                // isFile chooses between the local-file and URL versions of the QQ share.
                if (isFile) {
                    QQApi.instance.shareToQQWithLocalImg(pic, activity as Activity, listener)
                } else {
                    QQApi.instance.shareToQQWithUrlImg(pic, activity as Activity, listener)
                }
            }

            "qzone" -> {
                if (!QQApi.hasQQInstalled()) {
                    ToastUtils.showDefault("你还未安装QQ，请更换其他平台")
                    return
                }
                val listener = object : IUiListener {
                    override fun onComplete(response: Any?) {
                        Logger.logInfo("onComplete: $response")
                        val callbackId = jsonObject.optString("callback")

                        if (!TextUtils.isEmpty(callbackId)) {
                            sendCallbackWithMessage(callbackId, "", "分享成功", "0")
                        }
                    }

                    override fun onError(uiError: UiError?) {
                        ToastUtils.showDefault("分享失败，" + uiError?.errorMessage)
                        val callbackId = jsonObject.optString("callback")

                        if (!TextUtils.isEmpty(callbackId)) {
                            sendCallbackWithMessage(callbackId, "", "分享失败", "1")
                        }
                    }

                    override fun onCancel() {
                        Logger.logInfo("onCancel")
                        val callbackId = jsonObject.optString("callback")

                        if (!TextUtils.isEmpty(callbackId)) {
                            sendCallbackWithMessage(callbackId, "", "分享取消", "1")
                        }
                    }
                }

                // Unlike the QQ branch, qzone uses one call for both file paths and URLs, and it
                // also passes the title.
                QQApi.instance.shareToShuoShuoWithImg(pic, title, activity as Activity, listener)

            }

        }
    }

    /**
     * Returns the absolute path of the written file. It returns an empty string when the input is
     * empty, when no image directory is available, when decoding throws, or when the write fails.
     * Callers check only whether the result is empty.
     */
    private fun parseBase64File(base64: String): String {

        var ext = "png"

        if (TextUtils.isEmpty(base64)) {
            return ""
        }
        val context = AppContextHolder.getImageDir() ?: return ""

        // ext is always "png" here, so this always produces ".png". The check lets a value that
        // already starts with a dot pass unchanged.
        if (!TextUtils.isEmpty(ext) && !ext.startsWith(".")) {
            ext = ".$ext"
        }
        // The file name is the current time in epoch milliseconds plus the extension, for example
        // 1234567890123.png, placed in the image directory.
        val image = System.currentTimeMillis().toString() + ext
        val file = File(context, image)

        try {

            // Decodes with NO_WRAP. Malformed input throws IllegalArgumentException, which the
            // catch below turns into an empty result.
            val bytes = Base64.decode(base64, Base64.NO_WRAP)
            if (FileUtils.writeBytesToFile(bytes, file)) {
                return file.absolutePath
            }

        } catch (e: Exception) {
            MDLog.printErrStackTrace(WebBridgePlugin.TAG, e)
        }

        return ""

    }

    /**
     * Only the host extracted from url is checked against the allow list, so any path on an
     * allowed host passes. A refusal shows a toast, and the caller skips the command without
     * replying to the page.
     */
    private fun checkBridgePermission(url: String): Boolean {

        val allowed = UrlPermissionUtils.isAllowed(PerformanceManager.extractHost(url))
        if (!allowed) {
            ToastUtils.showDefault("非法链接")
        }
        return allowed
    }
}
