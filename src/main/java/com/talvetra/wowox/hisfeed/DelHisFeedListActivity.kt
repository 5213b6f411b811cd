/*
 * Shows the list of users whose feeds are hidden, with pull-to-refresh handled by the presenter.
 * onCreate sets the layout and wires the toolbar and refresh views, then initEvent attaches the
 * adapter and starts the first load. The spinner is switched on before that load, and the
 * presenter clears it through loadFinidh. On closing, the list's item count goes back to the
 * caller as the activity result.
 */
package com.talvetra.wowox.hisfeed

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.view.recyclerview.manager.BugFixedLinearManager
import com.talvetra.wowox.setting.R
import com.talvetra.wwutil.UIUtils
import com.alibaba.android.arouter.facade.annotation.Route
import java.io.Serializable

@Route(path = "/setting/delHisFeedList")
class DelHisFeedListActivity : BaseActivity(), DelHisFeedListConstract.View {

    /**
     * Built on first use, so the presenter receives the activity as both its context and its view
     * only after onCreate has started.
     */
    private val presenterImpl: DelHisFeedListConstract.Presenter by lazy {
        DelHisFeedListPresenterImpl(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_del_his_feed_list)
        initView()
        initEvent()
    }

    private fun initView() {
        UIUtils.findView<View>(this, R.id.toolbarBack).setOnClickListener { finish() }
        UIUtils.findView<TextView>(this, R.id.toolbarTitle).text = "不看对方的动态"
        UIUtils.findView<TextView>(this, R.id.toolbarNext).visibility = View.GONE
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = BugFixedLinearManager(this)
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeColors(resources.getColor(R.color.wowo_main_color))
        swipeRefreshLayout.setOnRefreshListener {
            presenterImpl.loadData()
        }
        // Turns the spinner on before the first load in initEvent; loadFinidh turns it off whether
        // the request succeeds or fails.
        swipeRefreshLayout.isRefreshing = true
    }

    private fun initEvent() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        presenterImpl.initAdapter(recyclerView)
        presenterImpl.loadData()
    }

    override fun loadFinidh() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    override fun finish() {
        val intent = Intent()
        // The layout manager's item count, or null if no manager is set, is returned under
        // black_size with result code 10001.
        intent.putExtra("black_size", findViewById<RecyclerView>(R.id.recyclerView).layoutManager?.itemCount as Serializable?)
        setResult(10001, intent)
        super.finish()
    }
}
