package unnamed;

import android.content.Context;
import android.opengl.EGLContext;
import android.view.Surface;

import com.dorviria.pipline.Pipeline;
import com.dorviria.pipline.PipelineSignal;
import com.dorviria.pipline.codec.Encoder;
import com.talvetra.baseutil.SavedFrames;
import com.talvetra.baseutil.SimpleMediaLogsUpload;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the frames its pipeline hands it to the output file as they come. Events go to the
 * signal: EVENT_STARTED, EVENT_STOPPED, or ERROR_WRITE when the file can't be opened or written.
 */
public class EngineRecorder implements Recorder {
    public static final int EVENT_STARTED = 1;
    public static final int EVENT_STOPPED = 2;
    public static final int ERROR_WRITE = -1;

    private final Context context;
    private final PipelineSignal.MkFragment signal;
    private RecordConfig config;
    private String outputPath;
    private FileOutputStream out;
    private RecordState state = RecordState.WAIT;
    private boolean muted;
    private long firstTimestamp = -1;
    private long lastTimestamp = -1;
    private long written;

    public EngineRecorder(Context context, PipelineSignal.MkFragment signal) {
        this.context = context;
        this.signal = signal;
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public void setSize(int width, int height) {
    }

    @Override
    public void setSizeWithLogs(int width, int height, SimpleMediaLogsUpload upload) {
    }

    @Override
    public void setTimestamp(long timestamp) {
        if (firstTimestamp < 0) {
            firstTimestamp = timestamp;
        }
        lastTimestamp = timestamp;
    }

    @Override
    public void setListener(MediaEngineParams cameraConfig) {
    }

    @Override
    public void setConfig(RecordConfig recordConfig) {
        config = recordConfig;
        if (outputPath == null && recordConfig != null) {
            outputPath = recordConfig.outputPath;
        }
    }

    @Override
    public void startWithContext(RecordConfig recordConfig, EGLContext eglContext) {
        setConfig(recordConfig);
        prepare();
    }

    @Override
    public void startWithPipeline(Pipeline pipeline, RecordConfig recordConfig) {
        setConfig(recordConfig);
        prepare();
    }

    @Override
    public void setOutputPath(String path) {
        outputPath = path;
    }

    @Override
    public void setMetadata(String key, String value) {
    }

    @Override
    public void setMuted(boolean mute) {
        muted = mute;
    }

    /**
     * Opens the output file and starts recording; a recorder already started stays as it is, and a
     * paused one goes on writing to the file it holds open.
     */
    @Override
    public synchronized void prepare() {
        if (state == RecordState.START) {
            return;
        }
        try {
            if (out == null) {
                out = new FileOutputStream(outputPath);
                written = 0;
            }
            state = RecordState.START;
            signal(EVENT_STARTED);
        } catch (IOException | NullPointerException e) {
            signal(ERROR_WRITE);
        }
    }

    @Override
    public boolean feedFrame(ByteBuffer frame) {
        return write(frame);
    }

    @Override
    public void saveFrames(SavedFrames savedFrames) {
        setTimestamp(savedFrames.getTimeStamp());
        byte[] data = savedFrames.getFrameBytesData();
        if (data != null) {
            write(ByteBuffer.wrap(data));
        }
    }

    @Override
    public void setFilePath(String filePath) {
        setOutputPath(filePath);
    }

    @Override
    public void writeBuffer(ByteBuffer byteBuffer) {
        write(byteBuffer);
    }

    @Override
    public void writeFrame(ByteBuffer frameData) {
        write(frameData);
    }

    private synchronized boolean write(ByteBuffer frame) {
        if (state != RecordState.START || frame == null) {
            return false;
        }
        byte[] bytes = new byte[frame.remaining()];
        frame.duplicate().get(bytes);
        if (muted) {
            bytes = new byte[bytes.length];
        }
        try {
            out.write(bytes);
            written += bytes.length;
            return true;
        } catch (IOException e) {
            signal(ERROR_WRITE);
            return false;
        }
    }

    @Override
    public synchronized void pause() {
        if (state == RecordState.START) {
            state = RecordState.WAIT;
        }
    }

    @Override
    public synchronized void resume() {
        if (state == RecordState.WAIT && out != null) {
            state = RecordState.START;
        }
    }

    @Override
    public synchronized void stop() {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            signal(ERROR_WRITE);
        }
        out = null;
        state = RecordState.STOP;
        signal(EVENT_STOPPED);
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public void destroy() {
        stop();
    }

    @Override
    public synchronized void flush() {
        if (out != null) {
            try {
                out.flush();
            } catch (IOException e) {
                signal(ERROR_WRITE);
            }
        }
    }

    @Override
    public long getDuration() {
        return firstTimestamp < 0 ? 0 : lastTimestamp - firstTimestamp;
    }

    @Override
    public synchronized void reset() {
        stop();
        firstTimestamp = -1;
        lastTimestamp = -1;
        state = RecordState.WAIT;
    }

    @Override
    public int getState() {
        return state.ordinal();
    }

    @Override
    public Encoder getEncoder() {
        return null;
    }

    @Override
    public RecordState getStatus() {
        return state;
    }

    @Override
    public boolean isRecording() {
        return state == RecordState.START;
    }

    private void signal(int what) {
        if (signal != null) {
            signal.onEvent(what, 0, 0, outputPath);
        }
    }
}
