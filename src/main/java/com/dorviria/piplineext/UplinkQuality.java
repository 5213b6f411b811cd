package com.dorviria.piplineext;

/** The uplink's loss rate for a user. */
public class UplinkQuality {
    public long uid;
    public float lossRate;
}
