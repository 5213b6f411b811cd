/*
 * The axes are crossed: the touch y drives the rectangle's left and right, and the touch x drives
 * its top and bottom. x is always mirrored, and y is mirrored only for the front camera.
 */
package com.talvetra.framework.utils;

import android.graphics.Rect;

/**
 * Converts a touch point on the preview into a camera focus area
 * in the [-1000, 1000] coordinate space.
 */

public class CameraFocusCalculator {

    public static Rect calculateFocusRect(float previewWidth,
                                          float previewHeight,
                                          float focusX,
                                          float focusY,
                                          float focusBoxScaleRatio,
                                          boolean isFrontCamera) {
        // The box side is 100 times the ratio; for example, 1.5 gives 150.
        int focusBoxIntValue = Float.valueOf(100 * focusBoxScaleRatio).intValue();

        int top, left, y, x;
        y = (int) ((isFrontCamera ? previewHeight - focusY : focusY) / previewHeight * 2000 - 1000);
        x = (int) ((previewWidth - focusX) / previewWidth * 2000 - 1000);

        left = y - (focusBoxIntValue / 2);
        top = x - (focusBoxIntValue / 2);

        left = clamp(left, -1000, 1000);
        // Right and bottom are clamped after their start edge, so near an edge the box shrinks:
        // left 950 with side 100 gives right 1000, a width of 50.
        int right = clamp(left + focusBoxIntValue, -1000, 1000);
        top = clamp(top, -1000, 1000);
        int bottom = clamp(top + focusBoxIntValue, -1000, 1000);

        return new Rect(left, top, right, bottom);
    }

    /**
     * Clamp value in [min,max]
     */
    private static int clamp(int value, int min, int max) {
        if (value > max) {
            value = max;
        } else if (value < min) {
            value = min;
        }
        return value;
    }
}
