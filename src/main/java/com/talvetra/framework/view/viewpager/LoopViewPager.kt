package com.talvetra.framework.view.viewpager

import android.content.Context
import android.util.AttributeSet

/**
 * A pager that goes round: moving on from the last page comes back to the first.
 */
abstract class LoopViewPager<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WowoBaseViewPager<T>(context, attrs) {

    /** The next page, or the first one after the last; nothing with fewer than two pages. */
    open fun moveToNext() {
        val count = adapter?.count ?: return
        if (count < 2) {
            return
        }
        val next = currentItem + 1
        if (next < count) {
            setCurrentItem(next, true)
        } else {
            setCurrentItem(0, false)
        }
    }
}
