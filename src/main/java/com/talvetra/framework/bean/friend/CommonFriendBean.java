package com.talvetra.framework.bean.friend;

import com.talvetra.framework.bean.WowoUserBean;

import java.util.List;

/**
 * description：获取共同好友的返回结果
 */
public class CommonFriendBean {

    /**
     * Holds only the user list, with no count or paging values.
     */
    public List<WowoUserBean> commonFriendsList;

}
