/*
 * Shows a web page in a fragment and connects it to an MKWebViewHelper. newInstance stores the
 * start URL in the argument bundle, and initViews reads it back, binds the helper to mkWebView and
 * loads the page. Pause, resume and destroy are passed on to the helper, and page requests to
 * close, go back or set a title are sent to hostActivity through the inner helper subclass.
 */
package com.talvetra.framework.mk.view

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.R
import com.talvetra.framework.base.BaseFragment

import talvetra.com.mklibrary.core.base.ui.MKWebViewHelper
import talvetra.com.mklibrary.core.utils.JsonUtils

import kotlinx.android.synthetic.main.fragment_base_mk.*

import unnamed.MomoMKWebViewHelper
import unnamed.SetUIBtnParams
import unnamed.SetUIParams
import unnamed.ToastUtils

class MkFragment : BaseFragment() {

    private var mkHelper: MKWebViewHelper? = null
    val EXTRA_START_URL = "start_url"
    protected var startUrl: String? = null


    override fun getLayout(): Int {
        return R.layout.fragment_base_mk
    }

    override fun initViews(contentView: View?) {
        val args = arguments
        // If the arguments or the URL are missing or empty, a toast is shown, the activity
        // finishes and no helper is made, so the later safe calls on mkHelper do nothing.
        if (args == null || TextUtils.isEmpty(args.getString(EXTRA_START_URL))) {
            ToastUtils.showDefault("参数错误")
            activity?.finish()
            return
        }
        this.startUrl = args.getString(EXTRA_START_URL)

        // The helper is made only once and reused if initViews runs again; context!! throws if the
        // fragment is not attached.
        if (mkHelper == null) {
            mkHelper = MKFragmentWebViewHelper(context!!)
        }
        mkHelper?.bindWebView(this, mkWebView)
        mkHelper?.initWebView(WowoAppHelper.getUserAgent(), startUrl)
        mkWebView?.loadUrl(startUrl)
    }

    override fun onLoad() {
    }

    override fun onDestroy() {
        mkHelper?.destroyWebView()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mkHelper?.pauseWebView()
    }

    override fun onResume() {
        super.onResume()
        mkHelper?.resumeWebView()
    }

    fun insertCallback(calllBack: String, message: String) {
        mkWebView.insertCallback(calllBack, message)
    }

    /**
     * Builds a JSON object with the keys data, status and message and sends its string form as the
     * callback message.
     */
    fun insertCallback(callback: String, data: String, message: String, status: String) {
        val map = JsonUtils.createJson(arrayOf("data", "status", "message"), arrayOf(data, status, message)).toString()
        insertCallback(callback, map)
    }

    fun loadUrl(url: String?) {
        // Null or empty URLs are ignored.
        if (TextUtils.isEmpty(url)) return
        mkWebView?.loadUrl(url)
    }

    private inner class MKFragmentWebViewHelper(context: Context) : MomoMKWebViewHelper(context) {
        override fun closePage() {
            hostActivity.finish()
        }

        override fun uiGoBack() {
            hostActivity.onBackPressed()
        }

        override fun uiSetTitle(title: String) {
            hostActivity.title = title
        }

        /**
         * Requests about buttons, UI settings and the header bar are accepted but do nothing here.
         */
        override fun clearRightButton() {
        }

        override fun uiSetUIButton(params: SetUIBtnParams) {
        }

        override fun uiSetUI(uiParams: SetUIParams) {
        }

        override fun uiShowHeaderBar(show: Boolean) {
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(startUrl: String): MkFragment {
            val fragment = MkFragment()
            val args = Bundle()
            // The key comes from a fresh instance because EXTRA_START_URL is an instance property,
            // and initViews reads the same key.
            args.putString(fragment.EXTRA_START_URL, startUrl)
            fragment.arguments = args
            return fragment
        }
    }
}
