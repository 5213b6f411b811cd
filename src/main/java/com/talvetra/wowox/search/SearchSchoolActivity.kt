package com.talvetra.wowox.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.bean.profile.school.SchoolBean
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.talvetra.wowox.R
import com.talvetra.wwutil.UIUtils

/**
 * The school search FeedHomePresenter opens from the home list's school card (request 10011):
 * typed text queries SearchSchoolPresenter, a picked row fills the box, and "完成" returns the
 * picked school as "schoolBean". The card's current school (extra "schoolBean") is the hint.
 */
@Route(path = "/app/SearchSchool")
class SearchSchoolActivity : BaseActivity(), ISearchSchoolInterface.IView {

    private val presenter: ISearchSchoolInterface.IPresenter = SearchSchoolPresenter()
    private lateinit var searchView: EditText
    private lateinit var schoolNameList: LoadMoreRecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_school)
        presenter.attachView(this)

        UIUtils.findView<View>(this, R.id.toolbarBack).setOnClickListener { finish() }
        UIUtils.findView<TextView>(this, R.id.toolbarTitle).text = "选择学校"
        val nextBtn = UIUtils.findView<TextView>(this, R.id.toolbarNext)
        nextBtn.text = "完成"
        nextBtn.setOnClickListener { presenter.backWithResult() }

        searchView = UIUtils.findView(this, R.id.schoolSearch)
        searchView.hint = intent.getParcelableExtra<SchoolBean>("schoolBean")?.schoolName
        searchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter.querySchoolListApi(s?.toString()?.trim() ?: "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        schoolNameList = UIUtils.findView(this, R.id.schoolNameList)
        schoolNameList.layoutManager = LinearLayoutManager(this)
        presenter.setAdapter(schoolNameList)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun setSchoolNameVisibility(visible: Boolean) {
        schoolNameList.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun getBaseActivity(): BaseActivity = this

    override fun updateSchoolName(text: String) {
        searchView.setText(text)
        searchView.setSelection(text.length)
    }
}
