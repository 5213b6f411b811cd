/*
 * Turns raw touches on a bound view into click, double-click and long-press callbacks for a feed
 * model and its holder. onEvent builds a gesture detector for the view and installs it as the
 * touch listener. intercept runs first on every event, and when it returns true the detector never
 * sees that event.
 */
package unnamed

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

abstract class FeedTouchHook<H : BaseFeedHolder, M : FeedModel<out H>>(cls: Class<H>) : FeedEventHook<H, M>(cls) {
    abstract fun onClick(view: View, model: M, holder: H)

    open fun onLongClick(view: View, model: M, holder: H) {

    }

    open fun onDoubleClick(view: View, model: M, holder: H): Boolean {
        return false
    }

    open fun intercept(view: View, model: M, holder: H, e: MotionEvent): Boolean {
        return false
    }

    override fun onEvent(view: View, model: M, holder: H) {
        val gestureDetector = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                onClick(view, model, holder)
                return false
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                return onDoubleClick(view, model, holder)
            }

            override fun onLongPress(e: MotionEvent) {
                onLongClick(view, model, holder)
            }

            // Returning true here lets the detector keep receiving the rest of the gesture, so
            // taps and long presses can be recognized.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }
        })
        view.setOnTouchListener { v, event ->
            intercept(v, model, holder, event) || gestureDetector.onTouchEvent(event)
        }
    }

}
