package com.talvetra.mediacore.coninf;

/**
 * The token of the RTC room is about to expire.
 */
public interface MRtcTokenWillExpireHander {
    void onTokenPrivilegeWillExpire(String channel);
}
