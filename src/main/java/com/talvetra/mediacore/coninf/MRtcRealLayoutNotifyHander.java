package com.talvetra.mediacore.coninf;

/**
 * The layout of the mixed picture in the RTC room changed.
 */
public interface MRtcRealLayoutNotifyHander {
    void OnRealLayoutChange(byte[] layout, byte[] rootLayout, int type, long uid);
}
