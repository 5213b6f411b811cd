/*
 * Drives a RecyclerView of feed entries. It builds the adapter and its click, long-click and touch
 * hooks, fetches pages from the endpoint chosen by setOptions.type, turns each response into
 * adapter models off the main thread, and then replaces or appends rows. setOptions.runOptions is
 * the shared paging state: start, data, models, isStart and pageIndex are rewritten after every
 * page, and requests receive clones of it so each keeps its own flags. Outside changes arrive
 * through a LiveData observer that attachView registers and detachView removes, while local edits
 * update the matching row and the shared data list before broadcasting a FeedChangeEvent.
 * setAdapter has to run before any load, because every notify path goes through feedAdapter and
 * does nothing while it is null.
 */
package unnamed

import android.text.Spannable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.business_feed.R
import com.talvetra.business_feed.bean.FeedItemHeaderBean
import com.talvetra.business_feed.bean.FeedRunOptions
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.business_feed.interfaces.IFeedInterface
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.BannerBean
import com.talvetra.framework.bean.BaseBannerBean
import com.talvetra.framework.bean.FeedChangeEventData
import com.talvetra.framework.bean.feed.AtMeFeedListBean
import com.talvetra.framework.bean.feed.FeedBean
import com.talvetra.framework.bean.feed.FeedListBean
import com.talvetra.framework.bean.feed.MyFriendsFeedListBean
import com.talvetra.framework.bean.feed.NewMyFeedListBean
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.OnClickEventHook
import com.talvetra.framework.cement.LongClickEventHook
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.cement.TouchEventHook
import com.talvetra.framework.http.ApiCallback
import com.talvetra.framework.utils.DbBeanConverter
import com.talvetra.framework.utils.Rx
import com.talvetra.framework.utils.CommentInputPopup
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.talvetra.framework.view.tagcloud.TagTouchListener
import com.talvetra.framework.view.textview.OperateTextFormatter
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.basedataobjectbox.feed.DbCommentBean
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.friend.DBUserInfo
import com.lanrerix.wwhttp.exception.ApiException

/**
 * Feed列表的UI层
 */
class FeedListPresenter(val setOptions: FeedSetOptions) : BaseFeedPresenter(setOptions) {
    /**
     * Set back to null each time a main-feed page is posted.
     */
    private var mRetryRunOptions: FeedRunOptions? = null
    /**
     * Time of the last double-tap like, or of a double tap on an already liked item. onTextTap
     * ignores single taps that come within 1000 ms of it, so a double tap does not also open the
     * copy dialog.
     */
    private var lastDownTime: Long = 0
    /**
     * Shared with the model builders and BaseFeedModel.newItemInstance and keyed by image id.
     * updateGif reads it to find the GIF entries of the rows on screen.
     */
    private var gifEntryMap: HashMap<String, GifEntry> = HashMap()

    /**
     * Dispatches on mAction. 1 and 2 change or remove the row of the first bean in mUpdateBean, 3
     * rebuilds the list from the database, 4 asks the view to reload, 5 pushes new user info into
     * cached beans, and 6 hides the feeds of the first bean's author. Any other action, or null
     * data, is ignored.
     */
    private val mLiveDataObserver: Observer<FeedChangeEventData> by lazy {
        Observer<FeedChangeEventData> { data ->
            when (data?.mAction) {
                // Only the first bean of mUpdateBean is applied, and an empty or null list does
                // nothing.
                1 -> if (!CollectionUtils.isEmpty(data!!.mUpdateBean)) {
                    notifyItemChanged(data.mUpdateBean!![0])
                }
                2 -> if (!CollectionUtils.isEmpty(data!!.mUpdateBean)) {
                    notifyItemRemoved(data.mUpdateBean!![0])
                }
                // The shared options are reset with the event's scroll flag and then cloned, so
                // loadDataFromDb writes isDbDataEmpty and data into a copy and not into the shared
                // state.
                3 -> loadDataFromDb(setOptions.runOptions.reset(data!!.mScrollToTop, false).clone())
                4 -> {
                    getView()?.loadData(setOptions.runOptions.reset(data!!.mScrollToTop, false).clone())
                }
                5 -> {
                    data!!.mUpdateUserInfo?.let { notifyChangedFromCacheData(it) }
                }
                6 -> {
                    val bean = data!!.mUpdateBean?.firstOrNull()
                    if (bean != null) {
                        notifyHisFeedIgnore(bean)
                    }
                }
            }
        }
    }

    /**
     * The observer is bound to the activity's lifecycle. If the view has no activity yet, no
     * observer is registered and live data events do not reach this list.
     */
    override fun attachView(mvpView: IFeedInterface.IView?) {
        super.attachView(mvpView)
        val activity = getView()?.activity
        if (activity != null) {
            getLiveData()?.observe(activity, mLiveDataObserver)
        }
    }

    /**
     * Walks every bean in the current data. It copies the new user info into each matching author,
     * target user, comment author, comment reply user and liker, matched by wowoId. A bean is
     * re-notified once, however many matches it had. For example, a bean where the user wrote two
     * comments and is also the author gets three copy calls and one notifyItemChanged.
     */
    private fun notifyChangedFromCacheData(updateUserInfo: DBUserInfo) {
        // The shared options are reset with both flags false before cloning. The beans are read
        // from that clone, and any row that changes goes back through notifyItemChanged, which
        // also rewrites the shared data list.
        val chooseRunOptions = setOptions.runOptions.reset(false, false)
        val models = chooseRunOptions.clone().data
        models.forEach { bean ->
            var needUpdate = false
            if (bean.authorWowoxIdInfo != null) {
                // A null targetId falls back to 0L for the lookup, and a null result means the
                // author branch is skipped.
                val authorUser = bean.authorWowoxIdInfo.getTarget(bean.authorWowoxIdInfo?.targetId ?: 0L)
                if (authorUser != null && TextUtils.equals(authorUser.wowoId, updateUserInfo.wowoId)) {
                    authorUser.copy(updateUserInfo)
                    needUpdate = true
                }
            }
            if (bean.targetWowoxIdsInfo != null) {
                for (userBean in bean.targetWowoxIdsInfo) {
                    // The safe call on target means a target entry without a loaded user compares
                    // null against the id, so it matches only when updateUserInfo.wowoId is null
                    // as well.
                    if (TextUtils.equals(userBean.user.target?.wowoId, updateUserInfo.wowoId)) {
                        userBean.user.target?.copy(updateUserInfo)
                        needUpdate = true
                    }
                }
            }
            if (bean.comments != null) {
                for (comment in bean.comments) {
                    if (comment.authorWowoxIdInfo != null) {
                        val authorUser = comment.authorWowoxIdInfo.getTarget(comment.authorWowoxIdInfo?.targetId ?: 0L)
                        if (authorUser != null && TextUtils.equals(authorUser.wowoId, updateUserInfo.wowoId)) {
                            authorUser.copy(updateUserInfo)
                            needUpdate = true
                        }
                    }
                    if (comment.replyWowoxIdInfo != null) {
                        val replyUser = comment.replyWowoxIdInfo.getTarget(comment.replyWowoxIdInfo?.targetId ?: 0L)
                        if (replyUser != null && TextUtils.equals(replyUser.wowoId, updateUserInfo.wowoId)) {
                            replyUser.copy(updateUserInfo)
                            needUpdate = true
                        }
                    }
                }
            }
            if (bean.likeWowoxIdsInfo != null) {
                for (comment in bean.likeWowoxIdsInfo) {
                    if (TextUtils.equals(comment.wowoId, updateUserInfo.wowoId)) {
                        comment.copy(updateUserInfo)
                        needUpdate = true
                    }
                }
            }
            if (needUpdate) {
                notifyItemChanged(bean)
            }
        }
    }

