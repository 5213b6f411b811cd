package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.talvetra.business_feed.R
import com.lanrerix.basedataobjectbox.feed.DbFeedBean

/**
 * Video feed page of the home pager: the feed's text over its video area.
 */
class FeedHomeVideoModel(bean: DbFeedBean, parent: ViewGroup) :
    BaseFeedHomeModel<BaseFeedHomeModel.BaseHomeHolder>(bean, parent) {

    override fun initHolder(view: View): BaseHomeHolder = BaseHomeHolder(view)

    override fun getLayout(): Int = R.layout.item_feed_video

    override fun bindView(payloads: Bundle?) {
        super.bindView(payloads)
        getHolder().contentText.text = mData.text
    }
}
