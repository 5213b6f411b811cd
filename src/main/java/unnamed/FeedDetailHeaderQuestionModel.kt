/*
 * Binds a feed entry as a detail header that shows a question. The holder starts with only a
 * reference to a stub. bindData inflates that stub, keeps the question and reply views on the
 * holder, and then passes the feed's question target to the question layout on each bind.
 */
package unnamed

import android.view.View
import android.view.ViewStub
import com.talvetra.business_feed.R
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.view.FeedQuestionLayout
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.feed.DbFeedBean

class FeedDetailHeaderQuestionModel<VH : BaseFeedModel.BaseFeedHolder>(data: DbFeedBean) :
    BaseFeedModel<VH>(
        data
    ) {
    override fun getLayoutRes(): Int {
        return R.layout.item_feed_detail_text
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<VH> {
        // The cast is unchecked: the creator always builds a QuestionHolder, whatever VH is.
        return CementAdapter.IViewHolderCreator<VH> { QuestionHolder(it) as VH }
    }

    override fun bindData(holder: VH, payloads: List<Any>?) {
        super.bindData(holder, payloads)
        if (holder is QuestionHolder) {
            // The question views live in a ViewStub that is inflated on first bind
            if (holder.questionLayout == null || holder.questionReply == null) {
                // Once both views have been found, later binds of the same holder skip this
                // inflation.
                holder.mStubQuestion?.inflate()?.let { contentView ->
                    holder.questionLayout = contentView.findViewById(R.id.feedQuestionLayout)
                    holder.questionReply = contentView.findViewById(R.id.feedQuestionReply)
                }
            }
            // This runs on every bind, so a recycled holder shows the current item's question. A
            // null target is passed through as it is.
            holder.questionLayout?.setData(mData?.questionDetail?.getTarget())
        }
    }

    class QuestionHolder(view: View) : BaseFeedModel.BaseFeedHolder(view) {

        var questionLayout: FeedQuestionLayout? = null
        var questionReply: View? = null
        var mStubQuestion: ViewStub? = DisplayUtil.findView(itemView, R.id.stubFeedContentQuestion)
    }

}
