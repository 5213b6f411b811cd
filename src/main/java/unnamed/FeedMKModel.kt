/*
 * Shows a feed card that embeds an MKWebView and loads the bean's url into it. The web view helper
 * is created lazily on the first bindView and tied to the holder's web view. Every bind then
 * reapplies the user agent and reloads the url. detachView pauses and destroys the helper and
 * clears the field, so the next bind builds a fresh one. Two cards count as equal only when they
 * hold the very same bean object.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.talvetra.business_feed.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.feed.FeedMKBean
import com.talvetra.wwutil.UIUtils
import talvetra.com.mklibrary.core.base.ui.MKWebView

class FeedMKModel(
        bean:FeedMKBean,
        parent: ViewGroup,
        private val fragmentManager: FragmentManager?
) : AbsFeedHomeModel<FeedMKBean, FeedMKModel.FeedMKHolder>(bean, parent) {

    private var mkHelper: MomoMKWebViewHelper? = null

    override fun attachView(parent: ViewGroup) {
        super.attachView(parent)
    }



    override fun detachView(parent: ViewGroup) {
        super.detachView(parent)
        try {
            mkHelper?.pauseWebView()
            mkHelper?.destroyWebView()
        }catch (e:Exception){
            // failures while tearing down the web view are ignored
        } finally {
            // Runs even when teardown throws, so a failed destroy still makes the next bindView
            // create a new helper.
            mkHelper = null
        }
    }

    override fun isEquals(model: FeedModel<out BaseFeedHolder>): Boolean {
        // Uses identity (===), not equals, so a new bean with identical content still counts as a
        // different card.
        return model is FeedMKModel
                && model.mData === mData
    }

    override fun bindView(bundle: Bundle?) {
        super.bindView(bundle)
        if (mkHelper == null) {
            // Created once per attach cycle and bound with a null Fragment, so the helper is tied
            // only to the holder's view.
            mkHelper = MKFragmentWebViewHelper(getHolder().getMkLayout().context)
            mkHelper?.bindWebView(null as Fragment?, getHolder().getMkLayout())
        }
        // Runs on every bind, even when the helper already existed, so each rebind sets the user
        // agent again and reloads the page.
        mkHelper?.initWebView(WowoAppHelper.getUserAgent(),mData.url)
        getHolder().getMkLayout().setWebUserAgent(WowoAppHelper.getUserAgent())
        getHolder().getMkLayout().loadUrl(mData.url)
    }

    // The feed card has no page chrome, so UI requests coming from the page are ignored.
    private inner class MKFragmentWebViewHelper constructor(context:Context): MomoMKWebViewHelper(context){

        override fun clearRightButton() {

        }

        override fun closePage() {

        }

        override fun uiGoBack() {

        }

        override fun uiSetTitle(title: String) {

        }

        override fun uiSetUI(uiParams: SetUIParams) {

        }

        override fun uiSetUIButton(params: SetUIBtnParams) {

        }
        override fun uiShowHeaderBar(show: Boolean) {

        }
    }


    override fun getLayout(): Int {
        return R.layout.item_feed_mk
    }

    override fun getReportKeyType(): String {
        return "FeedMK"
    }

    override fun initHolder(view: View): FeedMKHolder {
        return FeedMKHolder(view)
    }


    class FeedMKHolder constructor(view: View): AbsFeedHomeModel.AbsHomeFeedHolder(view) {
        /**
         * Looked up once when the holder is built, so getMkLayout returns this same view on every
         * bind.
         */
        private val mkLayout = UIUtils.findView<MKWebView>(view, R.id.feedMkLayout)

        fun getMkLayout(): MKWebView{
            return mkLayout
        }
    }
}
