/*
 * Builds drawables in code: a circular loading spinner, a rounded filled shape with an optional
 * stroke, and a test that a drawable holds a usable bitmap.
 */
package com.talvetra.framework.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.talvetra.framework.R
import com.talvetra.wwutil.DisplayUtil

object DrawableUtils {

    fun getLoadingDrawable(context: Context): Drawable {
        val drawable = CircularProgressDrawable(context).apply {
            setColorSchemeColors(DisplayUtil.getColor(R.color.wowo_color_ffff0066))
            strokeWidth = DisplayUtil.dpToPx(3f).toFloat()
        }

        return drawable
    }

    fun getShapeDrawable(
        radius: Float = 0f, @ColorInt color: Int = Color.TRANSPARENT,
        strokeWidth: Int = 0, strokeColor: Int = Color.TRANSPARENT
    ): Drawable {

        // With all defaults the result is a transparent rectangle with square corners and a
        // zero-width stroke.
        return GradientDrawable().apply {
            this.cornerRadius = radius
            setColor(color)
            this.setStroke(strokeWidth, strokeColor)
        }

    }

    fun checkBitmapValid(drawable: Drawable?, count: Int = 0): Boolean {
        // count is only compared, never changed here; any value of 5 or more returns false even
        // for a valid bitmap.
        if (count >= 5) {
            return false
        }

        // True only for a BitmapDrawable whose bitmap exists and is not recycled; null or other
        // drawable types give false.
        if (drawable is BitmapDrawable
            && drawable.bitmap != null
            && !drawable.bitmap.isRecycled
        ) {
            return true
        }

        return false
    }

}
