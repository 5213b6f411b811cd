package unnamed;

import android.media.MediaFormat;

/**
 * Settings of the video encoder: H.264 at 720x1280, 30 fps, 4 Mbit/s and a key frame a second
 * unless set otherwise.
 */
public class EncoderConfig {
    public VideoConfig video = new VideoConfig();

    public static class VideoConfig {
        public String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
        public int width = 720;
        public int height = 1280;
        public int bitrate = 4 * 1000 * 1000;
        public int frameRate = 30;
        public int iFrameInterval = 1;
    }
}
