/*
 * Contract for a recording sink. It is configured with size, config, output path and metadata,
 * started against either an EGL context or a pipeline, then fed frames or raw buffers. Pause,
 * resume, stop, flush and destroy control it afterwards. It also exposes an input Surface, its
 * encoder, an int state and a RecordState status.
 */
package unnamed;

import android.opengl.EGLContext;
import android.view.Surface;

import com.talvetra.baseutil.SavedFrames;
import com.talvetra.baseutil.SimpleMediaLogsUpload;
import com.dorviria.pipline.Pipeline;
import com.dorviria.pipline.codec.Encoder;

import java.nio.ByteBuffer;

public interface Recorder {
    void release();

    Surface getSurface();

    /**
     * getStatus returns one of these three values, while getState returns a plain int.
     */
    enum RecordState {
        START,
        STOP,
        WAIT
    }
    void setSize(int width, int height);

    void setSizeWithLogs(int width, int height, SimpleMediaLogsUpload upload);

    void setTimestamp(long timestamp);

    /**
     * Takes a MediaEngineParams value, not a listener type.
     */
    void setListener(MediaEngineParams cameraConfig);

    void setConfig(RecordConfig recordConfig);

    void startWithContext(RecordConfig recordConfig, EGLContext eglContext);

    void startWithPipeline(Pipeline pipeline, RecordConfig recordConfig);

    void setOutputPath(String path);

    void setMetadata(String key, String value);

    void setMuted(boolean mute);

    boolean feedFrame(ByteBuffer frame);

    void stop();

    void saveFrames(SavedFrames savedFrames);
    void setFilePath(String filePath);
    void writeBuffer(ByteBuffer byteBuffer);

    void pause();

    void writeFrame(ByteBuffer frameData);

    void resume();

    void destroy();

    void flush();

    long getDuration();

    void reset();

    int getState();

    Encoder getEncoder();

    RecordState getStatus();

    boolean isRecording();

    void prepare();
}
