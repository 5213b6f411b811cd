/*
 * Carries UI commands from the web page to the hosting screen's controller, dialogs, toasts and
 * navigation. runCommand picks a branch by method name, reads optional fields from params and
 * mostly forwards to uiCallback when it is set. Every name it handles returns true, and unknown
 * names go to UIBridge. Replies to the page go through dispatchToWeb, using a callback name taken
 * from params. showConfirm turns button presses or a cancel into a numbered reply. onOpenURL
 * chooses between loading in place, routing to another screen, or handing the URL to the system.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.talvetra.framework.utils.StatusBarUtils
import com.talvetra.wwutil.StringUtils
import com.talvetra.wwutil.DisplayUtil
import talvetra.com.mklibrary.core.base.ui.MKWebView
import talvetra.com.mklibrary.core.utils.MKUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * con is the context used for router navigation in onOpenURL. pWebview and pUICallback are passed
 * to UIBridge, and the command branches use them through its webView and uiCallback.
 */
class WowoUIBridge(
    var con: Context,
    var pWebview: MKWebView,
    var pUICallback: WebViewController
) :
    UIBridge(pWebview, pUICallback) {
    override fun runCommand(namespace: String?, method: String?, params: JSONObject?): Boolean {
        Logger.debug("jdoe","-------WowoUIBridge---"+namespace+"-----"+method+"----"+params)
        // Each case matches a hash of the method name and then confirms the exact string. A hash
        // match with a different name falls through to the parent.
        when (method?.hashCode()) {
            // "close" passes the raw params to handleMessage, while "goBack" is the branch that
            // calls the controller's close().
            94756344 -> if (method == "close") {
                if (uiCallback != null) {
                    uiCallback.handleMessage(params)
                }
                return true
            }
            -1241591313 -> if (method == "goBack") {
                if (uiCallback != null) {
                    uiCallback.close()
                }
                return true
            }
            -1263203643 -> if (method == "openUrl") {
                if (params != null) {
                    onOpenURL(params)
                }
                return true
            }
            -505026867 -> if (method == "openGoto") {
                var url: String? = null
                if (params != null) {
                    url = params.optString("param")
                }
                // An empty or missing param is ignored here. directGoto, by contrast, passes
                // whatever it read to the navigator, null included.
                if (!TextUtils.isEmpty(url)) {
                    Navigator.navigate(url, activityContext)
                }
                return true
            }
            223442156 -> if (method == "directGoto") {
                var url: String? = null
                if (params != null) {
                    url = params.optString("param")
                }
                Navigator.navigate(url, activityContext)
                return true
            }
            605852917 -> if (method == "setUIMenu") {
                var buttonArray: JSONArray? = null
                if (params != null) {
                    buttonArray = params.optJSONArray("buttons")
                }
                // No menu is shown when buttons is missing or empty. Past this check params cannot
                // be null, because buttonArray was read from it, which is why the !! below holds.
                if (buttonArray == null || buttonArray.length() == 0) {
                    return true
                }
                val actionBar = ActionBar()
                // The title falls back to "..." when absent, and the second title is always empty
                // for menus.
                actionBar.setTitles(params!!.optString("title", "..."), "")
                var i = 0
                val length = buttonArray.length()
                while (i < length) {
                    actionBar.addButton(ButtonItem.fromJson(buttonArray.getJSONObject(i)))
                    i++
                }
                if (uiCallback != null) {
                    uiCallback.showActionBar(actionBar)
                }
                return true
            }
            1405006854 -> if (method == "setUIBtn") {
                val actionBar = ActionBar()
                // The result of MKWebView.getCallback becomes the second title. Both titles are
                // set only when params has a title key and that callback is non-empty; otherwise
                // the bar is just made visible.
                val title: String? = MKWebView.getCallback(params)
                if (params != null && params.has("title") && !TextUtils.isEmpty(title)) {

                    actionBar.setTitles(params.getString("title"), title)
                } else {
                    actionBar.setVisible(true)
                }
                if (uiCallback != null) {
                    uiCallback.showActionBar(actionBar)
                }
                return true
            }
            // hideNavBar and showNavBar both go through setLoading: false for hide, true for show.
            190444498 -> if (method == "hideNavBar") {
                if (uiCallback != null) {
                    uiCallback.setLoading(false)
                }
                return true
            }
            622491981 -> if (method == "showNavBar") {
                if (uiCallback != null) {
                    uiCallback.setLoading(true)
                }
                return true
            }
            -423784275 -> if (method == "getTopMargin") {
                try {
                    // A null params makes !! throw. That error, and any JSON error, is swallowed
                    // by the empty catch, so the page gets no reply.
                    val callback: String = MKUtils.getCallback(params!!)
                    if (StringUtils.isNotEmpty(callback)) {
                        val data = JSONObject()
                        // The top margin is 90dp converted to pixels plus the status bar height.
                        // For example, if 90dp converts to 270px and the status bar is 72px, the
                        // page receives 342.
                        data.put(
                            "homeTopMargin",
                            DisplayUtil.dpToPx(90.0f.toFloat()) +StatusBarUtils.getStatusBarHeight(activityContext)  // 距离顶部状态栏的间距
                        )
                        data.put(
                            "homeBottomMargin",
                            DisplayUtil.dpToPx(72.0f.toFloat())
                        ) // 距离底部tab的间距
                        dispatchToWeb(callback, data.toString())
                    }
                } catch (e: Exception) {
                }
                return true
            }
            742313126 -> if (method == "checkMK") {
                try {
                    val callback: String = MKUtils.getCallback(params!!)
                    if (StringUtils.isNotEmpty(callback)) {
                        val data = JSONObject()
                        // When a callback is given, the reply is always {"type":1}.
                        data.put("type", 1)
                        dispatchToWeb(callback, data.toString())
                    }
                } catch (e: Exception) {
                }
                return true
            }
            1343084106 -> if (method == "showMessage") {
                var message: String? = null
                if (params != null) {
                    message = params.optString("message")
                }
                // optString returns an empty string, not null, for a missing key, so this check
                // covers a missing key, an empty message and null params alike.
                if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showDefault(message)
                }
                return true
            }
            1339276547 -> if (method == "showConfirm") {
                showConfirm(params)
                return true
            }
            -2075550316 -> if (method == "closePopup") {
                if (uiCallback != null) {
                    uiCallback.onHide()
                }
                return true
            }
            109327990 -> if (method == "setUI") {
                // PageInfo fields are reused as carriers. nav.mode goes into errorCode (default
                // -1), nav.color into title, nav.background into url, uiBtn.color into description
                // and backBtn.color into body. The controller has to read them back with the same
                // mapping.
                val pageInfo = PageInfo()
                if (params != null && params.has("nav")) {
                    val nav = params.optJSONObject("nav")
                    pageInfo.setErrorCode(nav.optInt("mode", -1))
                    pageInfo.setTitle(nav.optString("color"))
                    pageInfo.setUrl(nav.optString("background"))
                }
                if (params != null && params.has("uiBtn")) {
                    pageInfo.setDescription(params.optJSONObject("uiBtn").optString("color"))
                }
                if (params != null && params.has("backBtn")) {
                    pageInfo.setBody(params.optJSONObject("backBtn").optString("color"))
                }
                if (uiCallback != null) {
                    uiCallback.showPageInfo(pageInfo)
                }
                return true
            }
            1405084438 -> if (method == "setTitle") {
                if (uiCallback != null) {
                    // The title string is handed to the controller's loadUrl. A missing title key
                    // makes getString throw out of runCommand, since this branch has no catch.
                    uiCallback.loadUrl(params?.getString("title"))
                }
                return true
            }
        }
        return super.runCommand(namespace, method, params)
    }


    /**
     * Shows a dialog and reports the choice to the same callback: btn1 (the negative button) sends
     * button 1, btn2 (the positive button) sends 2, and cancelling sends 0. Nothing is shown for
     * null params, for a missing activity context, or when both labels are empty.
     */
    private fun showConfirm(params: JSONObject?) {
        if (params == null) {
            return
        }
        val context = activityContext ?: return


        var title: String? = null
        var content: String? = null
        var button1: String? = null
        var button2: String? = null
        var callback: String? = null
        title = params.optString("title")
        content = params.optString("content")
        button1 = params.optString("btn1")
        button2 = params.optString("btn2")
        callback = params.optString("callback")
        if (TextUtils.isEmpty(button1) && TextUtils.isEmpty(button2)) {
            Log.e("MK", "showConfrim btn1,btn2 is NULL")
            return
        }

        var dlg: CommonDialog? = null
        // An empty title builds the dialog with false and sets no title; otherwise it is built
        // with true and the title is set.
        if (TextUtils.isEmpty(title)) {
            dlg = CommonDialog(context, false)
        } else {
            dlg = CommonDialog(context, true)
            dlg.setTitle(title)
        }
        val finalCallback = callback
        dlg.setMessage(content)
        // A button is added only if its label is non-empty, so the dialog may have just one of the
        // two buttons.
        if (!TextUtils.isEmpty(button1)) {
            dlg.setButton(
                CommonDialog.BUTTON_NEGATIVE,
                button1,
                DialogInterface.OnClickListener { dialog, which ->
                    LogUtils.logDebug("rroe----onClick 1")
                    val data = JSONObject()
                    try {
                        data.put("button", 1)
                    } catch (e: java.lang.Exception) {
                        LogUtils.logException(e)
                    }
                    dispatchToWeb(finalCallback, data.toString())
                })
        }
        if (!TextUtils.isEmpty(button2)) {
            dlg.setButton(
                CommonDialog.BUTTON_POSITIVE,
                button2,
                DialogInterface.OnClickListener { dialog, which ->
                    LogUtils.logDebug("rroe----onClick 2")
                    val data = JSONObject()
                    try {
                        data.put("button", 2)
                    } catch (e: java.lang.Exception) {
                        LogUtils.logException(e)
                    }
                    dispatchToWeb(finalCallback, data.toString())
                })
        }
        // Cancelling, e.g. with back or an outside tap if the dialog allows it, still answers the
        // page, so the script gets exactly one reply per dialog.
        dlg.setOnCancelListener {
            LogUtils.logDebug("rroe----onCancel")
            val data = JSONObject()
            try {
                data.put("button", 0)
            } catch (e: java.lang.Exception) {
                LogUtils.logException(e)
            }
            dispatchToWeb(finalCallback, data.toString())
        }
        dlg.show()

    }

    /**
     * A missing target reads as 0 through optInt. Target 0 loads the URL in this web view and then
     * sets the prefetch text. Target 1 opens a new screen through the router. Any other value
     * starts an ACTION_VIEW intent for the URL.
     */
    private fun onOpenURL(params: JSONObject) {
        val context = activityContext ?: return
        val target = params.optInt("target")
        val url = params.optString("url")
        val prefetchJsonArray = params.optJSONArray("prefetch")
        val args = params.opt("params")
        // The prefetch array is passed on as its JSON text, or as null when absent.
        var prefetch: String? = null
        if (prefetchJsonArray != null) {
            prefetch = prefetchJsonArray.toString()
        }
        if (target == 0) {
            webView.loadUrl(url)
            webView.setPrefetch(prefetch)
        } else if (target == 1) {
            // Package URLs go to the mk route and then call onShow on the controller. Any other
            // URL opens the plain webview route.
            if (MKPackageRouter.isPackageUrl(url)) {
                val navBar = params.optInt("navBar", 1)
                // Router navigation uses con, not the activity context checked at the top of the
                // method.
                Router.getInstance().build("/base/mk").withString("mkUrl", url).navigation(con)
                if (uiCallback != null) {
                    uiCallback.onShow()
                }
            } else {
                Router.getInstance().build("/app/webview").withString("webview.url", url)
                    .navigation(con)
            }
        } else {
            // This path uses the activity context. If no app can handle the URL, startActivity
            // throws ActivityNotFoundException, which is not caught here.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
