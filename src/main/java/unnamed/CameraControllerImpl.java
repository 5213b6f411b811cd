/*
 * Adapts one CameraSession to the CameraCapture contract. The constructors build the session
 * through PipelineFactory from the record config and the decoder's decode state, then register it
 * with the decoder and open it, by facing index or by activity. Nearly every other method forwards
 * to that session after a null check, so once releasePipeline clears it they do nothing or return
 * a default. The start methods copy the capture size into the config, push the config to the
 * decoder, open the session and then register it as the decoder's camera session. config, decoder
 * and pipelineNode are inherited fields shared with the base class.
 */
package unnamed;

import android.app.Activity;
import android.hardware.Camera;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.dorviria.pipline.listener.CaptureListener;
import com.dorviria.piplinemomoext.PipelineFactory;

import java.util.List;

public class CameraControllerImpl extends AbstractPipeline implements CameraCapture {

    /**
     * Set once by a constructor and cleared only by releasePipeline, after which the null checks
     * turn the forwarding methods into no-ops.
     */
    private CameraSession pipeline;
    /**
     * Returned by getState; within this class it is only ever assigned 0, both at declaration and
     * after a failed open.
     */
    int lastStatus = 0;

    @Override
    public PipelineNode getConfig() {
        return pipeline;
    }

    @Override
    public int getState() {
        return lastStatus;
    }

    @Override
    public void resetPipeline() {
        if (pipeline != null) {
            // Reads defaultIndex from whichever config is current, which is the one passed to
            // startWithConfig if that has run.
            pipeline.setIndex(config.defaultIndex);
        }
    }

    @Override
    public void setIndex(int index) {
        if (pipeline != null) {
            pipeline.setIndex(index);
        }
    }

    @Override
    public PixelSize getCameraSize(int width, int height) {
        if (pipeline != null) {
            // Casts to SizedSession, so a session that is not one throws ClassCastException
            // instead of returning null.
            return ((SizedSession) pipeline).getSize(width, height);
        }
        return null;
    }

    /**
     * using index based
     */
    public CameraControllerImpl(@NonNull RecordConfig config,
                                Decoder decoder,
                                @NonNull CameraParams params,
                                int facing,
                                BaseGlFilter processor) {
        this.config = config;
        this.decoder = decoder;
        // The decoder is dereferenced here despite lacking @NonNull, so a null decoder throws
        // NullPointerException during construction.
        pipeline = PipelineFactory.createStreamer(this.config, this.decoder.getDecodeState(), processor);
        pipelineNode = pipeline;
        this.decoder.setNode(pipeline);
        this.decoder.removeNodeFromGraph(pipeline);
        // A failed open does not abort construction: the session stays set and only lastStatus is
        // written.
        if (!pipeline.open(facing, params)) {
            lastStatus = 0;
        }
    }

    /**
     * using activity based
     */
    public CameraControllerImpl(@NonNull RecordConfig config,
                                Decoder decoder,
                                @NonNull CameraParams params,
                                Activity activity,
                                BaseGlFilter processor) {
        this.config = config;
        this.decoder = decoder;
        pipeline = PipelineFactory.createStreamer(this.config, this.decoder.getDecodeState(), processor);
        pipelineNode = pipeline;
        this.decoder.setNode(pipeline);
        this.decoder.removeNodeFromGraph(pipeline);
        // Same sequence as the index-based constructor, except that the session is opened against
        // the activity.
        if (!pipeline.open(activity, params)) {
            lastStatus = 0;
        }
    }

    @Override
    public synchronized void releasePipeline() {
        // Together with synchronized, this makes only the first of several release calls do any
        // work; later ones see null and return.
        if (pipeline == null) {
            return;
        }
        try {
            // The session is released before the decoder's output for it is finished; anything
            // either throws is swallowed, and the finally block still clears the field and runs
            // the base release.
            pipeline.release();
            decoder.getNodeOutput(pipeline).finish();
        } catch (Exception e) {

        } catch (Error e) {

        } finally {
            pipeline = null;
            super.releasePipeline();
        }
    }

