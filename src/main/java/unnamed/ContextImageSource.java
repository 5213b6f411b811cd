package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorviria.pipline.Pipeline;

/**
 * A still image as a pipeline node: the bitmap (given, or decoded from a path) goes out through a
 * bitmap source filter once the node is started, turned by the rotation set.
 */
public class ContextImageSource implements ImageSource {
    private final Context context;
    private final BitmapSourceFilter output = new BitmapSourceFilter();
    private Pipeline pipeline;
    private Bitmap bitmap;
    private int rotation;
    private boolean started;

    public ContextImageSource(Context context) {
        this.context = context;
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
        return output;
    }

    @Override
    public synchronized void start() {
        started = true;
        if (bitmap != null) {
            output.setBitmap(bitmap);
        }
    }

    @Override
    public synchronized void setRotation(int rotation) {
        this.rotation = rotation;
        output.rotateClockwise90Degrees(rotation / 90);
    }

    @Override
    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (started && bitmap != null) {
            output.setBitmap(bitmap);
        }
    }

    @Override
    public void setPath(String path) {
        setBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    public synchronized void close() {
        started = false;
        bitmap = null;
        output.destroy();
    }

    @Override
    public synchronized int getWidth() {
        if (bitmap == null) {
            return 0;
        }
        return rotation % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
    }

    @Override
    public synchronized int getHeight() {
        if (bitmap == null) {
            return 0;
        }
        return rotation % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
    }
}
