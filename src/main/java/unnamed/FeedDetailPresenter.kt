/*
 * Drives the feed detail screen. It builds a SimpleCementAdapter whose click and long-click hooks
 * send taps on avatars, names, images, video, mute, likes and comments to profile, like-list,
 * image viewer or player routes. It then fetches one feed by setOptions.fid over HTTP and lays it
 * out. updateAdapter builds the layout: the feed, its extra images, optional text and a common
 * like/activity model go in the headers, one footer model goes in the footers, and one comment
 * model per comment goes in the data list. The notify callbacks reuse updateAdapter, keep
 * setOptions.runOptions.data as a one-item list and broadcast FeedChangeEvent updates.
 */
package unnamed

import android.os.Environment
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.business_feed.R
import com.talvetra.business_feed.bean.FeedRunOptions
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.business_feed.view.FeedDetailImageView
import com.talvetra.business_feed.view.FeedDetailView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.FeedChangeEventData
import com.talvetra.framework.bean.feed.FeedBean
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.OnClickEventHook
import com.talvetra.framework.cement.LongClickEventHook
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.image.bean.Video
import com.talvetra.framework.utils.DbBeanConverter
import com.talvetra.framework.utils.CommentInputPopup
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.talvetra.framework.view.textview.OperateTextFormatter
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.basedataobjectbox.feed.DbCommentBean
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import com.lanrerix.wwhttp.exception.ApiException

/**
 * setOptions is read on every load, scroll and draft build: fid selects the feed, startType and
 * commentId choose the first scroll target, backColor is the fallback draft color, and
 * runOptions.data holds the latest feed.
 */
internal class FeedDetailPresenter(val setOptions: FeedSetOptions) : BaseFeedPresenter(setOptions) {

    /**
     * One-shot guard so that scrollToSpecialPosition acts only on the first call; later reloads
     * and updates leave the list where it is.
     */
    private var mScrollToSpecialPosition = true

