/*
 * Integer codes for how another user relates to the current one, from 0 for unknown to 6 for self.
 */
package com.talvetra.framework.bean

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object BeanConstants {
    const val RELATION_STRANGER = 0  //默认未知
    const val RELATION_FOLLOWING = 1  //关注
    const val RELATION_FOLLOWER = 2   //粉丝
    const val RELATION_FRIEND = 3   //好友
    const val RELATION_DEFRIENDING = 4 //取消好友中
    const val RELATION_DEFRIENDER = 5 // 被取消好友
    const val RELATION_SELF = 6   // 自己

    /**
     * SOURCE retention means this marker is dropped from the compiled classes.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class relationStatus {

    }
}
