package com.dorviria.pipline;

import android.opengl.EGLContext;

import com.dorviria.pipline.handler.DataHandler;
import com.dorviria.pipline.handler.FrameHandler;
import com.dorviria.pipline.listener.DecodeState;
import com.dorviria.pipline.listener.StageErrorListener;
import com.dorviria.pipline.listener.StageEventListener;
import com.dorviria.pipline.listener.StageStatusListener;
import com.talvetra.baseutil.SimpleMediaLogsUpload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.BaseGlFilter;
import unnamed.CameraSession;
import unnamed.Decoder;
import unnamed.FrameListener;
import unnamed.FrameProcessors;
import unnamed.MediaInfo;
import unnamed.OptionEnums;
import unnamed.PipelineCallback;
import unnamed.PipelineNode;
import unnamed.PipelineStage;
import unnamed.RecordConfig;
import unnamed.RecordListener;
import unnamed.Recorder;
import unnamed.TextOutput;

/**
 * The pipeline core: a graph of nodes (registered nodes, and those linked into the drawn graph),
 * the recorders frames go to, named stages, and the callbacks its state goes to. Work runs on the
 * engine's thread.
 */
public abstract class BasePipeline implements Decoder, DecodeState {
    protected RecordConfig recordConfig;
    protected final Map<String, PipelineStage> stages = new LinkedHashMap<>();
    protected final List<Recorder> recorders = new CopyOnWriteArrayList<>();
    protected final PipelineEngine engine = new PipelineEngine(recorders);
    protected FrameListener frameListener;
    protected TextOutput renderer;

    private final Map<PipelineNode, NodeOutput> nodes = new LinkedHashMap<>();
    private final Set<PipelineNode> graph = new LinkedHashSet<>();
    private final Map<Object, PipelineNode> tagged = new LinkedHashMap<>();
    private final List<PipelineCallbacks.InfoCallback> infoCallbacks = new CopyOnWriteArrayList<>();
    private final List<PipelineCallbacks.StateCallback> stateCallbacks = new CopyOnWriteArrayList<>();
    private final List<PipelineCallbacks.ErrorCallback> errorCallbacks = new CopyOnWriteArrayList<>();
    private final List<Object> listeners = new ArrayList<>();
    private final Output output = new Output();
    private RecordListener recordListener;
    private PipelineCallback pipelineCallback;
    private MediaInfo info;
    private final Map<String, BaseGlFilter> filters = new LinkedHashMap<>();
    private FrameProcessors.FrameProcessor frameProcessor;
    private OptionEnums.OptionType option;
    private int mode;
    private int width;
    private int height;
    private boolean running;
    private boolean paused;
    private long startTime;
    private int frameCount;

    protected BasePipeline(RecordConfig config) {
        this.recordConfig = config;
    }

    /**
     * Makes the stage a tag names.
     */
    protected abstract PipelineStage createStage(String name);

    public void addCallback(PipelineCallbacks.InfoCallback callback) {
        infoCallbacks.add(callback);
    }

    public void addCallback(PipelineCallbacks.StateCallback callback) {
        stateCallbacks.add(callback);
    }

    public void addCallback(PipelineCallbacks.ErrorCallback callback) {
        errorCallbacks.add(callback);
    }

    protected void notifyState(int state) {
        for (PipelineCallbacks.StateCallback callback : stateCallbacks) {
            callback.onStateChanged(state);
        }
    }

    protected void notifyInfo(int what, int extra) {
        for (PipelineCallbacks.InfoCallback callback : infoCallbacks) {
            callback.onInfo(what, extra);
        }
    }

    protected void notifyError(int code, String message) {
        for (PipelineCallbacks.ErrorCallback callback : errorCallbacks) {
            callback.onError(code, message);
        }
    }

