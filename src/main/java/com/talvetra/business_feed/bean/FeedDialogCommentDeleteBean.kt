package com.talvetra.business_feed.bean

import com.lanrerix.basedataobjectbox.feed.DbFeedBean

/**
 * Delete-comment menu entry carrying the id of the comment to remove.
 */
class FeedDialogCommentDeleteBean(bean: DbFeedBean, val commentId: String) : BaseFeedDialogBean(BaseFeedDialogBean.TYPE_DELETE_COMMENT, bean)
