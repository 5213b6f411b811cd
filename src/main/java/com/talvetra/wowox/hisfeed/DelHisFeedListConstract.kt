/*
 * Contract between the hidden-feed list screen and its presenter: the presenter loads and binds
 * the list, and the view learns when loading ends.
 */
package com.talvetra.wowox.hisfeed

import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.base.MvpView

interface DelHisFeedListConstract {

    interface Presenter {

        /**
         * 加载屏蔽列表数据
         */
        fun loadData()

        /**
         * 初始化适配器
         */
        fun initAdapter(view: RecyclerView)
    }

    interface View : MvpView {

        /**
         * 加载完成
         */
        fun loadFinidh()
    }

}
