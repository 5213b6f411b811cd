/*
 * Groups a WowoUserBean with three feed counts and two nested beans, exposed through getters and
 * setters that store and return the given references unchanged, with no checks.
 */
package com.talvetra.framework.bean.profile;

import com.talvetra.framework.bean.WowoUserBean;

public class MyProfileBean {

    private WowoUserBean user;
    private int feedCount;
    private int targetFeedCount;
    /**
     * Separate from the count inside MyFriendFeedBean; setting either leaves the other unchanged,
     * so callers must decide which one to read.
     */
    private int myFriendsFeedCount;
    private MyFriendFeedBean ifShowMyFriendsFeed;
    /**
     * May be null until setIfShowInvite is called; the getter returns it without a default.
     */
    private InviteFriendBean ifShowInvite;

    public WowoUserBean getUser() {
        return user;
    }

    public void setUser(WowoUserBean user) {
        this.user = user;
    }

    public int getFeedCount() {
        return feedCount;
    }
    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }

    public int getTargetFeedCount() {
        return targetFeedCount;
    }

    public void setTargetFeedCount(int targetFeedCount) {
        this.targetFeedCount = targetFeedCount;
    }

    public int getMyFriendsFeedCount() {
        return myFriendsFeedCount;
    }

    public void setMyFriendsFeedCount(int myFriendsFeedCount) {
        this.myFriendsFeedCount = myFriendsFeedCount;
    }

    public MyFriendFeedBean getIfShowMyFriendsFeed() {
        return ifShowMyFriendsFeed;
    }

    public void setIfShowMyFriendsFeed(MyFriendFeedBean ifShowMyFriendsFeed) {
        this.ifShowMyFriendsFeed = ifShowMyFriendsFeed;
    }

    public InviteFriendBean getIfShowInvite() {
        return ifShowInvite;
    }

    public void setIfShowInvite(InviteFriendBean ifShowInvite) {
        this.ifShowInvite = ifShowInvite;
    }
}
