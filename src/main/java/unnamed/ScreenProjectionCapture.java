package unnamed;

import android.media.projection.MediaProjection;

public interface ScreenProjectionCapture extends PipelineNode {

    /**
     * Ends the capture; ScreenCapturePipeline calls it on release.
     */
    void stop();

    /**
     * Takes a result code together with an already obtained MediaProjection.
     */
    void startProjection(int resultCode, MediaProjection projection);

    void startWithConfig(RecordConfig recordConfig, MediaProjection projection);
}
