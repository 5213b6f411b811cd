package com.dorviria.pipline.codec;

import unnamed.Recorder;

/**
 * A recorder that encodes the pipeline's video at the size it is given.
 */
public interface VideoEncoder extends Recorder {
    void setRenderSize(int width, int height);
}
