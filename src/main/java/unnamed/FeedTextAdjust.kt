/*
 * Picks one of three fixed text sizes for a TextView by measuring the text in a throwaway bold
 * TextView. It then caps the real view's lines to fit a height and shows completeView only when
 * text is cut. Two helpers size and offset a comment list.
 */
package unnamed

import android.graphics.Typeface
import android.text.Layout
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.talvetra.wwutil.DisplayUtil

val mTextSize19sp = DisplayUtil.sp2px(19f)
val mTextSize28sp = DisplayUtil.sp2px(28f)
val mTextSize36sp = DisplayUtil.sp2px(36f)
val mOffsetHeight = DisplayUtil.sp2px(20f)
// Below this remaining height the text keeps the smallest size
val minLeftHeight = DisplayUtil.sp2px(49f)

fun adjustTextLines(text: CharSequence, desireWidth: Int, desireHeight: Int, orgTextView: TextView, completeView: View?, minHeight: Int = desireHeight) {
    val textViewToMeasure = TextView(orgTextView.context)
    textViewToMeasure.text = text
    textViewToMeasure.maxWidth = desireWidth
    textViewToMeasure.setTypeface(orgTextView.typeface, Typeface.BOLD)
    textViewToMeasure.setLineSpacing(orgTextView.lineSpacingExtra, orgTextView.lineSpacingMultiplier)
    textViewToMeasure.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize19sp)
    // measure(0, 0) passes UNSPECIFIED specs, so only maxWidth wraps the text, and getLayout shows
    // the line count at this size.
    textViewToMeasure.measure(0, 0)
    // This is the height left for text after the paddings and a fixed offset; for example,
    // desireHeight 200 with paddings 10 and 10 and a 60px offset leaves 120.
    val leftRange = desireHeight - orgTextView.paddingTop - orgTextView.paddingBottom - mOffsetHeight
    var layoutToMeasure = textViewToMeasure.getLayout()
    // Long text (three or more lines even at the smallest size) or little room keeps 19sp;
    // otherwise 36sp is used only if the text stays on one line, and 28sp is used if it does not.
    if (layoutToMeasure.getLineCount() >= 3 || leftRange < minLeftHeight) {
        orgTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize19sp)
        adjustTextLinesInternal(layoutToMeasure, orgTextView, completeView, desireHeight, minHeight)
    } else {
        textViewToMeasure.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize36sp)
        textViewToMeasure.measure(0, 0)
        layoutToMeasure = textViewToMeasure.getLayout()
        if (layoutToMeasure.getLineCount() <= 1) {
            orgTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize36sp)
            adjustTextLinesInternal(layoutToMeasure, orgTextView, completeView, desireHeight, minHeight)
        } else {
            textViewToMeasure.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize28sp)
            textViewToMeasure.measure(0, 0)
            orgTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize28sp)
            layoutToMeasure = textViewToMeasure.getLayout()
            adjustTextLinesInternal(layoutToMeasure, orgTextView, completeView, desireHeight, minHeight)
        }
    }
}

private fun adjustTextLinesInternal(layout: Layout, orgTextView: TextView, completeView: View?, orgHeight: Int, limitSize: Int) {
    val containerHeight = orgHeight - orgTextView.paddingTop - orgTextView.paddingBottom
    val height = layout.getHeight()
    if (height > containerHeight) {
        val lineCount = layout.getLineCount()
        var i = lineCount - 1
        while (i >= 0) {
            val lineBottom = layout.getLineTop(i)
            // Walks up from the last line to the first one whose top is within limitSize and shows
            // only the lines above it; tops 0, 50, 100 and 150 with a limit of 120 stop at i = 2,
            // giving maxLines 2.
            if (lineBottom <= limitSize) {
                orgTextView.maxLines = i
                break
            }
            i--

        }
        completeView?.visibility = View.VISIBLE
    } else {
        completeView?.visibility = View.GONE
        orgTextView.maxLines = Integer.MAX_VALUE
    }
}

fun getCommentMaxShowCount(type: Int) = when (type) {
    3 -> 4
    else -> 2
}

fun getFixIndexInComments(index: Int, limitSize: Int, maxShowCount: Int): Int {
    return (limitSize - maxShowCount).let {
        if (it < 0) 0 else it
    } + index
}
