/*
 * Loads notification records from the signed-in user's ObjectBox store through a view model and
 * hands every update to the view. The view model is scoped to the view's lifecycle owner, and the
 * live data is observed with that same owner, so updates stop once it is destroyed.
 */
package com.talvetra.business_message

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.talvetra.framework.WowoAppHelper
import com.lanrerix.basedataobjectbox.notify.DBNotify
import unnamed.MessageViewModel

class NotifyMessagePresenter(val mvpView: MessageContract.View): MessageContract.Presenter {

    override fun loadData() {
        // The lifecycle owner must be a Fragment, since the view model is scoped to it.
        val model = ViewModelProviders.of(mvpView.getLifeCycleOwner() as Fragment).get(MessageViewModel::class.java)

        val store = WowoAppHelper.getWowoApp().getUserBoxStore()

        val notifyBox = store.boxFor(DBNotify::class.java)

        // If getLiveData returns null, no observer is registered and the view is never given any
        // notifications.
        model.getLiveData(notifyBox)
                ?.observe(mvpView.getLifeCycleOwner()) {
                    mvpView.displayNotify(it)
                }
    }
}