    @Override
    public void start(@NonNull CameraParams params) {
        if (pipeline == null || decoder == null) {
            return;
        }
        try {
            if (config != null) {
                // The shared config is overwritten with the requested size before it reaches the
                // decoder, so params of 1280x720 leave config.width at 1280 and config.height at
                // 720 for later readers too.
                config.width = params.getSize().getWidth();
                config.height = params.getSize().getHeight();
            }
            decoder.setConfig(config);
            // If open throws, setCameraSession is skipped and the failure is swallowed, leaving
            // the decoder pointing at whatever session it had before.
            pipeline.open(params);
            decoder.setCameraSession(pipeline);
        } catch (Exception e) {
            // ignored
        } catch (Error e) {
            // ignored
        }
    }

    @Override
    public void startWithConfig(@NonNull CameraParams params, @NonNull RecordConfig config) {
        if (pipeline == null || decoder == null) {
            return;
        }
        try {
            // Replaces the stored config for good, so later calls such as resetPipeline use this
            // config's values.
            this.config = config;
            if (this.config != null) {
                this.config.width = params.getSize().getWidth();
                this.config.height = params.getSize().getHeight();
            }
            decoder.setConfig(this.config);
            // Opens the session, then registers it with the decoder. Any failure
            // stops the sequence and is swallowed.
            pipeline.open(params);
            decoder.setCameraSession(pipeline);
        } catch (Exception e) {
            // ignored
        } catch (Error e) {
            // ignored
        }
    }

    @Override
    public void start(Activity activity, CameraParams params) {
        if (pipeline == null) {
            return;
        }
        // The activity is not used; the session is opened at index 0. Unlike the other start
        // methods, exceptions here reach the caller, and decoder is not null-checked.
        pipeline.openAt(0, params);
        decoder.setCameraSession(pipeline);
    }

    @Override
    public void startCapture(CameraParams params) {
        // Passing null is harmless because the two-argument start ignores its activity.
        start(null, params);
    }

    @Override
    public boolean isActive() {
        if (pipeline == null) {
            return false;
        }
        return pipeline.isActive();
    }

    @Override
    public boolean isRecording() {
        if (pipeline == null) {
            return false;
        }
        return pipeline.isRecording();
    }

    @Override
    public void pauseRecording() {
        if (pipeline == null) {
            return;
        }
        pipeline.pause();
    }

    @Override
    public void resumeRecording() {
        if (pipeline == null) {
            return;
        }
        pipeline.resume();
    }

    @Override
    public void stopRecording() {
        if (pipeline == null) {
            return;
        }
        pipeline.stop();
    }

    @Override
    public void restartRecording() {
        if (pipeline == null) {
            return;
        }
        pipeline.restart();
    }

    @Override
    public void setBitrate(int bitrate) {
        if (pipeline == null) {
            return;
        }
        pipeline.setBitrate(bitrate);
    }

    @Override
    public void setCallback(CameraNode.CameraCallback callback) {
        if (pipeline == null) {
            return;
        }
        pipeline.setCallback(callback);
    }

    @Override
    public int getCameraIndex() {
        if (pipeline == null) {
            // After release this reports 0, the same value a session at index 0 would give.
            return 0;
        }
        return pipeline.getIndex();
    }

    @Override
    public int getOrientation() {
        if (pipeline == null) {
            return 0;
        }
        return pipeline.getOrientation();
    }

    @Override
    public void setMuted(boolean isMute) {
        if (pipeline == null) {
            return;
        }
        try {
            pipeline.setMuted(isMute);
        } catch (Exception e) {

        } catch (Error e) {

        }
    }

    @Override
    public Camera getCamera() {
        if (pipeline == null) {
            return null;
        }
        return pipeline.getCamera();
    }

    @Override
    public void focusAt(MotionEvent event, int actionIndex, int viewSize) {
        if (pipeline == null) {
            return;
        }
        // Passes no callback; use the four-argument overload to be told when focusing finishes.
        pipeline.focusAt(event, actionIndex, viewSize, null);
    }

