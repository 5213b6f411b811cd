/*
 * Stand-in for the glcore media library's video channel callback, which no registry serves: the
 * members the face time helper implements.
 */
package com.core.glcore.video;

import android.view.SurfaceView;

public interface VideoChannelListener {
    void onVideoChannelAdded(long uid, SurfaceView surfaceView, int width, int height);

    void onVideoChannelRemove(long uid, int reason);
}
