package com.talvetra.framework.view.viewpager.helper

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Turns a ViewPager's page callbacks into enter/leave percentages and selection changes for one
 * listener. leftToRight is true while the pages move toward higher positions.
 */
class NavigatorHelper {

    interface OnNavigatorScrollListener {
        fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean)

        fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean)

        fun onSelected(index: Int, totalCount: Int)

        fun onDeselected(index: Int, totalCount: Int)
    }

    private var listener: OnNavigatorScrollListener? = null
    private var totalCount = 0
    private var currentIndex = -1
    private var lastOffsetSum = -1f
    private var scrollState = ViewPager.SCROLL_STATE_IDLE

    fun setPageListener(listener: OnNavigatorScrollListener?) {
        this.listener = listener
    }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val l = listener ?: return
        updateTotalCount()
        val offsetSum = position + positionOffset
        val leftToRight = lastOffsetSum < 0 || offsetSum >= lastOffsetSum
        lastOffsetSum = offsetSum
        if (scrollState == ViewPager.SCROLL_STATE_IDLE || positionOffset == 0f) {
            return
        }
        if (leftToRight) {
            l.onLeave(position, totalCount, positionOffset, true)
            l.onEnter(position + 1, totalCount, positionOffset, true)
        } else {
            l.onLeave(position + 1, totalCount, 1 - positionOffset, false)
            l.onEnter(position, totalCount, 1 - positionOffset, false)
        }
    }

    fun onPageSelected(position: Int) {
        val l = listener ?: return
        updateTotalCount()
        val last = currentIndex
        currentIndex = position
        if (last != -1 && last != position) {
            l.onDeselected(last, totalCount)
        }
        l.onSelected(position, totalCount)
    }

    fun onPageScrollStateChanged(state: Int) {
        scrollState = state
    }

    private fun updateTotalCount() {
        totalCount = (listener as? PagerAdapter)?.count ?: totalCount
    }
}
