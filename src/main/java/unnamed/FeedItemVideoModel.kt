package unnamed

import android.view.View
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.talvetra.business_feed.R
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.wwutil.UIUtils

/** A video feed's list row: the list row with the video's play area, played by FeedListView on Wi-Fi. */
class FeedItemVideoModel<VH : BaseFeedModel.BaseFeedHolder>(data: DbFeedBean?) : FeedListItemModel<VH>(data), AutoPlayVideoModel {

    override var isPlaying: Boolean = false

    override fun getLayoutRes(): Int = R.layout.item_feed_list_video

    @Suppress("UNCHECKED_CAST")
    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<VH> {
        return CementAdapter.IViewHolderCreator<FeedVideoHolder> { FeedVideoHolder(it) } as CementAdapter.IViewHolderCreator<VH>
    }

    class FeedVideoHolder(view: View) : FeedListItemModel.BaseFeedItemHolder(view) {
        val videoPlayLayout = UIUtils.findView<View>(view, R.id.feedVideo)
    }
}