    /**
     * Registers every hook before the adapter is attached to the recycler view. Each hook's onBind
     * or onBindMany lists the child views that get listeners, and its handler switches on view.id,
     * so a view missing from the bind list never reaches its branch.
     */
    override fun setAdapter(recyclerView: LoadMoreRecyclerView) {
        //create adapter
        val adapter = SimpleCementAdapter()
        //init items
        adapter.setLoadMoreModel(LoadMoreItem())
        //set click listener
        adapter.addEventHook(object : OnClickEventHook<BaseFeedModel.BaseFeedHolder>(BaseFeedModel.BaseFeedHolder::class.java) {

            // Handles taps for any BaseFeedHolder; models that are not BaseFeedModel, or that have
            // no data, are ignored.
            override fun onClick(view: View, viewHolder: BaseFeedModel.BaseFeedHolder, position: Int, rawModel: CementModel<*>) {
                if (rawModel !is BaseFeedModel<*>) {
                    return
                }
                val bean = rawModel.mData ?: return

                when (view.id) {
                    R.id.feedAvatarAuthor, R.id.feedNameAuthor -> {
                        // Same filter as gotoUserTargetProfile: an empty author id or this fixed
                        // id opens no profile.
                        if (TextUtils.isEmpty(bean.authorWowoxId) || TextUtils.equals("ip0gZ0E3maYV", bean.authorWowoxId)) {
                            return
                        }
                        Router.getInstance().build("/mine/profile")
                                .withString("user.info.wowo.id", bean.authorWowoxId)
                                .withString("profile.from", "feed")
                                .navigation()
                    }
                    R.id.feedNameTarget -> {
                        // Only the first target user is checked. When its type is 2 or it has no
                        // head photo, a toast is shown and no profile opens; otherwise the first
                        // target's wowoId is passed on.
                        if (bean.targetWowoxIdsInfo != null) {
                            val users = bean.targetWowoxIdsInfo.firstOrNull()
                            val info = users?.user?.target
                            if (info != null) {
                                if (info.targetWowoxIdType == 2 || TextUtils.isEmpty(info.headPhoto)) {
                                    ToastManager.show("这是通讯录好友")
                                    return
                                }

                                var wowoId: String? = null
                                if (bean.targetWowoxIdsInfo != null) {
                                    val first = bean.targetWowoxIdsInfo.getOrNull(0)
                                    val firstInfo = first?.user?.target
                                    if (firstInfo != null) {
                                        wowoId = firstInfo.wowoId
                                    }
                                }
                                gotoUserTargetProfile(wowoId)
                            }
                        }
                    }
                    // The three avatar image slots map to target indexes 0, 1 and 2. getOrNull
                    // makes a missing slot pass null, which gotoUserTargetProfile ignores; for
                    // example, two targets and a tap on slot 3 lead to no navigation.
                    R.id.targetIvAvatar1 -> {
                        var wowoId: String? = null
                        if (bean.targetWowoxIdsInfo != null) {
                            val first = bean.targetWowoxIdsInfo.getOrNull(0)
                            val firstInfo = first?.user?.target
                            if (firstInfo != null) {
                                wowoId = firstInfo.wowoId
                            }
                        }
                        gotoUserTargetProfile(wowoId)
                    }
                    R.id.targetIvAvatar2 -> {
                        var wowoId: String? = null
                        if (bean.targetWowoxIdsInfo != null) {
                            val second = bean.targetWowoxIdsInfo.getOrNull(1)
                            val secondInfo = second?.user?.target
                            if (secondInfo != null) {
                                wowoId = secondInfo.wowoId
                            }
                        }
                        gotoUserTargetProfile(wowoId)
                    }
                    R.id.targetIvAvatar3 -> {
                        var wowoId: String? = null
                        if (bean.targetWowoxIdsInfo != null) {
                            val third = bean.targetWowoxIdsInfo.getOrNull(2)
                            val thirdInfo = third?.user?.target
                            if (thirdInfo != null) {
                                wowoId = thirdInfo.wowoId
                            }
                        }
                        gotoUserTargetProfile(wowoId)
                    }
                    // Text avatars open nothing; they only show a toast.
                    R.id.targetTvAvatar1, R.id.targetTvAvatar2, R.id.targetTvAvatar3 //文本
                    -> ToastManager.show("这是通讯录好友")
                    // The like area opens the like list for this feed's fid.
                    R.id.feedLikeLayout -> Router.getInstance().build("/app/FeedLike")
                            .withString("fid", bean.fid)
                            .navigation()
                    R.id.feedContentVideo -> {
                        // Only the first guid is played; with no guids or an empty imageId, a
                        // toast replaces the player.
                        var imageId = ""
                        if (bean.guids != null) {
                            val firstBean = bean.guids.firstOrNull()
                            if (firstBean != null) {
                                imageId = firstBean.imageId
                            }
                        }
                        if (TextUtils.isEmpty(imageId)) {
                            ToastManager.show("无播放源")
                        } else {
                            val video = Video()
                            video.displayName = bean.poster
                            // A non-zero zipStatus picks the small video URL; zero picks the full
                            // one.
                            video.path =
                                    if (bean.zipStatus != 0) WowoAppHelper.getSmallVideoUrl(imageId)
                                    else WowoAppHelper.getVideoUrl(imageId)
                            Router.getInstance().build("/app/videoPlayer")
                                    .withParcelable("EXTRA_KEY_VIDEO_DATA", video)
                                    .withInt("preview_type", 2)
                                    .navigation()
                        }
                    }
                    R.id.feedContentImage -> {
                        // A one-entry SparseArray keyed 0 tells the viewer that this view shows
                        // the first of bean.guids.
                        if (getView() != null) {
                            val imageViews = SparseArray<ImageView>()
                            imageViews.put(0, view as ImageView)
                            getView()!!.onThumbPictureClick(view, imageViews, bean.guids)
                        }
                    }
                    R.id.mute -> {
                        // Only FeedDetailVideoModel has a mute icon. The mute flag is stored
                        // globally through ObjectBoxUtils, so toggling it changes what every
                        // reader of that flag sees, and the icon is redrawn after the new value is
                        // set.
                        if (rawModel !is FeedDetailVideoModel) return

                        ObjectBoxUtils.setMuteState(!ObjectBoxUtils.isMuteVideo())
                        rawModel.updateMuteIcon(view as ImageView)
                    }
                    else -> {
                    }
                }
            }

            // Every holder registers the author and target avatar and name views. The subtype
            // checks are independent and add the content image, the cover and mute button, or the
            // content text, depending on the holder type.
            override fun onBindMany(viewHolder: BaseFeedModel.BaseFeedHolder): List<View> {
                val views = mutableListOf<View>(
                        viewHolder.avatarAuthor,
                        viewHolder.avatarTargetIv1,
                        viewHolder.avatarTargetIv2,
                        viewHolder.avatarTargetIv3,
                        viewHolder.avatarTargetTv1,
                        viewHolder.avatarTargetTv2,
                        viewHolder.avatarTargetTv3,
                        viewHolder.nameAuthor,
                        viewHolder.nameTarget
                )

                if (viewHolder is FeedDetailHeaderImageModel.ImageHolder) {
                    views.add(viewHolder.contentImage)
                }

                if (viewHolder is FeedDetailVideoModel.VideoHolder) {
                    views.add(viewHolder.coverImage)
                    views.add(viewHolder.muteButton)
                }

                if (viewHolder is FeedDetailExtraModel.ExtraHolder) {
                    views.add(viewHolder.contentText)
                }

                return views
            }
        })
        // Second click hook, covering the like entry and the optional activity button of the
        // common model placed after the feed's images and text.
        adapter.addEventHook(object : OnClickEventHook<FeedDetailCommonModel.DetailCommonHolder>(FeedDetailCommonModel.DetailCommonHolder::class.java) {

            override fun onClick(view: View, viewHolder: FeedDetailCommonModel.DetailCommonHolder, position: Int, rawModel: CementModel<*>) {
                if (rawModel !is FeedDetailCommonModel) {
                    return
                }

                val bean = rawModel.mData

                when (view.id) {
                    R.id.feedDetailLike ->
                        //打开点赞粉丝
                        Router.getInstance().build("/app/FeedLike")
                                .withString("fid", bean?.fid)
                                .navigation()
                    // The activity button passes the feed's gotoJsonStr to Navigator only when the
                    // view and its activity are both present.
                    R.id.feedActivityBtn ->
                        getView()?.let {
                            it.baseActivity?.let { it1 ->
                                Navigator.navigateSafely(bean?.gotoJsonStr, it1)
                            }
                        }
                    else -> {
                    }
                }
            }

            override fun onBindMany(viewHolder: FeedDetailCommonModel.DetailCommonHolder): List<View> {
                val views = ArrayList<View>()
                views.add(viewHolder.mLike)
                // mActivityBtnView can be null, so it is registered only when the layout has one.
                if (viewHolder.mActivityBtnView != null) {
                    views.add(viewHolder.mActivityBtnView!!)
                }
                return views
            }
        })

        // Comment rows: the avatar opens the comment author's profile, the body either offers
        // deletion (own comment) or opens the reply input, and the image opens the viewer.
        adapter.addEventHook(object : OnClickEventHook<FeedDetailCommentModel.CommentHolder>(FeedDetailCommentModel.CommentHolder::class.java) {
            override fun onClick(view: View, viewHolder: FeedDetailCommentModel.CommentHolder, position: Int, rawModel: CementModel<*>) {
                if (rawModel !is FeedDetailCommentModel) {
                    return
                }
                val bean = rawModel.comment
                when (view.id) {
                    R.id.feedDetailAvatar -> Router.getInstance().build("/mine/profile").withString("user.info.wowo.id", bean.authorWowoxId).withString("profile.from", "feed").navigation()
                    R.id.detailComment -> {
                        val parent = rawModel.feedBean
                        showSoftInputForComment(parent, bean, viewHolder.itemView)
                    }
                    R.id.feedDetailImage ->
                        if (view is ImageView) {
                            if (bean.guids != null) {
                                val guid = bean.guids.firstOrNull()
                                if (guid != null) {
                                    val imageId = guid.imageId
                                    // The viewer opens only when the first guid's imageId is
                                    // non-null and does not contain the external storage directory
                                    // path; any other image id is ignored on tap.
                                    if (imageId != null && !imageId.contains(Environment.getExternalStorageDirectory().absolutePath)) {
                                        val imageViews = SparseArray<ImageView>()
                                        imageViews.put(0, view)
                                        getView()?.onThumbPictureClick(view, imageViews, bean.guids)
                                    }
                                }
                            }
                        }
                    else -> {
                    }
                }
            }

            override fun onBindMany(viewHolder: FeedDetailCommentModel.CommentHolder): List<View> {
                val views = ArrayList<View>()
                views.add(viewHolder.avatarView)
                views.add(viewHolder.commentView)
                val imageView = viewHolder.imageView
                if (imageView != null) {
                    views.add(imageView)
                }
                return views

            }
        })

        // Extra image rows, built from the feed's second and later guids, open the viewer at their
        // own position in the feed's guid list.
        adapter.addEventHook(object : OnClickEventHook<FeedDetailImageModel.DetailImageHolder>(FeedDetailImageModel.DetailImageHolder::class.java) {
            override fun onClick(view: View, viewHolder: FeedDetailImageModel.DetailImageHolder, position: Int, rawModel: CementModel<*>) {
                if (rawModel !is FeedDetailImageModel) {
                    return
                }

                when (view.id) {
                    R.id.feedContentImage -> {
                        // The SparseArray key is the tapped image's index in dbFeedBean.guids; for
                        // example, the third guid gives key 2. When mData is null the key stays 0.
                        var index = 0
                        if (rawModel.mData != null) {
                            val path = rawModel.dbFeedBean.guids
                            index = path.indexOf(rawModel.mData!!)
                        }
                        if (getView() != null) {
                            val imageViews = SparseArray<ImageView>()
                            imageViews.put(index, view as ImageView)
                            getView()!!.onThumbPictureClick(view, imageViews, rawModel.dbFeedBean.guids)
                        }
                    }
                    else -> {
                    }
                }
            }

            override fun onBind(viewHolder: FeedDetailImageModel.DetailImageHolder): View? {
                return viewHolder.contentImage
            }
        })

        // A long press on the feed body text opens a copy dialog. Operate-text markup is first
        // replaced through OperateTextFormatter. Returning true consumes the press; false lets it
        // pass on.
        adapter.addEventHook(object : LongClickEventHook<BaseFeedModel.BaseFeedHolder>(BaseFeedModel.BaseFeedHolder::class.java) {
            override fun onLongClick(view: View, viewHolder: BaseFeedModel.BaseFeedHolder, position: Int, rawModel: CementModel<*>): Boolean {
                if (rawModel !is BaseFeedModel<*>) {
                    return false
                }

                val bean = rawModel.mData ?: return false

                when (view.id) {
                    R.id.feedContentText -> {
                        val contents = OperateTextFormatter.replaceOperateTextWithListener(bean.text).toString()
                        showCopyContentDialog(bean, contents)
                        return true
                    }
                    else -> return false
                }
            }

            override fun onBind(viewHolder: BaseFeedModel.BaseFeedHolder): View? {
                return viewHolder.contentText
            }
        })


        // Same copy behaviour for the separate text model that a type 2 feed gets after its
        // images.
        adapter.addEventHook(object : LongClickEventHook<FeedDetailTextModel.TextHolder>(FeedDetailTextModel.TextHolder::class.java) {
            override fun onLongClick(view: View, viewHolder: FeedDetailTextModel.TextHolder, position: Int, rawModel: CementModel<*>): Boolean {
                if (rawModel !is BaseFeedModel<*>) {
                    return false
                }

                val bean = rawModel.mData ?: return false

                when (view.id) {
                    R.id.feedContentText -> {
                        val contents = OperateTextFormatter.replaceOperateTextWithListener(bean.text).toString()
                        showCopyContentDialog(bean, contents)
                        return true
                    }
                    else -> return false
                }
            }

            override fun onBind(viewHolder: FeedDetailTextModel.TextHolder): View? {
                return viewHolder.contentText
            }
        })


        // A long press on a comment's body opens the copy dialog for that comment together with
        // its feed.
        adapter.addEventHook(object : LongClickEventHook<FeedDetailCommentModel.CommentHolder>(FeedDetailCommentModel.CommentHolder::class.java) {
            override fun onLongClick(view: View, viewHolder: FeedDetailCommentModel.CommentHolder, position: Int, rawModel: CementModel<*>): Boolean {
                if (rawModel !is FeedDetailCommentModel) {
                    return false
                }
                val bean = rawModel.comment
                when (view.id) {
                    R.id.detailComment -> {
                        showCopyCommentDialog(rawModel.feedBean, bean)
                        return true
                    }
                    else -> return false
                }
            }

            override fun onBind(viewHolder: FeedDetailCommentModel.CommentHolder): View? {
                return viewHolder.commentView
            }
        })

        //set adapter
        feedAdapter = adapter

        recyclerView.adapter = feedAdapter
        recyclerView.layoutAnimation
    }

