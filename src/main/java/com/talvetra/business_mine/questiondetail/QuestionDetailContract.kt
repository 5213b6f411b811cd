/*
 * Defines the view and presenter pair for the question detail screen: the presenter loads data for
 * a user id, and the view shows the question and its user's profile.
 */
package com.talvetra.business_mine.questiondetail

import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.MvpView
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.bean.question.QuestionBean

interface QuestionDetailContract {
    interface View : MvpView {

        fun getBaseActivity(): BaseActivity?

        fun setLoading(flag: Boolean)

        fun displayQuestion(questionBean: QuestionBean?)

        fun displayProfile(bean: WowoUserBean?)

    }

    interface Presenter {
        fun loadData(wowoid: String?)
    }
}
