package com.talvetra.business_friend.recommend

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvetra.business_friend.R
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.view.recyclerview.manager.BugFixedLinearManager
import kotlinx.android.synthetic.main.activity_friend_recommend.*

/**
 * New friends: the pending friend requests and the people the user may know, opened from the
 * friend tab's header and by the "goto_friend_request" goto.
 */
@Route(path = "/friend/recommend")
class FriendRecommendActivity : BaseActivity(), RecommendConstarct.View {

    private val presenter: RecommendConstarct.Presenter by lazy {
        RecommendPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_recommend)
        toolbarBtnBack.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                finish()
            }
        })
        recyclerView.layoutManager = BugFixedLinearManager(this)
        swipeRefreshLayout.setOnRefreshListener { presenter.loadData(true) }
        swipeRefreshLayout.isRefreshing = true
        presenter.initAdapter(recyclerView)
        presenter.regitserObserve()
        presenter.loadData(false)
    }

    override fun getRecyclerView(): RecyclerView = recyclerView

    override fun onLoadFinish() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun getRecommendMode(): FriendDataModel {
        return ViewModelProviders.of(this).get(FriendDataModel::class.java)
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }
}
