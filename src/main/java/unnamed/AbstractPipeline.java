package unnamed;

/**
 * Base of the pipeline controls: holds the record config, the decoder whose graph the control's
 * node belongs to, and the node itself. start/stop link the node into the decoder's graph and
 * take it out again; release unregisters it.
 */
public abstract class AbstractPipeline implements MediaControl {
    protected RecordConfig config;
    protected Decoder decoder;
    protected PipelineNode node;
    protected boolean enabled = true;
    protected int volume;

    public abstract void setScaleMode(int mode);

    /** A no-op unless the control overrides it (NullCameraController has none). */
    public void resetSpeed() {
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            start();
        } else {
            stop();
        }
    }

    @Override
    public void setVolume(int rate) {
        volume = rate;
    }

    @Override
    public void setTag(Object tag) {
        if (decoder != null && node != null) {
            decoder.attachNodeWithTag(node, tag, true);
        }
    }

    @Override
    public void clearTag(Object tag) {
        if (decoder != null) {
            decoder.clearTag(tag);
        }
    }

    @Override
    public void removeTag(Object tag) {
        if (decoder != null) {
            decoder.removeTag(tag);
        }
    }

    @Override
    public void start() {
        if (decoder != null && node != null) {
            decoder.attachNodeWithRecorder(node, null);
        }
    }

    @Override
    public void stop() {
        if (decoder != null && node != null) {
            decoder.removeNodeFromGraph(node);
        }
    }

    @Override
    public void release() {
        if (decoder != null && node != null) {
            decoder.removeNode(node);
        }
        node = null;
    }
}
