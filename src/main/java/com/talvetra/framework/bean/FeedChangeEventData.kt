/*
 * Carries an event that tells feed lists which of them to refresh and what changed. Each target is
 * a distinct bit, and TARGET_ALL (0xff) is all eight bits together, so targets can be OR-combined
 * into mRefreshTarget. mAction holds one ACTION_ code, while the feed list and user info carry the
 * new data.
 */
package com.talvetra.framework.bean

import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.friend.DBUserInfo

class FeedChangeEventData {

    /**
     * Defaults to TARGET_ALL, so an event from the no-argument constructor addresses every list.
     */
    var mRefreshTarget: Int = 0xff  //  目标
    var mAction: Int = 0
    var mScrollToTop: Boolean = false
    var mUpdateBean: MutableList<DbFeedBean>? = null//刷新数据源
    var mUpdateUserInfo: DBUserInfo? = null//刷新数据源
    var relationStatus = 0

    companion object {

        // 目标
        const val TARGET_ALL = 0xff          //所有列表
        /**
         * Example: TARGET_MAIN or TARGET_HOME gives 0x09, which selects just those two lists.
         */
        const val TARGET_MAIN = 0x00000001  //  滑动后 对应的主列表
        const val TARGET_MINE = 0x00000002  //  我的动态 对应的主列表
        const val TARGET_ATME = 0x00000004  //  @我的 对应的主列表
        const val TARGET_HOME = 0x00000008   //  首页动态 对应的主列表
        const val TARGET_RECOMMEND = 0x00000010   //  首页推荐
        const val TARGET_MINE_PROFILE = 0x00000020   //  我的主页列表
        const val TARGET_ATME_PROFILE = 0x00000040   //  动态详情 点赞列表
        const val TARGET_MY_FRIENDS = 0x00000080

        //动作
        const val ACTION_ITEM_CHANGED = 1    //  msg_id/feed_id 相同的部分属性发生了变化 如赞评转发
        const val ACTION_ITEM_REMOVED = 2    //  删除 某条msg_id/feed_id数据
        const val ACTION_LIST_CHANGED_DB = 3    //  数据库列表数据发生变化
        const val ACTION_LIST_CHANGED_NET = 4    //  网络请求列表数据发生变化
        const val ACTION_LIST_CHANGED_CACHE = 5    //  缓存列表数据发生变化
        const val ACTION_LIST_CHANGED_IGNORE = 6    //  忽略某些状态的动态


    }

    constructor()

    @JvmOverloads
    constructor(target: Int, action: Int, scrollToTop: Boolean, updateBean: MutableList<DbFeedBean>?, updateUserInfo: DBUserInfo?, relationStatus: Int) : this() {
        mRefreshTarget = target
        mAction = action
        mScrollToTop = scrollToTop
        mUpdateBean = updateBean
        mUpdateUserInfo = updateUserInfo
        this.relationStatus = relationStatus
    }


}
