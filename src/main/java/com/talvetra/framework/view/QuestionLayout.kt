/*
 * Card variant of the question view: inflates layout_question and binds a Question's text,
 * optional second line, answer and background image. Unlike the feed variant, it also picks the
 * answer's text color by checking whether the question text equals Question.NEW_QUESTION.
 */
package com.talvetra.framework.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.talvetra.framework.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.question.Question
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.wwutil.ColorUtil

class QuestionLayout : CardView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private val ivBackground: ImageView

    private val tvQuestionFirst: TextView

    private val tvQuestionSecond: TextView

    private val tvAnswerFirst: TextView

    init {
        View.inflate(context, R.layout.layout_question, this)
        ivBackground = findViewById(R.id.ivBackground)
        tvQuestionFirst = findViewById(R.id.tvQuestionFirst)
        tvQuestionSecond = findViewById(R.id.tvQuestionSecond)
        tvAnswerFirst = findViewById(R.id.tvAnswerFirst)
    }

    /**
     * When setData is called again on the same view, an empty text2 explicitly blanks and hides
     * the second line. An empty bgUrl leaves the previous background image unchanged.
     */
    fun setData(data: Question?) {
        tvQuestionFirst.text = data?.text
        if (TextUtils.isEmpty(data?.text2)) {
            tvQuestionSecond.text = ""
            tvQuestionSecond.visibility = View.GONE
        } else {
            tvQuestionSecond.visibility = View.VISIBLE
            tvQuestionSecond.text = data?.text2
        }
        tvAnswerFirst.text = data?.answer
        if (!TextUtils.isEmpty(data?.bgUrl)) {
            ImageLoader.displayWithPlaceholder(context, ivBackground,
                    WowoAppHelper.getMediumImageUrl(data?.bgUrl), R.color.wowo_color_ffd9d9d9)
        }
        // Both branches set a color, so a repeated setData call never keeps the answer color from
        // earlier data.
        if (TextUtils.equals(data?.text, Question.NEW_QUESTION)) {
            tvAnswerFirst.setTextColor(ColorUtil.getColor(R.color.wowo_color_0f000000))
        } else {
            tvAnswerFirst.setTextColor(ColorUtil.getColor(R.color.wowo_color_fffcfcfc))
        }
    }
}
