package com.welnotec.videoprocessor;

import com.welnotec.SingleFaceInfo;

/**
 * Result of processing one video frame: the faces found in it.
 */
public class VideoInfo {
    public SingleFaceInfo[] facesinfo_;
}
