package com.talvetra.mediacore.coninf;

/**
 * The RTC room could not be reconnected in time.
 */
public interface MRtcConnectHandler {
    void onReconnectTimeout();
}
