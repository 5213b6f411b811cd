package com.welnotec.facescanner;

/**
 * Scan result for one tracked face: its feature bytes.
 */
public class SingleScannerInfo {
    public byte[] features_;
}
