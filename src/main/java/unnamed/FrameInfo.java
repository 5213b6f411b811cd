package unnamed;

import com.welnotec.videoprocessor.VideoInfo;

/**
 * Per-frame detection info that the camera path decodes from raw preview data and hands on to its listeners.
 */
public class FrameInfo {
    private VideoInfo videoInfo;

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
