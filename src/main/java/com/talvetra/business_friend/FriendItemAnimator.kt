package com.talvetra.business_friend

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * The friend lists' item animator: a row whose content changes is rebound in place, without the
 * cross-fade of a change animation.
 */
class FriendItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
