/*
 * Contract for the friend list screen, where the presenter sets up the list adapter and refreshes
 * results from the search text.
 */
package com.talvetra.wowox.feeds.friend

import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.base.MvpView

interface IFriendInterface {

    interface IView : MvpView

    interface IPresenter {

        /**
         * 更新搜索结果
         */
        fun afterTextChanged(string: String)

        /**
         * 初始化Adapter
         */
        fun initAdapter(view: RecyclerView)

    }
}
