/*
 * The blacklist screen's presenter loads data into a RecyclerView adapter, and the view's
 * loadFinished lets it end the refresh.
 */
package com.talvetra.wowox.black

import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.base.MvpView

interface BlackListConstract {
    interface View2 : MvpView {
        fun loadFinished()
    }

    interface Presenter {
        fun loadData()
        fun initAdapter(recyclerView: androidx.recyclerview.widget.RecyclerView)
    }
}
