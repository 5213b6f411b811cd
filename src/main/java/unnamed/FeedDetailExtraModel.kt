package unnamed

import android.view.View
import com.lanrerix.basedataobjectbox.feed.DbFeedBean

/** A detail head whose text is tappable beside the author and targets. */
abstract class FeedDetailExtraModel(data: DbFeedBean?) : BaseFeedModel<FeedDetailExtraModel.ExtraHolder>(data) {

    class ExtraHolder(view: View) : BaseFeedModel.BaseFeedHolder(view)
}
