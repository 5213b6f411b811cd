package com.talvetra.framework.bean;

/**
 * A GIF found by the chat's GIF search: its thumbnail and size.
 */
public class GifLinkBean {
    public String thumb;
    public int w;
    public int h;
}
