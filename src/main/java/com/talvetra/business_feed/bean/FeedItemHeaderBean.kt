package com.talvetra.business_feed.bean

/**
 * The feed list's header row: my avatar, the publish box's hint and the scene icon beside it.
 */
class FeedItemHeaderBean {
    var avatar: String? = null
    var hint: String? = null
    var sceneIcon: String? = null
}
