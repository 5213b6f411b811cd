package com.talvetra.framework.bean.appconfig;

/**
 * The emoji package the app config names: its md5 and download url.
 */
public class EmojiBean {
    public String md5;
    public String url;
}
