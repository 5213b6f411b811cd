/*
 * Holds one image job or result for ImageDecoder: an input gives a file path, sample size and
 * rotation, and an output gives the decoded bitmap with its position in the list.
 */
package unnamed;

import android.graphics.Bitmap;

public class DecodeItem {
    private int index;//图片索引
    private Bitmap bitmap;
    private int sampleSize;
    private String path;

    /**
     * Result form: sampleSize is 1 and path is null, since the bitmap is already decoded.
     */
    public DecodeItem(int index, Bitmap bitmap) {
        this.index = index;
        this.bitmap = bitmap;
        this.sampleSize = 1;
        this.path = null;
    }

    /**
     * Input form: index stays 0 and bitmap stays null until a decoder fills in a result.
     */
    public DecodeItem(String filePath, int sampleSize, int degree) {
        this.sampleSize = sampleSize;
        this.path = filePath;
        this.rotation = degree;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getIndex() {
        return index;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Degrees to rotate the decoded bitmap; 0 means no rotation.
     */
    private int rotation;
}
