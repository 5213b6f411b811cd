/*
 * Shows the feed for one user id passed in through fragment arguments. newInstance stores the id
 * in a Bundle, and onCreate reads it back under the same key. onLoad then builds a FeedListView
 * with type 2 and that id, attaches it to relatedToMeList, and loads the first page with refresh
 * on. Activity results and destruction are passed on to the view once it exists.
 */
package com.talvetra.business_mine.feeduser

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.business_feed.view.FeedListView
import com.talvetra.business_mine.R
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_at_me_feed.*

class UserFeedFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(wowoId: String): UserFeedFragment {
            val fragment = UserFeedFragment()
            val args = Bundle()
            // This key must match the one read in onCreate, or wowoId stays null.
            args.putString("user.info.wowo.id", wowoId)
            fragment.arguments = args

            return fragment
        }
    }

    private var mFeedView: FeedListView? = null
    private var wowoId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            wowoId = it.getString("user.info.wowo.id")
        }

    }

    override fun getLayout(): Int {
        return R.layout.fragment_at_me_feed
    }

    override fun onLoad() {
        val options = FeedSetOptions()
        options.setType(2)
        // A missing id is passed as an empty string rather than null.
        options.setWowoId(wowoId ?: "")
        mFeedView = FeedListView(activity as? BaseActivity, options)
        mFeedView?.init()
        mFeedView?.attach(null, relatedToMeList)
        val configPageFromSet = mFeedView?.getOptions()?.getPageConfig()
        configPageFromSet?.let {
            // Refresh is set on the page config before its params are read for the load.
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
