/*
 * Start and stop contract that also exposes a replaceable FrameListener.
 */
package unnamed;

public interface PipelineHolder {
    void start();
    void setFrameListener(FrameListener listener);
    void stop();

    FrameListener getFrameListener();
}
