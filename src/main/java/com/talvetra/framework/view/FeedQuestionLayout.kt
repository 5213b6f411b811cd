/*
 * Inflates layout_feed_question into this FrameLayout and binds a DbQuestionBean's question lines,
 * answer and background image. The init block runs after whichever constructor is used, so all
 * four view fields are assigned before setData can be called.
 */
package com.talvetra.framework.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.talvetra.framework.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.utils.ImageLoader
import com.lanrerix.basedataobjectbox.question.DbQuestionBean

/**
 * 动态中的问卷 view
 */
class FeedQuestionLayout : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private val ivBackground :ImageView

    private val tvQuestionFirst :TextView

    private val tvQuestionSecond :TextView

    private val tvAnswerFirst :TextView

    init {
        View.inflate(context, R.layout.layout_feed_question, this)
        ivBackground = findViewById(R.id.ivBackground)
        tvQuestionFirst = findViewById(R.id.tvQuestionFirst)
        tvQuestionSecond = findViewById(R.id.tvQuestionSecond)
        tvAnswerFirst = findViewById(R.id.tvAnswerFirst)
    }

    /**
     * A null bean clears the first question and the answer text and hides the second line. The
     * background is loaded only when bgUrl is non-empty, so calling again with an empty URL leaves
     * the earlier image in place.
     */
    fun setData(data:DbQuestionBean?){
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
    }

}
