/*
 * Pairs a session id with a WowoUserBean plus registration flags. getUserInfo and setUserInfo read
 * and write the user field, not a separate one.
 */
package com.talvetra.framework.bean;

public class UserBean extends WowoBaseBean {

    public String sessionId;

    public int ifReg;

    public WowoUserBean user;

    public int regType;

    public boolean selecte;


    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public WowoUserBean getUserInfo() {
        return user;
    }

    public void setUserInfo(WowoUserBean userInfo) {
        this.user = userInfo;
    }
}
