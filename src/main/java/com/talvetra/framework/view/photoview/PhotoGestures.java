package com.talvetra.framework.view.photoview;

import android.view.View;

/**
 * Gestures a {@link PhotoView} reports.
 */
public final class PhotoGestures {

    private PhotoGestures() {
    }

    /** A single tap, with its place as a fraction (0..1) of the shown image's width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
