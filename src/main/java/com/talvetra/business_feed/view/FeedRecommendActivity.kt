/*
 * Activity routed at "/Feed/FeedRecommend" that hosts a single FeedRecommendFragment. The fragment
 * is configured by a FeedSetOptions passed in its arguments. onCreate sets up the toolbar and
 * replaces the container with a new fragment. It then forwards activity results to that fragment
 * and supplies a shared ImageBrowserLauncher through BrowserFactory.
 */
package com.talvetra.business_feed.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.talvetra.business_feed.R
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.utils.KeyboardUtils
import com.talvetra.framework.utils.image.ImageBrowserLauncher
import com.talvetra.wwutil.UIUtils
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/Feed/FeedRecommend")
class FeedRecommendActivity : BaseActivity(), ImageBrowserLauncher.BrowserFactory {
    /**
     * Built on the first create() call and reused after that.
     */
    private val iwHelper by lazy { ImageBrowserLauncher.create(this) }
    private lateinit var feedHomeFragment: FeedRecommendFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_recommend)
        setStatusBarTransaprant()

        initMyToolbar()

        // Parcelled into the fragment's arguments under the key "options".
        val options = FeedSetOptions()
        options.setFeedType(6)
        options.setEnabled(true)

        val homeFragmentArgs = Bundle().apply {
            putParcelable("options", options)
        }
        feedHomeFragment = FeedRecommendFragment().apply {
            arguments = homeFragmentArgs
        }

        // Because saved fragment state is removed, every onCreate builds a fresh fragment, and
        // replace leaves only that one in the container.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, feedHomeFragment)
                .commit()
    }


    private fun initMyToolbar() {
        // Hides the keyboard before going back.
        UIUtils.findView<View>(this, R.id.toolbarBack).setOnClickListener {
            KeyboardUtils.hideKeyboard(this)
            onBackPressed()
        }
        UIUtils.findView<TextView>(this, R.id.toolbarTitle).text = "可能认识"
        UIUtils.findView<TextView>(this, R.id.toolbarNext).visibility = View.GONE
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Drop saved fragment state so the fragment is created anew on restore
        outState?.remove("android:support:fragments")
    }

    /**
     * feedHomeFragment is always set in onCreate, so it is initialised before any result can
     * arrive.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        feedHomeFragment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returns the same lazily created launcher every time.
     */
    override fun create(): ImageBrowserLauncher = iwHelper
}
