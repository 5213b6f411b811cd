/*
 * Holds the mutable paging and loading state of a feed list: where the next page starts, the page
 * size, the loaded feed data and the models built from it, and flags for first load, local data
 * and scrolling. reset rewinds it for a new load and returns the same instance. updatePageIndex
 * derives the page count from the item count, and clone or deepCopy take a snapshot.
 */
package com.talvetra.business_feed.bean

import com.talvetra.framework.bean.feed.NewMyFeedListBean
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.lanrerix.basedataobjectbox.feed.DbFeedBean

class FeedRunOptions : Cloneable {
    var isFirst = true

    var isDbDataEmpty = true

    var withLocal = true

    var pageIndex: Int = 0

    var isStart = true

    var start: Int = 0

    var limit = 10

    var data: MutableList<DbFeedBean> = arrayListOf()

    var models: MutableList<CementModel<out CementViewHolder>> = arrayListOf()

    var scrollToTop = true

    var feedListBean: NewMyFeedListBean? = null

    var unReadCursor = 0

    var isLoading = false

    var isLoadError = false

    var nextStart = 0

    var feedCount = 0

    /**
     * Object.clone copies shallowly, so a successful clone shares the data and models lists and
     * feedListBean with this instance.
     */
    public override fun clone(): FeedRunOptions {
        try {
            return super.clone() as FeedRunOptions
        } catch (e: Exception) {
        }

        // Fallback: copy the state by hand, keeping start and limit at their defaults
        val ro = FeedRunOptions()
        // isLoading, isLoadError, nextStart and feedCount are also left at their defaults on this
        // path.
        ro.isFirst = isFirst
        ro.isDbDataEmpty = isDbDataEmpty
        ro.withLocal = withLocal
        ro.pageIndex = pageIndex
        val copyData = arrayListOf<DbFeedBean>()
        data.forEach {
            copyData += it
        }
        ro.data = copyData
        val copyModels = arrayListOf<CementModel<out CementViewHolder>>()
        models.forEach {
            copyModels += it
        }
        ro.models = copyModels
        ro.isStart = isStart
        ro.scrollToTop = scrollToTop
        ro.feedListBean = feedListBean
        ro.unReadCursor = unReadCursor
        return ro
    }

    /** A clone whose data and models are lists of their own. */
    fun deepCopy(): FeedRunOptions {
        val ro = clone()
        // Fresh ArrayLists replace the lists the shallow clone shares, but the DbFeedBean and
        // model elements inside them stay shared.
        ro.data = ArrayList(data)
        ro.models = ArrayList(models)
        return ro
    }

    fun updatePageIndex(size: Int = models.size) {
        // Rounds up to whole pages. For example, 25 models with limit 10 give ceil(2.5) = 3, and
        // an empty list gives 0.
        pageIndex = Math.ceil(size.toDouble() / limit.toDouble()).toInt()
    }

    /**
     * Omitted arguments fall back to fresh-load values, except isFirst, which keeps its current
     * value. limit, pageIndex, the loading flags, nextStart and feedCount are not touched.
     */
    fun reset(scrollToTop: Boolean = true,
              withLocal: Boolean = true,
              isDbDataEmpty: Boolean = true,
              start: Int = 0,
              isFirst: Boolean = this.isFirst,
              readCounter: Int = 0,
              feedListBean: NewMyFeedListBean? = null,
              data: MutableList<DbFeedBean> = arrayListOf(),
              models: MutableList<CementModel<out CementViewHolder>> = arrayListOf()): FeedRunOptions {
        this.scrollToTop = scrollToTop
        this.withLocal = withLocal
        this.isDbDataEmpty = isDbDataEmpty
        this.start = start
        // Any start of 0 or below marks a load from the beginning.
        this.isStart = start <= 0
        this.isFirst = isFirst
        this.data = data
        this.models = models
        this.feedListBean = feedListBean
        this.unReadCursor = readCounter
        return this
    }
}
