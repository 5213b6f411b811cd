package com.dorviria.pipline;

/** The pixel layout of a captured video frame. */
public enum FrameFormat {
    NV21, I420, RGBA
}
