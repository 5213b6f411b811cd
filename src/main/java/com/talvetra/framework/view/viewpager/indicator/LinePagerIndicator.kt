package com.talvetra.framework.view.viewpager.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A column (mode 2) or row of short lines, one per page, with the selected page's line drawn
 * fully opaque and the others faded.
 */
class LinePagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var mode = 0
    var lineHeight = 0f
    var lineWidth = 0f
    var selectedIndex = 0
    var pagerIndicatorStyle: IndicatorHelper.IndicatorStyle? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setColors(vararg colors: Int) {
        paint.color = colors.firstOrNull() ?: paint.color
    }

    override fun onDraw(canvas: Canvas) {
        val count = pagerIndicatorStyle?.count ?: 0
        for (i in 0 until count) {
            paint.alpha = if (i == selectedIndex) 255 else 80
            // mode 2 stacks the lines top to bottom, one line height and one gap apart
            if (mode == 2) {
                val top = i * lineHeight * 2
                canvas.drawRect(0f, top, lineWidth, top + lineHeight, paint)
            } else {
                val left = i * lineWidth * 2
                canvas.drawRect(left, 0f, left + lineWidth, lineHeight, paint)
            }
        }
    }
}
