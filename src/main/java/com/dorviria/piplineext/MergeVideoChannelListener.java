package com.dorviria.piplineext;

/**
 * Told when a remote user's video channel leaves the merged picture.
 */
public interface MergeVideoChannelListener {
    void removeVideoChannel(long uid, int reason);
}
