package com.talvetra.framework.bean.feed;

import com.lanrerix.basedataobjectbox.feed.BaseFeedBean;
import com.lanrerix.basedataobjectbox.feed.FeedMoodBean;
import java.util.List;

/**
 * Feed card offering mood stickers to post.
 */
public class EmojiCradBean extends BaseFeedBean {
    public String title;
    public List<FeedMoodBean> emoji;
}
