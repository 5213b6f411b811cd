/*
 * Each invocation returns a new ValueAnimator running from 0 to 1.
 */
package com.talvetra.wowox.publish.view

import android.animation.ValueAnimator

object PublishActivityB:()->ValueAnimator by {
    ValueAnimator.ofFloat(0.0f,1.0f)
}
