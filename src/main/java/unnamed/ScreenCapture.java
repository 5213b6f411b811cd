/*
 * Grabs a region of the current OpenGL framebuffer as a Bitmap, one frame per request.
 * requestCapture sets a pending flag, and the next capture call, run on a thread with the GL
 * context current, reads the pixels and clears the flag. The bitmap goes to the BitmapCallback
 * when one is set; otherwise it is saved on a background task and the outcome is reported to the
 * FailureCallback.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.core.glcore.util.BitmapSaver;

import java.nio.IntBuffer;

/**
 * 屏幕截图
 *
 */
public class ScreenCapture {

    private CameraCallbacks.FailureCallback resultListener;
    private CameraCallbacks.BitmapCallback bitmapListener;
    private boolean pending = false;

    public boolean capturing = false;

    private Bitmap captureBitmap(int x, int y, int width, int height, int rotation) {

        if (height <= 0 || width <= 0) {
            return null;
        }

        IntBuffer pixels;

        // One int per pixel, since GL_RGBA with unsigned bytes packs four bytes per pixel; for
        // example, 720 by 1280 needs 921600 ints.
        pixels = IntBuffer.allocate(width * height);
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        bitmap.copyPixelsFromBuffer(pixels);


        // 调整图片方向
        Matrix m = new Matrix();
        // glReadPixels returns rows starting from the bottom, so the image is flipped vertically
        // before the requested rotation is applied.
        m.postScale(1.0f, -1.0f);
        m.postRotate(rotation);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);

        return bitmap;
    }

    private synchronized void saveBitmap(Bitmap bitmap, String path) {

        try {
            // 保存截图

            BitmapSaver.save(path, bitmap);

            if (resultListener != null) {

                // Success goes through the same callback with code 0 and no exception; failures
                // use -1 with the exception.
                resultListener.onFailure(0, null);
            }

        } catch (Exception e) {
            if (resultListener != null) {

                resultListener.onFailure(-1, e);
            }
        }
    }

    public synchronized void capture(final String path, int rotation, int x, int y, int width, int height) {

        if (!pending) {
            return;
        }

        try {
            capturing = true;
            // 截屏
            final Bitmap bitmap = captureBitmap(x, y, width, height, rotation);
            if (bitmapListener != null) {
                bitmapListener.onBitmap(bitmap, null);
            } else {
                TaskExecutor.execute(2, new Runnable() {

                    @Override
                    public void run() {
                        saveBitmap(bitmap, path);
                    }
                });
            }


        } catch (Exception e) {
            capturing = false;
            if (resultListener != null) {

                resultListener.onFailure(-1, e);
            }
        }

        // Cleared whether or not the capture failed, so each request leads to at most one attempt.
        pending = false;
    }

    public void requestCapture() {
        pending = true;
    }

    public synchronized void setResultListener(CameraCallbacks.FailureCallback listener) {
        resultListener = listener;
    }

    public synchronized void setBitmapListener(CameraCallbacks.BitmapCallback bitmapListener) {
        this.bitmapListener = bitmapListener;
    }

    public boolean isCapturing() {
        return capturing;
    }

}
