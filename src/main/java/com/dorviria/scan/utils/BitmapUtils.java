package com.dorviria.scan.utils;

import android.graphics.Bitmap;

/**
 * Bitmap conversions for the face scanner.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * The pixels as B, G, R, A bytes, row by row (width * 4 bytes a row). Null for a null or
     * recycled bitmap.
     */
    public static byte[] toBgraBytes(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h * 4];
        for (int i = 0, j = 0; i < pixels.length; i++, j += 4) {
            int p = pixels[i];
            out[j] = (byte) (p & 0xff);
            out[j + 1] = (byte) ((p >> 8) & 0xff);
            out[j + 2] = (byte) ((p >> 16) & 0xff);
            out[j + 3] = (byte) ((p >>> 24) & 0xff);
        }
        return out;
    }
}
