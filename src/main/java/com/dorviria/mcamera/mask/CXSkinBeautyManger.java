package com.dorviria.mcamera.mask;

import android.content.Context;

/**
 * Owns the skin smoothing filter of the asked version and its level (0..1).
 */
public class CXSkinBeautyManger {
    private final BaseSkinComposeFilter filter = new BaseSkinComposeFilter();

    public CXSkinBeautyManger(Context context, VersionType.CXSkinVersion version) {
    }

    public BaseSkinComposeFilter getSkinBeautyFilter() {
        return filter;
    }

    public void setSkinLevel(float level) {
        filter.setSmoothLevel(level);
    }

    public float getSkinLevel() {
        return filter.getSmoothLevel();
    }
}
