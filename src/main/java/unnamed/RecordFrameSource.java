package unnamed;

import android.graphics.Point;
import android.graphics.SurfaceTexture;

/**
 * Where a VideoRecorder takes its frames from: the texture the picture arrives in, a wait for the
 * next frame, the frame's time, and the sizes and orientation to record at.
 */
public interface RecordFrameSource {
    SurfaceTexture getSurfaceTexture();

    /** Waits for the next frame. */
    boolean awaitFrame();

    /** Wakes a waiting awaitFrame, as a new frame would. */
    void signalFrame();

    long getTimestamp();

    boolean isLandscape();

    Point getPreviewSize();

    Point getOutputSize();
}
