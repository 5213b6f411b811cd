package unnamed;

import android.os.Message;

/**
 * Callbacks of the render loops (MessageLoop, SessionLoop) and of the renderers that run on them.
 */
public class Listeners {

    /** Asked before a gated frame is drawn. */
    public interface ConfigCallback {
        boolean shouldRender();
    }

    /** Gets the messages forwarded through the loop thread. */
    public interface MessageHandler {
        void handleMessage(Message msg);
    }

    /** Hands the loop the detection result of the next frame; told when that frame is drawn. */
    public interface FrameSource {
        Object pollFrame();

        void onFrameDone();
    }

    /** Preview and recording steps of a camera loop. */
    public interface LifecycleListener {
        void onStartRecording();

        void onStopRecording();

        void onIdle();

        void onStopPreview();

        void onRelease();

        void onError(String error, int finished, String info);

        void onSurfaceCreated(Object surface);
    }

    /** Commands a bitmap loop runs for its owner on the loop thread. */
    public interface FrameCallback {
        void onInitRenderSize();

        void onMessage(Object message);
    }

    /** Called on the loop thread before and after each frame is drawn. */
    public interface RenderCallback {
        Object onRender();

        void onFrameDone();
    }

    /** State changes of a loop, on the loop thread. */
    public interface StateCallback {
        void onPrepare();

        void onStop();

        void onReset();

        void onIdle();

        void onError(String worker, int errId, String msg);

        void onData(Object data);

        void onRelease();
    }

    public interface CompleteCallback {
        void onComplete();
    }
}
