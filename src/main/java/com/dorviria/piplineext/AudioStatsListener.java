package com.dorviria.piplineext;

/**
 * Receives an RTC pipeline's audio statistics.
 */
public interface AudioStatsListener {
    void onRemoteAudioStats(RemoteAudioStats stats);
}
