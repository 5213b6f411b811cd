/*
 * Holds one entry of a feed action menu: an integer type and the feed it acts on, with toString
 * returning the entry's label. Most types map to a fixed Chinese label. The ignore-feed type
 * builds its label from the feed author's gender, and any unknown type gives an empty string.
 */
package com.talvetra.business_feed.bean

import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.friend.DBUserInfo

open class BaseFeedDialogBean(val type: Int, val feedBean: DbFeedBean) {


    override fun toString(): String {
        return getText()
    }

    private fun getText(): String {
        return when (type) {
            TYPE_COPY -> "复制"
            TYPE_REPORT -> "举报"
            TYPE_CUE_WECHAT -> "cue微信好友"
            TYPE_CUE_CONTACT -> "cue通讯录好友"
            TYPE_DELETE_FEED -> "删除"
            TYPE_IGNORE_FEED -> getIgnoreText()
            TYPE_DELETE_COMMENT -> "删除"
            else -> ""
        }
    }

    private fun getIgnoreText(): String {
        // With no author info loaded, author is null and the label uses the default pronoun.
        val author: DBUserInfo? = feedBean.authorWowoxIdInfo.run {
            this.getTarget(this.targetId)
        }
        return "不看${getGender(author?.gender)}的动态"
    }

    companion object {
        const val TYPE_COPY = 1 //复制
        const val TYPE_REPORT = 2 // 举报
        const val TYPE_CUE_WECHAT = 3 // cue 微信好友
        const val TYPE_CUE_CONTACT = 4 // cue 通讯录好友
        const val TYPE_DELETE_FEED = 5 // 删除
        const val TYPE_IGNORE_FEED = 6 // 不看他的动态
        const val TYPE_DELETE_COMMENT = 7 // 删除

        /**
         * Gender code 2 selects 她. Every other value, null included, selects 他.
         */
        fun getGender(gender: Int?): String {
            return when (gender) {
                2 -> "她"
                else -> "他"
            }
        }
    }
}
