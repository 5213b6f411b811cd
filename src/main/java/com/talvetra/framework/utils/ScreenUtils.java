package com.talvetra.framework.utils;

import com.talvetra.wwutil.DisplayUtil;

import unnamed.Size2;

/**
 * The screen's size in pixels.
 */
public class ScreenUtils {

    public static Size2 getScreenSize() {
        return new Size2(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
    }
}
