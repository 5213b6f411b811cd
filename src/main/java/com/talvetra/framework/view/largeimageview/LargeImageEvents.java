package com.talvetra.framework.view.largeimageview;

/**
 * Events of a {@link LargeImageView}'s image load.
 */
public final class LargeImageEvents {

    private LargeImageEvents() {
    }

    public interface OnImageLoadListener {
        void onProgress(int current, int total);

        void onLoadSuccess();

        void onLoadFailed(Exception e);
    }
}
