/*
 * Shows a feed entry that holds a question by running the base feed binding and then filling a
 * question section. That section sits in a view stub, which bindData inflates at most once per
 * holder. The holder keeps the inflated views, so later binds only pass the question target to the
 * layout. Holders come from QuestionHolderCreator.
 */
package unnamed

import android.view.View
import android.view.ViewStub
import com.talvetra.business_feed.R
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.view.FeedQuestionLayout
import com.talvetra.wwutil.ViewUtils
import com.lanrerix.basedataobjectbox.feed.DbFeedBean

class FeedQuestionItemModel<VH : BaseFeedModel.BaseFeedHolder>(data: DbFeedBean) : FeedListItemModel<VH>(data) {

    override fun getLayoutRes(): Int {
        return R.layout.item_feed_list_question
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<VH> {
        // The shared creator is typed for the base holder, so it is cast to this model's holder
        // type.
        return QuestionHolderCreator as CementAdapter.IViewHolderCreator<VH>
    }

    override fun bindData(holder: VH, payloads: List<Any>?) {
        super.bindData(holder, payloads)
        (holder as? ItemQuestionHolder)?.let { questionHolder ->
            // The question views live in a stub that is inflated on first bind
            if (questionHolder.questionLayout == null || questionHolder.questionReply == null) {
                // A stub can be inflated only once, so the null checks keep a reused holder from
                // inflating it again.
                questionHolder.mStubQuestion?.inflate()?.let { view ->
                    questionHolder.questionLayout = view.findViewById(R.id.feedQuestionLayout)
                    questionHolder.questionReply = view.findViewById(R.id.feedQuestionReply)
                }
            }
            // If the question detail is missing, null is passed to setData.
            questionHolder.questionLayout?.setData(mData?.questionDetail?.target)
        }
    }

    class ItemQuestionHolder(view: View) : FeedListItemModel.BaseFeedItemHolder(view) {

        var mStubQuestion: ViewStub? = null
        var questionLayout: FeedQuestionLayout? = null
        var questionReply: View? = null

        init {
            mStubQuestion = ViewUtils.findView(itemView, R.id.stubFeedContentQuestion) as ViewStub?
        }
    }
}
