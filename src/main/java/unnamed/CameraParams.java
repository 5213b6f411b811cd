package unnamed;

/**
 * What a camera is opened with: the preview size asked for (the controller picks the nearest one
 * the camera has), the frame rate, and the encode settings the recorder reads.
 */
public class CameraParams {

    private int cameraId;
    private int frameRate = 30;
    private PixelSize previewSize = new PixelSize(1280, 720);
    private PixelSize encodeSize = new PixelSize(720, 1280);
    private PixelSize targetSize = new PixelSize(720, 1280);
    private boolean softEncode;
    private int recordMode;
    private int bitRate;
    /** The device's rotation in degrees (0, 90, 180, 270), as the orientation listener last saw it. */
    private int rotation;

    public static CameraParams create() {
        return new CameraParams();
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public PixelSize getPreviewSize() {
        return previewSize;
    }

    public void setPreviewSize(PixelSize previewSize) {
        this.previewSize = previewSize;
    }

    /** The preview size asked for. */
    public PixelSize getSize() {
        return previewSize;
    }

    public PixelSize getEncodeSize() {
        return encodeSize;
    }

    public void setEncodeSize(PixelSize encodeSize) {
        this.encodeSize = encodeSize;
    }

    public PixelSize getTargetSize() {
        return targetSize;
    }

    public void setTargetSize(PixelSize targetSize) {
        this.targetSize = targetSize;
    }

    public boolean isSoftEncode() {
        return softEncode;
    }

    public void setSoftEncode(boolean softEncode) {
        this.softEncode = softEncode;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
