package com.dorviria.scan.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Rotating camera frames upright.
 */
public class RotateUtils {

    /** The bitmap turned clockwise by degrees (negative turns it back); 0 and null give it back as it is. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
