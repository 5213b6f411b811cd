package com.talvetra.framework.utils;

import com.talvetra.wwutil.DisplayUtil;

import unnamed.PixelSize;

/**
 * The screen's size in pixels.
 */
public class ScreenUtils {

    public static PixelSize getScreenSize() {
        return new PixelSize(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
    }
}
