package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.style.LineBackgroundSpan

/**
 * Background behind each line of the span. str must be the full spanned text, since its length
 * marks the last line; radio is the corner radius.
 */
class PaddingBackgroundColorSpan(private val backgroundColor: Int, private val leftPading: Int, private val padding: Int, var radio: Float, var str: String) :
    LineBackgroundSpan {
    var bgRect = Rect()
    override fun drawBackground(
        c: Canvas, p: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, lnum: Int
    ) {
        if (p == null) {
            return
        }
        val lineWidth = Math.round(p.measureText(text, start, end))
        val paintColor = p.color
        p.color = backgroundColor
        // A one-line text gets a single rect, capped at right. E.g. left 0, lineWidth 100,
        // leftPading 20 gives a right edge of 120.
        if (lnum == 0 && end == str.length) {
            bgRect[left, top - padding / 2, Math.min(right, left + lineWidth + leftPading)] = bottom + padding / 2
            drawRoundRect(c, p, RectF(bgRect), radio)
        } else if (lnum == 0) {
            bgRect[left, top - padding / 2, right] = bottom + padding / 2
            drawTopRoundRect(c, p, bgRect.right.toFloat(), bgRect.bottom.toFloat(), radio)
        } else if (end == str.length) {
            // The last line gets no upward padding; the previous line's bottom extension already
            // covers that gap.
            bgRect[left, top, Math.min(right, left + lineWidth + leftPading)] = bottom + padding / 2
            drawBottomRoundRect(c, p, bgRect.right.toFloat(), bgRect.bottom.toFloat(), radio)
        } else {
            bgRect[left, top - padding / 2, right] = bottom + padding / 2
            c?.drawRoundRect(RectF(bgRect), 0f, 0f, p)
        }
        // Restore the color so text drawn with this Paint keeps its own color.
        p.color = paintColor
    }

    private fun drawTopRoundRect(canvas: Canvas?, paint: Paint, right: Float, bottom: Float, radio: Float) {
        if (radio == 0f) {
            canvas?.drawRect(RectF(0f, 0f, right, bottom), paint)
            return
        }
        // A 2*radio tall rounded rect gives the top corners; the plain rect below hides its lower
        // rounded corners.
        canvas?.drawRoundRect(RectF(0f, 0f, right, 2 * radio), radio, radio, paint)
        canvas?.drawRect(RectF(0f, radio, right, bottom), paint)
    }

    private fun drawBottomRoundRect(canvas: Canvas?, paint: Paint, right: Float, bottom: Float, radio: Float) {
        if (radio == 0f) {
            canvas?.drawRect(RectF(0f, 0f, right, bottom), paint)
            return
        }
        canvas?.drawRoundRect(RectF(0f, bottom - 2 * radio, right, bottom), radio, radio, paint)
        canvas?.drawRect(RectF(0f, bgRect.top.toFloat(), right, bottom - radio), paint)
    }

    private fun drawRoundRect(canvas: Canvas?, paint: Paint, rect: RectF, radio: Float) {
        if (radio == 0f) {
            canvas?.drawRect(rect, paint)
            return
        }
        canvas?.drawRoundRect(rect, radio, radio, paint)
    }
}
