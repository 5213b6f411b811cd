package com.talvetra.framework.bean.feed;

import java.util.List;

/**
 * A page of the feeds of the user's friends; hasRemain is 1 when more pages follow.
 */
public class MyFriendsFeedListBean {
    public List<FeedBean> myFeedList;
    public int hasRemain;
}
