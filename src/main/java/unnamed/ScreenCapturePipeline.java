/*
 * Wraps a ScreenProjectionCapture from PipelineFactory as a pipeline node fed by a
 * MediaProjection. The constructor applies config.minFps, registers the capture with the decoder
 * and removes it from the graph. setProjection starts it with the shared config and marks started,
 * while startCapture starts it with an explicit mode. These two methods and release are
 * synchronized on this instance, so release cannot run in the middle of a start.
 */
package unnamed;

import android.media.projection.MediaProjection;

import androidx.annotation.NonNull;

import com.dorviria.piplinemomoext.PipelineFactory;

public class ScreenCapturePipeline extends AbstractPipeline implements ScreenCaptureControl {
    private ScreenProjectionCapture capture;
    boolean started = false;
    public ScreenCapturePipeline(RecordConfig config,Decoder decoder){
        this.config = config;
        this.decoder = decoder;
        capture = PipelineFactory.creatScreen();
        node = capture;
        capture.setIndex(this.config.minFps);
        this.decoder.setNode(capture);
        this.decoder.removeNodeFromGraph(capture);
    }


    @Override
    public synchronized void setProjection(@NonNull MediaProjection projection) {
        // Reads the shared config at call time, so any changes made through setScaleMode before
        // this call take effect.
        capture.startWithConfig(config,projection);
        started = true;
    }

    @Override
    public synchronized void startCapture(int mode,@NonNull MediaProjection projection) {
        capture.startProjection(mode,projection);
    }

    @Override
    public synchronized void release() {
        started = false;
        // The early return makes a repeated release a no-op, so the decoder output and
        // super.release are released only once.
        if(capture == null) return;
        decoder.getNodeOutput(capture).release();
        capture.stop();
        capture = null;
        super.release();
    }

    @Override
    public PipelineNode getConfig() {
        return capture;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void resetSpeed() {
        if (capture != null){
            capture.setIndex(config.minFps);
        }
    }

    @Override
    public void setScaleMode(int mode) {
        if (capture != null){
            config.minFps = mode;
            capture.setIndex(mode);
        }
    }
}
