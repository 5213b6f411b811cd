package unnamed

import android.view.View

/**
 * Holder of one page of the feed pager. itemView goes null once the page is detached, so the
 * model builds a fresh holder the next time it is shown.
 */
open class BaseFeedHolder(view: View) {
    var itemView: View? = view

    val rootView: View?
        get() = itemView
}
