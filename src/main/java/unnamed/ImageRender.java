package unnamed;

/**
 * The input renderer a BaseRenderThread draws from: each frame it hands its targets the frame
 * time (to those that animate) and draws its input to them. It keeps the detection info of the frame
 * being drawn.
 */
public class ImageRender extends TextOutput {
    private long timeStamp;
    private FrameInfo frameInfo;

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setMmcvInfo(FrameInfo info) {
        frameInfo = info;
    }

    @Override
    public void drawFrame() {
        for (TextureTarget target : getTargets()) {
            if (target instanceof TimeStampReceiver) {
                ((TimeStampReceiver) target).setTimeStamp(timeStamp);
            }
        }
        super.drawFrame();
    }

    public void release() {
        clearTargets();
        destroy();
    }
}
