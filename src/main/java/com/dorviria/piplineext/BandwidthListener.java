package com.dorviria.piplineext;

public interface BandwidthListener {
    void onBandwidthUpdate(BandwidthInfo info);
}
