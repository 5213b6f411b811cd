package com.talvetra.business_mine.companysearch

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvetra.business_mine.R
import com.talvetra.framework.IntentKeys
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.talvetra.wwutil.UIUtils

/**
 * People of one company or school (the extras EditCompanyPresenter, EditSchoolPresenter and the
 * profile's company and school rows pass), listed by CompanySearchPresenter.
 */
@Route(path = "/mine/CompanySearch")
class CompanySearchActivity : BaseActivity(), CompanySearchContract.View {

    private val presenter: CompanySearchContract.Presenter by lazy { CompanySearchPresenter(this) }
    private lateinit var recyclerView: LoadMoreRecyclerView
    private lateinit var loadingView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_search)

        UIUtils.findView<View>(this, R.id.toolbarBack).setOnClickListener { finish() }
        UIUtils.findView<TextView>(this, R.id.toolbarTitle).text =
            intent.getStringExtra(IntentKeys.CompanySearchKeys.SEARCH_TITLE_KEY)
        UIUtils.findView<View>(this, R.id.toolbarNext).visibility = View.GONE
        recyclerView = UIUtils.findView(this, R.id.recyclerView)
        loadingView = UIUtils.findView(this, R.id.loadingView)

        presenter.initRecycleView(recyclerView)
        presenter.loadCompany(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun getType(): String =
        intent.getStringExtra(IntentKeys.CompanySearchKeys.SEARCH_TYPE_KEY) ?: ""

    override fun getCateId(): Int =
        intent.getIntExtra(IntentKeys.CompanySearchKeys.SEARCH_CATE_ID_KEY, 0)

    override fun getLoadMoreView(): LoadMoreRecyclerView = recyclerView

    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    override fun scrollToTop() {
        recyclerView.scrollToPosition(0)
    }
}
