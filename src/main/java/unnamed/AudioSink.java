package unnamed;

import android.view.SurfaceView;

/**
 * Where an RTC pipeline hands the remote users' rendered media.
 */
public interface AudioSink {
    /** A remote user's video is shown in the view, at the given size. */
    void addVideoChannel(long uid, SurfaceView view, int width, int height);

    void removeVideoChannel(long uid, int reason);
}
