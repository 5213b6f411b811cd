package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.talvetra.framework.view.textview.OperateTextFormatter

/** A text feed's list row: the list row with the feed's text, its #tags# tappable. */
class FeedListTextModel<VH : BaseFeedModel.BaseFeedHolder>(data: DbFeedBean?) : FeedListItemModel<VH>(data) {

    override fun bindData(holder: VH, payloads: List<Any>?) {
        super.bindData(holder, payloads)
        val text = OperateTextFormatter.replaceOperateTextWithListener(mData?.text, TextCallback())
        if (TextUtils.isEmpty(text)) {
            holder.contentText.visibility = View.GONE
        } else {
            holder.contentText.visibility = View.VISIBLE
            holder.contentText.setText(text, TextView.BufferType.SPANNABLE)
        }
        holder.contentText.setOnTouchListener(ConsumeTouchListener)
    }
}