    /**
     * Stops the GIF manager and unregisters the observer first, then runs the base detach. No
     * further live data events reach this presenter after this.
     */
    override fun detachView() {
        getLiveData()?.mGifManager?.exit()
        getLiveData()?.removeObserver(mLiveDataObserver)
        super.detachView()
    }

    /**
     * Adapter set-up runs in this order: the load-more footer model, the optional top spacer, then
     * four event hooks (click, load-more click, long click, touch). Only after that are
     * feedAdapter and the RecyclerView's adapter assigned.
     */
    override fun setAdapter(recyclerView: LoadMoreRecyclerView) {
        val adapter = SimpleCementAdapter()
        adapter.setLoadMoreModel(LoadMoreItem())
        addHeader(adapter)
        // Click routing for feed rows. The views returned by onBindMany get click listeners, and
        // every click is passed to onModelClick with the row's bean. Models that are not
        // BaseFeedModel, or whose data is null, are ignored.
        adapter.addEventHook(object : OnClickEventHook<BaseFeedModel.BaseFeedHolder>(BaseFeedModel.BaseFeedHolder::class.java) {
            override fun onClick(
                view: View,
                viewHolder: BaseFeedModel.BaseFeedHolder,
                position: Int,
                rawModel: CementModel<*>
            ) {
                if (rawModel !is BaseFeedModel<*>) return
                val data = rawModel.mData
                if (data != null) {
                    onModelClick(view, viewHolder, data)
                }
            }

            // Holders that are not BaseFeedItemHolder get an empty list and so no click targets.
            // Image, video and complete holders add their own extra views on top of the shared
            // set.
            override fun onBindMany(viewHolder: BaseFeedModel.BaseFeedHolder): List<View> {
                var views: MutableList<View> = ArrayList()
                if (viewHolder is FeedListItemModel.BaseFeedItemHolder) {
                    views = mutableListOf<View>(
                        viewHolder.avatarAuthor,
                        viewHolder.avatarTargetIv1,
                        viewHolder.avatarTargetIv2,
                        viewHolder.avatarTargetIv3,
                        viewHolder.avatarTargetTv1,
                        viewHolder.avatarTargetTv2,
                        viewHolder.avatarTargetTv3,
                        viewHolder.nameAuthor,
                        viewHolder.nameTarget,
                        viewHolder.commentContent1,
                        viewHolder.commentContent2,
                        viewHolder.commentContent3,
                        viewHolder.commentContent4,
                        viewHolder.commentContent5,
                        viewHolder.feedLikeFoldText,
                        viewHolder.likeTips,
                        viewHolder.dateAndSiteLayout,
                        viewHolder.contentBtnEdit,
                        viewHolder.contentBtnMore,
                        viewHolder.commentShrinkLayout
                    )
                    if (viewHolder is FeedItemImageModel.ItemImageHolder) {
                        views.add(viewHolder.contentIamge1)
                        views.add(viewHolder.contentIamge2)
                        views.add(viewHolder.contentIamge3)
                    }
                    if (viewHolder is FeedItemVideoModel.FeedVideoHolder) {
                        views.add(viewHolder.videoPlayLayout)
                    }
                    if (viewHolder is FeedCompleteModel.FeedCompleteHolder) {
                        views.add(viewHolder.completeText)
                        views.add(viewHolder.contentShadow)
                    }
                    // The activity icon, activity button and possible-message views are optional,
                    // so each is added only when the holder has it.
                    if (viewHolder.mActivityIcoView != null) {
                        views.add(viewHolder.mActivityIcoView!!)
                    }
                    if (viewHolder.mActivityBtnView != null) {
                        views.add(viewHolder.mActivityBtnView!!)
                    }
                    if (viewHolder.possibleMsgView != null) {
                        views.add(viewHolder.possibleMsgView!!)
                    }
                }
                return views
            }
        })
        // Footer clicks. State 1 advances the shared start by limit and loads the next page. State
        // 2 reloads with the current start, for example to retry. Any other state does nothing.
        adapter.addEventHook(object : OnClickEventHook<LoadMoreItem.LoadMoreHolder>(LoadMoreItem.LoadMoreHolder::class.java) {
            override fun onClick(
                view: View,
                viewHolder: LoadMoreItem.LoadMoreHolder,
                position: Int,
                rawModel: CementModel<*>
            ) {
                if (rawModel !is LoadMoreItem) return
                when (rawModel.state) {
                    1 -> {
                        recyclerView.startLoadMore()
                        val runOptions = setOptions.runOptions
                        runOptions.scrollToTop = false
                        runOptions.isDbDataEmpty = false
                        // The shared runOptions is changed in place so the new offset persists,
                        // and only a clone goes to loadData. For example, start 20 with limit 10
                        // becomes 30, and the next page is requested from offset 30.
                        runOptions.start = runOptions.start + runOptions.limit
                        loadData(runOptions.clone())
                        // A page view is tracked in the analytics SDK only when pageIndex is above
                        // zero.
                        if (runOptions.pageIndex > 0) {
                            GrowingIO.getInstance()
                                .track("readingPage", JsonBuilder().put("page", runOptions.pageIndex).toJson())
                        }
                    }
                    2 -> {
                        recyclerView.startLoadMore()
                        val runOptions = setOptions.runOptions
                        runOptions.scrollToTop = false
                        runOptions.isDbDataEmpty = false
                        loadData(runOptions.clone())
                        if (runOptions.pageIndex > 0) {
                            GrowingIO.getInstance()
                                .track("readingPage", JsonBuilder().put("page", runOptions.pageIndex).toJson())
                        }
                    }
                }
            }

            override fun onBind(viewHolder: LoadMoreItem.LoadMoreHolder): View? {
                return viewHolder.itemView
            }
        })
        // Long presses on the content text open the copy-content dialog with operate markup
        // replaced. Long presses on comment slots 1 to 5 open the copy-comment dialog for the
        // comment mapped to that slot. Only these ids consume the event by returning true.
        adapter.addEventHook(object : LongClickEventHook<BaseFeedModel.BaseFeedHolder>(BaseFeedModel.BaseFeedHolder::class.java) {
            override fun onLongClick(
                view: View,
                viewHolder: BaseFeedModel.BaseFeedHolder,
                position: Int,
                rawModel: CementModel<*>
            ): Boolean {
                if (rawModel !is BaseFeedModel<*>) return false
                val model = rawModel.mData
                if (model != null) {
                    // If the list has been rotated upside down, it is turned back to 0 and a toast
                    // is shown, after which the long press is still handled.
                    if (recyclerView.rotation == 180f) {
                        ToastManager.show("啊呀，你被愚了，😝")
                        recyclerView.rotation = 0f
                    }
                    when (view.id) {
                        R.id.feedContentText -> {
                            showCopyContentDialog(model, OperateTextFormatter.replaceOperateTextWithListener(model.text).toString())
                            return true
                        }
                        R.id.feedCommentContent1 -> {
                            // The slot index is mapped through getCommentBean, so a slot with no
                            // matching comment still consumes the long press but opens nothing.
                            val bean = getCommentBean(0, model)
                            if (bean != null) showCopyCommentDialog(model, bean)
                            return true
                        }
                        R.id.feedCommentContent2 -> {
                            val bean = getCommentBean(1, model)
                            if (bean != null) showCopyCommentDialog(model, bean)
                            return true
                        }
                        R.id.feedCommentContent3 -> {
                            val bean = getCommentBean(2, model)
                            if (bean != null) showCopyCommentDialog(model, bean)
                            return true
                        }
                        R.id.feedCommentContent4 -> {
                            val bean = getCommentBean(3, model)
                            if (bean != null) showCopyCommentDialog(model, bean)
                            return true
                        }
                        R.id.feedCommentContent5 -> {
                            val bean = getCommentBean(4, model)
                            if (bean != null) showCopyCommentDialog(model, bean)
                            return true
                        }
                    }
                }
                return false
            }

            // Long-press targets are the content text and the five comment views, each added only
            // when the holder has it.
            override fun onBindMany(viewHolder: BaseFeedModel.BaseFeedHolder): MutableList<View> {
                val views = mutableListOf<View>()
                if (viewHolder.contentText != null) {
                    views.add(viewHolder.contentText)
                }
                if (viewHolder is FeedListItemModel.BaseFeedItemHolder) {
                    if (viewHolder.commentContent1 != null) {
                        views.add(viewHolder.commentContent1)
                    }
                    if (viewHolder.commentContent2 != null) {
                        views.add(viewHolder.commentContent2)
                    }
                    if (viewHolder.commentContent3 != null) {
                        views.add(viewHolder.commentContent3)
                    }
                    if (viewHolder.commentContent4 != null) {
                        views.add(viewHolder.commentContent4)
                    }
                    if (viewHolder.commentContent5 != null) {
                        views.add(viewHolder.commentContent5)
                    }
                }
                return views
            }
        })
        // Touch routing for feed rows. A single tap goes to onModelClick, a double tap may like
        // the feed, a text tap may open the copy dialog, and raw touches on the content text are
        // handed to span handling first.
        adapter.addEventHook(object : TouchEventHook<BaseFeedModel.BaseFeedHolder>(BaseFeedModel.BaseFeedHolder::class.java) {
            override fun onClick(
                view: View,
                viewHolder: BaseFeedModel.BaseFeedHolder,
                position: Int,
                rawModel: CementModel<*>
            ) {
                if (rawModel !is BaseFeedModel<*>) return
                val model = rawModel.mData
                if (model != null) {
                    onModelClick(view, viewHolder, model)
                }
            }

            override fun onDoubleClick(
                view: View,
                viewHolder: BaseFeedModel.BaseFeedHolder,
                position: Int,
                rawModel: CementModel<*>
            ): Boolean {
                if (rawModel !is BaseFeedModel<*>) return false
                if (viewHolder is FeedListItemModel.BaseFeedItemHolder) {
                    // A double tap never un-likes. If the like tip is already selected, only the
                    // time is stored, which still suppresses the next text tap, and the event is
                    // not consumed.
                    if (viewHolder.likeTips != null && viewHolder.likeTips.isSelected) {
                        lastDownTime = System.currentTimeMillis()
                        return false
                    }
                    val model = rawModel.mData
                    if (model != null) {
                        when {
                            view.id == R.id.feedContentText -> {
                                // On the content text, a double tap likes only rows built as
                                // FeedCompleteModel. Other models return false and the tap falls
                                // through.
                                if (rawModel !is FeedCompleteModel) return false
                                model.isDouble = true
                                lastDownTime = System.currentTimeMillis()
                                feedLike(model, !viewHolder.likeTips.isSelected)
                            }
                            view.id == R.id.feedContentImage1 || view.id == R.id.feedContentImage2 || view.id == R.id.feedContentImage3 || view.id == R.id.feedVideo -> {
                                model.isDouble = true
                                lastDownTime = System.currentTimeMillis()
                                feedLike(model, !viewHolder.likeTips.isSelected)
                            }
                            else -> return false
                        }
                        return true
                    }
                }
                return false
            }

            override fun onTextTap(
                view: View,
                viewHolder: BaseFeedModel.BaseFeedHolder,
                position: Int,
                rawModel: CementModel<*>
            ) {
                if (rawModel !is BaseFeedModel<*>) return
                // Text taps within one second of a double-tap like are dropped. For example, a
                // like at t=5000 ms suppresses a tap at 5600 ms, but a tap at 6200 ms opens the
                // copy dialog.
                if (System.currentTimeMillis() - lastDownTime < 1000) {
                    return
                }
                val model = rawModel.mData
                if (model != null) {
                    if (view.id == R.id.feedContentText) {
                        showCopyContentDialog(model, OperateTextFormatter.replaceOperateTextWithListener(model.text).toString())
                    }
                }
            }

            override fun onTouch(
                view: View,
                viewHolder: BaseFeedModel.BaseFeedHolder,
                position: Int,
                rawModel: CementModel<*>,
                e: MotionEvent
            ): Boolean {
                // When the content text holds a Spannable, the touch goes to SpanTouchDelegate so
                // links and spans inside the text react. Its return value decides whether the
                // event is consumed, and other views use the hook's default handling.
                var ret = false
                if (view.id == R.id.feedContentText) {
                    val text = (view as TextView).text
                    if (text is Spannable) {
                        ret = SpanTouchDelegate.onTouchEvent(view, text, e)
                    }
                } else {
                    ret = super.onTouch(view, viewHolder, position, rawModel, e)
                }
                return ret
            }

            // Touch targets are the content text plus either the video play layout or the three
            // image views. Video holders are checked first, so a holder that is both only gets the
            // video layout.
            override fun onBindMany(holder: BaseFeedModel.BaseFeedHolder): MutableList<View> {
                val views = mutableListOf<View>(
                    holder.contentText
                )
                if (holder is FeedItemVideoModel.FeedVideoHolder) {
                    views.add(holder.videoPlayLayout)
                } else if (holder is FeedItemImageModel.ItemImageHolder) {
                    views.add(holder.contentIamge1)
                    views.add(holder.contentIamge2)
                    views.add(holder.contentIamge3)
                }
                return views
            }
        })
        // Assigned only after all hooks are added, so the RecyclerView never sees the adapter
        // without its listeners.
        feedAdapter = adapter
        recyclerView.adapter = feedAdapter
    }

