package com.dorviria.scan.config;

import android.graphics.Bitmap;

/**
 * Settings of one face-registration scan: the camera frame size and orientation, how frames are
 * decoded into bitmaps, and what the scanner looks for.
 */
public class MRegisterScanConfig {
    /** NV21 frame size. */
    public int width;
    public int height;
    public boolean isFrontCamera;
    /** Rotation applied to front-camera frames (negated) and to back-camera frames. */
    public int rotateDegree;
    public int restoreDegree;
    public int bmpScaleSize = 1;
    public Bitmap.Config inPreferredConfig = Bitmap.Config.ARGB_8888;
    public int maxFace = 1;
    public boolean saveFeatures;
    public float[] rightRect;
    public int resetFeatureId = -1;
    /** The device's speed class, 0 (slow) to 2 (fast). */
    public int mobileLevel;
    /** Whether frames are decoded into bitmaps for the registration images. */
    public boolean isNeedDecodeBitamp;
    public boolean debug;

    public static MRegisterScanConfig obtain() {
        return new MRegisterScanConfig();
    }
}
