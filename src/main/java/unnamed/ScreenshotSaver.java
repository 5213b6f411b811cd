/*
 * Reads the OpenGL framebuffer that is currently bound into a Bitmap and writes it out as a PNG.
 * captureBitmap must run on the thread whose GL context is current. saveScreen captures and writes
 * on the calling thread. saveScreenAsync captures on the calling thread and writes on a new
 * thread, calling the listener only after a successful write. timeScreenshot only measures and
 * logs how long a read-back and copy take.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ScreenshotSaver {


    private static boolean saveBitmap(Bitmap bitmap,String path,int width,int height){
        BufferedOutputStream os=null;
        boolean saved=false;
        Matrix matrix = new Matrix();
        // glReadPixels returns rows starting at the bottom, so a vertical flip makes the saved
        // image upright.
        matrix.postScale(1, -1);
        matrix.postRotate(0);

        try {
            os = new BufferedOutputStream(new FileOutputStream(path));

            Bitmap tmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            saved = tmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            tmp.recycle();
        } catch (IOException e) {
            ConsoleLogger.logException(e);
        }
        finally {
            try {
                if(os!=null){
                    os.close();
                }
            } catch (IOException e) {
                saved=false;
                ConsoleLogger.logException(e);
            }
        }
        // Returns false when compress fails, when opening the file throws IOException, or when
        // close fails.
        return saved;

    }

    public static Bitmap captureBitmap(int width,int height){
        int n=width*height;
        // Uses 4 bytes per RGBA pixel; for example, 720x1280 needs 3,686,400 bytes.
        ByteBuffer buffer=ByteBuffer.allocateDirect(n*4);
        buffer.position(0);
        GLES20.glReadPixels(0, 0,width,height, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap bitmap=Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    public static void saveScreen(String path,int width,int height) {
        Bitmap bitmap= captureBitmap(width,height);
        saveBitmap(bitmap,path,width,height);
    }


    public static void saveScreenAsync(final String path, final int width, final int height,
                                       final SaveListener listener){
        // The capture has to happen here, on the GL thread; only the file write moves to the
        // background thread.
        final Bitmap bitmap= captureBitmap(width,height);

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = saveBitmap(bitmap,path,width,height);
                if(saved && listener!=null){
                    listener.onSaved(path);
                }
            }
        }).start();
    }

    public static void timeScreenshot(int width,int height) {
        int n=width*height;
        ByteBuffer screenshotBuffer=ByteBuffer.allocateDirect(n*4);
        screenshotBuffer.position(0);
        long st=System.currentTimeMillis();
        GLES20.glReadPixels(0, 0,width,height, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, screenshotBuffer);
        Bitmap bitmap=Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(screenshotBuffer);
        ConsoleLogger.log(new Object[]{"shotScreen time--"+(System.currentTimeMillis()-st)});
    }


    public interface SaveListener{
        void onSaved(String path);
    }

}
