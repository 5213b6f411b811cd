package com.dorviria.pipline.codec;

import android.content.Context;
import android.opengl.EGLContext;
import android.view.Surface;

import com.talvetra.baseutil.SavedFrames;

import java.nio.ByteBuffer;

import unnamed.BaseGlFilter;
import unnamed.CodecInfo;
import unnamed.EncoderHandler;
import unnamed.RecordConfig;
import unnamed.Recorder;

/**
 * A filter at the end of the render chain that records what reaches it: every frame it draws is
 * the recording's next frame. Subclasses say how a recording is prepared, started and stopped,
 * and tell the listener the recording's time and its failures. reset() makes the next start
 * prepare again.
 */
public abstract class BaseRecorderFilter extends BaseGlFilter implements Encoder {
    protected final Context context;
    protected Listener listener;
    protected boolean prepared;

    public BaseRecorderFilter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract void initialize(RecordConfig config);

    public abstract void startRecording(RecordConfig config, EGLContext eglContext);

    public abstract void stopRecording();

    public abstract EncoderHandler getEncoderHandler();

    public abstract void setFilePath(String path);

    public abstract void writeFrame(ByteBuffer frame);

    public abstract boolean feedFrame(ByteBuffer frame);

    public abstract boolean isAvailable();

    public abstract void saveFrames(SavedFrames savedFrames);

    public abstract void writeBuffer(ByteBuffer buffer);

    public void reset() {
        prepared = false;
    }

    public abstract Surface getInputSurface();

    public abstract void pause();

    public abstract void resume();

    public abstract void flush();

    public abstract Encoder getEncoder();

    public abstract CodecInfo createCodecInfo();

    public abstract Recorder.RecordState getStatus();

    public abstract void setOrientation(int orientation);

    public abstract void setLocation(float latitude, float longitude);

    /**
     * Told the recording's time (at start, then at every frame drawn), its stop, and a failed
     * start or stop.
     */
    public interface Listener {
        void onRecordTime(long time);

        void onRecordStopped();

        void onStartFailed(Exception e);

        void onStopFailed(Exception e);
    }
}
