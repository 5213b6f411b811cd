package com.core.glcore.util;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Stand-in for the glcore media SDK, which no registry serves: how far an image file is turned, from its EXIF orientation.
 */
public class ImageUtil {
    /**
     * 0, 90, 180 or 270; 0 when the file has no orientation or can't be read.
     */
    public static int getImageDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
