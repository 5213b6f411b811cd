package unnamed

import android.view.View
import android.widget.TextView
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.talvetra.business_feed.R
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.view.textview.AtTextReplacer

/**
 * A text feed's head in its detail: author, targets, mood and the feed's text. Built from a text
 * alone, it is the row of an image feed's text under its images (no head).
 */
class FeedDetailTextModel(data: DbFeedBean?) : BaseFeedModel<BaseFeedModel.BaseFeedHolder>(data) {

    private var rowText: String? = null

    constructor(text: String) : this(null as DbFeedBean?) {
        rowText = text
    }

    override fun getLayoutRes(): Int =
        if (rowText != null) R.layout.item_feed_detail_text_row else R.layout.item_feed_detail_text

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<BaseFeedModel.BaseFeedHolder> {
        return CementAdapter.IViewHolderCreator<BaseFeedModel.BaseFeedHolder> { TextHolder(it) }
    }

    override fun bindData(holder: BaseFeedModel.BaseFeedHolder, payloads: List<Any>?) {
        val text = rowText
        if (text != null) {
            holder.contentText.setText(AtTextReplacer.replace(text), TextView.BufferType.SPANNABLE)
            return
        }
        super.bindData(holder, payloads)
        holder.contentText.setText(AtTextReplacer.replace(mData?.text), TextView.BufferType.SPANNABLE)
    }

    class TextHolder(view: View) : BaseFeedModel.BaseFeedHolder(view)
}
