package com.talvetra.framework.bean.feed;

import java.util.List;

/**
 * A page of a user's feeds; hasRemain is 1 when more pages follow.
 */
public class FeedListBean {
    public List<FeedBean> feedList;
    public int hasRemain;
}
