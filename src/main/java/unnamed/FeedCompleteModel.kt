package unnamed

import android.view.View
import android.widget.TextView
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.talvetra.business_feed.R
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.wwutil.UIUtils

/** An operate feed's list row: the list row with its full-text link over a shade. */
class FeedCompleteModel<VH : BaseFeedModel.BaseFeedHolder>(data: DbFeedBean?) : FeedListItemModel<VH>(data) {

    override fun getLayoutRes(): Int = R.layout.item_feed_list_complete

    @Suppress("UNCHECKED_CAST")
    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<VH> {
        return CementAdapter.IViewHolderCreator<FeedCompleteHolder> { FeedCompleteHolder(it) } as CementAdapter.IViewHolderCreator<VH>
    }

    class FeedCompleteHolder(view: View) : FeedListItemModel.BaseFeedItemHolder(view) {
        val completeText = UIUtils.findView<TextView>(view, R.id.feedCompleteText)
        val contentShadow = UIUtils.findView<View>(view, R.id.feedContentShadow)
    }
}
