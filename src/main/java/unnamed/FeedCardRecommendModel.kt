/*
 * Renders a horizontally scrolling card of recommended feed items with an anchor bar under it that
 * tracks the scroll, a red "99+" dot, and a trailing "more" cell. bindView turns the card's
 * FeedBean list into image or video cell models and pushes them into a SimpleCementAdapter. It
 * then wires click hooks, an over-scroll decorator and a scroll listener. Dragging past the end
 * arms gotoRecoListView, and the over-scroll state listener opens the recommend list once the
 * bounce settles. The dot's visibility depends on both the shared RecommendDotConfig.show99PlusDot
 * flag and the card's own cardRedDot value.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.business_feed.R
import com.talvetra.framework.bean.feed.FeedBean
import com.talvetra.framework.bean.feed.RecommendCardBean
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.OnClickEventHook
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.utils.DbBeanConverter
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil
import me.everything.android.ui.overscroll.IOverScrollDecor
import me.everything.android.ui.overscroll.IOverScrollState
import me.everything.android.ui.overscroll.IOverScrollStateListener
import me.everything.android.ui.overscroll.IOverScrollUpdateListener
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class FeedCardRecommendModel(bean: RecommendCardBean, parent: ViewGroup) :
    AbsFeedHomeModel<RecommendCardBean, FeedCardRecommendModel.RecommendCardHolder>(bean, parent) {

    /**
     * These pixel sizes are computed once per model from dp values and the current screen width.
     * itemWidth is the screen less a margin on each side, and recWidth is used as the width of
     * each cell in the scroll math below.
     */
    private val moreWidth = DisplayUtil.dpToPx(95.0f)
    private val marginWidth = DisplayUtil.dpToPx(15.0f)
    private val itemWidth = DisplayUtil.getScreenWidth() - marginWidth * 2
    private val recWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(115.0f)
    private val maxHeight = DisplayUtil.dpToPx(300f)

    /**
     * This is the screen height less 336 dp, computed on first use. It caps the list height when
     * that is smaller than maxHeight.
     */
    private val leftHeight by lazy {
        DisplayUtil.getScreenHeight() - DisplayUtil.dpToPx(336.0f)
    }

    // Scrollable width beyond the screen, used to move the anchor bar
    private var contentWidth = 0

    override fun initHolder(view: View): RecommendCardHolder = RecommendCardHolder(view)

    override fun getLayout(): Int = R.layout.item_card_recommend

    /**
     * This compares mData by reference, so two models with equal but distinct beans are not
     * treated as the same.
     */
    override fun isEquals(model: FeedModel<out BaseFeedHolder>): Boolean = model is FeedCardRecommendModel
            && model.mData === mData

    /**
     * The dot is re-evaluated each time the card is shown, so it picks up a shared flag that
     * another card has cleared.
     */
    override fun show() {
        super.show()
        report()
    }

    /**
     * The holder keeps the adapter and the last scroll listener so that a rebind reuses the
     * adapter and swaps the listener instead of stacking a new one.
     */
    class RecommendCardHolder(view: View) : AbsFeedHomeModel.AbsHomeFeedHolder(view) {
        val recommendList = DisplayUtil.findView<LoadMoreRecyclerView>(view, R.id.recommendList)
        val anchorNav = DisplayUtil.findView<View>(view, R.id.anchorNav)
        val btnMore = DisplayUtil.findView<TextView>(view, R.id.btnMore)
        val dot99Plus = DisplayUtil.findView<View>(view, R.id.dot_99_plus)
        var recommendAdapter: SimpleCementAdapter? = null
        var scrollListener: RecyclerView.OnScrollListener? = null
        /**
         * The same LayoutParams instance is mutated and then reassigned to anchorNav, and that
         * reassignment is what makes the bar lay out again.
         */
        val params: ConstraintLayout.LayoutParams by lazy {
            anchorNav.layoutParams as ConstraintLayout.LayoutParams
        }
    }

    override fun bindView(payloads: Bundle?) {
        super.bindView(payloads)
        val recommendHolder = getHolder()
        val list = mData.recommendList
        val size = CollectionUtils.size(mData.recommendList)
        // With zero or one item there is nothing to track, so the bar is hidden.
        recommendHolder.anchorNav.visibility = if (size > 1) View.VISIBLE else View.GONE
        report()
        if (size <= 1) {
            // A zero contentWidth makes onScrolled return early.
            contentWidth = 0
        } else {
            // For example, a 400 px screen with a 15 px margin gives an itemWidth of 370, and 3
            // items give a bar width of 123 after integer division.
            recommendHolder.params.width = itemWidth / size
            recommendHolder.anchorNav.layoutParams = recommendHolder.params
            // For example, with recWidth 200, size 3, moreWidth 95, marginWidth 15 and
            // DisplayUtil.getScreenWidth() 400, this gives 600 + 95 + 45 - 400 = 340.
            contentWidth = recWidth * size + moreWidth + marginWidth * size - DisplayUtil.getScreenWidth()
        }

        // A new horizontal layout manager is attached on every bind.
        recommendHolder.recommendList.layoutManager =
            LinearLayoutManager(recommendHolder.rootView?.context, RecyclerView.HORIZONTAL, false)

        recommendHolder.recommendList.itemAnimator = null


        // The height, the adapter and the click hooks are set up only the first time a holder is
        // bound.
        if (recommendHolder.recommendAdapter == null) {
            val params = recommendHolder.recommendList.layoutParams
            // This takes the smaller of the two heights. For example, a 600 dp screen gives a
            // leftHeight of 264 dp, which beats the 300 dp cap.
            if (maxHeight < leftHeight) {
                params.height = maxHeight
            } else {
                params.height = leftHeight
            }

            val adapter = SimpleCementAdapter().also {
                recommendHolder.recommendAdapter = it
            }
            recommendHolder.recommendList.adapter = adapter
            // Clicks on the bottom bar, the root and the add button of image cells are routed here
            // and told apart by view id.
            adapter.addEventHook(object : OnClickEventHook<RecommendItemImageModel.RecommendImageHolder>(
                RecommendItemImageModel.RecommendImageHolder::class.java
            ) {
                override fun onBindMany(viewHolder: RecommendItemImageModel.RecommendImageHolder): List<View> =
                    listOf(
                        viewHolder.bottomBar,
                        viewHolder.feedRoot,
                        viewHolder.userAdd
                    )

                override fun onClick(
                    view: View,
                    viewHolder: RecommendItemImageModel.RecommendImageHolder,
                    i: Int,
                    rawModel: CementModel<*>
                ) {
                    // Any other model type bound to this holder class is ignored.
                    if (rawModel !is RecommendItemImageModel) return
                    val data = rawModel.mData
                    when (view.id) {
                        // Tapping the cell body clears the dot and opens the recommend list.
                        R.id.feedRoot -> onRedDotClicked(recommendHolder)
                        R.id.recommendBottomBar -> Router.getInstance().build("/mine/profile")
                            .withString("user.info.wowo.id", data.authorWowoxId)
                            .withString("profile.from", "feed").navigation()
                        // When no target id is present, an empty id string is passed along.
                        R.id.recommendAdd -> Router.getInstance().build("/mine/friendRequest")
                            .withString("user.info.wowo.id", data.possibleWowoxIdsInfo?.target?.wowoId ?: "").navigation()
                    }
                }
            })
            // This mirrors the image hook for video cells, but reads the bean from feedBean
            // instead of mData.
            adapter.addEventHook(object : OnClickEventHook<FeedRecommendVideoModel.RecommendVideoHolder>(
                FeedRecommendVideoModel.RecommendVideoHolder::class.java
            ) {
                override fun onBindMany(viewHolder: FeedRecommendVideoModel.RecommendVideoHolder): List<View> =
                    listOf(
                        viewHolder.bottomBar,
                        viewHolder.feedRoot,
                        viewHolder.userAdd
                    )

                override fun onClick(
                    view: View,
                    viewHolder: FeedRecommendVideoModel.RecommendVideoHolder,
                    i: Int,
                    rawModel: CementModel<*>
                ) {
                    if (rawModel !is FeedRecommendVideoModel) return
                    val data = rawModel.feedBean
                    when (view.id) {
                        R.id.feedRoot -> onRedDotClicked(recommendHolder)
                        R.id.recommendBottomBar -> Router.getInstance().build("/mine/profile")
                            .withString("user.info.wowo.id", data.authorWowoxId)
                            .withString("profile.from", "feed").navigation()
                        R.id.recommendAdd -> Router.getInstance().build("/mine/friendRequest")
                            .withString("user.info.wowo.id", data.possibleWowoxIdsInfo?.target?.wowoId ?: "").navigation()
                    }
                }
            })
        }

        // The wrapped list always ends with a RecommendItemMoreModel.
        val wrapList = wrapRecommendModel(list)

        // wrapRecommendModel always appends the more cell last, so this cast finds it.
        val more = wrapList.lastOrNull() as RecommendItemMoreModel
        // A decorator is set up on the list on each bind.
        val overScrollDecor = OverScrollDecoratorHelper.setUpOverScroll(recommendHolder.recommendList, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)

        overScrollDecor.setOverScrollUpdateListener(object : IOverScrollUpdateListener {
            override fun onOverScrollUpdate(decor: IOverScrollDecor?, state: Int, offset: Float) {
                // Only state 2 is tracked. An offset past -50 arms the jump to the recommend list.
                if (state != IOverScrollState.STATE_DRAG_END_SIDE) return
                // This is re-evaluated on every drag update. It keeps more.l2r equal to the
                // opposite of gotoRecoListView, and the cell is redrawn only when that actually
                // flips.
                gotoRecoListView = offset < -50
                if (more.l2r == gotoRecoListView) {
                    more.l2r = gotoRecoListView.not()
                    recommendHolder.recommendAdapter?.notifyModelChanged(more)
                }
            }
        })

        overScrollDecor.setOverScrollStateListener(object : IOverScrollStateListener {
            override fun onOverScrollStateChange(decor: IOverScrollDecor?, oldState: Int, newState: Int) {
                // Navigation happens only if the drag ended armed, and only once the bounce-back
                // has returned to idle. After that, the arrow state is reset.
                if (!gotoRecoListView) return
                if (oldState == IOverScrollState.STATE_BOUNCE_BACK && newState == IOverScrollState.STATE_IDLE) {
                    onRedDotClicked(recommendHolder)
                    gotoRecoListView = false
                    more.l2r = true
                    recommendHolder.recommendAdapter?.notifyModelChanged(more)
                }
            }
        })

        recommendHolder.recommendAdapter?.updateDataList(wrapList)
        // The previous bind's listener is removed so that only one listener moves the bar.
        recommendHolder.scrollListener?.let { recommendHolder.recommendList.removeOnScrollListener(it) }
        recommendHolder.recommendList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // This uses the size and contentWidth captured for the current bind.
                if (size <= 1 || contentWidth == 0) return
                val manager = rv.layoutManager
                if (manager is LinearLayoutManager) {
                    val position = manager.findFirstVisibleItemPosition()
                    val targetView = manager.findViewByPosition(position)
                    val rightX = targetView?.right ?: 0
                    // Take recWidth 200, marginWidth 15, first visible position 0 with right edge
                    // 150, and contentWidth 340. The offset is 200 - 150 + 15 = 65 and the rate is
                    // about 0.191. With itemWidth 370 and size 3, barRate is 0.191 * 370 / 3 * 2,
                    // about 47, so marginStart becomes 62.
                    val offset = recWidth * (position + 1) - rightX + marginWidth * (position + 1)
                    val rate = offset * 1.0f / contentWidth
                    val barRate = rate * itemWidth / size * (size - 1)
                    recommendHolder.params.marginStart = (marginWidth + barRate).toInt()
                    recommendHolder.anchorNav.layoutParams = recommendHolder.params
                }
            }
        }.also { recommendHolder.scrollListener = it })
    }

    override fun getReportKeyType(): String = "homeFeed"

    /**
     * The dot shows only when the shared flag is on and this card's cardRedDot is 1.
     */
    fun report() {
        //显示小圆点
        if (RecommendDotConfig.show99PlusDot && mData.cardRedDot == 1) {
            getHolder().dot99Plus.visibility = View.VISIBLE
        } else {
            getHolder().dot99Plus.visibility = View.GONE
        }

    }


    /** Clears this card's dot; the caller has already turned the shared flag off. */
    fun clearRedDot() {
        mData.cardRedDot = 0
        report()
    }

    /**
     * This clears both the card's flag and the shared flag. Other cards keep their dot visible
     * until report runs on them again.
     */
    private fun onRedDotClicked(recommendHolder: RecommendCardHolder) {
        mData.cardRedDot = 0
        RecommendDotConfig.show99PlusDot = false
        recommendHolder.dot99Plus.visibility = View.GONE
        Router.getInstance().build("/Feed/FeedRecommend").navigation()
    }

    /**
     * This flag is shared by the over-scroll update and state listeners.
     */
    var gotoRecoListView = false

    /**
     * Type 2 beans become image cells, type 1 become video cells, and other types are dropped. A
     * null list yields only the more cell.
     */
    private fun wrapRecommendModel(list: List<FeedBean>?): List<CementModel<*>> {
        val cells = mutableListOf<CementModel<*>>()
        if (list != null) {
            list.forEach {
                when (it.type) {
                    2 -> {
                        cells.add(
                            RecommendItemImageModel(
                                DbBeanConverter.toDbFeedBean(it)
                            )
                        )
                    }
                    1 -> {
                        cells.add(
                            FeedRecommendVideoModel(
                                DbBeanConverter.toDbFeedBean(it)
                            )
                        )
                    }
                    else -> {
                    }
                }
            }
        }
        // The more cell starts with l2r true, which matches gotoRecoListView being false.
        cells.add(RecommendItemMoreModel(true))

        return cells
    }
}
