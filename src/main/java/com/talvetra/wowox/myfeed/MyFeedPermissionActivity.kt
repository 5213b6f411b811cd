/*
 * Pull-to-refresh list screen whose adapter and loading are handled by a presenter. initView wires
 * the toolbar and the refresh gesture. initEvent gives the RecyclerView to the presenter and
 * starts the first load, and the presenter calls loadFinidh to stop the spinner. Finishing sends
 * the list's item count back to the caller.
 */
package com.talvetra.wowox.myfeed

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.view.recyclerview.manager.BugFixedLinearManager
import com.talvetra.wowox.setting.R
import com.talvetra.wwutil.UIUtils
import kotlinx.android.synthetic.main.activity_my_feed_permission.*
import java.io.Serializable
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/setting/myFeedPermission")
class MyFeedPermissionActivity : BaseActivity(), MyFeedPermissionConstract.View {

    /**
     * Built lazily on first access, which is the initAdapter call in initEvent, and it receives
     * this activity for both constructor arguments.
     */
    private val presenterImpl: MyFeedPermissionConstract.Presenter by lazy { MyFeedPermissionPresenterImpl(this, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_feed_permission)


        initView()
        initEvent()
    }


    private fun initView() {
        UIUtils.findView<View>(this, R.id.toolbarBack).setOnClickListener {
            finish()
        }

        val title = UIUtils.findView<TextView>(this, R.id.toolbarTitle)
        title.text = "不让对方看我的动态"

        val next = UIUtils.findView<TextView>(this, R.id.toolbarNext)
        next.visibility = View.GONE

        val layoutManager = BugFixedLinearManager(this)
        recyclerView.layoutManager = layoutManager
        swipeRefreshLayout.setColorSchemeColors(resources.getColor(R.color.wowo_main_color))
        swipeRefreshLayout.setOnRefreshListener {
            presenterImpl.loadData()
        }

        // The spinner is shown at once because initEvent starts the first load right after this,
        // and loadFinidh turns it off.
        swipeRefreshLayout.isRefreshing = true
    }

    private fun initEvent() {
        presenterImpl.initAdapter(recyclerView)
        presenterImpl.loadData()
    }

    override fun loadFinidh() {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Every exit through finish, including the toolbar back button, returns result code 10001 with
     * black_size set to the current item count. For example, 3 rows give 3, and there is no count
     * when no layout manager is set.
     */
    override fun finish() {
        val data = Intent()
        data.putExtra("black_size", recyclerView.layoutManager?.itemCount as Serializable?)
        setResult(10001, data)
        super.finish()
    }
}
