package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.lanrerix.basedataobjectbox.feed.DbCommentBean
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.talvetra.business_feed.R
import com.talvetra.business_feed.view.FeedDetailImageView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.view.textview.AtTextReplacer
import com.talvetra.momo.android.view.CircleImageView
import com.talvetra.wwutil.DisplayUtil

/**
 * One comment of a feed's detail: the author's avatar, "name 回复 name text", and the comment's
 * image when it has one.
 */
class FeedDetailCommentModel(val comment: DbCommentBean, val feedBean: DbFeedBean, var gifManager: FeedGifManager?) :
    CementModel<FeedDetailCommentModel.CommentHolder>() {

    override fun getLayoutRes(): Int = R.layout.item_feed_detail_comment

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<CommentHolder> {
        return CementAdapter.IViewHolderCreator { CommentHolder(it) }
    }

    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return item is FeedDetailCommentModel && TextUtils.equals(comment.commentId, item.comment.commentId)
    }

    override fun bindData(holder: CommentHolder) {
        val author = comment.authorWowoxIdInfo?.target
        val target = comment.replyWowoxIdInfo?.target
        ImageLoader.display(holder.itemView.context, holder.avatarView, WowoAppHelper.getSmallImageUrl(author?.headPhoto))
        val name = author?.remarkNameOrNickname ?: ""
        val reply = if (TextUtils.isEmpty(target?.remarkNameOrNickname)) " " else " 回复 ${target?.remarkNameOrNickname} "
        holder.commentView.setText(name + reply + AtTextReplacer.replace(comment.text), TextView.BufferType.SPANNABLE)
        val guid = comment.guids?.firstOrNull()
        if (guid != null) {
            holder.imageView.visibility = View.VISIBLE
            holder.imageView.setData(guid, gifManager)
        } else {
            holder.imageView.visibility = View.GONE
        }
    }

    class CommentHolder(view: View) : CementViewHolder(view) {
        val avatarView = DisplayUtil.findView<CircleImageView>(view, R.id.feedDetailAvatar)
        val commentView = DisplayUtil.findView<TextView>(view, R.id.detailComment)
        val imageView = DisplayUtil.findView<FeedDetailImageView>(view, R.id.feedDetailImage)
    }
}
