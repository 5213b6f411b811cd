/*
 * Extends the base web view helper so that, after base setup, a session-id cookie is written on a
 * background task and three bridge plugins are attached to the created web view. The host activity
 * is looked up on each access, while the constructor's context is kept for the plugins.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.talvetra.framework.WowoAppHelper
import talvetra.com.mklibrary.core.base.ui.MKWebViewHelper

abstract class MomoMKWebViewHelper(context: Context) : MKWebViewHelper() {

    val context: Context

    private val activity: Activity
        get() = this.getHostActivity()

    init {
        this.context = context
    }

    override fun initWebView(userAgent: String, startUrl: String) {
        super.initWebView(userAgent, startUrl)
        TaskExecutor.execute(3,
                Runnable { SessionManager.writeSessionIdCookie(this.activity) })
        // Plugins and the debuggable flag are applied only when base setup left mMKWebView
        // non-null; concrete subclasses must implement WebViewController, or the cast below throws
        // ClassCastException.
        if (this.mMKWebView != null) {
            this.addBridgePlugin(WowoUIBridge(this.context, this.mMKWebView, this as WebViewController) as WebBridgePlugin)
            this.addBridgePlugin(WowoMediaBridge(this.mMKWebView) as WebBridgePlugin)
            this.addBridgePlugin(BridgeModulePlugin(this.mMKWebView, WowoExtraBridge(this.mMKWebView).bindActivity(this.context) as BridgeModule) as WebBridgePlugin)
            this.mMKWebView.setDebuggable(WowoAppHelper.isDebugSettingOn())
        }
    }
}
