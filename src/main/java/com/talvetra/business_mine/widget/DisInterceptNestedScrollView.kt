package com.talvetra.business_mine.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * NestedScrollView that never intercepts its children's touches: a touch reaches the child first
 * and the scroll view scrolls only with what the children leave. CircleImageInUsercBehavior scales
 * the avatar with its scroll.
 */
class DisInterceptNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
