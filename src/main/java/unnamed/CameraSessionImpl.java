package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.MotionEvent;

import com.dorviria.pipline.Pipeline;
import com.dorviria.pipline.PipelineSignal;

import java.util.List;

/**
 * The camera session PipelineFactory.creatGPUCameraSession builds: the device camera
 * (Camera1Controller) as a pipeline node, its preview drawn through the session's filter. An
 * open or preview failure goes to the signal as ERROR_OPEN.
 */
public class CameraSessionImpl implements CameraSession {
    public static final int ERROR_OPEN = -100;

    private final RecordConfig config;
    private final PipelineSignal.MkFragment signal;
    private final Camera1Controller camera;
    private BaseGlFilter filter;
    private Pipeline pipeline;
    private CameraSettings surface;
    private CameraCallback cameraCallback;
    private SurfaceTexture texture;
    private CameraParams params;
    private int cameraId;
    private int previewWidth;
    private int previewHeight;
    private int rotation;
    private boolean mirror;
    private boolean flashOn;
    private float duration;

    public CameraSessionImpl(RecordConfig config, PipelineSignal.MkFragment signal, BaseGlFilter filter) {
        this.config = config;
        this.signal = signal;
        this.filter = filter;
        this.camera = new Camera1Controller(config);
    }

    /**
     * Opens the camera facing the given way with the params and starts its preview.
     */
    public synchronized boolean open(int facing, CameraParams params) {
        cameraId = facing;
        this.params = params;
        if (params != null && params.getPreviewSize() != null) {
            previewWidth = params.getPreviewSize().getWidth();
            previewHeight = params.getPreviewSize().getHeight();
        }
        if (!camera.prepare(facing, params)) {
            fail();
            return false;
        }
        start();
        return camera.isPreviewing();
    }

    private void fail() {
        if (signal != null) {
            signal.onEvent(ERROR_OPEN, cameraId, 0, null);
        }
        if (cameraCallback != null) {
            cameraCallback.onError(null);
        }
    }

    @Override
    public synchronized void start() {
        if (texture == null) {
            texture = new SurfaceTexture(0);
        }
        if (camera.startPreview(texture)) {
            previewWidth = config.cameraWidth;
            previewHeight = config.cameraHeight;
            if (cameraCallback != null) {
                cameraCallback.onOpened();
            }
        } else {
            fail();
        }
    }

    @Override
    public synchronized void stop() {
        camera.stopPreview();
    }

    @Override
    public synchronized void release() {
        stop();
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }

    @Override
    public void finish() {
        release();
    }

    @Override
    public void restart() {
        stop();
        start();
    }

    @Override
    public synchronized void switchCamera() {
        stop();
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (camera.prepare(cameraId, params)) {
            start();
        } else {
            fail();
        }
    }

    @Override
    public void setPipeline(Pipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void setIndex(int index) {
    }

    @Override
    public TextOutput getOutput() {
        return filter;
    }

    @Override
    public void setProcessor(BaseGlFilter filter) {
        this.filter = filter;
    }

    @Override
    public void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public void consume(FilterParams filterParams, ByteArrayConsumer byteArrayReceiver) {
    }

    @Override
    public void setZoom(float zoom) {
    }

    @Override
    public void setExposure(int exposure) {
    }

    @Override
    public void setPreviewCallback(CameraCallbacks.PreviewCallback previewCallback) {
    }

    @Override
    public void setFocusListener(FocusListener focusListener) {
    }

    @Override
    public void setSizeListener(SizeListener sizeListener) {
    }

    @Override
    public void focusAt(MotionEvent event, int screenWidth, int screenHeight, Camera.AutoFocusCallback callback) {
        int x = (int) (event.getX() * 2000 / screenWidth) - 1000;
        int y = (int) (event.getY() * 2000 / screenHeight) - 1000;
        camera.focusAt(new Rect(Math.max(-1000, x - 100), Math.max(-1000, y - 100),
                Math.min(1000, x + 100), Math.min(1000, y + 100)), callback);
    }

    @Override
    public void setCallback(CameraCallback cameraCallback) {
        this.cameraCallback = cameraCallback;
    }

    @Override
    public void setSurfaceHolder(CameraSettings holder) {
        surface = holder;
    }

    @Override
    public void setSupportedModes(List<String> modes) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            start();
        } else {
            stop();
        }
    }

    @Override
    public void setFlashMode(boolean torch, String mode) {
        flashOn = torch;
        camera.setFlashMode(torch ? Camera.Parameters.FLASH_MODE_TORCH : mode);
    }

    @Override
    public boolean requestFocus(int timeout, FocusListener callback) {
        return camera.isAutoFocusSupported();
    }

    @Override
    public boolean requestPermission(Activity activity, FocusListener permissionListener) {
        return true;
    }

    @Override
    public void setFocusDistance(float distance) {
    }

    @Override
    public void setFps(int fps) {
        config.setFrameRate(fps);
    }

    @Override
    public void cancelFocus(int timeout, FocusListener callback) {
    }

    @Override
    public void setAutoFocus(boolean autoFocus) {
    }

    @Override
    public boolean isFlashOn() {
        return flashOn;
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    @Override
    public boolean isMirrored() {
        return mirror;
    }

    @Override
    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    @Override
    public void setMuted(boolean muted) {
        config.setMuted(muted);
    }

    @Override
    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    @Override
    public void setFrontFacing(boolean frontFacing) {
        if (frontFacing != camera.isFrontCamera()) {
            switchCamera();
        }
    }

    @Override
    public void lockFocus() {
    }

    @Override
    public int getCameraId() {
        return cameraId;
    }

    @Override
    public int getRotation() {
        return rotation != 0 ? rotation : camera.getOrientation();
    }

    @Override
    public Camera getCamera() {
        return null;
    }

    @Override
    public boolean isPreviewing() {
        return camera.isPreviewing();
    }

    @Override
    public int getPreviewWidth() {
        return previewWidth;
    }

    @Override
    public int getPreviewHeight() {
        return previewHeight;
    }

    @Override
    public CameraSettings getSurface() {
        return surface;
    }
}
