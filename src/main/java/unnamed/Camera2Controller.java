package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;

import com.galravan.mdlog.MDLog;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * CameraController on android.hardware.camera2: preview into the SurfaceTexture, YUV frames through
 * an ImageReader (handed on as NV21), pictures through a JPEG ImageReader. Errors go to the
 * FaceDetectListener.
 */
public class Camera2Controller implements CameraController {
    private static final String TAG = "Camera2Controller";

    public interface FaceDetectListener {
        void onError(int error, String message);
    }

    private final CameraConfig config;
    private Context context;
    private FaceDetectListener faceDetectListener;
    private FrameCallback frameCallback;
    private DataCallback dataCallback;
    private PreviewStartListener previewStartListener;
    private HandlerThread thread;
    private Handler handler;
    private CameraDevice device;
    private CameraCharacteristics characteristics;
    private CameraCaptureSession session;
    private CaptureRequest.Builder previewRequest;
    private ImageReader frameReader;
    private ImageReader pictureReader;
    private String picturePath;
    private String cameraIdName;
    private boolean previewing;
    private boolean previewStarted;

    public Camera2Controller(CameraConfig config) {
        this.config = config;
    }

    public void setFaceDetectListener(FaceDetectListener listener) {
        faceDetectListener = listener;
    }

    public void setCameraContext(Context context) {
        this.context = context;
    }

