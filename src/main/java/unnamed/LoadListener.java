package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * Steps of one image load: started with its placeholder, then ready with the image or failed
 * with the error drawable; cleared when the target lets the image go. Each step is optional.
 */
public interface LoadListener {

    default void onLoadStarted(@Nullable Drawable placeholder) {
    }

    default void onResourceReady(@Nullable Drawable resource) {
    }

    default void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    default void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
