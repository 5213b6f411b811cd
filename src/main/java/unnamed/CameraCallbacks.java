/*
 * Gathers listener interfaces for camera, frame, progress and status events; each nested interface
 * only declares callbacks and holds no state. CroppedImageRenderer passes its BitmapCallback and
 * FailureCallback on to ScreenCapture.
 */
package unnamed;

import android.graphics.Bitmap;
import android.hardware.Camera;

public class CameraCallbacks {

    public interface StartCallback{
        void onStart();
    }

    public interface ResultCallback{
        void onResult(ResultData result);
    }

    /**
     * Turns one raw byte array into a FrameInfo; every other method in these interfaces returns
     * void.
     */
    public interface FrameDecoder {
        FrameInfo decode(byte[] rawData);
    }

    public interface PreparedCallback{
        void onPrepared();
    }

    public interface CompleteCallback{
        void onComplete();
    }

    public interface StateCallback{
        void onStop();
        void onProgress(int count);
        /**
         * Receives a ParamItem, which carries a level, a label and a weight.
         */
        void onFrame(ParamItem validateItems);
    }

    public interface ResolutionCallback {
        void onResolution(int width, int height);
    }

    public interface DataCallback{
        void onError(int error);
        void onData(byte[] data);
    }

    public interface ProgressCallback{
        void onBegin();
        void onUpdate(float amount);
        /**
         * Failures carry an int result and the Exception itself rather than a message.
         */
        void onFail(int result, Exception errorDump);
    }

    public interface BitmapCallback{
        /**
         * CroppedImageRenderer.setBitmapListener hands this callback to
         * ScreenCapture.setBitmapListener.
         */
        void onBitmap(Bitmap bitmap, Exception errorDump);
    }

    public interface FailureCallback {
        /**
         * CroppedImageRenderer registers this through ScreenCapture.setResultListener, not a
         * failure-specific setter.
         */
        void onFailure(int error, Exception e);
    }

    public interface ToggleCallback {
        void onToggle(boolean isOn);
    }

    public interface InfoCallback {
        void onInfo(int what, int extra, String message);
    }

    public interface ZoomCallback {
        void onReset();
        void onZoom(float scale);
    }

    public interface TimeCallback {
        void onStarted();
        void onProgressed(float time);
        void onTime(long time);
        void onEnded();
    }

    public interface PreviewCallback{
        void onPreviewFrame(Frame frame, int width, int height);
    }

    public interface CancelCallback{
        void onCancel();
    }

    public interface ViewportCallback {
        void onViewport(int width, int height);
    }

    public interface OpenCallback{
        /**
         * Hands over an android.hardware.Camera object from the older camera API.
         */
        void onOpened(Camera camera);
    }

    public interface FrameAvailableCallback {
        void onFrameAvailable(Frame frame);
    }

    public interface RenderCallback {
        /**
         * Like FrameReadyCallback and PreviewCallback, this passes the frame size as separate ints
         * beside the Frame.
         */
        void onRender(Frame frame, int frameW, int frameH);
    }

    public interface FrameReadyCallback {
        void onFrameReady(Frame frame, int width, int height);
    }

    public interface MessageCallback {
        void onMessage(String message, int code);
    }

    public interface StatusCallback{
        void onIdle();
        void onCode(int codeSize);
        void onMessage(String data);
    }

    public interface LifecycleCallback {
        void onOpen();
        void onClose();
    }

    public interface FlagCallback {
        void onFlag(boolean eventCode);
    }
}
