/*
 * Splits the friend tab into a view that stops the refresh spinner and exposes its fragment and
 * view model, and a presenter that observes, builds the list adapter and loads data.
 */
package com.talvetra.business_friend

import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.base.MvpView
import unnamed.FriendViewModel

interface FriendContract {

    interface View : MvpView {
        fun onLoadFinish()
        fun getFriendViewModel(): FriendViewModel
        fun getFragment(): FriendFragment
    }

    interface Presenter {
        fun regitserObserve()
        fun initAdapter(view: RecyclerView)
        fun loadData(isFirst: Boolean = false, isAutoLoad: Boolean)
        fun onResume()
        fun onDestroy()
    }
}
