/*
 * Manages one feed item's inflated view, attaches it to and removes it from a container, and fades
 * a cover shadow as the item pages in or out. getHolder builds the holder on demand, either by
 * inflating getLayout() or, when needQueToMultiplexing is true, by taking a pooled view from
 * holderMap. detachView clears the holder's itemView and resets the inflation and alpha flags, so
 * the next getHolder or bindView starts from scratch. show sends a read-card report and tracking
 * events, and bindView forwards the stored position to the holder's load-more controller.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import com.growingio.android.sdk.collection.GrowingIO
import com.lanrerix.basedataobjectbox.feed.BaseFeedBean
import com.lanrerix.wwhttp.exception.ApiException
import com.talvetra.business_feed.R
import com.talvetra.framework.http.HttpCallback
import com.talvetra.wwutil.ViewUtils
import java.util.LinkedHashMap
import java.util.concurrent.ArrayBlockingQueue

/**
 * Holds a bean of type V in mData, which setData may replace, and a holder of type IVH whose
 * layout and construction are left to subclasses.
 */
abstract class AbsFeedHomeModel<V : BaseFeedBean, IVH : AbsFeedHomeModel.AbsHomeFeedHolder>(
    var mData: V,
    val parent: ViewGroup
) : FeedModel<IVH> {

    companion object {
        // Pool of already inflated item views, keyed by layout id
        val holderMap: MutableMap<Int, ArrayBlockingQueue<View>> = LinkedHashMap()
    }
    private val MAX_CACHE_SIZE = 7

    protected val mInflater: LayoutInflater = LayoutInflater.from(parent.context)

    @LayoutRes
    internal abstract fun getLayout(): Int

    internal abstract fun initHolder(view: View): IVH

    var mHolder: IVH? = null

    fun getData(): V {
        return mData
    }

    fun setData(data: V) {
        mData = data
    }

    override fun isViewFromObject(view: View): Boolean {
        return getHolder().itemView == view
    }

    /**
     * The view is first removed from any current parent, because addView throws
     * IllegalStateException for a child that already has one.
     */
    override fun attachView(parent: ViewGroup) {
        (getHolder().itemView?.parent as? ViewGroup)?.run {
            removeView(getHolder().itemView)
        }
        parent.addView(getHolder().itemView)
    }

    /**
     * Nulling itemView makes the next getHolder build a new holder, and clearing mHasInflated lets
     * the next bindView apply the first-bind shadow again.
     */
    override fun detachView(parent: ViewGroup) {
        val holder = getHolder()
        parent.removeView(holder.itemView)
        holder.itemView = null
        mHasInflated = false
        alphaPercent = -1f
    }

    private var mLoadState = -1

    override fun setLoadState(loadState: Int) {
        this.mLoadState = loadState
    }

    override fun getLoadState(): Int {
        return mLoadState
    }

    protected var mHasInflated = false

    override fun bindView(payloads: Bundle?) {
        if (!mHasInflated) {
            mHasInflated = true
            // Outside load state 0, the first bind shows the shadow fully: onScrolled(1f, false)
            // gives inViewPercent 0 and alpha 1.
            if (getLoadState() != 0) {
                onScrolled(1f, false)
            }
        }
        updateLoadMore(mPosition)
    }

    @CallSuper
    override fun show() {
        report()
        gio()
    }

    private var mPosition = 0
    override fun setPosition(position: Int) {
        this.mPosition = position
    }

    override fun getPosition(): Int {
        return mPosition
    }

    @CallSuper
    override fun hide() {
    }

    override fun gio() {
        // The load state is sent as the index field, so it stays -1 until setLoadState is called.
        GrowingIO.getInstance().track("viewFeedItem", JsonBuilder().put("type","other").put("index",getLoadState()).toJson())
    }

    /**
     * For a left-to-right enter, enterPercent is used directly as inViewPercent, so 0.2 gives
     * shadow alpha 0.6.
     */
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        if (leftToRight) {
            onScrolled(enterPercent,true)
        }else {
            // A right-to-left enter hides the shadow, since inViewPercent 1 floors the alpha to 0.
            onScrolled(0f,false)
        }
    }

    /**
     * Only a right-to-left leave changes the shadow, with inViewPercent 1 - leavePercent, so
     * leavePercent 0.8 gives inViewPercent 0.2 and alpha 0.6.
     */
    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        if (!leftToRight) {
            onScrolled(leavePercent,false)
        }
    }

    /**
     * A selected item gets inViewPercent 1, which hides the shadow.
     */
    override fun onSelected(index: Int, totalCount: Int) {
        onScrolled(1f,true)
    }

    private var alphaPercent = -1f
    // Fades the cover shadow out as the item scrolls into view
    protected open fun onScrolled(percent: Float, enter: Boolean) {
        // The shadow alpha is 1 - 2 * inViewPercent, floored at 0. For example, inViewPercent 0.25
        // gives alpha 0.5, and from inViewPercent 0.5 upward the shadow is GONE.
        val inViewPercent = if (enter) percent else 1 - percent
        // Returns early when inViewPercent equals the last value applied. The initial -1 forces the
        // first call through, and detachView restores -1 so a reattached item is redrawn.
        if (alphaPercent == inViewPercent) return
        alphaPercent = inViewPercent
        var alpha = 1 - inViewPercent*2
        if (alpha < 0) alpha = 0f
        if (alpha == 0f) {
            getHolder().coverShadow.visibility = View.GONE
        }else {
            getHolder().coverShadow.alpha = alpha
            getHolder().coverShadow.visibility = View.VISIBLE
        }
    }

    protected open fun updateLoadMore(position: Int) {
        val holder = getHolder()
        holder.loadMoreController.dispatchLoadState(position)
    }

    open fun needQueToMultiplexing(): Boolean {
        return false
    }

    private fun initialize(): IVH {
        val view = mInflater.inflate(getLayout(), parent, false)
        return initHolder(view)
    }

    override fun getHolder(): IVH {
        // The holder is rebuilt when none exists yet or when detachView cleared its itemView.
        if ((mHolder?.itemView) == null) {
            if (!needQueToMultiplexing())
                mHolder = initialize()
            else {
                val holderQueue = holderMap[getLayout()]
                // A missing or empty queue for this layout falls back to inflating a new view.
                if (holderQueue.isNullOrEmpty()) {
                    mHolder = initialize()
                } else {
                    // The pooled view leaves the queue, and initHolder wraps it in a new holder.
                    val inflatedView = holderQueue.poll()
                    mHolder = initHolder(inflatedView)
                }
            }
        }
        // mHolder is non-null here, since either its itemView was already set or a branch above
        // has just assigned it.
        return mHolder!!
    }
    private var mReported = false
    /**
     * The read-card request is sent only for a non-empty cardType. mReported becomes true only on
     * success, so after a failed request the next show sends it again.
     */
    private fun report() {
        val cardType = mData.cardType
        if (!TextUtils.isEmpty(cardType)) {
            if (!mReported) {
                LogUtils.logInfo("forTest_report, report - cardType: $cardType")
                HttpRequest.create("/v1/feed/report/reportReadCard")
                    .baseUrl(ApiPaths.getBaseUrl())
                    .param("cardType", cardType)
                    .execute(object : HttpCallback<String>() {
                        override fun onSuccess(result: String) {
                            mReported = true
                        }

                        override fun onError(t: ApiException) {

                        }
                    })
            }
        }
        // feedReachEnd is checked once per instance, on the first show, and is tracked only if the
        // position is 4 at that moment.
        if (!mHasReportLast) {
            mHasReportLast = true
            if (mPosition==4) {
                GrowingIO.getInstance().track("feedReachEnd", JsonBuilder().put("type",getReportKeyType()).put("index",getLoadState()).toJson())
            }
        }
    }
    internal abstract fun getReportKeyType():String
    private var mHasReportLast = false
    /**
     * Looks up the cover shadow and the load-more icon and text by id inside the given item view.
     */
    open class AbsHomeFeedHolder(view: View) : BaseFeedHolder(view) {

        val coverShadow = ViewUtils.findView<View>(view, R.id.coverShadow)
        val loadMoreIcon = ViewUtils.findView<ImageView>(view, R.id.loading_more_icon)
        val loadMoreText = ViewUtils.findView<TextView>(view, R.id.loading_more_text)

        /**
         * The controller is created on first access and bound to the load-more icon and text found
         * above.
         */
        val loadMoreController by lazy {
            LoadMoreController().apply {
                setView(loadMoreIcon,loadMoreText)
            }
        }
    }
}
