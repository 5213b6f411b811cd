/*
 * Contract between a view that shows stored DBNotify records and exposes its LifecycleOwner, and a
 * presenter that loads them.
 */
package com.talvetra.business_message

import androidx.lifecycle.LifecycleOwner

import com.talvetra.framework.base.MvpView
import com.lanrerix.basedataobjectbox.notify.DBNotify

interface MessageContract {

    interface View : MvpView {

        fun displayNotify(notifyList: MutableList<DBNotify>?)

        fun getLifeCycleOwner(): LifecycleOwner
    }

    interface Presenter {

        fun loadData()
    }
}
