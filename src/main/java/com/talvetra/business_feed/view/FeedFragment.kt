/*
 * Shows a swipe-to-refresh feed list on a home tab and hands all loading, result handling and
 * scrolling to a FeedPresenter that initViews creates, starts and binds to the list views; the
 * other lifecycle callbacks only forward to that presenter, so they do nothing until initViews has
 * run.
 */
package com.talvetra.business_feed.view

import android.content.Intent
import android.view.View

import com.talvetra.business_feed.R
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.BaseHomeFragment
import com.talvetra.framework.bean.PublishInfo
import kotlinx.android.synthetic.main.fragment_feed.*

import unnamed.Router

class FeedFragment: BaseHomeFragment() {

    override fun getLayout() = R.layout.fragment_feed

    override fun initViews(view: View?) {
        toolbarPublish.setOnClickListener {
            Router.getInstance().build("/app/publish").withParcelable(
                "publish_info", PublishInfo().apply {
                    loggerKeyFrom = "add"
                }
            ).navigation()
        }
        // The safe cast passes null when the host activity is not a BaseActivity, rather than
        // throwing.
        presenter = FeedPresenter(activity as? BaseActivity, FeedSetOptions())
        presenter?.start()
        presenter?.bindViews(swipeRefreshLayout, feedList)
    }

    private var presenter: FeedPresenter? = null

    override fun onLoad() {
        val feedBean = presenter?.options?.feedBean
        // Nothing is loaded when the options carry no feedBean.
        feedBean?.let { presenter?.load(it.id) }
    }

    override fun onActivityResultReceived(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResultReceived(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.release()
    }


    /**
     * Reports false when no presenter exists yet; otherwise returns the presenter's scrollToTop
     * result.
     */
    override fun setTop(): Boolean {
        presenter?.let {
            return it.scrollToTop()
        }
        return false
    }
}
