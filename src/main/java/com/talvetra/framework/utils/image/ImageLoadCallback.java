/*
 * Receives the outcome of an image load: onSuccess gets the Bitmap, and onError gets the failure.
 */
package com.talvetra.framework.utils.image;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    void onSuccess(Bitmap bitmap);

    void onError(Exception exception);
}
