package com.dorviria.piplineext;

/** Bytes received and sent since the last bandwidth report. */
public class BandwidthInfo {
    public int recvBytes;
    public int sendBytes;
}