    public boolean isLinked(PipelineNode node) {
        return graph.contains(node);
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setSizeWithLogs(int width, int height, SimpleMediaLogsUpload upload) {
        this.width = width;
        this.height = height;
        for (Recorder recorder : recorders) {
            recorder.setSizeWithLogs(width, height, upload);
        }
    }

    @Override
    public void setListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    public void setRecorder(Recorder recorder) {
        if (recorder != null && !recorders.contains(recorder)) {
            recorders.add(recorder);
        }
    }

    @Override
    public void setRecorderWithConfig(Recorder recorder, RecordConfig config) {
        recorder.startWithPipeline(output, config);
        setRecorder(recorder);
    }

    @Override
    public synchronized void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    @Override
    public void setCameraSession(CameraSession cameraSession) {
        setNode(cameraSession);
        graph.add(cameraSession);
    }

    @Override
    public synchronized void setNode(PipelineNode node) {
        if (!nodes.containsKey(node)) {
            NodeOutput nodeOutput = new NodeOutput(node);
            nodes.put(node, nodeOutput);
            node.setPipeline(nodeOutput);
        }
        graph.add(node);
    }

    @Override
    public void attachNodeWithRecorder(PipelineNode node, Recorder recorder) {
        setNode(node);
        setRecorder(recorder);
    }

    @Override
    public void attachNode(PipelineNode node, Recorder recorder, RecordConfig config) {
        setNode(node);
        if (recorder != null) {
            setRecorderWithConfig(recorder, config);
        }
    }

    @Override
    public synchronized void attachNodeWithTag(PipelineNode node, Object tag, boolean keepInGraph) {
        setNode(node);
        tagged.put(tag, node);
        if (!keepInGraph) {
            graph.remove(node);
        }
    }

    @Override
    public void setInfo(MediaInfo info) {
        this.info = info;
    }

    @Override
    public void setConfig(RecordConfig recordConfig) {
        this.recordConfig = recordConfig;
    }

    @Override
    public void setCallback(PipelineCallback pipelineCallback) {
        this.pipelineCallback = pipelineCallback;
    }

    @Override
    public void addStageErrorListener(StageErrorListener listener) {
        listeners.add(listener);
    }

    @Override
    public void addFrameHandler(FrameHandler handler) {
        listeners.add(handler);
    }

    @Override
    public void setProcessor(BaseGlFilter baseGlFilter) {
        renderer = baseGlFilter;
    }

    /**
     * A tag names a stage; the stage is made once, gets the option set before, and is kept until
     * its tag is removed.
     */
    @Override
    public synchronized void setTag(Object obj) {
        String name = String.valueOf(obj);
        if (!stages.containsKey(name)) {
            PipelineStage stage = createStage(name);
            if (option != null) {
                stage.setOption(option);
            }
            stages.put(name, stage);
        }
    }

    @Override
    public void setOption(OptionEnums.OptionType optionType) {
        option = optionType;
        for (PipelineStage stage : stages.values()) {
            stage.setOption(optionType);
        }
    }

    @Override
    public void setOptionWithRecorder(OptionEnums.OptionType optionType, Recorder recorder) {
        setOption(optionType);
        setRecorder(recorder);
    }

    @Override
    public void setState(FrameProcessors.FrameProcessor frameProcessor) {
        this.frameProcessor = frameProcessor;
    }

    @Override
    public void addStageEventListener(StageEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void addStageStatusListener(StageStatusListener listener) {
        listeners.add(listener);
    }

    @Override
    public void addDataHandler(DataHandler handler) {
        listeners.add(handler);
    }

    @Override
    public void addFilter(BaseGlFilter filter, String name) {
        filters.put(name, filter);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            start();
        } else {
            pause();
        }
    }

    @Override
    public synchronized void start() {
        if (running && !paused) {
            return;
        }
        if (paused) {
            for (Recorder recorder : recorders) {
                recorder.resume();
            }
        }
        running = true;
        paused = false;
        startTime = System.currentTimeMillis();
        for (PipelineStage stage : stages.values()) {
            stage.start();
        }
        if (frameListener != null) {
            frameListener.onFrameStart();
        }
        notifyState(PipelineCallbacks.STATE_STARTED);
    }

    @Override
    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        paused = false;
        if (frameListener != null) {
            frameListener.onFrameEnd();
        }
        for (PipelineStage stage : stages.values()) {
            stage.stop();
        }
        for (Recorder recorder : recorders) {
            recorder.stop();
        }
        notifyState(PipelineCallbacks.STATE_STOPPED);
    }

    @Override
    public void setBitrate(int bitrate) {
        recordConfig.setBitrate(bitrate);
        notifyInfo(PipelineCallbacks.INFO_BITRATE, bitrate);
    }

    @Override
    public void removeRecorder(Recorder recorder) {
        recorders.remove(recorder);
    }

