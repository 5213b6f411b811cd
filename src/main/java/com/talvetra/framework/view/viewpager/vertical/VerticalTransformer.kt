package com.talvetra.framework.view.viewpager.vertical

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Lays the pager's pages out top to bottom: each page is moved back over the horizontal slot the
 * pager gives it and down by its offset. Style 1 also overlaps the next page by offset pixels.
 */
class VerticalTransformer private constructor(private val style: Int, private val offset: Int) :
    ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        page.translationX = page.width * -position
        val overlap = if (style == 1 && position > 0) offset * position else 0f
        page.translationY = page.height * position + overlap
    }

    class Builder {
        private var style = 0
        private var offset = 0

        fun setStyle(style: Int): Builder {
            this.style = style
            return this
        }

        fun setOffset(offset: Int): Builder {
            this.offset = offset
            return this
        }

        fun build(viewPager: ViewPager): VerticalTransformer {
            return VerticalTransformer(style, offset)
        }
    }

    companion object {
        @JvmStatic
        fun create(): Builder = Builder()
    }
}