    /**
     * Shared guard for every target profile jump: an empty id or the fixed id compared here opens
     * nothing.
     */
    private fun gotoUserTargetProfile(targetWowoId: String?) {
        if (TextUtils.isEmpty(targetWowoId) || TextUtils.equals("ip0gZ0E3maYV", targetWowoId)) {
            return
        }
        Router.getInstance().build("/mine/profile")
                .withString("user.info.wowo.id", targetWowoId)
                .withString("profile.from", "feed")
                .navigation()
    }

    /**
     * The author is resolved through authorWowoxIdInfo. When it is the signed-in user, the tap
     * offers deletion, which is skipped for fake comments. For any other author, the reply input
     * opens with a draft that targets this comment.
     */
    private fun showSoftInputForComment(feedBean: DbFeedBean, data: DbCommentBean, viewRoot: View) {
        val author = data.authorWowoxIdInfo.getTarget(data.authorWowoxIdInfo.targetId)
        //删除
        if (TextUtils.equals(WowoAppHelper.getWowoxId(), author.wowoId)) {
            if (!data.isFake) {
                showDeleteCommentDialog(feedBean, data.commentId)
            }
        } else {
            showSoftInputPop(getInputInfo(data.fid, data), viewRoot)
        }
    }

    /**
     * Starts from the draft stored under the current key, or a new one when there is no live data,
     * no draft or no entry. reset() clears it, then text and photo are put back, so an unfinished
     * reply survives while the reply target and extra are refreshed.
     */
    override fun getInputInfo(fid: String, comment: DbCommentBean?): CommentInputPopup.CommentDraft {

        var commentDraft = getLiveData()?.getDraft()?.let {
            it.inputInfos[it.currKey]
        }?: CommentInputPopup.CommentDraft()

        val lastText = commentDraft.text
        val lastPhotos = commentDraft.photo

        commentDraft.reset()

        // replyToName carries the feed id here.
        commentDraft.replyToName = fid
        commentDraft.text = lastText
        commentDraft.replyTarget = comment
        commentDraft.photo = lastPhotos
        commentDraft.extra = backColor
        return commentDraft
    }

