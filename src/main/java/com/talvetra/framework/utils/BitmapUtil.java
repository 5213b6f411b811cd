package com.talvetra.framework.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * Bitmap decoding and saving for the editors; see BitmapUtils.
 */
public class BitmapUtil {

    /** The image scaled to fit targetWidth x targetHeight, or null when the file isn't a readable image. */
    public static Bitmap decodeScaledBitmap(File file, int targetWidth, int targetHeight) {
        try {
            return BitmapUtils.decodeSampledBitmapFromFile(file, targetWidth, targetHeight);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean saveImage(Bitmap bitmap, String path, int quality) {
        return BitmapUtils.saveBitmap(bitmap, path, quality);
    }
}
