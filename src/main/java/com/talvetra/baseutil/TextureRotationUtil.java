package com.talvetra.baseutil;

import android.app.Activity;
import android.view.Surface;

public class TextureRotationUtil {

    /** How far the activity's display is turned from its natural orientation, in degrees; 0 without one. */
    public static int getRotationAngle(Activity activity) {
        if (activity == null) {
            return 0;
        }
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
