/*
 * Hosts the home recommendation feed by building a FeedListView from the fragment's options and
 * pairing it with an easter egg controller. initViews creates the view, attaches its presenter and
 * binds the refresh layout and list. onLoad then starts a load from the options' run settings.
 * Lifecycle, visibility, activity results and scroll-to-top are forwarded to the feed view, and
 * pausing or hiding the page suspends and hides the controller.
 */
package com.talvetra.business_feed.view

import android.content.Intent
import android.view.View
import com.talvetra.business_feed.R
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.BaseHomeFragment
import com.talvetra.framework.easteregg.FeedEasterEggController
import kotlinx.android.synthetic.main.fragment_feed_recommend.*

/**
 * 首页推荐模块
 */
class FeedRecommendFragment : BaseHomeFragment() {

    private var mFeedView: FeedListView? = null

    // 彩蛋控制类
    private var feedEasterUtils: FeedEasterEggController? = null

    // 首次显示
    private var isFirstShow = true

    // 控制feed的加载参数
    private val mSetOptions by lazy {
        // Uses the "options" argument when present and otherwise default options with type 5.
        // Because it is lazy, it is first read in initViews.
        arguments?.getParcelable<FeedSetOptions>("options") ?: FeedSetOptions().apply { setType(5) }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_feed_recommend
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // The first call only clears isFirstShow, whatever its value. A later call with false
        // suspends and hides the controller and forwards false to the feed view.
        if (!isVisibleToUser && !isFirstShow) {
            feedEasterUtils?.suspend()
            feedEasterUtils?.hide()
        }

        if (!isFirstShow) {
            mFeedView?.setUserVisibleHint(isVisibleToUser)
        }
        isFirstShow = false
    }

    override fun initViews(contentView: View?) {
        mFeedView = FeedListView(activity as? BaseActivity, mSetOptions)
        mFeedView?.onCreate()
        feedEasterUtils = FeedEasterEggController.attach(activity)
        mFeedView?.setView(swipeRefreshLayout, feedList, feedEasterUtils)
    }

    override fun onLoad() {
        // Passes clone() of the run options rather than the stored object. Nothing loads if the
        // feed view, its options or their run options are null.
        mFeedView?.getSetOptions()?.getRunOptions()?.let {
            mFeedView?.loadData(it.clone())
        }
    }

    override fun onActivityResultReceived(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResultReceived(requestCode, resultCode, data)
        mFeedView?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        mFeedView?.onResume()
    }

    override fun onPause() {
        mFeedView?.onPause()
        FeedEasterEggController.attach(activity).suspend()
        FeedEasterEggController.attach(activity).hide()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroyView also calls this, so FeedListView.onDestroy can run twice for one fragment
        // and must tolerate the repeat.
        mFeedView?.onDestroy()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        mFeedView?.onDestroy()
    }

    override fun setTop(): Boolean {
        var handled = false
        mFeedView?.let {
            // Takes the feed view's answer, and stays false when no feed view has been created.
            handled = it.setTop()
        }
        return handled
    }

}