    /**
     * Maps the clicked view id to an action: profile navigation, the feed detail screen, a comment
     * reply or delete, a like toggle, the more dialog, the like list, or an activity link. Ids not
     * listed do nothing.
     */
    private fun onModelClick(view: View, viewHolder: BaseFeedModel.BaseFeedHolder, data: DbFeedBean) {
        when (view.id) {
            R.id.feedAvatarAuthor, R.id.feedNameAuthor -> {
                // A feed whose author id equals this fixed id opens no profile.
                // gotoUserTargetProfile skips the same id.
                if (TextUtils.equals("ip0gZ0E3maYV", data.authorWowoxId)) {
                    return
                }
                Router.getInstance()
                    .build("/mine/profile")
                    .withString("user.info.wowo.id", data.authorWowoxId)
                    .withString("profile.from", "feed")
                    .navigation()
            }
            R.id.feedNameTarget -> {
                val userInfo = data.targetWowoxIdsInfo?.firstOrNull()?.user?.target ?: return
                // A target user whose targetWowoxIdType is not 2 and who has a head photo opens
                // the first target's profile. Otherwise the contact-friend toast is shown and
                // nothing opens.
                if (userInfo.targetWowoxIdType != 2 && !TextUtils.isEmpty(userInfo.headPhoto)) {
                    gotoUserTargetProfile(data.targetWowoxIds?.getOrNull(0))
                    return
                }
                ToastManager.show("这是通讯录好友")
            }
            // Avatars 1 to 3 map to targetWowoxIds indexes 0 to 2. getOrNull turns a missing index
            // into null, and gotoUserTargetProfile returns early on it.
            R.id.targetIvAvatar1 -> gotoUserTargetProfile(data.targetWowoxIds?.getOrNull(0))
            R.id.targetIvAvatar2 -> gotoUserTargetProfile(data.targetWowoxIds?.getOrNull(1))
            R.id.targetIvAvatar3 -> gotoUserTargetProfile(data.targetWowoxIds?.getOrNull(2))
            R.id.targetTvAvatar1, R.id.targetTvAvatar2, R.id.targetTvAvatar3 -> ToastManager.show("这是通讯录好友")
            // Video, activity, shadow, image, complete text and content text all open the detail
            // screen with scroll.type 0. The date and comment-shrink layouts use 1.
            R.id.feedVideo -> Router.getInstance()
                .build("/Feed/FeedDetail")
                .withString("fid", data.fid)
                .withString("bgColor", data.backColor)
                .withInt("feed_type", data.type)
                .withInt("scroll.type", 0)
                .navigation()
            R.id.feedActivity, R.id.feedContentShadow -> {
                Router.getInstance()
                    .build("/Feed/FeedDetail")
                    .withString("fid", data.fid)
                    .withString("bgColor", data.backColor)
                    .withInt("feed_type", data.type)
                    .withInt("scroll.type", 0)
                    .navigation()
            }
            R.id.feedContentImage1, R.id.feedContentImage2, R.id.feedContentImage3 -> Router.getInstance()
                .build("/Feed/FeedDetail")
                .withString("fid", data.fid)
                .withString("bgColor", data.backColor)
                .withInt("feed_type", data.type)
                .withInt("scroll.type", 0)
                .navigation()
            // Comment slots are 0-based here. showSoftInputForComment maps each slot to an actual
            // comment and decides between delete and reply.
            R.id.feedCommentContent1 -> showSoftInputForComment(0, data, viewHolder.itemView)
            R.id.feedCommentContent2 -> showSoftInputForComment(1, data, viewHolder.itemView)
            R.id.feedCommentContent3 -> showSoftInputForComment(2, data, viewHolder.itemView)
            R.id.feedCommentContent4 -> showSoftInputForComment(3, data, viewHolder.itemView)
            R.id.feedCommentContent5 -> showSoftInputForComment(4, data, viewHolder.itemView)
            // The new like state is the opposite of the tapped view's current selection.
            R.id.feedLikeTips, R.id.feedLikeCount -> feedLike(data, !view.isSelected)
            R.id.feedCompleteText,
            R.id.feedContentText
            -> Router.getInstance()
                .build("/Feed/FeedDetail")
                .withString("fid", data.fid)
                .withString("bgColor", data.backColor)
                .withInt("feed_type", data.type)
                .withInt("scroll.type", 0)
                .navigation()
            R.id.feedDateLayout,
            R.id.feedCommentShrinkLayout
            -> Router.getInstance().build("/Feed/FeedDetail")
                .withString("fid", data.fid)
                .withString("bgColor", data.backColor)
                .withInt("feed_type", data.type)
                .withInt("scroll.type", 1)
                .navigation()
            R.id.feedActivityBtn -> {
                // The goto JSON is handed to the navigator only when the view still has an
                // activity.
                getView()?.activity?.let { act ->
                    Navigator.navigateSafely(data.gotoJsonStr, act)
                }
            }

            R.id.feedContentBtnEdit -> {
                // The edit button opens the input with no comment, so the draft is a new comment
                // on the feed rather than a reply.
                showSoftInputPop(getInputInfo(data.fid, null), viewHolder.itemView)
            }
            R.id.feedContentBtnMore -> showFeedDialog(data)
            R.id.feedLikeFoldText -> Router
                .getInstance()
                .build("/app/FeedLike")
                .withString("fid", data.fid)
                .navigation()
            //可能认识
            R.id.feedPossibleMsg -> {
                // When no possible user is loaded, the profile opens with an empty id.
                val possibleUser = data.possibleWowoxIdsInfo.target
                Router.getInstance().build("/mine/profile")
                    .withString("user.info.wowo.id", possibleUser?.wowoId ?: "")
                    .withString("profile.from", "feed")
                    .navigation()
            }
        }
    }

