package com.talvetra.framework.bean.feed;

import com.talvetra.framework.bean.WowoUserBean;

/**
 * A user a feed is addressed to.
 */
public class TargetUserBean {

    private String wowoId;
    private WowoUserBean user;

    public String getWowoId() {
        return wowoId;
    }

    public void setWowoId(String wowoId) {
        this.wowoId = wowoId;
    }

    public WowoUserBean getUser() {
        return user;
    }

    public void setUser(WowoUserBean user) {
        this.user = user;
    }
}
