/*
 * Screen listing the friends shared with the user whose id arrives in the launching intent.
 * initView creates the presenter, attaches this view and hands it the list. initData then asks it
 * to load. That order matters: before initView runs, presenter is null, and the safe calls would
 * skip loading without any error. onDestroy detaches the view again.
 */
package com.talvetra.business_mine.commonfriend

import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.talvetra.business_mine.R
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/mine/CommonFriend")
class CommonFriendActivity : BaseActivity(), CommonFriendContract.IView {

    private var presenter: CommonFriendContract.IPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_friend)
        initView()
        initData()
    }


    private fun initView() {
        findViewById<ImageView>(R.id.toolbarBtnBack).setOnClickListener {
            finish()
        }
        findViewById<LoadMoreRecyclerView>(R.id.likeList).layoutManager = LinearLayoutManager(this)
        presenter = CommonFriendPresenter()
        presenter?.attachView(this)
        presenter?.initAdapter(findViewById(R.id.likeList))
    }

    private fun initData() {
        // A missing extra becomes an empty string, which is still passed to loadData.
        val wowoxId = intent?.getStringExtra("user.info.wowo.id") ?: ""
        presenter?.loadData(wowoxId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching pairs with attachView in initView.
        presenter?.detachView()
    }

}
