package com.talvetra.business_feed.bean

import com.lanrerix.basedataobjectbox.feed.DbFeedBean

/**
 * Copy menu entry that also carries the text to copy.
 */
class FeedDialogCommentCopyBean(bean: DbFeedBean, val copyText: CharSequence) : BaseFeedDialogBean(BaseFeedDialogBean.TYPE_COPY, bean)
