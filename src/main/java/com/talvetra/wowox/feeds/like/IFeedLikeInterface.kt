/*
 * Pairs a view contract that hands out its host activity with a presenter contract that fills a
 * RecyclerView and tracks pause and a resume keyed by feed id.
 */
package com.talvetra.wowox.feeds.like

import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.MvpView
import com.talvetra.framework.base.WowoPresenter

class IFeedLikeInterface {
    interface IView : MvpView {
        fun getBaseActivity(): BaseActivity

    }

    interface IPresenter : WowoPresenter<IView> {
        fun initAdapter(view: RecyclerView)
        fun onPause()
        fun onResume(fid: String)
    }
}
