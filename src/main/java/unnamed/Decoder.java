/*
 * Contract for a component that owns a Pipeline and coordinates recorders and pipeline nodes with
 * it. Callers configure it with mode, size, bitrate, config, media info, a processor and options.
 * They attach or remove nodes and recorders through several argument combinations, and register
 * stage event, status and error listeners plus frame and data handlers. Running is driven by
 * start, pause, resume, stop, flush, reset, release and close, and queries report running and
 * paused state, timestamp, frame count and decode state.
 */
package unnamed;

import com.talvetra.baseutil.SimpleMediaLogsUpload;
import com.dorviria.pipline.Pipeline;
import com.dorviria.pipline.handler.DataHandler;
import com.dorviria.pipline.handler.FrameHandler;
import com.dorviria.pipline.listener.DecodeState;
import com.dorviria.pipline.listener.StageErrorListener;
import com.dorviria.pipline.listener.StageEventListener;
import com.dorviria.pipline.listener.StageStatusListener;

public interface Decoder {

    /**
     * Two choices, hardware or software decoding; RecordConfig.decodeMode holds one of these
     * values.
     */
    enum DecodeMode
    {
        HARD_DECODE,
        SOFT_DECODE
    }

    /**
     * Takes a plain int, not a DecodeMode value.
     */
    void setMode(int mode);

    void setSizeWithLogs(int width, int height, SimpleMediaLogsUpload simpleMediaLogsUpload);

    void setListener(RecordListener recordListener);

    void setRecorder(Recorder recorder);

    void setRecorderWithConfig(Recorder recorder, RecordConfig recordConfig);

    void setFrameListener(FrameListener frameListener);

    void setCameraSession(CameraSession cameraSession);

    void setNode(PipelineNode node);

    void attachNodeWithRecorder(PipelineNode node, Recorder recorder);

    /**
     * Three-argument attach; detachNode takes the same node, recorder and config, so keep the
     * arguments matched when undoing an attach.
     */
    void attachNode(PipelineNode node, Recorder recorder, RecordConfig recordConfig);

    void attachNodeWithTag(PipelineNode node, Object tag, boolean flag);

    void setInfo(MediaInfo info);

    void setConfig(RecordConfig recordConfig);

    void setCallback(PipelineCallback pipelineCallback);

    /**
     * Each add*Listener method has a matching remove*Listener method. PipelineStage implements all
     * three listener interfaces, so a single stage object can be registered for errors, events and
     * status.
     */
    void addStageErrorListener(StageErrorListener listener);

    void addFrameHandler(FrameHandler handler);

    void setProcessor(BaseGlFilter baseGlFilter);

    void setTag(Object obj);

    void setOption(OptionEnums.OptionType optionType);

    /**
     * The WithRecorder and WithConfig variants take the same first argument as the plain methods,
     * plus a Recorder or a RecordConfig.
     */
    void setOptionWithRecorder(OptionEnums.OptionType optionType, Recorder recorder);

    void setState(FrameProcessors.FrameProcessor frameProcessor);

    void addStageEventListener(StageEventListener listener);

    void addStageStatusListener(StageStatusListener listener);

    void addDataHandler(DataHandler handler);

    void addFilter(BaseGlFilter filter, String name);

    void setEnabled(boolean enabled);

    void stop();

    void setBitrate(int bitrate);

    void removeRecorder(Recorder recorder);

    void removeRecorderWithConfig(Recorder recorder, RecordConfig recordConfig);

    void removeNode(PipelineNode node);

    void detachNode(PipelineNode node, Recorder recorder, RecordConfig recordConfig);

    void removeStageEventListener(StageEventListener listener);

    void removeStageStatusListener(StageStatusListener listener);

    void removeStageErrorListener(StageErrorListener listener);

    void removeTag(Object obj);

    void setMuted(boolean muted);

    void pause();

    /**
     * Unlike pause, which takes no arguments, resuming needs a recorder and its config; isPaused
     * reports the state in between.
     */
    void resumeWithRecorder(Recorder recorder, RecordConfig recordConfig);

    void removeNodeFromGraph(PipelineNode node);

    void clearTag(Object obj);

    long getTimestamp();

    void unlinkNode(PipelineNode node);

    boolean isRunning();

    /**
     * Returns the Pipeline associated with the given node; getPipeline, by contrast, takes no
     * argument.
     */
    Pipeline getNodeOutput(PipelineNode node);

    int getFrameCount();

    boolean isPaused();

    void release();

    void reset();

    Pipeline getPipeline();

    DecodeState getDecodeState();

    void flush();

    void close();

    void destroyResources();

    void start();

}
