/*
 * Drives one feed list screen by connecting a SwipeRefreshLayout and a LoadMoreRecyclerView to the
 * presenter from initPresenter. Pull-to-refresh, load-more and scroll events become presenter
 * calls, and the presenter's updateView and showErrorView callbacks turn the spinner and the
 * load-more footer back off. The scroll listener, the child-hierarchy listener and the delayed GIF
 * refresh share the idle flag, scrollState and isVisibleToUser, and they key their
 * MainThreadExecutor tasks on the list's hashCode. When the list settles, one pass reports seen
 * feeds, picks a video to autoplay and may show easter eggs. Two bus subscribers are registered in
 * onCreate and unregistered in onDestroy.
 */
package com.talvetra.business_feed.view

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.growingio.android.sdk.collection.GrowingIO
import com.lanrerix.wwhttp.exception.ApiException
import com.talvetra.business_feed.R
import com.talvetra.business_feed.bean.FeedRunOptions
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.business_feed.interfaces.IFeedInterface
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.easteregg.FeedEasterEggController
import com.talvetra.framework.http.SimpleApiResult4Kotlin
import com.talvetra.framework.player.PlayerTemporary
import com.talvetra.framework.utils.view.ViewUtils
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.talvetra.framework.view.tagcloud.TagTouchListener
import com.talvetra.wwutil.NetworkUtils
import com.talvetra.wwutil.ColorUtil
import unnamed.AbTestConfig
import unnamed.ApiPaths
import unnamed.AutoPlayVideoModel
import unnamed.BaseFeedModel
import unnamed.FeedChangeEvent
import unnamed.FeedListPresenter
import unnamed.FeedSceneEvent
import unnamed.HttpRequest
import unnamed.JsonBuilder
import unnamed.MainThreadExecutor
import unnamed.MainThreadSubscriber
import unnamed.ToastManager

/**
 * As a TagTouchListener it turns pull-to-refresh off while a tag is being touched, and onCancel
 * turns it back on.
 */
class FeedListView(activity: BaseActivity?, setOptions: FeedSetOptions) : BaseFeedView(activity, setOptions), TagTouchListener {

    private var mRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Holds the last RecyclerView scroll state, so that checkShowEasterEgg with its default
     * argument runs only when the list is idle.
     */
    private var scrollState: Int = 0
    /**
     * Stays null unless setView is given a controller, and then the easter egg step does nothing.
     */
    private var feedEasterUtils: FeedEasterEggController? = null
    private val APRIL_FOOLS_DAY = "AprilFoolsDay"
    /**
     * 标识是不是屏幕上的fragment
     */
    private var isVisibleToUser = true
    /**
     * 标示list是否滑动静止，处理滚动播放显得问题
     */
    private var mIsListViewIdle = true

    /**
     * Created lazily on the first onResume, onPause or onDestroy, and keyed by the activity's
     * hashCode, or 0 when there is no activity.
     */
    private val mPlayerTemporary: PlayerTemporary by lazy {
        PlayerTemporary(mActivity?.hashCode() ?: 0)
    }

