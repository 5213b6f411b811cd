/*
 * Holds one MMFrame with its face, feature and tracking flags, the detected face, its play index
 * and its VideoParams.
 */
package unnamed;

import com.welnotec.MMFrame;
import com.welnotec.videoprocessor.VideoParams;

public class FrameData {

    public MMFrame frame;

    /**
     * 当前帧是否有人脸
     */
    public boolean hasFace;

    /**
     * 当前帧提取特征是否成功
     */
    public boolean hasFeature;

    /**
     * 当前帧是否被跟踪
     */
    public boolean isTracked;

    /**
     * 当前帧的人脸
     */
    public ImageInfo face;

    /**
     * 视频的播放索引
     */
    public int frameIndex;

    /**
     * 视频帧参数
     */
    public VideoParams videoParams;
}
