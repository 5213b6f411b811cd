/*
 * Callback through which an asynchronous drawable load delivers its result, which may be null.
 */
package com.talvetra.framework.easteregg;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface DrawableLoadListener {
    public void onDrawableLoaded(@Nullable Drawable drawable);
}
