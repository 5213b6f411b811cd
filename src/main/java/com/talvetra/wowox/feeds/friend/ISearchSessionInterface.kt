/*
 * Contract for the session search screen, where the presenter receives IMSession data through
 * updateFriendData and sets up the RecyclerView adapter.
 */
package com.talvetra.wowox.feeds.friend

import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.base.MvpView
import com.lanrerix.basedataobjectbox.im.IMSession

interface ISearchSessionInterface {

    interface IView : MvpView

    interface IPresenter {

        fun updateFriendData(data: List<IMSession>)

        /**
         * 初始化Adapter
         */
        fun initAdapter(view: RecyclerView)

    }
}
