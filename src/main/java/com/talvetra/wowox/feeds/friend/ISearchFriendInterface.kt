/*
 * Contract for the friend search screen, where the presenter receives FriendBean data to show and
 * sets up the RecyclerView adapter.
 */
package com.talvetra.wowox.feeds.friend

import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.base.MvpView
import com.lanrerix.basedataobjectbox.friend.FriendBean

interface ISearchFriendInterface {

    interface IView : MvpView

    interface IPresenter {

        fun updateFriendData(data: List<FriendBean>)

        /**
         * 初始化Adapter
         */
        fun initAdapter(view: RecyclerView)

    }
}
