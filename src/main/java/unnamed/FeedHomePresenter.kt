/*
 * Drives a vertically paged feed shown in a ViewPager. It loads pages from the server, builds feed
 * models off the main thread and puts them into a FeedPagerAdapter. It also handles taps on feed
 * items and cards, including likes and comments that show locally before the server confirms them.
 * It keeps the list in sync with a LiveData shared by the activity and with a FeedChangeEvent bus
 * filtered by page type. The adapter's model list and the runOptions inside mSetOptions are the
 * shared state: loads read them, results overwrite them, and edits replace the list. attachView
 * must run before anything else, because it creates the coroutine job and registers both
 * listeners, and setAdapter must run before a load can show results.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.business_feed.R
import com.talvetra.business_feed.bean.BaseFeedDialogBean
import com.talvetra.business_feed.bean.FeedDialogCommentCopyBean
import com.talvetra.business_feed.bean.FeedDialogCommentDeleteBean
import com.talvetra.business_feed.bean.FeedRunOptions
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.business_feed.view.FeedHomeFragment
import com.talvetra.business_feed.interfaces.IFeedHomeInterface
import com.talvetra.framework.view.viewpager.helper.NavigatorHelper
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.bean.FeedChangeEventData
import com.talvetra.framework.bean.UserBean
import com.talvetra.framework.bean.feed.EmptyFeedBean
import com.talvetra.framework.bean.feed.FeedBean
import com.talvetra.framework.bean.feed.NewMyFeedListBean
import com.talvetra.framework.bean.profile.school.SchoolBean
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.utils.Rx
import com.talvetra.framework.utils.DbBeanConverter
import com.talvetra.framework.utils.CommentInputPopup
import com.talvetra.framework.utils.image.UploadImageHelper
import com.talvetra.framework.view.textview.AtTextReplacer
import com.talvetra.framework.view.textview.OperateTextFormatter
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.basedataobjectbox.feed.DbCommentBean
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import com.lanrerix.basedataobjectbox.friend.DBUserInfo
import com.lanrerix.wwhttp.exception.ApiException
import me.everything.android.ui.overscroll.IOverScrollDecor
import me.everything.android.ui.overscroll.IOverScrollState
import me.everything.android.ui.overscroll.IOverScrollStateListener
import me.everything.android.ui.overscroll.IOverScrollUpdateListener
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator
import me.everything.android.ui.overscroll.adapters.ViewPagerOverScrollDecorAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import java.io.File

/**
 * Takes the page's FeedSetOptions; its pageType picks the server path and the bus filter, and its
 * runOptions carry paging state between requests.
 */
