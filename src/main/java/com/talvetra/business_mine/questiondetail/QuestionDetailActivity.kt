package com.talvetra.business_mine.questiondetail

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.talvetra.business_mine.R
import com.talvetra.business_mine.view.CompanyLayout
import com.talvetra.business_mine.view.SchoolLayout
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.bean.question.QuestionBean
import com.talvetra.framework.view.QuestionLayout

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * A user's answered questions with their schools and companies ("更多" on a profile).
 */
@Route(path = "/mine/QuestionDetail")
class QuestionDetailActivity : BaseActivity(), QuestionDetailContract.View {

    private val presenter: QuestionDetailContract.Presenter by lazy { QuestionDetailPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_detail)
        findViewById<View>(R.id.toolbarBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.toolbarTitle).text = intent?.getStringExtra("question_title")
        setLoading(true)
        presenter.loadData(intent?.getStringExtra("user.info.wowo.id"))
    }

    override fun getBaseActivity(): BaseActivity? = this

    override fun setLoading(flag: Boolean) {
        findViewById<View>(R.id.loading).visibility = if (flag) View.VISIBLE else View.GONE
    }

    override fun displayQuestion(questionBean: QuestionBean?) {
        setLoading(false)
        val container = findViewById<LinearLayout>(R.id.questionContainer)
        container.removeAllViews()
        questionBean?.haveAnswerQuestion?.forEach { question ->
            container.addView(QuestionLayout(this).apply { setData(question) })
        }
    }

    override fun displayProfile(bean: WowoUserBean?) {
        findViewById<SchoolLayout>(R.id.schoolLayout).setData(bean?.school, bean?.wowoxId, bean?.getNickName(), true)
        findViewById<CompanyLayout>(R.id.companyLayout).setData(bean?.company, bean?.wowoxId, bean?.getNickName(), true)
    }
}
