package com.talvetra.framework.view.viewpager

import android.view.View

/**
 * A click on a page of a WowoBasePagerAdapter, with the page's index in the adapter's list.
 */
interface ViewPagerOnItemClickListener {
    fun onItemClick(view: View, position: Int)
}
