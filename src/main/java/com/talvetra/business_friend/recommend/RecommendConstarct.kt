/*
 * Contract between a list view, which supplies its RecyclerView, a load-finished callback and a
 * FriendDataModel, and a presenter that builds the adapter, loads data and registers observers.
 */
package com.talvetra.business_friend.recommend

import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.base.MvpView
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView

interface RecommendConstarct {
    interface View : MvpView {
        fun getRecyclerView(): RecyclerView
        fun onLoadFinish()
        fun getRecommendMode(): FriendDataModel
    }

    interface Presenter {
        fun initAdapter(view: LoadMoreRecyclerView)
        fun loadData(isRef: Boolean)
        fun regitserObserve()
        fun onDestroy()
    }
}
