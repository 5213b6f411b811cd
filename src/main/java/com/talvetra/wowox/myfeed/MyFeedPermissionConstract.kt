/*
 * Contract pairing a list view, which is told through loadFinidh when a load ends, with a
 * presenter that attaches the adapter and loads the data.
 */
package com.talvetra.wowox.myfeed

import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.base.MvpView

interface MyFeedPermissionConstract {
    interface View : MvpView {
        fun loadFinidh()
    }

    interface Presenter {
        fun initAdapter(view: RecyclerView)
        fun loadData()
    }
}
