package com.talvetra.framework.bean.feed;

import java.util.List;

/**
 * A page of the feeds that mention the user; hasRemain is 1 when more pages follow.
 */
public class AtMeFeedListBean {
    public List<FeedBean> atMeFeedList;
    public int hasRemain;
}
