package com.talvetra.framework.view.tagcloud

/**
 * Told when a finger goes down on a tag and when that touch ends, so the host can hold off
 * gestures of its own (pull-to-refresh) meanwhile.
 */
interface TagTouchListener {
    fun onTouch()

    fun onCancel()
}
