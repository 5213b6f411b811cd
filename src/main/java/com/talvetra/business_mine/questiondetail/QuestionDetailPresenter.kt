/*
 * Fetches one user's question profile by target id and passes it to the view. Errors end in a
 * toast and never reach the view.
 */
package com.talvetra.business_mine.questiondetail

import com.talvetra.framework.bean.question.QuestionBean
import com.talvetra.framework.http.HttpCallback
import com.lanrerix.wwhttp.exception.ApiException
import unnamed.ApiPaths
import unnamed.HttpRequest
import unnamed.ToastManager

class QuestionDetailPresenter(val mvpView: QuestionDetailContract.View) : QuestionDetailContract.Presenter {
    override fun loadData(wowoid: String?) {
        // The id is sent as the targetWowoxId parameter of this request.
        HttpRequest.createPostHttpRequest("v1/account/profile/userQaSchoolWorkProfile").baseUrl(ApiPaths.getBaseUrl()).param("targetWowoxId", wowoid)
            .execute(object : HttpCallback<QuestionBean?>() {
                override fun onError(e: ApiException) {
                    // Only the message is shown; the view's loading state is not touched here.
                    ToastManager.show(e.message)
                }

                override fun onSuccess(bean: QuestionBean?) {
                    mvpView.displayQuestion(bean)
                    // Runs after displayQuestion; a null bean gives displayProfile a null user.
                    mvpView.displayProfile(bean?.user)
                }


            })
    }

}
