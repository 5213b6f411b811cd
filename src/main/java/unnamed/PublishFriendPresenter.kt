/*
 * Drives a friend-picker list for a publish flow. It fills a SimpleCementAdapter with a header row
 * (a search box or an add-friend row), friend rows and a trailing LoadMoreItem row, and asks
 * FriendWrapper for friends, which come back through onDataFetch. Selection is not kept on the
 * rows alone: each pick is written as a FriendSelection into the activity-scoped PublishViewModel
 * content, capped at three entries, and the rows are rebuilt from that list. Call attachView
 * before initialize, because the layout manager takes the view's activity, and call initialize
 * before getFriends, because initialize binds the adapter to the RecyclerView and registers the
 * click and text hooks.
 */
package unnamed

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvetra.framework.bean.MiniProgram
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.EventHook
import com.talvetra.framework.cement.OnClickEventHook
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.http.SimpleApiResult4Kotlin
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.talvetra.wwutil.CollectionUtils
import com.lanrerix.basedataobjectbox.friend.DBUserInfo_
import com.lanrerix.basedataobjectbox.friend.FriendBean
import com.lanrerix.wwhttp.exception.ApiException
import java.util.concurrent.atomic.AtomicBoolean

class PublishFriendPresenter : FriendWrapper.FetchFriendList,
    IPublishFriendInterface.IPresenter {

    /**
     * Built on first use through mFriendListAdapter; every method then shares this single adapter
     * instance.
     */
    private val adapterLazy = lazy {
        SimpleCementAdapter()
    }

    /**
     * Only the first fetch, from getFriends or from the search watcher, whichever runs first,
     * receives true from getAndSet(false); every later fetch receives false.
     */
    private val firstReq = AtomicBoolean(true)

    private var view: IPublishFriendInterface.IView? = null

    /**
     * Shared by the watcher's immediate and delayed fetches to decide whether a text change comes
     * too soon after the last request.
     */
    private var lastRequestTime: Long = 0

    /**
     * Kept so that onDataFetch can scroll the list back to the top after new data arrives.
     */
    private var friendListView: LoadMoreRecyclerView? = null

    private val mFriendListAdapter
        get() = adapterLazy.value

    override fun attachView(mvpView: IPublishFriendInterface.IView?) {
        this.view = mvpView
    }

    override fun detachView() {
        this.view = null
    }

    /**
     * The withSearchHeader flag should match the one later passed to getFriends, since only the
     * hook for the chosen header type is registered here.
     */
    override fun initialize(friendList: LoadMoreRecyclerView, withSearchHeader: Boolean) {
        mFriendListAdapter.setLoadMoreModel(LoadMoreItem())
        if (withSearchHeader) {
            mFriendListAdapter.addEventHook(object :
                EventHook<PFriendSearchHeaderModel.SearchHolder>(
                    PFriendSearchHeaderModel.SearchHolder::class.java
                ) {
                override fun onBind(viewHolder: PFriendSearchHeaderModel.SearchHolder): View? =
                    viewHolder.itemView

                override fun onEvent(
                    view: View,
                    viewHolder: PFriendSearchHeaderModel.SearchHolder,
                    adapter: CementAdapter
                ) {

                    // Removing before adding keeps a rebound holder from collecting the same
                    // watcher twice; the hook has only one watcher instance.
                    viewHolder.mSearchView.removeTextChangedListener(watcher)
                    viewHolder.mSearchView.addTextChangedListener(watcher)
                }

                val watcher = object : TextWatcher {

                    // Bound to the main looper so the delayed fetch runs on the UI thread, like
                    // the direct fetch from afterTextChanged.
                    private val handler = Handler(Looper.getMainLooper())

                    private var pendingText: String = ""

                    // Example: a fetch runs at t=0 and a change at t=30 is held, posted for t=80;
                    // a change at t=45 cancels that and posts again for t=95 with the newer text,
                    // which is then fetched, setting lastRequestTime to 95.
                    private val trailingFetch = Runnable {
                        lastRequestTime = System.currentTimeMillis()
                        FriendWrapper.fetchAllMyFriend(
                            firstReq.getAndSet(false), this@PublishFriendPresenter,
                            pendingText
                        )
                    }

                    override fun afterTextChanged(s: Editable?) {
                        val currentTimeMillis = System.currentTimeMillis()
                        // Any pending delayed fetch is cancelled first, so an immediate fetch in
                        // the else branch also drops stale text and at most one delayed fetch is
                        // ever queued.
                        handler.removeCallbacks(trailingFetch)
                        // Changes arriving within 50 ms of the last request are held and the
                        // latest text is fetched once 50 ms pass without another change.
                        if (currentTimeMillis - lastRequestTime <= 50L) {
                            pendingText = s.toString()
                            handler.postDelayed(trailingFetch, 50L)
                        } else {
                            lastRequestTime = currentTimeMillis
                            FriendWrapper.fetchAllMyFriend(
                                firstReq.getAndSet(false), this@PublishFriendPresenter,
                                s.toString()
                            )
                        }
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {}


                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {}
                }
            })
        } else {

            // The add-friend row forwards its click to the parent presenter reached through the
            // view; if the view is detached, nothing happens.
            mFriendListAdapter.addEventHook(object : OnClickEventHook<AddFriendModel.AddFriendHolder>(
                AddFriendModel.AddFriendHolder::class.java
            ) {
                override fun onBind(viewHolder: AddFriendModel.AddFriendHolder): View? {
                    return viewHolder.itemView
                }

                override fun onClick(
                    view: View,
                    viewHolder: AddFriendModel.AddFriendHolder,
                    position: Int,
                    rawModel: CementModel<*>
                ) {
                    if (rawModel is AddFriendModel) this@PublishFriendPresenter.view?.getParentPresenter()?.onAddFriendClick()
                }
            })
        }
        // A friend row click toggles that row's selection, using the adapter position for the row.
        mFriendListAdapter.addEventHook(object : OnClickEventHook<FriendItemModel.FriendItemHolder>(
            FriendItemModel.FriendItemHolder::class.java
        ) {
            override fun onBind(viewHolder: FriendItemModel.FriendItemHolder): View? {
                return viewHolder.itemView
            }

            override fun onClick(
                view: View,
                viewHolder: FriendItemModel.FriendItemHolder,
                position: Int,
                rawModel: CementModel<*>
            ) {
                if (rawModel is FriendItemModel) {
                    toggleSelected(rawModel, position)
                }
            }
        })
        // A click on the LoadMoreItem row starts the mini-program share instead of loading another
        // page.
        mFriendListAdapter.addEventHook(object : OnClickEventHook<LoadMoreItem.LoadMoreHolder>(
            LoadMoreItem.LoadMoreHolder::class.java
        ) {
            override fun onBind(viewHolder: LoadMoreItem.LoadMoreHolder): View? {
                return viewHolder.itemView
            }

            override fun onClick(
                view: View,
                viewHolder: LoadMoreItem.LoadMoreHolder,
                position: Int,
                rawModel: CementModel<*>
            ) {
                if (rawModel is LoadMoreItem) shareMiniProgram()
            }
        })
        friendList.layoutManager = LinearLayoutManager(view?.getBaseActivity())
        friendList.adapter = mFriendListAdapter
        // With no item animator, the frequent single-row change notifications redraw without the
        // default change animation.
        friendList.itemAnimator = null
        this.friendListView = friendList
    }

    override fun getAdapter(): SimpleCementAdapter {
        return mFriendListAdapter
    }

    /**
     * Both branches clear the adapter and put back the header before fetching; the fetched rows
     * arrive later through onDataFetch.
     */
    override fun getFriends(key: String, withSearchHeader: Boolean) {

        if (withSearchHeader) {
            mFriendListAdapter.clear()
            mFriendListAdapter.addHeader(
                PFriendSearchHeaderModel(
                    SearchHeaderBean(
                        "",
                        "",
                        "搜索好友"
                    )
                )
            )
        } else {
            mFriendListAdapter.clear()
            mFriendListAdapter.addHeader(AddFriendModel())
        }

        FriendWrapper.fetchAllMyFriend(firstReq.getAndSet(false), this, key)
    }

    /**
     * 因为搜索列表可能会变化，还记得选择项，需要重新选择
     */
    override fun restoreSelected() {
        // Only marks rows as selected; rows that are already selected but missing from the stored
        // list keep their state, and nothing changes when no activity is attached.
        var listLiveData = getContentLiveData()

        val selected = listLiveData?.data?.friendList?.filter {
            it.isFriend && it.friend != null
        }?.map {
            it.friend
        }

        val models = mFriendListAdapter.dataList
        for (model in models) {
            if (model is FriendItemModel) {
                selected?.run {
                    for (bean in this) {
                        // TextUtils.equals tolerates null ids; the loop stops at the first
                        // matching selection for each row.
                        if (TextUtils.equals(model.getFriendData().wowoxId, bean?.wowoxId)) {
                            model.setSelected(true)
                            mFriendListAdapter.notifyModelChanged(model)
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * 清理选择的好友
     */
    override fun clearSelected() {
        val models = mFriendListAdapter.dataList
        for (model in models) {
            if (model is FriendItemModel && model.isSelected()) {
                model.setSelected(false)
                mFriendListAdapter.notifyModelChanged(model)
            }
        }
    }

    /**
     * Toggles the first friend row whose wowoxId equals the extra; if no row matches, selection
     * stays as it is.
     */
    override fun onActivityReceived(intent: Intent?) {
        // 目前是接收  wowoxId
        val wowoxId = intent?.getStringExtra("wowoxId") ?: ""
        val models = mFriendListAdapter.dataList

        for ((index, model) in models.withIndex()) {
            if (model is FriendItemModel) {
                if (TextUtils.equals(model.getFriendData().wowoxId, wowoxId)) {
                    toggleSelected(model, index)
                    break
                }
            }
        }
    }

    /**
     * Rows are rebuilt with the stored selection applied, so a new search result keeps earlier
     * picks marked and lists them first.
     */
    override fun onDataFetch(
        friendListBean: List<FriendBean>,
        searchKeyIsNull: Boolean
    ) {

        if (CollectionUtils.isEmpty(
                friendListBean
            )
        ) {
            ToastManager.show("暂无好友")
        }
        var listLiveData = getContentLiveData()
        val selected = listLiveData?.data?.friendList?.filter {
            it.isFriend && it.friend != null
        }?.map {
            it.friend
        }
        val models = wrapAtFriendModel(friendListBean, selected)

        mFriendListAdapter.updateDataList(models)

        // The search-key flag is set on each friend row after the rows are placed in the adapter.
        val adapterModels = mFriendListAdapter.dataList
        for (model in adapterModels) {
            if (model is FriendItemModel)
                model.setSearchKeyIsNull(searchKeyIsNull)
        }
        // Jumps to the top so that a new result set is not shown at the old scroll offset.
        val layoutManager = friendListView?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            layoutManager.scrollToPositionWithOffset(0, 0)
        }
    }


    /**
     * Sets the limit flag on every friend row and then redraws the whole list in one pass.
     */
    override fun updateModelState(haveLimit: Boolean) {
        val models = mFriendListAdapter.dataList

        for (model in models) {
            if (model is FriendItemModel) model.setHasLimit(haveLimit)
        }

        mFriendListAdapter.notifyDataSetChanged()
    }

    /**
     * Stops with a toast when WeChat is absent; otherwise it asks the server for the share payload
     * and hands a successful result to WeChatShare.
     */
    private fun shareMiniProgram() {
        val shareImp = WeChatShare.getInstance()
        if (!shareImp.isAppInstalled) {
            ToastManager.show("当前手机未安装微信，请安装后重试")
            return
        }
        val request = HttpRequest.create("/v1/account/profile/shareMyInfoToWechat")
            .baseUrl(ApiPaths.getBaseUrl())
            .params("enterType", "9")

        request.execute(object :
            SimpleApiResult4Kotlin<MiniProgram>() {
            override fun onSuccess(result: MiniProgram) {
                WeChatShare.getInstance()
                    .shareMiniProgram(result)
            }

            override fun onError(e: ApiException) {
                // Shows the server's message when there is one and the fixed fallback text
                // otherwise.
                if (!TextUtils.isEmpty(e.message)) {
                    ToastManager.show(e.message)
                } else {
                    ToastManager.show("分享失败")
                }
            }
        })
    }

    /**
     * Returns without change when DBUserInfo_.activity is null or when no content live data can be
     * reached.
     */
    private fun toggleSelected(curModel: FriendItemModel, position: Int) {

        if (DBUserInfo_.activity == null) return
        val friendData = curModel.getFriendData()
        var liveData = getContentLiveData() ?: return

        val data = liveData.data

        val shouldSelected = !curModel.isSelected()

        // The cap counts every entry in friendList, not only friend targets, so selecting fails
        // once three of any kind are present; deselecting is always allowed.
        if (shouldSelected && data.friendList.size >= 3) {
            ToastManager.show("最多cue3个人")
            return
        }
        // needAnim follows the new state, so only a newly selected friend is flagged for
        // animation.
        friendData.needAnim = shouldSelected

        curModel.setSelected(shouldSelected)

        // The size is read before updateUserTargets changes the list: selecting when it holds 2
        // makes it 3, which turns the limit on, and deselecting when it holds 3 makes it 2, which
        // turns the limit off.
        if (data.friendList.size == 2 && shouldSelected) {
            updateModelState(true)
        } else if (data.friendList.size == 3 && !shouldSelected) {
            updateModelState(false)
        }

        mFriendListAdapter.notifyModelChanged(curModel)

        // Mutates the same bean that is written back to the live data below, so the select-state
        // update reads the updated size.
        updateUserTargets(data, friendData, shouldSelected)

        if (data.friendList.size <= 0) {
            view?.updateSelectState(false)
        } else {
            view?.updateSelectState(true)
        }

        // Writes the mutated bean back through the live data's data property after the list and
        // change fields are updated.
        liveData.data = data

    }

    private fun updateUserTargets(
        data: PContentBean,
        friendData: FriendBean,
        selected: Boolean
    ) {
        // Any existing entry for this friend is removed first, so selecting the same friend again
        // never leaves two entries.
        val indexOfFirst = data.friendList.indexOfFirst {
            it.isFriend && TextUtils.equals(it.friend?.wowoxId, friendData.wowoxId)
        }

        if (indexOfFirst != -1) {
            data.friendList.removeAt(indexOfFirst)
        }

        if (selected) {
            val target = FriendSelection()
            target.isFriend = true
            target.friend = friendData
            data.friendList.add(target)
            // Example: with two entries present, the new target lands at index 2, which becomes
            // changedIndex.
            data.changedIndex = data.friendList.size - 1
            data.changeType = PContentBean.CHANGE_TYPE_ADD
        } else {
            // On removal, changedIndex is the position the entry held, or -1 if the friend was not
            // in the list.
            data.changedIndex = indexOfFirst
            data.changeType = PContentBean.CHANGE_TYPE_REMOVE
        }
    }

    /**
     * Scoped to the activity, so every caller in that activity shares one PublishViewModel;
     * returns null once the view is detached.
     */
    private fun getContentLiveData(): PContentLiveData? {
        return view?.getBaseActivity()
            ?.run {
                ViewModelProviders.of(this)
                    .get(PublishViewModel::class.java)
                    .contentLiveData
            }
    }

    /**
     * Also reports to the view whether any selection exists. A non-null empty selection gives
     * plain unselected rows. A null or non-empty selection moves matching friends to the front in
     * their original order, so beans A, B, C with B selected become B, A, C.
     */
    private fun wrapAtFriendModel(
        friendListBean: List<FriendBean>,
        selectData: List<FriendBean?>?
    ): List<FriendItemModel> {
        view?.updateSelectState(!selectData.isNullOrEmpty())
        return if (selectData != null && selectData.isEmpty()) friendListBean.map {
            FriendItemModel(it).apply {
                setHasLimit(false)
                setSelected(false)
            }
        } else {

            val groupBy = friendListBean.groupBy { bean ->
                (selectData?.find {
                    TextUtils.equals(it?.wowoxId, bean.wowoxId)
                }) != null

            }
            // In this branch, each row's limit flag is set from whether the stored list holds
            // exactly three entries.
            val selectList = groupBy[true] ?: listOf()
            val unSelect = groupBy[false] ?: listOf()

            (selectList + unSelect).map { bean ->
                FriendItemModel(bean).also { model ->

                    model.setHasLimit(getContentLiveData()?.data?.friendList?.size == 3)

                    model.setSelected(
                        ((selectData?.find {
                            TextUtils.equals(it?.wowoxId, bean.wowoxId)
                        }) != null))
                }
            }
        }
    }
}
