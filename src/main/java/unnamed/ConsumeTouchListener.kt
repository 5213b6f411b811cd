package unnamed

import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Lets a feed comment's touchable spans (names, mentions, "[查看图片]") take their taps: a tap on a
 * span clicks it and is consumed; any other touch goes on to the row.
 */
object ConsumeTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val textView = v as? TextView ?: return false
        val text = textView.text as? Spannable ?: return false
        val layout = textView.layout ?: return false
        val action = event.action
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false
        }
        val x = event.x.toInt() - textView.totalPaddingLeft + textView.scrollX
        val y = event.y.toInt() - textView.totalPaddingTop + textView.scrollY
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        val spans = text.getSpans(offset, offset, ClickableSpan::class.java)
        if (spans.isEmpty()) {
            return false
        }
        if (action == MotionEvent.ACTION_UP) {
            spans[0].onClick(textView)
        }
        return true
    }
}
