/*
 * Holds two integers, both starting at 0, behind getters and setters with no other logic.
 */
package com.talvetra.framework.bean.profile;

/**
 * description：好友入口
 */

public class MyFriendFeedBean {

    private int onOff = 0;
    private int myFriendsFeedCount = 0;

    public int getOnOff() {
        return onOff;
    }
    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    public int getMyFriendsFeedCount() {
        return myFriendsFeedCount;
    }

    public void setMyFriendsFeedCount(int myFriendsFeedCount) {
        this.myFriendsFeedCount = myFriendsFeedCount;
    }
}
