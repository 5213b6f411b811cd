/*
 * Holds a list of event hooks and, for a given feed model, gives each hook whose cls matches the
 * model's holder the clickable views that hook picks from that holder. All hooks must be
 * registered with add before the first view is bound, because once any bind happens add throws.
 * Each attachToView call runs through every hook in registration order.
 */
package unnamed

import android.view.View

class FeedEventHookHelper {
    private val eventHooks = ArrayList<FeedEventHook<BaseFeedHolder, FeedModel<BaseFeedHolder>>>()
    /**
     * Turns true on the first real bind and is never reset, which locks the hook list.
     */
    private var isAfterBind = false

    fun add(eventHook: FeedEventHook<BaseFeedHolder, FeedModel<BaseFeedHolder>>) {
        if (isAfterBind) {
            throw IllegalStateException("can not add event hook after bind")
        }

        eventHooks.add(eventHook)
    }

    fun attachToView(model: FeedModel<out BaseFeedHolder>) {
        val holder = model.getHolder()
        for (eventHook in eventHooks) {
            if (!eventHook.cls.isInstance(holder)) {
                continue
            }
            val baseHolder = eventHook.cls.cast(holder)
            if (baseHolder == null) {
                continue
            }

            val view = eventHook.getClickableView(baseHolder)
            if (view != null) {
                bind(eventHook, model, baseHolder, view)
            }

            val views = eventHook.getClickableViews(baseHolder)
            views?.forEach {subView ->
                bind(eventHook, model, baseHolder, subView)
            }
        }
    }

    private fun bind(eventHook: FeedEventHook<BaseFeedHolder, FeedModel<BaseFeedHolder>>, model: FeedModel<out BaseFeedHolder>, holder: BaseFeedHolder, view: View?) {
        if (view == null) {
            return
        }

        @Suppress("UNCHECKED_CAST")
        eventHook.onEvent(view, model as FeedModel<BaseFeedHolder>, holder)
        isAfterBind = true
    }
}
