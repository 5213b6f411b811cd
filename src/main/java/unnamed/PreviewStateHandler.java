/*
 * Couples a FrameListener to a Decoder for the span of a preview: start registers the listener
 * with the decoder and signals frame start, and stop unregisters it and signals frame end.
 */
package unnamed;

public class PreviewStateHandler implements PipelineHolder {

    private Decoder listener;
    private FrameListener cameraState;

    public PreviewStateHandler(Decoder listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // Nothing happens unless setFrameListener was called first; with a null decoder only the
        // callback fires.
        if (cameraState != null) {
            if (listener != null) {
                listener.setFrameListener(cameraState);
            }
            cameraState.onFrameStart();
        }
    }

    @Override
    public void stop() {
        if (cameraState != null) {
            if (listener != null) {
                listener.setFrameListener((FrameListener) null);
            }
            cameraState.onFrameEnd();
        }
    }

    @Override
    public void setFrameListener(FrameListener cameraState) {
        // Replacing the listener between start and stop means stop ends frames on the new
        // listener, not the one that was started.
        this.cameraState = cameraState;
    }

    @Override
    public FrameListener getFrameListener() {
        return cameraState;
    }

}
