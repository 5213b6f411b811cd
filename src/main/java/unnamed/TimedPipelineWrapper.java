/*
 * Adapts a TimedPipeline supplied by the caller to RemoteUserControl. The constructor applies
 * config.minFps, registers the pipeline with the decoder without removing it from the graph, and
 * starts it. The config is not kept, so setScaleMode and resetSpeed do nothing. timestamp is only
 * a stored value: the constructor and setTimestamp write it, getPlayedTime reads it, and seekTo
 * leaves it unchanged.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.dorviria.pipline.Pipeline;

public class TimedPipelineWrapper extends AbstractPipeline implements RemoteUserControl {
    TimedPipeline pipeline;
    TimedPipeline.Listener listener;
    long timestamp = 0;
    public TimedPipelineWrapper(@NonNull Decoder decoder, RecordConfig config,TimedPipeline pipeline,long startTimestamp){
        this.decoder = decoder;
        this.pipeline = pipeline;
        timestamp = startTimestamp;
        this.pipeline.setIndex(config.minFps);
        this.decoder.setNode(this.pipeline);
        this.pipeline.start();
    }

    @Override
    public void setScaleMode(int mode) {

    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void resetSpeed() {

    }

    @Override
    public void seekTo(long timestamp) {
        if (pipeline != null){
            pipeline.seekTo(timestamp);
        }
    }

    @Override
    public void setListener(TimedPipeline.Listener listener) {
        // The listener is kept even when the pipeline is null.
        this.listener = listener;
        if (pipeline != null){
            pipeline.setListener(this.listener);
        }
    }

    @Override
    public PipelineNode getConfig() {
        return pipeline;
    }

    @Override
    public void release() {
        // Order of teardown: the decoder's output for this node, then super.release, then the
        // pipeline itself. The null checks let this run when the decoder or the pipeline is
        // missing.
        Pipeline output = null;
        if(decoder != null && getConfig() != null){
            output = decoder.getNodeOutput(getConfig());
        }
        if(output != null) {
            output.release();
        }
        super.release();
        if (pipeline != null){
            pipeline.release();
        }
    }

    @Override
    public void setTimestamp(long startTimestamp) {
        timestamp = startTimestamp;
    }

    @Override
    public long getPlayedTime() {
        return timestamp;
    }
}
