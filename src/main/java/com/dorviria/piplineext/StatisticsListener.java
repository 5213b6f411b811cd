package com.dorviria.piplineext;

/**
 * Told the bytes sent and received since the previous room status report.
 */
public interface StatisticsListener {
    void onStatistics(TransferStats stats);
}