    @Override
    public void setZoom(float zoom) {
        if (pipeline == null) {
            return;
        }
        pipeline.setZoom(zoom);
    }

    @Override
    public void setFilterType(int type) {
        if (pipeline == null) {
            return;
        }
        pipeline.setFilterType(type);
    }

    @Override
    public void setBeautyLevel(int level) {
        if (pipeline == null) {
            return;
        }
        pipeline.setBeautyLevel(level);
    }

    @Override
    public void setAutoFocus(boolean isAuto) {
        if (pipeline == null) {
            return;
        }
        pipeline.setAutoFocus(isAuto);
    }

    @Override
    public void setMirror(boolean mirror) {
        if (pipeline != null) {
            pipeline.setMirror(mirror);
        }
    }

    @Override
    public void setFrontFacing(boolean frontFacing) {
        if (pipeline != null) {
            pipeline.setFrontFacing(frontFacing);
        }
    }

    @Override
    public void setSupportedModes(List<String> sceneModes) {
        if (pipeline != null) {
            pipeline.setSupportedModes(sceneModes);
        }
    }

    @Override
    public void setSkinLevel(int skinLevel) {
        if (pipeline != null) {
            pipeline.setSkinLevel(skinLevel);
        }
    }

    @Override
    public void setFlashMode(boolean flash, String modeTorch) {
        if (pipeline != null) {
            pipeline.setFlashMode(flash, modeTorch);
        }
    }

    @Override
    public void setSizeListener(CameraMode sizeListener) {
        if (pipeline != null) {
            pipeline.setSizeListener(sizeListener);
        }
    }

    @Override
    public void setSettings(CameraSettings settings) {
        if (pipeline != null) {
            pipeline.setSettings(settings);
        }
    }

    @Override
    public CameraSettings getCameraInfo() {
        // Returns the session's CameraSettings, or null once released.
        return pipeline != null ? pipeline.getSettings() : null;
    }

    @Override
    public void setDuration(float duration) {
        if (pipeline == null) {
            return;
        }
        pipeline.setDuration(duration);
    }

    @Override
    public void setFocusDistance(float distance) {
        if (pipeline == null) {
            return;
        }
        pipeline.setFocusDistance(distance);
    }

    @Override
    public void setProcessor(BaseGlFilter processor) {
        // The processor goes to the decoder, not the session, yet is only applied while a session
        // exists; failures are swallowed.
        if (pipeline == null) {
            return;
        }
        try {
            decoder.setProcessor(processor);
        } catch (Exception e) {

        } catch (Error error) {

        }
    }

    @Override
    public void reset() {
        if (pipeline != null) {
            pipeline.reset();
        }
        // Runs even when pipeline is null, in which case the decoder is handed a null session;
        // only Exceptions are caught here, so Errors propagate.
        try {
            decoder.setCameraSession(pipeline);
        } catch (Exception e) {

        }
    }

    @Override
    public void setIndexOnly(int index) {
        if (pipeline != null) {
            pipeline.setIndexOnly(index);
        }
    }

    @Override
    public int getRotation() {
        // Uses -1 when released, unlike getOrientation, which uses 0.
        return pipeline != null ? pipeline.getRotation() : -1;
    }

    @Override
    public int getOrientation2() {
        return pipeline != null ? pipeline.getOrientation2() : -1;
    }

    @Override
    public void focusAt(MotionEvent event, int actionIndex, int viewSize, Camera.AutoFocusCallback callback) {
        if (pipeline != null) {
            pipeline.focusAt(event, actionIndex, viewSize, callback);
        }
    }

    @Override
    public void setStabilize(boolean stabilize) {
        if (pipeline != null) {
            pipeline.setStabilize(stabilize);
        }
    }

    @Override
    public void consume(FilterParams params, ByteArrayConsumer consumer) {
        if (pipeline != null) {
            pipeline.consume(params, consumer);
        }
    }

    @Override
    public void setListener(CaptureListener l) {

    }
}
