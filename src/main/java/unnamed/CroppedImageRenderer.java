/*
 * Draws like AspectFitRenderer and, after each draw, passes the stored path and crop region to a
 * ScreenCapture; drawing is skipped while that capture is in progress. setCropRegion stores a
 * clamped region and requests a capture.
 */
package unnamed;

public class CroppedImageRenderer extends AspectFitRenderer {

    private ScreenCapture processor;
    private String sourcePath;

    int rotation = 0;
    int cropX = 0;
    int cropY = 0;
    int cropWidth = 0;
    int cropHeight = 0;

    public CroppedImageRenderer() {
        processor = new ScreenCapture();
    }

    @Override
    protected void drawFrame() {
        if(processor != null && !processor.isCapturing())
            super.drawFrame();
    }

    @Override
    protected void onAfterDraw() {
        super.onAfterDraw();
        // Runs before the buffer swap, on every drawn frame.
        processor.capture(sourcePath, rotation, cropX, cropY, cropWidth, cropHeight);
    }

    public void setCropRegion(String filepath, int rotation, int cropX, int cropY, int cropWidth, int cropHeight) {
        // clamp the input values to the renderer dimensions
        if(this.processor != null && getWidth() > 0 && getHeight() > 0) {

            // A null or empty path, or a zero renderer size, ignores the request entirely.
            if (filepath != null && filepath.length() > 0) {
                this.sourcePath = filepath;
                this.rotation = rotation;
                this.cropX = Math.min(Math.max(cropX, 0), getWidth());
                this.cropY = Math.min(Math.max(cropY, 0), getHeight());
                cropWidth = Math.min(Math.max(cropWidth, 0), getWidth());
                cropHeight = Math.min(Math.max(cropHeight, 0), getHeight());
                // Zero or overflowing sizes become the rest of the side. Example: width 1000,
                // cropX 900, cropWidth 300 gives 900 + 300 > 1000, so cropWidth becomes 100;
                // cropWidth 0 also gives 100.
                this.cropWidth = (this.cropX + cropWidth) > getWidth() || cropWidth == 0 ? getWidth() - this.cropX : cropWidth;
                this.cropHeight = (this.cropY + cropHeight) > getHeight() || cropHeight == 0 ? getHeight() - this.cropY : cropHeight;
                this.processor.requestCapture();
            }
        }
    }

    public void setFailureListener(CameraCallbacks.FailureCallback failureCallback) {
        if(processor != null) {
            processor.setResultListener(failureCallback);
        }
    }

    public void setBitmapListener(CameraCallbacks.BitmapCallback listener) {
        if(processor != null) {
            processor.setBitmapListener(listener);
        }
    }
}
