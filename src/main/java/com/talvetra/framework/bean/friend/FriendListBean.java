package com.talvetra.framework.bean.friend;

import com.talvetra.framework.bean.WowoUserBean;

import java.util.List;

/**
 * Holds one user list per relation kind, each set on its own.
 */
public class FriendListBean {
    public List<WowoUserBean> userList;

    public List<WowoUserBean> friendList;

    public List<WowoUserBean> blackList;

    public List<WowoUserBean> delHisFeedList;

    public List<WowoUserBean> delMyFeedForHimList;
}
