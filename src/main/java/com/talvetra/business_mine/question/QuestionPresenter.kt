/*
 * Drives the question screen: it loads all questions and sends answers, deletions and question
 * feeds to the server. Every successful write shows a toast and calls loadData again, so the
 * view's list is fetched anew rather than patched locally. Failures only show the server's message
 * in a toast.
 */
package com.talvetra.business_mine.question

import com.talvetra.framework.bean.question.QuestionBean
import com.talvetra.framework.http.HttpCallback
import com.lanrerix.wwhttp.exception.ApiException
import unnamed.ApiPaths
import unnamed.HttpRequest
import unnamed.ToastManager

class QuestionPresenter(mvpView: QuestionContract.View) : QuestionContract.Presenter {
    val mvpView = mvpView

    /**
     * The argument goes out as the qid parameter, while the request's own type parameter is always
     * "4".
     */
    override fun sendFeed(type: Int) {
        HttpRequest.create("/v1/feed/feed/sendFeed")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("type", "4")
            .param("qid", type.toString())
            .execute(object : HttpCallback<QuestionBean>() {
                override fun onSuccess(data: QuestionBean?) {
                    ToastManager.show("发送成功")
                    loadData()
                }

                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }
            }.createCallback())
    }

    /**
     * The answer to delete is named only by its type parameter; no answer text is sent.
     */
    override fun deleteAnswer(type: Int) {

        HttpRequest.create("/v1/account/profile/delAnswer")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("type", type.toString())
            .execute(object : HttpCallback<QuestionBean>() {
                override fun onSuccess(data: QuestionBean?) {
                    ToastManager.show("删除成功")
                    loadData()
                }

                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }
            }.createCallback())
    }

    /**
     * On success the view is told which question was answered, first through updateAnswer and then
     * refreshQuestions, in addition to the reload that loadData starts.
     */
    override fun answer(type: Int, answer: String) {
        HttpRequest.create("/v1/account/profile/answerQuestion")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("type", type.toString())
            .param("answer", answer)
            .execute(object : HttpCallback<QuestionBean>() {
                override fun onSuccess(data: QuestionBean?) {
                    ToastManager.show("回答成功")
                    loadData()
                    mvpView?.updateAnswer(type)
                    mvpView.refreshQuestions()
                }

                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }
            }.createCallback())
    }

    /**
     * Takes no parameters, so it always fetches the full question set; the result, possibly null,
     * goes straight to showQuestions.
     */
    override fun loadData() {
        HttpRequest.create("/v1/account/profile/getAllQuestion")
            .baseUrl(ApiPaths.getBaseUrl())
            .execute(object : HttpCallback<QuestionBean>() {
                override fun onSuccess(data: QuestionBean?) {
                    mvpView?.showQuestions(data)
                }

                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }
            }.createCallback())
    }
}
