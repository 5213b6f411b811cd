/*
 * Holds one set of camera and recording options as a plain mutable bean: tags, name, flash, zoom,
 * exposure, focus, mirroring, frame rate, preview and recording flags, stabilization, sound,
 * quality and a recording aspect ratio. Every field has a getter and setter that store and return
 * the value as given, with no range checks. Nothing in the class interprets the values, and
 * nothing links one option to another. The ratio starts at -1 and is changed only through
 * setRatio.
 */
package unnamed;

import java.util.List;

/***
 * 相机参数设置
 ***/
public class CameraSettings {
    /**
     * Starts null. setTags keeps the caller's list reference, so later changes to that list show
     * through getTags.
     */
    private List<String> tags; //标签
    private String name;//视频名称
    private boolean flash;//闪光灯
    /**
     * zoom and exposure have no initializer, so they start at 0.0f, and flash starts false.
     */
    private float zoom;//焦距
    private float exposure;//长曝光
    private boolean autoFocus = false;//自动对焦
    /**
     * Defaults to 150, and setMaxDistance accepts any int, including negatives.
     */
    private int maxDistance = 150;

    private boolean mirror = false;//镜像（前置摄像头）

    /**
     * Frame rate defaults to 9.
     */
    private int fps = 9;

    /**
     * preview starts true and recording starts false. Each has its own setter, and nothing here
     * keeps the two flags consistent with each other.
     */
    private boolean preview = true;//是否为预览
    private boolean recording = false;//是否是录像
    private boolean stabilize = false;
    private boolean sound = true;
    /**
     * Quality defaults to 1. No range is enforced.
     */
    private int quality = 1;
    //录制视频的 宽高比例
    private float ratio = -1;

    public boolean isAutoFocus() {
        return autoFocus;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFlash() {
        return flash;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getExposure() {
        return exposure;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isStabilize() {
        return stabilize;
    }

    public void setStabilize(boolean stabilize) {
        this.stabilize = stabilize;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
