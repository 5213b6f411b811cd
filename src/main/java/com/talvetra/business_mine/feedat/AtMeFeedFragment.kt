/*
 * Shows a feed list inside this fragment's layout when the fragment loads, and passes activity
 * results and destruction on to it. onLoad creates the FeedListView from options, initializes it,
 * attaches it to relatedToMeList, and requests the first page with refresh on. The later callbacks
 * act only once that view exists.
 */
package com.talvetra.business_mine.feedat

import android.content.Intent
import android.view.View
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.business_feed.view.FeedListView
import com.talvetra.business_mine.R
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_at_me_feed.*

class AtMeFeedFragment : BaseFragment() {

    private var mFeedView: FeedListView? = null

    override fun getLayout(): Int {
        return R.layout.fragment_at_me_feed
    }

    override fun onLoad() {
        val defaultOption = FeedSetOptions()
        defaultOption.setType(4)
        // The safe cast passes null when the host activity is not a BaseActivity.
        mFeedView = FeedListView(activity as? BaseActivity, defaultOption)
        mFeedView?.init()
        mFeedView?.attach(null, relatedToMeList)
        val configPageFromSet = mFeedView?.getOptions()?.getPageConfig()
        // When there is no page config, no feeds are loaded.
        configPageFromSet?.let {
            it.setRefresh(true)
            mFeedView?.loadFeeds(it.getParams())
        }
    }

    override fun onActivityResultReceived(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResultReceived(requestCode, resultCode, data)
        mFeedView?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        mFeedView?.destroy()
    }

    override fun initViews(contentView: View?) {
    }
}