    @Override
    public void removeRecorderWithConfig(Recorder recorder, RecordConfig recordConfig) {
        if (recorders.remove(recorder)) {
            recorder.stop();
        }
    }

    @Override
    public synchronized void removeNode(PipelineNode node) {
        graph.remove(node);
        nodes.remove(node);
        tagged.values().remove(node);
    }

    @Override
    public void detachNode(PipelineNode node, Recorder recorder, RecordConfig recordConfig) {
        removeNodeFromGraph(node);
        if (recorder != null) {
            removeRecorderWithConfig(recorder, recordConfig);
        }
    }

    @Override
    public void removeStageEventListener(StageEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void removeStageStatusListener(StageStatusListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void removeStageErrorListener(StageErrorListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void removeTag(Object obj) {
        PipelineStage stage = stages.remove(String.valueOf(obj));
        if (stage != null) {
            stage.stop();
        }
        PipelineNode node = tagged.remove(obj);
        if (node != null) {
            graph.remove(node);
        }
    }

    @Override
    public void clearTag(Object obj) {
        tagged.remove(obj);
    }

    @Override
    public void setMuted(boolean muted) {
        recordConfig.setMuted(muted);
        engine.setMuted(muted);
    }

    @Override
    public synchronized void pause() {
        if (!running || paused) {
            return;
        }
        paused = true;
        for (Recorder recorder : recorders) {
            recorder.pause();
        }
        notifyState(PipelineCallbacks.STATE_PAUSED);
    }

    @Override
    public void resumeWithRecorder(Recorder recorder, RecordConfig recordConfig) {
        if (recorder != null) {
            setRecorderWithConfig(recorder, recordConfig);
            recorder.resume();
        }
        start();
    }

    @Override
    public synchronized void removeNodeFromGraph(PipelineNode node) {
        graph.remove(node);
    }

    @Override
    public long getTimestamp() {
        return running ? System.currentTimeMillis() - startTime : 0;
    }

    @Override
    public void unlinkNode(PipelineNode node) {
        removeNodeFromGraph(node);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public synchronized Pipeline getNodeOutput(PipelineNode node) {
        NodeOutput nodeOutput = nodes.get(node);
        return nodeOutput != null ? nodeOutput : new NodeOutput(node);
    }

    @Override
    public int getFrameCount() {
        return frameCount;
    }

    protected void countFrame() {
        frameCount++;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void release() {
        stop();
        destroyResources();
    }

    @Override
    public synchronized void reset() {
        stop();
        graph.clear();
        tagged.clear();
        frameCount = 0;
    }

    @Override
    public Pipeline getPipeline() {
        return running ? output : null;
    }

    @Override
    public DecodeState getDecodeState() {
        return this;
    }

    /**
     * A part's event: a negative one is an error, any other is info.
     */
    @Override
    public void onEvent(int what, int arg1, int arg2, Object obj) {
        if (what < 0) {
            notifyError(what, obj != null ? obj.toString() : null);
        } else {
            notifyInfo(what, arg1);
        }
    }

    @Override
    public void flush() {
        for (Recorder recorder : recorders) {
            recorder.flush();
        }
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public synchronized void destroyResources() {
        for (Recorder recorder : recorders) {
            recorder.release();
        }
        recorders.clear();
        stages.clear();
        nodes.clear();
        graph.clear();
        tagged.clear();
        frameListener = null;
        engine.quit();
    }

    /**
     * The pipeline as its recorders see it.
     */
    private class Output implements Pipeline {
        private final Object threadKey = new Object();

        @Override
        public EGLContext getEglContext() {
            return null;
        }

        @Override
        public void release() {
            BasePipeline.this.release();
        }

        @Override
        public void attachRecorder(Recorder recorder) {
            setRecorder(recorder);
        }

        @Override
        public void setFrameRate(int frameRate) {
            recordConfig.setFrameRate(frameRate);
        }

        @Override
        public Object getThreadKey() {
            return threadKey;
        }
    }

    /**
     * A node's output: releasing it takes the node out of the graph.
     */
    private class NodeOutput extends Output {
        private final PipelineNode node;

        NodeOutput(PipelineNode node) {
            this.node = node;
        }

        @Override
        public void release() {
            removeNode(node);
        }
    }
}
