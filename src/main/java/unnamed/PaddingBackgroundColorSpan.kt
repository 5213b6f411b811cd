/*
 * Paints a padded, optionally rounded background behind each line a span covers, choosing per line
 * which corners to round. A single line gets all four, the first line gets the top two, the last
 * line the bottom two, and lines in between none. drawBackground writes the line's box into the
 * shared bgRect before calling a helper. drawBottomRoundRect reads bgRect.top, so that order
 * matters.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.style.LineBackgroundSpan

/**
 * Background behind each line of the span. fullText must be the full spanned text, since its length
 * marks the last line; radius is the corner radius.
 */
class PaddingBackgroundColorSpan(private val backgroundColor: Int, private val leftPading: Int, private val padding: Int, var radius: Float, var fullText: String) :
    LineBackgroundSpan {
    var bgRect = Rect()
    override fun drawBackground(
        c: Canvas, p: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, lnum: Int
    ) {
        if (p == null) {
            return
        }
        // This is the rounded pixel width of the line's characters. The last line, or a single
        // line, ends at left + lineWidth + leftPading, capped at right. For example, left 0, width
        // 100, leftPading 20 and right 300 give 120.
        val lineWidth = Math.round(p.measureText(text, start, end))
        val paintColor = p.color
        // The paint also draws the text, so its colour is swapped here and restored at the end.
        p.color = backgroundColor
        if (lnum == 0 && end == fullText.length) {
            bgRect[left, top - padding / 2, Math.min(right, left + lineWidth + leftPading)] = bottom + padding / 2
            drawRoundRect(c, p, RectF(bgRect), radius)
        } else if (lnum == 0) {
            bgRect[left, top - padding / 2, right] = bottom + padding / 2
            drawTopRoundRect(c, p, bgRect.right.toFloat(), bgRect.bottom.toFloat(), radius)
        } else if (end == fullText.length) {
            // The last line's top is not raised, so it meets the line above, whose bottom already
            // extends by padding / 2.
            bgRect[left, top, Math.min(right, left + lineWidth + leftPading)] = bottom + padding / 2
            drawBottomRoundRect(c, p, bgRect.right.toFloat(), bgRect.bottom.toFloat(), radius)
        } else {
            bgRect[left, top - padding / 2, right] = bottom + padding / 2
            c?.drawRoundRect(RectF(bgRect), 0f, 0f, p)
        }
        p.color = paintColor
    }

    private fun drawTopRoundRect(canvas: Canvas?, paint: Paint, right: Float, bottom: Float, radius: Float) {
        if (radius == 0f) {
            canvas?.drawRect(RectF(0f, 0f, right, bottom), paint)
            return
        }
        // A 2*radius tall rounded rect gives the top corners; the plain rect below hides its lower
        // rounded corners.
        canvas?.drawRoundRect(RectF(0f, 0f, right, 2 * radius), radius, radius, paint)
        canvas?.drawRect(RectF(0f, radius, right, bottom), paint)
    }

    private fun drawBottomRoundRect(canvas: Canvas?, paint: Paint, right: Float, bottom: Float, radius: Float) {
        if (radius == 0f) {
            canvas?.drawRect(RectF(0f, 0f, right, bottom), paint)
            return
        }
        // For example, with radius 8 and bottom 50 the rounded rect spans 34 to 50. The plain rect
        // ends at 42 and covers its upper rounded corners.
        canvas?.drawRoundRect(RectF(0f, bottom - 2 * radius, right, bottom), radius, radius, paint)
        canvas?.drawRect(RectF(0f, bgRect.top.toFloat(), right, bottom - radius), paint)
    }

    private fun drawRoundRect(canvas: Canvas?, paint: Paint, rect: RectF, radius: Float) {
        if (radius == 0f) {
            canvas?.drawRect(rect, paint)
            return
        }
        canvas?.drawRoundRect(rect, radius, radius, paint)
    }
}
