package com.dorviria.piplineext;

/**
 * Bytes sent and received, as a push filter reports them: either running totals or the change
 * since the previous report.
 */
public class TransferStats {
    public int sendBytes;
    public int receiveBytes;
}