class FeedHomePresenter(
    mSetOptions: FeedSetOptions
) : IFeedHomeInterface.IPresenter {

    /**
     * The bus subscriber reads pageType through this getter on every event it receives.
     */
    fun getMSetOptions(): FeedSetOptions {
        return mSetOptions
    }

    /**
     * Assigned once in init. The runOptions object inside is changed in place by loadMoreData and
     * postHandleFeedListResult, so the same instance carries start, page index and loading flags
     * from one request to the next.
     */
    private val mSetOptions: FeedSetOptions

    /**
     * Null before attachView and after detachView. Every use goes through a safe call, so a
     * network callback that arrives after detach does nothing to the view.
     */
    private var mView: IFeedHomeInterface.IView? = null
    /**
     * Created in setAdapter. Its current list is what the lookup, removal, ignore-filter and
     * cache-sync methods read, and notifyDataSetChanged replaces it wholesale.
     */
    private var mAdapter: FeedPagerAdapter? = null
    /**
     * Set while the user drags past the last page and read once when the bounce settles; see
     * setOverScrollState.
     */
    private var mNeedLoadMore = false
    /**
     * Options of the last failed load. A retry tap or the next load-more repeats them;
     * postHandleFeedListResult sets this back to null after any result, success or build failure.
     */
    private var mRetryRunOptions: FeedRunOptions? = null//LoadData重发参数
    /**
     * Parent job for the comment image coroutines. It is lateinit and only created in attachView,
     * so handleCommentImage throws if it runs before attachView.
     */
    private lateinit var mCoroutineJob: Job

    init {
        this.mSetOptions = mSetOptions
    }


    //liveData回调
    private val mLiveDataObserver: Observer<FeedChangeEventData> by lazy {
        // Lazy so that observe and removeObserver get the same Observer instance; removeObserver
        // matches by identity, and a new lambda would never be removed.
        Observer<FeedChangeEventData> { restoreData(it) }
    }

    //liveData回调处理
    private fun restoreData(data: FeedChangeEventData) {
        // Dispatches on the event's action; any action not listed here is ignored.
        when (data.mAction) {
            FeedChangeEventData.ACTION_ITEM_CHANGED -> if (!CollectionUtils.isEmpty(data.mUpdateBean)) {
                // Only the first bean of mUpdateBean is used; the feed is found by fid, so a bean
                // for a feed not on this page changes nothing.
                val newBean = data.mUpdateBean!![0]
                //找到对应的feed model
                val model = getDataModel(newBean)
                if (model != null) {
                    var payload: Bundle? = null
                    // For home feed models the local-only fields are carried over before the swap,
                    // and the payload is the diff between the old and new bean, so only changed
                    // parts rebind. Other models rebind fully with a null payload.
                    if (model is BaseFeedHomeModel<*>) {
                        val oldBean = model.mData
                        copyOldBeanToNewBean(oldBean, newBean)
                        model.mData = newBean
                        payload = FeedDataHelper.getPayload(oldBean, newBean)
                    }
                    notifyItemChanged(model, payload)
                }
            }
            // Removal uses the same fid lookup, so a feed deleted on another page disappears here
            // too.
            FeedChangeEventData.ACTION_ITEM_REMOVED -> if (!CollectionUtils.isEmpty(data.mUpdateBean)) {
                val removeModel = getDataModel(data.mUpdateBean!![0])
                if (removeModel != null) {
                    notifyItemRemoved(removeModel)
                }
            }
            // A network-side list change starts a fresh load from a clone of runOptions, reset
            // with the event's scroll-to-top flag.
            FeedChangeEventData.ACTION_LIST_CHANGED_NET -> mView?.loadData(
                mSetOptions.runOptions.clone().reset(data.mScrollToTop)
            )
            // A cache-side change carries one updated user; notifyChangedFromCacheData patches
            // every place that user appears in the loaded feeds.
            FeedChangeEventData.ACTION_LIST_CHANGED_CACHE -> {
                val updateUserInfo = data.mUpdateUserInfo
                if (updateUserInfo != null) {
                    notifyChangedFromCacheData(updateUserInfo)
                }
            }
            // An ignore event removes every feed of that user from this page, not just the one
            // feed in the event.
            FeedChangeEventData.ACTION_LIST_CHANGED_IGNORE -> {
                val ignoreBean = data.mUpdateBean?.firstOrNull()
                if (ignoreBean != null) {
                    notifyHisFeedIgnore(ignoreBean)
                }
            }
        }
    }

    //查找数据发生变化的 feed model
    private fun getDataModel(newBean: DbFeedBean): FeedModel<BaseFeedHolder>? {
        // Linear scan by fid with TextUtils.equals, so a null fid matches another null fid. It
        // returns the first match, and cards that are not BaseFeedHomeModel are never returned.
        val listData = mAdapter?.getData() ?: return null
        for (item in listData) {
            if (item is BaseFeedHomeModel<*> && TextUtils.equals(item.mData.fid, newBean.fid)) {
                return item
            }
        }
        return null
    }

    //feed change event bus
    private val mPublishFeedSub: MainThreadSubscriber<FeedChangeEvent> =
        object : MainThreadSubscriber<FeedChangeEvent>() {
            // Forwards an event to the LiveData only when its mRefreshTarget has this page's bit:
            // page type 5 needs TARGET_HOME and type 6 needs TARGET_RECOMMEND. A null event or
            // wrap data counts as target 0 and is dropped, and every other page type ignores all
            // events. A target with both bits set reaches both pages.
            override fun onEventMainThread(event: FeedChangeEvent?) {
                when (getMSetOptions().pageType) {
                    5 -> if (((event?.mWrapData?.mRefreshTarget ?: 0) and FeedChangeEventData.TARGET_HOME) != 0) {
                        liveData?.notifyViewDataChanged(event?.mWrapData)
                    }
                    6 -> if (((event?.mWrapData?.mRefreshTarget ?: 0) and FeedChangeEventData.TARGET_RECOMMEND) != 0) {
                        liveData?.notifyViewDataChanged(event?.mWrapData)
                    }
                }
            }

        }


    //attachView
    override fun attachView(mvpView: IFeedHomeInterface.IView?) {
        // A new SupervisorJob is made on every attach. The LiveData observer is bound to the
        // activity's lifecycle and only added when an activity is present; the bus subscriber is
        // registered after it.
        this.mView = mvpView
        mCoroutineJob = SupervisorJob()
        mView?.getBaseActivity()?.let {
            liveData?.observe(it, mLiveDataObserver)
        }
        mPublishFeedSub.register()
    }

    /**
     * Stops the gif manager and removes the observer while mView is still set, because liveData
     * resolves through mView; clearing mView first would turn both calls into no-ops.
     */
    override fun detachView() {
        liveData?.mGifManager?.exit()
        //liveData观察者反注册
        if (mView?.getBaseActivity() != null) {
            liveData?.removeObserver(mLiveDataObserver)
        }
        mPublishFeedSub.unregister()
        mView = null
    }

    /**
     * Builds a new adapter and registers every event hook on it before handing it to the navigator
     * and the ViewPager. Calling this again replaces the adapter, and the previous list is
     * dropped.
     */
    override fun setAdapter(viewPager: ViewPager, navigator: NavigatorHelper?) {
        mAdapter = FeedPagerAdapter()
        //feed item container click
        mAdapter?.addEventHook(object :
            FeedOnClickEventHook<BaseFeedHomeModel.BaseHomeHolder, BaseFeedHomeModel<BaseFeedHomeModel.BaseHomeHolder>>(
                BaseFeedHomeModel.BaseHomeHolder::class.java
            ) {
            // Single taps on the header, footer and action views of a home feed all go to
            // onModelClick, which routes by view id.
            override fun onClick(
                view: View,
                model: BaseFeedHomeModel<BaseFeedHomeModel.BaseHomeHolder>,
                holder: BaseFeedHomeModel.BaseHomeHolder
            ) {
                val bean = model.mData
                onModelClick(model, holder, view, bean)
            }

            // The fixed views are registered for every home holder; the message view, activity
            // text and activity button are added only when the holder has them.
            override fun getClickableViews(holder: BaseFeedHomeModel.BaseHomeHolder): List<View>? {
                val buttons = mutableListOf<View>(
                    holder.targetNameView,
                    holder.targetAvatarImage1,
                    holder.targetAvatarImage2,
                    holder.targetAvatarImage3,
                    holder.targetAvatarText1,
                    holder.targetAvatarText2,
                    holder.targetAvatarText3,
                    holder.authorAvatarView,
                    holder.authorNameView,
                    holder.editButton,
                    holder.moreButton,
                    holder.dateLayout,
                    holder.commentShrinkLayout,
                    holder.loadMoreText
                )
                // completeText only exists on text feed holders.
                if (holder is FeedHomeTextModel.TextFeedHolder) {
                    buttons.add(holder.completeText)
                }
                val possibleMsgView = holder.possibleMsgView
                if (possibleMsgView != null) {
                    buttons.add(possibleMsgView)
                }
                val activityTextView = holder.activityTextView
                if (activityTextView != null) {
                    buttons.add(activityTextView)
                }
                val activityButton = holder.activityButton
                if (activityButton != null) {
                    buttons.add(activityButton)
                }
                return buttons
            }
        })
        //feed item touch event
        mAdapter?.addEventHook(object :
            FeedTouchHook<BaseFeedHomeModel.BaseHomeHolder, BaseFeedHomeModel<BaseFeedHomeModel.BaseHomeHolder>>(
                BaseFeedHomeModel.BaseHomeHolder::class.java
            ) {
            // Touches on feedContentText go to SpanTouchDelegate when the text is a Spannable, so
            // links inside the text get the event; plain text returns false. All other views use
            // the default interception of the hook.
            override fun intercept(
                view: View,
                model: BaseFeedHomeModel<BaseFeedHomeModel.BaseHomeHolder>,
                holder: BaseFeedHomeModel.BaseHomeHolder,
                event: MotionEvent
            ): Boolean {
                return if (view.id == R.id.feedContentText) {
                    val spannable = (view as TextView).text
                    if (spannable is Spannable) {
                        SpanTouchDelegate.onTouchEvent(view, spannable, event)
                    } else {
                        false
                    }
                } else {
                    super.intercept(view, model, holder, event)
                }
            }

            // These views get tap, double-tap and long-press handling, unlike the views of the
            // click hook above, which only get taps.
            override fun getClickableViews(holder: BaseFeedHomeModel.BaseHomeHolder): List<View>? {
                val clickViews = mutableListOf<View>(
                    holder.likeTips, holder.likeCountView,
                    holder.touchAreaView, holder.contentText
                )
                if (holder is FeedHomeTextModel.TextFeedHolder) {
                    clickViews.add(holder.contentText)
                } else if (holder is FeedMultiImageModel.MultiImageHolder) {
                    clickViews.add(holder.imageView1)
                    clickViews.add(holder.imageView2)
                    clickViews.add(holder.imageView3)
                }
                return clickViews
            }

            // A double tap on the content, media or like views flips the like, using the like
            // icon's selected state as the current value: if likeTips is selected the feed counts
            // as liked and the double tap unlikes it. Any other view reports the gesture as not
            // consumed.
            override fun onDoubleClick(
                view: View,
                model: BaseFeedHomeModel<BaseFeedHomeModel.BaseHomeHolder>,
                holder: BaseFeedHomeModel.BaseHomeHolder
            ): Boolean {
                var consumed = true
                when (view.id) {
                    R.id.feedTouchArea, R.id.feedContentText, R.id.feedContentImage1, R.id.feedContentImage2, R.id.feedContentImage3, R.id.feedContentVideo, R.id.feedLikeTips, R.id.feedLikeCount -> {
                        val feed = model.mData
                        val likeView = holder.likeTips
                        feedLike(model, feed, !likeView.isSelected)
                    }
                    else ->
                        consumed = false
                }
                return consumed
            }

            // A single tap on touch views uses the same routing as the click hook.
            override fun onClick(
                view: View,
                model: BaseFeedHomeModel<BaseFeedHomeModel.BaseHomeHolder>,
                holder: BaseFeedHomeModel.BaseHomeHolder
            ) {
                val bean = model.mData
                onModelClick(model, holder, view, bean)
            }

            // Only the content text reacts to a long press; it offers to copy the text after
            // OperateTextFormatter has replaced the operate markup.
            override fun onLongClick(
                view: View,
                model: BaseFeedHomeModel<BaseFeedHomeModel.BaseHomeHolder>,
                holder: BaseFeedHomeModel.BaseHomeHolder
            ) {
                val bean = model.mData
                when (view.id) {
                    R.id.feedContentText -> showCopyContentDialog(
                        model, model.mData,
                        OperateTextFormatter.replaceOperateTextWithListener(bean.text).toString()
                    )
                }
            }
        })
        //recommend card click
        mAdapter?.addEventHook(object :
            FeedOnClickEventHook<FeedCardRecommendModel.RecommendCardHolder, FeedCardRecommendModel>(
                FeedCardRecommendModel.RecommendCardHolder::class.java
            ) {
            // btnMore opens the recommend page; the load-more text retries the last failed load,
            // or opens the recommend page when the card reports position 4.
            override fun onClick(
                view: View,
                model: FeedCardRecommendModel,
                holder: FeedCardRecommendModel.RecommendCardHolder
            ) {
                val viewId = view.id
                if (viewId == R.id.btnMore) {
                    gotoRecommend(model, holder)
                } else if (viewId == R.id.loading_more_text) {
                    loadMoreData(mRetryRunOptions, model, true)
                }
            }

            override fun getClickableViews(holder: FeedCardRecommendModel.RecommendCardHolder): List<View>? {
                return listOf<View>(holder.btnMore, holder.loadMoreText)
            }
        })
        //school card click
        mAdapter?.addEventHook(object :
            FeedOnClickEventHook<FeedCardSchoolModel.SchoolCardHolder, FeedCardSchoolModel>(
                FeedCardSchoolModel.SchoolCardHolder::class.java
            ) {
            override fun onClick(
                view: View,
                model: FeedCardSchoolModel,
                holder: FeedCardSchoolModel.SchoolCardHolder
            ) {
                // The complete button acts only while enabled. Ignoring removes the card locally
                // at once and then reports it; the report result does not affect the list.
                when (view.id) {
                    R.id.schoolCardEditName -> gotoSearchSchool(model)
                    R.id.schoolCardEditComplete -> if (view.isEnabled) {
                        uploadSchoolData(model)
                    }
                    R.id.schoolCardIgnore -> {
                        notifyItemRemoved(model)
                        reportIgnoreToday(TYPE_IGNORE_SCHOOLCARD)
                    }
                    R.id.loading_more_text -> loadMoreData(mRetryRunOptions, model, true)
                }
            }

            // The name and complete views are always added; the ignore view and load-more text are
            // added only when present.
            override fun getClickableViews(holder: FeedCardSchoolModel.SchoolCardHolder): List<View>? {
                val views: MutableList<View> = ArrayList()
                holder.editNameView.let { views.add(it) }
                holder.editCompleteView.let { views.add(it) }
                holder.ignoreView?.let { views.add(it) }
                holder.loadMoreText?.let { views.add(it) }
                return views
            }
        })
        //addfriend card click
        mAdapter?.addEventHook(object :
            FeedOnClickEventHook<AddFriendCardModel.FriendCardHolder, AddFriendCardModel>(
                AddFriendCardModel.FriendCardHolder::class.java
            ) {
            override fun onClick(
                view: View,
                model: AddFriendCardModel,
                holder: AddFriendCardModel.FriendCardHolder
            ) {
                // The first two actions share or open contacts and track the tap; ignoring removes
                // the card locally and reports the card type.
                when (view.id) {
                    R.id.shareToWeixin -> {
                        shareMiniProgram()
                        GrowingIO.getInstance().track("clickWeChatInvite", JsonBuilder().toJson())
                    }
                    R.id.shareToContact -> {
                        // Contacts open only while an activity is attached, although the router
                        // call itself does not use it.
                        if (mView?.getBaseActivity() != null) {
                            Router.getInstance().build("/app/contacts")
                                .withInt("source_from", 3).navigation()
                            GrowingIO.getInstance().track("clickContacts", JsonBuilder().toJson())
                        }
                    }
                    R.id.addFriendIgnore -> {
                        notifyItemRemoved(model)
                        reportIgnoreToday(TYPE_IGNORE_ADDFRIENDCARD)
                    }
                    R.id.loading_more_text -> loadMoreData(mRetryRunOptions, model, true)
                }
            }

            override fun getClickableViews(holder: AddFriendCardModel.FriendCardHolder): List<View>? {
                val views: MutableList<View> = ArrayList()
                holder.shareToWeixin?.let { views.add(it) }
                holder.shareToContact?.let { views.add(it) }
                holder.cardIgnore?.let { views.add(it) }
                holder.loadMoreText?.let { views.add(it) }
                return views
            }
        })
        //comment click
        mAdapter?.addEventHook(object :
            FeedCommentEventHook<BaseFeedHomeModel.BaseHomeHolder>(BaseFeedHomeModel.BaseHomeHolder::class.java) {
            // A tap on a comment goes to showSoftInputForComment, which decides between deleting
            // one's own comment and replying to someone else's.
            override fun onCommentClick(
                model: BaseFeedHomeModel<BaseFeedHomeModel.BaseHomeHolder>,
                comment: DbCommentBean
            ) {
                showSoftInputForComment(model.mData.fid, model, comment)
            }

            override fun onCommentLongClick(
                model: BaseFeedHomeModel<BaseFeedHomeModel.BaseHomeHolder>,
                comment: DbCommentBean
            ) {
                showCopyCommentDialog(model, model.mData, comment)
            }
        })
        //company card click
        mAdapter?.addEventHook(object :
            FeedOnClickEventHook<CompanyCardModel.CompanyCardHolder, CompanyCardModel>(
                CompanyCardModel.CompanyCardHolder::class.java
            ) {
            override fun onClick(
                view: View,
                model: CompanyCardModel,
                holder: CompanyCardModel.CompanyCardHolder
            ) {
                // Ignoring removes the card and reports it. Completing posts the typed company;
                // the card is removed and onTabClick called only after the server accepts it.
                when (view.id) {
                    R.id.companyCardIgnore -> {
                        notifyItemRemoved(model)
                        reportIgnoreToday(TYPE_IGNORE_COMPANYCARD)
                    }
                    R.id.loading_more_text -> loadMoreData(mRetryRunOptions, model, true)
                    R.id.companyComplete -> {
                        val editText = holder.companyCardEdit
                        // The edit text is sent as it is, empty text included; the callback runs
                        // only from onSuccess.
                        completeAddCompany(editText.text.toString()) {
                            notifyItemRemoved(model)
                            mView?.onTabClick()
                        }
                    }
                }
            }

            override fun getClickableViews(holder: CompanyCardModel.CompanyCardHolder): List<View>? {
                return listOf<View>(holder.cardIgnore, holder.cardComplete, holder.loadMoreText)
            }
        })
        // This card only exposes its load-more text, through the single-view getClickableView.
        mAdapter?.addEventHook(object :
            FeedOnClickEventHook<FeedMKModel.FeedMKHolder, FeedMKModel>(FeedMKModel.FeedMKHolder::class.java) {
            override fun onClick(view: View, model: FeedMKModel, holder: FeedMKModel.FeedMKHolder) {
                when (view.id) {
                    R.id.loading_more_text -> loadMoreData(mRetryRunOptions, model, true)
                }
            }

            override fun getClickableView(holder: FeedMKModel.FeedMKHolder): View? {
                return holder.loadMoreText
            }
        })
        // The adapter's own load-more trigger uses the overload without arguments, which does not
        // depend on a card position.
        mAdapter?.setLoadMoreListener(object : LoadMoreListener {
            override fun loadMore() {
                loadMoreData()
            }

        })
        // The navigator gets page changes from the adapter; the adapter is set on the ViewPager
        // last, after every hook is in place.
        navigator?.setPageListener(mAdapter)
        viewPager.adapter = mAdapter
    }

    /**
     * Repeats the failed options when there are any. Otherwise it marks the shared runOptions as a
     * follow-up load, setting isStart and scrollToTop to false on the shared object itself, and
     * sends a clone. Reading is tracked only for page indexes above 0.
     */
    private fun loadMoreData() {
        val runOptions = mRetryRunOptions ?: mSetOptions.runOptions.let {
            it.isStart = false
            it.scrollToTop = false
            it.clone()
        }
        loadData(runOptions)
        if (runOptions.pageIndex > 0) {
            GrowingIO.getInstance().track("readingPage", JsonBuilder().put("page", runOptions.pageIndex).toJson())
        }
    }

    /**
     * Acts on the position the model reports. Positions 2 and 3 retry runOptions, showing the
     * load-more spinner first, and return when there is nothing to retry. Position 4 opens the
     * recommend page only on a tap and clears its red dot. A null model or any other position does
     * nothing. The overscroll path passes isClick false, so at position 4 it does nothing.
     */
    private fun loadMoreData(
        runOptions: FeedRunOptions?,
        model: FeedModel<BaseFeedHolder>?,
        isClick: Boolean = false
    ) {
        if (model == null) {
            return
        }
        when (model.getPosition()) {
            2, 3 -> {
                if (runOptions == null) {
                    return
                }
                mAdapter?.setLoadMoreStart()
                loadData(runOptions)
                if (runOptions.pageIndex > 0) {
                    GrowingIO.getInstance().track("readingPage", JsonBuilder().put("page", runOptions.pageIndex).toJson())
                }
            }
            4 -> if (isClick) {
                FeedDataHelper.setRecommendRedDot(false)
                if (model is FeedCardRecommendModel) {
                    model.clearRedDot()
                }
                Router.getInstance().build("/Feed/FeedRecommend").navigation()
            }
        }
    }

    /**
     * Fire-and-forget: both callbacks are empty. The card has already been removed locally, so a
     * failed report still leaves it off this page.
     */
    private fun reportIgnoreToday(cardType: String) {
        HttpRequest.post("/v1/feed/report/nextSeeCard").baseUrl(ApiPaths.getBaseUrl())
            .param("cardType", cardType)
            .execute(object : HttpCallback<String>() {
                override fun onError(e: ApiException) {}

                override fun onSuccess(result: String) {}
            })
    }

    /**
     * Stops with a toast when WeChat is not installed; otherwise posts the share request and
     * ignores the response.
     */
    private fun shareMiniProgram() {
        val weixinApi = WeChatShare.getInstance()
        if (!weixinApi.isAppInstalled()) {
            ToastManager.show("当前手机未安装微信，请安装后重试")
            return
        }
        HttpRequest.post("/v1/account/profile/shareMyInfoToWechat").baseUrl(ApiPaths.getBaseUrl())
            .param("enterType", "1")
            .execute(object : HttpCallback<String>() {
                override fun onError(e: ApiException) {}

                override fun onSuccess(result: String) {}
            })
    }

    /**
     * Needs an attached activity. The current school, if any, is passed in, and the chosen one
     * comes back through onActivityResult with request code 10011.
     */
    private fun gotoSearchSchool(model: FeedCardSchoolModel) {
        val activity = mView?.getBaseActivity() ?: return
        val router = Router.getInstance().build("/app/SearchSchool")
        val schoolBean = model.mData.schoolBean
        if (schoolBean != null) {
            router.withParcelable("schoolBean", schoolBean)
        }
        router.navigation(activity, 10011)
    }

    /**
     * Needs a chosen school and a connection. The request sends handle 1 and an empty id, and
     * replaces null school fields with empty strings. An error shows the server message or a
     * fallback text; success removes the card and calls onTabClick.
     */
    private fun uploadSchoolData(model: FeedCardSchoolModel) {
        val schoolBean = model.mData.schoolBean
        if (schoolBean == null) {
            return
        }
        if (!NetworkUtils.isConnected()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }
        HttpRequest.post("/v1/account/profile/alterSchool").baseUrl(ApiPaths.getBaseUrl()).param("handle", "1")
            .param("id", "").param("scid", schoolBean.scid.toString())
            .param("schoolName", schoolBean.schoolName ?: "")
            .param("profession", schoolBean.profession ?: "")
            .param("startDate", schoolBean.startDate ?: "")
            .execute(object : HttpCallback<UserBean>() {
                override fun onError(e: ApiException) {
                    val message = e.message
                    if (TextUtils.isEmpty(message)) {
                        ToastManager.show("添加学校失败")
                    } else {
                        ToastManager.show(message)
                    }
                }

                override fun onSuccess(result: UserBean) {
                    ToastManager.show("添加学校成功")
                    notifyItemRemoved(model)
                    mView?.onTabClick()
                }
            })
    }

    /**
     * Routes taps by view id. The click hook and the touch hook both call it, so a view listed in
     * either hook needs a branch here to react.
     */
    private fun onModelClick(
        model: FeedModel<BaseFeedHolder>,
        holder: BaseFeedHolder,
        view: View,
        data: DbFeedBean
    ) {
        when (view.id) {
            R.id.feedAvatarAuthor, R.id.feedNameAuthor -> {
                // An author id equal to this fixed string never opens a profile.
                if (TextUtils.equals("ip0gZ0E3maYV", data.authorWowoxId)) {
                    return
                }
                Router.getInstance().build("/mine/profile").withString("user.info.wowo.id", data.authorWowoxId)
                    .withString("profile.from", "feed").navigation()
            }
            R.id.feedNameTarget -> {
                // Uses the first target's user and returns if there is none. The profile opens
                // only when the target type is not 2 and a head photo is set; otherwise a toast
                // says this is an address-book friend.
                val userInfo = data.targetWowoxIdsInfo?.firstOrNull()?.user?.target ?: return
                if (userInfo.targetWowoxIdType != 2 && !TextUtils.isEmpty(userInfo.headPhoto)) {
                    gotoUserTargetProfile(data.targetWowoxIds?.getOrNull(0))
                    return
                }
                ToastManager.show("这是通讯录好友")
            }
            // getOrNull turns a missing target into null, so with fewer targets than avatars the
            // extra taps do nothing in gotoUserTargetProfile.
            R.id.targetIvAvatar1 -> gotoUserTargetProfile(data.targetWowoxIds?.getOrNull(0))
            R.id.targetIvAvatar2 -> gotoUserTargetProfile(data.targetWowoxIds?.getOrNull(1))
            R.id.targetIvAvatar3 -> gotoUserTargetProfile(data.targetWowoxIds?.getOrNull(2))
            // Text avatars only show a toast and never open a profile.
            R.id.targetTvAvatar1, R.id.targetTvAvatar2, R.id.targetTvAvatar3 ->
                ToastManager.show("这是通讯录好友")
            // Video, image, text and activity taps open the detail page with scroll.type 0; the
            // date and comment areas below use scroll.type 1.
            R.id.feedContentVideo ->
                Router.getInstance().build("/Feed/FeedDetail").withString("fid", data.fid).withString("bgColor", data.backColor)
                    .withInt("feed_type", data.type).withInt("scroll.type", 0).navigation()
            R.id.feedContentImage1, R.id.feedContentImage2, R.id.feedContentImage3 ->
                Router.getInstance().build("/Feed/FeedDetail").withString("fid", data.fid).withString("bgColor", data.backColor)
                    .withInt("feed_type", data.type).withInt("scroll.type", 0).navigation()
            // The edit button opens the input for a comment on the feed itself, with no reply
            // target, using the draft saved under that feed's key.
            R.id.feedContentBtnEdit -> showSoftInputPop(getInputInfo(data.fid, null))
            R.id.feedContentBtnMore -> showFeedDialog(model, data)
            // The like direction comes from likeTips even when likeCount was tapped, so both views
            // flip the same way; a holder that is not a home holder falls back to the tapped
            // view's own state.
            R.id.feedLikeTips, R.id.feedLikeCount -> {
                val selectView = if (holder is BaseFeedHomeModel.BaseHomeHolder) holder.likeTips else view
                feedLike(model, data, !selectView.isSelected)
            }
            R.id.feedTouchArea, R.id.feedContentText, R.id.feedCompleteText, R.id.feedActivity ->
                Router.getInstance().build("/Feed/FeedDetail").withString("fid", data.fid).withString("bgColor", data.backColor)
                    .withInt("feed_type", data.type).withInt("scroll.type", 0).navigation()
            R.id.feedDateLayout, R.id.feedCommentShrinkLayout ->
                Router.getInstance().build("/Feed/FeedDetail").withString("fid", data.fid).withString("bgColor", data.backColor)
                    .withInt("feed_type", data.type).withInt("scroll.type", 1).navigation()
            // A missing possible user opens the profile page with an empty id.
            R.id.feedPossibleMsg -> {
                val wowoId = data.possibleWowoxIdsInfo.target?.wowoId ?: ""
                Router.getInstance().build("/mine/profile").withString("user.info.wowo.id", wowoId)
                    .withString("profile.from", "feed").navigation()
            }
            R.id.loading_more_text -> loadMoreData(mRetryRunOptions, model, true)
            // The activity button navigates with the feed's gotoJsonStr, only while an activity is
            // attached.
            R.id.feedActivityBtn -> {
                val activity = mView?.getBaseActivity()
                if (activity != null) {
                    Navigator.navigate(data.gotoJsonStr, activity)
                }
            }
            // The recommend-user views open that user's profile, with an empty id when no possible
            // user is set.
            R.id.recommendUserAvatar, R.id.recommendUserName, R.id.recommendUserStatus -> {
                val router = Router.getInstance().build("/mine/profile")
                val wowoId = data.possibleWowoxIdsInfo?.target?.wowoId ?: ""
                router.withString("user.info.wowo.id", wowoId).withString("profile.from", "feed").navigation()
            }
            // The add button opens the friend request page for the possible user, only while an
            // activity is attached.
            R.id.recommendUserAddBtn -> {
                if (mView?.getBaseActivity() != null) {
                    val router = Router.getInstance().build("/mine/friendRequest")
                    val wowoId = data.possibleWowoxIdsInfo?.target?.wowoId ?: ""
                    router.withString("user.info.wowo.id", wowoId).navigation()
                }
            }
        }
    }

    /**
     * Clears the red dot in three places at once, in the card data, in the stored flag and on the
     * holder's badge view, so it stays hidden after a rebind as well.
     */
    private fun gotoRecommend(
        model: FeedCardRecommendModel,
        holder: FeedCardRecommendModel.RecommendCardHolder
    ) {
        model.mData.cardRedDot = 0
        FeedDataHelper.setRecommendRedDot(false)
        holder.dot99Plus.visibility = View.GONE
        Router.getInstance().build("/Feed/FeedRecommend").navigation()
    }

    /**
     * Resolves the comment's author. Tapping one's own comment offers deletion, except for a
     * comment flagged isFake, which gets no dialog; tapping anyone else's comment opens a reply
     * input for that comment.
     */
    private fun showSoftInputForComment(
        fid: String,
        model: BaseFeedHomeModel<*>,
        comment: DbCommentBean
    ) {
        val userInfo = comment.authorWowoxIdInfo.getTarget(comment.authorWowoxIdInfo.targetId)
        if (TextUtils.equals(WowoAppHelper.getWowoxId(), userInfo.wowoId)) {
            if (!comment.isFake) {
                showDeleteCommentDialog(
                    model as FeedModel<BaseFeedHolder>,
                    model.mData,
                    comment.commentId
                )
            }
        } else {
            showSoftInputPop(getInputInfo(fid, comment))
        }
    }

    //取出草稿，重置后保留文字和图片
    private fun getInputInfo(fid: String, comment: DbCommentBean?): CommentInputPopup.CommentDraft {
        // Looks up the saved draft by a key built from fid and comment id, or starts a new one.
        // Only text and photo survive the reset; replyToName is set to the fid, which
        // getFakeDataModel and doAddComment use to find and send the feed, and replyTarget is set
        // to the comment, null for a comment on the feed itself.
        val inputInfo = liveData?.getDraft()?.let { it.inputInfos[it.generateKey(fid, comment?.commentId)] }
            ?: CommentInputPopup.CommentDraft()
        val text = inputInfo.text
        val photo = inputInfo.photo
        inputInfo.reset()
        inputInfo.replyToName = fid
        inputInfo.text = text
        inputInfo.replyTarget = comment
        inputInfo.photo = photo
        return inputInfo
    }

    /**
     * Empty or null ids and the fixed id do nothing; any other id opens the profile.
     */
    private fun gotoUserTargetProfile(targetWowoId: String?) {
        if (!TextUtils.isEmpty(targetWowoId) && !TextUtils.equals("ip0gZ0E3maYV", targetWowoId)) {
            Router.getInstance().build("/mine/profile").withString("user.info.wowo.id", targetWowoId)
                .withString("profile.from", "feed").navigation()
        }
    }

    /**
     * On page type 5 a start load turns the recommend red dot on, unless the previous result bean
     * has a non-zero start. With no bean or start 0 the dot is set; with start 40 it is left as it
     * is.
     */
    override fun loadData(runOptions: FeedRunOptions) {
        if (mSetOptions.pageType == 5 && runOptions.isStart) {
            if (runOptions.feedListBean != null) {
                if (runOptions.feedListBean!!.start == 0L) {
                    FeedDataHelper.setRecommendRedDot(true)
                }
            } else {
                FeedDataHelper.setRecommendRedDot(true)
            }
        }
        queryFeedList(runOptions)
    }

    /**
     * Offline, it shows a toast and the error view and stores the options for a retry without
     * sending anything. Page type 6 uses the recommend path, and every other type uses the
     * own-feed path.
     */
    private fun queryFeedList(runOptions: FeedRunOptions) {
        if (!NetworkUtils.isConnected()) {
            ToastManager.show("网络连接异常，请检测网络")
            mView?.showErrorView(1, "")
            loadErrorIfNeed(runOptions)
            return
        }
        val path = if (mSetOptions.pageType == 6) "/v1/feed/recommend/feedListNew" else "/v1/feed/feed/queryMyFeedListNew"
        val limit = runOptions.limit.toString()
        // start and feedSign come from the previous result bean and default to "0" when there is
        // none, so a fresh load starts from the top.
        val start = runOptions.feedListBean?.let { it.start.toString() } ?: "0"
        val feedSign = runOptions.feedListBean?.let { it.feedSign.toString() } ?: "0"
        // The new-user flag is read once and cleared at once, so only the first request after it
        // was set sends isNewUser 1.
        val isNewUser = WowoAppHelper.initialized
        if (isNewUser) {
            WowoAppHelper.initialized = false
        }
        HttpRequest.post(path).baseUrl(ApiPaths.getBaseUrl()).param("start", start).param("limit", limit)
            .param("feedSign", feedSign).param("isNewUser", if (isNewUser) "1" else "0")
            .execute(object : HttpCallback<String>() {
                // A server error takes the same retry path as being offline.
                override fun onError(e: ApiException) {
                    mView?.showErrorView(1, "")
                    loadErrorIfNeed(runOptions)
                }

                override fun onSuccess(result: String) {
                    // The unread markers are updated before the models are built, so they change
                    // even if the build later fails.
                    val listBean = NewMyFeedListBean.fromJson(result)
                    updateFeedUnReadDot(runOptions, listBean)
                    handleFeedListResult(runOptions, listBean)
                }
            })
    }

    /**
     * Only start loads on page type 5 store the server's currentTime as the last refresh time and
     * clear the unread flag.
     */
    private fun updateFeedUnReadDot(runOptions: FeedRunOptions, bean: NewMyFeedListBean) {
        if (mSetOptions.pageType == 5 && runOptions.isStart) {
            ObjectBoxUtils.setLastRefreshFeedTime(bean.currentTime)
            ObjectBoxUtils.updateFeedUnread(false)
        }
    }

    /**
     * Returns when the view or its ViewPager is gone. Models are built in the background; on
     * success the unread count is passed only for page type 5. On failure an empty ResultData is
     * posted with the same hasMore, so the loading state still ends.
     */
    private fun handleFeedListResult(runOptions: FeedRunOptions, resultBean: NewMyFeedListBean?) {
        if (mView?.getViewPager() == null) {
            return
        }
        Rx.background({
            // mView is cast to FeedHomeFragment to act as the tag click listener, so the attached
            // view must be that fragment.
            ResultDataBuilder().setListBean(resultBean).setConfig(runOptions)
                .setGifManager(liveData?.mGifManager)
                .setTagClickListener(mView as FeedHomeFragment).build()
        }, {
            val unreadCount = if (getMSetOptions().pageType == 5 && resultBean != null) {
                resultBean.unReadCount
            } else {
                0
            }
            postHandleFeedListResult(
                runOptions, it,
                resultBean != null && resultBean.hasRemain == 1, unreadCount
            )
        }, {
            postHandleFeedListResult(
                runOptions, ResultData(),
                resultBean != null && resultBean.hasRemain == 1, 0
            )
        })
    }

    private fun postHandleFeedListResult(
        runOptions: FeedRunOptions,
        resultData: ResultData,
        hasMore: Boolean,
        unreadCount: Int
    ) {
        // Copies the result into the shared runOptions: loading and error flags off, the result
        // bean kept for the next start and feedSign, and the page index advanced by the number of
        // models. The retry options are cleared here.
        mSetOptions.runOptions.isLoading = false
        mSetOptions.runOptions.isLoadError = false
        mSetOptions.runOptions.feedListBean = resultData.listBean
        mSetOptions.runOptions.nextStart = resultData.nextStart
        mSetOptions.runOptions.feedCount = resultData.models.size
        mSetOptions.runOptions.updatePageIndex(resultData.models.size)
        mRetryRunOptions = null
        mView?.updateView(runOptions, runOptions.isStart)
        // A first page replaces the pages; a later page is appended to them.
        @Suppress("UNCHECKED_CAST") val models = resultData.models as List<FeedModel<BaseFeedHolder>>
        mAdapter?.setData(if (runOptions.isStart) models else mAdapter!!.getData() + models)
        // The indicator count is read after setData, so it includes the appended models.
        mView?.updateIndicatorCount(mAdapter?.count ?: 0)
        // hasMore is set before the load-more is marked complete.
        mAdapter?.setHasMore(hasMore)
        mAdapter?.setLoadMoreComplete()
    }

    //通知adapter数据
    private fun notifyDataSetChanged(beans: MutableList<FeedModel<BaseFeedHolder>>) {
        // Replaces the adapter's whole list with the given one; every removal and filter in this
        // class ends here.
        mAdapter?.setData(beans)
    }

    /**
     * Stores the options for a retry. A failed start load replaces the list with a single empty
     * card; a failed follow-up load keeps the pages already shown and marks the load-more as
     * failed.
     */
    private fun loadErrorIfNeed(runOptions: FeedRunOptions) {
        mRetryRunOptions = runOptions
        mView?.updateView(runOptions, false)
        if (runOptions.isStart) {
            mAdapter?.setData(wrapEmptyFeedModel())
        } else {
            mAdapter?.setLoadMoreFailed()
        }
    }

    /**
     * The empty card needs the ViewPager; without one the list becomes empty.
     */
    private fun wrapEmptyFeedModel(): List<FeedModel<BaseFeedHolder>> {
        val viewPager = mView?.getViewPager()
        if (viewPager != null) {
            val bean = EmptyFeedBean()
            bean.title = "暂无动态"
            bean.subTitle = "下拉刷新试试"
            return listOf<FeedModel<BaseFeedHolder>>(FeedCardEmptyModel(bean, viewPager))
        }
        return emptyList()
    }

    /**
     * Offline returns with a toast. On success the converted bean gets the requested fid, so the
     * fid lookup matches even if the response lacks one, and the feed type is tracked.
     */
    override fun deleteFeed(fid: String?) {
        if (!NetworkUtils.isConnected()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }
        HttpRequest.post("/v1/feed/feed/delFeed").baseUrl(ApiPaths.getBaseUrl()).param("fid", fid ?: "")
            .execute(object : HttpCallback<FeedBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.show("删除失败")
                }

                override fun onSuccess(result: FeedBean) {
                    val dbFeedBean = DbBeanConverter.toDbFeedBean(result)
                    dbFeedBean.fid = fid
                    notifyFeedDeleted(dbFeedBean)
                    GrowingIO.getInstance().track("deleteFeed", JsonBuilder().put("feedType", result.type).toJson())
                }
            })
    }

    //通知adapter数据
    private fun notifyFeedDeleted(dbFeedBean: DbFeedBean) {
        // Removes the feed here and then broadcasts the removal, so other pages drop it; the event
        // goes out even when the feed is not on this page.
        val model = getDataModel(dbFeedBean)
        if (model != null) {
            notifyItemRemoved(model)
        }
        sendFeedChangedEvent(FeedChangeEventData.ACTION_ITEM_REMOVED, dbFeedBean)
    }

    //通知adapter更新
    private fun notifyItemRemoved(model: FeedModel<BaseFeedHolder>) {
        // Copies the list, removes the first element equal to the model and sets the copy; a model
        // that is not in the list leaves it unchanged but still resets the data.
        val dataList: List<FeedModel<BaseFeedHolder>> = mAdapter?.getData() ?: return
        val newList = dataList.toMutableList()
        newList.remove(model)
        notifyDataSetChanged(newList)
    }

    /**
     * Offline returns before any local change. The fake comment is shown first; content type 2
     * uploads the photo and then posts, and type 3 posts at once.
     */
    override fun addComment(inputInfo: CommentInputPopup.CommentDraft) {
        if (!NetworkUtils.isConnected()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }
        // When no loaded feed has the draft's fid, nothing is shown or sent.
        val fakeDataModel = getFakeDataModel(inputInfo) ?: return
        notifyCommentAdded(fakeDataModel.first, true, fakeDataModel.second)
        val type = inputInfo.getContentType()
        when (type) {
            2 -> handleCommentImage(fakeDataModel.first, inputInfo, type)
            3 -> doAddComment(fakeDataModel.first, inputInfo, type, "")
        }
    }

    //先压缩上传评论图片，再发评论
    private fun handleCommentImage(
        model: FeedModel<BaseFeedHolder>,
        inputInfo: CommentInputPopup.CommentDraft,
        type: Int
    ) {
        // Runs on Main under mCoroutineJob. If the upload fails the comment is still posted, with
        // empty guids.
        GlobalScope.launch(Dispatchers.Main + mCoroutineJob) {
            val images = UploadImageHelper.processImage(mutableListOf(inputInfo.photo)).toMutableList()
            uploadImage(7, images, { guidList ->
                val guids = JSONArray()
                for (guid in guidList) {
                    guids.put(guid.toJSONObject())
                }
                doAddComment(model, inputInfo, type, guids.toString())
            }, {
                doAddComment(model, inputInfo, type, "")
            })
        }
    }

    private fun uploadImage(
        uploadType: Int,
        images: MutableList<Photo>,
        success: (List<DbGuidBean>) -> Unit,
        failed: () -> Unit
    ) {
        // Uses the compressed file when there is a compressed path and the original path
        // otherwise.
        val files = images.map { File(if (TextUtils.isEmpty(it.compressedPath)) it.path else it.compressedPath) }
        UploadHelper.uploadImage(uploadType, files, PhotoUploadCallback(failed, images, success))
    }

    private fun doAddComment(
        model: FeedModel<BaseFeedHolder>,
        inputInfo: CommentInputPopup.CommentDraft,
        type: Int,
        guids: String?
    ) {
        // The fid comes from replyToName and the reply id from the reply target's author, which is
        // empty for a comment on the feed itself.
        HttpRequest.post("/v1/feed/comment/addComment").baseUrl(ApiPaths.getBaseUrl())
            .param("fid", inputInfo.replyToName ?: "")
            .param("text", inputInfo.text ?: "")
            .param("type", type.toString())
            .param("guids", guids ?: "")
            .param("replyWowoxId", inputInfo.replyTarget?.authorWowoxId ?: "")
            .param("atWowoxIds", inputInfo.getMentionIds())
            .execute(object : HttpCallback<FeedBean>() {
                // Only a toast is shown here: the server message or a fallback text. The fake
                // comment stays in the model.
                override fun onError(e: ApiException) {
                    val message = e.message
                    if (TextUtils.isEmpty(message)) {
                        ToastManager.show("评论失败")
                    } else {
                        ToastManager.show(message)
                    }
                }

                // The server bean replaces the fake one, keeping the local-only fields. Models
                // that are not BaseFeedHomeModel are not updated.
                override fun onSuccess(result: FeedBean) {
                    if (model is BaseFeedHomeModel<*>) {
                        val oldBean = model.mData
                        val bean = DbBeanConverter.toDbFeedBean(result)
                        copyOldBeanToNewBean(oldBean, bean)
                        val payload = resetData(model, bean)
                        notifyCommentAdded(model, false, payload)
                        GrowingIO.getInstance().track("commentSuccess", JsonBuilder().put("feedType", result.type).toJson())
                    }
                }
            })
    }

    /**
     * A fake insert only rebinds the item. The confirmed result also broadcasts an item change, so
     * other pages pick up the new comment.
     */
    private fun notifyCommentAdded(model: FeedModel<BaseFeedHolder>, isFake: Boolean, payload: Bundle?) {
        notifyItemChanged(model, payload)
        if (!isFake) {
            sendFeedChangedEvent(FeedChangeEventData.ACTION_ITEM_CHANGED, if (model is BaseFeedHomeModel<*>) model.mData else null)
        }
    }

    //先在本地插入一条假评论
    private fun getFakeDataModel(inputInfo: CommentInputPopup.CommentDraft): Pair<FeedModel<BaseFeedHolder>, Bundle?>? {
        // The first model with a matching fid gets the fake-comment bean. Its payload is taken
        // before model.mData changes, so the rebind covers only the new comment.
        val listData = mAdapter?.getData() ?: return null
        for (model in listData) {
            if (model is BaseFeedHomeModel<*>) {
                val oldBean = model.mData
                if (TextUtils.equals(oldBean.fid, inputInfo.replyToName)) {
                    val newBean = FeedDataHelper.createFakeCommentFeed(inputInfo, oldBean)
                    val payload = FeedDataHelper.getPayload(oldBean, newBean)
                    model.mData = newBean
                    return Pair(model, payload)
                }
            }
        }
        return null
    }

    /**
     * Offline returns with a toast, and models that are not home models send no request. On
     * success the server bean replaces the local one, keeping the local-only fields, and the
     * change is rebound and broadcast.
     */
    override fun deleteComment(model: FeedModel<BaseFeedHolder>, commentId: String?) {
        if (!NetworkUtils.isConnected()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }
        if (model is BaseFeedHomeModel<*>) {
            val feedBean = model.mData
            HttpRequest.post("/v1/feed/comment/delComment").baseUrl(ApiPaths.getBaseUrl())
                .param("fid", feedBean.fid ?: "").param("commentId", commentId ?: "")
                .execute(object : HttpCallback<FeedBean>() {
                    override fun onError(e: ApiException) {
                        val message = e.message
                        if (TextUtils.isEmpty(message)) {
                            ToastManager.show("删除失败")
                        } else {
                            ToastManager.show(message)
                        }
                    }

                    override fun onSuccess(result: FeedBean) {
                        val bean = DbBeanConverter.toDbFeedBean(result)
                        copyOldBeanToNewBean(feedBean, bean)
                        val payload = resetData(model, bean)
                        notifyCommentDeleted(model, bean, payload)
                    }
                })
        }
    }

    //替换model数据，返回局部刷新的payload
    private fun resetData(model: FeedModel<BaseFeedHolder>, data: DbFeedBean): Bundle? {
        // The payload must be computed from the old bean before model.mData is replaced, because it
        // is the diff that drives the partial rebind. Models that are not BaseFeedHomeModel
        // keep their data and get a null payload.
        var payload: Bundle? = null
        if (model is BaseFeedHomeModel<*>) {
            payload = FeedDataHelper.getPayload(model.mData, data)
            model.mData = data
        }
        return payload
    }

    private fun notifyCommentDeleted(model: FeedModel<BaseFeedHolder>, bean: DbFeedBean, payload: Bundle?) {
        notifyItemChanged(model, payload)
        sendFeedChangedEvent(FeedChangeEventData.ACTION_ITEM_CHANGED, bean)
    }

    /**
     * This is an optimistic like. The local state flips and rebinds before the request. onError
     * flips it back. Offline, nothing changes and the view gets onLikeFailed.
     */
    override fun feedLike(model: FeedModel<BaseFeedHolder>, feedBean: DbFeedBean?, like: Boolean) {
        if (!NetworkUtils.isConnected()) {
            ToastManager.show("网络连接异常，请检测网络")
            mView?.onLikeFailed()
            return
        }
        // The local flip and rebind happen before the request, so the UI answers at once.
        fakeFeedLike(model, feedBean, like)
        HttpRequest.post("/v1/feed/like/feedLike").baseUrl(ApiPaths.getBaseUrl())
            .param("fid", feedBean?.fid ?: "").param("type", if (like) "1" else "2")
            .execute(object : HttpCallback<FeedBean>() {
                override fun onSuccess(result: FeedBean) {
                    // The server bean replaces the optimistic one after the local-only fields are
                    // copied over; the resulting payload rebinds only what differs from the
                    // optimistic state.
                    val bean = DbBeanConverter.toDbFeedBean(result)
                    copyOldBeanToNewBean(feedBean, bean)
                    val payload = resetData(model, bean)
                    notifyFeedLike(model, bean, false, payload)
                    if (like) {
                        GrowingIO.getInstance().track("likeSuccess", JsonBuilder().put("feedType", result.type).toJson())
                    }
                }

                override fun onError(e: ApiException) {
                    fakeFeedLike(model, feedBean, !like)
                }
            })
    }

    //保留服务端不返回的本地字段
    private fun copyOldBeanToNewBean(oldBean: DbFeedBean?, newBean: DbFeedBean?) {
        // Copies five local fields from the old bean to the new one. A null old bean writes nulls
        // into the new one, and a null new bean makes this do nothing.
        newBean?.possibleWowoxIdsInfo?.setTarget(oldBean?.possibleWowoxIdsInfo?.target)
        newBean?.showMsg = oldBean?.showMsg
        newBean?.isOperateFeed = oldBean?.isOperateFeed
        newBean?.isRecommendFeed = oldBean?.isRecommendFeed
        newBean?.isRecommendFeedFake = oldBean?.isRecommendFeedFake
    }

    //先在本地改变点赞状态
    private fun fakeFeedLike(model: FeedModel<BaseFeedHolder>, feedBean: DbFeedBean?, like: Boolean) {
        // Edits feedBean in place. A like adds my id if absent, puts my user info at index 0 only
        // when the info list exists and raises the count. An unlike removes both and lowers the
        // count, never below 0: count 3 becomes 4 on like, and count 0 stays 0 on unlike.
        if (feedBean == null) {
            return
        }
        val myId = WowoAppHelper.getWowoxId()
        val likeWowoxIds = feedBean.likeWowoxIds
        val likeWowoxIdsInfo = feedBean.likeWowoxIdsInfo
        if (like) {
            if (likeWowoxIds == null) {
                feedBean.likeWowoxIds = mutableListOf(myId)
            } else if (!likeWowoxIds.contains(myId)) {
                likeWowoxIds.add(myId)
            }
            val hasMyInfo = likeWowoxIdsInfo?.any { TextUtils.equals(it.wowoId, myId) } ?: false
            if (!hasMyInfo) {
                val myInfo = WowoAppHelper.getDbUserInfo()
                if (myInfo != null && likeWowoxIdsInfo != null) {
                    likeWowoxIdsInfo.add(0, myInfo)
                }
            }
            feedBean.likeCount++
        } else {
            if (likeWowoxIds != null && likeWowoxIds.contains(myId)) {
                likeWowoxIds.remove(myId)
            }
            val myInfo = likeWowoxIdsInfo?.firstOrNull { TextUtils.equals(it.wowoId, myId) }
            if (myInfo != null) {
                likeWowoxIdsInfo.remove(myInfo)
            }
            if (feedBean.likeCount > 0) {
                feedBean.likeCount--
            } else {
                feedBean.likeCount = 0
            }
        }
        // playLikeAnim is set on every local change, like and unlike alike, before the rebind.
        feedBean.playLikeAnim = true
        notifyFeedLike(model, feedBean, true, resetData(model, feedBean))
    }

    /**
     * Optimistic changes only rebind; confirmed ones also broadcast so other pages update.
     */
    private fun notifyFeedLike(
        model: FeedModel<BaseFeedHolder>,
        feedBean: DbFeedBean,
        isFake: Boolean,
        payload: Bundle?
    ) {
        notifyItemChanged(model, payload)
        if (!isFake) {
            sendFeedChangedEvent(FeedChangeEventData.ACTION_ITEM_CHANGED, feedBean)
        }
    }

    //通知adapter数据，局部刷新
    private fun notifyItemChanged(model: FeedModel<BaseFeedHolder>, payload: Bundle?) {
        // Rebinds through the model itself rather than the adapter, so the list and positions stay
        // as they are.
        model.bindView(payload)
    }

    private fun sendFeedChangedEvent(action: Int, bean: DbFeedBean?) {
        // A null bean sends nothing; otherwise the single bean is wrapped in a list for the bus.
        if (bean != null) {
            FeedChangeEvent.notify(action, 247, updateBean = mutableListOf(bean))
        }
    }

    /**
     * On one's own feed the dialog offers the two share targets and deletion; on anyone else's it
     * offers ignore and report.
     */
    private fun showFeedDialog(model: FeedModel<BaseFeedHolder>, bean: DbFeedBean) {
        val myId = WowoAppHelper.getWowoxId()
        val authorWowoxId = bean.authorWowoxId
        val itemList = ArrayList<BaseFeedDialogBean>()
        if (TextUtils.equals(myId, authorWowoxId)) {
            itemList.add(BaseFeedDialogBean(BaseFeedDialogBean.TYPE_CUE_WECHAT, bean))
            itemList.add(BaseFeedDialogBean(BaseFeedDialogBean.TYPE_CUE_CONTACT, bean))
            itemList.add(BaseFeedDialogBean(BaseFeedDialogBean.TYPE_DELETE_FEED, bean))
        } else {
            itemList.add(BaseFeedDialogBean(BaseFeedDialogBean.TYPE_IGNORE_FEED, bean))
            itemList.add(BaseFeedDialogBean(BaseFeedDialogBean.TYPE_REPORT, bean))
        }
        showDialog(model, itemList)
    }

    private fun showCopyContentDialog(model: FeedModel<BaseFeedHolder>, feedBean: DbFeedBean, copyText: String) {
        showDialog(model, listOf(FeedDialogCommentCopyBean(feedBean, copyText)))
    }

    /**
     * Copy is always offered, with at-mentions replaced. Delete is added only when the current
     * user wrote the feed, which is checked against the feed's author and not the comment's.
     */
    private fun showCopyCommentDialog(model: FeedModel<BaseFeedHolder>, feedBean: DbFeedBean, data: DbCommentBean) {
        val myId = WowoAppHelper.getWowoxId()
        val authorId = feedBean.authorWowoxIdInfo?.target?.wowoId
        val copyText = AtTextReplacer.replace(data.text).toString()
        val itemList = mutableListOf<BaseFeedDialogBean>(FeedDialogCommentCopyBean(feedBean, copyText))
        if (TextUtils.equals(myId, authorId)) {
            itemList.add(FeedDialogCommentDeleteBean(feedBean, data.commentId))
        }
        showDialog(model, itemList)
    }

    private fun showDeleteCommentDialog(model: FeedModel<BaseFeedHolder>, feedBean: DbFeedBean, commentId: String) {
        showDialog(model, listOf(FeedDialogCommentDeleteBean(feedBean, commentId)))
    }

    private fun showDialog(model: FeedModel<BaseFeedHolder>, itemList: List<BaseFeedDialogBean>) {
        // Needs an attached activity. Items are handled by their type, and a copy or delete item
        // that is not of the matching bean class is skipped.
        val activity = mView?.getBaseActivity() ?: return
        val dialog = ListDialog(activity, itemList)
        dialog.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val item = itemList[position]
                when (item.type) {
                    BaseFeedDialogBean.TYPE_COPY -> if (item is FeedDialogCommentCopyBean) {
                        // The copied text is set as a plain-text clip with a null label.
                        val clipboard = activity.getSystemService("clipboard") as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, item.copyText))
                    }
                    BaseFeedDialogBean.TYPE_REPORT -> {
                        val feedBean = item.feedBean
                        // Without a reportUrl the built-in report page opens with the fid and the
                        // author id; with one, the URL opens in the web view.
                        if (TextUtils.isEmpty(feedBean.reportUrl)) {
                            val router = Router.getInstance().build("/setting/report").withInt("report_index", 0)
                                .withString("fid", feedBean.fid)
                            val authorWowoxIdInfo = feedBean.authorWowoxIdInfo
                            val userInfo = authorWowoxIdInfo.getTarget(authorWowoxIdInfo.targetId)
                            router.withString("wowoxId", userInfo?.wowoId ?: "").navigation(activity)
                        } else {
                            Router.getInstance().build("/app/webview").withString("webview.url", feedBean.reportUrl)
                                .withString("from_title", "举报").navigation()
                        }
                    }
                    BaseFeedDialogBean.TYPE_CUE_WECHAT -> shareToWechat(item.feedBean)
                    BaseFeedDialogBean.TYPE_CUE_CONTACT -> {
                        Router.getInstance().build("/app/contacts").withInt("source_from", 2).navigation()
                        GrowingIO.getInstance().track("clickContacts", JsonBuilder().toJson())
                    }
                    BaseFeedDialogBean.TYPE_DELETE_FEED -> deleteFeed(item.feedBean.fid)
                    BaseFeedDialogBean.TYPE_IGNORE_FEED -> {
                        // Asks for confirmation with the author's name and a gendered pronoun; the
                        // positive button calls ignoreHisFeed with the default type 1.
                        val feedBean = item.feedBean
                        val userInfo = feedBean.authorWowoxIdInfo.target
                        val name = userInfo?.remarkNameOrNickname ?: ""
                        val pronoun = BaseFeedDialogBean.getGender(userInfo?.gender)
                        val confirmDialog = CommonDialog(activity)
                        confirmDialog.setTitle("不看 $name 的动态吗")
                        confirmDialog.setMessage("你仍然可以在" + pronoun + "的个人主页中查看" + pronoun + "的动态")
                        confirmDialog.setButton(
                            CommonDialog.BUTTON_NEGATIVE, "取消",
                            DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() })
                        confirmDialog.setButton(
                            CommonDialog.BUTTON_POSITIVE, "不看" + pronoun + "的动态",
                            DialogInterface.OnClickListener { _, _ -> ignoreHisFeed(feedBean) })
                        mView?.showDialog(confirmDialog)
                    }
                    BaseFeedDialogBean.TYPE_DELETE_COMMENT -> if (item is FeedDialogCommentDeleteBean) {
                        deleteComment(model, item.commentId)
                    }
                }
            }
        })
        mView?.showDialog(dialog)
    }

    private fun shareToWechat(rawModel: DbFeedBean) {
        val weixinApi = WeChatShare.getInstance()
        if (!weixinApi.isAppInstalled()) {
            ToastManager.show("当前手机未安装微信，请安装后重试")
            return
        }
        HttpRequest.post("/v1/feed/feed/shareFeedInfoToWechat").baseUrl(ApiPaths.getBaseUrl())
            .param("fid", rawModel.fid ?: "")
            .execute(object : HttpCallback<String>() {
                override fun onError(e: ApiException) {}

                override fun onSuccess(result: String) {}
            })
    }

    override fun showSoftInputPop(inputInfo: CommentInputPopup.CommentDraft) {
        // A new popup is made on every call. On submit, addComment gets inputInfo.copy() before
        // the original is reset and every stored draft is cleared.
        val softInputPopUtils = CommentInputPopup(mView?.getBaseActivity())
        softInputPopUtils.setCallback(object : CommentInputPopup.EmptyInputCallback() {
            override fun onSubmit(inputInfo: CommentInputPopup.CommentDraft) {
                addComment(inputInfo.copy())
                resetSoftInput(inputInfo)
            }

            override fun onVisibilityChanged(isHide: Boolean, inputInfo: CommentInputPopup.CommentDraft) {
                onSoftInputPopShowOrHide(isHide, inputInfo)
            }

            // Any non-empty typing clears every saved draft; the current text is saved again when
            // the popup hides.
            override fun onInputTextChanged(text: String) {
                if (!TextUtils.isEmpty(text)) {
                    liveData?.getDraft()?.inputInfos?.clear()
                }
            }

            override fun onKeyboardHeightChanged(height: Int, visible: Boolean) {}
        })
        softInputPopUtils.show(inputInfo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Inserts the chosen mention at the saved cursor. With text of length 5, a cursor at 2
            // inserts at index 2, while a cursor of -1 or of 5 or more appends to the end. The
            // input reopens even when no draft exists.
            10000 -> {
                //@好友后插入到光标处
                val inputInfo = liveData?.getDraft()?.let { it.inputInfos[it.currKey] }
                if (inputInfo != null) {
                    val wowoxId = data?.getStringExtra("wowoxId")
                    val nickName = data?.getStringExtra("nickName")
                    if (!TextUtils.isEmpty(wowoxId) && !TextUtils.isEmpty(nickName)) {
                        val length = AtTextReplacer.replace(inputInfo.text).length
                        val atText = AtTextReplacer.format(nickName!!, wowoxId!!)
                        val cursorIndex = inputInfo.selectionStart
                        if (cursorIndex < 0 || length <= cursorIndex) {
                            inputInfo.text = inputInfo.text + atText
                        } else {
                            inputInfo.text = StringBuilder(inputInfo.text).insert(inputInfo.selectionStart, atText).toString()
                        }
                    }
                }
                showSoftInputPop(inputInfo ?: CommentInputPopup.CommentDraft())
            }
            10001 -> {
                val inputInfo = liveData?.getDraft()?.let { it.inputInfos[it.currKey] }
                // resultCode -1 is Activity.RESULT_OK; only the first returned photo is kept, and
                // the input reopens either way.
                if (inputInfo != null && resultCode == -1) {
                    val photos = data?.getParcelableArrayListExtra<Photo>("EXTRA_KEY_IMAGE_DATA")
                    if (!CollectionUtils.isEmpty(photos)) {
                        inputInfo.photo = photos?.firstOrNull()
                    }
                }
                showSoftInputPop(inputInfo ?: CommentInputPopup.CommentDraft())
            }
            10011 -> {
                // Only the first school card is updated, with the school returned from the search
                // page, and it then rebinds in full.
                val schoolModel = mAdapter?.getData()?.firstOrNull { it is FeedCardSchoolModel }
                if (schoolModel != null && resultCode == -1) {
                    (schoolModel as FeedCardSchoolModel).mData.schoolBean =
                        data?.getParcelableExtra<SchoolBean>("schoolBean")
                    notifyItemChanged(schoolModel, null)
                }
            }
        }
    }

    //上拉越界超过阈值后加载更多
    override fun setOverScrollState(viewPager: ViewPager) {
        // While dragging at the end side the flag follows the offset: -60 sets it and -30 clears
        // it. When the bounce back settles to idle with the flag set, it is cleared and one
        // load-more is sent for the adapter's load-more model.
        val overScrollDecor = VerticalOverScrollBounceEffectDecorator(ViewPagerOverScrollDecorAdapter(viewPager))
        overScrollDecor.setOverScrollUpdateListener(object : IOverScrollUpdateListener {
            override fun onOverScrollUpdate(decor: IOverScrollDecor, state: Int, offset: Float) {
                if (state == IOverScrollState.STATE_DRAG_END_SIDE) {
                    mNeedLoadMore = offset < -50.0f
                }
            }
        })
        overScrollDecor.setOverScrollStateListener(object : IOverScrollStateListener {
            override fun onOverScrollStateChange(decor: IOverScrollDecor, oldState: Int, newState: Int) {
                if (mNeedLoadMore && oldState == IOverScrollState.STATE_BOUNCE_BACK && newState == IOverScrollState.STATE_IDLE) {
                    mNeedLoadMore = false
                    loadMoreData(mRetryRunOptions, mAdapter?.getLoadMoreModel(), false)
                }
            }
        })
    }

    /**
     * Clears the submitted draft and every stored draft, so reopening the input starts empty.
     */
    private fun resetSoftInput(inputInfo: CommentInputPopup.CommentDraft) {
        inputInfo.reset()
        liveData?.getDraft()?.inputInfos?.clear()
    }

    //输入框收起时保存草稿
    private fun onSoftInputPopShowOrHide(isHide: Boolean, inputInfo: CommentInputPopup.CommentDraft) {
        // Saves only on hide, creating a Draft when the LiveData has none, so text typed before
        // dismissing is offered again by getInputInfo.
        if (isHide) {
            val feedLiveData = liveData
            if (feedLiveData != null) {
                val draftInfo = feedLiveData.getDraft() ?: BaseFeedLiveData.Draft()
                draftInfo.save(inputInfo)
                feedLiveData.setDraft(draftInfo)
            }
        }
    }

    private fun ignoreHisFeed(dbFeedBean: DbFeedBean, type: Int = 1) {
        if (!NetworkUtils.isConnected()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }
        // For a feed flagged isRecommendFeed 1 the possible user is ignored, otherwise the author;
        // a missing id is sent as an empty string.
        val targetWowoxId = if (dbFeedBean.isRecommendFeed == 1) {
            dbFeedBean.possibleWowoxIdsInfo?.target?.wowoId
        } else {
            dbFeedBean.authorWowoxIdInfo?.target?.wowoId
        }
        HttpRequest.post("/v1/setting/feed/delHisFeed").baseUrl(ApiPaths.getBaseUrl())
            .param("targetWowoxId", targetWowoxId ?: "")
            .param("type", type.toString())
            .execute(object : HttpCallback<String>() {
                override fun onError(e: ApiException) {
                    val message = e.message
                    if (TextUtils.isEmpty(message)) {
                        ToastManager.show("屏蔽失败")
                    } else {
                        ToastManager.show(message)
                    }
                }

                // Success removes every feed of that user from this page through the same filter
                // that the ignore event uses.
                override fun onSuccess(result: String) {
                    notifyHisFeedIgnore(dbFeedBean)
                }
            })
    }

    /**
     * Errors are ignored; the callback runs only after the server accepts the company.
     */
    private fun completeAddCompany(company: String, callBack: () -> Unit) {
        HttpRequest.post("/v1/account/profile/alterCompany").baseUrl(ApiPaths.getBaseUrl())
            .param("handle", "1").param("company", company)
            .execute(object : HttpCallback<UserBean>() {
                override fun onError(e: ApiException) {}

                override fun onSuccess(result: UserBean) {
                    callBack()
                }
            })
    }

    //用户信息更新后同步到列表中的相关用户
    private fun notifyChangedFromCacheData(updateUserInfo: DBUserInfo) {
        // Patches every home feed in place where the updated user appears: as author, as a target,
        // as the possible user, and as a comment author or reply target. Only feeds that changed
        // rebind, with a null payload, which is a full rebind.
        val listData = mAdapter?.getData() ?: return
        for (model in listData) {
            if (model !is BaseFeedHomeModel<*>) {
                continue
            }
            val feedBean = model.mData
            var changed = false
            val authorInfo = feedBean.authorWowoxIdInfo?.target
            if (authorInfo != null && TextUtils.equals(authorInfo.wowoId, updateUserInfo.wowoId)) {
                authorInfo.copy(updateUserInfo)
                changed = true
            }
            val targetWowoxIdsInfo = feedBean.targetWowoxIdsInfo
            if (targetWowoxIdsInfo != null) {
                for (userBean in targetWowoxIdsInfo) {
                    val user = userBean.user.target
                    if (TextUtils.equals(user?.wowoId, updateUserInfo.wowoId)) {
                        userBean.user.target?.copy(updateUserInfo)
                        changed = true
                    }
                }
            }
            val possibleInfo = feedBean.possibleWowoxIdsInfo?.target
            if (possibleInfo != null && TextUtils.equals(possibleInfo.wowoId, updateUserInfo.wowoId)) {
                possibleInfo.copy(updateUserInfo)
                changed = true
            }
            val comments = feedBean.comments
            if (comments != null) {
                for (comment in comments) {
                    val authorWowoxIdInfo = comment.authorWowoxIdInfo
                    if (authorWowoxIdInfo != null) {
                        // A null target id is looked up as 0.
                        val info = authorWowoxIdInfo.getTarget(comment.authorWowoxIdInfo?.targetId ?: 0L)
                        if (info != null && TextUtils.equals(info.wowoId, updateUserInfo.wowoId)) {
                            info.copy(updateUserInfo)
                            changed = true
                        }
                    }
                    val replyWowoxIdInfo = comment.replyWowoxIdInfo
                    if (replyWowoxIdInfo != null) {
                        val info = replyWowoxIdInfo.getTarget(comment.replyWowoxIdInfo?.targetId ?: 0L)
                        if (info != null && TextUtils.equals(info.wowoId, updateUserInfo.wowoId)) {
                            info.copy(updateUserInfo)
                            changed = true
                        }
                    }
                }
            }
            if (changed) {
                notifyItemChanged(model, null)
            }
        }
    }

    private fun notifyHisFeedIgnore(dbFeedBean: DbFeedBean) {
        notifyDataSetChanged(filterFeedListForIgnore(dbFeedBean))
    }

    //去掉该用户的所有动态
    private fun filterFeedListForIgnore(dbFeedBean: DbFeedBean): MutableList<FeedModel<BaseFeedHolder>> {
        // Keeps every card that is not a home feed and drops home feeds whose user id equals the
        // ignored one. Because TextUtils.equals treats two nulls as equal, a null id drops every
        // home feed whose id is also null.
        val wowoId = getWowoIdFromBean(dbFeedBean)
        val feedModelList: MutableList<FeedModel<BaseFeedHolder>> = ArrayList()
        val listData = mAdapter?.getData()
        if (listData != null) {
            for (model in listData) {
                if (model is BaseFeedHomeModel<*>) {
                    if (!TextUtils.equals(getWowoIdFromBean(model.mData), wowoId)) {
                        feedModelList.add(model)
                    }
                    continue
                }
                feedModelList.add(model)
            }
        }
        return feedModelList
    }

    /**
     * Uses the same choice as ignoreHisFeed: the possible user for recommend feeds and the author
     * otherwise.
     */
    private fun getWowoIdFromBean(dbFeedBean: DbFeedBean): String? {
        return if (dbFeedBean.isRecommendFeed == 1) {
            dbFeedBean.possibleWowoxIdsInfo?.target?.wowoId
        } else {
            dbFeedBean.authorWowoxIdInfo?.target?.wowoId
        }
    }

    /**
     * Resolved again on each access from the activity-scoped FeedViewModel; it is null when there
     * is no view or activity, which makes every liveData use a no-op after detach.
     */
    private val liveData: BaseFeedLiveData?
        private get() {
            val mView = mView ?: return null
            val activity = mView.getBaseActivity() ?: return null
            val feedViewModel = ViewModelProviders.of(activity as FragmentActivity).get(
                FeedViewModel::class.java
            )
            return feedViewModel.get()
        }

    override fun restore() {}

    override fun updateGif(layoutManager: LinearLayoutManager) {
    }

    /**
     * Bus events arrive through mPublishFeedSub and the LiveData observer instead, so this
     * override is left empty.
     */
    override fun onEventBus(data: FeedChangeEventData?) {}

    /**
     * The card types sent as cardType when a card is ignored for today.
     */
    companion object {
        //ignorecard type report
        private const val TYPE_IGNORE_ADDFRIENDCARD = "showAddFriendCard2"
        private const val TYPE_IGNORE_COMPANYCARD = "showCompanyCard"
        private const val TYPE_IGNORE_SCHOOLCARD = "showSchoolCard"
    }
}
