/*
 * Renders the footer of a feed detail list item from one DbFeedBean: either a date-and-site line
 * or, for operated feeds, an activity badge and button, plus a line of liker names. The cement
 * adapter creates a DetailCommonHolder through getViewHolderCreator and then calls bindData.
 * bindData first switches between the activity views and the date line, then builds the like text,
 * then picks a background by feed type. Holders are reused, so each branch resets the views the
 * other branch may have shown.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import com.talvetra.business_feed.R
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.UIUtils
import com.lanrerix.basedataobjectbox.feed.DbFeedBean

import java.util.Date

/**
 * mData may be null, and every read uses safe calls, so a null bean binds as a non-operated feed
 * with no likes and a creation time of 0.
 */
class FeedDetailCommonModel(var mData: DbFeedBean?) : CementModel<FeedDetailCommonModel.DetailCommonHolder>() {
    /**
     * Both drawables load on first use and are then shared by every holder this model binds.
     */
    private val translDrawable by lazy { UIUtils.getDrawable(R.drawable.ripple_selector_style1) }

    private val shadowDrawable by lazy { UIUtils.getDrawable(R.drawable.ripple_selector_05000000) }

    fun setData(dbFeedBean: DbFeedBean) {
        this.mData = dbFeedBean
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_feed_detail_common
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<DetailCommonHolder> {
        return CementAdapter.IViewHolderCreator<DetailCommonHolder> { DetailCommonHolder(it) }
    }

    override fun bindData(holder: DetailCommonHolder) {
        // The full bind passes null payloads, so full and partial binds do the same work.
        bindData(holder, null)
    }

    override fun bindData(holder: DetailCommonHolder, payloads: MutableList<Any>?) {
        updateActivityAndDate(holder)

        val likeWowoxIdsInfo = mData?.likeWowoxIdsInfo
        if (!CollectionUtils.isEmpty(likeWowoxIdsInfo)) {
            val builder = StringBuilder()

            // Collect at most three non-empty liker names
            var i = 0
            if (likeWowoxIdsInfo != null) {
                for (info in likeWowoxIdsInfo) {
                    if (i < 3) {
                        if (!TextUtils.isEmpty(info.remarkNameOrNickname)) {
                            builder.append(info.remarkNameOrNickname)
                            builder.append("、")
                            i++
                        }
                    }
                    if (i >= 3) {
                        break
                    }
                }
            }
            if (i > 0) {
                // Removes the separator left after the last name.
                builder.deleteCharAt(builder.length - 1)
                val likeCount = mData?.likeCount ?: 0
                // The suffix depends on likeCount, not on the list size, so three names with
                // likeCount 3 get no suffix.
                if (likeCount > 3) {
                    builder.append("等").append(likeCount).append("人")
                }
                builder.append("赞了")
                holder.mLike.visibility = View.VISIBLE
                holder.mLike.text = builder.toString()
            } else {
                holder.mLike.visibility = View.GONE
            }
        } else {
            holder.mLike.visibility = View.GONE
        }

        // Type 3 gets the shadow ripple, and every other type gets the other ripple.
        if (mData?.type == 3) {
            holder.itemView.background = shadowDrawable
        } else {
            holder.itemView.background = translDrawable
        }
    }

    private fun updateActivityAndDate(holder: DetailCommonHolder) {
        if (mData?.isOperateFeed == 1) {
            // Each stub is inflated once and the result is kept on the holder. A stub leaves the
            // layout after inflating, so later binds must reuse the stored view.
            if (holder.mActivityIcoView == null) {
                holder.mActivityIcoView = holder.mActivityIcoStub.inflate()
            }
            if (holder.mActivityBtnView == null) {
                holder.mActivityBtnView = holder.mActivityBtnStub.inflate() as TextView
            }

            holder.mActivityIcoView?.let {
                it.visibility = View.VISIBLE
                UIUtils.findView<TextView>(it, R.id.feedActText).let { textView ->
                    textView.text = mData?.actionContent
                }
            }

            holder.mActivityIcoView?.visibility = View.VISIBLE
            holder.mActivityBtnView?.apply {
                visibility = View.VISIBLE
                text = mData?.buttonContent
            }

            // Operated feeds hide the date line, and the activity views take its place.
            updateDateAndSite(holder, false)
        } else {
            // Only views already inflated are hidden here, and stubs never inflated stay as they
            // are.
            holder.mActivityIcoView?.visibility = View.GONE
            holder.mActivityBtnView?.visibility = View.GONE

            updateDateAndSite(holder, true)
        }
    }

    private fun updateDateAndSite(holder: DetailCommonHolder, show: Boolean) {
        if (show) {
            holder.mDate.visibility = View.VISIBLE
            holder.mDate.text = timeAndSiteString
            if (mData?.permission == 1) {
                // Permission 1 adds a trailing friends icon. Any other value clears a drawable
                // left from an earlier bind of this reused view.
                holder.mDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_feed_permission_for_friends, 0)
            } else {
                holder.mDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        } else {
            holder.mDate.visibility = View.GONE
            holder.mDate.text = ""
        }
    }

    private val timeAndSiteString: String
        get() {
            // A missing bean or createTime falls back to 0 milliseconds.
            var time = mData?.createTime ?: 0L
            var date = Date(time)
            var timeString = com.talvetra.wwutil.DateUtil.formatDate(date)
            val name = mData?.site?.name
            // The site name is added after a spaced dot only when it is non-empty, as in "<date>
            // ·  Park".
            if (!TextUtils.isEmpty(name)) {
                timeString = "$timeString  ·  ${mData?.site?.name}"
            }
            return timeString
        }

    class DetailCommonHolder(view: View) : CementViewHolder(view) {
        val mDate = UIUtils.findView<TextView>(itemView, R.id.feedDetailDate)
        val mLike = UIUtils.findView<TextView>(itemView, R.id.feedDetailLike)

        val mActivityIcoStub = UIUtils.findView<ViewStub>(itemView, R.id.feedActivityIcoStub)
        /**
         * Stays null until updateActivityAndDate inflates the stub.
         */
        var mActivityIcoView: View? = null
        val mActivityBtnStub = UIUtils.findView<ViewStub>(itemView, R.id.feedActivityBtnStub)
        var mActivityBtnView: TextView? = null
    }
}
