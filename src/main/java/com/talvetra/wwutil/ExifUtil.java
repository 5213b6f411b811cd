package com.talvetra.wwutil;

public class ExifUtil {

    /** Degrees to turn a photo by for its EXIF orientation value. */
    public static int getRotateDegree(int exifOrientation) {
        return DisplayUtil.exifOrientationToDegrees(exifOrientation);
    }
}
