package com.dorviria.piplineext;

/**
 * Told when a remote user's video channel goes away while the stream is pushed twice.
 */
public interface ExtVideoChannelListener {
    void removeVideoChannel(long uid, int reason);
}
