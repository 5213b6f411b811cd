package unnamed

import android.view.View
import android.widget.TextView
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.talvetra.business_feed.R
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.view.textview.AtTextReplacer

/** A text feed's head in its detail: author, targets, mood and the feed's text. */
class FeedDetailTextModel<VH : BaseFeedModel.BaseFeedHolder>(data: DbFeedBean?) : BaseFeedModel<VH>(data) {

    override fun getLayoutRes(): Int = R.layout.item_feed_detail_text

    @Suppress("UNCHECKED_CAST")
    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<VH> {
        return CementAdapter.IViewHolderCreator<TextHolder> { TextHolder(it) } as CementAdapter.IViewHolderCreator<VH>
    }

    override fun bindData(holder: VH, payloads: List<Any>?) {
        super.bindData(holder, payloads)
        holder.contentText.setText(AtTextReplacer.replace(mData?.text), TextView.BufferType.SPANNABLE)
    }

    class TextHolder(view: View) : BaseFeedModel.BaseFeedHolder(view)
}
