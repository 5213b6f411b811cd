package com.dorviria.piplineext;

import unnamed.TimedPipeline;

/**
 * Told when a remote user's video channel comes and goes while the stream is pushed twice.
 */
public interface ExtVideoChannelListener {
    void onVideoChannelAddedExt(long uid, TimedPipeline source, int type, int extra);

    void onVideoChannelRemoveExt(long uid, int reason);
}
