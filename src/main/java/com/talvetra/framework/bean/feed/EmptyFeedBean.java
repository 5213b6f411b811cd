package com.talvetra.framework.bean.feed;

/**
 * What the empty feed page shows: an icon (0 = none), a title and a hint.
 */
public class EmptyFeedBean {
    public int imageRes;
    public String title;
    public String subTitle;
}
