/*
 * Contract between the common-friends screen and its presenter. The view adds nothing beyond
 * MvpView. The presenter receives its RecyclerView through initAdapter and its data request
 * through loadData.
 */
package com.talvetra.business_mine.commonfriend

import androidx.recyclerview.widget.RecyclerView

import com.talvetra.framework.base.MvpView
import com.talvetra.framework.base.WowoPresenter

class CommonFriendContract {

    interface IView : MvpView {

    }

    interface IPresenter : WowoPresenter<IView> {

        fun loadData(wowoxId: String)

        /**
         * Despite its name, the parameter is the RecyclerView itself.
         */
        fun initAdapter(findViewById: RecyclerView)
    }
}
