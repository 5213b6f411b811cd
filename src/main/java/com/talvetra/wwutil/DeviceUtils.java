package com.talvetra.wwutil;

import android.content.res.Configuration;

public class DeviceUtils {

    /** True on a large screen (sw600dp class and up). */
    public static boolean isTablet() {
        int layout = DisplayUtil.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
