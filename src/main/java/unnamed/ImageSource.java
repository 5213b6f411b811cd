/*
 * Pipeline node that supplies a still image from a bitmap or a path, and reports its size.
 */
package unnamed;

import android.graphics.Bitmap;

public interface ImageSource extends PipelineNode {
    void start();

    void setRotation(int rotation);

    void setBitmap(Bitmap bitmap);

    void setPath(String path);

    void close();

    int getWidth();

    int getHeight();
}
