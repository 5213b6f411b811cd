package unnamed

import android.view.View
import android.view.ViewGroup
import com.lanrerix.basedataobjectbox.feed.DbCommentBean

/**
 * Hooks the comment rows of a home feed page: row i stands for the feed's comment i.
 */
abstract class FeedCommentEventHook<H : BaseFeedHomeModel.BaseHomeHolder>(cls: Class<H>) :
    FeedEventHook<H, BaseFeedHomeModel<H>>(cls) {

    override fun getClickableView(holder: H): View? {
        return holder.commentShrinkLayout
    }

    override fun onEvent(view: View, model: BaseFeedHomeModel<H>, holder: H) {
        val rows = view as? ViewGroup ?: return
        val comments = model.mData.comments ?: return
        for (i in 0 until Math.min(rows.childCount, comments.size)) {
            val comment = comments[i]
            rows.getChildAt(i).setOnClickListener { onCommentClick(model, comment) }
            rows.getChildAt(i).setOnLongClickListener {
                onCommentLongClick(model, comment)
                true
            }
        }
    }

    abstract fun onCommentClick(model: BaseFeedHomeModel<H>, comment: DbCommentBean)

    abstract fun onCommentLongClick(model: BaseFeedHomeModel<H>, comment: DbCommentBean)
}
