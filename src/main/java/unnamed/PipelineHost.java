/*
 * Owns a pipeline: it starts it, wires in a recorder, listener, config, state and tag, and adds GL
 * filters, each of which can be asked for its own pipeline.
 */
package unnamed;

import com.dorviria.pipline.Pipeline;

public interface PipelineHost {
    void start();
    void setRecordListener(RecordListener recordListener);
    void setRecorder(Recorder recorder);
    void setConfig(RecordConfig recordConfig);
    void setState(FrameProcessors.FrameProcessor state);
    void setTag(Object tag);
    void addFilter(BaseGlFilter filter);
    Pipeline getPipeline();
    Pipeline getFilterPipeline(BaseGlFilter filter);
    void removeRecorder(Recorder recorder);
}
