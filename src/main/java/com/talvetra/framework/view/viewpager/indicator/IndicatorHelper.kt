package com.talvetra.framework.view.viewpager.indicator

import android.content.Context
import androidx.viewpager.widget.ViewPager

/**
 * Builds the style a LinePagerIndicator draws and keeps the indicator on the pager's page.
 */
object IndicatorHelper {

    /**
     * One line per page; a count of 0 draws nothing.
     */
    @JvmStatic
    fun create(count: Int, context: Context?): IndicatorStyle {
        return IndicatorStyle(count)
    }

    @JvmStatic
    fun bind(indicator: LinePagerIndicator, viewPager: ViewPager?) {
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.selectedIndex = position
                indicator.invalidate()
            }
        })
    }

    class IndicatorStyle(val count: Int)
}
