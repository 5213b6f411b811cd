package com.talvetra.framework.bean

/**
 * One banner: its picture, texts, and the goto action a click runs.
 */
class BannerBean {
    var imageUrl: String? = null
    var title: String? = null
    var subtitle: String? = null
    var goto: String? = null
}
