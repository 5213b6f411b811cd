/*
 * Holds account settings: protocol and privacy texts, group, notification and contact switches
 * where 1 means enabled, and binding states.
 */
package com.talvetra.framework.bean;

public class SettingBean extends WowoBaseBean {

    public String userProtocol;

    public String privacyStatement;

    public String group;

    // 1 通知
    public int chatNotice;

    // 1 通知
    public int interactNotice;

    //代表黑名单数量 1， 正常
    public int blackList;

    // 是否允许谷歌通讯录设置 1 是
    public int allowContact;

    // 是否允许根据手机找到我 1 是
    public int allowFindMeByMobile;

    public String mobileBind;

    public String wechatBind;


}
