/*
 * Works like the click hook but installs a long-click listener, and the subclass's Boolean result
 * becomes the listener's result, which decides whether the long click counts as handled.
 */
package unnamed

import android.view.View

abstract class FeedOnLongClickEventHook<H : BaseFeedHolder, M : FeedModel<out H>>(cls: Class<H>)
    : FeedEventHook<H, M>(cls) {

    override fun onEvent(view: View, model: M, holder: H) {
        view.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                return this@FeedOnLongClickEventHook.onLongClick(v, model, holder)
            }
        })
    }

    abstract fun onLongClick(v: View, model: M, holder: H): Boolean
}
