package unnamed;

import android.media.projection.MediaProjection;

public interface ScreenCapture2 extends PipelineNode {

    void start();

    /**
     * Takes a result code together with an already obtained MediaProjection.
     */
    void startProjection(int resultCode, MediaProjection projection);

    void startWithConfig(RecordConfig recordConfig, MediaProjection projection);
}
