/*
 * Sends the two feed-blocking switches for one target user to the server and reports the outcome
 * to a view. Each switch turns checked into type 1 and unchecked into type 2, then posts it along
 * with the target id. On success the view's updateSuccess is called, and on failure a toast is
 * shown. Only the switch that hides the target's feeds from the current user also broadcasts a
 * feed change, through notifyFeedList, so open feed lists can react.
 */
package com.talvetra.business_mine.permission

import android.text.TextUtils
import com.talvetra.framework.http.HttpCallback
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.wwhttp.exception.ApiException
import unnamed.ApiPaths
import unnamed.FeedChangeEvent
import unnamed.HttpRequest
import unnamed.ListUtils
import unnamed.ToastManager
import unnamed.UserInfoStore

class FeedPermisPresenter(mvpView: FeedPermissionContract.View, wowoxId: String) :
    FeedPermissionContract.Presenter {
    val mvpView = mvpView
    val wowoxId = wowoxId
    override fun updateDontLetHimSeeMyFeed(checked: Boolean) {
        // For example, checked=true sends type "1" and unchecked sends "2".
        val type = if (checked) 1 else 2;
        HttpRequest.create("/v1/setting/feed/delMyFeedForHim")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("targetWowoxId", wowoxId).param("type", type.toString())
            .execute(object : HttpCallback<String>() {
                override fun onSuccess(result: String) {
                    mvpView.updateSuccess()

                }

                // Falls back to a fixed toast when the server error has no message, so the user
                // never sees an empty toast.
                override fun onError(e: ApiException) {
                    val message = e.message;
                    if (TextUtils.isEmpty(message)) {
                        ToastManager.show("屏蔽失败")
                    } else {
                        ToastManager.show(message)
                    }
                }
            })

    }

    override fun updateDontSeeHisFeed(checked: Boolean) {
        val type = if (checked) 1 else 2;

        HttpRequest.create("/v1/setting/feed/delHisFeed")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("targetWowoxId", wowoxId).param("type", type.toString())
            .execute(object : HttpCallback<String>() {
                override fun onSuccess(result: String) {
                    mvpView.updateSuccess()
                    // This runs only after the server accepted the change, so feed lists are never
                    // told about a setting that failed.
                    notifyFeedList(checked)
                }

                override fun onError(e: ApiException) {
                    val message = e.message;
                    if (TextUtils.isEmpty(message)) {
                        ToastManager.show("屏蔽失败")
                    } else {
                        ToastManager.show(message)
                    }

                }
            })
    }

    private fun notifyFeedList(checked: Boolean) {
        val dbFeedBean = DbFeedBean()
        // The author comes from the local user store; if no user is stored there is nothing to
        // attach, so the feed lists are left unnotified.
        val userInfo = UserInfoStore.loadUser(wowoxId)
        if (userInfo == null) {
            ToastManager.showDebug("feed 列表刷新失败")
            return
        }
        dbFeedBean.authorWowoxIdInfo.setTarget(userInfo)
        // Tell the feed lists about a placeholder feed carrying this user as author
        if (checked) {
            FeedChangeEvent.notify(6, 8, updateBean = ListUtils.toList(arrayOf(dbFeedBean)))
        } else {
            FeedChangeEvent.notify(4, 8, updateBean = ListUtils.toList(arrayOf(dbFeedBean)))
        }
    }
}
