/*
 * Runs the feed actions shared by the feed screens: deleting posts and comments, posting comments
 * with or without an image, liking, sharing and hiding another user's posts. Each action sends an
 * HttpRequest, and its result arrives as a DbFeedBean passed to the abstract notify hooks, which
 * subclasses implement to refresh their lists. Comments and likes change local data first and then
 * reconcile with the server response. attachView must run before an image comment is sent, because
 * it creates the Job that parents the upload coroutine. Comment drafts live in a BaseFeedLiveData
 * picked by mSetOptions.feedType and are read and written by the input popup, onActivityResult and
 * getInputInfo.
 */
package unnamed

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.business_feed.bean.BaseFeedDialogBean
import com.talvetra.business_feed.bean.FeedDialogCommentCopyBean
import com.talvetra.business_feed.bean.FeedDialogCommentDeleteBean
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.business_feed.interfaces.IFeedInterface
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.bean.feed.FeedBean
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.http.ApiCallback
import com.talvetra.framework.utils.DbBeanConverter
import com.talvetra.framework.utils.CommentInputPopup
import com.talvetra.framework.utils.image.UploadImageHelper
import com.talvetra.framework.view.textview.AtTextReplacer
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.basedataobjectbox.feed.DbCommentBean
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import com.lanrerix.basedataobjectbox.friend.DBUserInfo
import com.lanrerix.wwhttp.exception.ApiException
import io.objectbox.relation.ToMany
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import java.io.File

/**
 * feed 动态列表
 * 加载网络数据
 */
abstract class BaseFeedPresenter(val mSetOptions: FeedSetOptions) : IFeedInterface.IPresenter {

    /**
     * Every UI call goes through a safe call on this field, so once detachView clears it, toasts
     * aside, later callbacks do nothing on screen.
     */
    protected var mView: IFeedInterface.IView? = null
    protected var feedAdapter: SimpleCementAdapter? = null

    /**
     * Read only in handleCommentImage; using it before attachView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var coroutineJob: Job
    /**
     * Built on first access from the activity attached at that moment; attaching a different view
     * later does not rebuild it.
     */
    private val loadingDialog by lazy { MProcessDialog(mView?.getActivity()) }

    /**
     * A fresh Job is created on each attach, so coroutines launched after a re-attach are parented
     * to the new Job.
     */
    override fun attachView(mvpView: IFeedInterface.IView?) {
        this.mView = mvpView
        coroutineJob = Job()
    }

    override fun detachView() {
        mView = null
    }

    protected fun getView(): IFeedInterface.IView? = mView