    /**
     * Opens the profile of a target user. Empty ids and the fixed id also checked in onModelClick
     * are skipped.
     */
    private fun gotoUserTargetProfile(targetWowoId: String?) {
        if (TextUtils.isEmpty(targetWowoId) || TextUtils.equals("ip0gZ0E3maYV", targetWowoId)) {
            return
        }
        Router.getInstance()
            .build("/mine/profile")
            .withString("user.info.wowo.id", targetWowoId)
            .withString("profile.from", "feed")
            .navigation()
    }

    /**
     * Maps a visible comment slot through ListUtils.getFixIndexInComments with the comment count
     * and a limit of 5. It returns null unless the mapped index is below the count. For example,
     * with 2 comments any mapped index of 2 or more gives null.
     */
    private fun getCommentBean(index: Int, data: DbFeedBean): DbCommentBean? {
        val commentCount = data.comments.size
        val i = ListUtils.getFixIndexInComments(index, commentCount, 5)
        return if (commentCount > i) {
            data.comments[i]
        } else null
    }

    /**
     * Feed types 2, 4, 7, 8 and 9 start with a FeedSpaceModel row. Other types get no header.
     */
    private fun addHeader(adapter: SimpleCementAdapter) {
        when (setOptions.type) {
            2, 4, 7, 8, 9 -> adapter.addModel(FeedSpaceModel())
        }
    }

