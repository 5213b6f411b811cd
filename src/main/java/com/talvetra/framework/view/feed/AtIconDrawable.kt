/*
 * Draws a scalable icon from four path strings laid out in a 28 by 28 unit box and stretched to
 * the current bounds. onBoundsChange must run before draw, because it sets up both paints, parses
 * the lazy source paths on first use and rebuilds the three drawn paths. setIconColor picks the
 * two fill colors. draw then layers the ring and the union path in the back color around the
 * intersection path in the fore color.
 */
package com.talvetra.framework.view.feed

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.core.graphics.PathParser

class AtIconDrawable : Drawable() {

    private val pathRing = "M7 14A7 7 0 1 1 7 0a7 7 0 0 1 0 14zm0-4a3 3 0 1 0 0-6 3 3 0 0 0 0 6z"
    private val pathCrop = "M6 7h4.333v3.25c0 1.243 0.97 2.25 2.167 2.25 1.197 0 2.167-1.007 2.167-2.25V8H19v2.25c0 3.728-2.91 6.75-6.5 6.75S6 13.978 6 10.25V7z"
    private val pathCap = "M17 14h4v2.75a1.5 1.5 0 0 0 3 0V14h4v2.75a5.5 5.5 0 0 1-11 0V14z"
    private val pathArc = "M28 14a2 2 0 1 1-4 0c0-5.523-4.477-10-10-10S4 8.477 4 14s4.477 10 10 10a10 10 0 0 0 2.9-0.426 2 2 0 1 1 1.158 3.828A14 14 0 0 1 14 28C6.268 28 0 21.732 0 14S6.268 0 14 0s14 6.268 14 14z"

    /**
     * Each path is parsed once, on first access. These stay in source units and are only read,
     * while the three paths below hold scaled copies.
     */
    private val originRingPath: Path by lazy { PathParser.createPathFromPathData(pathRing) }
    private val originCropPath: Path by lazy { PathParser.createPathFromPathData(pathCrop) }
    private val originCapPath: Path by lazy { PathParser.createPathFromPathData(pathCap) }
    private val originArcPath: Path by lazy { PathParser.createPathFromPathData(pathArc) }
    private val backPaint = Paint()
    private val forePaint = Paint()

    private val ringPath = Path()
    private val cropPath = Path()
    private val arcPath = Path()

    /**
     * Until this is called, both paints draw with the default Paint color.
     */
    fun setIconColor(backColor: Int, foreColor: Int) {
        backPaint.color = backColor
        forePaint.color = foreColor
        invalidateSelf()
    }

    /**
     * Reports the current bounds size, so it is zero until bounds are assigned.
     */
    override fun getIntrinsicWidth(): Int {
        return bounds.width()
    }

    override fun getIntrinsicHeight(): Int {
        return bounds.height()
    }

    override fun setAlpha(alpha: Int) {
        backPaint.alpha = alpha
        forePaint.alpha = alpha
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backPaint.colorFilter = colorFilter
        forePaint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        backPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        forePaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        val w = bounds.width().toFloat()
        val h = bounds.height().toFloat()

        // The shift happens before the scale. With 56 by 56 bounds the factor is 2, so a source
        // point at 0,0 lands at 14,14.
        val ringMatrix = Matrix().apply {
            this.setTranslate(7f, 7f)
            this.postScale(w / 28f, h / 28f)
        }

        val otherMatrix = Matrix().apply {
            this.postScale(w / 28f, h / 28f)
        }

        ringPath.apply {
            this.reset()
            this.addPath(originRingPath, ringMatrix)
        }

        arcPath.apply {
            this.reset()
            // The intersection is taken in source units and only then moved by the ring matrix, so
            // it lines up with ringPath.
            this.op(originRingPath, originCropPath, Path.Op.INTERSECT)
            this.transform(ringMatrix)
        }

        cropPath.apply {
            this.reset()
            this.op(originCapPath, originArcPath, Path.Op.UNION)
            this.transform(otherMatrix)
        }
    }

    override fun draw(canvas: Canvas) {
        // 画环
        canvas.drawPath(ringPath, backPaint)

        // Order matters: the last path is painted in the back color over whatever the two earlier
        // fills left.
        canvas.drawPath(arcPath, forePaint)

        canvas.drawPath(cropPath, backPaint)
    }
}
