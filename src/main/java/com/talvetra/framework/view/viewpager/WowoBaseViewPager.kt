/*
 * Extends ViewPager so that subclasses supply only page views and lifecycle hooks. setDataForPager
 * builds one anonymous WowoBasePagerAdapter on its first call, reuses it on later calls and
 * installs it on the pager. That adapter routes its callbacks back to fetchView, destoryView and
 * setPrimaryItem here.
 */
package com.talvetra.framework.view.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager

abstract class WowoBaseViewPager<T>(protected var mContext: Context, attrs: AttributeSet? = null) : ViewPager(mContext,attrs){
    protected val viewpager:WowoBaseViewPager<T> by lazy { this }

    protected var mList: List<T>? = null

    private var mAdapter:WowoBasePagerAdapter<T>? = null

    open fun next() {
        // Advances with smooth scrolling only while a later page exists: with 5 pages and current
        // item 4, nextPos 5 is not below the count, so nothing happens.
        val nextPos = currentItem + 1
        val count = adapter?.count
        if (count != null && count > nextPos) {
            setCurrentItem(nextPos, true)
        }
    }

    open fun setDataForPager(list: List<T>, isNet: Boolean = false) {
        setDataForPager(list, 0, isNet)
    }

    open fun setDataForPager(list: List<T>, position: Int, isNet: Boolean) {

        // The first call creates the adapter; later calls keep the same adapter and only swap its
        // list.
        if(mAdapter==null) {
            mAdapter = fetchAdapter(mContext, list)
        } else {
            mAdapter!!.setList(list)
        }

        setDataForPager(list, position, mAdapter, isNet)
    }

    open fun setDataForPager(list: List<T>, position: Int, adapter: WowoBasePagerAdapter<T>?, isNet: Boolean) {
        mList = list
        // Assigning the adapter, even an unchanged one, makes the ViewPager rebuild its pages from
        // the current list before it jumps to position without animation.
        viewpager.adapter = adapter
        setCurrentItem(position, false)
    }

    private fun fetchAdapter(context: Context, list: List<T>): WowoBasePagerAdapter<T> {
        return object : WowoBasePagerAdapter<T>(context,list) {
            override fun fetchView(t: T, virtualPosition: Int, position: Int): View {
                return viewpager.fetchView(t, virtualPosition, position)
            }

            override fun destroyItem(container: ViewGroup, virtualPosition: Int, realPosition: Int, `object`: Any) {
                // The adapter passes the list index as virtualPosition and the raw pager position
                // as realPosition.
                viewpager.destoryView(virtualPosition, realPosition)
            }

            override fun setPrimaryItem(container: ViewGroup, loopPosition: Int, realPosition: Int, `object`: Any) {
                super.setPrimaryItem(container, loopPosition, realPosition, `object`)
                viewpager.setPrimaryItem(container, loopPosition, realPosition, `object`)
            }
        }
    }

    protected abstract fun fetchView(t: T?, virtualPosition: Int, realPosition: Int): View

    protected open fun destoryView(virtualPosition: Int, realPosition: Int) {

    }

    protected open fun setPrimaryItem(container: ViewGroup, loopPosition: Int, realPosition: Int, `object`: Any) {

    }
}
