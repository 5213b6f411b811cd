package unnamed;

import com.google.ar.core.Session;

/**
 * A camera render loop: raw frames (feedFrame) or an ARCore session (setSession, when
 * sessionEnabled is set before prepare) are the input. A raw frame is drawn as soon as it is
 * available; a session frame when a render is requested.
 */
public class SessionLoop extends MessageLoop {
    protected boolean sessionEnabled;
    private Listeners.FrameSource frameSource;

    public SessionLoop(String name) {
        super(name);
    }

    public void setSession(Session session, int displayRotation) {
        if (sessionEnabled) {
            requestRender();
        }
    }

    public void feedFrame(byte[] bytes, int imageFormat) {
    }

    protected void setMirrored(boolean mirrored) {
    }

    public void setRotation(int rotation) {
    }

    public void setFrontCamera(final boolean front) {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                setMirrored(front);
            }
        });
    }

    public void setFrameSource(Listeners.FrameSource frameSource) {
        this.frameSource = frameSource;
    }

    /** The camera frame size: the input renderer's size. */
    public void setInputSize(final PixelSize size) {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                if (currentRender != null) {
                    currentRender.setRenderSize(size.getWidth(), size.getHeight());
                }
            }
        });
    }

    public void setSurfaceSize(Object surface, PixelSize size) {
        startRender(surface, size);
    }

    public void stopPreview() {
        stop();
    }

    /** Draws the input's new frame; the frame source gives its detection result first. */
    protected void notifyFrameAvailable() {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                if (currentRender == null || eglCore == null) {
                    return;
                }
                if (frameSource != null) {
                    frameSource.pollFrame();
                }
                eglCore.makeCurrent();
                currentRender.onDrawFrame();
                if (frameSource != null) {
                    frameSource.onFrameDone();
                }
            }
        });
    }

    protected void attachEffectRender(final Object target, final AspectFitRenderer renderer) {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                addOutput(target, renderer);
            }
        });
    }

    protected void attachModelRender(Object target, AspectFitRenderer renderer) {
        attachEffectRender(target, renderer);
    }
}
