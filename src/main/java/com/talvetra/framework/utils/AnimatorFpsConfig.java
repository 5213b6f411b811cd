/*
 * Resolves an animation frame rate from styled view attributes. It defaults to 60 and keeps that
 * value when context or attrs is null. Values from the style referenced by afh_style are applied
 * first and the view's resolved attributes second, so afh_style with fps 30 plus afh_fps 24 on the
 * view yields 24.
 */
package com.talvetra.framework.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.talvetra.framework.R;

public class AnimatorFpsConfig {
    public int fps;

    public AnimatorFpsConfig(Context context,AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        fps = 60;

        if (context == null || attrs == null) {
            return;
        }
        Resources.Theme theme = context.getTheme();

        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.AnimatorFpsHelper, defStyleAttr, defStyleRes);

        int style = a.getResourceId(R.styleable.AnimatorFpsHelper_afh_style, -1);

        // Load for the style first
        if (style != -1) {
            TypedArray defaultTa = theme.obtainStyledAttributes(style, R.styleable.AnimatorFpsHelper);
            applyTypedArray(defaultTa);
        }

        // Now load for the defaults
        applyTypedArray(a);
    }

    private void applyTypedArray(TypedArray a) {
        if (a == null) {
            return;
        }
        // Falls back to the current fps when the attribute is absent, so each pass overrides only
        // what it defines; the array is recycled here and cannot be used afterwards.
        fps = a.getInt(R.styleable.AnimatorFpsHelper_afh_fps,fps);
        // Finally recycle the typed array
        a.recycle();
    }
}
