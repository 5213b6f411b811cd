/*
 * Holds a WowoUserBean, a list of CommonFriends, a feed list and paging values, all through
 * getters and setters that store and return values unchanged.
 */
package com.talvetra.framework.bean.profile;

import com.talvetra.framework.bean.WowoUserBean;
import com.talvetra.framework.bean.feed.FeedBean;

import java.util.List;

/**
 * description：别人用户主页的数据类
 */

public class ProfileBean {

    private WowoUserBean user;
    private List<CommonFriends> commonFriends;
    private List<FeedBean> feed;
    /**
     * start and limit are stored as given, with no range checks.
     */
    private int start;
    private int limit;
    /**
     * Kept apart from the commonFriends list; nothing ties this count to that list's size.
     */
    private int commonFriendsCount;

    public void setUser(WowoUserBean user) {
        this.user = user;
    }

    public WowoUserBean getUser() {
        return user;
    }

    public void setCommonFriends(List<CommonFriends> commonFriends) {
        this.commonFriends = commonFriends;
    }

    public List<CommonFriends> getCommonFriends() {
        return commonFriends;
    }

    /**
     * getFeeds/setFeeds and getFeed/setFeed share the single feed field, so a write through either
     * pair is seen through the other.
     */
    public List<FeedBean> getFeeds() {
        return feed;
    }

    public void setFeeds(List<FeedBean> feed) {
        this.feed = feed;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStart() {
        return start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public List<FeedBean> getFeed() {
        return feed;
    }

    public void setFeed(List<FeedBean> feed) {
        this.feed = feed;
    }

    public int getCommonFriendsCount() {
        return commonFriendsCount;
    }

    public void setCommonFriendsCount(int commonFriendsCount) {
        this.commonFriendsCount = commonFriendsCount;
    }
}
