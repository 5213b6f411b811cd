/*
 * Paints a bitmap scaled to a fixed width of 375dp in pixels and pinned to the right edge of the
 * bounds. setBitmap builds a clamped shader and refreshes the shader matrix. onBoundsChange
 * refreshes the matrix again for the new width. draw fills only the rect that the scaled bitmap
 * covers, starting from the top.
 */
package com.talvetra.framework.view.feed

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import com.talvetra.wwutil.UIUtils

class FeedBackgroundDrawable : Drawable() {

    /**
     * A null bitmap leaves the earlier shader on the paint, but draw then skips drawing.
     */
    private var bitmap: Bitmap? = null
    // 375dp
    val outWidth = UIUtils.getResources().displayMetrics.density * 375
    private var bitmapShader: BitmapShader? = null
    private val shaderMatrix = Matrix()
    private val bitmapPaint = Paint()
    private val dstRect = Rect()

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        updateBitmapShader()
        invalidateSelf()
    }

    private fun updateBitmapShader() {
        if (bitmap != null) {
            bitmapShader = BitmapShader(bitmap!!,
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            bitmapPaint.apply {
                isAntiAlias = true
                shader = bitmapShader
            }
        }
        updateBitmapMatrix(bounds.width())
    }

    /**
     * 按比例缩放到 outWidth 宽度，并靠右对齐
     */
    private fun updateBitmapMatrix(width: Int) {
        val bitmap = this.bitmap
        // With no bitmap or a zero width, the matrix and dstRect keep their earlier values.
        if (bitmap != null && width > 0) {
            shaderMatrix.reset()
            // 按比例缩放到 outWidth 宽度
            val scale = outWidth / bitmap.width
            // 剩余部分右移
            val dx = width - outWidth

            // Example: density 2 gives outWidth 750. A 1500 by 1000 bitmap then scales by 0.5, and
            // bounds width 1080 gives dx 330. dstRect becomes 0,0,1080,500, and the clamped edge
            // pixels fill the 330 pixels on the left.
            shaderMatrix.setScale(scale, scale)
            // 所以还需要平移至右侧,y轴不用动
            shaderMatrix.postTranslate(dx, 0f)
            bitmapShader?.setLocalMatrix(shaderMatrix)
            dstRect.set(0,0,width, (bitmap.height * scale).toInt())
        }
    }

    override fun getIntrinsicWidth(): Int {
        return bounds.width()
    }

    override fun getIntrinsicHeight(): Int {
        return bounds.height()
    }

    override fun setAlpha(alpha: Int) {
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        invalidateSelf()
    }

    override fun onBoundsChange(bounds: Rect) {
        updateBitmapMatrix(bounds.width())
    }

    override fun draw(canvas: Canvas) {
        bitmap?.let {
            canvas.drawRect(dstRect, bitmapPaint)
        }
    }

}
