/*
 * Holds the feed module's shared constants. These are the page type codes, the feed content types,
 * the detail scroll modes, the page size, the avatar and like-tip pixel sizes, the load-more
 * states and the string keys. The plain `val` sizes are computed when the `FeedConstants` object
 * is first accessed, not inlined at compile time like the `const` values.
 */
package unnamed

import androidx.annotation.IntDef
import com.talvetra.business_feed.R
import com.talvetra.wwutil.DisplayUtil

object FeedConstants {
    /**
     * Source-retention IntDef, so it only lets lint check `Int` parameters against the nine page
     * codes 1 through 9 and leaves no trace at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
            value = [TYPE_AT_ME, TYPE_AT_ME_PROFILE, TYPE_DETAIL, TYPE_HOME, TYPE_MY_FRIENDS, TYPE_MINE, TYPE_MINE_PROFILE, TYPE_MAIN, TYPE_RECOMMEND]
    )
    annotation class Type

    @Type
    const val TYPE_AT_ME = 1
    @Type
    const val TYPE_AT_ME_PROFILE = 2
    @Type
    const val TYPE_DETAIL = 3
    @Type
    const val TYPE_HOME = 4
    @Type
    const val TYPE_MAIN = 5
    @Type
    const val TYPE_MINE = 6
    @Type
    const val TYPE_MINE_PROFILE = 7
    @Type
    const val TYPE_MY_FRIENDS = 8
    @Type
    const val TYPE_RECOMMEND = 9

    /**
     * Content type codes 0 through 4, grouped for lint checks by the `FeedType` annotation below.
     */
    const val FEED_TYPE_IMAGE = 0
    const val FEED_TYPE_NONE = 1
    const val FEED_TYPE_QUESTION = 2
    const val FEED_TYPE_TEXT = 3
    const val FEED_TYPE_VIDEO = 4

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(value = [FEED_TYPE_IMAGE, FEED_TYPE_NONE, FEED_TYPE_QUESTION, FEED_TYPE_TEXT,
        FEED_TYPE_VIDEO])
    annotation class FeedType

    /**
     * Scroll modes for the detail page, numbered 0 through 2.
     */
    const val DETAIL_SCROLL_TYPE_HEADER = 0
    const val DETAIL_SCROLL_TYPE_NONE = 1
    const val DETAIL_SCROLL_TYPE_SPECIAL = 2

    const val PAGE_LIMIT = 10

    /**
     * Resolved to pixels once, on first access of the object, so the stored values stay fixed
     * after that.
     */
    val TARGET_SIZE_LEVEL_1 = DisplayUtil.getDimensionPixelSize(R.dimen.feed_user_avatar_size_level1)
    val TARGET_SIZE_LEVEL_2 = DisplayUtil.getDimensionPixelSize(R.dimen.feed_user_avatar_size_level2)
    val LIKE_TIPS_PADDING_LEVEL_1 = DisplayUtil.dpToPx(7.5f)
    val LIKE_TIPS_PADDING_LEVEL_2 = DisplayUtil.dpToPx(3f)

    /**
     * Load-more states are plain `Int` codes with no IntDef, so nothing checks that callers pass
     * one of these five values.
     */
    const val LOAD_MORE_STATE_COMPLETE = 0
    const val LOAD_MORE_STATE_FAILED = 1
    const val LOAD_MORE_STATE_LAST = 2
    /**
     * 初始化状态*/
    const val LOAD_MORE_STATE_NONE = 3
    const val LOAD_MORE_STATE_START = 4

    val AUTHOR_AVATAR = "authorAvatar"
    val TARGET_AVATAR = "targetAvatar"
    val FEED_IMAGES = "feedImages"
}