    /**
     * Forwards an event only when this list's type has its bit set in mRefreshTarget. A null event
     * or null data gives a target of 0, so nothing is forwarded. For example, type 5 tests bit 8
     * and type 6 tests 0x10, so a target of 0x18 reaches both. Type 3 and any type not listed
     * never forward.
     */
    private val mPublishFeedSub: MainThreadSubscriber<FeedChangeEvent> = object : MainThreadSubscriber<FeedChangeEvent>() {
        override fun onEventMainThread(event: FeedChangeEvent?) {
            // 按列表类型匹配刷新目标位
            when (this@FeedListView.setOptions.type) {
                1 -> {
                    if (!(((event?.mWrapData?.mRefreshTarget ?: 0) and 1) == 0)) {
                        presenter?.onEventBus(event?.mWrapData)
                    }
                }
                2 -> {
                    if (!(((event?.mWrapData?.mRefreshTarget ?: 0) and 2) == 0)) {
                        presenter?.onEventBus(event?.mWrapData)
                    }
                }
                4 -> {
                    if (!(((event?.mWrapData?.mRefreshTarget ?: 0) and 4) == 0)) {
                        presenter?.onEventBus(event?.mWrapData)
                    }
                }
                5 -> {
                    if (!(((event?.mWrapData?.mRefreshTarget ?: 0) and 8) == 0)) {
                        presenter?.onEventBus(event?.mWrapData)
                    }
                }
                6 -> {
                    if (!(((event?.mWrapData?.mRefreshTarget ?: 0) and 0x10) == 0)) {
                        presenter?.onEventBus(event?.mWrapData)
                    }
                }
                7 -> {
                    if (!(((event?.mWrapData?.mRefreshTarget ?: 0) and 0x20) == 0)) {
                        presenter?.onEventBus(event?.mWrapData)
                    }
                }
                8 -> {
                    if (!(((event?.mWrapData?.mRefreshTarget ?: 0) and 0x40) == 0)) {
                        presenter?.onEventBus(event?.mWrapData)
                    }
                }

                9 -> {
                    if (!(((event?.mWrapData?.mRefreshTarget ?: 0) and 0x80) == 0)) {
                        presenter?.onEventBus(event?.mWrapData)
                    }
                }
            }
        }
    }

    private val mFeedSceneSub: MainThreadSubscriber<FeedSceneEvent> = object : MainThreadSubscriber<FeedSceneEvent>() {
        override fun onEventMainThread(event: FeedSceneEvent?) {
            // Only lists backed by a FeedListPresenter react, and only to events flagged isApril.
            if (presenter is FeedListPresenter && event?.isApril == true) {
                //写入缓存
                if (AbTestConfig.getBoolean(APRIL_FOOLS_DAY, false))  {
                    return
                }
                AbTestConfig.putBoolean(APRIL_FOOLS_DAY, true)
                feedListView?.rotation = 180f
            }
        }
    }

    override fun onTouch() {
        mRefreshLayout?.isEnabled = false
    }

    override fun onCancel() {
        mRefreshLayout?.isEnabled = true
    }

    override fun onCreate() {
        super.onCreate()
        mFeedSceneSub.register()
        mPublishFeedSub.register()
    }

    override fun initPresenter(): IFeedInterface.IPresenter {
        return FeedListPresenter(setOptions)
    }

    /**
     * Only a list marked visible restores its saved video. A hidden page keeps its saved state
     * until it is visible and resumed again.
     */
    override fun onResume() {
        if (isVisibleToUser) {
            mPlayerTemporary.restoreVideo(true)
        }
    }

    override fun onPause() {
        mPlayerTemporary.saveVideo()
    }

