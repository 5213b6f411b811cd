package unnamed

import android.os.Bundle
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.utils.CommentInputPopup
import com.lanrerix.basedataobjectbox.feed.DbCommentBean
import com.lanrerix.basedataobjectbox.feed.DbFeedBean

/**
 * Feed bean helpers of the home pager: rebind payloads, the recommend red dot and the local
 * (fake) comment shown before the server confirms it.
 */
object FeedDataHelper {
    const val AUTHOR_AVATAR = "authorAvatar"
    const val TARGET_AVATAR = "targetAvatar"
    const val FEED_IMAGES = "feedImages"

    /** Turns the recommend card's red dot on or off. */
    @JvmStatic
    fun setRecommendRedDot(show: Boolean) {
        RecommendDotConfig.show99PlusDot = show
    }

    /** Flags the parts of the feed that differ between the two beans. */
    @JvmStatic
    fun getPayload(oldBean: DbFeedBean?, newBean: DbFeedBean?): Bundle? {
        if (oldBean == null || newBean == null) {
            return null
        }
        val bundle = Bundle()
        if (!DbFeedBean.isAuthorTheSame(oldBean, newBean)) {
            bundle.putBoolean(AUTHOR_AVATAR, true)
        }
        if (!DbFeedBean.isTargetUsersTheSame(oldBean.targetWowoxIdsInfo, newBean.targetWowoxIdsInfo)) {
            bundle.putBoolean(TARGET_AVATAR, true)
        }
        if (!DbFeedBean.isGuidsTheSame(oldBean.guids, newBean.guids)) {
            bundle.putBoolean(FEED_IMAGES, true)
        }
        return bundle
    }

    /** Adds my comment from the input to the feed as a fake comment and returns the feed. */
    @JvmStatic
    fun createFakeCommentFeed(inputInfo: CommentInputPopup.CommentDraft, feedBean: DbFeedBean): DbFeedBean {
        val comment = DbCommentBean()
        comment.isFake = true
        comment.fid = feedBean.fid
        comment.text = inputInfo.text
        comment.authorWowoxId = WowoAppHelper.getWowoxId()
        comment.replyWowoxId = inputInfo.replyTarget?.authorWowoxId
        comment.createTime = System.currentTimeMillis()
        feedBean.comments.add(comment)
        feedBean.commentCount++
        return feedBean
    }
}