    /**
     * There is no local removal before the request, so the item disappears only after the server
     * confirms; a null fid is sent as an empty string.
     */
    override fun deleteFeed(fid: String?) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }
        HttpRequest.post("/v1/feed/feed/delFeed")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("fid", fid ?: "")
            .execute(object : ApiCallback<FeedBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.show("删除失败")
                }

                override fun onSuccess(result: FeedBean) {
                    // The requested fid is written onto the converted bean, so the bean passed to
                    // notifyFeedDeleted carries the id the caller asked to delete, whatever the
                    // response held.
                    val bean = DbBeanConverter.toDbFeedBean(result)
                    bean.fid = fid
                    notifyFeedDeleted(bean)
                    GrowingIO.getInstance()
                        .track(
                            "deleteFeed",
                            JsonBuilder().put("feedType", result.type).toJson()
                        )
                }
            })
    }

    /**
     * A placeholder comment is built from the draft and the model for replyToName, then shown at
     * once with isFake true. The real request follows: contentType 2 uploads the photo first and
     * contentType 3 posts directly. For any other contentType, only the local placeholder is
     * added.
     */
    override fun addComment(inputInfo: CommentInputPopup.CommentDraft) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }
        val bean = FeedBeanUtil.buildFakeFeedBean(
            inputInfo, getFakeDataModel(inputInfo.replyToName)
        )
        if (bean != null) {
            notifyCommentAdded(bean, true)
        }

        val type = inputInfo.contentType
        when(type){
            2 -> handleCommentImage(bean, inputInfo, type)
            3 ->doAddComment(bean, inputInfo, type, "")
        }
    }

    /**
     * The coroutine runs on the main dispatcher with coroutineJob as its parent. The single draft
     * photo goes through processImage and is uploaded with upload type 7. If the upload fails, the
     * comment is still posted with an empty guids string, so the text reaches the server without
     * the image.
     */
    private fun handleCommentImage(feedBean: DbFeedBean?, inputInfo: CommentInputPopup.CommentDraft, type: Int) {
        coroutineJob.let {
            GlobalScope.launch(Dispatchers.Main + it) {
                val result: MutableList<Photo> = UploadImageHelper.processImage(mutableListOf(inputInfo.photo)).toMutableList()
                uploadImage(7, result, { images ->
                    val array = JSONArray()
                    // Each returned guid bean becomes one JSON object, and the serialized array is
                    // sent as the guids parameter.
                    for (bean in images) {
                        array.put(bean.toJSONObject())
                    }
                    doAddComment(feedBean, inputInfo, type, array.toString())
                }, {
                    doAddComment(feedBean, inputInfo, type, "")
                })
            }
        }
    }

    /**
     * For each photo, in order, compressedPath is used when it is non-empty and path otherwise.
     * PhotoUploadCallback receives the original photo list together with both outcome callbacks.
     */
    private fun uploadImage(
        uploadType: Int,
        images: MutableList<Photo>,
        success: (List<DbGuidBean>) -> Unit,
        failed: () -> Unit
    ) {
        val size = images.size
        val files: MutableList<File> = ArrayList(size)
        for (i in 0 until size) {
            val photo = images[i]
            val path = if (TextUtils.isEmpty(photo.compressedPath)) photo.path else photo.compressedPath
            files.add(File(path))
        }
        UploadHelper.uploadImage(
            uploadType, files,
            PhotoUploadCallback(failed, images, success)
        )
    }

    /**
     * The feed id comes from the draft's replyToName. replyWowoxId is the author of the comment
     * being replied to, and it is empty when the draft has no replyTarget, as for a top-level
     * comment.
     */
    private fun doAddComment(feedBean: DbFeedBean?, inputInfo: CommentInputPopup.CommentDraft, type: Int, guids: String?) {
        val fid = inputInfo.replyToName
        val replyWowoxId = inputInfo.replyTarget?.authorWowoxId ?: ""
        HttpRequest.post("/v1/feed/comment/addComment")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("fid", fid ?: "")
            .param("text", inputInfo.text ?: "")
            .param("type", type.toString())
            .param("guids", guids ?: "")
            .param("replyWowoxId", replyWowoxId)
            .param("atWowoxIds", inputInfo.mentionIds)
            .execute(object : ApiCallback<FeedBean>() {
                // Shows the server's message when it has one, and a generic failure text
                // otherwise; the placeholder added in addComment is left in place.
                override fun onError(e: ApiException) {
                    val message: String? = e.message
                    if (TextUtils.isEmpty(message)) {
                        ToastManager.show("评论失败")
                    } else {
                        ToastManager.show(message)
                    }
                }

                override fun onSuccess(result: FeedBean) {
                    val bean = DbBeanConverter.toDbFeedBean(result)
                    // The placeholder's presenter-side fields are copied onto the converted
                    // response before it replaces the placeholder through notifyCommentAdded with
                    // isFake false.
                    copyOldBeanToNewBean(feedBean, bean)
                    notifyCommentAdded(bean)
                    GrowingIO.getInstance()
                        .track(
                            "commentSuccess",
                            JsonBuilder().put("feedType", result.type).toJson()
                        )
                }
            })
    }

    /**
     * Unlike likes and new comments, nothing changes locally until the server answers, and a
     * missing fid or commentId is sent as an empty string.
     */
    override fun deleteComment(fid: String?, commentId: String?) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }
        HttpRequest.post("/v1/feed/comment/delComment")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("fid", fid ?: "")
            .param("commentId", commentId ?: "")
            .execute(object : ApiCallback<FeedBean>() {
                override fun onError(e: ApiException) {
                    val message: String? = e.message
                    if (TextUtils.isEmpty(message)) {
                        ToastManager.show("删除失败")
                    } else {
                        ToastManager.show(message)
                    }
                }

                override fun onSuccess(result: FeedBean) {
                    val bean = DbBeanConverter.toDbFeedBean(result)
                    // The old bean is the model currently shown for fid. If getFakeDataModel
                    // returns null or a model that is not a BaseFeedModel, the old bean is null
                    // and the copied fields become null.
                    copyOldBeanToNewBean((getFakeDataModel(fid) as? BaseFeedModel)?.mData, bean)
                    notifyCommentDeleted(bean)
                }
            })
    }

    /**
     * When offline, only the double-tap flag is cleared and the view is told the like failed;
     * counts and liker lists stay untouched.
     */
    override fun feedLike(feedBean: DbFeedBean?, like: Boolean) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            feedBean?.isDouble = false
            mView?.onLikeFailed()
            return
        }

        // The like is applied optimistically before the request. onError reverses the local
        // change on failure.
        fakeFeedLike(feedBean, like)
        // A null bean still sends the request, with an empty fid.
        val fid = feedBean?.fid ?: ""
        HttpRequest.post("/v1/feed/like/feedLike")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("fid", fid)
            .param("type", if (like) "1" else "2")
            .execute(object : ApiCallback<FeedBean>() {
                // Example: liking moves a count of 5 to 6 and adds the user; a failure then runs
                // the unlike branch, removing the user and moving the count back to 5.
                override fun onError(e: ApiException) {
                    fakeFeedLike(feedBean, !like)
                }

                override fun onSuccess(result: FeedBean) {
                    // On success the server's bean replaces the locally edited one, with
                    // presenter-side fields carried over; only likes, not unlikes, are tracked.
                    val newBean: DbFeedBean = DbBeanConverter.toDbFeedBean(result)
                    copyOldBeanToNewBean(feedBean, newBean)
                    notifyFeedLike(newBean)
                    if (like) {
                        GrowingIO.getInstance()
                            .track(
                                "likeSuccess",
                                JsonBuilder().put("feedType", result.type).toJson()
                            )
                    }
                }
            })
    }


    /**
     * Carries five fields across: the possibleWowoxIdsInfo relation target, showMsg and the three
     * operate and recommend flags. A null newBean makes this a no-op, and a null oldBean sets
     * those fields to null on the new bean.
     */
    private fun copyOldBeanToNewBean(oldBean: DbFeedBean?, newBean: DbFeedBean?) {
        newBean?.possibleWowoxIdsInfo?.target = oldBean?.possibleWowoxIdsInfo?.target
        newBean?.showMsg = oldBean?.showMsg
        newBean?.isOperateFeed = oldBean?.isOperateFeed
        newBean?.isRecommendFeed = oldBean?.isRecommendFeed
        newBean?.isRecommendFeedFake = oldBean?.isRecommendFeedFake
    }

    /**
     * Edits the bean in place and then notifies, so the list changes before any network reply. A
     * like adds the current id and user info at most once each, and an unlike removes them.
     */
    private fun fakeFeedLike(bean: DbFeedBean?, like: Boolean) {
        if (bean == null) {
            return
        }
        val wowoId = WowoAppHelper.getWowoxId()

        val likeWowoxIds: MutableList<String>? = bean.likeWowoxIds
        val likeWowoxIdsInfo: ToMany<DBUserInfo>?  = bean.likeWowoxIdsInfo
        if (like) {//点赞
            if (null == likeWowoxIds) {
                // A null id list is replaced by a new list holding only the current user.
                bean.likeWowoxIds = mutableListOf(wowoId)
            } else {
                if (!likeWowoxIds.contains(wowoId)) {
                    likeWowoxIds.add(wowoId)
                }
            }
            // Membership is matched on wowoId, so the user's info is not added a second time when
            // it is already present.
            var isExist = likeWowoxIdsInfo?.any { TextUtils.equals(it.wowoId, wowoId) } == true
            if (!isExist) {
                val selfData = WowoAppHelper.getDbUserInfo()
                if (selfData != null) {
                    // Inserted at index 0 so the current user is shown first among the likers;
                    // nothing is added when the user's own info is unavailable.
                    likeWowoxIdsInfo?.add(0, selfData)
                }
            }
            bean.likeCount += 1
        } else {//取消赞
            if (likeWowoxIds != null && likeWowoxIds.contains(wowoId)) {
                likeWowoxIds.remove(wowoId)
            }
            var removeData =
                likeWowoxIdsInfo?.firstOrNull { TextUtils.equals(it.wowoId, wowoId) }
            // Only the first entry whose wowoId matches is removed.
            if (removeData != null) {
               likeWowoxIdsInfo?.remove(removeData)
            }
            //防止减成负数
            if (bean.likeCount > 0) {
                // Example: 3 becomes 2, while a count already at 0 takes the else branch and stays
                // 0.
                bean.likeCount -= 1
            } else {
                bean.likeCount = 0
            }
        }
        // The animation flag is set for both like and unlike before the bean is passed to
        // notifyFeedLike with isFake false.
        bean.playLikeAnim = true
        notifyFeedLike(bean)
    }

    /**
     * When the current user wrote the feed, the menu offers share, contacts and delete, in that
     * order. For anyone else it offers ignore and report. The order of items in the list is the
     * order in which they appear in the dialog.
     */
    override fun showFeedDialog(bean: DbFeedBean) {
        val myWowoxId = WowoAppHelper.getWowoxId()
        val feedAuthorWowoxId = bean.authorWowoxId
        val list: MutableList<BaseFeedDialogBean> = ArrayList()
        if (TextUtils.equals(myWowoxId, feedAuthorWowoxId)) { //自己的动态
            list.add(BaseFeedDialogBean(BaseFeedDialogBean.TYPE_CUE_WECHAT, bean))
            list.add(BaseFeedDialogBean(BaseFeedDialogBean.TYPE_CUE_CONTACT, bean))
            list.add(BaseFeedDialogBean(BaseFeedDialogBean.TYPE_DELETE_FEED, bean))
        } else {
            list.add((BaseFeedDialogBean(BaseFeedDialogBean.TYPE_IGNORE_FEED, bean)))
            list.add(BaseFeedDialogBean(BaseFeedDialogBean.TYPE_REPORT, bean))
        }
        showDialog(list)
    }

    protected fun showCopyContentDialog(feedBean: DbFeedBean, copyText: String) {
        showDialog(listOf(FeedDialogCommentCopyBean(feedBean, copyText)))
    }

    /**
     * The comment text is passed through AtTextReplacer.replace before it is offered for copying.
     * The delete option appears only when the current user is the feed's author, judged by
     * authorWowoxIdInfo, not when the user wrote the comment.
     */
    protected fun showCopyCommentDialog(feedBean: DbFeedBean, commentBean: DbCommentBean) {

        val myWowoxId = WowoAppHelper.getWowoxId()

        val feedWowoxId: String? = feedBean.authorWowoxIdInfo?.target?.wowoId

        val text: String = AtTextReplacer.replace(commentBean.text).toString()
        val list = mutableListOf<BaseFeedDialogBean>(FeedDialogCommentCopyBean(feedBean, text))
        if (TextUtils.equals(myWowoxId, feedWowoxId)) {
            list.add(FeedDialogCommentDeleteBean(feedBean, commentBean.commentId))
        }
        showDialog(list)

    }

    protected fun showDeleteCommentDialog(feedBean: DbFeedBean, commentId: String) {
        showDialog(listOf(FeedDialogCommentDeleteBean(feedBean, commentId)))
    }

    /**
     * Returns without showing anything when there is no activity. The click position indexes
     * straight into itemList, and each item is handled by its type. Copy and delete-comment items
     * also need the matching subclass; an item of another class with those types does nothing.
     */
    protected fun showDialog(itemList: List<BaseFeedDialogBean>) {
        val activity = mView?.getActivity() ?: return

        val listDialog = ListDialog(activity, itemList)
        listDialog.setItemClickListener { position: Int ->
            val item = itemList[position]
            val type: Int = item.type
            when (type) {
                BaseFeedDialogBean.TYPE_COPY -> if (item is FeedDialogCommentCopyBean) {
                    val clipboard =
                        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The plain-text clip has no label, and it replaces whatever the clipboard
                    // held.
                    val clip = ClipData.newPlainText(null, item.copyText)
                    clipboard.setPrimaryClip(clip)
                }
                BaseFeedDialogBean.TYPE_REPORT -> {
                    val bean: DbFeedBean = item.feedBean

                    // An empty reportUrl opens the in-app report screen with the fid and the
                    // author's id; otherwise the report URL opens in the web view.
                    if (TextUtils.isEmpty(bean.reportUrl)) {
                        val targetWowoxId =
                            bean.authorWowoxIdInfo.let { it.getTarget(it.targetId) }?.wowoId ?: ""

                        Router.getInstance()
                            .build("/setting/report")
                            .withInt("report_index", 0)
                            .withString("fid", bean.fid)
                            .withString("wowoxId", targetWowoxId)
                            .navigation(activity)
                    } else {
                        Router.getInstance()
                            .build("/app/webview")
                            .withString("webview.url", bean.reportUrl)
                            .withString("from_title", "举报")
                            .navigation()
                    }
                }
                BaseFeedDialogBean.TYPE_CUE_WECHAT -> shareToWechat(item.feedBean)

                BaseFeedDialogBean.TYPE_CUE_CONTACT -> {
                    Router.getInstance()
                        .build("/app/contacts")
                        .withInt("source_from", 2)
                        .navigation()
                    GrowingIO.getInstance().track("clickContacts", JsonBuilder().toJson())
                }
                // The feed is deleted straight away, without a confirmation step.
                BaseFeedDialogBean.TYPE_DELETE_FEED -> deleteFeed(item.feedBean.fid)
                BaseFeedDialogBean.TYPE_IGNORE_FEED -> {
                    val feedBean = item.feedBean
                    val targetUser = feedBean.authorWowoxIdInfo.target
                    val name = targetUser?.remarkNameOrNickname ?: ""
                    val gender = BaseFeedDialogBean.getGender(targetUser?.gender)

                    // Hiding is confirmed through a second dialog; only its positive button calls
                    // ignoreHisFeed, with the default type 1.
                    val ignoreDialog = CommonDialog(activity)
                    ignoreDialog.setTitle("不看 $name 的动态吗")
                    ignoreDialog.setMessage("你仍然可以在" + gender + "的个人主页中查看" + gender + "的动态")
                    ignoreDialog.setButton(CommonDialog.BUTTON_NEGATIVE, "取消",
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    ignoreDialog.setButton(CommonDialog.BUTTON_POSITIVE, "不看${gender}的动态",
                        { _, _ -> ignoreHisFeed(feedBean) })
                    this@BaseFeedPresenter.mView?.showDialog(ignoreDialog)
                }
                BaseFeedDialogBean.TYPE_DELETE_COMMENT -> if (item is FeedDialogCommentDeleteBean) {
                    deleteComment(item.feedBean.fid, item.commentId)
                }
            }
        }
        // mView is read again here rather than through the activity captured above, so a detached
        // view shows nothing.
        mView?.showDialog(listDialog)

    }

    /**
     * The request is sent only when isAppInstalled reports true; its result is handled entirely by
     * WeixinShareRequest.
     */
    private fun shareToWechat(bean: DbFeedBean) {
        val weChatShare = WeChatShare.getInstance()
        if (!weChatShare.isAppInstalled()) {
            ToastManager.show("当前手机未安装微信，请安装后重试")
            return
        }

        val fid = bean.fid
        HttpRequest.post("/v1/feed/feed/shareFeedInfoToWechat")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("fid", fid ?: "")
            .execute(WeixinShareRequest())
    }

    /**
     * The target is the feed author taken from the relation, or an empty string. The type
     * parameter defaults to 1 and is sent as text. notifyHisFeedIgnore runs only on success and
     * only when the bean is not null.
     */
    private fun ignoreHisFeed(bean: DbFeedBean?, type: Int = 1) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }

        val targetWowoxId: String? =
            bean?.authorWowoxIdInfo?.let { it.getTarget(it.targetId)?.wowoId }
        HttpRequest.post("/v1/setting/feed/delHisFeed")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("targetWowoxId", targetWowoxId ?: "")
            .param("type", type.toString())
            .execute(object : ApiCallback<String>() {
                override fun onError(e: ApiException) {
                    val message = e.message
                    if (TextUtils.isEmpty(message)) {
                        ToastManager.show("屏蔽失败")
                    } else {
                        ToastManager.show(message)
                    }
                }

                override fun onSuccess(result: String) {
                    if (bean != null) {
                        notifyHisFeedIgnore(bean)
                    }
                }
            })
    }

    /**
     * 展示底部评论弹框
     * @param inputInfo 草稿箱
     * @param rootView 最外层控件 用于防止键盘遮挡用户
     */
    override fun showSoftInputPop(inputInfo: CommentInputPopup.CommentDraft, rootView: View?) {
        // With a null rootView, getY returns 0 because the zero-filled array is never written, and
        // initHeight is also 0.
        val initY = getY(rootView)
        val initHeight = rootView?.height ?: 0
        val popup = CommentInputPopup(mView?.getActivity())
        popup.setCallback(object : CommentInputPopup.EmptyInputCallback() {
            override fun onSubmit(inputInfo: CommentInputPopup.CommentDraft) {
                // addComment receives the copy; the original draft is then reset and the stored
                // drafts are cleared.
                val newInfo = inputInfo.copy()
                addComment(newInfo)
                resetSoftInput(inputInfo)
            }

            override fun onVisibilityChanged(hiding: Boolean, inputInfo: CommentInputPopup.CommentDraft) {
                onSoftInputPopShowOrHide(hiding, inputInfo)
            }

            override fun onKeyboardHeightChanged(height: Int, visible: Boolean) {
                if (visible && inputInfo.enabled) {
                    // Scroll distance = initY - (keyboard height - initHeight) + 21dp. Example:
                    // initY 1200, keyboard 800 and root height 300 give 1200 - 500 + 21dp.
                    mView?.scrollRecyclerView(
                        0,
                        initY - (height - initHeight) + DisplayUtil.dpToPx(21f)
                    )
                }
            }

            override fun onInputTextChanged(text: String) {
                if (!TextUtils.isEmpty(text)) {
                    // Any non-empty text clears every stored draft, not only the draft for this
                    // feed.
                    getLiveData()?.getDraft()?.inputInfos?.clear()
                }
            }
        })
        popup.show(inputInfo)
    }

    /**
     * Default hook that does nothing; subclasses may override it to react to the popup showing or
     * hiding.
     */
    open fun onSoftInputPopShowOrHide(isHide: Boolean, inputInfo: CommentInputPopup.CommentDraft) {}

    /**
     * Returns the list model for fid. It supplies the placeholder comment's source in addComment
     * and the old bean in deleteComment.
     */
    abstract fun getFakeDataModel(fid: String?): CementModel<*>?

    abstract fun notifyFeedDeleted(dbFeedBean: DbFeedBean, isFake: Boolean = false)
    /**
     * In this class, isFake is true only for the placeholder from addComment; every server result
     * and local like update uses the default false.
     */
    abstract fun notifyCommentAdded(dbFeedBean: DbFeedBean, isFake: Boolean = false)
    abstract fun notifyCommentDeleted(dbFeedBean: DbFeedBean, isFake: Boolean = false)
    abstract fun notifyFeedLike(dbFeedBean: DbFeedBean, isFake: Boolean = false)
    abstract fun notifyHisFeedIgnore(dbFeedBean: DbFeedBean, isFake: Boolean = false)

    /**
     * Resets the submitted draft and clears the whole draft store, so the next popup starts empty.
     */
    open fun resetSoftInput(inputInfo: CommentInputPopup.CommentDraft) {
        inputInfo.reset()
        getLiveData()?.getDraft()?.inputInfos?.clear()
    }

    /**
     * 回调页面处理
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The mention is added to the current draft, found by currKey. It is appended when
        // selectionStart is negative or not below the length of the replaced text; otherwise it is
        // inserted at selectionStart. Example: length 10 and selection 4 insert at index 4, while
        // selection 10 appends. The popup is then reopened with no anchor view.
        if (requestCode == CommentInputPopup.REQUEST_CODE_AT_FRIEND) { //@人
            val draft = getLiveData()?.getDraft()
            val info = if (draft == null) null else draft.inputInfos[draft.currKey]
            if (info != null) {
                val replaceInfo = data?.getStringExtra("wowoxId") ?: ""
                val replaceText = data?.getStringExtra("nickName") ?: ""

                if (!TextUtils.isEmpty(replaceInfo) && !TextUtils.isEmpty(replaceText)) {
                    val textLength: Int = AtTextReplacer.replace(info.text).length
                    val content: String = AtTextReplacer.format(replaceText, replaceInfo)
                    if (info.selectionStart < 0 || textLength <= info.selectionStart) {
                        info.text = info.text + content
                    } else {
                        val inputText: String = info.text
                        info.text = StringBuilder(inputText).insert(info.selectionStart, content).toString()
                    }
                }
            }
            showSoftInputPop(info ?: CommentInputPopup.CommentDraft(), null)
        } else if (requestCode == CommentInputPopup.REQUEST_CODE_PICTURE) { //图片
            val draft = getLiveData()?.getDraft()
            val info = if (draft == null) null else draft.inputInfos[draft.currKey]
            if (info != null && resultCode == Activity.RESULT_OK) {
                val resultPhotos = data?.getParcelableArrayListExtra<Photo>("EXTRA_KEY_IMAGE_DATA")
                if (!CollectionUtils.isEmpty(resultPhotos)) {
                    info.photo = resultPhotos?.firstOrNull()
                }
            }
            showSoftInputPop(info ?: CommentInputPopup.CommentDraft(), null)
        }
    }

    /**
     * Returns null when there is no view or activity. The activity is cast to FragmentActivity.
     * feedType 1 maps to the list data, 2 and 7 to the detail data, 3 to mine, 4 and 8 to topic
     * and 9 to other; any other value falls back to the list data.
     */
    protected fun getLiveData(): BaseFeedLiveData? {
        val activity = mView?.getActivity() ?: return null

        val viewModel = ViewModelProviders.of(activity as FragmentActivity).get(FeedViewModel::class.java)
        var liveData: BaseFeedLiveData? = null
        when (mSetOptions.feedType) {
            1 -> liveData = viewModel.listViewModel
            2 -> liveData = viewModel.detailLiveData
            3 -> liveData = viewModel.mineLiveData
            4 -> liveData = viewModel.topicLiveData
            7 -> liveData = viewModel.detailLiveData
            8 -> liveData = viewModel.topicLiveData
            9 -> liveData = viewModel.otherLiveData
            else -> liveData = viewModel.listViewModel
        }
        return liveData
    }



    /**
     * The draft is looked up by the key built from fid and the comment id, or a new draft is made.
     * Only its text and photo survive the reset; the reply fields are then set from the arguments.
     * When the draft is found, the returned object is the stored one, so later edits change the
     * cached draft.
     */
    protected open fun getInputInfo(fid: String, comment: DbCommentBean?): CommentInputPopup.CommentDraft {
        val draft = getLiveData()?.getDraft()
        var newDraftCache = if (draft == null) null else draft.inputInfos[draft.generateKey(fid, comment?.commentId)]
        if (null == newDraftCache) {
            newDraftCache = CommentInputPopup.CommentDraft()
        }
        val text = newDraftCache.text
        val photo = newDraftCache.photo

        newDraftCache.reset()

        newDraftCache.replyToName = fid
        newDraftCache.text = text
        newDraftCache.replyTarget = comment
        newDraftCache.photo = photo

        return newDraftCache
    }

    /**
     * The array starts as zeros, so a null view yields 0.
     */
    private fun getY(anchorView: View?): Int {
        val location = IntArray(2)
        anchorView?.getLocationOnScreen(location)
        return location[1]
    }

    /**
     * Only the list, mine and detail live data types receive the change; for any other type, or
     * for null, nothing is updated.
     */
    protected fun updateLiveData(updateMode: Int, dbFeedBeans: List<DbFeedBean>) {
        val viewModel = getLiveData()
        if (viewModel is FeedListViewModel) {
            viewModel.notifyDbDataChanged(updateMode, dbFeedBeans)
        } else if (viewModel is FeedMineListLiveData) {
            viewModel.notifyDbDataChanged(updateMode, dbFeedBeans)
        } else if (viewModel is FeedDetailLiveData) {
            viewModel.notifyDbDataChanged(updateMode, dbFeedBeans)
        }
    }
}