    /**
     * Prefers the first loaded feed's backColor; a missing or empty one falls back to
     * setOptions.backColor, which may itself be null.
     */
    private val backColor: String?
        get() {
            val firstFeedBean = setOptions.runOptions.data.firstOrNull()
            var backColor: String? = if (firstFeedBean != null) firstFeedBean.backColor else null
            if (TextUtils.isEmpty(backColor)) {
                backColor = setOptions.backColor
            }
            return backColor
        }

    /**
     * Feed changes from elsewhere are forwarded to the live data, which decides what to refresh.
     */
    override fun onEventBus(data: FeedChangeEventData?) {
        getLiveData()?.notifyViewDataChanged(data)
    }

    /**
     * Only hiding matters. The draft is saved under the default key, with a new Draft created if
     * none exists, and a FeedDetailView view mirrors the typed text.
     */
    override fun onSoftInputPopShowOrHide(isHide: Boolean, inputInfo: CommentInputPopup.CommentDraft) {
        if (isHide) {
            getLiveData()?.let {
                val draft = it.getDraft()?: BaseFeedLiveData.Draft()
                draft.save(inputInfo, draft.getDefaultKey())
                it.setDraft(draft)
            }
            getView()?.let {
                if (it is FeedDetailView)
                    it.setReplyContent(inputInfo.text)
            }
        }
    }

