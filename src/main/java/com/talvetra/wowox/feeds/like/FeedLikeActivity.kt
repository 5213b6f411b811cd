package com.talvetra.wowox.feeds.like

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvetra.framework.IntentKeys
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.talvetra.wowox.R
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The users who liked the feed the "fid" extra names; the list is loaded again on every resume.
 */
@Route(path = "/app/FeedLike")
class FeedLikeActivity : BaseActivity(), IFeedLikeInterface.IView {

    private val presenter: IFeedLikeInterface.IPresenter = FeedLikePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_friend)
        findViewById<ImageView>(R.id.toolbarBtnBack).setOnClickListener { finish() }
        val list = findViewById<LoadMoreRecyclerView>(R.id.likeList)
        list.layoutManager = LinearLayoutManager(this)
        presenter.attachView(this)
        presenter.initAdapter(list)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume(intent.getStringExtra(IntentKeys.FeedKeys.FID_KEY) ?: "")
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun getBaseActivity(): BaseActivity = this
}
