/*
 * Shows a server-provided list of users in a RecyclerView and lets a tap on a row remove that user
 * from the list on the server. initAdapter must run first so taps reach remBlock. loadData fetches
 * the list, ends the view's loading state and hands the users to the shared adapter. Each
 * successful removal calls loadData again, so the list is refreshed from the server rather than
 * edited in place.
 */
package com.talvetra.wowox.myfeed

import android.content.Context
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.bean.friend.FriendListBean
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.utils.OnItemClickListener
import com.talvetra.wowox.myfeed.adapter.MyFeedPermissionAdapter
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.wwhttp.exception.ApiException
import unnamed.ApiPaths
import unnamed.HttpRequest
import unnamed.ToastManager

class MyFeedPermissionPresenterImpl : MyFeedPermissionConstract.Presenter {
    lateinit var context: Context
    var constractView: MyFeedPermissionConstract.View

    constructor(context: Context, constractView: MyFeedPermissionConstract.View) {
        this.context = context
        this.constractView = constractView
    }

    /**
     * Built on first access, which comes after the constructor has set context; initAdapter and
     * loadData work on this same instance.
     */
    private val adapter by lazy { MyFeedPermissionAdapter(context) }

    override fun initAdapter(view: RecyclerView) {
        view.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(data: Any?, position: Int) {
                // Taps on items that are not WowoUserBean are ignored.
                if (data is WowoUserBean) {
                    val wowoxId = data.wowoxId
                    remBlock(wowoxId, position)
                }
            }
        })
    }

    private fun remBlock(wowoxId: String, position: Int) {
        // Without a connection only a toast is shown and no request is queued.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("请检测网络连接")
            return
        }

        HttpRequest.post("/v1/setting/feed/delMyFeedForHim")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("targetWowoxId", wowoxId)
            .param("type", "2")
            .enqueue(object : HttpCallback<String>() {
                // The whole list is fetched again instead of removing the row locally, so the
                // adapter always matches the server.
                override fun onSuccess(bean: String) {
                    loadData()
                    ToastManager.show("操作成功")
                }

                override fun onError(e: ApiException) {
                    // Falls back to a fixed message when the exception's message is null or empty.
                    if (TextUtils.isEmpty(e.message)) {
                        ToastManager.show("解除屏蔽失败")
                    } else {
                        ToastManager.show(e.message)
                    }
                }

            })
    }

    override fun loadData() {
        HttpRequest.post(
            "/v1/setting/feed/delMyFeedForHimList"
        ).baseUrl(ApiPaths.getBaseUrl())
            .enqueue(object : HttpCallback<FriendListBean>() {
                override fun onSuccess(bean: FriendListBean) {
                    // loadFinidh is called on both success and error, so the view's loading state
                    // ends either way.
                    constractView.loadFinidh()
                    adapter.setData(bean.delMyFeedForHimList)
                }

                override fun onError(e: ApiException) {
                    constractView.loadFinidh()
                    ToastManager.show(" 获取列表失败")
                }

            })
    }
}