    /**
     * Releases the player and unregisters both subscribers so that no further bus events reach
     * this destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPlayerTemporary.release()
        mFeedSceneSub.unregister()
        mPublishFeedSub.unregister()
    }

    /**
     * Must be called once the presenter exists, because the list is handed to
     * presenter.setAdapter. newTipsView, when given, is hidden at the start of each
     * pull-to-refresh.
     */
    fun setView(
            refreshLayout: SwipeRefreshLayout?,
            feedListView: LoadMoreRecyclerView,
            feedEasterUtils: FeedEasterEggController? = null,
            newTipsView: View? = null) {
        this.mRefreshLayout = refreshLayout
        this.feedListView = feedListView
        this.feedEasterUtils = feedEasterUtils
        mRefreshLayout?.let {
            it.setColorSchemeColors(ColorUtil.getColor(R.color.wowo_main_color))
            it.setOnRefreshListener {
                newTipsView?.let { it ->
                    if (it.visibility == View.VISIBLE)
                        ViewUtils.setVisible(it, false)
                }
                // Refresh passes a deep copy with isDbDataEmpty cleared, so the shared
                // setOptions.runOptions is not changed by a refresh.
                presenter?.loadData(setOptions.runOptions.deepCopy().apply { isDbDataEmpty = false })
                GrowingIO.getInstance().track("refreshFeed", JsonBuilder().toJson())
            }
        }


        this.feedListView?.run {
            // updateGif, setTop, updateView and the easter egg check all cast the layout manager
            // to LinearLayoutManager, and this assignment is what makes those casts hold.
            layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(true)
            setVisibleThreshold(2)
            // With no item animator, the notifyModelChanged calls made by autoplay rebind cells
            // without an animated change.
            itemAnimator = null
        }
        // The !! cannot fail here, because feedListView was just set from a non-null parameter.
        presenter?.setAdapter(this.feedListView!!)
        // Only the type 1 list asks its presenter for a banner.
        if (setOptions.type == 1) {
            val presenter = presenter
            if (presenter is FeedListPresenter) {
                presenter.getBanner()
            }
        }

        this.feedListView?.setOnLoadMoreListener(object : LoadMoreRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                this@FeedListView.feedListView?.startLoadMore()
                // Load-more changes the shared runOptions in place, unlike pull-to-refresh. Each
                // call adds limit to start, so with a limit of 20 it goes 0, 20, 40, and the
                // presenter is given a deep copy.
                val list = setOptions.runOptions
                list.isFirst = false
                list.isDbDataEmpty = false
                list.start = list.start + list.limit
                presenter?.loadData(list.deepCopy())

                // Page tracking is sent only when pageIndex is positive.
                if (list.pageIndex > 0) {
                    GrowingIO.getInstance().track("readingPage", JsonBuilder()
                            .put("page", list.pageIndex).toJson())
                }
            }
        })
        feedListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //过滤掉，不在visiblity显示的
                if (!isVisibleToUser) {
                    return
                }
                presenter?.onScrolled(recyclerView, dx, dy)
            }

            // Both branches cancel any pending delayed GIF refresh and differ only in the idle
            // flag. Because updateGif returns unless the list is idle, GIFs refresh only when
            // scrolling stops.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollState = newState
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mIsListViewIdle = true
                    MainThreadExecutor.removeByTag(this@FeedListView.feedListView?.hashCode() ?: 0)
                } else {
                    mIsListViewIdle = false
                    MainThreadExecutor.removeByTag(this@FeedListView.feedListView?.hashCode() ?: 0)
                }
                if (isVisibleToUser) {
                    updateGif()
                }

                // Called with checkState true, so reporting, autoplay and eggs run only when the
                // new state is IDLE.
                checkShowEasterEgg()
            }
        })

        // This debounces GIF refreshes while the list is idle. Each added or removed child cancels
        // the pending task under the list's hashCode tag and posts a new one, so a burst of
        // changes leads to one updateGif 300 ms after the last change.
        feedListView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewRemoved(parent: View?, child: View?) {
                if (mIsListViewIdle) {
                    val hashCode = this@FeedListView.feedListView?.hashCode() ?: 0
                    MainThreadExecutor.removeByTag(hashCode)
                    MainThreadExecutor.postDelayed(hashCode, Runnable { updateGif() }, 300)
                }
            }

            override fun onChildViewAdded(parent: View?, child: View?) {
                if (mIsListViewIdle) {
                    val hashCode = this@FeedListView.feedListView?.hashCode() ?: 0
                    MainThreadExecutor.removeByTag(hashCode)
                    MainThreadExecutor.postDelayed(hashCode, Runnable { updateGif() }, 300)
                }
            }
        })
    }

    /**
     * 刷新gif动图
     */
    private fun postUpdateGif() {
        // Uses the same debounce as the hierarchy listener, with the same tag, so the two replace
        // each other's pending task.
        if (mIsListViewIdle) {
            val hashCode = feedListView?.hashCode() ?: 0
            MainThreadExecutor.removeByTag(hashCode)
            MainThreadExecutor.postDelayed(hashCode, Runnable { updateGif() }, 300)
        }
    }

    private fun updateGif() {
        // The idle flag is checked again here because the delayed task may run after scrolling has
        // started.
        if (!mIsListViewIdle)
            return
        feedListView?.let { lv ->
            val lm = lv.layoutManager
            if (lm != null && lm is LinearLayoutManager) {
                presenter?.updateGif(lm)
            }
        }
    }

    fun setUserVisibleHint(isVisibleToUser: Boolean) {
        this.isVisibleToUser = isVisibleToUser
    }

    override fun loadData(runOptions: FeedRunOptions) {
        // The spinner is shown before the load is delegated, and updateView or a type 1
        // showErrorView hides it again.
        mRefreshLayout?.isRefreshing = true
        super.loadData(runOptions)
    }

    override fun getBaseActivity(): BaseActivity? {
        return mActivity
    }

    override fun updateView(runOptions: FeedRunOptions) {
        mRefreshLayout?.isRefreshing = false
        feedListView?.let {
            it.loadMoreComplete()
        }

        // The list jumps to the top only when the result is the first load from the start.
        if (runOptions.isStart && runOptions.isFirst) {
            feedListView?.let {
                (it.layoutManager as LinearLayoutManager).scrollToPosition(0)
            }
        }
        // For a load from the start, checkState is false, so the pass runs even while scrolling.
        // Paged results wait for an idle list.
        checkShowEasterEgg(!runOptions.isStart)
    }

    /**
     * 曝光上报
     */
    private fun reportData(layoutManager: LinearLayoutManager?) {
        // Exposure is reported only for types 6 and 1, which are sent as type "1" and "0".
        if (setOptions.type == 6 || setOptions.type == 1) {
            val type = if (setOptions.type == 6) "1" else "0"
            val loadFirst = layoutManager?.findLastVisibleItemPosition()
            // A last visible position of 0, or -1 when nothing is laid out, reports nothing.
            // subList(0, last) leaves out the last visible item itself, so with a last position of
            // 5 only items 0 to 4 are checked.
            if ((loadFirst ?: 0) <= 0) {
                return
            }
            val list = setOptions.runOptions.models
            val fids = StringBuilder()
            list.subList(0, Math.min(loadFirst!!, list.size)).forEach {
                if (it is BaseFeedModel) {
                    val feedBean = it.mData
                    if (feedBean != null) {
                        // Each feed is sent once, because report is set as soon as its fid is
                        // added. Cards with a cardType are skipped.
                        if (!feedBean.report && TextUtils.isEmpty(feedBean.cardType)) {
                            fids.append(feedBean.fid).append(",")
                            feedBean.report = true
                        }
                    }
                }
            }
            val reportIds = fids.toString()
            if (TextUtils.isEmpty(reportIds)) {
                return
            }
            //去除语句最后一个","
            val fidsRequest = reportIds.substring(0, reportIds.length - 1)
            // The report flags are already set and both callbacks are empty, so each feed is sent
            // at most once whatever the request's outcome.
            HttpRequest.post("/v1/feed/report/batchReportReadFeeds")
                    .baseUrl(ApiPaths.getBaseUrl())
                    .param("type", type)
                    .param("fid", fidsRequest)
                    .enqueue(object : SimpleApiResult4Kotlin<String>() {
                        override fun onError(e: ApiException) {

                        }

                        override fun onSuccess(result: String) {

                        }
                    })
        }
    }

    private fun autoPlayVideo(layoutManager: LinearLayoutManager?) {
        // Off Wi-Fi nothing changes, and a cell already playing keeps its flag.
        if (!NetworkUtils.isWifi()) {
            return
        }
        if (layoutManager is LinearLayoutManager) {
            // Type 7 shifts both bounds down by one and clamps them at 0. For example, visible
            // positions 3 to 6 give data indices 2 to 5.
            val isNew = setOptions.type == 7
            val max = Math.max(layoutManager.findLastVisibleItemPosition() - if (isNew)1 else 0, 0)
            val min = Math.max(layoutManager.findFirstVisibleItemPosition() - if (isNew)1 else 0, 0)
            // 只让可见范围内的第一个条目播放
            var postionIsShowing = false
            val list = presenter?.getAdapter()?.dataList
            // The first AutoPlayVideoModel in [min, max] is set playing and every other playing
            // cell is stopped, so at most one cell plays. The chosen cell is notified even if it
            // was already playing.
            list?.forEachIndexed { index, cell ->
                if (cell is AutoPlayVideoModel) {
                    if (!postionIsShowing && min <= index && max >= index) {
                        cell.isPlaying = true
                        presenter?.getAdapter()?.notifyModelChanged(cell)
                        postionIsShowing = true
                    } else {
                        if (cell.isPlaying) {
                            cell.isPlaying = false
                            presenter?.getAdapter()?.notifyModelChanged(cell)
                        }
                    }
                }
            }
        }
    }

    /**
     * 检测彩蛋
     */
    private fun checkShowEasterEgg(checkState: Boolean = true) {
        // Hidden lists skip reporting, autoplay and eggs.
        if (!isVisibleToUser) {
            return
        }
        if (checkState && scrollState != RecyclerView.SCROLL_STATE_IDLE)
            return
        val manager = feedListView?.layoutManager as? LinearLayoutManager
        reportData(manager)
        autoPlayVideo(manager)

        // Reporting and autoplay above run for every type, but easter eggs run only for type 5 and
        // the recommend list (6), whose screen attaches the egg view.
        if (setOptions.type != 5 && setOptions.type != 6) {
            return
        }
        if (manager is LinearLayoutManager) {
            val lastVisible = manager.findLastVisibleItemPosition()
            val firstVisible = manager.findFirstVisibleItemPosition()
            // Returns when only position 0 is visible.
            if (firstVisible == 0 && lastVisible == 0)
                return
            val list = setOptions.runOptions.data
            if (!list.isEmpty()) {
                // With firstVisible = 3, lastVisible = 6 and 10 items, the eggs come from
                // subList(2, 6). When max is not below min, no egg is shown.
                val min = Math.min(lastVisible, list.size)
                val max = Math.max(firstVisible - 1, 0)
                if (max < min) {
                    feedEasterUtils?.setEnabled(true)
                    feedEasterUtils?.showFirstEgg(list.subList(max, min))
                }
            }
        }
    }

    /**
     * toSpecialPosition is not used, and the list is only smooth-scrolled by the given offsets.
     */
    override fun scrollRecyclerView(scrollX: Int, scrollY: Int, toSpecialPosition: Int) {
        feedListView?.smoothScrollBy(scrollX, scrollY)
    }

    /**
     * Only type 1 errors stop the spinner and mark load-more as failed. Other types leave both
     * views unchanged.
     */
    override fun showErrorView(type: Int, msg: String?) {
        if (type == 1) {
            mRefreshLayout?.isRefreshing = false
            feedListView?.loadMoreFailed()
        }
    }

    /**
     * Returns false while a refresh is running or when there is no network, and shows a toast in
     * the offline case. Otherwise it jumps to the top and starts the same deep-copy refresh as
     * pull-to-refresh. It returns true only when the list view exists.
     */
    override fun setTop(): Boolean {
        if (mRefreshLayout?.isRefreshing == true) {
            return false
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            return false
        }
        var isLoading = false
        feedListView?.let { lv ->
            (lv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
            mRefreshLayout?.isRefreshing = true
            presenter?.loadData(setOptions.runOptions.deepCopy().apply { isDbDataEmpty = false })
            isLoading = true
        }
        return isLoading
    }
}
