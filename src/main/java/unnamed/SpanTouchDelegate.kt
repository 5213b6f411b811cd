/*
 * Handles touches on a TextView's text for TouchableSpan instances. It highlights the pressed span
 * as a selection on ACTION_DOWN and calls its onClick on ACTION_UP. touchedSpan records the span
 * pressed on down; a move onto another span or onto plain text clears it and the selection.
 * Because this is a singleton object, touchedSpan is one value shared by every widget that routes
 * touches here.
 */
package unnamed

import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

object SpanTouchDelegate {

    private var touchedSpan: TouchableSpan<*>? = null

    /**
     * Returns true only when it has acted on a span: a press, a release that clicked, or a move
     * that dropped the highlight.
     */
    fun onTouchEvent(widget: View, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        val spanned = buffer as Spanned
        val pressSpan: TouchableSpan<*>? = getPressedSpan(widget, spanned, event)
        when (action) {
            MotionEvent.ACTION_UP -> {
                // The click goes to whichever span lies under the finger at release, even if the
                // press began elsewhere.
                touchedSpan = null
                if (pressSpan != null) {
                    pressSpan.onClick(widget)
                    Selection.removeSelection(buffer)
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val span = getPressedSpan(widget, spanned, event)
                if (touchedSpan != null && span != touchedSpan) {
                    touchedSpan = null
                    Selection.removeSelection(buffer)
                    return true
                }
            }
            MotionEvent.ACTION_DOWN -> if (pressSpan != null) {
                Selection.setSelection(buffer, buffer.getSpanStart(pressSpan), buffer.getSpanEnd(pressSpan))
                touchedSpan = pressSpan
                return true
            } else {
                touchedSpan = null
                Selection.removeSelection(buffer)
            }
            else -> if (pressSpan != null) {
                Selection.removeSelection(buffer)
            }
        }
        return false
    }

    private fun getPressedSpan(view: View, spanned: Spanned, event: MotionEvent): TouchableSpan<*>? {
        var x = event.x.toInt()
        var y = event.y.toInt()
        // Converts view coordinates into layout coordinates. For example, a touch at x=50 with
        // paddingLeft 10 and scrollX 20 becomes 60.
        x -= view.paddingLeft
        y -= view.paddingTop
        x += view.scrollX
        y += view.scrollY
        if (view is TextView) {
            val layout = view.layout ?: return null
            // A touch above the first line or below the last line hits no span.
            if (checkOutOfBounds(layout, y)) return null
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            // Only the first span found at this offset is considered.
            val tempArr = spanned.getSpans(off, off, TouchableSpan::class.java)
            var pressedSpan: TouchableSpan<*>? = null
            if (tempArr.isNotEmpty()) {
                val span = tempArr[0]
                if (span != null) {
                    val start = spanned.getSpanStart(span)
                    val end = spanned.getSpanEnd(span)
                    // getOffsetForHorizontal clamps taps past a line's end to the line-end offset,
                    // so this check keeps the empty space after short lines from counting as a
                    // press.
                    if (start <= off && end > off && off < layout.getLineEnd(line)) {
                        pressedSpan = span
                    }
                }
            }
            return pressedSpan
        }
        return null
    }

    private fun checkOutOfBounds(layout: Layout, y: Int): Boolean {
        val top = layout.getLineTop(0)
        // getLineTop(lineCount) is the bottom of the last line, so the inclusive range covers all
        // of the text.
        val bottom = layout.getLineTop(layout.lineCount)
        return !(top..bottom).contains(y)
    }
}
