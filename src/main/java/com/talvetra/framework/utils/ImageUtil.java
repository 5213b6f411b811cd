package com.talvetra.framework.utils;

import android.graphics.Bitmap;

/**
 * Rotating and saving photos before upload; see BitmapUtils.
 */
public class ImageUtil {

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height, int degrees) {
        return BitmapUtils.zoomBitmap(bitmap, width, height, degrees);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        return BitmapUtils.saveBitmap(bitmap, path, quality);
    }
}
