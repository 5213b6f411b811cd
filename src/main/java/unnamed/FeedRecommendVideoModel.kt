/*
 * Binds a recommended video feed item into a fixed-width card that shows a poster, a time and site
 * line with an optional friends-only icon, the author's avatar and name, and a status message.
 * Both bindData overloads end in the payload version, which ignores payloads and resets every
 * bound view in full. Cards are the same item, and have the same content, whenever their fid
 * values are equal. So a diff does not rebind a card whose fid is unchanged, even if its poster,
 * text or author changed.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.business_feed.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.utils.ImageOptions
import com.talvetra.wwutil.DisplayUtil
import com.talvetra.wwutil.DateUtil
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import java.util.Date

class FeedRecommendVideoModel(val feedBean: DbFeedBean): CementModel<FeedRecommendVideoModel.RecommendVideoHolder>() {

    /**
     * 260 dp converted to pixels once per model, and forced onto the item view's width on every
     * bind.
     */
    private val cardWidth: Int = DisplayUtil.dpToPx(260f)

    fun getData(): DbFeedBean {
        return feedBean
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_card_feed_recommend_video
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<RecommendVideoHolder> {
        return RecommendVideoHolderCreator
    }

    override fun isItemTheSame(item: CementModel<*>): Boolean {
        // TextUtils.equals also treats two null fids as equal.
        return if (item is FeedRecommendVideoModel) TextUtils.equals(feedBean.fid, item.getData().fid) else super.isItemTheSame(item)
    }

    override fun isContentTheSame(item: CementModel<*>): Boolean {
        // Content is compared by fid only, the same check as identity.
        return if (item is FeedRecommendVideoModel) TextUtils.equals(feedBean.fid, item.getData().fid) else super.isContentTheSame(item)
    }

    override fun bindData(holder: RecommendVideoHolder) {
        // Passes null payloads, which the overload below never reads.
        bindData(holder, null)
    }

    override fun bindData(holder: RecommendVideoHolder, payloads: MutableList<Any>?) {
        // The width is changed on the existing params. Assigning them back through setLayoutParams
        // makes the view request a new layout, which changing the field alone would not.
        holder.itemView.layoutParams.apply {
            width = cardWidth
        }.also {
            holder.itemView.layoutParams = it
        }

        // The text view is hidden on every bind, so this card shows only the poster as content.
        holder.contentText.visibility = View.GONE

        // If the layout has no date view, both the time text and the privacy icon are skipped.
        holder.feedDate?.apply {
            text = getTimeAndSiteString()
            // 1: feed visible to friends only
            if (feedBean.permission == 1) {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_feed_permission_for_friends, 0)
            } else {
                // The icon is cleared explicitly because holders are recycled, so a friends-only
                // icon from an earlier item would otherwise stay.
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }

        with(feedBean.possibleWowoxIdsInfo.target) {
            // Avatar and name are set from target when present, otherwise cleared.
            if (this != null) {
                ImageOptions.create().load(holder.userAvatar, WowoAppHelper.resolveSmallImageUrl(headPhoto))
                holder.userName.text = remarkNameOrNickname
            } else {
                // Clearing matters for recycled holders, so they don't keep the previous author's
                // avatar or name.
                holder.userAvatar.setImageDrawable(null)
                holder.userName.text = ""
            }
        }
        ImageOptions.create().placeholderColor(R.color.wowo_color_ffebebeb)
                .load(holder.contentPoster, WowoAppHelper.getVideoBigImageUrl(feedBean.poster))

        holder.userStatus.text = feedBean.showMsg

    }

    private fun getTimeAndSiteString(): String {
        // The result is the formatted creation time. If the site name is not empty, it becomes
        // "<time>  ·  <site name>", with two spaces on each side of the dot.
        var showTxt = DateUtil.formatTime(Date(feedBean.createTime))
        if (!TextUtils.isEmpty(feedBean.site?.name)) {
            showTxt += "  ·  " + feedBean.site?.name
        }
        return showTxt
    }

    object RecommendVideoHolderCreator : CementAdapter.IViewHolderCreator<RecommendVideoHolder> {
        override fun create(view: View): RecommendVideoHolder {
            return RecommendVideoHolder(view)
        }
    }

    class RecommendVideoHolder(view: View) : CementViewHolder(view) {
        val feedRoot = DisplayUtil.findView<View>(view, R.id.feedRoot)
        val contentPoster = DisplayUtil.findView<ImageView>(view, R.id.feedContentPoster)
        val contentText = DisplayUtil.findView<TextView>(view, R.id.feedContentText)
        val feedDate = DisplayUtil.findView<TextView>(view, R.id.feedDate)
        val bottomBar = DisplayUtil.findView<View>(view, R.id.recommendBottomBar)
        val userAvatar = DisplayUtil.findView<ImageView>(view, R.id.recommendUserAvatar)
        val userName = DisplayUtil.findView<TextView>(view, R.id.recommendUserName)
        val userStatus = DisplayUtil.findView<TextView>(view, R.id.recommendUserStatus)
        val userAdd = DisplayUtil.findView<ImageView>(view, R.id.recommendAdd)
    }

}
