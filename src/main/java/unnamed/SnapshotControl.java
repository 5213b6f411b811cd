package unnamed;

import android.graphics.Bitmap;

/**
 * Settings for still-image output: watermark, output path, quality and size.
 */
public interface SnapshotControl extends MediaControl {
    void setWatermark(Bitmap watermark);

    void setOutputPath(String outputPath);

    void setQuality(int quality);

    int getWidth();

    int getHeight();
}
