package com.talvetra.framework.bean.feed;

import com.lanrerix.basedataobjectbox.feed.BaseFeedBean;

/**
 * Feed card that shows an MK web page.
 */
public class FeedMKBean extends BaseFeedBean {
    public String url;
}
