package unnamed

import android.view.View
import android.widget.ImageView
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.talvetra.business_feed.R
import com.talvetra.wwutil.DisplayUtil

/** A video feed's head in its detail: its cover and the mute switch. */
abstract class FeedDetailVideoModel(data: DbFeedBean?) : BaseFeedModel<FeedDetailVideoModel.VideoHolder>(data) {

    /** The switch shows selected while videos play muted. */
    fun updateMuteIcon(view: ImageView) {
        view.isSelected = ObjectBoxUtils.isMuteVideo()
    }

    class VideoHolder(view: View) : BaseFeedModel.BaseFeedHolder(view) {
        val coverImage = DisplayUtil.findView<ImageView>(view, R.id.feedContentVideo)
        val muteButton = DisplayUtil.findView<ImageView>(view, R.id.mute)
    }
}
