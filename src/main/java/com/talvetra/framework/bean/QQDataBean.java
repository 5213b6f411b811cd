package com.talvetra.framework.bean;

/**
 * What a QQ share shows: title, image, text and the link it opens.
 */
public class QQDataBean {
    public String title;
    public String imageUrl;
    public String content;
    public String linkUrl;
}
