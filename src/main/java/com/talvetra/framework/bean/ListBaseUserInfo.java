/*
 * Wraps a single WowoUserBean in a field named user.
 */
package com.talvetra.framework.bean;

public class ListBaseUserInfo {

    public WowoUserBean user;

}
