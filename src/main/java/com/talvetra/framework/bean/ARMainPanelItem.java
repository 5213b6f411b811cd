/*
 * Holds a panel item's name, its drawable resource id as cover, and an integer state.
 */
package com.talvetra.framework.bean;

import androidx.annotation.DrawableRes;

/**
 * ARPanel  item
 */
public class ARMainPanelItem {

    public String name;
    public int cover;
    public int state;

    public ARMainPanelItem(String name, @DrawableRes int cover) {
        this.name = name;
        this.cover = cover;
    }

    /**
     * The two-argument constructor leaves state at its default 0.
     */
    public ARMainPanelItem(String name, int cover, int state) {
        this.name = name;
        this.cover = cover;
        this.state = state;
    }
}
