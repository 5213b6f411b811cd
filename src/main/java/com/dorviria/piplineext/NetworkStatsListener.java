package com.dorviria.piplineext;

/**
 * Receives an RTC pipeline's network quality.
 */
public interface NetworkStatsListener {
    void onUplinkQuality(UplinkQuality quality);
}
