package com.talvetra.business_feed.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.business_feed.R
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.framework.IntentKeys
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.utils.image.ImageBrowserLauncher
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * One feed's detail: hosts FeedDetailView (page type 2) for the feed the "fid" extra names.
 */
@Route(path = "/Feed/FeedDetail")
class FeedDetailActivity : BaseActivity(), ImageBrowserLauncher.BrowserFactory {
    private val iwHelper by lazy { ImageBrowserLauncher.create(this) }
    private lateinit var detailView: FeedDetailView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_detail)

        val fid = intent.getStringExtra(IntentKeys.FeedKeys.FID_KEY) ?: ""
        val options = FeedSetOptions()
        options.setFeedType(2)
        options.fid = fid
        // the reply bar comments on this feed: the draft carries the fid as its reply target
        options.replyToName = fid
        options.commentId = intent.getStringExtra(IntentKeys.FeedKeys.COMMENT_ID_KEY) ?: ""
        options.startType = intent.getIntExtra(IntentKeys.FeedKeys.SCROLL_TYPE_KEY, 0)
        options.backColor = intent.getStringExtra(IntentKeys.FeedKeys.BG_COLOR_KEY) ?: ""

        findViewById<View>(R.id.toolbarBack).setOnClickListener { onBackPressed() }
        detailView = FeedDetailView(this, options)
        detailView.onCreate()
        detailView.setView(
            findViewById(R.id.feedDetailRoot),
            findViewById<LoadMoreRecyclerView>(R.id.feedDetailList),
            findViewById<TextView>(R.id.detailEditReply),
            findViewById<ImageView>(R.id.detailBtnLike),
            findViewById<ImageView>(R.id.detailBtnMore)
        )
        detailView.loadData(options.runOptions)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        detailView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        detailView.onDestroy()
        super.onDestroy()
    }

    override fun create(): ImageBrowserLauncher = iwHelper
}
