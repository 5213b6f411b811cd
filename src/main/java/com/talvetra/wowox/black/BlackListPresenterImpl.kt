/*
 * Manages a blacklist screen: it binds one shared adapter to a RecyclerView, loads the blacklist
 * over HTTP into that adapter, and removes a user when their row is clicked. The adapter is built
 * lazily from context, so context has to be set before initAdapter or a load result touches it;
 * the constructor sets it. A successful removal does not edit the adapter directly but calls
 * loadData, so the list shown always comes from the server's latest response.
 */
package com.talvetra.wowox.black

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.bean.friend.FriendListBean
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.utils.OnItemClickListener
import com.talvetra.wowox.black.adapter.BlackListAdapter
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.wwhttp.exception.ApiException
import unnamed.HttpRequest
import unnamed.CommonParams
import unnamed.ToastUtils

class BlackListPresenterImpl : BlackListConstract.Presenter {
    lateinit var context: Context
    var constractView: BlackListConstract.View2

    /**
     * Built on first access, then shared by initAdapter and the load success callback, so data
     * loaded later shows in the RecyclerView bound earlier.
     */
    private val adapter: BlackListAdapter by lazy {
        BlackListAdapter(context)
    }

    constructor(context: Context, constractView: BlackListConstract.View2) {
        this.context = context
        this.constractView = constractView
    }

    override fun initAdapter(view: RecyclerView) {
        view.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(data: Any?, position: Int) {
                // Clicks whose data is anything other than a WowoUserBean, null included, do
                // nothing.
                if (data is WowoUserBean) {
                    remBlacck(data.wowoxId)
                }
            }
        })
    }


    private fun remBlacck(wowoxId: String) {
        // With no network the request is skipped and only a toast is shown; the list is not
        // reloaded.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showShort("请检测网络连接")
            return
        }
        HttpRequest.post("/v1/contacts/black/remBlack")
                .addParams(CommonParams.getCommonParams())
                .addParam("targetWowoxId", wowoxId)
                .execute(object : HttpCallback<String>() {
                    override fun onError(e: ApiException) {
                        ToastUtils.showShort(" 获取黑名单列表失败")
                    }

                    override fun onSuccess(result: String) {
                        // Fetches the whole list again so the removed user disappears; the
                        // response string itself is not read.
                        loadData()
                    }
                })
    }

    override fun loadData() {

        HttpRequest.post("/v1/contacts/black/blackList")
                .addParams(CommonParams.getCommonParams())
                .execute(object : HttpCallback<FriendListBean>() {
                    override fun onError(e: ApiException) {
                        // loadFinished runs on both error and success, so the view can end its
                        // loading state either way.
                        constractView.loadFinished()
                        ToastUtils.showShort(" 获取黑名单列表失败")
                    }

                    override fun onSuccess(result: FriendListBean) {
                        constractView.loadFinished()
                        adapter.setData(result.blackList)
                    }
                })

    }

}
