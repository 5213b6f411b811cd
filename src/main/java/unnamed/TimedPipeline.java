package unnamed;

/**
 * A pipeline node that plays on its own clock: started, sought and released by its owner, and
 * reporting to a Listener.
 */
public interface TimedPipeline extends PipelineNode {
    void start();

    void seekTo(long timestamp);

    void setListener(Listener listener);

    void release();

    interface Listener {
    }
}
