/*
 * A controller that does nothing: its start, stop, scale-mode and tag methods are empty, getState
 * reports 0, and its node is a NullPipelineNode; both constructor arguments are ignored.
 */
package unnamed;

import androidx.annotation.NonNull;

public class NullCameraController extends AbstractPipeline implements ControlMarker {

    NullPipelineNode nullNode = new NullPipelineNode();

    public NullCameraController(@NonNull RecordConfig config, @NonNull Decoder decoder) {
        node = nullNode;
    }

    @Override
    public void release() {
        // Drops the node before the base release, so getConfig returns null afterwards.
        nullNode = null;
        super.release();
    }

    @Override
    public PipelineNode getConfig() {
        return nullNode;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void setScaleMode(int index) {
    }

    @Override
    public void setTag(Object tag) {
    }

    @Override
    public void clearTag(Object tag) {
    }

    @Override
    public int getState() {
        return 0;
    }
}
