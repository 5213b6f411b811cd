/*
 * Receives per-stream video events as integer codes, and frames with two rotation values.
 */
package com.dorviria.piplineext;

import unnamed.TimedPipeline;

/**
 * 视频帧事件监听
 */
public interface VideoEventListener {

    void onVideoEvent(long streamId, int event);

    void onVideoFrame(long streamId, TimedPipeline frame, int rotate, int rotation);
}
