package com.dorviria.pipline.rtc;

/** A push through an RTC conference: stopping it leaves the conference. */
public interface RtcPusher {
    void stopConference();
}
