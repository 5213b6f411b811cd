/*
 * Shows a list in an androidx ViewPager, using each page's View as its own key and mapping pager
 * positions onto list indices with modulo. instantiateItem builds a page through the subclass's
 * fetchView and adds it to the container. destroyItem removes the page, then calls the
 * four-argument destroyItem hook.
 */
package com.talvetra.framework.view.viewpager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.talvetra.wwutil.CollectionUtils

abstract class WowoBasePagerAdapter<T>(protected var mContext: Context, list: List<T>) : PagerAdapter() {

    protected var mList:List<T> = mutableListOf()

    private var mOnItemClickListener: com.talvetra.framework.view.viewpager.ViewPagerOnItemClickListener? = null

    init {
        setList(list)
    }

    fun setList(list: List<T>) {
        mList = list
    }

    fun setOnItemClickListener(onItemClickListener: ViewPagerOnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    override fun getCount(): Int {
        return if (CollectionUtils.isEmpty(mList)) 0 else mList.size
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // The identity check works because instantiateItem returns the item view itself as the
        // page key.
        return view === o
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Maps the pager position to a list index: with count 3, position 7 gives 1. The hook
        // receives this index first and the raw pager position second.
        val pos = if (count == 0) position else 0 + (position % count)
        container.removeView(obj as View)
        destroyItem(container, pos, position, obj)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pos = 0 + (position % count)
        val itemView = fetchView(mList[pos], pos, position)

        // The click callback is attached only if a listener was set before this page was built. It
        // reports the list index, not the pager position.
        mOnItemClickListener?.let {
            itemView.setOnClickListener{ v->
                mOnItemClickListener!!.onItemClick(itemView, pos)
            }
        }

        container.addView(itemView)
        return itemView
    }

    open fun destroyItem(container: ViewGroup, virtualPosition: Int, realPosition: Int, `object`: Any) {

    }

    /**
     *
     * @param t 数据
     * @param virtualPosition 列表中的下标
     * @param position ViewPager 中的位置
     * @return
     */
    protected abstract fun fetchView(t: T, virtualPosition: Int, position: Int): View

    /**
     * 以 realPosition 调用三参数的 setPrimaryItem
     */
    open fun setPrimaryItem(container: ViewGroup, loopPosition: Int, realPosition: Int, `object`: Any) {
        setPrimaryItem(container, realPosition, `object`)
    }
}
