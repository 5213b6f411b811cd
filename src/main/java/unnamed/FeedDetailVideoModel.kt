package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.talvetra.business_feed.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.view.textview.AtTextReplacer
import com.talvetra.wwutil.DisplayUtil

/** A video feed's head in its detail: its text, its cover (a tap plays the video) and the mute switch. */
class FeedDetailVideoModel(data: DbFeedBean?) : BaseFeedModel<FeedDetailVideoModel.VideoHolder>(data) {

    override fun getLayoutRes(): Int = R.layout.item_feed_detail_video

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<VideoHolder> {
        return CementAdapter.IViewHolderCreator<VideoHolder> { VideoHolder(it) }
    }

    override fun bindData(holder: VideoHolder, payloads: List<Any>?) {
        super.bindData(holder, payloads)
        holder.contentText.setText(AtTextReplacer.replace(mData?.text), TextView.BufferType.SPANNABLE)
        // the poster is the cover image the publish uploaded with the video
        ImageLoader.display(holder.itemView.context, holder.coverImage, WowoAppHelper.getVideoBigImageUrl(mData?.poster))
        updateMuteIcon(holder.muteButton)
    }

    /** The switch shows selected while videos play muted. */
    fun updateMuteIcon(view: ImageView) {
        view.isSelected = ObjectBoxUtils.isMuteVideo()
    }

    class VideoHolder(view: View) : BaseFeedModel.BaseFeedHolder(view) {
        val coverImage = DisplayUtil.findView<ImageView>(view, R.id.feedContentVideo)
        val muteButton = DisplayUtil.findView<ImageView>(view, R.id.mute)
    }
}
