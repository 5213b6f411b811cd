/*
 * Lets horizontal drags reach child views instead of starting a pull-to-refresh. ACTION_DOWN
 * records the start point. Once a move goes farther across than both the touch slop and its
 * vertical distance, interception stops for that gesture. Every other case is passed to
 * SwipeRefreshLayout.
 */
package com.talvetra.framework.view.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class TouchFixedSwipeRefreshLayout(context : Context, attrs : AttributeSet) : SwipeRefreshLayout(context, attrs) {
    private var startY = 0f
    private var startX = 0f
    private var mIsDragger = false

    private val mTouchSlop : Int

    init {
        val conf = ViewConfiguration.get(context)
        mTouchSlop = conf.scaledTouchSlop
    }

    override fun onInterceptTouchEvent(ev : MotionEvent) : Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startY = ev.y
                startX = ev.x
                mIsDragger = false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mIsDragger = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (mIsDragger) {
                    return false
                }

                val endY = ev.y
                val endX = ev.x
                val xDiff = Math.abs(endX - startX)
                val yDiff = Math.abs(endY - startY)

                // Example with a slop of 8px: a move of 20px across and 5px down counts as
                // horizontal, while 20 across and 30 down is left to the base class.
                if (xDiff > mTouchSlop && xDiff > yDiff) {
                    mIsDragger = true
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * The request is dropped and never reaches the base class, so children cannot stop this layout
     * from intercepting.
     */
    override fun requestDisallowInterceptTouchEvent(disallowIntercept : Boolean) {

    }
}
