/*
 * Loads the hidden-feed user list from the server into a MyFeedPermissionAdapter and unblocks a
 * user when their row is tapped. Both operations share one lazily built adapter, which the
 * RecyclerView shows only after initAdapter attaches it. A successful unblock reloads the whole
 * list instead of removing the row, and every load result tells the view to stop refreshing.
 */
package com.talvetra.wowox.hisfeed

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

class DelHisFeedListPresenterImpl(var context: Context, var constractView: DelHisFeedListConstract.View) :
    DelHisFeedListConstract.Presenter {

    private val adapter: MyFeedPermissionAdapter by lazy {
        MyFeedPermissionAdapter(context)
    }

    override fun initAdapter(view: RecyclerView) {
        view.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(data: Any?, position: Int) {
                // Only WowoUserBean rows trigger an unblock; the position is passed along, but the
                // list is refreshed by reloading it.
                if (data is WowoUserBean) {
                    val wowoxId = data.wowoxId
                    remBlock(wowoxId, position)
                }
            }
        })
    }

    override fun loadData() {
        HttpRequest.post("/v1/setting/feed/delHisFeedList")
            .baseUrl(ApiPaths.getBaseUrl())
            .execute(object : HttpCallback<FriendListBean>() {
                override fun onError(e: ApiException) {
                    constractView.loadFinidh()
                    // The spinner also stops on failure, and the adapter keeps its previous
                    // contents.
                    ToastManager.show(" 获取列表失败")
                }

                override fun onSuccess(bean: FriendListBean) {
                    constractView.loadFinidh()
                    adapter.setData(bean.delHisFeedList)
                }
            })
    }

    private fun remBlock(wowoxId: String, position: Int) {
        // Checks connectivity before sending, so an offline tap shows a toast instead of making a
        // request.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("请检测网络连接")
            return
        }
        HttpRequest.post("/v1/setting/feed/delHisFeed")
            .baseUrl(ApiPaths.getBaseUrl())
            .addParam("targetWowoxId", wowoxId)
            .addParam("type", "2")
            .execute(object : HttpCallback<String>() {
                override fun onError(e: ApiException) {

                    // Falls back to a fixed message when the server error has no text.
                    if (TextUtils.isEmpty(e.message)) {
                        ToastManager.show("解除屏蔽失败")
                    } else {
                        ToastManager.show(e.message)
                    }
                }

                override fun onSuccess(bean: String) {
                    // Fetches the full list again, so the unblocked user drops out without the
                    // adapter being edited locally.
                    loadData()
                    ToastManager.show("操作成功")
                }
            })
    }
}
