package com.talvetra.business_mine.question

import com.talvetra.framework.bean.question.QuestionBean

/**
 * The question list: the screen shows what QuestionPresenter loads and is told when an answer was
 * saved.
 */
interface QuestionContract {

    interface View {
        fun showQuestions(data: QuestionBean?)

        fun updateAnswer(type: Int)

        fun refreshQuestions()
    }

    interface Presenter {
        fun sendFeed(type: Int)

        fun deleteAnswer(type: Int)

        fun answer(type: Int, answer: String)

        fun loadData()
    }
}
