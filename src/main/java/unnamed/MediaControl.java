/*
 * Base contract for pipeline controls: enabling, volume, tags, the start, stop and release
 * lifecycle, state and the control's PipelineNode.
 */
package unnamed;

public interface MediaControl {
    void setEnabled(boolean enabled);

    void setVolume(int rate);

    void setTag(Object tag);

    void clearTag(Object tag);

    void removeTag(Object tag);

    void start();

    void stop();

    void release();

    int getState();

    PipelineNode getConfig();
}
