/*
 * Defines a base type for video sources, such as camera or screen capture, that a streamer can
 * drive through one interface. Only release must be implemented by subclasses. Every other method
 * is an empty hook or returns a fixed default, so a subclass overrides only the features it
 * supports and callers can still call the rest. No state is kept here, and no call order is
 * enforced.
 */
package tv.danmaku.ijk.media.source;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.projection.MediaProjection;

import com.talvetra.mediacore.strinf.VideoQuality;

import java.util.List;

import tv.danmaku.ijk.media.streamer.MomoSurface;

import unnamed.BaseGlFilter;

public abstract class SourceBase {


    public void setStreamerCaptureType(int videoSourceType, int captureType) {
    }

    public void setPreviewSizeSetListener(Object previewSizeSetListener) {
    }

    /**
     * The one method every concrete source must supply, since a source that holds capture
     * resources has to free them.
     */
    public abstract void release();

    public void setCurrentScreenOrient(int screenOrient) {
    }

    /**
     * The default reports portrait no matter what setCurrentScreenOrient received, because the
     * base stores nothing.
     */
    public int getCurrentScreenOrient() {
        return Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Sources that need no warm-up count as ready straight away, so callers checking this do not
     * wait on the base.
     */
    public boolean isReady() {
        return true;
    }


    public void setPreferCameraSize(int width, int height) {

    }

    /**
     * Synchronized even though empty, so overrides that call super still lock on the same instance
     * monitor.
     */
    public synchronized void switchCamera() {
    }

    /**
     * Callers must handle null, because non-camera sources have no Camera to return.
     */
    public Camera getCurCamera(){
        return null;
    }


    public void setDoFaceDetect(boolean doFaceDetect) {
    }

    public void selectFaceDetectFilter(Context context, BaseGlFilter filter) {
    }

    public void setFaceDetectModelPath(List<String> paths) {
    }

    public void selectFilter(Context context, BaseGlFilter filter) {

    }

    public void switchFilterTo(Context context, BaseGlFilter filter) {

    }


    public void addFilterToDestory(BaseGlFilter filter) {
    }

    public boolean isFrontCamera() {
        return false;
    }

    public int getVideoSourceType() {
        return 0;
    }

    /**
     * These timing and count getters return zero when a source does no profiling, so any averages
     * built from them need a zero-count check.
     */
    public long getCpuVideoProcessingDuration() {
        return 0;
    }

    public long getCpuVideoProcessingCount() {
        return 0;
    }

    public long getGpuVideoProcessingDuration() {
        return 0;
    }

    public long getGpuVideoProcessingCount() {
        return 0;
    }

    public long getFaceDetectionDuration() {
        return 0;
    }

    public long getFaceDetectionCount() {

        return 0;
    }

    public void setWarpType(int warpType) {
    }

    public void focusOnRect(Rect touchRect, Camera.AutoFocusCallback autoFocusCallback) {
    }

    public void setBlinkSwitch(boolean blinkSwitch) {
    }

    public void setVideoFrameRate(int frameRate) {
    }


    public void startCaptureImage(Activity activity, Bitmap logo, int angle, int changeX, int changeY, int imageHeight) {
    }

    public void updateCaptureImage(Bitmap logoBitmap, int leftMargin, int topMargin, int imageWidth) {
    }


    public void stopCaptureImage() {
    }

    /**
     * Current and maximum zoom are both 1, so a caller that clamps to the maximum leaves the zoom
     * unchanged.
     */
    public int getCurrentZoomLevel() {
        return 1;
    }

    public int getMaxZoomLevel() {
        return 1;
    }


    public void setZoomLevel(int level) {

    }

    public int getVideoFrameRate() {
        return 0;
    }


    public void startCaptureScreen(Activity context, int audioSource, int outputFormat, MediaProjection currentMediaProjection, int density) {

    }


    public void stopCaptureScreen() {

    }


    public void updateVideoEncoderQuality(VideoQuality videoQuality) {


    }


    /**
     * Returns null unless a subclass tracks quality, even after updateVideoEncoderQuality has been
     * called.
     */
    public VideoQuality getVideoQuality() {

        return null;
    }

    public void setPreviewZoom(float zoom_factor) {

    }

    public void setVideoResolution(int resolution) {
    }

    public void selectCamera(Activity activity, int id, MomoSurface surface) {
    }


    public void unSelectCamera() {
    }


    public void setFaceEyeScale(float scale) {

    }


    public void setFaceBeautiful(int scale) {

    }

    public void setFaceThinScale(float scale) {
    }

}
