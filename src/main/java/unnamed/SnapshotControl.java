package unnamed;

import android.graphics.Bitmap;

/**
 * A still image in the pipeline: the bitmap, or the file it is read from, its rotation and size.
 */
public interface SnapshotControl extends MediaControl {
    void setBitmap(Bitmap bitmap);

    void setDataSource(String filePath);

    void setRotation(int rotation);

    int getWidth();

    int getHeight();
}
