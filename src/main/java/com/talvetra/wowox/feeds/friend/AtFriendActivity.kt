/*
 * Shows a friend list screen reached by the "/app/atFriend" route. onCreate inflates the layout,
 * gives the list a vertical LinearLayoutManager and wires the back button. It then hands the list
 * to the presenter and runs the presenter's text-change path once with an empty string. The
 * presenter is built lazily on first use in initData, after the content view exists.
 */
package com.talvetra.wowox.feeds.friend

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.utils.KeyboardUtils
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.talvetra.wowox.R
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/app/atFriend")
class AtFriendActivity : BaseActivity(), IFriendInterface.IView {
    /**
     * The lazy delegate builds the presenter only when initData first uses it, after
     * setContentView. This activity is passed for both constructor arguments.
     */
    private val presenterLazy = lazy {
        AtFriendPresenter(this, this)
    }
    private val atFriendPresenter: IFriendInterface.IPresenter by presenterLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_at_friend)
        initView()
        initData()
    }

    private fun initView() {
        findViewById<LoadMoreRecyclerView>(R.id.atFriendList).layoutManager = LinearLayoutManager(this)
        findViewById<ImageView>(R.id.toolbarBtnBack).setOnClickListener(object : BaseClickListener(){
            override fun onViewClick(v: View?) {
                // The keyboard is hidden before finish() so it does not stay open once the screen
                // closes.
                KeyboardUtils.hideKeyboard(activity)
                finish()
            }
        })
    }

    private fun initData() {
        atFriendPresenter.initAdapter(findViewById(R.id.atFriendList))
        // Runs the presenter's text-change handling once with an empty string, so the first list
        // state comes from the same path as later input.
        atFriendPresenter.afterTextChanged("")
    }
}
