package unnamed

import android.os.Bundle
import android.text.StaticLayout
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.business_feed.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.view.textview.AtTextReplacer
import com.talvetra.wwutil.ViewUtils
import com.lanrerix.basedataobjectbox.feed.DbFeedBean

/**
 * One feed page of the home pager: author, targets, content and the like row. Subclasses bind
 * their own content (text, images).
 */
abstract class BaseFeedHomeModel<IVH : BaseFeedHomeModel.BaseHomeHolder>(bean: DbFeedBean, parent: ViewGroup) :
    AbsFeedHomeModel<DbFeedBean, IVH>(bean, parent) {

    override fun isEquals(model: FeedModel<BaseFeedHolder>): Boolean {
        return model is BaseFeedHomeModel<*> && TextUtils.equals(model.mData.fid, mData.fid)
    }

    override fun getReportKeyType(): String = "feed"

    override fun bindView(payloads: Bundle?) {
        super.bindView(payloads)
        val holder = getHolder()
        val author = mData.authorWowoxIdInfo?.target
        holder.authorNameView.text = author?.remarkNameOrNickname ?: ""
        val target = mData.targetWowoxIdsInfo?.firstOrNull()?.user?.target
        holder.targetNameView.text = target?.remarkNameOrNickname ?: ""
        holder.likeTips.isSelected = mData.likeWowoxIds?.contains(WowoAppHelper.getWowoxId()) == true
        holder.likeCountView.text = if (mData.likeCount > 0) mData.likeCount.toString() else ""
        // One row per comment, in order, so the comment hook finds comment i at row i.
        val rows = holder.commentShrinkLayout as ViewGroup
        rows.removeAllViews()
        mData.comments?.forEach { comment ->
            val row = TextView(rows.context)
            row.text = AtTextReplacer.replace(comment.text)
            rows.addView(row)
        }
    }

    /**
     * Fits the text to the lines that the height leaves, and shows the "complete" link when the
     * text needs more lines than that.
     */
    protected fun adjustTextLines(text: CharSequence, width: Int, heightSpace: Int, textView: TextView, completeText: TextView) {
        val maxLines = Math.max(1, heightSpace / Math.max(1, textView.lineHeight))
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, textView.paint, Math.max(1, width)).build()
        textView.maxLines = maxLines
        completeText.visibility = if (layout.lineCount > maxLines) View.VISIBLE else View.GONE
    }

    open class BaseHomeHolder(view: View) : AbsHomeFeedHolder(view) {
        val touchAreaView = ViewUtils.findView<View>(view, R.id.feedTouchArea)
        val contentText = ViewUtils.findView<TextView>(view, R.id.feedContentText)
        val likeTips = ViewUtils.findView<View>(view, R.id.feedLikeTips)
        val likeCountView = ViewUtils.findView<TextView>(view, R.id.feedLikeCount)
        val authorAvatarView = ViewUtils.findView<ImageView>(view, R.id.feedAvatarAuthor)
        val authorNameView = ViewUtils.findView<TextView>(view, R.id.feedNameAuthor)
        val targetNameView = ViewUtils.findView<TextView>(view, R.id.feedNameTarget)
        val targetAvatarImage1 = ViewUtils.findView<ImageView>(view, R.id.targetIvAvatar1)
        val targetAvatarImage2 = ViewUtils.findView<ImageView>(view, R.id.targetIvAvatar2)
        val targetAvatarImage3 = ViewUtils.findView<ImageView>(view, R.id.targetIvAvatar3)
        val targetAvatarText1 = ViewUtils.findView<TextView>(view, R.id.targetTvAvatar1)
        val targetAvatarText2 = ViewUtils.findView<TextView>(view, R.id.targetTvAvatar2)
        val targetAvatarText3 = ViewUtils.findView<TextView>(view, R.id.targetTvAvatar3)
        val editButton = ViewUtils.findView<View>(view, R.id.feedContentBtnEdit)
        val moreButton = ViewUtils.findView<View>(view, R.id.feedContentBtnMore)
        val dateLayout = ViewUtils.findView<View>(view, R.id.feedDateLayout)
        val commentShrinkLayout = ViewUtils.findView<View>(view, R.id.feedCommentShrinkLayout)
        val possibleMsgView: View? = ViewUtils.findView<View>(view, R.id.feedPossibleMsg)
        val activityTextView: View? = ViewUtils.findView<View>(view, R.id.feedActivity)
        val activityButton: View? = ViewUtils.findView<View>(view, R.id.feedActivityBtn)

        fun getCardHeight(): Int = itemView?.height ?: 0
    }
}