    /**
     * Every load goes to the network.
     */
    override fun loadData(runOptions: FeedRunOptions) {
        loadDataFromNet(runOptions)
    }

    /**
     * Reads cached data for setOptions.fid from FeedDetailLiveData and shows it like a network
     * result; the scroll runs only for startType 1 with data present.
     */
    private fun loadDataFromDb(runOptions: FeedRunOptions) {
        val liveData = getLiveData()
        if (liveData is FeedDetailLiveData) {
            runOptions.data = liveData.getData(setOptions.fid)
            getView()?.updateView(runOptions)
            notifyDataSetChanged(runOptions.data)

            if (setOptions.startType == 1 && !CollectionUtils.isEmpty(runOptions.data)) {
                scrollToSpecialPosition()
            }
        }
    }

    private fun loadDataFromNet(runOptions: FeedRunOptions) {
        queryFeedDetail(runOptions)
    }

    /**
     * Without a network, a toast is shown and the empty state is set before any request. On
     * success, one FeedBean for setOptions.fid is converted to a DbFeedBean and pushed to the view
     * and the adapter, then the one-time scroll is tried.
     */
    private fun queryFeedDetail(runOptions: FeedRunOptions) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            loadError()
            return
        }
        HttpRequest.create("/v1/feed/feed/queryFeed")
                .baseUrl(ApiPaths.getBaseUrl())
                .param("fid", setOptions.fid)
                .execute(object : HttpCallback<FeedBean>() {
                    override fun onSuccess(datum: FeedBean?) {
                        if (TextUtils.isEmpty(datum?.fid)) {
                            ToastManager.show("获取失败")
                            loadError()
                            return
                        }
                        // An empty fid ends in the empty state after the failure toast.
                        // The single result becomes runOptions.data.
                        runOptions.data =
                                mutableListOf(DbBeanConverter.toDbFeedBean(datum))
                        getView()?.updateView(runOptions)
                        notifyDataSetChanged(runOptions.data)
                        scrollToSpecialPosition()
                    }

                    override fun onError(e: ApiException) {
                        // Error code 40904 shows its message to the user; every other code goes
                        // through showDebug. Both cases end in the empty state.
                        when (e.code) {
                            40904 -> ToastManager.show(e.message)
                            else -> ToastManager.showDebug(e.message)
                        }
                        loadError()
                    }
                })
    }

    /**
     * Chooses the first scroll target once; the flag is cleared before the search, so a miss is
     * not retried. startType 0 never scrolls. startType 1 targets the last header: headers [feed,
     * image, text, common] give 4 - 1 = 3, and the result is clamped to 0. startType 2 targets the
     * comment whose id equals setOptions.commentId. Comments sit after the headers, so 4 headers
     * and a match at index 2 give 6. No match, or any other startType, leaves -1 and nothing
     * scrolls.
     */
    private fun scrollToSpecialPosition() {
        if (setOptions.startType == 0) {
            return
        }
        if (mScrollToSpecialPosition) {
            mScrollToSpecialPosition = false
            var pos = -1
            if (setOptions.startType == 1) {
                pos = feedAdapter?.headers?.size ?: 0
                pos--
                pos = if (pos > 0) pos else 0
            } else if (setOptions.startType == 2) {
                // The labelled run lets the lambda stop forEachIndexed at the first match.
                run loop@{
                    feedAdapter?.dataList?.forEachIndexed { index, data ->
                        if (data is FeedDetailCommentModel
                                && TextUtils.equals(data.comment.commentId, setOptions.commentId)) {
                            pos = (feedAdapter?.headers?.size ?: 0) + index
                            return@loop
                        }
                    }
                }
            }
            if (pos >= 0) {
                getView()?.scrollRecyclerView(0, 0, pos)
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}

    /**
     * Clears the adapter, installs an empty-view model with its icon, and passes an empty list as
     * the data.
     */
    private fun loadError() {
        feedAdapter?.clear()
        feedAdapter?.setEmptyViewModel(object : EmptyViewItemModel("暂无动态数据") {
            init {
                setIconRes(R.drawable.ic_empty_view)
            }
        })
        feedAdapter?.updateDataList(ArrayList())
    }

    /**
     * Only the first bean is laid out; a null or empty list leaves the adapter untouched.
     */
    private fun notifyDataSetChanged(dbFeedBeans: List<DbFeedBean>?) {
        if (!CollectionUtils.isEmpty(dbFeedBeans)) {
            val first = dbFeedBeans!![0]
            updateAdapter(first)
        }
    }

    /**
     * Searches only the headers for a BaseFeedModel whose data has the given fid; it returns null
     * when none matches or there is no adapter.
     */
    override fun getFakeDataModel(fid: String?): CementModel<*>? {
        val model = feedAdapter?.headers?.firstOrNull {
            it is BaseFeedModel<*> && TextUtils.equals(it.getData()?.fid, fid)
        }
        return model
    }

    /**
     * Refreshes the adapter, broadcasts the removal, and then finishes the hosting activity.
     */
    override fun notifyFeedDeleted(dbFeedBean: DbFeedBean, isFake: Boolean) {
        updateAdapter(dbFeedBean)
        sendFeedChangedEvent(FeedChangeEventData.ACTION_ITEM_REMOVED, dbFeedBean)
        getView()?.baseActivity?.finish()
    }

    /**
     * Besides the adapter, the view receives runOptions holding the updated feed, and other
     * screens receive an item-changed event.
     */
    override fun notifyFeedLike(dbFeedBean: DbFeedBean, isFake: Boolean) {
        updateAdapter(dbFeedBean)
        val last = setOptions.runOptions
        last.data = mutableListOf(dbFeedBean)
        getView()?.updateView(last)
        sendFeedChangedEvent(FeedChangeEventData.ACTION_ITEM_CHANGED, dbFeedBean)
    }

    /**
     * Scrolls to the top after a comment is added, and replaces runOptions.data so later reads see
     * the new comment. Only real comments are broadcast; fake ones are not.
     */
    override fun notifyCommentAdded(dbFeedBean: DbFeedBean, isFake: Boolean) {
        updateAdapter(dbFeedBean)
        getView()?.scrollRecyclerView(0, 0)
        setOptions.runOptions.data = mutableListOf(dbFeedBean)
        if (!isFake) {
            sendFeedChangedEvent(FeedChangeEventData.ACTION_ITEM_CHANGED, dbFeedBean)
        }
    }

    /**
     * Deletion always broadcasts, whether the comment is fake or not.
     */
    override fun notifyCommentDeleted(dbFeedBean: DbFeedBean, isFake: Boolean) {
        updateAdapter(dbFeedBean)
        getView()?.scrollRecyclerView(0, 0)
        setOptions.runOptions.data = mutableListOf(dbFeedBean)
        sendFeedChangedEvent(FeedChangeEventData.ACTION_ITEM_CHANGED, dbFeedBean)
    }

    /**
     * Broadcasts an ignore change to TARGET_MAIN carrying this feed, then closes the page without
     * touching the adapter.
     */
    override fun notifyHisFeedIgnore(dbFeedBean: DbFeedBean, isFake: Boolean) {
        FeedChangeEvent.notify(FeedChangeEventData.ACTION_LIST_CHANGED_IGNORE, FeedChangeEventData.TARGET_MAIN, updateBean = mutableListOf(dbFeedBean))
        getView()?.baseActivity?.finish()
    }

    /**
     * Takes one of two paths. With no headers, it builds them in order: the feed model, one image
     * model per guid after the first (type 2 only), a text model when a type 2 feed has text, then
     * the common model. Otherwise it updates the existing feed header and the common model found
     * by index. Footers and the comment list are refreshed in both cases.
     */
    private fun updateAdapter(dbFeedBean: DbFeedBean) {
        val models = feedAdapter?.headers
        if (models == null || models.isEmpty()) {
            feedAdapter?.clear()
            feedAdapter?.addHeader(transFeedModel(dbFeedBean))
            if (dbFeedBean.type == 2) {
                // Needs at least two guids. Index 0 is skipped because the feed model built above
                // receives the whole bean, guids included.
                if (dbFeedBean.guids.size - 1 > 0) {
                    dbFeedBean.guids.forEachIndexed { index, dbGuidBean ->
                        if (index >= 1) {//只放入部分数据
                            feedAdapter?.addHeader(transDetailImageModel(dbGuidBean, dbFeedBean))
                        }
                    }
                }
                if (!TextUtils.isEmpty(dbFeedBean.text)) {
                    feedAdapter?.addHeader(transDetailTextModel(dbFeedBean.text))
                }
            }
            feedAdapter?.addHeader(transCommonModel(dbFeedBean))
        } else if (models is ArrayList<*>) {

            // Incremental path: payloads are taken before setData, while the header still holds
            // its previous data.
            val modelT = models as List<CementModel<*>>
            var headerModel = modelT.getOrNull(0)
            if (headerModel != null && headerModel is BaseFeedModel<*>) {
                val payModel = headerModel.getPayloads(dbFeedBean)
                headerModel.setData(dbFeedBean)
                feedAdapter?.notifyModelChanged(headerModel, payModel)
            }

            // The common model's index mirrors the build order. For type 2 it is 1 feed + (guids -
            // 1) images + text = guids.size + hasHeader; for example, 3 guids with text give
            // [feed, img, img, text, common], index 4. With no guids it is 1 + hasHeader. Other
            // types keep index 1.
            var index = 1
            if (dbFeedBean.type == 2) {
                val hasHeader = if (!TextUtils.isEmpty(dbFeedBean.text)) 1 else 0
                index = hasHeader + if (CollectionUtils.isEmpty(dbFeedBean.guids)) 1 else dbFeedBean.guids.size
            }
            val likeModel = modelT.getOrNull(index)
            if (likeModel != null && likeModel is FeedDetailCommonModel) {
                likeModel.setData(dbFeedBean)
                feedAdapter?.notifyModelChanged(likeModel)
            }
        }

        // A single footer is added on the first call; later calls only update isText (true for
        // type 3) on the existing footer models.
        val dataList = feedAdapter?.footers
        if (dataList == null || dataList.isEmpty()) {
            feedAdapter?.addFooter(FeedDetailFooterModel(dbFeedBean.type == 3))

        } else {
            for (footer in dataList) {
                if (footer is FeedDetailFooterModel) {
                    footer.isText = dbFeedBean.type == 3
                    feedAdapter?.notifyModelChanged(footer)
                }
            }
        }
        // The comments replace the data list on every call.
        feedAdapter?.updateDataList(transCommentModel(dbFeedBean))
    }

    /**
     * A null bean sends nothing.
     */
    private fun sendFeedChangedEvent(action: Int, dbFeedBean: DbFeedBean?) {
        dbFeedBean?.let {
            FeedChangeEvent.notify(action, updateBean = mutableListOf(it))
        }
    }

    private fun transFeedModel(feedBean: DbFeedBean): BaseFeedModel<BaseFeedModel.BaseFeedHolder> {
        return BaseFeedModel.newInstance(feedBean, getLiveData()?.mGifManager)
    }

    private fun transDetailImageModel(guid: DbGuidBean, dbFeedBean: DbFeedBean): FeedDetailImageModel {
        return FeedDetailImageModel(guid, dbFeedBean, getLiveData()?.mGifManager)
    }

    private fun transDetailTextModel(text: String): FeedDetailTextModel {
        return FeedDetailTextModel(text)
    }

    private fun transCommonModel(feedBean: DbFeedBean): FeedDetailCommonModel {
        return FeedDetailCommonModel(feedBean)
    }

    /**
     * Builds one comment model per comment, each sharing the feed bean and gif manager; null or
     * empty comments give an empty list.
     */
    private fun transCommentModel(feedBean: DbFeedBean): List<FeedDetailCommentModel> {
        val gifManager = getLiveData()?.mGifManager
        val comments = feedBean.comments
        if (CollectionUtils.isEmpty(comments)) {
            return ArrayList()
        } else {
            val size = comments.size
            val datas = ArrayList<FeedDetailCommentModel>(size)
            for (i in 0 until size) {
                val bean = comments[i] as DbCommentBean
                datas.add(FeedDetailCommentModel(bean, feedBean, gifManager))
            }
            return datas
        }
    }


    /**
     * Walks only the children the layout manager currently holds, gathering valid gif entries from
     * both the content image and the comment image ids, and hands that list to the gif manager's
     * prepare.
     */
    override fun updateGif(layoutManager: LinearLayoutManager) {
        val list = ArrayList<GifEntry>()
        val gifManager = getLiveData()?.mGifManager
        val childCount = layoutManager.childCount
        for (i in 0 until childCount) {
            val childView = layoutManager.getChildAt(i)
            val imageView = childView?.findViewById<FeedDetailImageView>(R.id.feedContentImage)
            val gifEntry = imageView?.gifEntry
            if (gifEntry != null && gifEntry.isValid) {
                list.add(gifEntry)
            }
            val detailImageView = childView?.findViewById<FeedDetailImageView>(R.id.feedDetailImage)
            val detailGifEntry = detailImageView?.gifEntry
            if (detailGifEntry != null && detailGifEntry.isValid) {
                list.add(detailGifEntry)
            }
        }
        gifManager?.prepare(list)
    }

    /**
     * Returns the adapter built in setAdapter, which is null before setAdapter runs.
     */
    override fun getAdapter(): SimpleCementAdapter? {
        return feedAdapter
    }

    /**
     * The gif manager is exited before the base detach clears the view.
     */
    override fun detachView() {
        val gifManager = getLiveData()?.mGifManager
        gifManager?.exit()
        super.detachView()
    }

}
