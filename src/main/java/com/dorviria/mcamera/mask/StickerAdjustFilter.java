package com.dorviria.mcamera.mask;

import android.content.Context;

import unnamed.BaseGlFilter;

/**
 * The sticker layer on top of the beauty chain; it knows the encode size it is scaled to and
 * which camera faces the user.
 */
public class StickerAdjustFilter extends BaseGlFilter {
    private final Context context;
    private boolean useStickerOptimization;
    private int scaleWidth;
    private int scaleHeight;
    private boolean frontCamera;

    public StickerAdjustFilter(Context context) {
        this.context = context;
    }

    public void setIsUseStickerOptimization(boolean use) {
        useStickerOptimization = use;
    }

    public void setScaleWidth(int width) {
        scaleWidth = width;
    }

    public void setScaleHeight(int height) {
        scaleHeight = height;
    }

    public void setDefaultCameraDirection(boolean front) {
        frontCamera = front;
    }
}
