package unnamed

import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint

/** Cuts a text to a number of lines of a width, ending it with "…" when it is cut. */
object TextShrinkHelper {
    fun shrinkText(text: CharSequence, width: Int, maxLines: Int, paint: TextPaint): CharSequence {
        if (width <= 0) return text
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .build()
        if (layout.lineCount <= maxLines) return text
        var end = layout.getLineEnd(maxLines - 1)
        val ellipsis = "…"
        val ellipsisWidth = paint.measureText(ellipsis)
        while (end > 0 && layout.getLineLeft(maxLines - 1) + paint.measureText(text, layout.getLineStart(maxLines - 1), end) + ellipsisWidth > width) {
            end--
        }
        return SpannableStringBuilder(text, 0, end).append(ellipsis)
    }
}
