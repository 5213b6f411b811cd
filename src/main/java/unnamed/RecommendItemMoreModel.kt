/*
 * Renders the trailing "more" cell of a recommendation list as a Cement model. The l2r flag
 * chooses the arrow direction and the prompt text. The shared creator builds a holder that finds
 * the arrow and text views once per inflated view. Both bindData overloads end in the payload
 * version, so every bind takes the same branch.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.talvetra.business_feed.R
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.wwutil.ViewUtils

class RecommendItemMoreModel(var l2r: Boolean) :
    CementModel<RecommendItemMoreModel.RecommendMoreHolder>() {
    override fun getLayoutRes(): Int {
        return R.layout.item_card_feed_recommend_more
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<RecommendMoreHolder> {
        return RecommendMoreHolderCreator
    }

    /**
     * Passes null payloads, so a plain bind renders exactly like a payload bind.
     */
    override fun bindData(holder: RecommendMoreHolder) {
        bindData(holder, null)
    }

    override fun bindData(
        holder: RecommendMoreHolder,
        payloads: MutableList<Any>?
    ) {
        // 更新界面
        if (l2r) {
            holder.moreArrow.rotation = 0f
            holder.moreText.text = "横滑看更多"
        } else {
            holder.moreArrow.rotation = 180f
            holder.moreText.text = "松手看更多"
        }
    }


    object RecommendMoreHolderCreator :
        CementAdapter.IViewHolderCreator<RecommendMoreHolder> {
        override fun create(view: View): RecommendMoreHolder {
            return createHolder(view)
        }

        private fun createHolder(view: View): RecommendMoreHolder {
            return RecommendMoreHolder(
                view
            )
        }
    }

    class RecommendMoreHolder(view: View) :
        CementViewHolder(view) {
        /**
         * Looked up once when the holder is created and reused on every later bind.
         */
        val moreArrow = ViewUtils.findView<View>(view, R.id.more_arrow)
        val moreText = ViewUtils.findView<TextView>(view, R.id.more_text)
    }
}
