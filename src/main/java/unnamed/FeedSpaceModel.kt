package unnamed

import com.talvetra.business_feed.R
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder

/** The blank row at the top of the feed lists other than the main one. */
class FeedSpaceModel : CementModel<CementViewHolder>() {
    override fun getLayoutRes(): Int = R.layout.item_feed_space

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<CementViewHolder> {
        return CementAdapter.IViewHolderCreator { CementViewHolder(it) }
    }
}
