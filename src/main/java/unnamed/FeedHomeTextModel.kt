/*
 * Binds a plain-text home-feed card. bindView sets the shadow colour and builds the body with
 * OperateTextFormatter, whose spans open the feed detail page for the touched span's value.
 * Non-empty text is fitted by adjustTextLines to the usable width and to the card height left
 * after a fixed margin, then set as spannable.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talvetra.business_feed.R
import com.talvetra.framework.view.textview.OperateTextFormatter
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.feed.DbFeedBean

class FeedHomeTextModel(bean: DbFeedBean, parent: ViewGroup) :BaseFeedHomeModel<FeedHomeTextModel.TextFeedHolder>(bean, parent) {

    //内容的可用宽度
    val mDesireWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(80f)
    //内容之外占用的高度
    val mContentMarginHeight: Int = DisplayUtil.dpToPx(110f)


    override fun initHolder(view: View): TextFeedHolder {
        return TextFeedHolder(view)
    }

    override fun getLayout(): Int = R.layout.item_feed_text

    override fun needQueToMultiplexing(): Boolean {
        return true
    }

    override fun bindView(payloads: Bundle?) {
        super.bindView(payloads)
        val holder = getHolder()
        holder.coverShadow.setBackgroundColor(DisplayUtil.getColor(R.color.wowo_color_05000000))
        val text = getText()
        // Clearing the text keeps a reused holder from showing an earlier feed's text, and skips
        // the size adjustment.
        if(TextUtils.isEmpty(text)){
            holder.contentText.setText("")
        } else {
            // Runs before setText so the line fitting is done against this feed's text.
            adjustTextSize(text)
            holder.contentText.setText(text, TextView.BufferType.SPANNABLE)
        }
    }

    private fun getText(): CharSequence {
        val feedBean = mData
        val contentText = feedBean.text
        return (OperateTextFormatter.replaceOperateTextWithListener(contentText,
            object: SpanClickListener<ITouchData> {
                override fun onSpanClick(span: ISpanTouchable<ITouchData>) {
                    // A span whose data is not a DefaultTouchData, or has a null value, navigates
                    // with an empty fid.
                    val touchData = span.getData() as? DefaultTouchData
                    Router.getInstance()
                        .build("/Feed/FeedDetail")
                        .withString("fid", touchData?.getValue() ?: "")
                        .withInt("scroll.type", 0)
                        .navigation()
                }
            }
        ))
    }

    /**
     * 根据可用的宽高调整正文的展示
     */
    private fun adjustTextSize(text: CharSequence) {
        val holder = getHolder()
        // For example, a card 900px high at density 3 leaves 900 − 330 = 570px for the text.
        val remindHeightSpace = holder.getCardHeight() - mContentMarginHeight
        adjustTextLines(
            text, mDesireWidth, remindHeightSpace, holder.contentText,
            holder.completeText)
    }

    class TextFeedHolder(view: View) : BaseHomeHolder(view) {
        val completeText = DisplayUtil.findView<TextView>(view, R.id.feedCompleteText)
    }
}
