/*
 * Backs a searchable user list with a header switch, paged loading and per-row friend actions. The
 * header switch sets `isCheckedCommonFriend`, which both sends `commonShow` to the server and
 * picks which of two cached lists fills the adapter. `loadCompany` fetches 50-row pages: offset 0
 * replaces the rows and the cache, and a non-zero offset appends to both. Row buttons open a
 * profile, start a friend request, accept an incoming request or open publishing. `updateListView`
 * writes each resulting relation status back into the list.
 */
package com.talvetra.business_mine.companysearch

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.business_mine.R
import com.talvetra.framework.bean.PublishInfo
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.bean.friend.FriendListBean
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.EventHook
import com.talvetra.framework.cement.OnClickEventHook
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.talvetra.momo.android.view.MomoSwitchButton
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.wwhttp.exception.ApiException

import unnamed.CommonParams
import unnamed.EmptyViewItemModel
import unnamed.FriendWrapper
import unnamed.HttpRequest
import unnamed.JsonBuilder
import unnamed.LoadMoreItem
import unnamed.Router
import unnamed.ToastManager

/**
 * 類描述：CompanySearchPresenter
 */
class CompanySearchPresenter(var contract: CompanySearchContract.View) :
    CompanySearchContract.Presenter {

    /**
     * Mirrors the header switch. It is read both when building a request and when deciding which
     * cache a result is stored in, so switching mid-request stores that page under the new mode.
     */
    private var isCheckedCommonFriend: Boolean = false
    /**
     * Cache used while the switch is off; `listData` is the one used while it is on. Both are
     * assigned the result list itself on a first page, so a later `addAll` grows that same list.
     */
    private var listCommonData: MutableList<WowoUserBean> = arrayListOf()
    private var listData: MutableList<WowoUserBean> = arrayListOf()

    /**
     * Remembers whose friend-request screen was opened, so `onActivityResult` knows which row to
     * mark; it is cleared after use.
     */
    private var lastWowoId = ""
    private val adapter by lazy {
        SimpleCementAdapter(false)
    }
    private val headerModel by lazy {
        CompanyHeaderModel()
    }
    /**
     * Shared by the empty, network-failure and error paths. `setAndCheckLocalData` detaches it
     * temporarily by passing null.
     */
    private val emptyModel by lazy {
        EmptyViewItemModel("没找到匹配的用户")
            .apply {
                this.setIconRes(R.drawable.ic_empty_view)
            }
    }
    private val loadMoreModel by lazy {
        LoadMoreItem()
    }

    override fun initRecycleView(view: LoadMoreRecyclerView) {
        view.layoutManager =
            LinearLayoutManager(contract.activity, RecyclerView.VERTICAL, false)
        view.adapter = adapter
        adapter.addHeader(headerModel)
        adapter.setLoadMoreModel(loadMoreModel)
        adapter.setEmptyViewModel(emptyModel)
        view.setOnLoadMoreListener(object : LoadMoreRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                // The next offset is the number of data rows currently in the adapter.
                loadCompany(adapter.dataList.size)
            }
        })

        // Attaches a checked-change listener to the header switch that `onBindMany` exposes. Each
        // toggle swaps the list to the cache of the newly selected mode.
        adapter.addEventHook(object :
            EventHook<CompanyHeaderModel.ViewHolder>(CompanyHeaderModel.ViewHolder::class.java) {
            override fun onEvent(view: View, viewHolder: CompanyHeaderModel.ViewHolder, adapter1: CementAdapter) {
                if (view is MomoSwitchButton) {
                    view.setOnCheckedChangeListener { buttonView, isChecked ->
                        isCheckedCommonFriend = view.isChecked
                        setAndCheckLocalData(if (isCheckedCommonFriend) listData else listCommonData)
                    }
                }
            }

            override fun onBindMany(viewHolder: CompanyHeaderModel.ViewHolder): List<out View> {
                return mutableListOf(viewHolder.switchButton)
            }
        })

        // Handles taps on a row body and its action button. Both views are exposed by
        // `onBindMany`, and the target is told apart by view id.
        adapter.addEventHook(object :
            OnClickEventHook<CompanySearchModel.CommonSearchHolder>(CompanySearchModel.CommonSearchHolder::class.java) {
            override fun onClick(
                view: View,
                viewHolder: CompanySearchModel.CommonSearchHolder,
                position: Int,
                rawModel: CementModel<*>
            ) {
                if (rawModel !is CompanySearchModel) {
                    return
                }
                val wowoUserBean: WowoUserBean = rawModel.getData()
                if (view.id == R.id.content) {
                    Router.getInstance().build("/mine/profile")
                        .withString("user.info.wowo.id", wowoUserBean.wowoxId)
                        .withString("profile.from", "contacts")
                        .navigation(contract.activity)
                } else if (view.id == R.id.toInteraction) {
                    // Status 0 opens the request screen for a result, so `onActivityResult` can
                    // mark this row as 1 once it returns OK. Status 2 accepts directly, and status
                    // 3 opens publishing aimed at this user. Any other status does nothing.
                    if (wowoUserBean.relationStatus == 0) {
                        lastWowoId = wowoUserBean.wowoxId
                        Router.getInstance().build("/mine/friendRequest").withString("user.info.wowo.id",wowoUserBean.wowoxId).navigation(contract.activity, CODE_REQUEST_ACTIVITY)
                        GrowingIO.getInstance().track("contactsAddFriend", JsonBuilder()
                            .toJson())
                    } else if (wowoUserBean.relationStatus == 2) { // 对方发送好友邀请给我: 直接同意, 成为好友
                        agreeAddFriend(wowoUserBean.wowoxId)
                    } else if (wowoUserBean.relationStatus == 3) {
                        val publishInfo: PublishInfo = PublishInfo()
                        publishInfo.targetUserId = wowoUserBean.wowoxId
                        publishInfo.loggerKeyFrom = "companySearch"
                        Router.getInstance().build("/app/publish")
                            .withParcelable("publish_info", publishInfo)
                            .navigation()
                    }
                }
            }

            override fun onBindMany(viewHolder: CompanySearchModel.CommonSearchHolder): List<out View> {
                return mutableListOf(viewHolder.content, viewHolder.toInteraction)
            }
        })
    }

    /**
     * With an empty cache it clears the list and reloads from offset 0. Otherwise it shows the
     * cache without a network call.
     */
    private fun setAndCheckLocalData(list: MutableList<WowoUserBean>) {
        if (list.isEmpty()) {
            contract.scrollToTop()
            //清除数据，并滚动到顶部
            adapter.setHasMore(false)
            // With the empty view removed, the cleared list shows nothing until `loadCompany`
            // answers and sets the empty view again if needed.
            adapter.setEmptyViewModel(null)
            adapter.updateDataList(arrayListOf())
            loadCompany(0)
        } else {
            //达到50，则显示加载更多
            val isShowLoadMore = list.size >= LIMIT
            // A cache of 100 rows after two full pages gives true, while 30 rows gives false.
            adapter.setHasMore(isShowLoadMore)
            if (isShowLoadMore) {
                contract.getLoadMoreView().loadMoreComplete()
            }
            setAdapterData(false, list)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the request code used for the friend-request screen, together with RESULT_OK, marks
        // the remembered user as status 1.
        if (requestCode == CODE_REQUEST_ACTIVITY && resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(lastWowoId)){
                //更新 state
                updateListView(lastWowoId,1)
                lastWowoId = ""
            }
        }
    }

    /**
     * 搜索公司
     */
    override fun loadCompany(startPosition: Int) {
        // When offline, it shows a toast and hides loading. It swaps in the empty view only on a
        // first-page request when the adapter reports exactly one item.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            contract.hideLoading()
            if (startPosition == 0 && adapter.itemCount - 1 == 0) {
                adapter.setEmptyViewModel(emptyModel)
                adapter.updateDataList(arrayListOf())
            }
            return
        }

        // `start` is the row offset and `limit` is the page size, so a second page uses start=50
        // and limit=50. `commonShow` is 1 while the switch is on, otherwise 0.
        HttpRequest.create("/v1/contacts/friend/getCommonUserList")
            .params(CommonParams.getCommonParams())
            .param("start", startPosition.toString())
            .param("limit", LIMIT.toString())
            .param("type",contract.getType())
            .param("cateId",contract.getCateId().toString())
            .param("commonShow",if (isCheckedCommonFriend) "1" else "0")
            .execute(object : HttpCallback<FriendListBean>() {
                override fun onSuccess(result: FriendListBean?) {
                    contract.hideLoading()
                    if (result != null) {
                        var list = result.userList
                        list?.let {
                            // Only a full page of exactly LIMIT rows enables more loading. A page
                            // of 49 rows ends paging.
                            if (it.size == LIMIT) {
                                adapter.setHasMore(true)
                                contract.getLoadMoreView().loadMoreComplete()
                            } else {
                                adapter.setHasMore(false)
                            }
                            // The return skips the empty handling below. A null result or null
                            // `userList` falls through to `hanldeEmpty`.
                            setAdapterData(startPosition != 0, it)
                            return
                        }
                    }
                    // 空页面
                    hanldeEmpty(startPosition == 0)
                }

                // Marks the load-more footer as failed. The empty view replaces the list only for
                // a first-page request when the adapter reports one item.
                override fun onError(e: ApiException) {
                    contract.getLoadMoreView().loadMoreFailed()
                    // 显示空页面
                    if (startPosition == 0 && adapter.itemCount - 1 == 0) {
                        adapter.setEmptyViewModel(emptyModel)
                        adapter.updateDataList(arrayListOf())
                    }

                    contract.hideLoading()
                }

            })
    }

    /**
     * An empty first page shows the empty view, and an empty later page changes nothing. Otherwise
     * rows are either replaced or appended, and the cache for the current switch mode is kept in
     * step.
     */
    private fun setAdapterData(isLoadMore: Boolean, result: MutableList<WowoUserBean>) {
        if (result.size == 0 && !isLoadMore) {
            hanldeEmpty(true)
            return
        } else if (result.size == 0) {
            return
        }

        if (!isLoadMore) {
            adapter.updateDataList(wrapCompanynModel(result))
            if (isCheckedCommonFriend) {
                listData = result
            } else {
                listCommonData = result
            }
        } else {
            // Each batch flags its own final row as last. Before appending, the previous final row
            // is unflagged and redrawn, so only the true end of the list keeps the flag.
            val mutableList = adapter.dataList
            val cell = mutableList.last()
            if (cell is CompanySearchModel) {
                cell.isLast = false
            }
            adapter.notifyModelChanged(cell)
            adapter.addDataList(wrapCompanynModel(result))
            if (isCheckedCommonFriend) {
                listData.addAll(result)
            } else {
                listCommonData.addAll(result)
            }
        }
    }

    /**
     * True for a first page, which shows the empty view with no rows. False for a later page,
     * which only stops further loading.
     */
    private fun hanldeEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            adapter.setEmptyViewModel(emptyModel)
            adapter.updateDataList(arrayListOf())
        } else {
            adapter.setHasMore(false)
        }
    }

    /**
     * Returns an empty list for null or empty input. Otherwise it builds one model per user in the
     * same order.
     */
    private fun wrapCompanynModel(data: List<WowoUserBean>?): List<CompanySearchModel> {
        if (data == null || data.isEmpty()) {
            return arrayListOf()
        }
        val size = data.size
        val listcell = ArrayList<CompanySearchModel>(size)
        for (i in 0 until size) {
            // Only the final element gets true; for three users the flags are false, false, true.
            listcell.add(CompanySearchModel(data[i], i == data.size - 1))
        }
        return listcell
    }

    /**
     * 同意添加好友
     */
    private fun agreeAddFriend(wowoxId: String) {
        // Sends an accept for an incoming request from `wowoxId`. When offline it only shows a
        // toast.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }

        HttpRequest.create("/v1/contacts/request/agreeFriendRequest")
            .params(CommonParams.getCommonParams())
            .param("targetWowoxId", wowoxId)
            .param("from", "companySearch")
            .execute(object : HttpCallback<String>() {
                override fun onSuccess(result: String) {
                    // On success, it updates the shared friend-request state and sets this row to
                    // status 3, so its action button now leads to publishing.
                    FriendWrapper.deleteFriendRequestSuc(wowoxId)
                    updateListView(wowoxId,3)
                }

                override fun onError(e: ApiException) {
                    // Uses the server message when it is non-empty, otherwise a fixed fallback
                    // text.
                    ToastManager.show(e.message?.takeIf { it.isNotEmpty() } ?: "操作失败，请稍后重试")
                }

            })
    }

    /**
     * Sets `relationStatus` on the first adapter row whose user id matches and redraws it.
     */
    private fun updateListView(wowoxId: String,relationStatus: Int) {
        // 更新 adapter
        val mutableList = adapter.dataList
        // `forEach` is inline, so the `return` inside it leaves `updateListView` itself. The two
        // cache lookups below run only when no adapter row matches.
        mutableList.forEach {
            if (it is CompanySearchModel) {
                if (TextUtils.equals(wowoxId,it.getData().wowoxId)) {
                    val data = it.getData()
                    data.relationStatus = relationStatus
                    it.setData(data)
                    adapter.notifyModelChanged(it)
                    return
                }
            }
        }

        // 更新数据
        listCommonData.firstOrNull { TextUtils.equals(wowoxId,it.wowoxId) }?.let { it.relationStatus = relationStatus }
        // Each cache has only its first matching user updated; ids not in a cache are ignored.
        listData.firstOrNull { TextUtils.equals(wowoxId,it.wowoxId) }?.let { it.relationStatus = relationStatus }
    }

    companion object {
        /**
         * Request code passed when opening the friend-request screen and matched in
         * `onActivityResult`.
         */
        const val CODE_REQUEST_ACTIVITY = 10001
        /**
         * Page size sent as `limit`. A page of exactly this many rows, or a cache of at least this
         * many, turns on load-more.
         */
        const val LIMIT = 50
    }
}
