/*
 * Lists blacklisted entries in a pull-to-refresh list and hands the adapter and the loading to a
 * lazily built presenter. initViews turns the spinner on before initData starts the first load,
 * and loadFinished turns it off. Each finish reports the current item count back to the caller.
 */
package com.talvetra.wowox.black

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.view.recyclerview.manager.BugFixedLinearManager
import com.talvetra.wowox.setting.R
import kotlinx.android.synthetic.main.activity_black_list.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/setting/black")
class BlackListActivity : BaseActivity(), BlackListConstract.View2 {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_black_list)
        initViews()
        initData()
    }

    private fun initViews() {
        toolbarBtnBack.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                finish()
            }
        })
        recyclerView.layoutManager = BugFixedLinearManager(this)
        swipeRefreshLayout.setColorSchemeColors(*intArrayOf(resources.getColor(R.color.wowo_main_color)))
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenterImpl.loadData()
            }
        })
        // The spinner is shown before the first load, so that load shows progress until
        // loadFinished clears it.
        swipeRefreshLayout.isRefreshing = true
    }

    private fun initData() {
        // The adapter is attached before loadData, so loaded data has a list to go into.
        presenterImpl.initAdapter(recyclerView)
        presenterImpl.loadData()
    }

    override fun loadFinished() {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Every exit path passes through here, both the toolbar button and back, so the caller always
     * gets result code 10001. The count comes from the layout manager, which reports the adapter's
     * item count.
     */
    override fun finish() {
        val intent = Intent()
        intent.putExtra("black_size", recyclerView.layoutManager?.itemCount)
        setResult(10001, intent)
        super.finish()
    }

    /**
     * The presenter is created on first access in initData, after the activity is constructed, and
     * is then reused by every refresh.
     */
    private val presenterImpl: BlackListConstract.Presenter by lazy {
        BlackListPresenterImpl(this, this)
    }
}