    /**
     * Hands bus events to the live data's notifyViewDataChanged. Nothing happens when there is no
     * live data.
     */
    override fun onEventBus(data: FeedChangeEventData?) {
        if (getLiveData() != null) {
            getLiveData()!!.notifyViewDataChanged(data)
        }
    }

    /**
     * For type 1 with an empty database and a stored first-page response, the stored page is
     * rendered first. A network request then always follows, so the rows are shown first from the
     * stored response and again from the network result.
     */
    override fun loadData(runOptions: FeedRunOptions) {
        if (runOptions.isDbDataEmpty && setOptions.type == 1 && !TextUtils.isEmpty(ObjectBoxUtils.getRecentFirstPageFeed())) {
            val recentStr: String = ObjectBoxUtils.getRecentFirstPageFeed()
            val recentFirst = NewMyFeedListBean.fromJson(recentStr)
            handleMainFeedListResult(runOptions, recentFirst)
        }
        loadDataFromNet(runOptions)
    }

    /**
     * Without a network connection, only a debug toast is shown and no request is made. On
     * success, a banner model is appended after the existing rows, and an empty or null banner
     * list adds nothing.
     */
    fun getBanner() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.showDebug("网络连接异常，请检测网络")
            return
        }
        HttpRequest.create("/v1/operate/banner/getBanner").baseUrl(ApiPaths.getBaseUrl()).execute(object : ApiCallback<BaseBannerBean>() {
            override fun onError(e: ApiException) {
                ToastManager.showDebug("获取banner失败")
            }

            override fun onSuccess(result: BaseBannerBean) {
                val indexBanner = result.indexBanner
                if (indexBanner.isNullOrEmpty()) return
                feedAdapter?.addModel(getBannerModel(indexBanner))
            }
        })
    }

    /**
     * Only FeedListViewModel and FeedMineListLiveData can supply database rows. Any other live
     * data type, or none, leaves the list untouched. isDbDataEmpty follows whether the queried
     * list was empty.
     */
    private fun loadDataFromDb(runOptions: FeedRunOptions) {
        val liveData = getLiveData()
        if (liveData is FeedListViewModel) {
            val list = liveData.queryFeedsFromDb()
            runOptions.isDbDataEmpty = CollectionUtils.isEmpty(list)
            runOptions.data = list
            notifyDataSetChanged(runOptions)
        } else if (liveData is FeedMineListLiveData) {
            val list = liveData.getData(setOptions.targetWowoxId)
            runOptions.isDbDataEmpty = CollectionUtils.isEmpty(list)
            runOptions.data = list
            notifyDataSetChanged(runOptions)
        }
    }

    /**
     * Chooses the endpoint by feed type: 1 and 6 use the main or recommend list, 2 and 7 the
     * per-user list, 4 and 8 the at-me list, and 9 the friends list. Any other type sends no
     * request.
     */
    private fun loadDataFromNet(runOptions: FeedRunOptions) {
        when (setOptions.type) {
            1, 6 -> queryMyFeedList(runOptions)
            2 -> queryFeedList(runOptions)
            4 -> queryAtMeFeedList(runOptions)
            7 -> queryFeedList(runOptions)
            8 -> queryAtMeFeedList(runOptions)
            9 -> queryMyFriendsList(runOptions)
        }
    }

    /**
     * Builds adapter models from the main-feed response on a background thread with
     * FeedModelBuilder, which shares the GIF manager and gifEntryMap. Results are posted back
     * through postMainFeedListResult. When the build fails, an empty ResultData is posted, and
     * hasMore still follows the response.
     */
    private fun handleMainFeedListResult(runOptions: FeedRunOptions, resultBean: NewMyFeedListBean?) {
        Rx.background({
            FeedModelBuilder().setOriginBean(resultBean)
                .setUnReadCount(runOptions.unReadCursor)
                .setGifManager(getLiveData()?.mGifManager)
                .setGifEntryMap(gifEntryMap)
                .setTagTouchListener(getView() as TagTouchListener)
                .setOperateBar(setOptions.showReplyOperateBar)
                .build()
        }, { resultData: ResultData ->
            val unreadCount = if (setOptions.type == 5 && resultBean != null) resultBean.unReadCount else 0
            // More pages exist only when the response is present and hasRemain equals 1. A null
            // response gives false.
            val hasMore = resultBean != null && resultBean.hasRemain == 1
            postMainFeedListResult(runOptions, resultData, hasMore, unreadCount)
        }, { _: Throwable ->
            postMainFeedListResult(runOptions, ResultData(), resultBean != null && resultBean.hasRemain == 1, 0)
        })
    }

    /**
     * Stores the page in the shared options and shows it. start is set to the number of models in
     * this result, not a running total. For example, a 10-model page sets start to 10 even after
     * earlier pages.
     */
    private fun postMainFeedListResult(runOptions: FeedRunOptions, resultData: ResultData, hasMore: Boolean, unreadCount: Int) {
        // The page may also hold the home cards; the list shows only its own rows.
        val list = resultData.models.filterIsInstance<CementModel<out CementViewHolder>>()
        // The shared isStart is cleared so later load-more clones append. The request's own copy
        // keeps its flag, and notifyMainDataSetChanged below uses that copy to decide between
        // replacing and appending.
        setOptions.runOptions.isStart = false
        setOptions.runOptions.withLocal = false
        setOptions.runOptions.data = resultData.data
        setOptions.runOptions.pageIndex = resultData.pageIndex
        // Models are appended to the shared list on every page, including first pages, while the
        // adapter itself is replaced or appended as the request's isStart decides.
        setOptions.runOptions.models.addAll(list)
        setOptions.runOptions.start = resultData.models.size
        mRetryRunOptions = null
        notifyMainDataSetChanged(list, runOptions.isStart)
        feedAdapter?.setHasMore(hasMore)
        if (getView() != null) {
            getView()!!.updateView(runOptions)
        }
    }

    /**
     * Only on a type-1 first-page load, the server's currentTime is stored as the last refresh
     * time and the unread flag is cleared.
     */
    private fun updateFeedUnReadDot(runOptions: FeedRunOptions, bean: NewMyFeedListBean) {
        if (setOptions.type == 1 && runOptions.isStart) {
            ObjectBoxUtils.setLastRefreshFeedTime(bean.currentTime)
            ObjectBoxUtils.updateFeedUnread(false)
        }
    }

    /**
     * Main or recommend feed request. Paging comes from runOptions.feedListBean, whose start and
     * feedSign are sent as "0" when absent, not from runOptions.start. Without a network
     * connection it shows the error view and the empty-state check instead of sending a request.
     */
    private fun queryMyFeedList(runOptions: FeedRunOptions) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            if (getView() != null) {
                getView()!!.showErrorView(1, "")
            }
            loadErrorIfNeed(runOptions)
            return
        }
        // Type 6 uses the recommend endpoint. Every other type that reaches this method uses the
        // main list.
        val url: String = if (setOptions.type == 6) {
            "/v1/feed/recommend/feedListNew"
        } else {
            "/v1/feed/feed/queryMyFeedListNew"
        }
        val limit = runOptions.limit.toString()
        val start = runOptions.feedListBean?.start?.toString() ?: "0"
        val feedSign = runOptions.feedListBean?.feedSign?.toString() ?: "0"
        // The initialized flag is used only once. The first request after it is set sends
        // isNewUser "1" and clears it, and later requests send "0".
        val isNewUser = if (WowoAppHelper.initialized) {
            WowoAppHelper.initialized = false
            "1"
        } else {
            "0"
        }
        HttpRequest.create(url)
            .baseUrl(ApiPaths.getBaseUrl())
            .param("start", start)
            .param("limit", limit)
            .param("feedSign", feedSign)
            .param("isNewUser", isNewUser)
            .execute(object : ApiCallback<String>() {
                override fun onError(e: ApiException) {
                    if (getView() != null) {
                        getView()!!.showErrorView(1, "")
                    }
                    loadErrorIfNeed(runOptions)
                }

                override fun onSuccess(result: String) {
                    // For type 1, each successful raw response is stored so that loadData and
                    // loadErrorIfNeed can fall back to it.
                    if (setOptions.type == 1) {
                        ObjectBoxUtils.setRecentFirstPageFeed(result)
                    }
                    val feedList = NewMyFeedListBean.fromJson(result)
                    updateFeedUnReadDot(runOptions, feedList)
                    handleMainFeedListResult(runOptions, feedList)
                }
            })
    }

    /**
     * Per-user feed request with offset paging from runOptions.start and limit. Errors show the
     * error view and run the empty-state check.
     */
    private fun queryFeedList(runOptions: FeedRunOptions) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            if (getView() != null) {
                getView()!!.showErrorView(1, "")
            }
            loadErrorIfNeed(runOptions)
            return
        }
        HttpRequest.create("/v1/feed/feed/queryFeedList")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("targetWowoxId", setOptions.targetWowoxId)
            .param("start", runOptions.start.toString())
            .param("limit", runOptions.limit.toString())
            .execute(object : ApiCallback<FeedListBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.showDebug("获取失败")
                    if (getView() != null) {
                        getView()!!.showErrorView(1, "")
                    }
                    loadErrorIfNeed(runOptions)
                }

                override fun onSuccess(result: FeedListBean) {
                    handleFeedListResult(runOptions, result.feedList, result.hasRemain == 1)
                }
            })
    }

    /**
     * At-me feed request with the same offset paging and error handling as queryFeedList.
     */
    private fun queryAtMeFeedList(runOptions: FeedRunOptions) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            if (getView() != null) {
                getView()!!.showErrorView(1, "")
            }
            loadErrorIfNeed(runOptions)
            return
        }
        HttpRequest.create("/v1/feed/feed/atMeFeedList")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("start", runOptions.start.toString())
            .param("limit", runOptions.limit.toString())
            .execute(object : ApiCallback<AtMeFeedListBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.showDebug("获取失败")
                    if (getView() != null) {
                        getView()!!.showErrorView(1, "")
                    }
                    loadErrorIfNeed(runOptions)
                }

                override fun onSuccess(result: AtMeFeedListBean) {
                    handleFeedListResult(runOptions, result.atMeFeedList, result.hasRemain == 1)
                }
            })
    }

    /**
     * Friends feed request, paged and handled like the other list endpoints.
     */
    private fun queryMyFriendsList(runOptions: FeedRunOptions) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            if (getView() != null) {
                getView()!!.showErrorView(1, "")
            }
            loadErrorIfNeed(runOptions)
            return
        }
        HttpRequest.create("/v1/feed/feed/queryMyFriendsList")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("start", runOptions.start.toString())
            .param("limit", runOptions.limit.toString())
            .execute(object : ApiCallback<MyFriendsFeedListBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.showDebug("获取失败")
                    if (getView() != null) {
                        getView()!!.showErrorView(1, "")
                    }
                    loadErrorIfNeed(runOptions)
                }

                override fun onSuccess(result: MyFriendsFeedListBean) {
                    handleFeedListResult(runOptions, result.myFeedList, result.hasRemain == 1)
                }
            })
    }

    /**
     * Acts only on a first load when the database was empty. For type 1 with a stored first page,
     * nothing is replaced. Otherwise the empty-view model is installed, with an extra hint and
     * icon for type 1, and the list is cleared.
     */
    private fun loadErrorIfNeed(runOptions: FeedRunOptions) {
        if (runOptions.isDbDataEmpty && runOptions.isStart) {
            // the cached first page is shown instead of the empty view
            if (runOptions.isStart && setOptions.type == 1 && !TextUtils.isEmpty(ObjectBoxUtils.getRecentFirstPageFeed())) {
                return
            }
            feedAdapter?.setEmptyViewModel(object : EmptyViewItemModel("暂无动态") {
                init {
                    if (setOptions.type == 1) {
                        setDesc("下拉刷新试试")
                        setIconRes(R.drawable.ic_empty_view)
                    }
                }
            })
            // Setting the empty model before clearing the data lets the adapter show it for the
            // now-empty list.
            feedAdapter?.updateDataList(ArrayList<CementModel<*>>())
        }
    }

    /**
     * Converts the network beans to DbFeedBean on a background thread and stamps each one with the
     * current showReplyOperateBar. isDataEmpty is taken before the work starts and passed along
     * unchanged, and a conversion failure posts an empty list.
     */
    private fun handleFeedListResult(runOptions: FeedRunOptions, feedList: List<FeedBean>?, hasMore: Boolean) {
        val isDataEmpty = CollectionUtils.isEmpty(feedList)
        Rx.background({
            val result: MutableList<DbFeedBean> = if (!isDataEmpty) {
                // Any non-empty page clears isDbDataEmpty on the request's options, which later
                // keeps loadErrorIfNeed and the type-1 live data update from acting.
                runOptions.isDbDataEmpty = false
                val size = feedList!!.size
                val list = ArrayList<DbFeedBean>(size)
                for (i in 0 until size) {
                    val item = DbBeanConverter.toDbFeedBean(feedList[i])
                    item.showReplyOperateBar = setOptions.showReplyOperateBar
                    list.add(item)
                }
                list
            } else {
                ArrayList()
            }
            result
        }, { beans: MutableList<DbFeedBean> ->
            postHandleFeedListResult(runOptions, beans, hasMore, isDataEmpty)
        }, { _: Throwable ->
            postHandleFeedListResult(runOptions, ArrayList(), hasMore, isDataEmpty)
        })
    }

    /**
     * After the shared data is updated, it preloads videos, refreshes the adapter, sets the
     * footer's more flag, updates the view, and finally runs the type-specific database and
     * empty-state step.
     */
    private fun postHandleFeedListResult(
        runOptions: FeedRunOptions,
        beans: MutableList<DbFeedBean>,
        hasMore: Boolean,
        isDataEmpty: Boolean
    ) {
        // A first page replaces the shared data list, and later pages are appended to it.
        // start is then the total count, while runOptions keeps only this page, so
        // notifyDataSetChanged appends just the new beans.
        if (runOptions.isStart) {
            setOptions.runOptions.data = beans
        } else {
            setOptions.runOptions.data.addAll(beans)
        }
        setOptions.runOptions.isStart = false
        // Worked example: a first page of 10 beans gives data size 10 and start 10, and a second
        // page of 10 gives 20 and 20, so the next request starts at offset 20.
        setOptions.runOptions.start = setOptions.runOptions.data.size
        runOptions.data = beans
        preloadVideoIfNeed(beans)
        notifyDataSetChanged(runOptions)
        feedAdapter?.setHasMore(hasMore)
        if (getView() != null) {
            getView()!!.updateView(runOptions)
        }
        updateDbData(runOptions, beans, isDataEmpty)
    }

    /**
     * Runs only on Wi-Fi. Each video bean contributes one URL from its first guid: the full video
     * URL when zipStatus is 0, otherwise the small one. A bean without guids passes a null image
     * id.
     */
    private fun preloadVideoIfNeed(data: MutableList<DbFeedBean>) {
        if (!NetworkUtils.isWifi()) return
        val urls = mutableListOf<String>()
        val modified = data.filter { item: DbFeedBean -> item.hasVideo() }
        for (item in modified) {
            val guid = item.guids?.firstOrNull()
            val url = if (item.zipStatus == 0) WowoAppHelper.getVideoUrl(guid?.imageId) else WowoAppHelper.getSmallVideoUrl(guid?.imageId)
            urls.add(url)
        }
        VideoPreloader.getInstance().preloadUrls(urls)
    }

    /**
     * For type 1, beans go to live data only while isDbDataEmpty is still set, which after
     * handleFeedListResult means an empty page. Empty pages of types 1, 2, 4, 7, 8 and 9 fall
     * through to the empty-state check, and other types do nothing.
     */
    private fun updateDbData(runOptions: FeedRunOptions, dbFeedBeans: MutableList<DbFeedBean>, isDataEmpty: Boolean) {
        when (setOptions.type) {
            1 -> {
                if (runOptions.isDbDataEmpty) {
                    updateLiveData(1, dbFeedBeans)
                }
                if (isDataEmpty) {
                    loadErrorIfNeed(runOptions)
                }
            }
            2, 4, 7, 8, 9 -> {
                if (isDataEmpty) {
                    loadErrorIfNeed(runOptions)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Uses the same slot mapping as getCommentBean. Tapping your own comment offers deletion,
     * unless the comment is a pending fake. Tapping anyone else's opens the reply input for it. A
     * slot with no comment does nothing.
     */
    private fun showSoftInputForComment(index: Int, data: DbFeedBean, viewRoot: View) {
        val commentCount = data.comments.size
        val i = ListUtils.getFixIndexInComments(index, commentCount, 5)
        if (commentCount > i) {
            val comment = data.comments[i]
            if (TextUtils.equals(
                    WowoAppHelper.getWowoxId(),
                    comment.authorWowoxIdInfo.getTarget(comment.authorWowoxIdInfo.targetId).wowoId
                )
            ) {
                if (!comment.isFake) {
                    showDeleteCommentDialog(data, comment.commentId)
                }
            } else {
                val info = getInputInfo(data.fid, comment)
                showSoftInputPop(info, viewRoot)
            }
        }
    }

    /**
     * When the input hides, the draft is disabled and saved into the live data, and a new Draft is
     * created if none exists. Showing the input stores nothing.
     */
    override fun onSoftInputPopShowOrHide(isHide: Boolean, inputInfo: CommentInputPopup.CommentDraft) {
        if (isHide) {
            inputInfo.enabled = false
            val liveData = getLiveData()
            if (liveData != null) {
                val draft = liveData.getDraft() ?: BaseFeedLiveData.Draft()
                draft.save(inputInfo)
                liveData.setDraft(draft)
            }
        }
    }

    /**
     * A first page replaces the adapter's rows and later pages append. Nothing happens before
     * setAdapter.
     */
    private fun notifyMainDataSetChanged(models: List<CementModel<out CementViewHolder>>, isStart: Boolean) {
        feedAdapter?.let {
            if (isStart) it.updateDataList(models)
            else it.addDataList(models)
        }
    }

    /**
     * Same replace-or-append rule as notifyMainDataSetChanged, but the rows are wrapped from
     * runOptions.data, so only the beans in that options object are added.
     */
    private fun notifyDataSetChanged(runOptions: FeedRunOptions) {
        feedAdapter?.let {
            if (runOptions.isStart) it.updateDataList(wrapListModel(runOptions.data))
            else it.addDataList(wrapListModel(runOptions.data))
        }
    }

    /**
     * Linear search of the adapter's feed models for the first one with the same fid. It returns
     * null when no adapter exists or no row matches.
     */
    override fun getFakeDataModel(fid: String?): CementModel<*>? {
        val models: List<*>? = feedAdapter?.models
        if (models != null) {
            for (o in models) {
                if (o is BaseFeedModel<*>) {
                    val model = o.mData
                    if (TextUtils.equals(model?.fid, fid)) return o
                }
            }
        }
        return null
    }

    /**
     * Removes the row and the shared bean, then broadcasts the removal. No event is sent if no row
     * matched.
     */
    override fun notifyFeedDeleted(dbFeedBean: DbFeedBean, isFake: Boolean) {
        sendFeedChangedEvent(FeedChangeEventData.ACTION_ITEM_REMOVED, notifyItemRemoved(dbFeedBean))
    }

    /**
     * A fake comment refreshes the row locally only. A real one also broadcasts the change to
     * other lists.
     */
    override fun notifyCommentAdded(dbFeedBean: DbFeedBean, isFake: Boolean) {
        if (isFake) notifyItemChanged(dbFeedBean)
        else {
            sendFeedChangedEvent(FeedChangeEventData.ACTION_ITEM_CHANGED, notifyItemChanged(dbFeedBean))
        }
    }

    override fun notifyCommentDeleted(dbFeedBean: DbFeedBean, isFake: Boolean) {
        sendFeedChangedEvent(FeedChangeEventData.ACTION_ITEM_CHANGED, notifyItemChanged(dbFeedBean))
    }

    override fun notifyFeedLike(dbFeedBean: DbFeedBean, isFake: Boolean) {
        sendFeedChangedEvent(FeedChangeEventData.ACTION_ITEM_CHANGED, notifyItemChanged(dbFeedBean))
    }

    /**
     * Rebuilds the list without the feeds of the bean's author and replaces the adapter rows
     * through a first-page notify.
     */
    override fun notifyHisFeedIgnore(dbFeedBean: DbFeedBean, isFake: Boolean) {
        val authorInfo = dbFeedBean.authorWowoxIdInfo
        notifyDataSetChanged(filterFeedListForIgnore(authorInfo?.getTarget(authorInfo.targetId)?.wowoId))
    }

    /**
     * Keeps only the beans whose author id differs from wowoxId. Non-feed models pass the filter
     * but add no bean, so the rebuilt list holds feed beans only. For example, 5 feeds with 2 by
     * that author give a list of 3 and start 3.
     */
    private fun filterFeedListForIgnore(wowoxId: String?): FeedRunOptions {
        val list = mutableListOf<DbFeedBean>()
        feedAdapter?.models?.let { models ->
            //不更新这个wowoxId用户的Feed
            models
                .filter {
                    if (it is BaseFeedModel<*>) {
                        val authorInfo = it.mData?.authorWowoxIdInfo
                        !TextUtils.equals(authorInfo?.getTarget(authorInfo.targetId)?.wowoId, wowoxId)
                    } else {
                        true
                    }
                }
                .forEach {
                    (it as? BaseFeedModel<*>)?.mData?.let { bean ->
                        list.add(bean)
                    }
                }
        }

        val currentOptions = setOptions.runOptions
        currentOptions.data = list
        currentOptions.start = list.size

        // The clone is marked as a first page so notifyDataSetChanged replaces the rows, while the
        // shared options keep their own isStart.
        val newOptions = currentOptions.clone()
        newOptions.isStart = true
        return newOptions
    }

    /**
     * Finds the first adapter model with the same fid, takes its payload from the incoming bean
     * before setData swaps the bean in, and notifies the adapter with that payload. The first
     * matching bean in the shared data list is replaced too. It returns the model, or null when no
     * row matched.
     */
    @Suppress("UNCHECKED_CAST")
    private fun notifyItemChanged(dbFeedBean: DbFeedBean): BaseFeedModel<BaseFeedModel.BaseFeedHolder>? {
        var modelItem: BaseFeedModel<BaseFeedModel.BaseFeedHolder>? = null
        var payload: Any? = null
        feedAdapter?.models?.let { models ->
            for (m in models) {
                if (m !is BaseFeedModel<*>) continue
                val feedBean = m.mData
                if (TextUtils.equals(feedBean?.fid, dbFeedBean.fid)) {
                    payload = m.getPayloads(dbFeedBean)
                    m.setData(dbFeedBean)
                    modelItem = m as BaseFeedModel<BaseFeedModel.BaseFeedHolder>
                    break
                }
            }
        }
        modelItem?.let {
            feedAdapter?.notifyModelChanged(it, payload)
        }

        // The shared data is updated even when no adapter row matched, so later pages and clones
        // see the new bean.
        val list = setOptions.runOptions.data
        val count = list.size
        for (i in 0 until count) {
            if (TextUtils.equals(dbFeedBean.fid, list[i].fid)) {
                list[i] = dbFeedBean
                break
            }
        }

        return modelItem
    }

    /**
     * Removes the first adapter model and the first shared bean with the same fid. It returns the
     * removed model, or null when the adapter held none.
     */
    @Suppress("UNCHECKED_CAST")
    private fun notifyItemRemoved(dbFeedBean: DbFeedBean): BaseFeedModel<BaseFeedModel.BaseFeedHolder>? {
        var modelItem: BaseFeedModel<BaseFeedModel.BaseFeedHolder>? = null
        feedAdapter?.models?.let { models ->
            for (item in models) {
                if (item is BaseFeedModel<*>) {
                    val model = item.mData
                    if (TextUtils.equals(model?.fid, dbFeedBean.fid)) {
                        modelItem = item as BaseFeedModel<BaseFeedModel.BaseFeedHolder>
                        break
                    }
                }
            }
        }
        modelItem?.let {
            feedAdapter?.removeModel(it)
        }

        val list = setOptions.runOptions.data
        // An iterator is used so the bean can be removed from the shared list while walking it.
        val iter = list.iterator()
        while (iter.hasNext()) {
            val item = iter.next()
            if (TextUtils.equals(dbFeedBean.fid, item.fid)) {
                iter.remove()
                break
            }
        }
        return modelItem
    }

    /**
     * Tags the event with a module code chosen by feed type, with 2 for any unlisted type. Nothing
     * is sent when the model or its bean is null.
     */
    private fun sendFeedChangedEvent(action: Int, model: BaseFeedModel<BaseFeedModel.BaseFeedHolder>?) {
        val module = when (setOptions.type) {
            1 -> 254
            2 -> 253
            4 -> 251
            7 -> 223
            8 -> 191
            9 -> 127
            else -> 2
        }
        val bean = model?.mData
        if (bean != null) {
            FeedChangeEvent.notify(action, module, updateBean = mutableListOf(bean))
        }
    }

    private fun getHeaderModel(bean: FeedItemHeaderBean): CementModel<HeaderModel.HeaderHolder> {
        return HeaderModel(bean)
    }

    private fun getBannerModel(beans: List<BannerBean>): CementModel<FeedBannerModel.BannerHolder> {
        return FeedBannerModel(beans)
    }

    /**
     * Null or empty input gives an empty list. Otherwise each bean becomes a row through
     * BaseFeedModel.newItemInstance, sharing the current GIF manager and gifEntryMap.
     */
    private fun wrapListModel(beans: List<DbFeedBean>?): List<BaseFeedModel<BaseFeedModel.BaseFeedHolder>> {
        val list: List<BaseFeedModel<BaseFeedModel.BaseFeedHolder>>
        if (CollectionUtils.isEmpty(beans)) {
            list = mutableListOf()
        } else {
            val manager = getLiveData()?.mGifManager
            val size = beans!!.size
            val models = ArrayList<BaseFeedModel<BaseFeedModel.BaseFeedHolder>>(size)
            for (i in 0 until size) {
                models.add(BaseFeedModel.newItemInstance(beans[i], manager, gifEntryMap))
            }
            list = models
        }
        return list
    }

    override fun getAdapter(): SimpleCementAdapter? {
        return feedAdapter
    }

    /**
     * Walks the rows attached to the layout manager and collects the valid GifEntry of each image
     * id in image rows, then hands the accumulated list to the GIF manager.
     */
    override fun updateGif(layoutManager: LinearLayoutManager) {
        val list: MutableList<GifEntry> = ArrayList()
        val rv = getView()?.recyclerView
        val childCount = layoutManager.childCount
        for (i in 0 until childCount) {
            val itemView = layoutManager.getChildAt(i)
            if (itemView != null) {
                // Falls back to -1 when the view has no RecyclerView.
                val pos: Int = rv?.getChildAdapterPosition(itemView) ?: -1
                val feedCell: CementModel<*>? = feedAdapter?.getModelAt(pos)
                if (feedCell is FeedItemImageModel<*>) {
                    feedCell.mData?.guids?.forEach {
                        val e: GifEntry? = gifEntryMap[it.imageId]
                        if (e != null && e.isValid) {
                            list.add(e)
                        }
                    }
                }
            }
            getLiveData()?.mGifManager?.prepare(list)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    }
}