    private void reportError(int error, String message) {
        FaceDetectListener listener = faceDetectListener;
        if (listener != null) {
            listener.onError(error, message);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public synchronized boolean prepare(int cameraId, CameraParams params) {
        close();
        if (context == null) {
            reportError(-1, "no context");
            return false;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = manager.getCameraIdList();
            if (cameraId < 0 || cameraId >= ids.length) {
                reportError(-1, "no camera " + cameraId);
                return false;
            }
            cameraIdName = ids[cameraId];
            characteristics = manager.getCameraCharacteristics(cameraIdName);
            PixelSize size = previewSize(params.getPreviewSize());
            config.cameraWidth = size.getWidth();
            config.cameraHeight = size.getHeight();
            thread = new HandlerThread(TAG);
            thread.start();
            handler = new Handler(thread.getLooper());
            frameReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.YUV_420_888, 2);
            frameReader.setOnImageAvailableListener(reader -> onFrame(reader.acquireLatestImage()), handler);
            pictureReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.JPEG, 1);
            pictureReader.setOnImageAvailableListener(reader -> onPicture(reader.acquireLatestImage()), handler);
            final CountDownLatch opened = new CountDownLatch(1);
            manager.openCamera(cameraIdName, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    device = camera;
                    opened.countDown();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    if (device == camera) {
                        device = null;
                    }
                    reportError(-1, "camera disconnected");
                    opened.countDown();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    if (device == camera) {
                        device = null;
                    }
                    reportError(error, "camera error");
                    opened.countDown();
                }
            }, handler);
            opened.await(3, TimeUnit.SECONDS);
            return device != null;
        } catch (Exception e) {
            MDLog.printErrStackTrace(TAG, e);
            reportError(-1, String.valueOf(e.getMessage()));
            return false;
        }
    }

    private PixelSize previewSize(PixelSize wanted) {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map == null ? null : map.getOutputSizes(SurfaceTexture.class);
        if (sizes == null || sizes.length == 0) {
            return wanted;
        }
        Size best = sizes[0];
        long area = (long) wanted.getWidth() * wanted.getHeight();
        for (Size s : sizes) {
            if (Math.abs((long) s.getWidth() * s.getHeight() - area) < Math.abs((long) best.getWidth() * best.getHeight() - area)) {
                best = s;
            }
        }
        return new PixelSize(best.getWidth(), best.getHeight());
    }

    @Override
    public synchronized void open(int cameraId, CameraParams params) {
        prepare(cameraId, params);
    }

    @Override
    public synchronized void updateParams(int cameraId, CameraParams params) {
        prepare(cameraId, params);
    }

    @Override
    public synchronized boolean startPreview(SurfaceTexture surfaceTexture) {
        if (device == null || surfaceTexture == null) {
            return false;
        }
        try {
            surfaceTexture.setDefaultBufferSize(config.cameraWidth, config.cameraHeight);
            Surface surface = new Surface(surfaceTexture);
            previewRequest = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequest.addTarget(surface);
            previewRequest.addTarget(frameReader.getSurface());
            List<Surface> outputs = new ArrayList<>(Arrays.asList(surface, frameReader.getSurface(), pictureReader.getSurface()));
            previewStarted = false;
            device.createCaptureSession(outputs, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession captureSession) {
                    session = captureSession;
                    repeatPreview();
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession captureSession) {
                    reportError(-1, "session configure failed");
                }
            }, handler);
            previewing = true;
            return true;
        } catch (CameraAccessException | RuntimeException e) {
            MDLog.printErrStackTrace(TAG, e);
            return false;
        }
    }

    private void repeatPreview() {
        try {
            if (session != null && previewRequest != null) {
                session.setRepeatingRequest(previewRequest.build(), null, handler);
            }
        } catch (CameraAccessException | RuntimeException e) {
            MDLog.printErrStackTrace(TAG, e);
        }
    }

    private void onFrame(Image image) {
        if (image == null) {
            return;
        }
        byte[] nv21 = toNv21(image);
        image.close();
        PreviewStartListener startListener = null;
        synchronized (this) {
            if (!previewStarted) {
                previewStarted = true;
                startListener = previewStartListener;
            }
        }
        if (startListener != null) {
            startListener.onPreviewStarted();
        }
        FrameCallback callback = frameCallback;
        if (callback != null) {
            callback.onData(nv21);
        }
    }

    /** Y plane, then V and U interleaved. */
    private static byte[] toNv21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] out = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer y = planes[0].getBuffer();
        int rowStride = planes[0].getRowStride();
        for (int row = 0; row < height; row++) {
            y.position(row * rowStride);
            y.get(out, row * width, width);
        }
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int uvRowStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();
        int pos = width * height;
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                int index = row * uvRowStride + col * uvPixelStride;
                out[pos++] = v.get(index);
                out[pos++] = u.get(index);
            }
        }
        return out;
    }

    private void onPicture(Image image) {
        if (image == null) {
            return;
        }
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] jpeg = new byte[buffer.remaining()];
        buffer.get(jpeg);
        image.close();
        if (picturePath != null) {
            try (FileOutputStream out = new FileOutputStream(picturePath)) {
                out.write(jpeg);
            } catch (Exception e) {
                MDLog.printErrStackTrace(TAG, e);
            }
        }
        DataCallback callback = dataCallback;
        if (callback != null) {
            callback.onFrame(jpeg);
        }
    }

    @Override
    public synchronized void stopPreview() {
        if (session != null) {
            session.close();
            session = null;
        }
        previewing = false;
    }

    @Override
    public synchronized void close() {
        stopPreview();
        if (device != null) {
            device.close();
            device = null;
        }
        if (frameReader != null) {
            frameReader.close();
            frameReader = null;
        }
        if (pictureReader != null) {
            pictureReader.close();
            pictureReader = null;
        }
        if (thread != null) {
            thread.quitSafely();
            thread = null;
        }
    }

    @Override
    public boolean isPreviewing() {
        return previewing;
    }

    @Override
    public void setFrameCallback(FrameCallback callback) {
        frameCallback = callback;
    }

    @Override
    public void setDataCallback(DataCallback callback) {
        dataCallback = callback;
    }

    @Override
    public void setPreviewCallback(PreviewStartListener listener) {
        previewStartListener = listener;
    }

    /** Camera2 reports its errors to the FaceDetectListener. */
    @Override
    public void setErrorCallback(Camera.ErrorCallback callback) {
    }

    @Override
    public synchronized void focusAt(Rect area, Camera.AutoFocusCallback callback) {
        if (previewRequest == null) {
            return;
        }
        Rect sensor = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (sensor == null) {
            return;
        }
        // -1000..1000 to the sensor's active array.
        Rect region = new Rect(
                (area.left + 1000) * sensor.width() / 2000, (area.top + 1000) * sensor.height() / 2000,
                (area.right + 1000) * sensor.width() / 2000, (area.bottom + 1000) * sensor.height() / 2000);
        previewRequest.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{new MeteringRectangle(region, 1000)});
        previewRequest.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        repeatPreview();
        if (session == null) {
            return;
        }
        try {
            // The trigger starts a scan; the preview's results after it tell when it has locked.
            previewRequest.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            session.capture(previewRequest.build(), null, handler);
            previewRequest.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            session.setRepeatingRequest(previewRequest.build(), new CameraCaptureSession.CaptureCallback() {
                private boolean reported;

                @Override
                public void onCaptureCompleted(CameraCaptureSession captureSession, CaptureRequest request, TotalCaptureResult result) {
                    Integer state = result.get(CaptureResult.CONTROL_AF_STATE);
                    if (!reported && callback != null && state != null
                            && (state == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || state == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED)) {
                        reported = true;
                        callback.onAutoFocus(state == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, null);
                    }
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            MDLog.printErrStackTrace(TAG, e);
        }
    }

    @Override
    public synchronized void setMeteringPoint(double x, double y, int width, int height) {
        if (previewRequest == null) {
            return;
        }
        Rect sensor = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (sensor == null) {
            return;
        }
        int cx = (int) (x * sensor.width() / width);
        int cy = (int) (y * sensor.height() / height);
        int half = sensor.width() / 20;
        Rect region = new Rect(Math.max(0, cx - half), Math.max(0, cy - half),
                Math.min(sensor.width(), cx + half), Math.min(sensor.height(), cy + half));
        previewRequest.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{new MeteringRectangle(region, 1000)});
        repeatPreview();
    }

    @Override
    public int getOrientation() {
        Integer orientation = characteristics == null ? null : characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        return orientation == null ? 0 : orientation;
    }

    @Override
    public boolean isFrontCamera() {
        Integer facing = characteristics == null ? null : characteristics.get(CameraCharacteristics.LENS_FACING);
        return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
    }

    @Override
    public synchronized void takePicture(String path) {
        if (device == null || session == null) {
            return;
        }
        picturePath = path;
        try {
            CaptureRequest.Builder still = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            still.addTarget(pictureReader.getSurface());
            session.capture(still.build(), null, handler);
        } catch (CameraAccessException | RuntimeException e) {
            MDLog.printErrStackTrace(TAG, e);
        }
    }

    @Override
    public boolean isFlashSupported() {
        Boolean flash = characteristics == null ? null : characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        return flash != null && flash;
    }

    @Override
    public boolean isAutoFocusSupported() {
        int[] modes = characteristics == null ? null : characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (modes != null) {
            for (int mode : modes) {
                if (mode == CaptureRequest.CONTROL_AF_MODE_AUTO) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public synchronized void setFlashMode(String mode) {
        if (previewRequest == null) {
            return;
        }
        previewRequest.set(CaptureRequest.FLASH_MODE, "torch".equals(mode)
                ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        repeatPreview();
    }
}
