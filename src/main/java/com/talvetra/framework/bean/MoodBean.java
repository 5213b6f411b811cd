package com.talvetra.framework.bean;

/**
 * The mood sticker chosen for a post. needUpdate says the publish screen has still to place and
 * animate it; location is where it starts on screen (left, top in px).
 */
public class MoodBean {
    public int id;
    public String bgUrl;
    public String sourceUrl;
    public String showText;
    public String placeHolder;
    public boolean needUpdate = true;
    private int[] location = new int[2];

    public int[] getLocation() {
        return location;
    }

    public void setLocation(int[] location) {
        this.location = location;
    }
}
