package unnamed

import android.view.View

/**
 * Hooks a listener to views of the pager holders of one class: FeedEventHookHelper asks each hook
 * for its view(s) of a bound holder and hands each one to onEvent with the model.
 */
abstract class FeedEventHook<H : BaseFeedHolder, M : FeedModel<out H>>(val cls: Class<H>) {

    open fun getClickableView(holder: H): View? {
        return null
    }

    open fun getClickableViews(holder: H): List<View>? {
        return null
    }

    abstract fun onEvent(view: View, model: M, holder: H)
}
