/*
 * Drives the detail screen for a single feed item by wiring the reply box, the like and more
 * buttons and the comment list to a FeedDetailPresenter, and paints the backgrounds from the first
 * item's color. setView must run before the list-based methods, because it stores the views,
 * installs the layout manager and the scroll and hierarchy listeners, and hands the list to the
 * presenter's adapter. Scroll-state callbacks and child add/remove callbacks share mNeedScroll and
 * one MainThreadExecutor tag, the list's hash code, so GIF refreshes run only while the list is
 * idle and are debounced by 300 ms. updateView syncs the like state and background whenever new
 * run options arrive. scrollRecyclerView positions the list, deferring to the next pre-draw when a
 * target position is given.
 */
package com.talvetra.business_feed.view

import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.talvetra.business_feed.R
import com.talvetra.business_feed.bean.FeedRunOptions
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.business_feed.interfaces.IFeedInterface
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.utils.CommentInputPopup
import com.talvetra.framework.utils.ViewClickStat
import com.talvetra.framework.utils.image.ImageBrowserLauncher
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.talvetra.framework.view.textview.AtTextReplacer
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.ColorUtil
import com.talvetra.wwutil.DeviceUtils
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import unnamed.ColorBlendUtil
import unnamed.FeedDetailPresenter
import unnamed.FeedViewModel
import unnamed.MainThreadExecutor
import unnamed.ToastUtils

/**
 * 动态详情 视图
 */
