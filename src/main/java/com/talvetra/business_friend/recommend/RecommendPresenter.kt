/*
 * Shows friend recommendations in a load-more list, fed by an observed local DBRecommend query.
 * regitserObserve hands each non-empty result straight to handleData. An empty result is posted
 * after a delay, keyed by this presenter's hash code, so a newer emission can cancel it.
 * handleData splits the rows by type into sections for the adapter. loadData and the load-more
 * listener only trigger fetches through FriendWrapper and update the paging flags; the rows
 * themselves arrive through the observer. handleData reads hasMore, which loadData sets.
 */
package com.talvetra.business_friend.recommend

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.business_friend.CementModelMultiUtil
import com.talvetra.business_friend.FriendItemAnimator
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.talvetra.wwutil.CollectionUtils
import com.lanrerix.basedataobjectbox.friend.DBRecommend
import unnamed.EmptyViewItemModel
import unnamed.EventBus
import unnamed.FriendRecommendEvent
import unnamed.FriendWrapper
import unnamed.JsonBuilder
import unnamed.LoadMoreItem
import unnamed.MainThreadExecutor

class RecommendPresenter(val context: BaseActivity, val contractView: RecommendConstarct.View) : RecommendConstarct.Presenter {

    private val requestModel: FriendRequestModel by lazy {
        FriendRequestModel(context)
    }
    private val headerModel: FriendRecommendHeaderModel by lazy {
        FriendRecommendHeaderModel()
    }

    private val loadMoreModel: LoadMoreItem by lazy {
        LoadMoreItem()
    }


    private val adapter: SimpleCementAdapter by lazy {
        SimpleCementAdapter(false)
    }

    private val multiModel: CementModelMultiUtil by lazy {
        CementModelMultiUtil()
    }
    /**
     * Holds exactly one placeholder item, shown whenever handleData produces no cells.
     */
    private val emptyModel: List<EmptyViewItemModel> by lazy {
        val items = ArrayList<EmptyViewItemModel>(1)
        for (i in 0..0) {
            items.add(EmptyViewItemModel("暂无好友推荐"))
        }
        return@lazy items
    }

    private var hasMore: Boolean = false
    private var pageIndex: Int = 1
    private var headerCount: Int = 0

    /**
     * Size of the last non-empty result; it is reset to 0 once an empty result is applied, and it
     * picks the debounce delay for empty results.
     */
    private var lastSize: Int? = 0

    init {
        FriendWrapper.haveInt = true
    }

    override fun loadData(isRef: Boolean) {

        FriendWrapper.loadAllFriendMessage(object : FriendWrapper.FetchFriendFrameData {
            override fun onFetchFinish(pageSize: Int) {
                // A full reload restarts the page counter that the tracking event reports.
                pageIndex = 1
                contractView.onLoadFinish()
                // a full page of 20 means more may follow
                hasMore = pageSize == 20
                if (isRef) {
                    GrowingIO.getInstance().track("newFriendPullToRefresh", JsonBuilder().toJson())
                }
            }
        })
    }

    override fun initAdapter(view: LoadMoreRecyclerView) {
        view.adapter = adapter
        adapter.setLoadMoreModel(loadMoreModel)
        view.setOnLoadMoreListener {
            view.startLoadMore()
            // pageIndex only feeds the tracking event; the fetch offset is the adapter's current
            // model count, so 22 models send "22".
            pageIndex += 1
            GrowingIO.getInstance().track("newFriendDeep", JsonBuilder().put("page", pageIndex).toJson())
            FriendWrapper.loadPossibleKnown(adapter.models.size.toString(), object : FriendWrapper.LoadRecommendData {
                override fun onFetchFinish(isInt: Boolean, pageSize: Int) {
                    when {
                        // A successful fetch of exactly 20 keeps paging open; a shorter page turns
                        // it off for good until hasMore is set again.
                        isInt -> when {
                            pageSize == 20 -> view.loadMoreComplete()
                            else -> {
                                hasMore = false
                                adapter.setHasMore(false)
                            }
                        }
                        else -> view.loadMoreFailed()
                    }
                }
            })
        }
        view.itemAnimator = FriendItemAnimator()
        // Paging starts off and is turned on only when handleData applies hasMore.
        adapter.setHasMore(false)
    }


    override fun regitserObserve() {


        contractView.getRecommendMode().query(WowoAppHelper.getWowoApp().userBoxStore.boxFor(DBRecommend::class.java))?.apply {
            observe(context, Observer { data ->
                MainThreadExecutor.removeByTag(this@RecommendPresenter.hashCode())
                if (CollectionUtils.isEmpty(data)) {
                    val runnable = Runnable {
                        lastSize = 0
                        handleData(null)
                    }

                    // If the last list had one row the empty view waits 300 ms, otherwise 500 ms.
                    // Non-empty data arriving within that window cancels it, so the list does not
                    // flash empty.
                    val delay = if (lastSize == 1) 300L else 500L
                    MainThreadExecutor.postDelayed(this@RecommendPresenter.hashCode(), runnable, delay)
                } else {
                    lastSize = data?.size
                    handleData(data)
                    contractView.onLoadFinish()
                }

            })
        }
    }

    /**
     * Type 1 rows become the single request cell. Type 2 rows become a header cell followed by one
     * FriendRecommendModel each. Null or empty input falls through to the placeholder.
     */
    private fun handleData(data: List<DBRecommend>?) {
        val headerIds = data?.filter {
            it.type == 1
        }
        val users = data?.filter {
            it.type == 2
        }
        multiModel.clear()
        if (null != headerIds && headerIds.isNotEmpty()) {
            multiModel.addCell(requestModel)
            requestModel.setItems(headerIds)
            // Jumps to the top only when the request count changes, for example from 2 to 3.
            // Refreshes with the same count keep the scroll position.
            if (headerCount != headerIds.size) {
                headerCount = headerIds.size

                (contractView.getRecyclerView().layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                    layoutManager.scrollToPositionWithOffset(0, 0)
                }
            }

        }
        if (null != users && users.isNotEmpty()) {
            multiModel.addCell(headerModel)
            multiModel.addAllCells(wrapLocationModel(users))
        }

        if (multiModel.cells.isEmpty()) {
            adapter.updateDataList(emptyModel)
        } else
            adapter.updateDataList(multiModel.cells)

        // Reapplies the flag from the latest fetch, because updateDataList runs on every emission.
        adapter.setHasMore(hasMore)
    }

    /**
     * Wraps each row in order; null or empty input yields an empty list.
     */
    private fun wrapLocationModel(users: List<DBRecommend>?): List<FriendRecommendModel> {
        if (users.isNullOrEmpty()) {
            return mutableListOf()
        }
        val source = mutableListOf<FriendRecommendModel>()

        for (i in 0 until users.size) {
            source.add(FriendRecommendModel(context, users[i]))
        }
        return source
    }

    override fun onDestroy() {
        // Posts a FriendRecommendEvent when the presenter is destroyed.
        EventBus.post(FriendRecommendEvent())
    }


}
