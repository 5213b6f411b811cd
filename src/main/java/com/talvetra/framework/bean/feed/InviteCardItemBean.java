package com.talvetra.framework.bean.feed;

/**
 * One invite card: its look and which share buttons (1 = shown) it offers.
 */
public class InviteCardItemBean {
    public int id;
    public String title;
    public String subTitle;
    public String bgColor;
    public String sourceUrl;
    public int wechatShare;
    public int qqShare;
}
