package com.talvetra.business_mine.question

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.talvetra.business_mine.R
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.bean.question.Question
import com.talvetra.framework.bean.question.QuestionBean
import com.talvetra.framework.utils.KeyboardUtil
import com.talvetra.framework.view.QuestionLayout

import com.alibaba.android.arouter.facade.annotation.Route
import unnamed.ItemClickListener
import unnamed.ListDialog

/**
 * My profile questions: answered ones first, then those still to answer. A tap opens the answer
 * bar for that question; a long press on an answered one sends it to the feed or deletes the answer.
 */
@Route(path = "/mine/QuestionList")
class QuestionListActivity : BaseActivity(), QuestionContract.View, OnCellClickListener {

    private val presenter: QuestionContract.Presenter by lazy { QuestionPresenter(this) }

    /** The question the answer bar is open for. */
    private var answering: Question? = null

    /** The question a goto names ("question_qid"): its answer bar opens once the list is loaded. */
    private var qid = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_list)
        qid = intent?.getIntExtra("question_qid", 0) ?: 0
        findViewById<View>(R.id.toolbarBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.toolbarTitle).text = "我的问答"
        findViewById<View>(R.id.btnAnswer).setOnClickListener {
            val question = answering ?: return@setOnClickListener
            val answer = findViewById<EditText>(R.id.editAnswer).text.toString().trim()
            if (!TextUtils.isEmpty(answer)) {
                presenter.answer(question.type, answer)
            }
        }
        presenter.loadData()
    }

    override fun showQuestions(data: QuestionBean?) {
        val container = findViewById<LinearLayout>(R.id.questionContainer)
        container.removeAllViews()
        val questions = data?.haveAnswerQuestion.orEmpty() + data?.needAnswerQuestion.orEmpty()
        questions.forEach { question ->
            val card = QuestionLayout(this)
            card.setData(question)
            card.setOnClickListener { startAnswer(question) }
            card.setOnLongClickListener {
                onLongClick(question)
                true
            }
            container.addView(card)
        }
        if (qid > 0) {
            questions.firstOrNull { it.type == qid }?.let { startAnswer(it) }
            qid = 0
        }
    }

    private fun startAnswer(question: Question) {
        answering = question
        findViewById<TextView>(R.id.tvAnswering).text = question.text
        val edit = findViewById<EditText>(R.id.editAnswer)
        edit.setText(question.answer)
        findViewById<View>(R.id.answerBar).visibility = View.VISIBLE
        KeyboardUtil.showKeyboard(this, edit)
    }

    override fun onLongClick(data: Question?) {
        // Only an answer can be sent to the feed or deleted.
        if (data == null || TextUtils.isEmpty(data.answer)) {
            return
        }
        val dialog = ListDialog(this, arrayOf("发到动态", "删除回答"))
        dialog.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                if (position == 0) {
                    presenter.sendFeed(data.type)
                } else {
                    presenter.deleteAnswer(data.type)
                }
            }
        })
        dialog.show()
    }

    override fun updateAnswer(type: Int) {
        if (answering?.type == type) {
            answering = null
            findViewById<EditText>(R.id.editAnswer).setText("")
            findViewById<View>(R.id.answerBar).visibility = View.GONE
        }
    }

    override fun refreshQuestions() {
        KeyboardUtil.hideKeyboard(this)
    }
}