class FeedDetailView(activity: BaseActivity?, setOptions: FeedSetOptions) :
    BaseFeedView(activity, setOptions) {

    /**
     * Lazily created on the first thumbnail click. The activity must implement
     * ImageBrowserLauncher.BrowserFactory, or this cast throws.
     */
    private val iwHelper: ImageBrowserLauncher by lazy {
        (this.activity as ImageBrowserLauncher.BrowserFactory).create()
    }
    private var mRootView: View? = null
    private var mToolBar: View? = null
    private var mDetailEditReply: TextView? = null
    private var mDetailBtnLike: ImageView? = null
    private var mDetailBtnMore: ImageView? = null
    private var mIsListViewIdle = false
    /**
     * True while the list is idle; it starts true so GIF refreshes and hierarchy-triggered updates
     * work before any scroll event arrives.
     */
    private var mNeedScroll = true

    /**
     * Yields the first item's backColor, or setOptions.defaultBackColor when the list is empty or
     * the color is null or empty; the !! is reached only after isEmpty returned false, which
     * excludes null.
     */
    private fun getBackColor(): String {
        val feedList = setOptions.runOptions.data
        val feedBean: DbFeedBean? = feedList.firstOrNull()
        val backColor: String? = feedBean?.backColor
        return if (TextUtils.isEmpty(backColor)) {
            setOptions.defaultBackColor //设置默认值
        } else backColor!!
    }

    /**
     * The presenter is built from the same setOptions this view reads, so both see the run options
     * that updateView replaces.
     */
    override fun initPresenter(): IFeedInterface.IPresenter {
        return FeedDetailPresenter(setOptions)
    }

    fun setView(
        rootView: View,
        listView: LoadMoreRecyclerView,
        reply: TextView,
        btnLike: ImageView,
        btnMore: ImageView
    ) {
        mRootView = rootView
        setFeedListView(listView)
        mDetailEditReply = reply
        mDetailBtnLike = btnLike
        mDetailBtnMore = btnMore
        mToolBar = DisplayUtil.findView<View>(rootView, R.id.toolBar)
        // On phones this passes type 0, so only the root is painted; on tablets a feedType of 3
        // selects the blended toolbar branch. The default color holds until updateView supplies
        // the item's own.
        updateBgColor(if (DeviceUtils.isTablet()) setOptions.feedType else 0, setOptions.defaultBackColor)
        mDetailEditReply?.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v);

                // The draft comes from the activity-scoped FeedViewModel under feedDraft.currKey;
                // a fresh draft is used when the activity is not a FragmentActivity or nothing is
                // stored.
                var draft: CommentInputPopup.CommentDraft? = null
                if (activity is FragmentActivity) {
                    val dataBox =
                        ViewModelProviders.of(activity!! as FragmentActivity)[FeedViewModel::class.java].detailLiveData
                    val feedDraft = dataBox.getDraft()
                    if (feedDraft != null) {
                        draft =
                            feedDraft.inputInfos[feedDraft.currKey]
                    }
                }
                if (draft == null) {
                    draft = CommentInputPopup.CommentDraft()
                }
                // Text and photo are saved before reset and restored after it, so these two
                // survive from the stored draft whatever reset does to the rest; reply target and
                // extra are then set for this screen.
                val text = draft.text
                val photo = draft.photo
                draft.reset()
                draft.text = text
                draft.photo = photo
                draft.replyToName = setOptions.replyToName
                // extra carries the background color string for the comment input.
                draft.extra = getBackColor()
                presenter?.addComment(draft)
            }
        })
        if (mDetailBtnLike !== null) {
            mDetailBtnLike!!.setOnClickListener(object : View.OnClickListener {
                @Instrumented
                override fun onClick(v: View) {
                    VdsAgent.onClick(this, v);

                    // Sends the negation of the button's selected state, so a selected (liked)
                    // button requests an unlike; the selection itself is only updated later in
                    // updateView.
                    val feedBean: DbFeedBean? = setOptions.runOptions.data.firstOrNull()
                    if (feedBean != null) {
                        presenter?.feedLike(feedBean, !v.isSelected())
                        ViewClickStat.track(v)
                    }
                }
            })
        }
        if (mDetailBtnMore !== null) {
            mDetailBtnMore!!.setOnClickListener(object : View.OnClickListener {
                @Instrumented
                override fun onClick(v: View) {
                    VdsAgent.onClick(this, v);

                    // The dialog is only for the first item; an empty list does nothing.
                    val feedList: MutableList<DbFeedBean> = setOptions.runOptions.data
                    if (!CollectionUtils.isEmpty(feedList)) {
                        presenter?.showFeedDialog(feedList[0])
                    }
                }
            })
        }

        getFeedListView()?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // With no item animator, item changes are applied without change animations.
        getFeedListView()?.itemAnimator = null //禁掉动画
        getFeedListView()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Any non-idle state clears mNeedScroll and the idle state sets it; both cancel the
            // pending delayed refresh first. The direct updateGif call then returns early unless
            // the list is idle.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        //滚动结束
                        mNeedScroll = true
                        // The list's hash code is the shared tag, 0 when the list is null, so
                        // removeByTag cancels only the refreshes posted by these listeners.
                        val tag = getFeedListView()?.hashCode() ?: 0
                        MainThreadExecutor.removeByTag(tag)
                    }
                    else -> {
                        mNeedScroll = false
                        val tag = getFeedListView()?.hashCode() ?: 0
                        MainThreadExecutor.removeByTag(tag)
                    }
                }
                updateGif()
            }
        })
        getFeedListView()?.setOnHierarchyChangeListener(object :
            ViewGroup.OnHierarchyChangeListener {
            // Children added or removed while idle (adapter updates, not scrolling) are debounced:
            // each event cancels the pending refresh and posts a new one, so a burst of changes
            // yields one updateGif 300 ms after the last.
            override fun onChildViewRemoved(parent: View?, child: View?) {
                if (mNeedScroll) {
                    val tag = getFeedListView()?.hashCode() ?: 0
                    val code: Int = tag
                    MainThreadExecutor.removeByTag(code)
                    MainThreadExecutor.postDelayed(
                        code,
                        Runnable { updateGif() },
                        300L
                    )
                }
            }

            override fun onChildViewAdded(parent: View?, child: View?) {
                if (mNeedScroll) {
                    val tag = getFeedListView()?.hashCode() ?: 0
                    MainThreadExecutor.removeByTag(tag)
                    MainThreadExecutor.postDelayed(
                        tag,
                        Runnable { updateGif() },
                        300L
                    )
                }
            }
        })
        // Relies on getFeedListView returning the list just passed to setFeedListView; otherwise
        // the !! throws.
        presenter?.setAdapter(getFeedListView()!!)
    }

    /**
     * Runs only while idle and only with the LinearLayoutManager that setView installs.
     */
    private fun updateGif() {
        if (!mNeedScroll) return
        val listView = getFeedListView()
        if (listView != null) {
            val layoutManager = listView.getLayoutManager()
            if (layoutManager != null && layoutManager is LinearLayoutManager) {
                presenter?.updateGif(layoutManager)
            }
        }
    }

    override fun onResume() {}

    override fun onPause() {}

    override fun getBaseActivity(): BaseActivity? {
        return activity
    }

    override fun onDestroy() {}

    override fun showErrorView(type: Int, msg: String?) {}

    /**
     * Run options are stored before the empty check, so an empty update still replaces state but
     * leaves the like button and background as they were.
     */
    override fun updateView(runOptions: FeedRunOptions) {
        setOptions.updateRunOptions(runOptions) //设置更新运行状态
        val list: List<DbFeedBean> = runOptions.data
        if (CollectionUtils.isEmpty(list)) {
            return
        }

        val firstFinsBean = list.get(0)
        //设置动态详情，点赞操作
        val likedUsers = firstFinsBean.likeWowoxIdsInfo
        // The button is selected if the current user's id appears in likeWowoxIdsInfo; the loop
        // scans every entry without breaking. Example: ids [a, b] with user b gives true; a null
        // or empty list gives false.
        if (!CollectionUtils.isEmpty(likedUsers)) {
            val mWowoId = WowoAppHelper.getWowoxId()
            var isLiked = false
            if (likedUsers != null) {
               for (friend in likedUsers) {
                    if (TextUtils.equals(mWowoId, friend.wowoId)) {
                        isLiked = true
                    }
                }
            }
            mDetailBtnLike?.setSelected(isLiked) //设置是否已赞
        } else {
            mDetailBtnLike?.setSelected(false) //设置是否已赞

        }
        // The item's own type is used here, not the tablet check, so a type 3 item gets the
        // blended branch on phones too.
        updateBgColor(firstFinsBean.type, getBackColor()) //更新背景色
    }

    /**
     * For type 3 the toolbar and list get the parsed color and the root gets a blend of a fixed
     * color resource with it; every other type paints only the root.
     */
    private fun updateBgColor(type: Int, backColor: String) {
        val color: Int
        val background: Int
        if (type == 3) {
            background = DisplayUtil.getColor(R.color.wowo_color_05000000)
            color = ColorUtil.parseColor(backColor, Color.WHITE)
            val toolBarColor = ColorBlendUtil.blend(background, color)
            mToolBar?.setBackgroundColor(color)
            getFeedListView()?.setBackgroundColor(color)
            mRootView?.setBackgroundColor(toolBarColor)
        } else {
            color = ColorUtil.parseColor(backColor, Color.WHITE)
            mRootView?.setBackgroundColor(color)
        }
    }

    override fun onThumbPictureClick(
        imageView: ImageView,
        imageGroupList: SparseArray<ImageView>,
        urlList: List<DbGuidBean>?
    ) {
        // Halved screen size gives the screen center, used for placeholder rects.
        var width = DisplayUtil.getScreenWidth()
        var height = DisplayUtil.getScreenHeight()
        val rectList: MutableList<Rect>
        width = width / 2
        height /= 2
        val index = imageGroupList.indexOfValue(imageView)
        // indexOfValue matches by reference; the found index is turned into its key, which is the
        // image's position. A view not in the group gives -1 and a toast.
        val currentPost = if (index < 0) -1 else imageGroupList.keyAt(index)
        if (currentPost == -1) {
            ToastUtils.showDefault("图片地址有误")
            return
        }
        // Builds currentPost+1 rects; only the clicked one holds real window bounds, the rest are
        // 20x20 squares at screen center. Example: 1080x1920 screen, key 2 gives three rects, the
        // first two being Rect(530, 950, 550, 970).
        val count = currentPost + 1
        rectList = ArrayList<Rect>(count)
        for (position in 0 until count) {
            //非当前图片用一个假的rect占位
            var rect: Rect?
            if (position == currentPost) {
                val location = IntArray(2)
                imageView.getLocationInWindow(location)
                rect = Rect(
                    location[0],
                    location[1],
                    location[0] + imageView.width,
                    location[1] + imageView.height
                )
            } else {
                rect = Rect(width - 10, height - 10, width + 10, height + 10)
            }
            rectList.add(rect)
        }
        iwHelper.openFromRects(imageView, currentPost, rectList, urlList)
    }

    /**
     * A negative target jumps to the last item; otherwise sortType 1 aligns the target toward the
     * bottom and any other value toward the top. Both run once in the next pre-draw, after layout,
     * so the visible positions are current.
     */
    override fun scrollRecyclerView(scrollX: Int, scrollY: Int, toSpecialPosition: Int) {
        getFeedListView()?.let {
            if (toSpecialPosition < 0) {
                // With no adapter or zero items nothing scrolls.
                var plus = it.adapter?.itemCount ?: 0
                if (plus > 0) {
                    val manager = it.layoutManager
                    if (manager is LinearLayoutManager) {
                        manager.scrollToPosition(plus - 1)
                    }
                }
            } else if (setOptions.sortType == 1) {
                // A non-linear layout manager ends the call without scrolling.
                val layoutManager = it.layoutManager as? LinearLayoutManager ?: return
                it.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        it.viewTreeObserver.removeOnPreDrawListener(this)
                        return moveDownToPosition(layoutManager, toSpecialPosition, it)
                    }
                })
            } else {
                val layoutManager = it.layoutManager as? LinearLayoutManager ?: return
                it.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        it.viewTreeObserver.removeOnPreDrawListener(this)
                        return moveUpToPosition(layoutManager, toSpecialPosition, it)
                    }
                })
            }
        }
    }

    /**
     * 向下滑动对焦
     */
    private fun moveDownToPosition(
        manager: LinearLayoutManager,
        index: Int,
        rv: LoadMoreRecyclerView
    ): Boolean {
        // An off-screen target is brought into view with scrollToPosition. A visible target whose
        // bottom passes the list's height is scrolled by the overflow plus the bottom padding:
        // height 1000, view bottom 1100, padding 20 gives scrollBy(0, 120). Returning false
        // cancels this frame's draw so the next one shows the new position.
        val firstItem = manager.findFirstVisibleItemPosition()
        val lastItem = manager.findLastVisibleItemPosition()
        //然后区分情况
        if (index < firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            rv.scrollToPosition(index)
        } else if (index > lastItem) {
            //当要置顶的项在当前显示的最后一项的后面时
            rv.scrollToPosition(index)
        } else {
            //当要置顶的项已经在屏幕上显示时
            //计算view 相对RecycleView 底部的距离
            val childCount = rv.childCount - 1
            val childIndex = index - firstItem
            // Returns true and lets drawing proceed when childIndex is not a valid child index. This
            // keeps getChildAt from returning null.
            if (childIndex < 0 || childCount < childIndex) {
                return true
            }
            val view: View = rv.getChildAt(childIndex)

            val bottomDistance = rv.height - view.bottom

            //然后调用recycleView的scrollBy 来滚动一点位置
            if (bottomDistance < 0) {
                rv.scrollBy(0, rv.getPaddingBottom() - bottomDistance)
            }
        }
        return false
    }

    /**
     * 向上滑动对焦
     */
    private fun moveUpToPosition(
        manager: LinearLayoutManager,
        index: Int,
        rv: LoadMoreRecyclerView
    ): Boolean {
        // A target before the first visible item is only brought into view; a visible or later
        // target is pinned to the list's top with offset 0. Returning false skips this frame's
        // draw.
        val firstItem = manager.findFirstVisibleItemPosition()
        val lastItem = manager.findLastVisibleItemPosition()
        //然后区分情况
        if (index < firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            rv.scrollToPosition(index)
        } else if (index > lastItem) {
            //当要置顶的项在当前显示的最后一项的后面时
            rv.scrollToPosition(index)
            //这里这个变量是用在RecycleView滚动到某一个位置的
            manager.scrollToPositionWithOffset(index, 0)
        } else {
            rv.scrollToPosition(index)
            //这里这个变量是用在RecycleView滚动到某一个位置的
            manager.scrollToPositionWithOffset(index, 0)
        }
        return false
    }

    /**
     * The reply text goes through AtTextReplacer and is stored as a spannable buffer so spans from
     * the replacer can be kept.
     */
    fun setReplyContent(text: CharSequence) {
        mDetailEditReply?.setText(AtTextReplacer.replace(text), TextView.BufferType.SPANNABLE)
    }

}
